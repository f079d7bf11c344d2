/*
 * Collects the data translation calls written in the function code of published mapping versions
 * and, if asked, pushes them to each configured API endpoint through CRS881MI socket transactions.
 * run lists the mapping versions, first with one database schema layout and, after any SQL error
 * there, with an older layout. It hands each Version_ID to findFunctionsAndTranslations, which
 * strips comments from every function body and passes it to getTranslations to be tokenized.
 * getTranslations tracks DataTranslator instances in the shared instances map and appends each
 * toMovex/toMessage call to dataTranslations, which grows across all maps. run can then write a
 * log file and call updateMBMTRN once per distinct host, port and user, while the per-map caches
 * of global constants and variables are reloaded lazily and reset between maps.
 */
package com.galtarel.ecutil.util;

import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is responsible for updating the data translations in 
 * CRS881MI/MBMTRN in all M3 environments that are defined in the MEC database.
 */
public class MBMTRNUpdate {
    /**
     * Selects the schema layout. It starts true and run sets it to false when any SQLException
     * comes out of the first mapping query block. After that it picks both the fallback mapping
     * scan and the older endpoint query. Being static, the value is shared by every instance in
     * the process.
     */
    private static boolean  mec2 = true;
    /* Map from DataTranslator instance names to objects of inner class DataTranslation. */
    private Hashtable instances = new Hashtable();
    /* True until the global constants have been fetched. */
    private boolean firstGlobCon = true;
    /* Global constants. */
    private Hashtable globalConstants = new Hashtable();
    /* True until the global variables have been fetched. */
    private boolean firstGlobVar = true;
    /* Global variables. */
    private Hashtable globalVariables = new Hashtable();
    /* Data translations found. */
    private Vector dataTranslations = null;

    /**
     * dataTranslations is filled by getTranslations and never cleared. Calling run twice on the
     * same object therefore reports, logs and sends the translations of both scans.
     */
    public MBMTRNUpdate() {
        dataTranslations = new Vector();
    }
    
    /**
     * This method will check all the business message maps for
     * data translations, and possibly update M3 environments with
     * these translations.<br>
     * If output is false, the method will redirect output
     * to a file named MBMTRNUpdate.txt.<br>
     * This method will terminate the application in the
     * case of any fatal errors.
     * 
     * @param mapName Update only for this map, if mapName is null or "" all maps are updated
     * @param output Write output to file
     * @param log Write log file
     * @param update Update M3 API references ( and MBMTRN files for each one)
     * @param ask Ask before updating each M3 environment
     * @param cumulative Only add/update MBMTRN records
     * 
     * @throws MecException
     */
    public void run(String mapName, boolean output, boolean log, boolean update, boolean ask, boolean cumulative) throws MecException {
        // These settings lines are printed before System.out can be redirected, so they always
        // reach the console even when output goes to MBMTRNUpdate.txt.
        System.out.println();
        System.out.println("MBMTRNUpdate started");
        if(mapName != null && !mapName.equals("")) {
            System.out.println("Map name: " + mapName);
        }
        else {
            System.out.println("All business message maps are selected");
        }
        if(!output)
            System.out.println("Output to file: MBMTRNUpdate.txt");
        if(log)
            System.out.println("Log file: MBMTRNUpdateLog.txt");
        else
            System.out.println("No log file will be created");
        if(update) {
            System.out.println("M3 database(s) will be updated");
            if(cumulative)
                System.out.println("Records will be added or updated only");
            else
                System.out.println("Unused records will be deleted or updated to status 90");            
        }
        else
            System.out.println("M3 database(s) will NOT be updated");
        System.out.println();

        // Becomes false as soon as parsing of one function reports an error. That ends both
        // mapping loops, and the log and the update phase are skipped because both sit behind the
        // check on this flag further down.
        boolean   ffatOK = true;
        // Keeps the console stream so it can be put back once the redirected scan output is
        // closed.
        PrintStream systemOutStd = System.out;
        PrintStream  ps = null;
        if(!output) {
            try {
                // FileOutputStream without append truncates any earlier MBMTRNUpdate.txt. The
                // PrintStream is created with autoflush, so every println is flushed through the
                // 128-byte buffer. If the file cannot be created, the process exits with status 1.
                FileOutputStream fos = new FileOutputStream("MBMTRNUpdate.txt");
                BufferedOutputStream bos = new BufferedOutputStream(fos, 128);
                ps = new PrintStream(bos, true);
                System.setOut(ps);
            }
            catch(IOException e) {
                System.err.println("MBMTRNUpdate Fatal Error 03: Failed to create output file MBMTRNUpdate.txt");
                e.printStackTrace();
                System.exit(1);
            }
        }
        String library = null;
        boolean userEnv = false;
        // Without the properties nothing can be configured, so the process exits before any
        // database access.
        final Properties properties = MeCProperties.getMeCProperties();
        if (properties==null) {
            System.err.println("MBMTRNUpdate Fatal Error 02: Failed to locate ec.properties");
            System.exit(1);
        }
        // The base library is normalized so it can be put directly in front of the program name in
        // mvxInit. For example "LIB" becomes "LIB/", which gives "LIB/CRS881MI", while an empty
        // value leaves just "CRS881MI".
        library = properties.getProperty("Config.MI-pgm.baseLib", "");
        if(!library.equals("") && !library.endsWith("/"))
            library += "/";
        // The property defaults to "1", so userEnv is true unless it is set otherwise. When true,
        // endpoints that share host and port but differ in user are updated separately. When
        // false, only the first user of each host and port is kept.
        userEnv = properties.getProperty("DataTranslator.UserEnvironment", "1").trim().equals("1");
        // The pool is initialized only once. Calling run again reuses the pool already set up.
        if (!ConnectionPoolWrapper.isPoolInitialized()) {
            ConnectionPoolWrapper.init(properties);
        }
        
        // Holds the failure from the first schema layout, so that the stack trace can be printed
        // next to the fallback's own failure if both layouts fail.
        SQLException e1 = null;
        // Try mec2
        Connection con = null;
        Connection con2 = null;
        try {
            // Two connections are needed because the outer result set stays open on con while
            // findFunctionsAndTranslations runs its own queries on con2 for every row.
            con = ConnectionPoolWrapper.getNoPoolConnection();
            con2 = ConnectionPoolWrapper.getNoPoolConnection();
            System.out.println("Published business message maps:");
            // Finds property groups of type 'Mapping' whose 'Mapping ID' property equals a
            // MAP_VERSION Version_ID, which yields the published maps. "FROM" and "WHERE" are
            // joined to the table fragments with no space of their own, so the fragments from
            // getCatalogSchemaTableAS must carry the surrounding whitespace.
            String query = "SELECT PMAP.PropValue,MAP.Name,MAP.Namespace,MAP.Version FROM" +
                    ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group_Type", "T") + ","  +
                    ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group", "G") + "," +
                    ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PMAP") + "," +
                    ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_VERSION", "MAP") +
                    "WHERE T.Type = 'Mapping' " +
                    "AND G.TypeID = T.ID " +
                    "AND PMAP.PropKey = 'Mapping ID' " +
                    "AND PMAP.GroupID = G.ID " +
                    "AND MAP.Version_ID = PMAP.PropValue ";
            // The map name is bound as a parameter. The same non-empty test is repeated when
            // binding, so the placeholder and the setString call always go together.
            if(mapName != null && !mapName.equals("")) {
                query +=
                    "AND MAP.Name = ? ";
            }
            query +=
                "ORDER BY MAP.Name,MAP.Namespace";
            PreparedStatement st = con.prepareStatement(query);
            if(mapName != null && !mapName.equals("")) {
                st.setString(1, mapName);
            }
            ResultSet rs = st.executeQuery();
            // rs.next() runs before ffatOK is tested. The loop stops after the first map whose
            // code failed to parse, and later maps are neither printed nor scanned.
            while(rs.next() && ffatOK) {
                String mapp_ID = rs.getString(1).trim();
                String name = rs.getString(2).trim();
                String category = rs.getString(3).trim();
                String version = rs.getString(4).trim();
                System.out.println(name + " (" + mapp_ID + ", " + category + ", " + version + ")");
                // con2, not con, is passed on, because con still carries the open outer result
                // set.
                ffatOK = findFunctionsAndTranslations(con2, mapp_ID);
                System.out.println();
            }
            rs.close();
            st.close();
            // These closes cover the normal path. The finally block closes them again, and closing
            // a JDBC connection that is already closed does nothing.
            con.close();
            con2.close();
        }
        catch(SQLException e) { // mec1
            // Any SQLException in this block, not only a missing table, switches to the older
            // layout below. The exception is kept for the combined error report.
            mec2 = false;
            e1 = e;
        }
        finally {
            // Closes whatever was opened when the first layout failed partway, so the fallback
            // starts without open connections. Errors while closing are ignored.
            try {
                if(con != null)
                    con.close();
                if(con2 != null)
                    con2.close();
            }
            catch(SQLException e) {
            }
        }
        
        // If mec1
        if(!mec2) { 
            try {
                // Three connections for three nested result sets: the mapping list, the version
                // lookup per mapping, and the function queries inside
                // findFunctionsAndTranslations.
                Connection conPR = ConnectionPoolWrapper.getNoPoolConnection();
                Connection conMP = ConnectionPoolWrapper.getNoPoolConnection();
                Connection conMPF = ConnectionPoolWrapper.getNoPoolConnection();
                // In the older layout, mappings come from PR_Base_Mappings, leaving out rows whose
                // Owner is 'IRD'. distinct removes repeated rows for the same mapping.
                String query = "select distinct M.Mapp_ID, M.Name, M.Package, M.Version from" + 
                ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Base_Mappings", "M") +
                "where M.Owner != 'IRD' ";
                // With a name filter, no ORDER BY is added. Without one, the mappings are sorted
                // by name.
                if(mapName != null && !mapName.equals("")) {
                    query += "and M.Name = ?";
                }
                else {
                    query += "order by M.Name";
                }
                PreparedStatement st = conPR.prepareStatement(query);
                if(mapName != null && !mapName.equals("")) {
                    st.setString(1, mapName);
                }
                ResultSet rs = st.executeQuery();
                while(rs.next() && ffatOK) {
                    rs.getString(1).trim();
                    String name = rs.getString(2).trim();
                    String category = rs.getString(3).trim();
                    String version = rs.getString(4).trim();
                    String queryMP = null;
                    try {
                        // The older layout has no Version_ID, so it is found by matching name,
                        // Package against Namespace, and version in MAP_VERSION.
                        queryMP = "select V.Version_ID from" +
                        ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_VERSION", "V") +
                        "where V.Name = ? " +
                        "and V.Namespace = ? " +
                        "and V.Version = ?";
                        PreparedStatement stMP = conMP.prepareStatement(queryMP);
                        stMP.setString(1, name);
                        stMP.setString(2, category);
                        stMP.setString(3, version);
                        ResultSet rsMP = stMP.executeQuery();
                        // Every matching version row is scanned in turn. This inner loop does not
                        // test ffatOK; only the outer loop over mappings does.
                        while(rsMP.next()) {
                            String version_ID = rsMP.getString(1).trim();
                            System.out.println(name + " (" + version_ID +
                                               ", " + category + ", " + version + ")");
                            ffatOK = findFunctionsAndTranslations(conMPF, version_ID);
                            System.out.println();
                        }
                        rsMP.close();
                        stMP.close();
                    } 
                    catch(SQLException e) {
                        // Any failure while resolving a version ends the process with status 1 and
                        // prints the statement that failed.
                        System.err.println("MBMTRNUpdate Fatal Error 01: Failed to read code from MEC database");
                        System.err.println("\tSQL statement: '" + queryMP + "'");
                        e.printStackTrace();
                        System.exit(1);
                    }
                }
                rs.close();
                st.close();
                conPR.close();
                conMP.close();
                conMPF.close();
            }
            catch(SQLException e) {
                // This point is reached only when both layouts failed, so both stack traces are
                // printed before exiting with status 1.
                System.err.println("MBMTRNUpdate Fatal Error 05: Failed to connect to MEC database");
                System.err.println("MEC 2:");
                e1.printStackTrace();
                System.err.println();
                System.err.println("MEC 1:");
                e.printStackTrace();
                System.exit(1);
            }
        }
        
        // When output was redirected, the count is written to the file, the file stream is closed,
        // and the console is restored. If ffatOK holds, the count is then printed a second time,
        // on the console.
        if(!output) {
            System.out.println("Number of data translations found: " + dataTranslations.size());
            ps.close();
            System.setOut(systemOutStd);
        }
        // Log writing and database updates only happen when every scanned function parsed without
        // error.
        if(ffatOK) {
            System.out.println("Number of data translations found: " + dataTranslations.size());
            System.out.println();
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
            // The date is formatted as yyyyMMdd and stored as an int for the log header.
            int todaysDate = Integer.parseInt(formatter.format(cal.getTime()));
            formatter.applyPattern("HHmmss");
            // The time goes through an int, so leading zeros disappear. For example 09:05:03
            // formats as "090503" and is logged as 90503.
            int currentTime = Integer.parseInt(formatter.format(cal.getTime()));
            // The name of the operating-system user running the program goes into the log. "MOVEX"
            // is used only when the property is absent.
            String username = System.getProperty("user.name", "MOVEX");
            if(log) {
                // The log file is written before any update, so it also records the translations
                // when the update is skipped or ends early.
                writeLogfile(todaysDate, currentTime, username);
                System.out.println();
            }
            if(update) {
                // Reads the U/S/X answers from standard input when ask is set.
                BufferedReader input =
                        new BufferedReader(new InputStreamReader(System.in));
                System.out.println("Updating M3 databases for API References in the Partner Register");
                System.out.println();
                // A tab-separated list of the API reference names updated in an earlier run, each
                // followed by a tab, stored under UpdatedAPIReferences in MBMTRNUpdate.properties.
                String previouslyUpdated = "";
                Properties prop = new Properties();
                // A missing properties file is not an error and leaves the list empty. Other read
                // errors are reported and the update goes on with an empty list.
                try (FileInputStream fis = new FileInputStream("MBMTRNUpdate.properties")) {
                    prop.load(fis);
                    previouslyUpdated = prop.getProperty("UpdatedAPIReferences", "");
                }
                catch (FileNotFoundException e) {
                }
                catch (IOException e) {
                    System.err.println("IOException while reading MBMTRNUpdate.properties");
                    e.printStackTrace();
                }
                try {
                    Connection conPR = ConnectionPoolWrapper.getNoPoolConnection();
                    Statement st = conPR.createStatement();
                    String query = null;
                    if(mec2) {
                        // Each APIRef group has five properties (name, host, port, user,
                        // password), joined through GroupID. Sorting by host, port and user puts
                        // duplicate endpoints next to each other, which the filtering loop below
                        // relies on.
                        query =
                            "SELECT APIREF.PropValue,HOST.PropValue,PORT.PropValue,USR.PropValue,PASSW.PropValue FROM" +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group_Type", "T") + ","  +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group", "G") + "," +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "APIREF") + "," +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "HOST") + "," +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PORT") + "," +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "USR") + "," +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PASSW") +
                            "WHERE T.Type = 'APIRef' " +
                            "AND G.TypeID = T.ID " +
                            "AND APIREF.PropKey = 'API ref name' " +
                            "AND APIREF.GroupID = G.ID " +
                            "AND HOST.PropKey = 'Host' " +
                            "AND HOST.GroupID = APIREF.GroupID " +
                            "AND PORT.PropKey = 'Port' " +
                            "AND PORT.GroupID = APIREF.GroupID " +
                            "AND USR.PropKey = 'User' " +
                            "AND USR.GroupID = APIREF.GroupID " +
                            "AND PASSW.PropKey = 'Password' " +
                            "AND PASSW.GroupID = APIREF.GroupID " +
                            "ORDER BY HOST.PropValue,PORT.PropValue,USR.PropValue";
                    }
                    else {
                        // The older layout takes the endpoint from PR_Base_RPC and the user and
                        // password from PR_Base_Mvx_Logon. It is sorted the same way for the same
                        // reason.
                        query =
                            "SELECT R.RPC_Ref,R.Host,R.EnvPort,U.MvxUser,U.Password FROM" +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Base_RPC", "R") + ","  +
                            ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Base_Mvx_Logon", "U") +
                            "WHERE U.MvxUser_ID = R.MvxUsr_ID " +
                            "ORDER BY R.Host,R.EnvPort,U.MvxUser";
                    }
                    ResultSet rs = st.executeQuery(query);
                    // Each entry is a String[6]: reference, host, port as text, user, password,
                    // and "U" if the reference was updated before, otherwise "".
                    ArrayList al = new ArrayList();
                    // Counts the previously updated entries, which doubles as the next insert
                    // position at the front of the list.
                    int nofUpd = 0;
                    String oldHost = null;
                    int oldPort = 0;
                    String oldMIUser = null;
                    
                    while(rs.next()) {
                        String RPCRef = rs.getString(1).trim();
                        String host = rs.getString(2).trim();
                        // The property table stores the port as text, so it is parsed. A
                        // non-numeric value throws NumberFormatException, which is not caught
                        // here. The older table returns an int directly.
                        int port = mec2 ? Integer.parseInt(rs.getString(3)) : rs.getInt(3);
                        String MIUser = rs.getString(4).trim();
                        String MIPassword = rs.getString(5).trim();
                        // Only the first row of each run of equal host and port (and user, when
                        // userEnv is set) is kept. For example, rows (h1, 6800, A) and (h1, 6800,
                        // B) both stay when userEnv is true; when it is false only the A row
                        // stays. Because only neighbouring rows are compared, this depends on the
                        // ORDER BY.
                        if(!host.equals(oldHost) ||
                           port != oldPort ||
                           userEnv && !MIUser.equals(oldMIUser)) {
                            // Putting a tab on both sides makes the match cover whole names only.
                            // With the stored list "R1\tR2\t", the searched text becomes
                            // "\tR1\tR2\t", so "R2" matches "\tR2\t" but "R" does not.
                            if(("\t" + previouslyUpdated).indexOf("\t" + RPCRef + "\t") >= 0) {
                                // Previously updated references are inserted at the front in the
                                // order they are met, so they are offered first. All others are
                                // appended after them.
                                al.add(nofUpd++, new String[] {RPCRef, host,
                                                              String.valueOf(port), MIUser,
                                                              MIPassword, "U"});
                            }
                            else {
                                al.add(new String[] {RPCRef, host,
                                                     String.valueOf(port), MIUser,
                                                     MIPassword, ""});
                            }                            
                            oldHost = host;
                            oldPort = port;
                            oldMIUser = MIUser;
                        }
                    }
                    rs.close();
                    st.close();
                    conPR.close();

                    // The stored list is rebuilt from the references updated in this session only.
                    // The old value is kept so it can be restored if nothing gets updated.
                    String oldPreviouslyUpdated = previouslyUpdated;
                    previouslyUpdated = "";
                    for(int i = 0, l = al.size(); i < l; ++i) {
                        String[] s = (String[])al.get(i);
                        String RPCRef = s[0];
                        String host = s[1];
                        int port = Integer.parseInt(s[2]);
                        String MIUser = s[3];
                        String MIPassword = s[4];
                        // The "U" flag set while building the list only changes this console note.
                        // It does not decide whether the endpoint is updated.
                        String info = s[5].equals("U") ? 
                                      ", previously updated" : "";
                        System.out.println("API Reference = " + RPCRef  + info);
                        System.out.println("\tHost = " + host);
                        System.out.println("\tPort = " + port);
                        System.out.println("\tUser = " + MIUser);
                        // Without ask, every listed endpoint is updated.
                        String updateSkip = "U";
                        if(ask) {
                            do {
                                System.out.print("Update, Skip or eXit (U/S/X) : ");
                                // A null from readLine (end of input) is treated as an empty
                                // answer. The answer is trimmed and upper-cased, so " u " counts
                                // as U.
                                updateSkip = input.readLine();
                                if(updateSkip == null) {
                                    updateSkip = "";
                                }
                                else {
                                    updateSkip = updateSkip.trim().toUpperCase();
                                }
                                if(!updateSkip.equals("U") &&
                                   !updateSkip.equals("S") &&
                                   !updateSkip.equals("X")) {
                                    System.out.println("Please answer U, S or X!");
                                }
                            } while(!updateSkip.equals("U") &&
                                    !updateSkip.equals("S") &&
                                    !updateSkip.equals("X"));
                        }
                        // Only a U answer sends the translations. An S or X answer leaves the
                        // endpoint unchanged.
                        if(updateSkip.equals("U")) {
                            updateMBMTRN(RPCRef, host, port, MIUser, MIPassword, library, cumulative);
                            System.out.println();
                            // The trailing tab keeps the format that the whole-name match above
                            // expects.
                            previouslyUpdated += RPCRef + "\t";
                        }
                        System.out.println();
                        // X stops the loop after the current endpoint, which was skipped. The
                        // remaining endpoints are not updated, and the list saved reflects only
                        // what was updated before.
                        if(updateSkip.equals("X")) {
                            break;
                        }
                    }
                    // If nothing was updated in this session, the earlier list is kept, so a run
                    // where everything was skipped does not erase the history.
                    if(previouslyUpdated.length() == 0) {
                        previouslyUpdated = oldPreviouslyUpdated;
                    }
                }
                catch(SQLException e) {
                    // Errors while reading endpoints, or while opening the connection for them,
                    // end the process with status 1 before the properties file is written.
                    System.err.println("MBMTRNUpdate Fatal Error 06: Failed to connect to MEC database");
                    e.printStackTrace();
                    System.exit(1);
                }
                catch(IOException e) {
                    System.err.println("MBMTRNUpdate Fatal Error 07: I/O Exception");
                    e.printStackTrace();
                    System.exit(1);
                }
                // The properties object still holds every key loaded from the file, so storing it
                // keeps them and replaces only UpdatedAPIReferences.
                prop.setProperty("UpdatedAPIReferences", previouslyUpdated);
                try {
                    // The file is rewritten as a whole. A write failure is reported but does not
                    // stop the run.
                    FileOutputStream fos = new FileOutputStream("MBMTRNUpdate.properties");
                    prop.store(fos, "Default values for MBMTRNUpdate");
                    fos.close();
                }
                catch(IOException e) {
                    System.err.println("MBMTRNUpdate IOException while writing MBMTRNUpdate.properties");
                    e.printStackTrace();
                }
            }
            System.out.println("Finished!");
        }
        else {
            if(update)
                System.out.println("Finished with error, no data updated!");
            else
                System.out.println("Finished with error!");
            if(log)
                System.out.println("No log file created");
        }
    }
    
    /**
     * This method will look for functions with the specified
     * version_ID in the MEC database.
     * 
     * @param con
     * @param version_ID
     * @return boolean True if OK to continue, false if fatal error
     */
    private boolean findFunctionsAndTranslations(Connection con, String version_ID) {
        // Reads all functions of one mapping version, strips their comments and parses each one.
        // It returns false as soon as one function reports an error, and it resets the per-map
        // state before returning so the next map starts clean.
        String query = null;
        boolean gtOK = true;
        try {
            Statement st = con.createStatement();
            // The functions are ordered by their MAP_SEQ sequence. This order matters because a
            // global DataTranslator built in one function stays in instances and is used when
            // later functions of the same map are parsed.
            query = "select F.NAME,I.CODE,S.SEQ from" +
                    ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_FUNC", "F") + "," +
                    ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SEQ", "S") + "," +
                    ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_IMP", "I") +
                    "where F.Version_ID = " + version_ID + " " +
                    "and S.Version_ID = F.Version_ID " +
                    "and S.ID_S = F.ID_F " +
                    "and I.Version_ID = F.Version_ID " +
                    "and I.ID_F = F.ID_F " +
                    "order by S.SEQ";
            ResultSet rs = st.executeQuery(query);
            // Stops at the first function whose parse sets the error, leaving the later functions
            // of this map unread.
            while(rs.next() && gtOK) {
                String name = rs.getString(1).trim();
                String code = rs.getString(2).trim();
                System.out.print("\t" + name + "  ");
                // Comments are removed first, so calls that are commented out do not produce
                // translations. stripComments also prints the progress markers.
                code = stripComments(code);
                gtOK = getTranslations(code, version_ID);
                System.out.println();
            }
            rs.close();
            st.close();
        } 
        catch(SQLException e) {
            System.err.println("MBMTRNUpdate Fatal Error 08: Failed to read code from MEC database");
            System.err.println("\tSQL statement: '" + query + "'");
            e.printStackTrace();
            System.exit(1);
        }
        // Global instances are dropped and both caches are marked stale. The next map then reloads
        // the constants and variables for its own Version_ID instead of reusing these.
        instances.clear();
        firstGlobCon = true;
        firstGlobVar = true;
        return gtOK;
    }

    /**
     * Strips all comments from the function code.
     * 
     * @param code
     * @return The function code without remarks
     */
    private String stripComments(String code) {
        String strippedCode = null;
        int oldIX = 0;
        int newIX = 0;
        int newIX2 = 0;
        int type = 0;
        final int codeLength = code.length();
        // newIX starts at 0, so empty code skips the loop. It then falls to the final copy and
        // returns "".
        while(newIX != -1 && newIX < codeLength) {
            newIX = code.indexOf("/*", oldIX);
            newIX2 = code.indexOf("//", oldIX);
            // type 1 means a block comment and type 2 a line comment. When both marks occur, the
            // one found first wins.
            if(newIX == -1) {
                type = 2;
                newIX = newIX2;
            }
            else {
                if(newIX2 == -1) {
                    type = 1;
                }
                else {
                    if(newIX2 < newIX) {
                        type = 2;
                        newIX = newIX2;
                    }
                    else {
                        type = 1;
                    }
                }
            }
            if(newIX != -1) { /* a remark was found */
                // If a comment starts right where the last one ended, there is no text to copy in
                // between.
                if(newIX > oldIX) {
                    if(strippedCode != null) {
                        strippedCode += code.substring(oldIX,newIX);
                    }
                    else {
                        strippedCode = code.substring(oldIX,newIX);
                    }
                }
                // Moves past the two-character opening mark before looking for its end.
                oldIX = newIX + 2;
                // An opening mark at the very end of the code has nothing after it, so it is
                // handled like an unclosed comment.
                if(oldIX < codeLength) { /* only spaces left if not */
                    if(type == 1) {
                        newIX = code.indexOf("*/", oldIX);
                    }
                    else {
                        newIX = code.indexOf("\n", oldIX);
                    }
                }
                else {
                    newIX = -1;
                }
                if(newIX != -1) { /* closing comment found */
                    if(type == 1) {
                        oldIX = newIX + 2;
                    }
                    else {
                        oldIX = newIX;
                    }
                }
                else { /* no closing comment found */
                    // oldIX = -1 marks that the rest of the code is comment, so the final copy
                    // step adds nothing more.
                    oldIX = -1;
                }
                System.out.print("c");
            }
        }
        // Appends whatever follows the last comment. When no comment was found at all, this is the
        // whole code.
        if(strippedCode != null) {
            if(oldIX != -1) {
                strippedCode += code.substring(oldIX);
            }
        }
        else {
            if(oldIX != -1) {
                strippedCode = code.substring(oldIX);
            }
            else {
                strippedCode = "";
            }
        }
        System.out.print(" ");
        return strippedCode;
    }

    /**
     * This method retrieves data translations from the function code.
     * 
     * @param code
     * @param version_ID
     * @return boolean True if OK to continue, false if fatal error
     */
    private boolean getTranslations(String code, String version_ID) {
        // Parses one comment-free function body in two passes over the same tokens. The first pass
        // registers DataTranslator instances and their standard, version and message arguments in
        // instances. The second pass finds toMovex or toMessage calls on those instances and
        // stores each as a DataTranslation. It returns false once any argument is not a quoted
        // literal, a local instance reuses a global name, or a call lacks arguments.
        boolean classFound = false;
        boolean instanceFound = false;
        boolean constructorFound = false;
        boolean error = false;
        String instance = null;
        String standard = null;
        String version = null;
        String message = null;
        String inboundOutbound = null;
        String parentElements = null;
        String dataElement = null;
        String conditionElement = null;
        String conditionData = null;
        String movexTable = null;
        String movexField = null;
        // Set when the instance comes from a map-level variable. It is carried into every
        // translation so that global instances survive the cleanup at the end.
        boolean global = false;
        String token = "";
        // Double quotes are not delimiters, so a literal such as "ORDERS" stays one token with its
        // quotes for checkParameter to check. Dots, commas, brackets and '=' split the text, so
        // "dt.toMovex(" gives "dt" and then "toMovex".
        StringTokenizer st = new StringTokenizer(code, " \t\n\r.,()\';=");
        while(st.hasMoreTokens() && !error) {
            // The token before "new" is needed to spot an assignment such as dt = new
            // DataTranslator(...) to a global variable.
            String previousToken = token;
            token = st.nextToken();
            if(!classFound) {
                // A local declaration "DataTranslator dt = new DataTranslator(...)" gives the
                // tokens DataTranslator, dt, new, DataTranslator. The first one sets classFound,
                // and the next token becomes the instance name.
                if(token.equals("DataTranslator")) {
                    classFound = true;
                }
                else { // not token.equals("DataTranslator")
                    // An assignment counts as global only if MAP_VARIABLES holds a variable of
                    // that name with type DataTranslator and initial value null.
                    if(token.equals("new")) {
                        // Check if this variable is declared as a global variable
                        // of type DataTranslator
                        if(isGlobalVariable(version_ID, previousToken,
                                            "DataTranslator", "null")) {
                            classFound = true;
                            instance = new String(previousToken);
                            instanceFound = true;
                            global = true;
                            System.out.print("G");
                        }
                    }
                }
            }
            else { // classFound
                if(!instanceFound) {
                    // The token right after the type name is taken as the instance name. In the
                    // local form the following "new" is simply passed over, because only a second
                    // DataTranslator triggers argument parsing.
                    instance = new String(token);
                    instanceFound = true;
                }
                else { // instanceFound
                    if(token.equals("DataTranslator")) {
                        // The Object parameter does not always exist.
                        // We have to check for this
                        if(st.hasMoreTokens())
                            token = st.nextToken();
                        // If the first argument names a global constant of type Object with value
                        // this, three tokens are used up before Standard (that one plus infraApi
                        // and mapIdentifier). Otherwise six are used up, ending with the Object
                        // and this pair.
                        if(isGlobalConstant(version_ID, token, "Object", "this")) {
                            // Skip infraApi and mapIdentifier
                            if(st.hasMoreTokens()) // infraApi	
                                token = st.nextToken();
                            if(st.hasMoreTokens()) // mapIdentifier
                                token = st.nextToken();
                        }
                        else {
                            if(st.hasMoreTokens())
                                token = st.nextToken();
                            // Skip infraApi and mapIdentifier
                            if(st.hasMoreTokens()) // infraApi	
                                token = st.nextToken();
                            if(st.hasMoreTokens()) // mapIdentifier
                                token = st.nextToken();
                            // Skip Object and this
                            if(st.hasMoreTokens()) // Object
                                token = st.nextToken();
                            if(st.hasMoreTokens()) // this
                                token = st.nextToken();
                        }
                        // Get parameter Standard
                        if(st.hasMoreTokens()) {
                            token = st.nextToken();
                            standard = checkParameter(token);
                            if(standard == null)
                                error = true;
                        }
                        // Get parameter Version
                        if(st.hasMoreTokens()) {
                            token = st.nextToken();
                            version = checkParameter(token);
                            if(version == null)
                                error = true;
                        }
                        // Get parameter Message
                        if(st.hasMoreTokens()) {
                            token = st.nextToken();
                            message = checkParameter(token);
                            if(message == null)
                                error = true;
                            constructorFound = true;
                            // The instance is registered only once the message token has been
                            // read. If the tokens run out earlier, the instance is not recorded. A
                            // later constructor under the same name replaces the earlier entry.
                            Object o =
                                instances.put(instance, new DataTranslation(standard, version, 
                                                                            message, global));
                            // Replacing a global instance with a local one of the same name is
                            // refused, because the global entry would otherwise be lost for later
                            // functions.
                            if(o != null && ((DataTranslation)o).isGlobal()) {
                                System.out.print(" ERROR: DataTranslator variable " +
                                                 instance + " exists as a global variable, " +
                                                 "change name!");
                                error = true;
                            }
                            // Resets the state so the first pass can register several
                            // DataTranslator instances in one function.
                            classFound = false;
                            instanceFound = false;
                        }
                    }
                }
            }
        }
        // A function that builds no DataTranslator may still use global instances from earlier
        // functions of the same map, so the second pass runs whenever instances is not empty.
        if(!constructorFound && !instances.isEmpty()) {
            constructorFound = true;
        }
        // Second pass: collect toMovex/toMessage calls on the known
        // DataTranslator instances.
        st = new StringTokenizer(code, " \t\n\r.,()\';=");
        // The second pass starts over from the beginning of the code with a new tokenizer. Every
        // token is looked up as an instance name.
        while(st.hasMoreTokens() && constructorFound && !error) {
            token = st.nextToken();
            // An instance token not followed by toMovex or toMessage leaves inboundOutbound null,
            // and the token after it is simply consumed.
            DataTranslation dt = (DataTranslation)instances.get(token);
            if(dt != null) {
                standard = dt.standard;
                version = dt.version;
                message = dt.message;
                inboundOutbound = null;
                // Check if there is such a method
                if(st.hasMoreTokens()) {
                    token = st.nextToken();
                    // toMovex is recorded as direction "I" and toMessage as "O".
                    if(token.equals("toMovex")) {
                        inboundOutbound = "I";
                    }
                    else {
                        if(token.equals("toMessage")) {
                            inboundOutbound = "O";
                        }
                    }
                }
                if(inboundOutbound != null) {
                    // Get parameter ParentElements
                    if(st.hasMoreTokens()) {
                        token = st.nextToken();
                        parentElements = checkParameter(token);
                        if(parentElements == null)
                            error = true;
                    }
                    // Get parameter DataElement
                    if(st.hasMoreTokens()) {
                        token = st.nextToken();
                        dataElement = checkParameter(token);
                        if(dataElement == null)
                            error = true;
                    }
                    // Skip the third argument
                    if(st.hasMoreTokens()) {
                        // The third argument is taken without any check, so it may be a variable.
                        token = st.nextToken();
                    }
                    // Get parameter ConditionElement
                    if(st.hasMoreTokens()) {
                        token = st.nextToken();
                        conditionElement = checkParameter(token);
                        if(conditionElement == null)
                            error = true;
                    }
                    // Get parameter ConditionData
                    if(st.hasMoreTokens()) {
                        token = st.nextToken();
                        conditionData = checkParameter(token);
                        if(conditionData == null)
                            error = true;
                    }
                    // Get parameter MovexTable
                    if(st.hasMoreTokens()) {
                        token = st.nextToken();
                        movexTable = checkParameter(token);
                        if(movexTable == null)
                            error = true;
                    }
                    // Get parameter MovexField
                    if(st.hasMoreTokens()) {
                        token = st.nextToken();
                        movexField = checkParameter(token);
                        if(movexField == null)
                            error = true;
                    }
                    else {
                        error = true;
                        System.out.print(" ERROR: All parameters must be given!");
                    }
                    // Only calls whose arguments were all quoted literals are added. The direction
                    // letter is printed as a progress marker.
                    if(!error) {
                        dataTranslations.
                            addElement(new DataTranslation(standard, version, message,
                                                           inboundOutbound, 
                                                           parentElements, dataElement,
                                                           conditionElement, conditionData,
                                                           movexTable, movexField, 
                                                           global));
                        System.out.print(inboundOutbound);
                    }
                }
            }
        }
        // Local instances are dropped after each function, so only global instances carry over to
        // the later functions of this map.
        Iterator i = instances.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            if(!((DataTranslation)e.getValue()).isGlobal()) {
                i.remove();
            }
        }
        return !error;
    }
    
    /**
     * Check if parameter is surrounded with quotes as it should be.
     * If yes removes the quotes and returns the parameter.
     * If no prints error message and returns null.
     * 
     * @param parameter
     * @return Standard, version, message or conditionData with double 
     * quotes removed, if it was surrounded by them
     */
    private String checkParameter(String parameter) {
        // Removes surrounding double quotes from a literal token, so "\"ORDERS\"" becomes ORDERS
        // and "\"\"" becomes an empty string. Any other token is reported and gives null, which
        // callers treat as a parse error.
        final int l = parameter.length() - 1;
        if(parameter.charAt(0) == '\"' && parameter.charAt(l) == '\"') {
            return parameter.substring(1, l);
        }
        else {
            System.out.print(" ERROR: Variable " + parameter + " not allowed as parameter!");
            return null;
        }
    }

    /**
     * Checks if there is a global constant with the given name,
     * type and value in the MAP_CONSTANTS table for the business message map.
     * 
     * @param version_ID The business message map
     * @param name The name to search for
     * @param type The type to search for
     * @param value The value to search for
     * @return true if constant is found or false if not
     */
    private boolean isGlobalConstant(String version_ID, String name, 
                                     String type, String value) {
        // Loads the MAP_CONSTANTS of this Version_ID into a set-like table on first use for each
        // map. Keys are name, type and value joined by tabs, for example "ctx\tObject\tthis". The
        // stored values are placeholders, because only the presence of a key is tested.
        if(firstGlobCon) {
            globalConstants.clear();
            String sqlStatement = null;
            try {
                Connection con = ConnectionPoolWrapper.getNoPoolConnection();
                Statement st = con.createStatement();
                sqlStatement = 
                        "SELECT NAME, TYPE, VALUE FROM" + 
                        ConnectionPoolWrapper.getCatalogSchemaTable("MAP_CONSTANTS") +
                        "WHERE Version_ID = " + version_ID;
                ResultSet rs = st.executeQuery(sqlStatement);
                while(rs.next()) {
                    // Trimming both the stored columns and the searched arguments makes the key
                    // match regardless of padding in the table columns.
                    globalConstants.put(new String(rs.getString(1).trim() + "\t" +
                                        rs.getString(2).trim() + "\t" +
                                        rs.getString(3).trim()),
                                        new Object());
                }
                rs.close();
                st.close();
                con.close();
            }
            catch(SQLException e) {
                System.err.println("MBMTRNUpdate Fatal Error 08.1: Failed to fetch constant from MEC database");
                if(sqlStatement != null) {
                    System.err.println("\tSQL statement: '" + sqlStatement + "'");
                }
                e.printStackTrace();
                System.exit(1);
            }
            // The flag stays false until findFunctionsAndTranslations sets it back to true after
            // the map is finished, so every later lookup for this map hits the cache.
            firstGlobCon = false;
        }
        // Use hash table to find out if constant, type and value exist
        return globalConstants.get(new String(name.trim() + "\t" +
                                              type.trim() + "\t" +
                                              value.trim()))
               != null;
    }

    /**
     * Checks if there is a global variable with the given name, type
     * and initial value in the MAP_VARIABLES table for the business message map.
     * 
     * @param version_ID The business message map
     * @param name The name to search for
     * @param type The type to search for
     * @param initialValue The initial value to search for
     * @return true if variable is found or false if not
     */
    private boolean isGlobalVariable(String version_ID, String name,
                                     String type, String initialValue) {
        // Works like isGlobalConstant but on MAP_VARIABLES and its initial value. The key is name,
        // type and initial value joined by tabs, so a variable is matched only together with the
        // exact type and initial value asked for.
        if(firstGlobVar) {
            globalVariables.clear();
            String sqlStatement = null;
            try {
                Connection con = ConnectionPoolWrapper.getNoPoolConnection();
                Statement st = con.createStatement();
                sqlStatement = 
                        "SELECT NAME, TYPE, INITIALVALUE FROM" + 
                        ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VARIABLES") +
                        "WHERE Version_ID = " + version_ID;
                ResultSet rs = st.executeQuery(sqlStatement);
                while(rs.next()) {
                    globalVariables.put(new String(rs.getString(1).trim() + "\t" +
                                        rs.getString(2).trim() + "\t" +
                                        rs.getString(3).trim()),
                                        new Object());
                }
                rs.close();
                st.close();
                con.close();
            }
            catch(SQLException e) {
                System.err.println("MBMTRNUpdate Fatal Error 08.1: Failed to fetch constant from MEC database");
                if(sqlStatement != null) {
                    System.err.println("\tSQL statement: '" + sqlStatement + "'");
                }
                e.printStackTrace();
                System.exit(1);
            }
            // Reset to true by findFunctionsAndTranslations, so the next map reloads the variables
            // for its own Version_ID.
            firstGlobVar = false;
        }
        // Use hash table to find out if variable, type and initial value exist
        return globalVariables.get(new String(name.trim() + "\t" +
                                              type.trim() + "\t" +
                                              initialValue.trim()))
               != null;
    }

    /**
     * Prints all the data translations found to the log file.
     * 
     * @param todaysDate
     * @param currentTime
     * @param username
     */
    private void writeLogfile(final int todaysDate, final int currentTime,
                              final String username) {
        // Writes every collected translation to MBMTRNUpdateLog.txt in the working directory,
        // replacing any earlier file. One space-separated line is written per translation, in the
        // order in which they were found.
        String filename = "MBMTRNUpdateLog.txt";
        System.out.println("Writing log file " + filename);
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(filename));
            out.write("Log file for updating of M3 Business Message data translations in M3");
            out.newLine();
            // Date and time are written as the integers run computed, so a time such as 90503
            // shows no leading zero.
            out.write("Date: " + todaysDate + " " + currentTime);
            out.newLine();
            out.write("User: " + username);
            out.newLine();
            out.write("Number of data translations found: " + dataTranslations.size());
            out.newLine();
            out.newLine();
            out.write("Standard Version Message InboundOutbound ParentElements " +
                      "DataElement ConditionElement ConditionData MovexTable MovexField");
            out.newLine();
            Enumeration e = dataTranslations.elements();
            while(e.hasMoreElements()) {
                DataTranslation dt = (DataTranslation)e.nextElement();
                // Every field is trimmed, so only translations built with the full constructor may
                // be in dataTranslations. The short constructor leaves these fields null.
                String standard = dt.standard.trim();
                String version = dt.version.trim();
                String message = dt.message.trim();
                String inboundOutbound = dt.inboundOutbound.trim();
                String parentElements = dt.parentElements.trim();
                String dataElement = dt.dataElement.trim();
                String conditionElement = dt.conditionElement.trim();
                String conditionData = dt.conditionData.trim();
                String movexTable = dt.movexTable.trim();
                String movexField = dt.movexField.trim();
                // Empty required fields (standard, version, message, data element) are written as
                // ERROR, and empty optional fields as "-", so every line keeps ten columns.
                if(standard.equals("")) {
                    standard = "ERROR";
                }
                if(version.equals("")) {
                    version = "ERROR";
                }
                if(message.equals("")) {
                    message = "ERROR";
                }
                if(parentElements.equals("")) {
                    parentElements = "-";
                }
                if(dataElement.equals("")) {
                    dataElement = "ERROR";
                }
                if(conditionElement.equals("")) {
                    conditionElement = "-";
                }
                if(conditionData.equals("")) {
                    conditionData = "-";
                }
                if(movexTable.equals("")) {
                    movexTable = "-";
                }
                if(movexField.equals("")) {
                    movexField = "-";
                }
                out.write(standard + " " + version + " " + message + " " + 
                          inboundOutbound + " " + parentElements + " " + dataElement + " " +
                          conditionElement + " " + conditionData + " " + 
                          movexTable + " " + movexField);
                out.newLine();
            }
            out.close();
        } 
        catch(IOException e) {
            // Failing to write the log stops the process with status 1 before any update is
            // attempted.
            System.err.println("MBMTRNUpdate Fatal Error 09: Failed to create log file " + filename);
            e.printStackTrace();
            System.exit(1);
        }      
    }
    
    /**
     * This method updates a M3 environment through calls to 
     * CRS881MI/MBMTRN via the standard socket interface for MOVEX.
     * 
     * @param RPCRef
     * @param host
     * @param port
     * @param MIUser
     * @param MIPassword
     * @param library
     * @param cumulative
     */
    private void updateMBMTRN(String RPCRef, String host, int port, String MIUser, 
                              String MIPassword, String library, final boolean cumulative) {
        // Pushes every collected translation to one endpoint. It reads the highest existing
        // identifier, sets all statuses in bulk when the run is not cumulative, then looks up each
        // translation and adds it with the next identifier or updates its file, field and status,
        // and finally deletes unused translations when not cumulative. Failures at connect or
        // GetMaxId skip only this endpoint, while later failures end the process.
        int TRIDTR = 0;
        int i1, si;
        MvxSockJ sock;
        // One socket session per endpoint. It is opened here and closed on every path that returns
        // early.
        sock = new MvxSockJ(host, port, "MBMTRNUpdate", 0, "");
        sock.PROXY = true;
        si = sock.mvxInit("LOCALA", MIUser, MIPassword, library + "CRS881MI");
        // Any positive result from mvxInit skips this endpoint with a message, and the other
        // endpoints are still processed.
        if(si > 0) {
            System.out.println("mvxInit() returned " + si + " " + sock.mvxGetLastError());
            System.out.print("Continuing...");            
            return;
        }
        // Transaction names are padded to 15 characters, the same width used for the name at the
        // start of every record below.
        String retStr = sock.mvxTrans("GetMaxId       ");
        if(retStr == null) {
            System.out.println("CRS881MI/GetMaxId returned null");
            System.out.print("Continuing...");            
            sock.mvxClose();
            return;            
        }
        if(!retStr.startsWith("NOK")) {
            // On success, the current highest identifier is read from characters 15 to 21 of the
            // reply and trimmed before being parsed.
            TRIDTR = Integer.parseInt(retStr.substring(15, 22).trim());
        }
        else {
            // A NOK reply carries its message code in characters 256 to 262. The length check
            // guards that substring against short replies.
            if(retStr.length() >= 263 &&
               retStr.substring(256, 263).equals("CR88105")) {
                /* No records yet, TRIDTR stays 0 */
            }
            else {
                /* Unexpected error, skipping this environment */
                System.err.println("MBMTRNUpdate Fatal Error 10: Failed to execute transaction CRS881MI/GetMaxId");
                System.err.println("Input string\t: \"GetMaxId       \"");
                System.err.println("String returned: \"" + retStr + "\"");
                // An unexpected GetMaxId reply skips this endpoint without exiting, unlike the
                // failures further down.
                sock.mvxClose();
                return;              
            }
        }
        // In cumulative mode no statuses are changed and nothing is deleted afterwards, so records
        // are only added or updated.
        if(!cumulative) {
            /* Reset record statuses before the translations are written */
            retStr = sock.mvxTrans("UpdAllStatuses 1005");
            // "5" and "9" are printed as progress markers for the two bulk status calls. A NOK
            // with CR88106 is accepted as well.
            if(!retStr.startsWith("NOK")) {            
                System.out.print("5");
            }
            else { // retStr.startsWith("NOK")
                if(retStr.length() >= 263 &&
                   retStr.substring(256, 263).equals("CR88106")) {
                    /* OK, continue */
                }
                else {
                    /* Unexpected error, terminating */
                    System.err.println("MBMTRNUpdate Fatal Error 11: Failed to execute " +
                                       "transaction CRS881MI/UpdAllStatuses");
                    System.err.println("Input string\t: \"UpdAllStatuses 1005\"");
                    System.err.println("String returned: \"" + retStr + "\"");
                    // Unlike GetMaxId, a failed status call ends the whole process with status 1.
                    System.exit(1);
                }                
            }
            retStr = sock.mvxTrans("UpdAllStatuses 2090");
            if(!retStr.startsWith("NOK")) {            
                System.out.print("9");
            }
            else { // retStr.startsWith("NOK")
                if(retStr.length() >= 263 &&
                   retStr.substring(256, 263).equals("CR88106")) {
                    /* OK, continue */
                }
                else {
                    /* Unexpected error, terminating */
                    System.err.println("MBMTRNUpdate Fatal Error 12: Failed to execute " +
                                       "transaction CRS881MI/UpdAllStatuses");
                    System.err.println("Input string\t: \"UpdAllStatuses 2090\"");
                    System.err.println("String returned: \"" + retStr + "\"");
                    System.exit(1);
                }                
            }
        }
        Enumeration e = dataTranslations.elements();
        while(e.hasMoreElements()) {
            DataTranslation dt = (DataTranslation)e.nextElement();
            // The character "0" is always placed at position 15, right after the transaction name.
            String TRTRQF = "0";
            String TRMSTD = dt.standard.trim();
            String TRMVRS = dt.version.trim();
            String TRBMSG = dt.message.trim();
            String TRIBOB = dt.inboundOutbound.trim();
            String TRELMP = dt.parentElements.trim();
            String TRELMD = dt.dataElement.trim();
            String TRELMC = dt.conditionElement.trim();
            String TRMBMC = dt.conditionData.trim();
            String TRFILE = dt.movexTable.trim();
            String TRFLDI = dt.movexField.trim();
            String TRSTAT = null;
            // A fixed 250-character record filled with spaces. Each field goes in at a set offset,
            // so its width is the gap to the next offset. For example, standard gets columns 16 to
            // 25, version 26 to 31, message 32 to 51, direction 52, and the four element fields 30
            // columns each from 53.
            char[] record = new char[250];
            // Initialise with spaces
            for(i1 = 0; i1 < record.length; ++i1) { 
                record[i1] = ' ';
            }
            // Write to record
            String trans = "GetTranslation ";
            // Columns 0 to 172 form the lookup key. The Add and Update records reuse them
            // unchanged and rewrite only the part from 173 on.
            trans.getChars(0, 15, record, 0);
            TRTRQF.getChars(0, TRTRQF.length(), record, 15);
            TRMSTD.getChars(0, TRMSTD.length(), record, 16);
            TRMVRS.getChars(0, TRMVRS.length(), record, 26);
            TRBMSG.getChars(0, TRBMSG.length(), record, 32);
            TRIBOB.getChars(0, TRIBOB.length(), record, 52);
            TRELMP.getChars(0, TRELMP.length(), record, 53);
            TRELMD.getChars(0, TRELMD.length(), record, 83);
            TRELMC.getChars(0, TRELMC.length(), record, 113);
            TRMBMC.getChars(0, TRMBMC.length(), record, 143);
            // Trailing spaces are trimmed from the record before sending, so unused tail columns
            // are not transmitted.
            retStr = sock.mvxTrans(new String(record).trim());
            if(!retStr.startsWith("NOK")) {            
                // On success, the current status of the existing record is read from characters
                // 201 and 202 of the reply.
                TRSTAT = retStr.substring(201, 203);
            }
            else { // retStr.startsWith("NOK")
                // CR88102 means no record was found. TRSTAT stays null, which selects the add
                // branch.
                if(retStr.length() >= 263 &&
                   retStr.substring(256, 263).equals("CR88102")) {
                    /* Translation not found, TRSTAT stays null */
                }
                else {
                    /* Unexpected error, terminating */
                    System.err.println("MBMTRNUpdate Fatal Error 13: Failed to execute " +
                                       "transaction CRS881MI/GetTranslation");
                    System.err.println("Input string\t: \"" + new String(record).trim() + "\"");
                    System.err.println("String returned: \"" + retStr + "\"");
                    System.exit(1);
                }                
            }
            // Clear the record from position 173 with spaces
            for(i1 = 0x00ad /* = 173 */; i1 < record.length; ++i1) {
                record[i1] = ' ';
            }
            if(TRSTAT == null) { /* new translation */
                trans = "AddTranslation ";
                trans.getChars(0, 15, record, 0);
                // The identifier is incremented before use, so new records continue from the
                // maximum read at the start. For example, a maximum of 41 gives 42, then 43 for
                // the next new translation.
                ++TRIDTR;
                String strIDTR = Integer.toString(TRIDTR);
                // In an Add record, the identifier goes at 173, file at 181 and field at 191.
                strIDTR.getChars(0, strIDTR.length(), record, 173);
                TRFILE.getChars(0, TRFILE.length(), record, 181);
                TRFLDI.getChars(0, TRFLDI.length(), record, 191);
                // Any NOK reply to an add ends the process with status 1. No message code is
                // accepted here.
                retStr = sock.mvxTrans(new String(record).trim());
                if(!retStr.startsWith("NOK")) {            
                    System.out.print("I");
                }
                else { // retStr.startsWith("NOK")
                    /* Unexpected error, terminating */
                    System.err.println("MBMTRNUpdate Fatal Error 14: Failed to execute " +
                                       "transaction CRS881MI/AddTranslation");
                    System.err.println("Input string\t: \"" + new String(record).trim() + "\"");
                    System.err.println("String returned: \"" + retStr + "\"");
                    System.exit(1);                              
                }
            }
            else { /* updating record: UpdTranslation, set status, check errorcode */
                trans = "UpdTranslation ";
                trans.getChars(0, 15, record, 0);
                // An Update record has no identifier, so file moves to 173, field to 183 and
                // status to 193.
                TRFILE.getChars(0, TRFILE.length(), record, 173);
                TRFLDI.getChars(0, TRFLDI.length(), record, 183);
                // A record whose status was read as 05 or 10 is set to 10. Any other status read
                // back, such as 90, is set to 20.
                if(TRSTAT.equals("05") || TRSTAT.equals("10"))
                    TRSTAT = "10"; /* 10 = Done */
                else
                    TRSTAT = "20"; /* 20 = Data manually updated in MOVEX */
                TRSTAT.getChars(0, 2, record, 193);
                retStr = sock.mvxTrans(new String(record).trim());
                if(!retStr.startsWith("NOK")) {            
                    System.out.print("U");
                }
                else { // retStr.startsWith("NOK")
                    /* Unexpected error, terminating */
                    System.err.println("MBMTRNUpdate Fatal Error 15: Failed to execute " +
                                       "transaction CRS881MI/UpdTranslation");
                    System.err.println("Input string\t: \"" + new String(record).trim() + "\"");
                    System.err.println("String returned: \"" + retStr + "\"");
                    System.exit(1);
                }
            }
        } // while(e.hasMoreElements())
        // Runs only after every translation has been sent, so records that were written in this
        // run are not touched by the deletion. A NOK with CR88101 is accepted.
        if(!cumulative) {
            retStr = sock.mvxTrans("DelUnusedTrans ");
            if(!retStr.startsWith("NOK")) {            
                System.out.print("D");
            }
            else { // retStr.startsWith("NOK")
                if(retStr.length() >= 263 &&
                   retStr.substring(256, 263).equals("CR88101")) {
                    /* OK, continue */
                }
                else {
                    /* Unexpected error, terminating */
                    System.err.println("MBMTRNUpdate Fatal Error 16: Failed to execute " +
                                       "transaction CRS881MI/DelUnusedTrans");
                    System.err.println("Input string\t: \"DelUnusedTrans \"");
                    System.err.println("String returned: \"" + retStr + "\"");
                    System.exit(1);
                }                
            }
        }
        // Closes the session on the normal path. The result of mvxClose is not checked.
        si = sock.mvxClose();
    }
    
    /**
     * Used in two roles. As a value in instances it records a DataTranslator's standard, version,
     * message and global flag. As an element of dataTranslations it holds a complete translation
     * with direction, elements, condition and target table and field.
     */
    private class DataTranslation {
        private String standard;
        private String version;
        private String message;
        private String inboundOutbound;
        private String parentElements;
        private String dataElement;
        private String conditionElement;
        private String conditionData;
        private String movexTable;
        private String movexField;
        private boolean global = false;

        /**
         * Builds a complete translation. Every string field must be non-null, because writeLogfile
         * and updateMBMTRN call trim on each one.
         */
        private DataTranslation(String standard, String version, String message, 
                                String inboundOutbound, String parentElements, 
                                String dataElement, String conditionElement, String conditionData, 
                                String movexTable, String movexField, boolean global) {
            this.standard = standard;
            this.version = version;
            this.message = message;
            this.inboundOutbound = inboundOutbound;
            this.parentElements = parentElements;
            this.dataElement = dataElement;
            this.conditionElement = conditionElement;
            this.conditionData = conditionData;
            this.movexTable = movexTable;
            this.movexField = movexField;
            this.global = global;
        }

        /**
         * Builds an instance entry only. The call-specific fields stay null, so such objects must
         * never be added to dataTranslations.
         */
        private DataTranslation(String standard, String version, String message, boolean global) {
            this.standard = standard;
            this.version = version;
            this.message = message;
            this.inboundOutbound = null;
            this.parentElements = null;
            this.dataElement = null;
            this.conditionElement = null;
            this.conditionData = null;
            this.movexTable = null;
            this.movexField = null;
            this.global = global;
        }

        /**
         * getTranslations uses this to refuse a local instance that replaces a global one, and to
         * keep only global entries after each function.
         */
        private boolean isGlobal() {
            return global;
        }

        @Override
        public String toString() {
            return "standard = " + standard + 
                   " version = " + version +
                   " message = " + message +
                   "inboundOutbound = " + inboundOutbound +
                   " parentElements = " + parentElements +
                   " dataElement = " + dataElement + 
                   " conditionElement = " + conditionElement +
                   " conditionData = " + conditionData +
                   " movexTable = " + movexTable +
                   " movexField = " + movexField +
                   " global = " + global;
        }
    }
}
