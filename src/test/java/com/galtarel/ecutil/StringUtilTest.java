/*
 * Checks StringUtil.StringLiteralDec, which turns backslash escapes in text into characters and
 * throws IllegalArgumentException on malformed ones.
 */
package com.galtarel.ecutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class StringUtilTest {

	@Test
	void decodesEscapes() {
		assertEquals("a\tb\\c\u00e4\n", StringUtil.StringLiteralDec("a\\tb\\\\c\\u00e4\\n"));
	}

	@Test
	void rejectsBadEscapes() {
		// Cases: a lone trailing backslash, a unicode escape cut to two hex digits, and an unknown
		// escape letter.
		assertThrows(IllegalArgumentException.class, () -> StringUtil.StringLiteralDec("a\\"));
		assertThrows(IllegalArgumentException.class, () -> StringUtil.StringLiteralDec("\\u00"));
		assertThrows(IllegalArgumentException.class, () -> StringUtil.StringLiteralDec("\\q"));
	}
}
