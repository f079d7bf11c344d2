/*
 * Runs BundesbankCountryCode's main with the argument "4" and checks the lookup it prints in both
 * directions, then the two static lookups, one of which answers null for an unknown code.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BundesbankCountryCodeTest {

	@Test
	void translatesBothWays() throws Exception {
		String out = Console.run("", () -> BundesbankCountryCode.main(new String[] { "4" }));
		assertTrue(out.contains("ISO alpha-2 country code: DE\n"), out);
		// The numerical code is printed padded to three digits: the argument 4 shows as 004.
		assertTrue(out.contains("Numerical country code: 004\n"), out);
		assertEquals("400", BundesbankCountryCode.getNumericalCode("US"));
		assertNull(BundesbankCountryCode.getISOAlpha2Code("XX"));
	}
}
