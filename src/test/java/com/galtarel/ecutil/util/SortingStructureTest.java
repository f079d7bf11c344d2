/*
 * Checks the order in which SortingStructure hands rows back through next and getRow: column by
 * column, null before a value, the next column deciding when both rows hold null, and next
 * answering false after the last row.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class SortingStructureTest {

	@Test
	void sortsByLaterColumnsAfterBothNull() {
		SortingStructure ss = new SortingStructure();
		ss.add("B0", "B1", "x");
		ss.add("B0", null, "BZ");
		ss.add("B0", null, "q");
		ss.add("A0");
		// BZ comes before q, as in character-code order, and the two rows with null in the second
		// column are ordered by their third.
		String[][] expected = { { "A0" }, { "B0", null, "BZ" }, { "B0", null, "q" }, { "B0", "B1", "x" } };
		for (String[] row : expected) {
			ss.next();
			assertArrayEquals(row, ss.getRow());
		}
		assertFalse(ss.next());
	}
}
