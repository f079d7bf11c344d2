import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Loops through all maps and their sequenced code looking for a method 
 * in the code. The method name will be used in the following way: 
 *
 * methodname(manifestid);
 *
 * The search will match part of the line as listed in the example above.
 * The method name used can be given as a parameter to main for example
 * when searching for all code using the method getMandatoryObject:
 *
 * java ScanMapCode getMandatoryObject
 */
public class ScanMapCode {

  /**
   * Datastructure to contain the Parameters in as keys. For each key
   * an array of Integers containing all the occurences for each map
   * directions.
   */
  private TreeMap params;
  /**
   * The name of the method to look for.
   */
  private String method;

  /**
   * Default constructor to use a default value of "getManifestInfo()"
   * for the name of the method to scan for.
   */
  public ScanMapCode() {
    this("getManifestInfo");
  }

  /**
   * Constructor to initialize with the name of the method
   * to scan for.
   */
  public ScanMapCode(String method) {
    params = new TreeMap();
    // A null method becomes "". An empty name would match every line at index 0.
    this.method = "";
    if (method != null) {
      this.method = method;
    }
  }

  /**
   * Populates the parameters list with the parameters used
   * in the map sequence code for the method 'method'.
   */
  private void run() {
    System.out.println();
    System.out.println("ScanMapCode started");
    System.out.println("Searching all maps for the method " + method + "()");
    System.out.println("The map name, map category, map version, function name and Java code line\nwill be listed for all Java code lines containing "
                       + method + "()");
    System.out.println();

    // Locates ec.properties.
    Properties properties = MeCProperties.getMeCProperties();
    
    if (properties == null) {
      System.err.println("Failed to locate ec.properties");
      System.exit(1);
    }

    // Select all the map versions from MAP_VERSION.
    try {
      if (! ConnectionPoolWrapper.isPoolInitialized())
        ConnectionPoolWrapper.init(properties);
      Connection con = ConnectionPoolWrapper.getNoPoolConnection();
      Statement st = con.createStatement();
      // Keeps only the highest Version per map name, for names starting with "Mvx12". The string
      // joins "FROM" and "WHERE" directly, so it relies on getCatalogSchemaTableAS supplying the
      // surrounding spaces.
      String query = 
        "SELECT M.Version_ID,M.Name,M.Namespace,M.Version FROM"
        + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_VERSION", "M")
        + "WHERE NOT EXISTS ("
        +   "SELECT 1 "  // Only select the latest version of a map.
        +   "FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_VERSION", "M2")
        +   "WHERE M2.Name = M.Name "
        +   "AND M2.Version > M.Version "
        + ") "
        + "AND M.Name LIKE 'Mvx12%' "
        + "ORDER BY 1";

      // Scan each version one at a time for the method name in the 
      // versions sequence code.
      ResultSet rs = st.executeQuery(query);
      while (rs.next()) {
        String versionID = rs.getString(1).trim();
        String name = rs.getString(2).trim();
        String category = rs.getString(3).trim();
        String version = rs.getString(4).trim();
        scan(versionID,name,category,version);
      }
      rs.close();
      st.close();
    } catch (SQLException e) {
      System.err.println("Failed to connect to the MEC database");
      e.printStackTrace();
      System.exit(1);
    } catch (MecException e) {
      System.err.println("Failed to connect to the MEC database");
      e.printStackTrace();
      System.exit(1);
    }

    // Display the results from the scan.
    System.out.println();
    System.out.println();
    System.out.println("Summary of parameters used for the method " + method + "()" +
                       "\n(number of calls to the method):");
    System.out.println();
    System.out.println("                                  Inbound Outbound   Unknown");
    System.out.println("Parameter                            maps     maps direction");
    System.out.println("-------------------------------- -------- -------- ---------");
    // TreeMap iterates the parameters in ascending string order.
    Iterator it = params.keySet().iterator();
    while (it.hasNext()) {
      String param = (String)it.next();
      Integer[] countArr = (Integer[])params.get(param);
      String counters = "";
      if (countArr != null) {
        String[] s = new String[3];
        for (int i = 0; i < 3; i++) {
          s[i] = "" + countArr[i].intValue();
          if (s[i].equals("0")) s[i] = " ";
          // Right-aligns the count in 8 columns: "12" becomes "      12". A zero was turned into a
          // space, so it shows as a blank column.
          s[i] = ("        " + s[i]).substring(s[i].length());
        }
        counters = " " + s[0] + " " + s[1];
        if (! s[2].trim().equals("0")) counters = counters + "  " + s[2];
      }
      String filler = "                                ".substring(param.length());
      System.out.println(param + filler + counters);
    }
  }

  /**
   * Searching the map code for one version of a map.
   */
  private void scan(String versionID, String mapName, String category, String version) {
    // Map and function headers are printed once, and only before the first matching line, so maps
    // without matches print nothing.
    boolean firstMap = true;
    // Index into each counter array: 0 inbound, 1 outbound, 2 unknown direction. "_In_" is tested
    // first, so a name containing both markers counts as inbound.
    int io = 2;
    if (mapName.indexOf("_In_") > -1) io = 0;
    else if (mapName.indexOf("_Out_") > -1) io = 1;
    try {
      Connection con = ConnectionPoolWrapper.getNoPoolConnection();
      String query = 
        "SELECT F.NAME,I.CODE,S.SEQ FROM"
        + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_FUNC", "F") + ","
        + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SEQ", "S") + ","
        + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_IMP", "I")
        + "WHERE F.Version_ID = " + versionID + " "
        + "AND S.Version_ID = F.Version_ID "
        + "AND S.ID_S = F.ID_F "
        + "AND I.Version_ID = F.Version_ID "
        + "AND I.ID_F = F.ID_F "
        + "AND I.CODE LIKE ? "
        + "ORDER BY S.SEQ";
      PreparedStatement st = con.prepareStatement(query);
      // The LIKE filter only narrows the rows. Matching is still done line by line, so a function
      // whose only hit is inside a comment prints nothing.
      st.setString(1, "%" + method + "%");

      // For each function read the sequence code and find each
      // occurence of the method and capture the user of the manifestid
      // objid parameter.
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        String name = rs.getString(1).trim();
        String code = rs.getString(2).trim();
        boolean firstFunc = true;
        // Splitting on "\r\n" skips empty lines, so blank lines are never scanned.
        java.util.StringTokenizer token = new java.util.StringTokenizer(stripComments(code), "\r\n");
        while (token.hasMoreTokens()) {
          String line = token.nextToken();
          // Only the first occurrence on a line is counted. The name may also match inside a
          // longer identifier.
          int i = line.indexOf(method);
          if (i > -1) {
            // The parameter is the text between the first '(' after the method name and the next
            // ')'. For "getManifestInfo(manifestid);" it is "manifestid". For "m(a(b))" it would
            // be "a(b", and "m()" gives the key "".
            int start = line.indexOf('(',i + method.length());
            int end = -1;
            if (start > - 1) {
              start++;
              end = line.indexOf(')',start);
            }
            if (end > -1) {
              String param = line.substring(start,end).trim();
              Integer[] countArr = (Integer[])params.get(param);
              if (countArr == null) {
                countArr = new Integer[3];
                for (int idx = 0; idx < 3; idx++) {
                  countArr[idx] = new Integer(0);
                }
              }
              countArr[io] = new Integer(countArr[io].intValue() + 1);
              // Stores newly created arrays. For an existing array this just re-stores it, because
              // the element is replaced in place.
              params.put(param,countArr);
              if (firstMap) {
                System.out.println("Map: " + mapName + " Category: " + category + " Version: " + version);
                firstMap = false;
              }
              if (firstFunc) {
                System.out.println(" Function: " + name);
                firstFunc = false;
              }
              System.out.println("  " + line);
            }
          }
        }
      }
      rs.close();
      st.close();
    } catch (SQLException e) {
      System.err.println("Failed to read code from the MEC database");
      e.printStackTrace();
      System.exit(1);
    }
    // Puts a blank line after each map that printed matches.
    if (! firstMap) System.out.println();
  }

  /**
   * Remove both the '//' and '/*' comment concepts from the String 'code'.
   * Loop through the 'code' searching for the occurence on either comment
   * concept. When found it replaces the string as found until the next 
   * occurence of the matching concept by a empty string.
   */
  private String stripComments(String code) {
    String strippedCode = null;
    int oldIX = 0;
    int newIX = 0;
    int newIX2 = 0;
    int type = 0;
    int codeLength = code.length();
    while (newIX != -1 && newIX < codeLength) {
      newIX = code.indexOf("/*",oldIX);
      newIX2 = code.indexOf("//",oldIX);
      if (newIX == -1) {
        type = 2;
        newIX = newIX2;
      } else if (newIX2 == -1) {
        type = 1;
      } else if (newIX2 < newIX) {
        type = 2;
        newIX = newIX2;
      } else {
        type = 1;
      }
      if (newIX != -1) {
        if (newIX > oldIX) {
          if (strippedCode != null) {
            strippedCode = strippedCode + code.substring(oldIX,newIX);
          } else {
            strippedCode = code.substring(oldIX,newIX);
          }
        }
        // Skips the two marker characters. If the marker ends the code, nothing follows it.
        oldIX = newIX + 2;
        if (oldIX < codeLength) {
          if (type == 1) {
            newIX = code.indexOf("*/",oldIX);
          } else {
            newIX = code.indexOf("\n",oldIX);
          }
        } else {
          newIX = -1;
        }
        if (newIX != -1) {
          if (type == 1) {
            oldIX = newIX + 2;
          } else {
            oldIX = newIX;
          }
        } else {
          oldIX = -1;
        }
      }
    }
    // Code that is empty or consists only of comments returns "".
    if (strippedCode != null) {
      if (oldIX != -1) {
        strippedCode = strippedCode + code.substring(oldIX);
      }
    } else if (oldIX != -1) {
      strippedCode = code.substring(oldIX);
    } else {
      strippedCode = "";
    }
    return strippedCode;
  }

  /**
   * The starting point for a ScanMapCode object running stand alone.
   * If you have a parameter specified that parameter will be used as
   * the method to scan for, else it will default to the method:
   *   getManifestInfo()
   */
  public static void main(String[] args) {
    ScanMapCode smc = null;
    if (args.length == 0) {
      // Without parameters the default method name is used.
      smc = new ScanMapCode();
    } else if (args.length >= 1) {
      // If there is parameters only the first will be used,
      // it will be interpreted as the name of the method,
      // if multiple parameters are used any extra parameters
      // will be neglected.
      smc = new ScanMapCode(args[0].trim());
    }
    // smc is always set here, since args.length is either 0 or at least 1.
    smc.run();
  }
}
