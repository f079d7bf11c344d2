/*
 * Checks the links of a stored mapping against the XML schemas of its input and output documents,
 * and writes the findings to a text log file. main passes its single argument to run, which either
 * scans the latest version of every map (argument -scan) or, after a Y/N backup prompt, checks the
 * newest version of one named map. Both paths call checkMap, which loads the map's two schema
 * strings and builds a SchemaXPathValidator for each. It then validates every document path joined
 * to a function parameter or loop, and lists document path records that no link uses. While the
 * schemas are parsed, System.err is replaced by a stream that collects text into systemError,
 * which checkMap copies into the log and resets. updateMEC, with searchLogFile and fixApostrophes,
 * reads marked code blocks from a log file and writes them into the database, first making sure a
 * constant and a variable exist.
 */
package com.galtarel.ecutil.mapper;

import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

public class MapLinkCleaner {

	/**
	 * Collects the text written to the redirected System.err while a schema is parsed. checkMap
	 * writes it to the log and resets it to "" after each schema, so each error block holds only
	 * that schema's messages.
	 */
	private String systemError = "";

	/**
	 * Private, so instances are only created by main.
	 */
	private MapLinkCleaner(
	)
   {
	}
	
	/**
	 * Ends the JVM with exit status 1 on a blank name, missing properties, log file or database
	 * failures, and an unknown map. A "N" answer to the backup question ends it with status 0.
	 * Otherwise it returns after closing the log.
	 */
	private void run(String mapName, int verbose) {
		System.out.println();
		System.out.println("MapLinkCleaner started");
		System.out.println();
		// Check map name
		if (mapName == null || mapName.trim().equals("")) {
			System.err.println("MapLinkCleaner error: Map name or -scan must be given!");
			System.exit(1);
		}
		mapName = mapName.trim();
		// Log file
		boolean scan = mapName.equalsIgnoreCase("-scan");
		if (scan) {
			System.out.println("All maps in the MEC database will be scanned (no update)!");
		}
		else {
			System.out.println("Map name = " + mapName);
		}
		// For map Orders this gives "MapLinkCleaner_Orders.txt" in the working directory.
		// FileWriter without the append flag replaces an existing file of that name.
		String logFileName = "MapLinkCleaner_" + (scan ? "SCAN" : mapName) + ".txt";
		System.out.println("Log file = " + logFileName);
		System.out.println();
		// Set Properties
		try {
			Properties properties = MeCProperties.getMeCProperties();
			// A null Properties is turned into an exception so that both a missing file and a
			// failed init take the same message and exit path.
			if (properties == null) {
				throw new Exception();
			}
			// The wrapper must be initialised before any getNoPoolConnection call below or in
			// checkMap.
			ConnectionPoolWrapper.init(properties);
		}
		catch (Exception e) {
			System.err.println("MapLinkCleaner error: Failed to locate ec.properties");
			System.exit(1);
		}
		// Open log file
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(logFileName));
			out.write("File name: " + logFileName);
			out.newLine();
			out.write("Created by MapLinkCleaner ");
			out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())) + " ");
			out.write("by " + System.getProperty("user.name", "?"));
			out.newLine();
			out.newLine();
			if (scan) {
				out.write("Log file for scanning of the MEC database");
				out.newLine();
			}
			else {
				out.write("Log file for the map " + mapName);
				out.newLine();
			}
			out.newLine();
		}
		catch (IOException e) {
			System.err.println("MapLinkCleaner error: Failed to create log file " + logFileName);
			e.printStackTrace();
			System.exit(1);
		}
		// Declared outside both branches so either branch can set it.
		String versionID = null;
		if (scan) {
			System.out.println("Scanning database");
			System.out.println();
			try {
				Connection con = ConnectionPoolWrapper.getNoPoolConnection();
				// Loop through all maps of the MEC database
				String name = null;
				versionID = null;
				String category = null;
				String version = null;
				
				Statement st = con.createStatement();
				// For each map name, the subquery picks that name's highest Version, so each map
				// yields only its newest row. Two rows sharing the highest version would both be
				// returned. Sorted by name, which is the order of the log lines.
				String query
				= "SELECT M1.Name, M1.Version_ID, M1.Namespace, M1.Version FROM"
				+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_VERSION", "M1")
				+ "WHERE Version = (SELECT MAX(M2.Version) FROM"
				+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_VERSION", "M2")
				+ "WHERE M2.Name = M1.Name) "
				+ "ORDER BY Name";
				ResultSet rs = st.executeQuery(query);
				out.write("Checking maps (only latest versions):");
				out.newLine();
				// Each map prints one dot to the console and starts one log line, for example
				// "Orders (42), category X, version 3: ". checkMap, called with verbose -1,
				// appends only its summary such as "OK" or "2 unvalid links", and the newLine ends
				// the line.
				while (rs.next()) {
					name = nullTrim(rs.getString(1));
					versionID = nullTrim(rs.getString(2));
					category = nullTrim(rs.getString(3));
					version = nullTrim(rs.getString(4));
					System.out.print(".");
					out.write(name + " (" + versionID + ")" + ", category " + category + ", version " + version + ": ");
					// checkMap opens its own connection, so two connections are open while it
					// runs.
					checkMap(versionID, name, category, version, out, -1);
					out.newLine();
					// Show progress
					out.flush();
				}
				rs.close();
				st.close();
				con.close();
			}
			catch (SQLException e) {
				System.err.println("MapLinkCleaner error: Failed to connect to the MEC database");
				e.printStackTrace();
				System.exit(1);
			} catch (IOException e) {
				System.err.println("MapLinkCleaner error: Failed to create log file");
				e.printStackTrace();
				System.exit(1);
			}
			System.out.println();
			System.out.println();
			System.out.println("Scanning finished");
			System.out.println();
		}
		else {
			// Create a BufferedReader for reading from System standard in
			BufferedReader input = new BufferedReader(new InputStreamReader(System.in));		
			// Connect MEC database
			try {
				Connection con = ConnectionPoolWrapper.getNoPoolConnection();
				// Check if the map exists in the MEC database, get Version_ID
				versionID = null;
				String category = null;
				String version = null;
				String query
				= "SELECT Version_ID, Namespace, Version FROM"
				+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VERSION")
				+ "WHERE Name = ? "
				+ "ORDER BY Version DESC";
				// The map name is bound as a parameter instead of being joined into the SQL text.
				PreparedStatement st = con.prepareStatement(query);
				st.setString(1, mapName);
				ResultSet rs = st.executeQuery();
				boolean severalVersions = false;
				// Rows arrive newest version first. The first row fills versionID, category and
				// version; a second row only sets severalVersions and stops the loop. So
				// severalVersions is true exactly when two or more versions exist.
				while (rs.next()) {
					if (versionID != null) {
						severalVersions = true;
						break;
					}
					versionID = rs.getString(1).trim();
					category = rs.getString(2).trim();
					version = rs.getString(3).trim();
				}
				rs.close();
				st.close();
				con.close();
				// Map found
				if (versionID != null) {
					System.out.println("Found map");
					System.out.println("Category = " + category);
					System.out.print("Version = "+ version);
					// A single version gets the note "Only version!", several get "(latest
					// version)".
					System.out.println(severalVersions ? " (latest version)" : " Note: Only version!");
					System.out.println("ID = " + versionID);
					System.out.println();
					// Check backup
					String yn = "";
					try {
						// Repeats until the answer, trimmed and upper-cased, is Y or N, so " y "
						// is accepted. A null from readLine at end of input is treated as an empty
						// answer, which is neither.
						do {
							System.out.print("Do you have a backup of the map (Y/N)? ");
							yn = input.readLine();
							if(yn == null) {
								yn = "";
							} else {
								yn = yn.trim().toUpperCase();
							}
							if ((!yn.equals("Y")) && (!yn.equals("N"))) {
								System.out.println("Please answer Y or N!");
							}
						} while ((!yn.equals("Y")) && (!yn.equals("N")));
					}
					catch (IOException e) {
						// A read failure counts as "N", so the program stops at the backup warning
						// below.
						yn = "N";
					}
					if (yn.equals("N")) {
						System.out.println("Please make a backup of the map before running this program!");
						// Exit status 0, since declining is treated as a normal end rather than an
						// error.
						System.exit(0);
					}
					System.out.println();
					System.out.println("Checking map");
					System.out.println();
					// verbose comes from main as 2, so valid links and the schema XPath lists are
					// logged too.
					checkMap(versionID, mapName, category, version, out, verbose);
					System.out.println("Checking finished");
					System.out.println();
				}
				else { // Map not found
					System.out.println("Map " + mapName + " not found!");
					con.close();
					// Exit status 1 for an unknown map name.
					System.exit(1);
				}
			}
			catch (SQLException e) {
				System.err.println("MapLinkCleaner error: Failed to connect to the MEC database");
				e.printStackTrace();
				System.exit(1);
			}
		}
		try {
			// The log is closed only here, after either branch has finished writing.
			out.close();
		}
		catch (IOException e) {
			System.err.println("MapLinkCleaner error: Failed to create log file " + logFileName);
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * verbose levels: below 0 writes only a one-line summary without a line end; 0 and up lists
	 * invalid links and garbage records in the log and on the console; 1 and up also logs valid
	 * links; 2 and up logs both schemas' XPath lists. SQL and I/O failures end the JVM.
	 */
	private void checkMap(
			String  versionID
			, String  mapName
			, String  category
			, String  version
			, BufferedWriter out
			, int verbose
			) 
	{
		String query = null;
		try {
			// Build input and output schema validators
			Connection con = ConnectionPoolWrapper.getNoPoolConnection();
            Statement st = con.createStatement();
            query
			= "SELECT S.Input,S.Output FROM"
              + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SCHEMAS", "S")
              + "WHERE S.Version_ID = " + versionID
            ;
            ResultSet rs = st.executeQuery(query);
            String inputSchemaStr  = null;
            String outputSchemaStr = null;
            // Only the first row is read. With no row both strings stay null, no validator is
            // built, and every link of the map then counts as not valid.
            if (rs.next()) {
                inputSchemaStr  = rs.getString(1);
                outputSchemaStr = rs.getString(2);
            } // if
            rs.close();
            st.close();
			// Redirect errors from the XML parsing. The errors and warnings will be written to the log file
			final PrintStream systemErrStd = System.err;
			// The replacement stream buffers bytes in a list. Its PrintStream is created with
			// autoflush, so each println, including every line printStackTrace writes, calls
			// flush. flush turns the bytes into a String with the platform default charset and
			// appends it to systemError.
			System.setErr(new PrintStream(new OutputStream() {
				private ArrayList byteList = new ArrayList();
				public void write(int b) {
					byteList.add(new Byte((byte)b));
				}
				public void flush() {
					byte[] bytes = new byte[byteList.size()];
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] = ((Byte)byteList.get(i)).byteValue();
					}
					byteList.clear();
					systemError += new String(bytes);
				}
			}, true)); 
            // Input schema
            SchemaXPathValidator inputSchema = null;
			// Only text whose trimmed form starts with "<" is parsed. Null, blank or other text
			// leaves inputSchema null, logged as "n/a" at verbose 2 and up.
			if (inputSchemaStr != null && inputSchemaStr.trim().startsWith("<")) {
				try {
					// Throwable is caught so even an Error from the parser does not stop the run.
					// The stack trace and the schema text go through the redirected stream into
					// systemError and then into the log.
					inputSchema = new SchemaXPathValidator(inputSchemaStr);
				}
				catch (Throwable t) {
					t.printStackTrace();
					System.err.println("Input XML schema:");
					System.err.println(inputSchemaStr);
				}
			}
			if (verbose >= 2) {
				out.write("Valid input XPaths:");
				out.newLine();
				if (inputSchema != null) {
					out.write(inputSchema.toString());
				}
				else {
					out.write("n/a");
					out.newLine();
				}
				out.newLine();
				// Show progress
				out.flush();
			}
			if (systemError.length() > 0) {
				out.write("Errors in input XML schema:");
				out.newLine();
				out.write(systemError);
				out.newLine();
				// Show progress
				out.flush();
				// Reset so the output schema block below reports only its own errors.
				systemError = "";
			}
			// Output schema
            SchemaXPathValidator outputSchema = null;
			if (outputSchemaStr != null && outputSchemaStr.trim().startsWith("<")) {
				try {
					outputSchema = new SchemaXPathValidator(outputSchemaStr);
				}
				catch (Throwable t) {
					t.printStackTrace();
					System.err.println("Output XML schema:");
					System.err.println(outputSchemaStr);
				}
			}
			if (verbose >= 2) {
				out.write("Valid output XPaths:");
				out.newLine();
				if (outputSchema != null) {
					out.write(outputSchema.toString());
				}
				else {
					out.write("n/a");
					out.newLine();
				}
				out.newLine();
				// Show progress
				out.flush();
			}
			if (systemError.length() > 0) {
				out.write("Errors in output XML schema:");
				out.newLine();
				out.write(systemError);
				out.newLine();
				// Show progress
				out.flush();
				systemError = "";
			}
			// Back to normal
			System.setErr(systemErrStd);
			if (verbose >= 0) {
				// Show progress
				out.write("Checking links:");
				out.newLine();
				System.out.println("Checking links:");
			}
			// For each input validate XPath and parameter and for each 
			// output validate parameter and each XPath 
			st = con.createStatement();
			// Four SELECTs joined by UNION: input document paths linked into function input
			// parameters; function output parameters linked to output document paths; input paths
			// linked into loop starts (sequence type 'LB'); and loop starts linked to output
			// paths. Loop rows carry '(loop)' as the field and 0 as the position. ORDER BY 5, 2, 6
			// sorts by sequence, then 'I' before 'O', then parameter position. UNION also drops
			// identical rows.
			query =
			"SELECT F.NAME, P.TYPE, P.NAME, M.PATH, S.SEQ, P.POSITION, L.ID_IN, L.ID_OUT, M.ID_M FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SEQ", "S") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_FUNC", "F") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_PARAM", "P") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LINK", "L") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_MDOC", "M")
			+ "WHERE S.Version_ID = " + versionID + " "
			+ "AND S.Version_ID = F.Version_ID "
			+ "AND S.Version_ID = P.Version_ID "
			+ "AND S.Version_ID = L.Version_ID "
			+ "AND S.Version_ID = M.Version_ID "
			+ "AND F.ID_F = P.ID_F "
			+ "AND S.TYPE = 'F'"
			+ "AND S.ID_S = F.ID_F "
			+ "AND P.TYPE = 'I'"
			+ "AND P.ID_P = L.ID_OUT "
			+ "AND L.ID_IN = M.ID_M "
			+ "UNION SELECT F.NAME, P.TYPE, P.NAME, M.PATH, S.SEQ, P.POSITION, L.ID_IN, L.ID_OUT, M.ID_M FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SEQ", "S") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_FUNC", "F") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_PARAM", "P") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LINK", "L") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_MDOC", "M")
			+ "WHERE S.Version_ID = " + versionID + " "
			+ "AND S.Version_ID = F.Version_ID "
			+ "AND S.Version_ID = P.Version_ID "
			+ "AND S.Version_ID = L.Version_ID "
			+ "AND S.Version_ID = M.Version_ID "
			+ "AND F.ID_F = P.ID_F "
			+ "AND S.TYPE = 'F' "
			+ "AND S.ID_S = F.ID_F "
			+ "AND P.TYPE = 'O' "
			+ "AND P.ID_P = L.ID_IN "
			+ "AND L.ID_OUT = M.ID_M "
			+ "UNION SELECT LPS.NAME, 'I', '(loop)', M.PATH, S.SEQ, 0, L.ID_IN, L.ID_OUT, M.ID_M FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SEQ", "S") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LOOPS", "LPS") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LINK", "L") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_MDOC", "M")
			+ "WHERE S.Version_ID = " + versionID + " "
			+ "AND S.Version_ID = L.Version_ID "
			+ "AND S.Version_ID = LPS.Version_ID "
			+ "AND S.Version_ID = M.Version_ID "
			+ "AND S.TYPE = 'LB' "
			+ "AND S.ID_S = LPS.ID_L "
			+ "AND S.ID_S = L.ID_OUT "
			+ "AND L.ID_IN = M.ID_M "
			+ "AND M.TYPE = 'I' "
			+ "UNION SELECT LPS.NAME, 'O', '(loop)', M.PATH, S.SEQ, 0, L.ID_IN, L.ID_OUT, M.ID_M FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SEQ", "S") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LOOPS", "LPS") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LINK", "L") + ","
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_MDOC", "M")
			+ "WHERE S.Version_ID = " + versionID + " "
			+ "AND S.Version_ID = L.Version_ID "
			+ "AND S.Version_ID = LPS.Version_ID "
			+ "AND S.Version_ID = M.Version_ID "
			+ "AND S.TYPE = 'LB' "
			+ "AND S.ID_S = LPS.ID_L "
			+ "AND S.ID_S = L.ID_IN "
			+ "AND L.ID_OUT = M.ID_M "
			+ "AND M.TYPE = 'O' "
			+ "ORDER BY 5, 2, 6";
			int nofUnValidLinks = 0;
			rs = st.executeQuery(query);
			while (rs.next()) {
				String name = nullTrim(rs.getString(1));
				String io = nullTrim(rs.getString(2));
				// An empty type gives '?', which the default branch below skips without counting.
				char c = io.length() >= 1 ? io.charAt(0) : '?';
				String field = nullTrim(rs.getString(3));
				String xPath = nullTrim(rs.getString(4));
				// One leading slash is removed before validation, for example "/Order/Id" becomes
				// "Order/Id".
				if (xPath.startsWith("/")) {
					xPath = xPath.substring(1);
				}
				String inID = nullTrim(rs.getString(7));
				String outID = nullTrim(rs.getString(8));
				String mID = nullTrim(rs.getString(9));
				boolean valid = false;
				// 'I' rows are validated against the input schema and 'O' rows against the output
				// schema; a missing validator makes the link invalid. Log lines look like "Input
				// Order/Id to calc.amount: valid". For loop rows a space replaces the dot, giving
				// "Input Order/Items to loopName (loop)".
				switch (c) {
				case 'I':
					valid = inputSchema != null ? inputSchema.validate(xPath) : false;
					if (valid) {
						if (verbose >= 1) {
							out.write("Input " + xPath + " to " + name + (field.equals("(loop)") ? " " : ".") + field + ": valid");
							out.newLine();
						}
					}
					else {
						if (verbose >= 0) {
							out.write("Input " + xPath + " to " + name + (field.equals("(loop)") ? " " : ".") + field + ": NOT VALID");
							out.newLine();
							System.out.println("Input " + xPath + " to " + name + (field.equals("(loop)") ? " " : ".") + field + ": NOT VALID");
						}
						// Counted at every verbose level, so the summary below still has the total
						// when nothing is listed.
						nofUnValidLinks++;
					}
					break;
				case 'O':
					valid = outputSchema != null ? outputSchema.validate(xPath) : false;
					if (valid) {
						if (verbose >= 1) {
							out.write(name + (field.equals("(loop)") ? " " : ".") + field + " to output " + xPath + ": valid");
							out.newLine();
						}
					}
					else {
						if (verbose >= 0) {
							out.write(name + (field.equals("(loop)") ? " " : ".") + field + " to output " + xPath + ": NOT VALID");
							out.newLine();
							System.out.println(name + (field.equals("(loop)") ? " " : ".") + field + " to output " + xPath + ": NOT VALID");
						}
						nofUnValidLinks++;
					}
					break;
				default: 
					break;
				}
			}
			rs.close();
			st.close();
			if (verbose >= 0) {
				// Show progress
				out.newLine();
				out.write("Checking for garbage records in MAP_MDOC:");
				out.newLine();
				System.out.println();
				System.out.println("Checking for garbage records in MAP_MDOC:");
			}
			// Check for garbage records in MAP_MDOC
			st = con.createStatement();
			// Selects input path records whose ID_M is not the ID_IN of any link of the same
			// version, and output path records whose ID_M is not the ID_OUT of any link. These are
			// the garbage records.
			query =
			"SELECT 'I', M.PATH, M.ID_M FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_MDOC", "M")
			+ "WHERE M.Version_ID = " + versionID + " "
			+ "AND M.TYPE = 'I' "
			+ "AND M.ID_M NOT IN "
			+ "(SELECT L.ID_IN FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LINK", "L")
			+ "WHERE L.Version_ID = M.Version_ID "
			+ "AND L.ID_IN = M.ID_M) "
			+ "UNION SELECT 'O', M.PATH, M.ID_M FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_MDOC", "M")
			+ "WHERE M.Version_ID = " + versionID + " "
			+ "AND M.TYPE = 'O' "
			+ "AND M.ID_M NOT IN "
			+ "(SELECT L.ID_OUT FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LINK", "L")
			+ "WHERE L.Version_ID = M.Version_ID "
			+ "AND L.ID_OUT = M.ID_M)";
			int nofGarbage = 0;
			rs = st.executeQuery(query);
			while (rs.next()) {
				String io = nullTrim(rs.getString(1));
				char c = io.length() >= 1 ? io.charAt(0) : '?';
				String xPath = nullTrim(rs.getString(2));
				// The same single leading slash is removed as in the link check.
				if (xPath.startsWith("/")) {
					xPath = xPath.substring(1);
				}
				String mID = nullTrim(rs.getString(3));
				if (verbose >= 0) {
					switch (c) {
					case 'I':
						out.write("Input " + xPath);
						out.newLine();
						System.out.println("Input " + xPath);
						break;
					case 'O':
						out.write("Output " + xPath);
						out.newLine();
						System.out.println("Output " + xPath);
						break;
					default: 
						break;
					}
				}
				// Counted at every verbose level, as with invalid links.
				nofGarbage++;
			}
			rs.close();
			st.close();
			if (verbose >= 0) {
				out.newLine();
				System.out.println();
			}
			else {
				// Show result
				String msg = null;
				if (nofUnValidLinks > 0) {
					msg = nofUnValidLinks + " unvalid links";
				}
				if (nofGarbage > 0) {
					msg = (msg == null ? "" : msg + ", ") + nofGarbage + " garbage records"; 
				}
				if (msg == null) {
					msg = "OK";
				}
				out.write(msg);
			}
			con.close();
		}
		catch (IOException e) {
			System.err.println("MapLinkCleaner error: Failed to create log file");
			e.printStackTrace();
			System.exit(1);
		}
		catch (SQLException e) {
			// The failing query text is printed, since query always holds the statement last
			// built.
			System.err.println("MapLinkCleaner error: Failed to read code from the MEC database");
            System.err.println("\tSQL statement:");
            System.err.println(query);
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * Maps null to "" so the startsWith, charAt and equals calls on its results never get null.
	 */
	private String nullTrim(String s) {
		return s != null ? s.trim() : "";
	}
	
	/**
	 * Makes sure the constant myMap ('this', type Object) and the variable dtName (initial 'null',
	 * type DataTranslator) exist for versionID, then replaces the Java code in MAP_IMP for each
	 * block found in the log file. Returns false when an existing constant or variable has other
	 * values, an insert or update does not affect exactly one row, or a block is incomplete.
	 * Returns true after the last block. SQL and I/O failures end the JVM.
	 */
	private boolean updateMEC(
			String logFileName
			, String versionID 
			, String dtName 
			) 
	{
		System.out.println("Starting MEC database update");
		System.out.println();
		String sqlStatement = null;
		Connection con = null;
		BufferedReader in = null;
        try {
			// Connect to the MEC database
			con = ConnectionPoolWrapper.getNoPoolConnection();
			// Check if the constant myMap already exists
			Statement st = con.createStatement();
			sqlStatement
			= "SELECT TYPE, VALUE, DESCRIPTION FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_CONSTANTS")
			+ "WHERE Version_ID = " + versionID + " "
			+ "AND NAME = 'myMap'";
			ResultSet rs = st.executeQuery(sqlStatement);
			if (rs.next()) {
				String type = rs.getString(1).trim();
				String value = rs.getString(2).trim();
				String description = rs.getString(3).trim();
				// Constant already exists
				System.out.println("The constant myMap already exists!");
				System.out.println("Type = " + type);
				System.out.println("Value = " + value);
				System.out.println("Description = " + description);
				System.out.println("New variable myMap NOT created!");
				System.out.println();
				rs.close();
				st.close();
				// Check if the constant is the correct type
				if ((!type.equals("Object")) || (!value.equals("this"))) {
					return false; 
				}
			} // if
			else { // Constant does not exist
				rs.close();
				st.close();
				System.out.println("Creating new constant myMap");
				System.out.println();
				st = con.createStatement();
				sqlStatement
				= "SELECT ID_C FROM"
				+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_CONSTANTS")
				+ "WHERE Version_ID = " + versionID;
				rs = st.executeQuery(sqlStatement);
				// Get highest constant ID
				int highest = 0;
				// substring(3) drops the three-character prefix, so "CID7" gives 7. The IDs are
				// compared as numbers, so CID12 beats CID9, and existing CID3 and CID12 give the
				// new ID CID13. With no rows, highest stays 0 and the ID is CID1.
				while (rs.next()) {
					int i = Integer.parseInt(rs.getString(1).trim().substring(3));
					if (i > highest) {
						highest = i;
					}
				}
				String constantID = "CID" + ++highest;
				// Insert into the table
				sqlStatement
				= "INSERT INTO"
				+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_CONSTANTS") 
				+ "(Version_ID,ID_C,NAME,VALUE,TYPE,DESCRIPTION) "
				+ "VALUES ("
				+ versionID 
				+ ","
				+ "'" + constantID + "',"
				+ "'myMap',"
				+ "'this',"
				+ "'Object',"
				+ "'This map object')";
				st = con.createStatement();
				// Insert the constant
				if (st.executeUpdate(sqlStatement) != 1) {
					System.out.println("Error inserting into the table MAP_CONSTANTS!");
					System.out.println("SQL statement:" + sqlStatement + "'");
					System.out.println(sqlStatement);
					System.out.println();
					st.close();
					return false;
				}
				st.close();
			} // else = Constant does not exist
			// Check if the DataTranslator variable already exists
			st = con.createStatement();
			sqlStatement
			= "SELECT TYPE, INITIALVALUE, DESCRIPTION FROM"
			+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VARIABLES")
			+ "WHERE Version_ID = " + versionID + " "
			+ "AND NAME = '" + dtName + "'";
			rs = st.executeQuery(sqlStatement);
			if (rs.next()) {
				String type = rs.getString(1).trim();
				String initialValue = rs.getString(2).trim();
				String description = rs.getString(3).trim();
				// Variable already exists
				System.out.println("The variable " + dtName + " already exists!");
				System.out.println("Type = " + type);
				System.out.println("Value = " + initialValue);
				System.out.println("Description = " + description);
				System.out.println("New variable " + dtName + " NOT created!");
				System.out.println();
				rs.close();
				st.close();
				// Check if the variable is the correct type
				if ((!type.equals("DataTranslator")) || (!initialValue.equals("null"))) {
					return false; 
				}
			} // if
			else { // Variable does not exist
				rs.close();
				st.close();
				System.out.println("Creating new variable " + dtName);
				System.out.println();
				st = con.createStatement();
				sqlStatement
				= "SELECT ID_V FROM"
				+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VARIABLES")
				+ "WHERE Version_ID = " + versionID;
				rs = st.executeQuery(sqlStatement);
				// Get highest variable ID
				int highest = 0;
				// Same numbering as for constants, using the "VID" prefix, for example VID4 as the
				// highest gives VID5.
				while (rs.next()) {
					int i = Integer.parseInt(rs.getString(1).trim().substring(3));
					if (i > highest) {
						highest = i;
					}
				}
				String variableID = "VID" + ++highest;
				// Insert into the table
				sqlStatement
				= "INSERT INTO"
				+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VARIABLES") 
				+ "(Version_ID,ID_V,NAME,INITIALVALUE,TYPE,DESCRIPTION) "
				+ "VALUES ("
				+ versionID 
				+ ","
				+ "'" + variableID + "',"
				+ "'" + dtName + "',"
				+ "'null',"
				+ "'DataTranslator',"
				+ "'DataTranslator reference, used in the whole map')";
				st = con.createStatement();
				// Insert the variable
				if (st.executeUpdate(sqlStatement) != 1) {
					System.out.println("Error inserting into the table MAP_VARIABLES!");
					System.out.println("SQL statement:" + sqlStatement + "'");
					System.out.println(sqlStatement);
					System.out.println();
					st.close();
					return false;
				}
				st.close();
			} // else = Variable does not exist
			// Loop through the log file verifying and updating the code
			in = new BufferedReader(new FileReader(logFileName));
			// A one-element array lets searchLogFile change the shared buffer, so text read past
			// one marker is kept for the next search.
			StringBuffer[] sb = new StringBuffer[1];
			sb[0] = new StringBuffer(1024);
			// Loop 
			while (true) {
				// Find name start
				int i = searchLogFile(in, sb, "### NAME ", false);
				if (i < 0) { // No more names
					break; // Finished
				}
				// Find name end
				i = searchLogFile(in, sb, "\r\n", true);
				if (i < 0) {
					return false;
				}
				// The end search keeps earlier text and returns the marker's index, so the text
				// before it is the value, for example "Calc \r\n### ID..." gives "Calc".
				String name = sb[0].substring(0, i).trim();
				// Find ID start
				i = searchLogFile(in, sb, "### ID ", false);
				if (i < 0) {
					return false;
				}
				// Find ID end
				i = searchLogFile(in, sb, "\r\n", true);
				if (i < 0) {
					return false;
				}
				String idFunc = sb[0].substring(0, i).trim();
				// Find code start
				i = searchLogFile(in, sb, "\r\n### NEW_CODE\r\n", false);
				if (i < 0) {
					return false;
				}
				// Find code end
				i = searchLogFile(in, sb, "\r\n### END */*/\r\n", true);
				if (i < 0) {
					return false;
				}
				// The code is not trimmed, so its own layout is stored as is.
				String code = sb[0].substring(0, i);
				// Update code in table MAP_IMP
				System.out.println("Updating " + name + " (" + idFunc + ")");
				// fixApostrophes doubles the quotes so the code fits in a quoted SQL literal. Only
				// the row with the given function ID and LANG 'Java' must change.
				sqlStatement
				= "UPDATE"
				+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_IMP") 
				+ "SET CODE = '" + fixApostrophes(code) + "' "
				+ "WHERE Version_ID = " + versionID + " "
				+ "AND ID_F = '" + idFunc + "' "
				+ "AND LANG = 'Java'";
				st = con.createStatement();
				// Update the code
				if (st.executeUpdate(sqlStatement) != 1) {
					System.out.println("Error updating the table MAP_IMP!");
					System.out.println("SQL statement:" + sqlStatement + "'");
					System.out.println(sqlStatement);
					System.out.println();
					st.close();
					return false;
				}
				st.close();
				System.out.println();
			} // while
			in.close();
			con.close();
			System.out.println("Finished MEC database update");
			System.out.println();
		}
        catch (SQLException e) {
			System.err.println("MapLinkCleaner Fatal Error 07: Failed to connect to or to update the MEC database");
            if (sqlStatement != null) {
				System.err.println("\tSQL statement: '" + sqlStatement + "'");
            }
			e.printStackTrace();
			System.exit(1);
		}
        catch (IOException e) {
			System.err.println("MapLinkCleaner Fatal Error 08: Failed to read log file " + logFileName);
			e.printStackTrace();
			System.exit(1);
		}
		finally {
			// Also when returning early
			try {
				// Runs on every return, including the early false returns; errors while closing
				// are ignored.
				if (in != null) {
					in.close();
				}
				if (con != null) {
					con.close();
				}
			}
			catch (Exception e) {
			}
		}
		return true;
	}
	
	private int searchLogFile(
			// Read case sensitive text marked by marker and,
			// if keepPrev is set, also previously read text
			// Returns the index to found marker text, or
			// -1 if not found
			// The buffers param is an array of StringBuffer
			// The first StringBuffer contains previously read text
			// This StringBuffer will be emptied in cycles
			BufferedReader in, StringBuffer[] buffers, String marker
			, boolean keepPrev /* false = keep only the last marker.length()-1 previously read characters. */
			) throws IOException {
		// Example with marker "### ID " (7 characters) and keepPrev false: before each
		// 1024-character read is appended, the buffer is cut to its last 6 characters, so a marker
		// split across two reads is still found. When found, the buffer is cut up to the end of
		// the marker and 0 is returned. With keepPrev true the buffer keeps growing and the
		// marker's start index is returned. End of input without a match returns -1.
		int i = -1;
		while (true) {
			// Check if the marker is present in the buffer
			if ( ((i = buffers[0].indexOf(marker)) != -1) ) {
				break;
			}
			// Read some more chars
			char[] chars = new char[1024];
			int count = in.read(chars);
			if (count == -1) {
				break;
			}
			// Shift off the first nn chars in working buffer if not keepPrev
			if (!keepPrev && buffers[0].length() > 0) {
				// Example: buffer length 10 and marker length 7 give dropCount 4, leaving 6
				// characters.
				int dropCount = buffers[0].length() - (marker.length() - 1);
				if (dropCount > 0) {
					buffers[0].delete(0, dropCount);
				}
			}
			// Append the newly read chars
			buffers[0].append(chars, 0, count);
		} // while
		// Shift off everything up to and including the marker if not keepPrev
		if ( !(i == -1) /*not found*/ && !keepPrev) {
			buffers[0].delete(0, i + marker.length());
			i = 0;
		}
		return i;
	}
	
	/**
	 * Example: "it's" becomes "it''s". The i++ steps past the inserted quote so it is not doubled
	 * again. Empty text returns "".
	 */
	private String fixApostrophes(String text) {
		// Fix apostrophes, ie apostrophes get extra apostrophe
		StringBuffer buf = new StringBuffer(text);
		for (int i = 0; i < buf.length(); i++) {
			char c = buf.charAt(i);
			if (c == '\'') {
				buf.insert(i, '\'');
				i++;
			}
		}
		return buf.toString();
	}

	/**
	 * Exactly one argument runs the tool with verbose level 2, where "-scan" selects scan mode.
	 * Any other argument count prints the usage text and returns without running.
	 */
	public static void main(String[] args) {
		if (args.length == 1) {
			String mapName = args[0];
			MapLinkCleaner mlc = new MapLinkCleaner();
			mlc.run(mapName, 2);
		}
		else {
			System.out.println();
			System.out.println("Wrong number of arguments!");
			System.out.println();
			System.out.println("One or two arguments are required:");
			System.out.println("* The first argument is the map name. This is argument is mandatory.");
			System.out.println("* The second argument is the name of the DataTranslator variable used");
			System.out.println("  in the whole map. This argument is optional.");
			System.out.println("  If not given the name will be set to \"dt\".");
			System.out.println();
		}
	}

}
