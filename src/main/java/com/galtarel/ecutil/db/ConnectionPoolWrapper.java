package com.galtarel.ecutil.db;

import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.server.Util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 *
 * Class to ease the connection to the database connections pool.<br>
 * <br>
 * Note: methods in com.galtarel.ec.db.ConnectionPool will try to get
 * a connection from the pool. 
 */
public class
ConnectionPoolWrapper
{
    static Logger cat = Logger.getLogger(ConnectionPoolWrapper.class);   
    
      /**
     * Get a connection from the pool.
     */
    public static Connection
    getConnection()
        throws SQLException
    {   
        // Every method here picks the pool through Util.runsInMEC() at call time, so a connection
        // must go back through putConnection while the same mode holds.
        if (Util.runsInMEC())
            return com.galtarel.ec.db.ConnectionPool.getConnection();
        else
            return com.galtarel.ecutil.db.UtilConnectionPool.getConnection();
    }  //end getConnection
    
    /**
     * Get the almost fully qualified table name from the initialized prefix (catalog
     * and schema) followed by the supplied table name suffix and a space.<br>
     * Table name will be followed by AS asName, i.e returns catalog.schema.table AS asName
     */
    public static String 
    getCatalogSchemaTableAS(String table, String asName)
    {
        if (Util.runsInMEC())
            return com.galtarel.ec.db.ConnectionPool.getCatalogSchemaTableAS(table, asName);
        else
            return com.galtarel.ecutil.db.UtilConnectionPool.getCatalogSchemaTableAS(table, asName);
    }  //end getCatalogSchemaTableAS 
    
    /**
     * Put a connection back into the pool.
     */
    public static void
    putConnection(Connection connection)
    {
        if (Util.runsInMEC())
            com.galtarel.ec.db.ConnectionPool.putConnection(connection);
        else
            com.galtarel.ecutil.db.UtilConnectionPool.putConnection(connection);
    }   //end putConnection
    
    /**
     * Is pool initialized?
     */
    public static boolean
    isPoolInitialized()
    {
        // The two pools name this check differently; the non-MEC side calls it isInitialized.
        if (Util.runsInMEC())
            return com.galtarel.ec.db.ConnectionPool.isPoolInitialized();
        else
            return com.galtarel.ecutil.db.UtilConnectionPool.isInitialized();
    }   //end isPoolInitialized
    
    /**
     * Initialize a connection pool
     */
    public static void
    init(Properties properties) throws MecException
    {
        // Which pool gets initialized depends on the mode at this moment; isPoolInitialized and
        // later calls check the same flag, so they only agree while it is unchanged.
        if (Util.runsInMEC())
            com.galtarel.ec.db.ConnectionPool.init(properties);
        else
            com.galtarel.ecutil.db.UtilConnectionPool.init(properties);  
    }
     
   /**
     * Get the almost fully qualified table name from the initialized prefix (catalog
     * and schema) followed by the supplied table name suffix and a space.
     */
    public static String 
    getCatalogSchemaTable(String table)
    {
        if (Util.runsInMEC())
            return com.galtarel.ec.db.ConnectionPool.getCatalogSchemaTable(table);
        else
            return com.galtarel.ecutil.db.UtilConnectionPool.getCatalogSchemaTable(table);
    }  //end getCatalogSchemaTable    
 
    /**
     * Get the almost fully qualified table name from the initialized prefix (catalog
     * and schema) followed by the supplied table name suffix and a space.<br>
     * Table name will be followed by AS table, i.e returns catalog.schema.table AS table<br>
     * Use getCatalogSchemaTableAS with two parameters instead.
     */
    public static String 
    getCatalogSchemaTableAS(String table)
    {
        // The table name doubles as the alias, e.g. table T gives catalog.schema.T AS T.
        if (Util.runsInMEC())
            return com.galtarel.ec.db.ConnectionPool.getCatalogSchemaTableAS(table);
        else
            return com.galtarel.ecutil.db.UtilConnectionPool.getCatalogSchemaTableAS(table);
    }  //end getCatalogSchemaTableAS

    /**
     * Create a new database connection that is not kept in the pool.
     * @return                 A database connection.
     * @exception SQLException to reflect failure in creating connection<br>
     *
     */
    public static Connection 
    getNoPoolConnection() throws SQLException
    {
        // Dispatches like getConnection; the connection it returns is created outside the pool
        // rather than taken from it.
        if (Util.runsInMEC())
            return com.galtarel.ec.db.ConnectionPool.getNoPoolConnection();
        else
            return com.galtarel.ecutil.db.UtilConnectionPool.getNoPoolConnection();
    }  //end getNoPoolConnection
    
    /**
     *  Record a failed connection
     */
    public static void 
    setFailedConnection()
    {
        // Only the non-MEC pool records failures; in MEC this call does nothing.
        if (!Util.runsInMEC())
            com.galtarel.ecutil.db.UtilConnectionPool.setFailedConnection();
    }
}
