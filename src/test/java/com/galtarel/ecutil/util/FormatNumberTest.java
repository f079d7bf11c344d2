/*
 * Runs FormatNumber's main with divideNumber, 1.005, 1, 2 and 1, and checks that the string and
 * double variants of divideNumber round 1.005 / 1 to two decimals differently.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FormatNumberTest {

	@Test
	void dividesAndRoundsTheDecimalsGiven() throws Exception {
		String out = Console.run("", () -> FormatNumber.main(new String[] { "divideNumber", "1.005", "1", "2", "1" }));
		assertTrue(out.contains("divideNumber(sDividend, sDivisor, sDecimals) returns 1.01\n"), out);
		// As a double, 1.005 is held slightly below 1.005, and this variant is expected to give
		// 1.00 where the string variant gives 1.01.
		assertTrue(out.contains("divideNumber(dDividend, dDivisor, iDecimals, roundingMode) returns 1.00\n"), out);
	}
}
