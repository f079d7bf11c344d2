/*
 * Tests CATToolbox in two ways: through its interactive menu, fed one answer per line by
 * Console.run, and through the static numeric conversions that take a picture string and a value.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CATToolboxTest {

	@Test
	void menuConvertsItemsAndNumbers() throws Exception {
		// IM converts an M3 item, IC a CAT part, and NC a number with the picture S9(13)V99, which
		// is followed by an empty answer and then -340.005; E ends the menu with "Bye bye!".
		String out = Console.run("IM\n1R01234\nIC\n0R1234\nNC\nS9(13)V99\n\n-340.005\nE\n",
				() -> CATToolbox.main(new String[0]));
		assertTrue(out.contains("M3 item number = \"10R1234\""), out);
		assertTrue(out.contains("CAT part number = \" 0R1234\""), out);
		assertTrue(out.contains("CAT number = \"00000000003400q\""), out);
		assertTrue(out.contains("Bye bye!"), out);
	}

	@Test
	void numericSignsDecimalPointsAndLimits() {
		assertEquals("-3400", CATToolbox.numericToM3("S9(13)V99", "00000000034000}"));
		assertEquals("-123.455", CATToolbox.numericToM3("S999.9(03)", 2, "123.45u"));
		assertEquals("012.50", CATToolbox.numericToCAT("999.99", "12.5"));
		// A value that does not fit its picture, or a picture the conversion does not support,
		// comes back as the very same String object, which assertSame checks.
		String tooBig = "12345";
		assertSame(tooBig, CATToolbox.numericToCAT("9(03)", tooBig));
		String unsupported = "ABC";
		assertSame(unsupported, CATToolbox.numericToM3("X(19)", unsupported));
	}
}
