/*
 * Tests the database-backed translator, whose rows live in application contexts keyed by logical
 * ID and tenant. It covers a map run with a dump file, reloading changed rows, keeping the loaded
 * rows when a reload fails, and refusing bad constructor input. The mec helper resets the rows
 * before every test and runs any extra SQL.
 */
package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtarel.ecutil.util.DataTranslatorException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.h2.tools.RunScript;
import maps.MapRun;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MECDataTranslatorTest {

	/**
	 * The two logical IDs give two separate application contexts within the same tenant.
	 */
	private static final String L1 = "lid://infor.m3.i10a", L2 = "lid://infor.m3.i10b";

	/** Loads the test rows (mecdatatranslator/mec-translations.sql), then runs the statements given. */
	private static void mec(String... sql) throws Exception {
		// The database URL is read from ecUtilClient.properties in the working directory on every
		// call.
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream("ecUtilClient.properties")) {
			settings.load(in);
		}
		try (Connection con = DriverManager.getConnection(settings.getProperty("Database.ConnectionPool.URL"), "sa", "");
				InputStreamReader script = new InputStreamReader(MECDataTranslatorTest.class.getClassLoader()
						.getResourceAsStream("mecdatatranslator/mec-translations.sql"), StandardCharsets.UTF_8)) {
			// The script reloads the base rows first, so any extra statements act on a known
			// table. They run in the order given.
			RunScript.execute(con, script);
			for (String s : sql) {
				con.createStatement().executeUpdate(s);
			}
		}
	}

	/**
	 * Every test starts from the script's rows, whatever an earlier test changed.
	 */
	@BeforeEach
	void rows() throws Exception {
		mec();
	}

	@Test
	void mapTranslatesForThePartnerOfTheManifestAndDumps() throws Exception {
		String manifest = "map:logicalId=" + L1 + "\nmap:tenantId=TENANT7\nmap:buyer=5400000070001\nmap:dumpUser=mdttest\n";
		String acme = "cmn:partner=ACME7\nmap:unitM3=PCE\n" + manifest;
		String other = "cmn:partner=OTHER7\nmap:unitM3=KGM\n" + manifest;
		Path dump = Paths.get("MECDataTranslator_TranslationData_mdttest.csv");
		try {
			String out = MapRun.run("maps.MECDataTranslatorMap", acme);
			assertTrue(out.contains("map:customer=CUST7\nmap:customerTranslated=true\n"), out);
			assertTrue(out.contains("map:unit=C62\n"), out); // no partner: the generic row of the root context
			assertTrue(out.contains("map:unitTranslated=true\n"), out);
			// The dump row starts with a text that names the context by its LogicalId and
			// TenantId, then the standard, version, message and direction I. After the qualifier
			// come the partner, the application value and the message value.
			assertTrue(Files.readAllLines(dump).contains("LogicalId \"" + L1 + "\" and TenantId \"TENANT7\";EDIFACT;D96A;ORDERS;I;"
					+ "g002/NAD;e01_3039;e01_3035;BY;ACME7;CUST7;5400000070001;"));

			out = MapRun.run("maps.MECDataTranslatorMap", other); // the buyer's row is ACME7's, KGM has none
			assertTrue(out.contains("map:customer=5400000070001\nmap:customerTranslated=false\n"), out);
			assertTrue(out.contains("map:unit=KGM\n") && out.contains("map:unitTranslated=false\n"), out);
		} finally {
			Files.deleteIfExists(dump);
		}
	}

	@Test
	void loadNowReadsChangedRowsAndEachContextKeepsItsRoot() throws Exception {
		// Both contexts are created before the rows change, so they hold the old rows until a
		// reload.
		MECDataTranslator in = new MECDataTranslator("ACME7", L1, "TENANT7", null, null, "EDIFACT", "D96A", "ORDERS", 'I');
		new MECDataTranslator("ACME7", L2, "TENANT7", null, null, "EDIFACT", "D96A", "ORDERS", 'O');
		try {
			mec("INSERT INTO DT_TranslationValue VALUES (7101, 7102, 7101, 'CUST8', '5400000070002')",
					"DELETE FROM DT_TranslationValue WHERE ApplicationID = 7101 AND ApplicationValue = 'PCE'");
			// The trailing space shows that the input is trimmed: the untranslated value comes
			// back without it.
			assertEquals("5400000070002", in.translate("g002/NAD", "e01_3039", "5400000070002 ", "e01_3035", "BY", "buyer"));
			assertFalse(in.isTranslated());

			// Only the TENANT7 reload picks up the new row, and only for translators built after
			// it.
			MECDataTranslator.loadNow("TENANT7");
			in = new MECDataTranslator("ACME7", L1, "TENANT7", null, null, "EDIFACT", "D96A", "ORDERS", 'I');
			assertEquals("CUST8", in.translate("g002/NAD", "e01_3039", "5400000070002", "e01_3035", "BY", "buyer"));
			assertTrue(in.isTranslated());
			MECDataTranslator out = new MECDataTranslator("ACME7", L1, "TENANT7", null, null, "EDIFACT", "D96A", "ORDERS", 'O');
			// PCE is untranslated now, so it is returned unchanged.
			assertEquals("PCE", out.translate("g028/QTY", "e03_6411", "PCE", "", "", "unit")); // its row was deleted
			assertFalse(out.isTranslated());
			out = new MECDataTranslator("ACME7", L2, "TENANT7", null, null, "EDIFACT", "D96A", "ORDERS", 'O');
			// The deletion touched only rows of ApplicationID 7101, so the L2 context still
			// translates PCE to H87.
			assertEquals("H87", out.translate("g028/QTY", "e03_6411", "PCE", "", "", "unit"));
		} finally {
			mec("DELETE FROM DT_TranslationValue WHERE TranslationID = 7101 AND ApplicationValue = 'CUST8'");
			// The finally block reloads every context, so the inserted and deleted rows do not
			// leak into the other tests.
			MECDataTranslator.loadNow();
		}
	}

	@Test
	void aFailedLoadIsRefusedKeepsTheLoadedRowsAndLoadsAgainLater() throws Exception {
		MECDataTranslator out = new MECDataTranslator("ACME7", L1, null, null, null, "EDIFACT", "D96A", "ORDERS", 'O');
		assertEquals("C62", out.translate("g028/QTY", "e03_6411", "PCE", "", "", "unit"));
		// After loadNext, the next construction reads the table again. The rename then makes that
		// read fail.
		MECDataTranslator.loadNext();
		mec("ALTER TABLE DT_TranslationValue RENAME TO DT_TranslationValue_Away"); // the database fails for a while
		try {
			// The failed read makes construction throw, while the translator built before keeps
			// its loaded rows and still answers C62.
			assertThrows(DataTranslatorException.class,
					() -> new MECDataTranslator("ACME7", L1, null, null, null, "EDIFACT", "D96A", "ORDERS", 'O'));
			assertEquals("C62", out.translate("g028/QTY", "e03_6411", "PCE", "", "", "unit"));
		} finally {
			// The finally block drops the table the script may have recreated, then renames the
			// original back.
			mec("DROP TABLE IF EXISTS DT_TranslationValue", "ALTER TABLE DT_TranslationValue_Away RENAME TO DT_TranslationValue");
		}
		// KGM shows that the next construction after the failure really reads the database again
		// instead of reusing the old rows.
		mec("UPDATE DT_TranslationValue SET PartnerValue = 'KGM' WHERE ApplicationID = 7101");
		out = new MECDataTranslator("ACME7", L1, null, null, null, "EDIFACT", "D96A", "ORDERS", 'O');
		assertEquals("KGM", out.translate("g028/QTY", "e03_6411", "PCE", "", "", "unit"));
		// The base rows are restored and reloaded so that the changed unit does not affect other
		// tests.
		mec();
		MECDataTranslator.loadNow();
	}

	@Test
	void aMappingThatIsNoneAndAnUnknownDirectionAreRefused() {
		assertThrows(DataTranslatorException.class,
				() -> new MECDataTranslator(null, L1, null, null, null, "EDIFACT", "D96A", "ORDERS", 'I'));
		assertThrows(DataTranslatorException.class,
				() -> new MECDataTranslator(Integer.valueOf(7), L1, null, null, null, "EDIFACT", "D96A", "ORDERS", 'I'));
		assertThrows(DataTranslatorException.class,
				() -> new MECDataTranslator("ACME7", L1, null, null, null, "EDIFACT", "D96A", "ORDERS", 'X'));
	}
}
