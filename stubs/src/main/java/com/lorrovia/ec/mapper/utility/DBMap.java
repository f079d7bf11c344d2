// Stand-in for the MEC server's DBMap (host program, not available here): string entries that
// outlive a map run, kept in the table DBMap of the MEC database (stand-in: H2).
package com.lorrovia.ec.mapper.utility;

import com.galtarel.ec.db.ConnectionPool;
import com.galtarel.ec.utility.MecException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBMap {

	public static boolean put(String key, String value) throws MecException {
		return update("MERGE INTO" + ConnectionPool.getCatalogSchemaTable("DBMap") + "KEY (MapKey) VALUES (?, ?)", key, value) > 0;
	}

	public static String get(String key) throws MecException {
		Connection con = null;
		try {
			con = ConnectionPool.getConnection();
			PreparedStatement st = con.prepareStatement("SELECT MapValue FROM" + ConnectionPool.getCatalogSchemaTable("DBMap") + "WHERE MapKey = ?");
			st.setString(1, key);
			ResultSet rs = st.executeQuery();
			String value = rs.next() ? rs.getString(1) : null;
			st.close();
			return value;
		} catch (SQLException e) {
			throw new MecException("DBMap: cannot read " + key, e);
		} finally {
			ConnectionPool.putConnection(con);
		}
	}

	public static boolean containsKey(String key) throws MecException {
		return get(key) != null;
	}

	public static boolean remove(String key) throws MecException {
		return update("DELETE FROM" + ConnectionPool.getCatalogSchemaTable("DBMap") + "WHERE MapKey = ?", key) > 0;
	}

	private static int update(String sql, String... values) throws MecException {
		Connection con = null;
		try {
			con = ConnectionPool.getConnection();
			PreparedStatement st = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				st.setString(i + 1, values[i]);
			}
			int n = st.executeUpdate();
			st.close();
			return n;
		} catch (SQLException e) {
			throw new MecException("DBMap: cannot write " + values[0], e);
		} finally {
			ConnectionPool.putConnection(con);
		}
	}
}
