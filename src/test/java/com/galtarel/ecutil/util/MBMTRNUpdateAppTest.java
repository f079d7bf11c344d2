/*
 * Runs MBMTRNUpdateApp on sample maps loaded into the MEC database, with an H2 database standing
 * in for M3, whose URL goes into the settings that MeCProperties answers. The first test checks
 * the printed dialogue, the output and log files, the saved list of updated API references and the
 * resulting MBMTRN records. The second runs two maps and checks that the MEC database has as many
 * sessions afterwards as before.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtarel.ecutil.server.MeCProperties;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;

class MBMTRNUpdateAppTest {

	// The M3 stand-in of this test only: -noCumulative changes all of its records.
	private static final String M3_URL = "jdbc:h2:./target/mbmtrnupdate-m3;INIT=RUNSCRIPT FROM 'classpath:m3-schema.sql'";

	@Test
	void updatesTheMapsTranslationsInTheAnsweredAPIReference() throws Exception {
		Properties settings = MeCProperties.getMeCProperties();
		settings.setProperty("M3StandIn.Database.URL", M3_URL);
		// Both scripts run before the app, so the maps and the M3 translation records start the
		// same on every run; the INIT part of M3_URL runs m3-schema.sql first on each connection.
		script(settings.getProperty("Database.ConnectionPool.URL"), "mbmtrnupdate/mec-maps.sql");
		script(M3_URL, "mbmtrnupdate/m3-translations.sql");
		Path saved = Paths.get("MBMTRNUpdate.properties");
		Path output = Paths.get("MBMTRNUpdate.txt");
		Path log = Paths.get("MBMTRNUpdateLog.txt");
		// Properties.load on a stream reads ISO-8859-1, and the escaped \t stands for a tab that
		// ends the reference QAI9LOCAL.
		Files.write(saved, "UpdatedAPIReferences=QAI9LOCAL\\t\n".getBytes(StandardCharsets.ISO_8859_1));
		try {
			// "?" is not one of U, S or X, so the app asks again, after which U is answered and X
			// ends it.
			String printed = Console.run("?\nU\nX\n", () -> MBMTRNUpdateApp.main(
					new String[] { "-noOutput", "-log", "-ask", "-noCumulative", "MBMTRN_I9_ORDERS" }));
			assertTrue(printed.contains("API Reference = QAI9LOCAL, previously updated\n"), printed);
			assertTrue(printed.contains("Please answer U, S or X!\nUpdate, Skip or eXit (U/S/X) : 59UUID\n"), printed);
			assertTrue(new String(Files.readAllBytes(output)).contains("\tsupplierAndUnit   OI\n"));
			String written = new String(Files.readAllBytes(log));
			// The log must hold these three lines in this order, the QTY line with "-" for both
			// qualifier fields.
			assertTrue(written.contains("\nEDIFACT D96A I9ORDERS I g002/NAD e01_3039 e01_3035 BY OCUSMA CUNO\n"
					+ "EDIFACT D96A I9ORDERS O g002/NAD e01_3039 e01_3035 SU CIDMAS SUNO\n"
					+ "EDIFACT D96A I9ORDERS I g028/QTY e03_6411 - - MITMAS UNMS\n"), written);
			Properties after = new Properties();
			try (InputStream in = Files.newInputStream(saved)) {
				after.load(in);
			}
			// The reference stays in the saved list, still ending with its tab.
			assertEquals("QAI9LOCAL\t", after.getProperty("UpdatedAPIReferences"));
			// used: status 10 stays, 20 stays and gets the map's field; unused: 10 deleted, 20 to 90; new: added
			assertEquals("9001 BY OCUSMA CUNO 10\n9002 SU CIDMAS SUNO 20\n9004 DP OCUSMA CUNO 90\n9005  MITMAS UNMS 10\n", records());
		} finally {
			Files.deleteIfExists(saved);
			Files.deleteIfExists(output);
			Files.deleteIfExists(log);
		}
	}

	@Test
	void closesTheConnectionsItOpensForEachMap() throws Exception {
		String url = MeCProperties.getMeCProperties().getProperty("Database.ConnectionPool.URL");
		script(url, "mbmtrnupdate/mec-maps.sql");
		// Each of the two -noUpdate runs must print Finished!, and the session count taken
		// afterwards has to match the one taken before them.
		int before = sessions(url);
		for (String map : new String[] { "MBMTRN_I9_ORDERS", "MBMTRN_I9_DESADV" }) {
			String printed = Console.run("", () -> MBMTRNUpdateApp.main(new String[] { "-noUpdate", map }));
			assertTrue(printed.contains("Finished!"), printed);
		}
		assertEquals(before, sessions(url)); // global variables of ORDERS, global constants of both maps
	}

	/**
	 * Counting goes through a connection of its own, which is included in the count both times and
	 * so cancels out.
	 */
	private static int sessions(String url) throws Exception {
		try (Connection con = DriverManager.getConnection(url, "sa", "")) {
			ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Lists MBMTRN ordered by TRIDTR, one record per line with five fields joined by single
	 * spaces; an empty field shows as two spaces, as in record 9005.
	 */
	private static String records() throws Exception {
		StringBuilder records = new StringBuilder();
		try (Connection con = DriverManager.getConnection(M3_URL, "sa", "")) {
			ResultSet rs = con.createStatement().executeQuery("SELECT TRIDTR, TRMBMC, TRFILE, TRFLDI, TRSTAT FROM MBMTRN ORDER BY TRIDTR");
			while (rs.next()) {
				records.append(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getString(5) + "\n");
			}
		}
		return records.toString();
	}

	/**
	 * Runs an SQL resource from the test class path on the given database; the reader is closed
	 * together with the connection.
	 */
	private static void script(String url, String script) throws Exception {
		try (Connection con = DriverManager.getConnection(url, "sa", "");
				Reader in = new InputStreamReader(MBMTRNUpdateAppTest.class.getClassLoader().getResourceAsStream(script), StandardCharsets.UTF_8)) {
			RunScript.execute(con, in);
		}
	}
}
