/*
 * Reads one mapping version from the database and prints it to standard output as a readable
 * step-by-step trace. parse opens a connection and calls the private loaders, which fill
 * Hashtables keyed by database IDs, plus ordered arrays for variables, constants and sequence
 * steps. Every loader must finish before the print loop, because that loop looks up functions,
 * links and their endpoints in these tables. loadLinks splits links by their two-letter TYPE into
 * lookup tables by source or target. Link sequence numbers are 1-based indexes into the ordered
 * step array.
 */
package com.galtarel.ecutil.mapper;

import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MapParser {

	/**
	 * Variables keyed by trimmed ID_V; varArr holds the same objects in NAME order for printing.
	 */
	private Hashtable var = new Hashtable();
	private MapVariable[] varArr;

	/**
	 * Constants keyed by trimmed ID_C; consArr holds the same objects in NAME order.
	 */
	private Hashtable cons = new Hashtable();
	private MapConstant[] consArr;

	/**
	 * Steps in SEQ order; entry i is printed as step i+1, and link SEQ_IN/SEQ_OUT values are
	 * resolved as index+1 into this array.
	 */
	private MapSeq[] seq;

	private Hashtable func = new Hashtable();

	private Hashtable loop = new Hashtable();
	
	// Links
	private Hashtable getVal = new Hashtable();
	/**
	 * getVal keeps, per ID_OUT of a link whose TYPE ends in 'P', only the last such link read;
	 * setVal keeps, per ID_IN of a link whose TYPE starts with 'P', the newest link with older
	 * ones chained through next.
	 */
	private Hashtable setVal = new Hashtable();
	/**
	 * Links whose TYPE ends in 'L', keyed by ID_OUT, which parse matches against a loop-begin
	 * step's ID_S.
	 */
	private Hashtable ctrlLoop = new Hashtable();
	/**
	 * Links whose TYPE starts with 'L', keyed by ID_IN; a later row with the same key replaces the
	 * earlier one.
	 */
	private Hashtable loopCtrl = new Hashtable();

	/**
	 * XML elements keyed by ID_M, used to name the 'M' endpoints of links.
	 */
	private Hashtable mdoc = new Hashtable();
	
	protected ContentHandler fContentHandler;

	/**
	 * Loads every table for versionID, then prints variables, constants and the step trace; a
	 * missing properties file or any SQLException ends the JVM with status 1 instead of throwing.
	 */
	public void parse(int versionID) throws MecException {
		// Load ec.properties
		Properties properties = MeCProperties.getMeCProperties();
		if (properties == null) {
			System.err.println("Failed to locate ec.properties");
			System.exit(1);
		}
		
		ConnectionPoolWrapper.init(properties);
		
		try {
			Connection con = ConnectionPoolWrapper.getNoPoolConnection();

			// None of the loaders reads another loader's table, so their order among themselves is
			// free; all must finish before the print loops below.
			loadVariables(con, versionID);
			loadConstants(con, versionID);
			loadSequence(con, versionID);
			loadLoops(con, versionID);
			loadFunctions(con, versionID);
			loadLinks(con, versionID);
			loadMDOC(con, versionID);

			for (int i = 0; i < varArr.length; i++) {
				// The header is printed inside the loop, so an empty table prints only the blank
				// line.
				if (i == 0)
					System.out.println("Variables:");
				System.out.println("> " + varArr[i]);
			}
			System.out.println();

			for (int i = 0; i < consArr.length; i++) {
				if (i == 0)
					System.out.println("Constants:");
				System.out.println("> " + consArr[i]);
			}
			System.out.println();

			// A function step whose ID_S has no MAP_FUNC row prints nothing but the trailing blank
			// line.
			for (int i = 0; i < seq.length; i++) {
				if (seq[i].isFunction()) {
					MapFunction f = (MapFunction) func.get(seq[i].id_s);

					if (f != null) {
						System.out.println("> " + (i + 1) + " function start " + seq[i].id_s);

						if (f.inputParam != null) {
							System.out.println("> Input parameters:");
							for (int j = 0; j < f.inputParam.length; j++) {
								System.out.println("\t Name = " + f.inputParam[j].name 
									+ " Type = " + f.inputParam[j].type
									+ " Description = \"" + f.inputParam[j].description + "\"");
							}
						}
						if (f.outputParam != null) {
							System.out.println("> Output parameters:");
							for (int j = 0; j < f.outputParam.length; j++) {
								System.out.println("\t Name = " + f.outputParam[j].name 
									+ " Type = " + f.outputParam[j].type
									+ " Description = \"" + f.outputParam[j].description + "\"");
							}
						}

						// Each input parameter has at most one getVal link, whose first TYPE
						// letter names the source: V variable, K or C constant, P output of an
						// earlier step, M input XML element; other letters or an unknown source ID
						// print nothing.
						if (f.inputParam != null) {
							for (int j = 0; j < f.inputParam.length; j++) {
								MapLink l = (MapLink) getVal.get(f.inputParam[j].id);

								if (l != null) {
									switch (l.type.charAt(0)) {
										case 'V' : {
											MapVariable v = (MapVariable) var.get(l.id_in);

											if (v != null) {
												System.out.println("> Assign variable " + v.name + " (" + l.id_in + ")" 
													+ " to input parameter " + f.inputParam[j].name + " (" + l.id_out + ")");
											}

											break;
										}
										case 'K' :
										case 'C' : {
											MapConstant c = (MapConstant) cons.get(l.id_in);

											if (c != null) {
												System.out.println("> Assign constant " + c.name + " (" + l.id_in + ")" 
													+ " to input parameter " + f.inputParam[j].name + " (" + l.id_out + ")");
											}

											break;
										}
										case 'P' : {
											// SEQ_IN is the 1-based step number of the producing
											// function, so SEQ_IN 3 reads seq[2]; that function's
											// output parameters are then scanned for ID_IN.
											MapFunction ff = (MapFunction) func.get(seq[l.seq_in - 1].id_s);
											
											int k;
											for (k = 0; k < ff.outputParam.length; k++) {
												if (ff.outputParam[k].id.equals(l.id_in)) {
													break;
												}
											}
											
											// k equal to the length means no output parameter
											// matched, so nothing is printed.
											if (k < ff.outputParam.length) {
												MapParameter fp = ff.outputParam[k];
												// API calls are named as program/transaction, other
												// functions by their name.
												String name = ff.isMvxAPICall() ? ff.miProgram + "/" + ff.miTransaction : ff.name;
												System.out.println("> Assign output parameter " + name + "." + fp.name + " (" + l.id_in + ")" 
													+ " to input parameter " + f.inputParam[j].name + " (" + l.id_out + ")");
											}

											break;
										}
										case 'M' : {
											MapMDOC m = (MapMDOC) mdoc.get(l.id_in);

											if (m != null) {
												System.out.println("> Assign input XML element " + m.path + " (" + l.id_in + ")" 
													+ " to input parameter " + f.inputParam[j].name + " (" + l.id_out + ")");
											}

											break;
										}
									}
								}
							}
						}

						if (f.isMvxAPICall()) {
							System.out.println("> " + (i + 1) + " Movex API call : " + f);
						} else {
							System.out.println("> " + (i + 1) + " Java code : " + f);
						}

						// The second TYPE letter of each chained link names the target: V
						// variable, P input parameter of step SEQ_OUT, M output XML element.
						if (f.outputParam != null) {
							for (int j = 0; j < f.outputParam.length; j++) {
								// All links of the output parameter, chained by next
								for (MapLink l = (MapLink) setVal.get(f.outputParam[j].id); l != null; l = l.next) {
									switch (l.type.charAt(1)) {
										case 'V' : {
											MapVariable v = (MapVariable) var.get(l.id_out);

											if (v != null) {
												System.out.println("> Assign output parameter " + f.outputParam[j].name + " (" + l.id_in + ")" 
													+ " to variable " + v.name + " (" + l.id_out + ")");
											}

											break;
										}
										case 'P' : {
											// SEQ_OUT 5 reads seq[4], the consuming step, whose
											// input parameters are scanned for ID_OUT.
											MapFunction tf = (MapFunction) func.get(seq[l.seq_out - 1].id_s);
											
											int k;
											for (k = 0; k < tf.inputParam.length; k++) {
												if (tf.inputParam[k].id.equals(l.id_out)) {
													break;
												}
											}
											
											if (k < tf.inputParam.length) {
												MapParameter tp = tf.inputParam[k];
												String name = tf.isMvxAPICall() ? tf.miProgram + "/" + tf.miTransaction : tf.name;
												System.out.println("> Assign output parameter " + f.outputParam[j].name + " (" + l.id_in + ")" 
													+ " to input parameter " + name + "." + tp.name + " (" + l.id_out + ")");
											}

											break;
										}
										case 'M' : {
											MapMDOC m = (MapMDOC) mdoc.get(l.id_out);

											if (m != null) {
												System.out.println("> Assign output parameter " + f.outputParam[j].name + " (" + l.id_in + ")" 
													  + " to output XML element " + m.path + " (" + l.id_out + ")");
											}

											break;
										}
									}
								}
							}
						}

						System.out.println("> " + (i + 1) + " function end " + seq[i].id_s);
					}
				} else if (seq[i].isLoopBegin()) {
					// The begin line prints the loop's whole toString, the end line below only its
					// name.
					MapLoop l = (MapLoop) loop.get(seq[i].id_s);
					System.out.println("> " + (i + 1) + " Loop begin " + seq[i].id_s + " : " + l);

					// The controlling link's first TYPE letter gives its source: F a function by
					// ID_IN, M an input XML element; other letters print nothing.
					MapLink cl = (MapLink) ctrlLoop.get(seq[i].id_s);

					if (cl != null) {
						switch (cl.type.charAt(0)) {
							case 'F' : {
								MapFunction f = (MapFunction) func.get(cl.id_in);

								if (f != null) {
									String name = f.isMvxAPICall() ? f.miProgram + "/" + f.miTransaction : f.name;
									System.out.println("> The function " + name + " (" + cl.id_in + ") controls this loop");
								}

								break;
							}
							case 'M' : {
								MapMDOC m = (MapMDOC) mdoc.get(cl.id_in);

								if (m != null) {
									System.out.println("> The input XML element " + m.path + " (" + cl.id_in + ") controls this loop");
								}
							}
						}
					}
				} else if (seq[i].isLoopEnd()) {
					MapLoop l = (MapLoop) loop.get(seq[i].id_s);
					System.out.println("> " + (i + 1) + " Loop end " + seq[i].id_s + " : " + l.name);
				} else {
					// Also reached by the "?" that MapSeq substitutes for an empty TYPE.
					System.out.println("> " + (i + 1) +  " UNKNOWN TYPE: \"" + seq[i].type + "\"! " + seq[i].id_s);
				}

				System.out.println();
			}

			con.close();
		} catch (SQLException e) {
			System.err.println("Failed reading the MEC database");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Every selected column must be non-null, because each value is trimmed.
	 */
	private void loadVariables(Connection con, int versionID) throws SQLException {
		Statement st = con.createStatement();
		String query = "SELECT ID_V,NAME,INITIALVALUE,TYPE,DESCRIPTION FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_VARIABLES")
				+ "WHERE Version_ID = " + versionID + " ORDER BY NAME";
		ResultSet rs = st.executeQuery(query);

		ArrayList al = new ArrayList();

		while (rs.next()) {
			// Columns go in out of select order to match the MapVariable constructor: NAME(2),
			// TYPE(4), INITIALVALUE(3), DESCRIPTION(5).
			MapVariable v = new MapVariable(rs.getString(2).trim(), rs.getString(4).trim(), rs.getString(3).trim(), rs.getString(5).trim());
			var.put(new String(rs.getString(1).trim()), v);
			al.add(v);
		}

		rs.close();
		st.close();

		// toArray with a zero-length array returns a typed array of the list's size, so no rows
		// give an empty array rather than null, which the print loops rely on.
		this.varArr = (MapVariable[]) al.toArray(new MapVariable[0]);
	}

	/**
	 * Same pattern as loadVariables for MAP_CONSTANTS, with the same column reordering.
	 */
	private void loadConstants(Connection con, int versionID) throws SQLException {
		Statement st = con.createStatement();
		String query = "SELECT ID_C,NAME,VALUE,TYPE,DESCRIPTION FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_CONSTANTS")
				+ "WHERE Version_ID = " + versionID + " ORDER BY NAME";
		ResultSet rs = st.executeQuery(query);

		ArrayList al = new ArrayList();

		while (rs.next()) {
			MapConstant c = new MapConstant(rs.getString(2).trim(), rs.getString(4).trim(), rs.getString(3).trim(), rs.getString(5).trim());
			cons.put(new String(rs.getString(1).trim()), c);
			al.add(c);
		}

		rs.close();
		st.close();

		this.consArr = (MapConstant[]) al.toArray(new MapConstant[0]);
	}

	/**
	 * parse prints and resolves links by array position, not the SEQ value, so the two agree only
	 * when SEQ runs 1, 2, 3 without gaps.
	 */
	private void loadSequence(Connection con, int versionID) throws SQLException {
		Statement st = con.createStatement();
		String query = "SELECT ID_S,SEQ,TYPE FROM"
				+ ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_SEQ")
				+ "WHERE Version_ID = " + versionID + " "
				+ "ORDER BY SEQ";
		ResultSet rs = st.executeQuery(query);

		ArrayList al = new ArrayList();
		while (rs.next()) {
			al.add(new MapSeq(rs.getString(1).trim(), rs.getInt(2), rs.getString(3).trim()));
		}
		rs.close();
		st.close();

		this.seq = (MapSeq[]) al.toArray(new MapSeq[0]);
	}

	/**
	 * Builds func in three passes over one Statement: headers from MAP_FUNC, then language and
	 * code from MAP_IMP, then parameters from MAP_PARAM. Rows of the later tables whose ID_F has
	 * no header are dropped, and a repeated MAP_IMP row overwrites the earlier one.
	 */
	private void loadFunctions(Connection con, int versionID) throws SQLException {
		Statement st = con.createStatement();
		String query = "SELECT ID_F,TYPE,NAME,DESCRIPTION,PATH FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_FUNC")
				+ "WHERE Version_ID = " + versionID;
		ResultSet rs = st.executeQuery(query);

		while (rs.next()) {
			func.put(new String(rs.getString(1).trim()), 
					new MapFunction(rs.getString(3).trim(), rs.getString(2).trim(), rs.getString(4).trim(), rs.getString(5).trim()));
		}
		
		rs.close();
		
		query = "SELECT ID_F,LANG,CODE FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_IMP") + "WHERE Version_ID = " + versionID;
		rs = st.executeQuery(query);

		while (rs.next()) {
			String id_f = rs.getString(1).trim();
			MapFunction f = (MapFunction) func.get(id_f);
			
			if (f != null) {
				f.language = rs.getString(2).trim();
				f.code = rs.getString(3).trim();
			}
		}

		rs.close();
		
		query = "SELECT ID_F,ID_P,TYPE,DESCRIPTION,POSITION,NAME,DATATYPE FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_PARAM")
				+ "WHERE Version_ID = " + versionID + " ORDER BY ID_F, TYPE, POSITION";
		rs = st.executeQuery(query);

		String id_f_old = "";
		String type_old = "";
		ArrayList al = null;
		while (rs.next()) {
			String id_f = rs.getString(1).trim();
			String type = rs.getString(3).trim();
			
			if (!id_f.equals(id_f_old) || !type.equals(type_old)) {
				// The empty start value means no group is open yet, so the first row flushes
				// nothing.
				if (!id_f_old.equals("")) {
					MapFunction f = (MapFunction) func.get(id_f_old);
					
					if (f != null) {
						if (type_old.equals("I")) {
							f.inputParam = (MapParameter[]) al.toArray(new MapParameter[0]);
						}
						else if (type_old.equals("O")) {
							f.outputParam = (MapParameter[]) al.toArray(new MapParameter[0]);
						}
					}
				}

				al = new ArrayList();
				id_f_old = id_f;
				type_old = type;
			}
			
			// MapParameter gets ID_P, NAME, DATATYPE, DESCRIPTION; POSITION only orders the rows.
			al.add(new MapParameter(rs.getString(2).trim(), rs.getString(6).trim(), rs.getString(7).trim(), rs.getString(4).trim()));
		}
		
		// The last group never meets a key change, so it is flushed here; with no rows id_f_old
		// stays empty and nothing is set.
		if (!id_f_old.equals("")) {
			MapFunction f = (MapFunction) func.get(id_f_old);

			if (f != null) {
				if (type_old.equals("I")) {
					f.inputParam = (MapParameter[]) al.toArray(new MapParameter[0]);
				}
				else if (type_old.equals("O")) {
					f.outputParam = (MapParameter[]) al.toArray(new MapParameter[0]);
				}
			}
		}

		rs.close();
		st.close();
	}

	/**
	 * Fills loop by ID_L; MapLoop takes NAME, CONDITION, DESCRIPTION in that order.
	 */
	private void loadLoops(Connection con, int versionID) throws SQLException {
		Statement st = con.createStatement();
		String query = "SELECT ID_L,CONDITION,DESCRIPTION,NAME FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LOOPS")
				+ "WHERE Version_ID = " + versionID;
		ResultSet rs = st.executeQuery(query);

		while (rs.next()) {
			loop.put(new String(rs.getString(1).trim()), new MapLoop(rs.getString(4).trim(), rs.getString(2).trim(), rs
					.getString(3).trim()));
		}

		rs.close();
		st.close();
	}

	/**
	 * Indexes each MAP_LINK row by its TYPE, first letter for the source kind and second for the
	 * target kind; rows whose TYPE is not two letters are read but kept nowhere. One row can enter
	 * two tables, e.g. PP goes into setVal under ID_IN and getVal under ID_OUT.
	 */
	private void loadLinks(Connection con, int versionID) throws SQLException {
		Statement st = con.createStatement();
		String query = "SELECT ID_IN,ID_OUT,SEQ_IN,TYPE,SEQ_OUT FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_LINK")
				+ "WHERE Version_ID = " + versionID;
		ResultSet rs = st.executeQuery(query);

		while (rs.next()) {
			MapLink l = new MapLink(rs.getString(1).trim(), rs.getString(2).trim(), rs.getInt(3), rs.getString(4).trim(), rs.getInt(5));

			if (l.type.length() == 2) {
				if (l.type.charAt(0) == 'P') {
					// Hashtable.put returns the value it replaces, so each new link points at the
					// previous one for the same ID_IN and the table holds a chain of all of them,
					// newest first.
					l.next = (MapLink) setVal.put(l.id_in, l);
				} else if (l.type.charAt(0) == 'L') {
					loopCtrl.put(l.id_in, l);
				}
	
				if (l.type.charAt(1) == 'P') {
					// Only one link per target is kept; a later row with the same ID_OUT replaces
					// it.
					getVal.put(l.id_out, l);
				} else if (l.type.charAt(1) == 'L') {
					ctrlLoop.put(l.id_out, l);
				}
			}
		}

		rs.close();
		st.close();
	}

	/**
	 * Fills mdoc by ID_M with PATH and TYPE.
	 */
	private void loadMDOC(Connection con, int versionID) throws SQLException {
		Statement st = con.createStatement();
		String query = "SELECT ID_M,PATH,TYPE FROM" + ConnectionPoolWrapper.getCatalogSchemaTableAS("MAP_MDOC") + "WHERE Version_ID = " + versionID;
		ResultSet rs = st.executeQuery(query);
		
		while (rs.next()) {
			mdoc.put(rs.getString(1).trim(), new MapMDOC(rs.getString(2).trim(), rs.getString(3).trim()));
		}

		rs.close();
		st.close();
	}

	public void setContentHandler(ContentHandler contenthandler) {
		if (contenthandler == null)
			throw new NullPointerException();
		fContentHandler = contenthandler;
	}

	/**
	 * One sequence step; its type decides which branch of the print loop handles it.
	 */
	private class MapSeq {
		String id_s;
		int seq;
		String type;

		private MapSeq(String id_s, int seq, String type) {
			this.id_s = id_s;
			this.seq = seq;
			// An empty type becomes "?" so charAt(0) in isFunction cannot fail on it.
			this.type = (type != null && type.length() > 0) ? type : "?";
		}

		private boolean isFunction() {
			// Any type starting with 'F' counts as a function, while loop markers must equal LB or
			// LE exactly.
			return (this.type.charAt(0) == 'F');
		}

		private boolean isLoopBegin() {
			return this.type.equals("LB");
		}

		private boolean isLoopEnd() {
			return this.type.equals("LE");
		}

		public String toString() {
			return "ID_S=\"" + id_s + "\" SEQ = " + seq + " TYPE = \"" + type + "\""; //$NON-NLS-1$
		}
	}

	private class MapLoop {

		String name;
		String condition;
		String description;

		private MapLoop(String name, String condition, String description) {
			this.name = name;
			this.condition = condition;
			this.description = description;
		}

		public String toString() {
			return "Name = \"" + this.name + " Condition = " + this.condition + " Description = \"" + this.description + "\"";
		}
	}

	/**
	 * One MAP_LINK row; seq_in and seq_out are 1-based step numbers, read only for 'P' endpoints.
	 */
	private class MapLink {
		String id_in;
		String id_out;
		int seq_in;
		String type;
		int seq_out;
		MapLink next; // The link read before from the same function output parameter

		private MapLink(String id_in, String id_out, int seq_in, String type, int seq_out) {
			this.id_in = id_in;
			this.id_out = id_out;
			this.seq_in = seq_in;
			this.type = type;
			this.seq_out = seq_out;
		}

		public String toString() {
			return "ID_IN=\"" + id_in + "\" " + "ID_OUT=\"" + id_out + "\" " + "SEQ_IN = " + seq_in + " " + "TYPE = \"" + type + "\" " + "SEQ_OUT = " + seq_out;
		}
	}

	private class MapMDOC {

		String path;
		String type;

		private MapMDOC(String path, String type) {
			this.path = path;
			this.type = type;
		}

		public String toString() {
			return "PATH=\"" + path + "\"" + " TYPE = \"" + type + "\"";
		}
	}

	/**
	 * The version ID is the first argument; a missing or non-numeric argument throws before
	 * anything loads.
	 */
	public static void main(String[] args) throws NumberFormatException, MecException {
		MapParser mp = new MapParser();
		mp.parse(Integer.parseInt(args[0].trim()));
	}
}
