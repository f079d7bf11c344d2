/*
 * Runs StringReplacerTest in three modes, by set ID, with an unknown set, and by map and partner,
 * and checks the printed output strings.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StringReplacerTestMainTest {

	@Test
	void replacesBySetIdAndByMapAndPartnerFromTheRepository() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			StringReplacerTest.main(new String[] { "1", "Åse Öberg gmbh" });
			StringReplacerTest.main(new String[] { "6", "NO_SUCH_SET", "Größe" });
			StringReplacerTest.main(new String[] { "7", "maps.StringReplacerMap", "ACME", "Café & Co." });
		} finally {
			System.setOut(old);
		}
		// The captured bytes are decoded as Cp850, so the non-ASCII expectations match only text
		// written in that code page.
		String out = buf.toString("Cp850");
		assertTrue(out.contains("Output string = \"Aase Oeberg GmbH\""), out); // set TEST
		assertTrue(out.contains("Output string = \"ÅSE ÖBERG GMBH\""), out); // set TEST2: replace, then upper case
		assertTrue(out.contains("Output string = \"Größe\""), out); // a set the repository lacks: unchanged
		// é becomes e, & becomes and, and the period becomes a question mark.
		assertTrue(out.contains("ID found   = \"ACME\"\nInput string  = \"Café & Co.\"\nOutput string = \"Cafe and Co?\""), out);
	}
}
