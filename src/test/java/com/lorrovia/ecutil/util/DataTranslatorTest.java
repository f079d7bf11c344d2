/*
 * Tests the code-value translator through a whole map run that writes a dump file, through records
 * added to the translation table and then reloaded, with an environment that has no password, and
 * with separate inbound and outbound partners. Each test first calls TranslationRecords.load, so
 * it starts from the same rows whatever ran before it.
 */
package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.galtarel.ecutil.util.DataTranslatorException;

import maps.MapRun;

import org.junit.jupiter.api.Test;

class DataTranslatorTest {

	@Test
	void mapTranslatesToM3AndToTheMessageAndDumps() throws Exception {
		TranslationRecords.load();
		String manifest = "com:mvxHost=localhost\ncom:mvxPort=16800\ncom:mvxUser=DTUSER\n"
				+ "cmn:partner=ACME\nmap:buyer=5412345000013\nmap:supplierM3=SUPP01\nmap:dumpUser=dttest\n";
		Path dump = Paths.get("DataTranslator_TranslationData_dttest.csv");
		try {
			String out = MapRun.run("maps.DataTranslatorMap", manifest);
			assertTrue(out.contains("map:customer=ACME01\nmap:customerTranslated=true\n"), out);
			assertTrue(out.contains("map:supplier=4000001000005\n"), out);
			assertTrue(out.contains("map:supplierTranslated=true\n"), out);
			// The reported path is relative, so it is the current directory followed by the file
			// name.
			assertTrue(out.contains("map:dump=." + java.io.File.separator + dump), out);
			// Each dump row has the fields host, port, user, standard, version, message, direction
			// O, group, element, qualifier element and qualifier, then several fields, then the
			// application value SUPP01 and the message value 4000001000005.
			assertTrue(Files.readAllLines(dump).contains("localhost;16800;DTUSER;EDIFACT;D01B;DESADV;O;g002/NAD;e01_3039;e01_3035;SU;1;;;SUPP01;4000001000005"));
		} finally {
			Files.deleteIfExists(dump);
		}
	}

	@Test
	void recordsAddedInM3AreTranslatedAfterReloadAndThePartnerFallsBackToAnyPartner() throws Exception {
		TranslationRecords.load();
		String[] other = { "localhost", "16800", "M3", "OTHER" };
		DataTranslator dt = new DataTranslator(other, "001", "", "EDIFACT", "D01B", "DESADV");
		assertEquals("CUST01", dt.toMovex("g002/NAD", "e01_3039", "5412345000013", "e01_3035", "BY", "OCUSMA", "CUNO"));
		assertTrue(dt.translated());
		// The new row is added after the translator has read its records, so the next lookup does
		// not see it.
		TranslationRecords.m3("INSERT INTO MBMTRD VALUES (980001, 1, '', '', 'NEW01', '5412345000099')");
		try {
			// An untranslated lookup hands back its input unchanged, and translated() reports
			// false for that last call.
			assertEquals("5412345000099", dt.toMovex("g002/NAD", "e01_3039", "5412345000099", "e01_3035", "BY", "OCUSMA", "CUNO"));
			assertFalse(dt.translated());
			// Only loadNow followed by a new translator brings the added row in; the old instance
			// is replaced rather than reused.
			DataTranslator.loadNow("tenant");
			dt = new DataTranslator(other, "001", "", "EDIFACT", "D01B", "DESADV");
			assertEquals("NEW01", dt.toMovex("g002/NAD", "e01_3039", "5412345000099", "e01_3035", "BY", "OCUSMA", "CUNO"));
			assertTrue(dt.translated());
		} finally {
			// The finally block deletes the added row, so the other tests see the original table.
			TranslationRecords.m3("DELETE FROM MBMTRD WHERE TDMVXD = 'NEW01'");
		}
	}

	@Test
	void translatorOfAnEnvironmentWithoutPasswordIsNotBuilt() throws Exception {
		TranslationRecords.load();
		// This array has seven entries; user NOBODY has no password, so the constructor refuses to
		// build a translator.
		String[] noPassword = { "localhost", "16800", "NOBODY", "M3", "ACME", "M3", "ACME" };
		assertThrows(DataTranslatorException.class, () -> new DataTranslator(noPassword, "001", "", "EDIFACT", "D01B", "DESADV"));
	}

	@Test
	void separateInboundAndOutboundPartnersAreUsedForTheirDirection() throws Exception {
		TranslationRecords.load();
		// The seven entries are host, port, user, then the inbound type and partner, then the
		// outbound type and partner.
		String[] partners = { "localhost", "16800", "DTUSER", "M3", "ACME", "M3", "OTHER" };
		DataTranslator dt = new DataTranslator(partners, "001", "", "EDIFACT", "D01B", "DESADV");
		assertEquals("4000001000005", dt.toMessage("g002/NAD", "e01_3039", "SUPP01", "e01_3035", "SU", "CIDMAS", "SUNO"));
		// The buyer comes out as ACME01, not the CUST01 that OTHER gets, because toMovex uses the
		// inbound partner ACME.
		assertEquals("ACME01", dt.toMovex("g002/NAD", "e01_3039", "5412345000013", "e01_3035", "BY", "OCUSMA", "CUNO"));
	}
}
