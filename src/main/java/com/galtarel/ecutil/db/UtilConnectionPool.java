/*
 * Keeps one process-wide pool of JDBC connections in static fields, set up once by init from a
 * Properties object. getConnection hands out an idle connection from a stack or opens a new one,
 * and putConnection pushes open connections back. All idle connections are closed together once
 * the keep-alive period has passed since myOldestActiveTime. Counters track connections handed out
 * and connections lost. Helper methods build SQL table names prefixed with catalog and schema.
 * Until init succeeds the stack is null, so getConnection returns null and putConnection does
 * nothing.
 */
package com.galtarel.ecutil.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;
import java.util.Stack;

public class
UtilConnectionPool {

    /**
     * Idle connections ready for reuse, last returned on top; stays null until the driver class
     * loads in init.
     */
    private static Stack myConnections = null;
    private static String myDatabaseURL;
    private static String myDriverClass;
    private static String myDatabaseUser;
    private static String myDatabasePassword;
    private static String mySchema;
    private static String myCatalog;
    /**
     * When true, connections are opened from the URL alone, without user and password.
     */
    private static boolean myAuto = false;
    private static boolean myInitialized = false;
    private static String myPropertyPrefix = "Database.ConnectionPool.";
    /**
     * Raised for each connection handed out, lowered for each one given back or reported through
     * setFailedConnection.
     */
    private static int myActiveCount;
    private static int myFailedCount;
    /**
     * Age limit in milliseconds for pooled connections; the default of 7200000 is two hours.
     */
    private static long myServerKeepAlive;
    /**
     * Time the stack last became empty or was purged; the whole stack is aged by this one
     * timestamp, not by each connection.
     */
    private static long myOldestActiveTime;

    public static boolean
    isInitialized() {
        return myInitialized;
    }

    // End isInitialized
    public static synchronized void
    init(Properties properties) {
        // Later calls are ignored, so the settings from the first successful init stay in force.
        if (myInitialized) {
            return;
        }
        myActiveCount = 0;
        myFailedCount = 0;
        myDatabaseURL = properties.getProperty(myPropertyPrefix + "URL");
        if (myDatabaseURL != null) {
            myAuto = properties.getProperty(myPropertyPrefix + "Auto", "0").equals("1");
            myDriverClass = properties.getProperty(myPropertyPrefix + "Driver");
            myDatabaseUser = properties.getProperty(myPropertyPrefix + "User");
            myDatabasePassword = properties.getProperty(myPropertyPrefix + "Password");
            mySchema = properties.getProperty(myPropertyPrefix + "Schema", "");
            myCatalog = properties.getProperty(myPropertyPrefix + "Catalog", "");
        } // end if
        else {
            // Without a prefixed URL, the URL is built from two other properties, e.g. subprotocol
            // "x" and source "y" give "jdbc:x:y", and connections open without credentials.
            myDatabaseURL = "jdbc:" + properties.getProperty("DataBase.jdbc.subprotocol", "ODBC") + ":" + properties.getProperty("MeCServer.jdbc.source", "MeC_Storage");
            myAuto = true;
            myDriverClass = properties.getProperty("DataBase.jdbc.driver", "sun.jdbc.odbc.JdbcOdbcDriver");
            myDatabaseUser = null;
            myDatabasePassword = null;
            mySchema = "";
            myCatalog = "";
        }
        // A non-numeric value makes parseLong throw NumberFormatException, ending init before the
        // driver is loaded.
        myServerKeepAlive = Long.parseLong(properties.getProperty(myPropertyPrefix + "ServerKeepAlive", "7200000"));
        try {
            // The stack is created only after the driver class loads, so a failed load leaves the
            // pool uninitialized and a later init may retry.
            Class.forName(myDriverClass);
            myConnections = new Stack();
            myInitialized = true;
        } // end try
        catch (ClassNotFoundException classnotfoundexception) {
            myInitialized = false;
            System.err.println("Database utility connection pool failed initialization");
            classnotfoundexception.printStackTrace();
        } // end catch

    } //end init

    public static String
    getURL() {
        return myDatabaseURL;
    }

    public static boolean
    autoConnect() {
        return myAuto;
    }

    public static String
    getUser() {
        return myDatabaseUser;
    }

    public static String
    getCatalog() {
        return myCatalog;
    }

    public static String
    getSchema() {
        return mySchema;
    }

    public static String
    getCatalogSchema() {
        // Qualification depends only on the catalog: with an empty catalog the schema is left out
        // even when set.
        if (!getCatalog().equals("")) {
            return " " + getCatalog() + "." + getSchema() + ".";
        }
        return " ";
    }  //end getCatalogSchema

    public static String
    getCatalogSchemaTable(String table) {
        if (!getCatalog().equals("")) {
            return " " + getCatalog() + "." + getSchema() + "." + table + " ";
        }
        return " " + table + " ";
    }  //end getCatalogSchemaTable

    public static String
    getCatalogSchemaTableAS(String table) {
        if (!getCatalog().equals("")) {
            return " " + getCatalog() + "." + getSchema() + "." + table + " AS " + table + " ";
        }
        return " " + table + " AS " + table + " ";
    }  //end getCatalogSchemaTableAS

    public static String
    getCatalogSchemaTableAS(String table, String asName) {
        // Example: catalog "C", schema "S", table "ORDERS", asName "o" give " C.S.ORDERS AS o ";
        // with an empty catalog, " ORDERS AS o ".
        if (!getCatalog().equals("")) {
            return " " + getCatalog() + "." + getSchema() + "." + table + " AS " + asName + " ";
        }
        return " " + table + " AS " + asName + " ";
    }  //end getCatalogSchemaTableAS

    public static Connection
    getNoPoolConnection() throws SQLException {
        // Before init this returns null instead of throwing, and the connection never counts as
        // active.
        if (myInitialized) {
            if (myAuto) {
                return DriverManager.getConnection(myDatabaseURL);
            } else {
                return DriverManager.getConnection(myDatabaseURL, myDatabaseUser, myDatabasePassword);
            }
        }
        return null;
    }  //end getNoPoolConnection

    public static synchronized Connection
    getConnection()
            throws SQLException {
        Connection localconnection;
        if (myConnections != null) {
            // No idle connection: a new one is opened and counted, and the age timestamp restarts.
            if (myConnections.empty()) {
                myOldestActiveTime = System.currentTimeMillis();
                increaseActive();
                if (myAuto) {
                    return DriverManager.getConnection(myDatabaseURL);
                } else {
                    return DriverManager.getConnection(myDatabaseURL, myDatabaseUser, myDatabasePassword);
                }
            }
            long l = System.currentTimeMillis();
            // Pooled connections older than the keep-alive time are discarded
            if (myOldestActiveTime + myServerKeepAlive < l) {
                // Each purged connection counts as failed; a failure to close it is logged and the
                // purge goes on.
                while (!myConnections.empty()) {
                    Connection connection = (Connection) myConnections.pop();
                    increaseFailed();
                    try {
                        connection.close();
                    } // end try
                    catch (Exception exception) {
                        System.err.println("Error closing timed out db utility connection");
                        exception.printStackTrace();
                    } // end catch

                } // end while

                myOldestActiveTime = l;
                // The stack is empty now, so this recursive call opens a fresh connection.
                return getConnection();
            }
            localconnection = (Connection) myConnections.pop();
            // A connection closed while idle is counted as failed and dropped; the recursion tries
            // the next one and opens a new one once the stack runs out.
            if (localconnection.isClosed()) {
                SQLWarning sqlwarning = localconnection.getWarnings();
                System.err.println("Database utility connection closed while in pool");
                if (sqlwarning != null) {
                    sqlwarning.printStackTrace();
                }
                increaseFailed();
                return getConnection();
            }
            // Taking the last idle connection restarts the age timestamp for connections pushed
            // later.
            if (myConnections.empty()) {
                myOldestActiveTime = System.currentTimeMillis();
            }
            increaseActive();
            return localconnection;
        }
        return null;
    } //end getConnection

    public static synchronized void
    putConnection(Connection connection) {
        if (myConnections != null) {
            try {
                // A null or closed connection is not pooled and counts as failed, but the active
                // count still drops below.
                if (connection != null && !connection.isClosed()) {
                    myConnections.push(connection);
                } else {
                    System.err.println("Utility connection failed to be put to pool");
                    increaseFailed();
                }
            } catch (Exception exception) {
                System.err.println("Utility connection failed to be put to pool");
                exception.printStackTrace();
                increaseFailed();
                try {
                    connection.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
                connection = null;
            }
            // Runs on every path once the pool exists, so each call lowers the active count by
            // one.
            decreaseActive();
        }
    } //end putConnection

    public static synchronized void
    setFailedConnection() {
        increaseFailed();
        decreaseActive();
    }  //end setFailedConnection

    public static int
    getSize(){
      // Number of idle connections, not of connections handed out.
      return myConnections.size();  
    }  //end getSize
    
    public static int
    getActiveCount() {
        return myActiveCount;
    }

    public static int
    getFailedCount() {
        return myFailedCount;
    }

    private static void
    increaseFailed() {
        myFailedCount++;
    }

    private static void
            decreaseActive() {
        myActiveCount--;
    }

    private static void
            increaseActive() {
        myActiveCount++;
    }
}
