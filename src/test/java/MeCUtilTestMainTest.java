/*
 * Runs MeCUtilTest for the PBM and the EBM conversion and checks the printed output.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MeCUtilTestMainTest {

	@Test
	void printsConvertedText() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			MeCUtilTest.main(new String[] { "PBM", "Müller (Köln): Straße" });
			MeCUtilTest.main(new String[] { "EBM", "Müller, Straße Å" });
		} finally {
			System.setOut(old);
		}
		// PBM spells out umlauts and ß and turns each punctuation mark into a space; EBM also
		// upper-cases, keeps the comma and writes Å as AA.
		assertTrue(buf.toString().contains("OUTPUT : \"Mueller  Koeln   Strasse\""), buf.toString());
		assertTrue(buf.toString().contains("OUTPUT : \"MUELLER, STRASSE AA\""), buf.toString());
	}
}
