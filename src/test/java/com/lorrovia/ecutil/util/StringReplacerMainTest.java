/*
 * Tests the character replacer both from its main entry, which prints the input and output for a
 * named set or for a map and partner, and through direct calls that detect the set from the map
 * name and partner. The captured console output is compared as text.
 */
package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StringReplacerMainTest {

	@Test
	void mainReplacesBySetAndByMapAndPartner() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			StringReplacer.main(new String[] { "TEST", "Åse Öberg" });
			StringReplacer.main(new String[] { "NO_SUCH_SET", "Åse" });
			StringReplacer.main(new String[] { "maps.StringReplacerMap", "ACME", "Café & Co. #1" });
		} finally {
			System.setOut(old);
		}
		// The bytes are decoded as Cp850, so characters such as Å match only when main prints in
		// that code page.
		String out = buf.toString("Cp850");
		// Set TEST turns Å into Aa and Ö into Oe.
		assertTrue(out.contains("REPLACEMENT SET \"TEST\"\nInput string  = \"Åse Öberg\"\nOutput string = \"Aase Oeberg\""), out);
		// An unknown set is reported as not found, and the input is printed unchanged.
		assertTrue(out.contains("REPLACEMENT SET \"NO_SUCH_SET\" NOT FOUND!\nInput string  = \"Åse\"\nOutput string = \"Åse\""), out);
		// With a map name and partner, the ACME set is used: é becomes e, & becomes and, and both
		// the period and # become a question mark.
		assertTrue(out.contains("REPLACEMENT SET \"ACME\"\nInput string  = \"Café & Co. #1\"\nOutput string = \"Cafe and Co? ?1\""), out);
	}

	@Test
	void detectionFallsBackToTheMapNameAndRepositoryEscapesAreRead() {
		StringReplacer sr = new StringReplacer();
		sr.setMapName("maps.StringReplacerMap");
		sr.setPartnerID(" OTHER ");
		assertEquals("DEFAULT", sr.getID()); // no set for map and partner: the one for the map alone
		// The DEFAULT set lowercases the text, so Café becomes café.
		assertEquals("café", sr.replace("Café"));
		sr.setMapName("maps.UnknownMap");
		assertNull(sr.getID());
		assertEquals("Café", sr.replace("Café")); // no detection: unchanged
		// A null input gives null, whether or not a set is named.
		assertNull(sr.replace((String) null));
		assertNull(sr.replace(null, "x"));
		// <From>\t</From><To>\u0020</To> and <From IgnoreCase="1">gmbh</From>
		assertEquals("a GmbH", sr.replace("TEST", "a\tgMbH"));
	}
}
