// Stand-in for the MEC server's database connection pool (host program, not available here).
// Hands every call on to the project's own UtilConnectionPool, which does the same work.
package com.galtarel.ec.db;

import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.db.UtilConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class ConnectionPool {

	public static Connection getConnection() throws SQLException {
		return UtilConnectionPool.getConnection();
	}

	public static Connection getNoPoolConnection() throws SQLException {
		return UtilConnectionPool.getNoPoolConnection();
	}

	public static void putConnection(Connection connection) {
		UtilConnectionPool.putConnection(connection);
	}

	public static boolean isPoolInitialized() {
		return UtilConnectionPool.isInitialized();
	}

	public static void init(Properties properties) throws MecException {
		UtilConnectionPool.init(properties);
	}

	public static String getCatalogSchemaTable(String table) {
		return UtilConnectionPool.getCatalogSchemaTable(table);
	}

	public static String getCatalogSchemaTableAS(String table) {
		return UtilConnectionPool.getCatalogSchemaTableAS(table);
	}

	public static String getCatalogSchemaTableAS(String table, String asName) {
		return UtilConnectionPool.getCatalogSchemaTableAS(table, asName);
	}
}
