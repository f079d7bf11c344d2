/*
 * Checks MeCUtil.stringToMessage for two character-set names, PBM and EBM, and checks that
 * SystemCp850.out writes to whatever System.out currently is, in code page 850 bytes.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class LibraryConversionsTest {

	@Test
	void messageTextAndCp850Output() throws Exception {
		// ü becomes ue, ß becomes ss, Å becomes Aa, ä becomes ae, and brackets and "!" become
		// spaces.
		assertEquals("Gruesse  Aasa  ae ", MeCUtil.stringToMessage("ext", "PBM", "Grüße (Åsa) ä!"));
		// With EBM each ä becomes AE and lower case becomes upper case, so 21 characters grow to
		// 41.
		assertEquals("AE".repeat(20) + "X", MeCUtil.stringToMessage("ext", "EBM", "ä".repeat(20) + "x"));
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			SystemCp850.out.print("äöü");
		} finally {
			System.setOut(out);
		}
		// In code page 850, ä, ö and ü are the bytes 0x84, 0x94 and 0x81.
		assertArrayEquals(new byte[] { (byte) 0x84, (byte) 0x94, (byte) 0x81 }, buffer.toByteArray());
	}
}
