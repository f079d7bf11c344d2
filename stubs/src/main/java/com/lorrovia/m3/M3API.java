// Stand-in for M3 (the ERP) answering its MI API programs (host program, not available here).
// One object is one connection to an MI program (a library prefix "LIB/" is dropped); trans() answers a
// transaction record with fixed positions (the transaction name in 0-15), recv() the next record of a
// list. The translation records come from the H2 database of the setting M3StandIn.Database.URL
// (tables MBMTRN and MBMTRD of m3-schema.sql), the BE version from the setting M3StandIn.BEVersion;
// settings are those of MeCProperties (ec.properties in a map run, else ecUtilClient.properties).
// Answers: "OK" and the output fields; "REP" and the fields for each list record, then "OK"; "NOK",
// the error text at 15 and the message ID at 256.
// CRS881MI: SetLstMaxRec, LstTranslData, GetTranslData, GetMaxId, GetTranslation, AddTranslation,
// UpdTranslation, UpdAllStatuses, DelUnusedTrans; EVS001MI: GetBEVersion.
package com.lorrovia.m3;

import com.galtarel.ecutil.server.MeCProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Properties;

public class M3API {

	// the key of a translation (MBMTRN) and its positions in the CRS881MI records: 16, 26, ..., up to 173
	private static final String[] KEY = { "TRMSTD", "TRMVRS", "TRBMSG", "TRIBOB", "TRELMP", "TRELMD", "TRELMC", "TRMBMC" };
	private static final int[] POS = { 16, 26, 32, 52, 53, 83, 113, 143, 173 };
	private static final String KEY_WHERE = " TRMSTD = ? AND TRMVRS = ? AND TRBMSG = ? AND TRIBOB = ? AND TRELMP = ? AND TRELMD = ? AND TRELMC = ? AND TRMBMC = ?";

	private final String program;
	private int maxRecords = 0;
	private final Deque<String> list = new ArrayDeque<String>();

	public M3API(String program) {
		this.program = program.substring(program.lastIndexOf('/') + 1).trim();
	}

	public String trans(String record) {
		list.clear();
		record = put(new StringBuilder(record), 0, "", 337).toString(); // callers may trim the record
		String transaction = field(record, 0, 15);
		Properties settings = MeCProperties.getMeCProperties();
		if (program.equals("EVS001MI") && transaction.equals("GetBEVersion")) {
			String version = settings == null ? null : settings.getProperty("M3StandIn.BEVersion");
			return version == null ? nok("BE version not set (M3StandIn.BEVersion)", "") : put(ok(55), 15, version, 40).toString();
		}
		if (!program.equals("CRS881MI")) {
			return nok("Program " + program + " does not exist", "");
		}
		String url = settings == null ? null : settings.getProperty("M3StandIn.Database.URL");
		if (url == null) {
			return nok("M3 database not set (M3StandIn.Database.URL)", "");
		}
		try (Connection con = DriverManager.getConnection(url, "sa", "")) {
			switch (transaction) {
			case "SetLstMaxRec":
				maxRecords = Integer.parseInt(field(record, 15, 20));
				return ok(15).toString();
			case "LstTranslData":
				return listTranslData(con);
			case "GetTranslData":
				return getTranslData(con, record);
			case "GetMaxId":
				ResultSet rs = con.createStatement().executeQuery("SELECT MAX(TRIDTR) FROM MBMTRN");
				rs.next();
				return rs.getString(1) == null ? nok("No translations", "CR88105") : put(ok(22), 15, rs.getString(1), 7).toString();
			case "GetTranslation":
				PreparedStatement st = key(con, "SELECT TRIDTR, TRFILE, TRFLDI, TRSTAT FROM MBMTRN WHERE" + KEY_WHERE, record, 0);
				rs = st.executeQuery();
				if (!rs.next()) {
					return nok("Translation does not exist", "CR88102");
				}
				StringBuilder answer = put(put(put(ok(203).replace(15, 173, record.substring(15, 173)), 173, rs.getString(1), 8), 181, rs.getString(2), 10), 191, rs.getString(3), 10);
				return put(answer, 201, rs.getString(4), 2).toString();
			case "AddTranslation":
				st = key(con, "INSERT INTO MBMTRN (" + String.join(", ", KEY) + ", TRIDTR, TRFILE, TRFLDI) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", record, 0);
				st.setInt(9, Integer.parseInt(field(record, 173, 181)));
				st.setString(10, field(record, 181, 191));
				st.setString(11, field(record, 191, 201));
				st.executeUpdate();
				return ok(15).toString();
			case "UpdTranslation":
				st = key(con, "UPDATE MBMTRN SET TRFILE = ?, TRFLDI = ?, TRSTAT = ? WHERE" + KEY_WHERE, record, 3);
				st.setString(1, field(record, 173, 183));
				st.setString(2, field(record, 183, 193));
				st.setString(3, field(record, 193, 195));
				return st.executeUpdate() == 0 ? nok("Translation does not exist", "CR88102") : ok(15).toString();
			case "UpdAllStatuses":
				st = con.prepareStatement("UPDATE MBMTRN SET TRSTAT = ? WHERE TRSTAT = ?");
				st.setString(1, field(record, 17, 19));
				st.setString(2, field(record, 15, 17));
				return st.executeUpdate() == 0 ? nok("No translation has status " + field(record, 15, 17), "CR88106") : ok(15).toString();
			case "DelUnusedTrans":
				con.createStatement().executeUpdate("DELETE FROM MBMTRD WHERE TDIDTR IN (SELECT TRIDTR FROM MBMTRN WHERE TRSTAT = '05')");
				return con.createStatement().executeUpdate("DELETE FROM MBMTRN WHERE TRSTAT = '05'") == 0 ? nok("No unused translations", "CR88101") : ok(15).toString();
			default:
				return nok("Transaction " + transaction + " does not exist in " + program, "");
			}
		} catch (SQLException | NumberFormatException e) {
			return nok(e.getMessage(), "");
		}
	}

	public String recv() {
		return list.isEmpty() ? nok("No list transaction is running", "") : list.poll();
	}

	// One REP record per translated value (MBMTRN with MBMTRD), at most the SetLstMaxRec count (0: all), then OK.
	private String listTranslData(Connection con) throws SQLException {
		PreparedStatement st = con.prepareStatement("SELECT " + String.join(", ", KEY)
				+ ", TDCONO, TDDIVI, TRIDTR, TRFILE, TRFLDI, TRSTAT, TDEXTP, TDMVXD, TDMBMD FROM MBMTRN JOIN MBMTRD ON TDIDTR = TRIDTR ORDER BY TRIDTR, TDCONO, TDDIVI, TDEXTP");
		st.setMaxRows(maxRecords);
		ResultSet rs = st.executeQuery();
		int[] pos = { 173, 176, 179, 187, 197, 207, 227, 267, 297, 337 };
		while (rs.next()) {
			StringBuilder rep = new StringBuilder("REP");
			for (int i = 0; i < KEY.length; i++) {
				put(rep, POS[i], rs.getString(i + 1), POS[i + 1] - POS[i]);
			}
			for (int i = 0; i < pos.length - 1; i++) {
				put(rep, pos[i], rs.getString(KEY.length + i + 1), pos[i + 1] - pos[i]);
			}
			list.add(rep.toString());
		}
		list.add(ok(15).toString());
		return list.poll();
	}

	// The other value of a translation; the partner's own value first, else the one for any partner (blank).
	private String getTranslData(Connection con, String record) throws SQLException {
		boolean inbound = field(record, 52, 53).equals("I");
		String cono = field(record, 173, 176);
		String divi = field(record, 176, 179);
		PreparedStatement st = key(con, "SELECT TDMVXD, TDMBMD FROM MBMTRN JOIN MBMTRD ON TDIDTR = TRIDTR WHERE" + KEY_WHERE
				+ " AND " + (inbound ? "TDMBMD" : "TDMVXD") + " = ? AND TDEXTP IN (?, '')"
				+ (cono.isEmpty() ? "" : " AND TDCONO = " + Integer.parseInt(cono))
				+ (divi.isEmpty() ? "" : " AND TDDIVI = ?") + " ORDER BY TDEXTP DESC", record, 0);
		st.setString(9, inbound ? field(record, 283, 323) : field(record, 253, 283));
		st.setString(10, field(record, 213, 253));
		if (!divi.isEmpty()) {
			st.setString(11, divi);
		}
		ResultSet rs = st.executeQuery();
		if (!rs.next()) {
			return nok("Translation does not exist", "CR88102");
		}
		return put(put(ok(85), 15, rs.getString(1), 30), 45, rs.getString(2), 40).toString();
	}

	// A statement with the key fields of the record as parameters offset+1 .. offset+8.
	private static PreparedStatement key(Connection con, String sql, String record, int offset) throws SQLException {
		PreparedStatement st = con.prepareStatement(sql);
		for (int i = 0; i < KEY.length; i++) {
			st.setString(offset + i + 1, field(record, POS[i], POS[i + 1]));
		}
		return st;
	}

	// The field at from..to of a record, without trailing blanks.
	private static String field(String record, int from, int to) {
		return record.substring(from, to).replaceAll("\\s+$", "");
	}

	private static StringBuilder put(StringBuilder record, int pos, String value, int length) {
		value = value == null ? "" : value.length() > length ? value.substring(0, length) : value;
		while (record.length() < pos + length) {
			record.append(' ');
		}
		return record.replace(pos, pos + value.length(), value);
	}

	private static StringBuilder ok(int length) {
		return put(new StringBuilder("OK"), 2, "", length - 2);
	}

	private static String nok(String text, String messageId) {
		return put(put(new StringBuilder("NOK"), 15, text, 241), 256, messageId, 7).toString();
	}
}
