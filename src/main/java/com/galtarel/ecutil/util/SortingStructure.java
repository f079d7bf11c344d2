package com.galtarel.ecutil.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Datastructure to store items based on the content of the items. It has some
 * minimal API.
 * <p>
 * NOTE: Should not be used to store big tables as all manipulations is done I
 * memory.
 * <p>
 * Usage: To run the test use: java com.galtarel.ecutil.util.SortingStructure
 *
 *
 */
public class SortingStructure {

	/**
	 * Rows are kept in COMPARATOR order at all times, because add() inserts each row at its
	 * binary-search position instead of sorting later.
	 */
	private List rows;

	private final RowComparator COMPARATOR = new RowComparator();

	/** Set to -1 the getters will not work */
	private int rowCounter = -1;
	
    private static Logger logger = Logger.getLogger(SortingStructure.class);

	/**
	 * Create a new table structure, used sort and store items of table in it.
	 *
	 */
	public SortingStructure() {
		rows = new ArrayList();
	}

	/**
	 * Create a new table structure, used sort and store items of table in it.
	 *
	 *
	 * @param noExpectedRows
	 *            not used
	 */
	public SortingStructure(int noExpectedRows) {
		rows = new ArrayList();
	}

	public void clearTable() {
		rows.clear();
		// Resetting the cursor as well as the rows makes getRow() and getString() return null
		// until next() is called again.
		rowCounter = -1;
	}

	/**
	 * This method is not completed
	 * 
	 * @return
	 */
	public String[][] getTable() {
		throw new UnsupportedOperationException("Not implemented.");
	}

	/**
	 * Returns the row under the cursor. It returns null before the first next() and after next()
	 * has returned false.
	 */
	public String[] getRow() {
		if (validRow(rowCounter)) {
			return ((RowObject) rows.get(rowCounter)).getRow();
		} else {
			return null;
		}
	}

	public String[] getRow(int row) {
		if (validRow(row)) {
			return ((RowObject) rows.get(row)).getRow();
		} else {
			return null;
		}
	}

	/**
	 * Returns -1 when the cursor is not on a row, so it cannot be told apart from an empty table.
	 */
	public int getNoCols() {
		if (validRow(rowCounter)) {
			return getRow(rowCounter).length;
		} else {
			return -1;
		}
	}

	public String getString(int column) {
		if (validRow(rowCounter)) {
			// We know that this will not be null as we have checked validRow
			String[] row = ((RowObject) rows.get(rowCounter)).getRow();
			// Only index which are valid for this row
			if (column >= 0 && column < row.length) {
				return row[column];
			}
		}
		return null;
	}

	/**
	 * After the last row the cursor goes back to -1, so a further next() starts again at the first
	 * row. With two rows, next() gives true, true, false, then true again.
	 */
	public boolean next() {
		rowCounter++;
		if (validRow(rowCounter)) {
			return true;
		} else {
			reset();
			return false;
		}
	}

	public void reset() {
		rowCounter = -1;
	}

	/**
	 * Validates that the index points to a valid row
	 *
	 * @param row
	 * @return
	 */
	private boolean validRow(int row) {
		return row >= 0 && row < rows.size();
	}

	public void add(String[] row) {
		RowObject ro = new RowObject(row);
		// binarySearch needs the list to be sorted by this same comparator. If an equal row is
		// found, the new row goes in at that index, just before the match.
		int result = Collections.binarySearch(rows, ro, COMPARATOR);
		// Row not found, add it to this index point
		if (result < 0) {
			// A miss returns -(insertion point) - 1. For example, -3 becomes index 2.
			result = -(result + 1);
		}
		// Inserting shifts every later element, so each add costs time in proportion to the table
		// size.
		rows.add(result, ro);
	}

	public void add(String s) {
		add(new String[] { s });
	}

	public void add(String s1, String s2) {
		add(new String[] { s1, s2 });
	}

	public void add(String s1, String s2, String s3) {
		add(new String[] { s1, s2, s3 });
	}

	public void add(String s1, String s2, String s3, String s4) {
		add(new String[] { s1, s2, s3, s4 });
	}

	public void add(String s1, String s2, String s3, String s4, String s5) {
		add(new String[] { s1, s2, s3, s4, s5 });
	}

	/**
	 * Prints the current contents of the table
	 */
	public void printTable() {
		for (int i = 0; i < rows.size(); i++) {
			System.out.println(rows.get(i));
            logger.debug(rows.get(i));  
		}
	}

	/**
	 * Logs the current contents of the table at debug level.
	 *
	 * @param out -
	 *            not used
	 */
	public void printTable(PrintStream out) {
		for (int i = 0; i < rows.size(); i++) {
			logger.debug(rows.get(i));
		}
	}

	/**
	 * Logs the current contents of the table at debug level.
	 *
	 * @param out -
	 *            not used
	 */
	public void printTable(PrintWriter out) {
		for (int i = 0; i < rows.size(); i++) {
			logger.debug(rows.get(i));
		}
	}

	/**
	 * Not supported; use the printTable() methods instead.
	 */
	public void print() {
		throw new UnsupportedOperationException(
				"Not implemented. Please use the printTable() methods.");
	}

	/**
	 * Keeps a reference to the caller's array rather than a copy. Changing that array after add()
	 * can leave the list out of order.
	 */
	private class RowObject {

		private String[] row;

		public RowObject(String[] row) {
			if (row == null) {
				throw new IllegalArgumentException("Row cannot be null.");
			}
			this.row = row;
		}

		public String[] getRow() {
			return row;
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof RowObject))
				return false;

			final RowObject rowObject = (RowObject) o;

			if (!Arrays.equals(row, rowObject.row))
				return false;

			return true;
		}

		/**
		 * Null cells print as "null". For example, {"a", null} prints as "[a, null]".
		 */
		public String toString() {
			String s = "[";
			for (int i = 0; i < row.length; i++) {
				if (i > 0) {
					s += ", ";
				}
				s += row[i];
			}
			s += "]";
			return s;
		}
	}

	private class RowComparator implements Comparator {

		public RowComparator() {
		}

		/**
		 * Precondition: row1 is at least as long as row2, because only the first row2.length cells
		 * are compared. A null cell sorts before any non-null cell.
		 */
		public int compare(String[] row1, String[] row2) {
			for (int i = 0; i < row2.length; i++) {
				int x = 0;
				if (row1[i] == null) {
					if (row2[i] == null)
						continue;
					return -1;
				}
				if (row2[i] == null) {
					// row1 has a value where row2 has none, so row1 is bigger
					return 1;
				}
				if ((x = row1[i].compareTo(row2[i])) != 0) {
					return x;
				}
			}
			return 0;
		}

		/**
		 * Null objects sort after every row.
		 */
		public int compare(Object o1, Object o2) {
			// Treat nulls as the biggest then ...
			if (o1 == null) {
				return 1;
			}
			if (o2 == null) {
				return -1;
			}
			RowObject row1 = (RowObject) o1;
			RowObject row2 = (RowObject) o2;
			// Identical
			if (row2.row == row1.row) {
				return 0;
			}
			int result = 0;
			// Length equals, simple compare
			if (row2.row.length == row1.row.length) {
				result = compare(row1.row, row2.row);
			} else {
				// A longer row is never equal to a shorter one. With an equal prefix it sorts
				// after it, so ["a","b"] comes after ["a"].
				if (row1.row.length > row2.row.length) {
					int r = compare(row1.row, row2.row);
					result = r < 0 ? -1 : 1;
				} else {
					// The arguments are swapped here to keep compare(String[],String[])'s
					// precondition, so the sign is flipped. With an equal prefix, the shorter row1
					// sorts first.
					int r = compare(row2.row, row1.row);
					result = r < 0 ? 1 : -1;
				}
			}
			return result;
		}

	}

	/**
	 * Tests the performance of this class
	 *
	 */
	public static void runTest() {
		// Builds 10000 rows of 1 to 5 cells, each a word of 1 to 15 letters from 'a' to 'y', then
		// times how long it takes to insert them.
		StringBuffer buffer = new StringBuffer();
		Random rand = new Random();
		ArrayList list = new ArrayList();
		System.out.println("Building test....");
		int maxColumns = 0;
		for (int i = 0; i < 10000; i++) {
			int columns = 1 + rand.nextInt(5);
			maxColumns = Math.max(columns, maxColumns);
			String[] row = new String[columns];
			for (int j = 0; j < columns; j++) {
				buffer.delete(0, buffer.length());
				buffer.setLength(0);
				int wordLength = 1 + rand.nextInt(15);
				for (int k = 0; k < wordLength; k++) {
					buffer.append((char) ('a' + rand.nextInt(25)));
				}
				row[j] = buffer.toString();
			}
			list.add(row);
		}
		System.out.println("Inserting items....");
		// The timing covers only the inserts, not building the rows.
		long begin = System.currentTimeMillis();
		SortingStructure sort = new SortingStructure();
		for (int i = 0; i < list.size(); i++) {
			sort.add((String[]) list.get(i));
		}
		long end = System.currentTimeMillis();
		System.out.println("Time: " + (end - begin) + "ms");
		System.out
				.println("Number of items: " + sort.rows.size());
	}

	public static void main(String[] args) {
		SortingStructure.runTest();
	}
}
