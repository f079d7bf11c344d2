/*
 * Rewrites the stored Java function code of one map so that separate local DataTranslator
 * instances give way to a single map-wide DataTranslator variable. run finds the newest version of
 * the named map and asks for a backup. convertTranslations then passes each matching function
 * through convertTranslationsFunc and writes the old code, the changes and the new code to a log
 * file, which the user may edit. After a second confirmation, updateMEC makes sure the myMap
 * constant and the variable exist, reads the log back through searchLogFile and stores each
 * function's new code. The firstInstantiation field is shared across all functions of one run, so
 * at most one replacement instantiation is generated per map.
 */
package com.galtarel.ecutil.util;

import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class DataTranslatorMapFix {

	/**
	 * Cleared when the first complete DataTranslator instantiation is found in any function;
	 * instantiations found after that, in this or later functions, are only removed and not
	 * replaced.
	 */
	private boolean firstInstantiation = true;

	/**
	 * Only main creates an instance, so firstInstantiation starts out true once per program run.
	 */
	private DataTranslatorMapFix() {
	}

	/**
	 * Drives the whole interactive session; fatal problems end the process with status 1, and
	 * answering N to the backup question ends it with status 0.
	 */
	private void run(String mapName, String dtName) {
		System.out.println();
		System.out.println("DataTranslatorMapFix started");
		System.out.println();
		if (mapName == null || mapName.trim().equals("")) {
			System.err.println("DataTranslatorMapFix Fatal Error 01: Map name must be given!");
			System.exit(1);
		}
		mapName = mapName.trim();
		if (dtName == null || dtName.trim().equals("")) {
			System.err.println("DataTranslatorMapFix Fatal Error 02: DataTranslator variable name must be given!");
			System.exit(1);
		}
		dtName = dtName.trim();
		// For example, map name "ORD" gives the log file DataTranslatorMapFix_ORD.txt in the
		// working directory.
		String logFileName = "DataTranslatorMapFix_" + mapName + ".txt";

		System.out.println("Map name = " + mapName);
		System.out.println("DataTranslator variable name = " + dtName);
		System.out.println();

		String versionID = null;
		// The same reader on standard input serves both Y/N prompts.
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		try {
			// Connect to the database
			Properties properties = MeCProperties.getMeCProperties();

			if (properties == null) {
				System.err.println("DataTranslatorMapFix Fatal Error 04: Failed to locate ec.properties");
				throw new Exception();
			}

			// The pool is initialized only if it is not already, and the work uses a connection
			// outside the pool.
			if (!ConnectionPoolWrapper.isPoolInitialized())
				ConnectionPoolWrapper.init(properties);
			Connection con = ConnectionPoolWrapper.getNoPoolConnection();
			String category = null, version = null;

			// Find the latest version of the map and note whether there are several versions
			String query =
				"SELECT Version_ID, Namespace, Version FROM"
					+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VERSION")
					+ "WHERE Name = ? "
					+ "ORDER BY Version DESC";
			PreparedStatement st = con.prepareStatement(query);
			st.setString(1, mapName);
			ResultSet rs = st.executeQuery();
			boolean severalVersions = false;
			// Rows come newest first, so the first row is kept as the latest version; a second row
			// only sets severalVersions and stops the loop.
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
			if (versionID != null) {
				System.out.println("Found map");
				System.out.println("Category = " + category);
				System.out.print("Version = " + version);
				System.out.println(severalVersions ? " (latest version)" : " Note: Only version!");
				System.out.println("ID = " + versionID);
				System.out.println();
				String yn = "";
				try {
					do {
						System.out.print("Do you have a backup of the map (Y/N)? ");
						yn = input.readLine();
						if (yn == null)
							yn = "";
						else
							yn = yn.trim().toUpperCase();
						if (!yn.equals("Y") && !yn.equals("N"))
							System.out.println("Please answer Y or N!");
					} while (!yn.equals("Y") && !yn.equals("N"));
				} catch (IOException e) {
					// A read failure counts as N, so the program stops before changing anything.
					yn = "N";
				}
				if (yn.equals("N")) {
					System.out.println("Please make a backup of the map before running this program!");
					System.exit(0);
				}
				System.out.println();
				System.out.println("Starting code conversion");
				System.out.println();
				// This step only writes the log file; the database is not changed until updateMEC
				// runs after the second prompt.
				convertTranslations(con, versionID, mapName, logFileName, dtName);
				con.close();
				System.out.println("Finished code conversion");
				System.out.println();
			} else {
				System.out.println("Map " + mapName + " not found!");
				con.close();
				System.exit(1);
			}
		} catch (SQLException e) {
			System.err.println("DataTranslatorMapFix Fatal Error 03: Failed to connect to the MEC database");
			e.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			System.err.println("DataTranslatorMapFix Fatal Error 04.1: Unknown error");
			e.printStackTrace();
			System.exit(1);
		}
		System.out.println("Please review the log file");
		System.out.println(logFileName + "!");
		System.out.println();
		System.out.println("For each converted function the function name is given after \"### NAME\",");
		System.out.println("the internal ID is given after \"### ID\",");
		System.out.println("the original Java code is given after \"### OLD_CODE\",");
		System.out.println("the conversions made are given after \"### CONVERSIONS\" and");
		System.out.println("the converted code is given between \"### NEW_CODE\" and \"### END */*/\".");
		System.out.println();
		System.out.println("You can make changes in the converted code before storing it");
		System.out.println("into the MEC database. You can make changes from the line after \"### NEW_CODE\"");
		System.out.println("up to and including the line before \"### END */*/\".");
		System.out.println();
		System.out.println("NOTE: Do NOT make any other changes in the log file!");
		System.out.println();
		System.out.println("Do not forget to save the log file (if you have made any changes)");
		System.out.println("before answering Y below.");
		System.out.println();
		// The log is read again only after Y, so edits the user saved in the meantime are what
		// gets stored.
		String yn = "";
		try {
			do {
				System.out.print("Update the MEC database (Y/N)? ");
				yn = input.readLine();
				if (yn == null)
					yn = "";
				else
					yn = yn.trim().toUpperCase();
				if (!yn.equals("Y") && !yn.equals("N"))
					System.out.println("Please answer Y or N!");
			} while (!yn.equals("Y") && !yn.equals("N"));
		} catch (IOException e) {
			yn = "N";
		}
		System.out.println();
		if (yn.equals("Y")) {
			// On false the user is told to restore the backup, because the constant or variable
			// rows may already have been inserted before the failure.
			if (updateMEC(logFileName, versionID, dtName)) {
				System.out.println("The map is converted successfully!");
				System.out.println("Please generate the map and test it!");
			} else {
				System.out.println("The MEC database is NOT updated correctly,");
				System.out.println("please restore the backup of the map!");
			}
			System.out.println();
		} else {
			System.out.println("The map is NOT converted!");
		}
	}

	/**
	 * Writes one log block per function. A failure to write the log or to read the code ends the
	 * process.
	 */
	private void convertTranslations(Connection con, String versionID, String mapName, String logFileName, String dtName) {
		String query = null;
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(logFileName));
			out.write("File name: " + logFileName);
			out.newLine();
			out.write("Created by DataTranslatorMapFix ");
			out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + " ");
			out.write("(" + System.getProperty("user.name", "") + ")");
			out.newLine();
			out.newLine();
			out.write("Log file for converting data translations in map " + mapName);
			out.newLine();
			out.newLine();

			// Get all functions whose code mentions DataTranslator, in sequence order
			Statement st = con.createStatement();
			// Matches any function whose code contains the text DataTranslator, even inside
			// comments. Ordering by SEQ means the first function in sequence receives the map-wide
			// instantiation.
			query =
				"SELECT F.NAME,I.ID_F,I.CODE,S.SEQ FROM"
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_FUNC", "F")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SEQ", "S")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_IMP", "I")
					+ "WHERE F.Version_ID = "
					+ versionID
					+ " "
					+ "AND S.Version_ID = F.Version_ID "
					+ "AND S.ID_S = F.ID_F "
					+ "AND I.Version_ID = F.Version_ID "
					+ "AND I.ID_F = F.ID_F "
					+ "AND I.CODE LIKE '%DataTranslator%'"
					+ "ORDER BY S.SEQ";
			ResultSet rs = st.executeQuery(query);
			while (rs.next()) {
				String name = rs.getString(1).trim();
				String idFunc = rs.getString(2);
				String code = rs.getString(3).trim();
				System.out.println("Converting " + name);
				// The NAME and ID lines end in an explicit "\r\n" instead of newLine because
				// updateMEC finds the end of these values by searching for "\r\n".
				out.write("### NAME " + name.trim() + "\r\n");
				out.write("### ID " + idFunc.trim() + "\r\n");
				out.write("### OLD_CODE\r\n");
				out.write(code);
				out.newLine();
				out.write("### CONVERSIONS");
				out.newLine();
				// The conversion messages go into the log between the CONVERSIONS and NEW_CODE
				// markers.
				code = convertTranslationsFunc(code, dtName, out);
				// These two marker strings must match exactly the ones updateMEC searches for,
				// since the code between them is what gets stored.
				out.write("\r\n### NEW_CODE\r\n");
				out.write(code);
				out.write("\r\n### END */*/\r\n");
				out.newLine();
				out.newLine();
				System.out.println();
			}
			rs.close();
			st.close();
			out.close();
		} catch (IOException e) {
			System.err.println("DataTranslatorMapFix Fatal Error 05: Failed to create log file " + logFileName);
			e.printStackTrace();
			System.exit(1);
		} catch (SQLException e) {
			System.err.println("DataTranslatorMapFix Fatal Error 06: Failed to read code from the MEC database");
			System.err.println("\tSQL statement:");
			System.err.println(query);
			e.printStackTrace();
			System.exit(1);
		}
	}

	private String convertTranslationsFunc(String code, String dtName, BufferedWriter out) throws IOException {
		// Scan the code token by token for DataTranslator instantiations.
		// Each instantiation line is removed; the first one in the map is
		// replaced by an instantiation of the map-wide DataTranslator variable,
		// and calls on the removed instances are redirected to that variable.
		StringBuffer sb = new StringBuffer(code.length());
		// Set when a constructor argument is not a quoted literal; the function's code is then
		// returned unchanged.
		boolean error = false;
		int comment = 0; // 0 = no comment, 1 = /* comment, 2 = // comment
		boolean classFound = false; // The class name DataTranslator has been found
		boolean instanceFound = false; // The instance name has been found
		boolean constructorFound = false; // During a DataTranslator
											// instantiation, the constructor
											// name has been found
		int constructorParameters = 0; // No. of constructor tokens handled
										// so far
		int lineStartPos = 0; // Position of first character on the current line
		boolean removeLine = false; // Set to true if we´re in the process of
									// removing the
		// current line
		boolean createNewInstantiation = false;
		// Index in sb where the name of a removed instance was appended, or -1 when no redirect is
		// pending.
		int instancePos = -1;
		String lastInstance = "";
		String instance = null, cono = null, divi = null, standard = null, version = null, message = null;
		// Holds the instance names whose instantiations were removed in this function; only the
		// keys matter. It is created anew for each function, so a name removed in one function is
		// not redirected in another.
		Hashtable instances = new Hashtable();
		// Delimiters come back as tokens of their own. The double quote is not a delimiter, so a
		// literal such as "S" arrives as one token with its quotes, which checkParameter depends
		// on.
		String delim = " \t\n\r.,()';=/*";
		// The extra "\n" gives the last line a break, so a pending removal or new instantiation is
		// still applied there; it is stripped again on return.
		StringTokenizer st = new StringTokenizer(code + "\n", delim, true);
		String lastToken = "";
		while (st.hasMoreTokens() && !error) {
			String token = st.nextToken();
			if (comment == 0) { // 0 = no comment, 1 = /* comment, 2 = // comment
				// A comment start is recognized on its second character; the first slash has
				// already been appended as a plain delimiter.
				if (token.equals("*") && lastToken.equals("/")) {
					comment = 1;
				} else if (token.equals("/") && lastToken.equals("/")) {
					comment = 2;
				} else if (token.length() == 1 && delim.indexOf(token.charAt(0)) > -1) {
					if (token.equals("\r") || token.equals("\n")) {
						if (removeLine) {
							System.out.println(" Removing line \"" + sb.substring(lineStartPos) + "\"");
							out.write(" Removing line \"" + sb.substring(lineStartPos) + "\"");
							out.newLine();
							String indent = "";
							if (createNewInstantiation) {
								// Copies the leading spaces and tabs of the removed line, so for
								// "\tDataTranslator t = ..." the generated lines start with "\t".
								int pos = lineStartPos;
								while (pos < sb.length() && (sb.charAt(pos) == ' ' || sb.charAt(pos) == '\t'))
									pos++;
								indent = sb.substring(lineStartPos, pos);
							}
							sb.setLength(lineStartPos);
							removeLine = false;
							if (createNewInstantiation) {
								String s = indent + "// Instantiate a DataTranslator object, used in the whole map";
								System.out.println(" Adding line   \"" + s + "\"");
								out.write(" Adding line   \"" + s + "\"");
								out.newLine();
								sb.append(s + "\r\n");

								// With dtName "dt", cono token c, divi token d and the literals
								// "S", "V" and "M", this builds dt = new DataTranslator(myMap, c,
								// d, "S", "V", "M");. cono and divi are copied as written, and the
								// last three are quoted again after checkParameter removed their
								// quotes.
								s =
									indent
										+ dtName
										+ " = new DataTranslator(myMap, "
										+ cono
										+ ", "
										+ divi
										+ ", \""
										+ standard
										+ "\", \""
										+ version
										+ "\", \""
										+ message
										+ "\");";
								System.out.println(" Adding line   \"" + s + "\"");
								out.write(" Adding line   \"" + s + "\"");
								out.newLine();
								sb.append(s);
								createNewInstantiation = false;
								// The +1 accounts for the break token that is appended at the end
								// of this iteration.
								lineStartPos = sb.length() + 1; // The next line starts after this line break
							} else {
								// Without a new instantiation, the break itself is dropped as
								// well; for "\r\n" the following "\n" is consumed so no empty line
								// remains. continue skips the append, so lineStartPos stays
								// correct for the next line.
								if (token.equals("\r") && st.hasMoreTokens()) {
									token = st.nextToken();
								}
								lastToken = token;
								continue;
							}
						} else {
							// "\r" assumes a following "\n": with sb of length 10, the next line
							// starts at 12, once both break characters have been appended.
							lineStartPos = token.equals("\n") ? sb.length() + 1 : sb.length() + 2;
						}
					}
				} else {
					if (!classFound) {
						// DataTranslator outside a comment starts the parsing of a declaration;
						// the tokens after it are handled by the else branch below.
						if (token.equals("DataTranslator")) {
							classFound = true;
						} else if (
							token.equals("\"cmn:from\"")
								|| token.equals("\"cmn:to\"")
								|| token.equals("\"com:mvxHost\"")
								|| token.equals("\"com:mvxPort\"")
								|| token.equals("\"env:to\"")
								|| token.equals("\"env:from\"")) {
							// A line holding one of these quoted keys is dropped as a whole when
							// its line break arrives.
							removeLine = true;
						} else if (instances.get(token) != null && !token.equals(dtName)) {
							instancePos = sb.length();
							lastInstance = token;
						} else if (instancePos >= 0) {
							// For sb "x = t." with t at instancePos 4, the text after the name is
							// ".", so s is "dt." and the result becomes "x = dt.toMessage". Any
							// other following token cancels the pending redirect.
							if (token.equals("toMovex") || token.equals("toMessage")) {
								String s = dtName + sb.substring(instancePos + lastInstance.length());
								System.out.println(
									" Replacing     \"" + sb.substring(instancePos) + token + "\" with \"" + s + token + "\"");
								out.write(
									" Replacing     \"" + sb.substring(instancePos) + token + "\" with \"" + s + token + "\"");
								out.newLine();
								sb.setLength(instancePos);
								sb.append(s);
							}
							instancePos = -1;
							lastInstance = "";
						}
					} else {
						// The first token after the class name is taken as the instance name;
						// tokens before the second DataTranslator, such as new, are ignored.
						if (!instanceFound) {
							instance = token;
							instanceFound = true;
						} else if (!constructorFound) {
							if (token.equals("DataTranslator")) {
								constructorFound = true;
							}
						} else {
							// Each non-delimiter token after the constructor name counts as one
							// argument. With arguments a, b, c, d, e, f, "S", "V", "M", c becomes
							// cono, d becomes divi and the last three become standard, version and
							// message.
							if (constructorParameters < 2) {
								// Skip the first two constructor arguments
								constructorParameters++;
							} else if (constructorParameters == 2) {
								// cono
								cono = token;
								constructorParameters++;
							} else if (constructorParameters == 3) {
								// divi
								divi = token;
								constructorParameters++;
							} else if (constructorParameters < 6) {
								// Skip the fifth and sixth constructor arguments
								constructorParameters++;
							} else if (constructorParameters == 6) {
								// standard, version and message must be string literals; anything
								// else stops the conversion of this function.
								standard = checkParameter(token, out);
								if (standard == null) {
									error = true;
								}
								constructorParameters++;
							} else if (constructorParameters == 7) {
								version = checkParameter(token, out);
								if (version == null) {
									error = true;
								}
								constructorParameters++;
							} else if (constructorParameters == 8) {
								message = checkParameter(token, out);
								if (message == null) {
									error = true;
								}
								// The instance is registered and its line marked for removal only
								// after the ninth argument token. The state is then reset to look
								// for more declarations.
								instances.put(instance, "");
								removeLine = true;
								if (firstInstantiation) {
									createNewInstantiation = true;
									firstInstantiation = false;
								}
								classFound = false;
								instanceFound = false;
								constructorFound = false;
								constructorParameters = 0;
							}
						}
					}
				}
			} else {
				if (comment == 1 && token.equals("/") && lastToken.equals("*")) {
					comment = 0;
					if (!removeLine)
						lineStartPos = sb.length() + 1;
				} else if (comment == 2 && (token.equals("\r") || token.equals("\n"))) {
					comment = 0;
					if (!removeLine)
						lineStartPos = token.equals("\n") ? sb.length() + 1 : sb.length() + 2;
				}
			}
			sb.append(token);
			lastToken = token;
		}
		// On error, any partial rewrite is discarded; otherwise the "\n" added before tokenizing
		// is removed.
		return error ? code : sb.substring(0, sb.length() - 1);
	}

	/**
	 * Strips the surrounding double quotes, so "\"S\"" gives S. An unquoted token such as a
	 * variable name is logged as an error and gives null.
	 */
	private String checkParameter(String parameter, BufferedWriter out) throws IOException {
		int l = parameter.length() - 1;
		if (parameter.charAt(0) == '"' && parameter.charAt(l) == '"') {
			return parameter.substring(1, l);
		} else {
			System.out.print(" ERROR: Variable " + parameter + " not allowed as parameter!");
			out.write(" ERROR: Variable " + parameter + " not allowed as parameter!");
			out.newLine();
			return null;
		}
	}

	/**
	 * Returns false on a rejected existing definition, a log file that ends part way through an
	 * entry, or any insert or update that does not change exactly one row. Database and file
	 * errors end the process instead.
	 */
	private boolean updateMEC(String logFileName, String versionID, String dtName) {
		System.out.println("Starting MEC database update");
		System.out.println();
		String sqlStatement = null;
		Connection con = null;
		BufferedReader in = null;
		try {
			con = ConnectionPoolWrapper.getNoPoolConnection();

			// Make sure that the myMap constant exists
			Statement st = con.createStatement();
			// The generated instantiation passes myMap. An existing constant is accepted only with
			// type Object and value this; otherwise false is returned before any function code is
			// updated.
			sqlStatement =
				"SELECT TYPE, VALUE, DESCRIPTION FROM"
					+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_CONSTANTS")
					+ "WHERE Version_ID = "
					+ versionID
					+ " "
					+ "AND NAME = 'myMap'";
			ResultSet rs = st.executeQuery(sqlStatement);
			if (rs.next()) {
				String type = rs.getString(1).trim();
				String value = rs.getString(2).trim();
				String description = rs.getString(3).trim();
				System.out.println("The constant myMap already exists!");
				System.out.println("Type = " + type);
				System.out.println("Value = " + value);
				System.out.println("Description = " + description);
				System.out.println("New variable myMap NOT created!");
				System.out.println();
				rs.close();
				st.close();
				if (!type.equals("Object") || !value.equals("this")) {
					return false;
				}
			} else {
				rs.close();
				st.close();
				System.out.println("Creating new constant myMap");
				System.out.println();
				st = con.createStatement();
				sqlStatement =
					"SELECT ID_C FROM"
						+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_CONSTANTS")
						+ "WHERE Version_ID = "
						+ versionID;
				rs = st.executeQuery(sqlStatement);
				// Takes the number after the three-character prefix: IDs CID2, CID9 and CID4 give
				// CID10, and an empty table gives CID1.
				int highest = 0, i;
				while (rs.next()) {
					/*
					 * ID_C has the format CIDxxx, where xxx is a
					 * sequential number
					 */
					i = Integer.parseInt(rs.getString(1).trim().substring(3));
					if (i > highest) {
						highest = i;
					}
				}
				String constantID = "CID" + ++highest;
				sqlStatement =
					"INSERT INTO"
						+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_CONSTANTS")
						+ "(Version_ID,ID_C,NAME,VALUE,TYPE,DESCRIPTION) "
						+ "VALUES ("
						+ versionID
						+ ","
						+ "'"
						+ constantID
						+ "',"
						+ "'myMap',"
						+ "'this',"
						+ "'Object',"
						+ "'This map object')";
				st = con.createStatement();
				// Success means exactly one inserted row.
				if (st.executeUpdate(sqlStatement) == 1) {
					/* Row inserted - do nothing. */
				} else {
					System.out.println("Error inserting into the table MAP_CONSTANTS!");
					System.out.println("SQL statement:" + sqlStatement + "'");
					System.out.println(sqlStatement);
					System.out.println();
					st.close();
					return false;
				}
				st.close();
			}

			// Make sure that the variable exists
			sqlStatement =
				"SELECT TYPE, INITIALVALUE, DESCRIPTION FROM"
					+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VARIABLES")
					+ "WHERE Version_ID = "
					+ versionID
					+ " "
					+ "AND NAME = ?";
			PreparedStatement ps = con.prepareStatement(sqlStatement);
			ps.setString(1, dtName);
			st = ps;
			rs = ps.executeQuery();
			if (rs.next()) {
				String type = rs.getString(1).trim();
				String initialValue = rs.getString(2).trim();
				String description = rs.getString(3).trim();
				System.out.println("The variable " + dtName + " already exists!");
				System.out.println("Type = " + type);
				System.out.println("Value = " + initialValue);
				System.out.println("Description = " + description);
				System.out.println("New variable " + dtName + " NOT created!");
				System.out.println();
				rs.close();
				st.close();
				// An existing variable is accepted only if its type is DataTranslator and its
				// initial value is the text null.
				if (!type.equals("DataTranslator") || !initialValue.equals("null")) {
					return false;
				}
			} else {
				rs.close();
				st.close();
				System.out.println("Creating new variable " + dtName);
				System.out.println();
				st = con.createStatement();
				sqlStatement =
					"SELECT ID_V FROM"
						+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VARIABLES")
						+ "WHERE Version_ID = "
						+ versionID;
				rs = st.executeQuery(sqlStatement);
				int highest = 0, i;
				while (rs.next()) {
					/*
					 * ID_V has the format VIDxxx, where xxx is a
					 * sequential number
					 */
					i = Integer.parseInt(rs.getString(1).trim().substring(3));
					if (i > highest) {
						highest = i;
					}
				}
				String variableID = "VID" + ++highest;
				sqlStatement =
					"INSERT INTO"
						+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_VARIABLES")
						+ "(Version_ID,ID_V,NAME,INITIALVALUE,TYPE,DESCRIPTION) "
						+ "VALUES ("
						+ versionID
						+ ","
						+ "'"
						+ variableID
						+ "',"
						+ "?,"
						+ "'null',"
						+ "'DataTranslator',"
						+ "'DataTranslator reference, used in the whole map')";
				ps = con.prepareStatement(sqlStatement);
				ps.setString(1, dtName);
				st = ps;
				if (ps.executeUpdate() == 1) {
					/* Row inserted - do nothing. */
				} else {
					System.out.println("Error inserting into the table MAP_VARIABLES!");
					System.out.println("SQL statement:" + sqlStatement + "'");
					System.out.println(sqlStatement);
					System.out.println();
					st.close();
					return false;
				}
				st.close();
			}
			in = new BufferedReader(new FileReader(logFileName));
			// The one-element array carries the same buffer across searchLogFile calls, so text
			// read past one marker stays available to the next search.
			StringBuffer[] sb = new StringBuffer[] { new StringBuffer(1024)};
			while (true) {
				// A missing NAME marker means the log is exhausted, which is the normal way out of
				// the loop.
				int i = searchLogFile(in, sb, "### NAME ", false);
				if (i < 0) {
					break;
				}
				// With keepPrev true the buffer still begins with the value, so the text before
				// the next "\r\n" is the name.
				i = searchLogFile(in, sb, "\r\n", true);
				if (i < 0) {
					return false;
				}
				String name = sb[0].substring(0, i).trim();
				i = searchLogFile(in, sb, "### ID ", false);
				if (i < 0) {
					return false;
				}
				i = searchLogFile(in, sb, "\r\n", true);
				if (i < 0) {
					return false;
				}
				String idFunc = sb[0].substring(0, i).trim();
				// Everything before NEW_CODE, including the old code and the conversion messages,
				// is discarded. The END search then returns the code between the markers, with any
				// edits the user made.
				i = searchLogFile(in, sb, "\r\n### NEW_CODE\r\n", false);
				if (i < 0) {
					return false;
				}
				i = searchLogFile(in, sb, "\r\n### END */*/\r\n", true);
				if (i < 0) {
					return false;
				}
				String code = sb[0].substring(0, i);
				System.out.println("Updating " + name + " (" + idFunc + ")");

				// Only the Java implementation row of this version and function is updated; single
				// quotes are doubled so the code fits in the SQL literal.
				sqlStatement =
					"UPDATE"
						+ ConnectionPoolWrapper.getCatalogSchemaTable("MAP_IMP")
						+ "SET CODE = '"
						+ fixApostrophes(code)
						+ "' "
						+ "WHERE Version_ID = "
						+ versionID
						+ " "
						+ "AND ID_F = '"
						+ fixApostrophes(idFunc)
						+ "' "
						+ "AND LANG = 'Java'";
				st = con.createStatement();
				if (st.executeUpdate(sqlStatement) == 1) {
					/* Row updated - do nothing. */
				} else {
					System.out.println("Error updating the table MAP_IMP!");
					System.out.println("SQL statement:" + sqlStatement + "'");
					System.out.println(sqlStatement);
					System.out.println();
					st.close();
					return false;
				}
				st.close();
				System.out.println();
			}
			in.close();
			con.close();
			System.out.println("Finished MEC database update");
			System.out.println();
		} catch (SQLException e) {
			System.err.println("DataTranslatorMapFix Fatal Error 07: Failed to connect to or to update the MEC database");
			if (sqlStatement != null) {
				System.err.println("\tSQL statement: '" + sqlStatement + "'");
			}
			e.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			System.err.println("DataTranslatorMapFix Fatal Error 08: Failed to read log file " + logFileName);
			e.printStackTrace();
			System.exit(1);
		} finally {
			// Also when returning early
			try {
				// Closes the reader and the connection on early returns too; errors while closing
				// are ignored.
				if (in != null)
					in.close();
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Searches for marker, reading 1024 characters at a time, and returns -1 when the file ends
	 * without a match. With keepPrev false it drops everything up to and including the marker and
	 * returns 0. With keepPrev true it keeps the buffer and returns the marker's index.
	 */
	private int searchLogFile(BufferedReader in, StringBuffer sb[], String marker, boolean keepPrev) throws IOException {
		int i = -1;
		while (i == -1) {
			i = sb[0].indexOf(marker);
			if (i != -1) {
				continue;
			}
			char cbuf[] = new char[1024];
			int l;
			l = in.read(cbuf);
			if (l == -1) {
				break;
			}
			if (!keepPrev && sb[0].length() > 0) {
				// Before more text is appended, only the last marker length minus one characters
				// are kept, so a marker split across two reads is still found; for "### NAME "
				// those are the last 8.
				int j = sb[0].length() - (marker.length() - 1);
				if (j > 0) {
					sb[0].delete(0, j);
				}
			}
			sb[0].append(cbuf, 0, l);
		}
		if (i != -1 && !keepPrev) {
			sb[0].delete(0, i + marker.length());
			i = 0;
		}
		return i;
	}

	private String fixApostrophes(String str) {
		StringBuffer sb = new StringBuffer(str);
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '\'') {
				// Skipping the inserted quote keeps it from being doubled again, so "it's" becomes
				// "it''s".
				sb.insert(i, '\'');
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * With a wrong argument count, usage help is printed and nothing else happens.
	 */
	public static void main(String[] args) {
		if (args.length != 1 && args.length != 2) {
			System.out.println();
			System.out.println("Wrong number of arguments!");
			System.out.println();
			System.out.println("One or two arguments are required:");
			System.out.println("* The first argument is the map name. This is argument is mandatory.");
			System.out.println("* The second argument is the name of the DataTranslator variable used");
			System.out.println("  in the whole map. This argument is optional.");
			System.out.println("  If not given the name will be set to \"dt\".");
			System.out.println();
		} else {
			// Without a second argument, the map-wide variable is named dt.
			String mapName = args[0], dtName = args.length == 1 ? "dt" : args[1];
			DataTranslatorMapFix dtmf = new DataTranslatorMapFix();
			dtmf.run(mapName, dtName);
		}
	}
}
