/*
 * Checks that rows added to a three-column SortingStructureOLD come back sorted with nulls first,
 * short rows padded with null and duplicate rows kept.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class SortingStructureOLDTest {

	@Test
	void keepsRowsSortedWithNullsFirst() {
		SortingStructureOLD ss = new SortingStructureOLD(3);
		ss.add("B", "2");
		ss.add("A", "1", "x");
		ss.add("B", null);
		ss.add("A", "1", "x");
		assertArrayEquals(new String[][] { { "A", "1", "x" }, { "A", "1", "x" }, { "B", null, null }, { "B", "2", null } },
				ss.getTable());
	}
}
