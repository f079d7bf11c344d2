/*
 * Fills a SortingStructure with rows of mixed length, null columns and duplicates. It then prints
 * them twice through the cursor: as whole rows, then column by column. main must call init before
 * the other methods, since ss is null until then.
 */
package com.galtarel.ecutil.util;

public class TestSortingStructure {
	
	private SortingStructure ss;
	
	private void init() {
		ss = new SortingStructure();
	}
	
	private void addingRows() {
		String [] y;
		y = new String[5];
		for ( int i = 0; i < 5; i++) {
			y[i]="A" + i;
		}
		// The structure keeps the array it is given, and y is reused. Without the copy, every
		// stored row would change with y.
		ss.add(clone(y));
		
		for ( int i = 0; i < 5; i++) {
			y[i]="B" + i;
		}
		ss.add(clone(y));
		
		for ( int i = 0; i < 5; i++) {
			y[i]="C" + i;
		}
		ss.add(clone(y));
		
		for ( int i = 0; i < 5; i++) {
			y[i]="D" + i;
		}
		ss.add(clone(y));
		
		y[0]="A0";
		y[1]="A1";
		y[2]="A2";
		y[3]="A99";
		y[4]="D";
		// The same row is added twice, and both copies are kept next to each other.
		ss.add(clone(y));
		ss.add(clone(y));
		
		y[0]="B0";
		y[1]="B1";
		y[2]="B2";
		// A null column sorts below any non-null value in the same position.
		y[3]=null;
		y[4]="BZ";
		ss.add(clone(y));
		
		y[0]="B0";
		y[1]="B1";
		y[2]="B2";
		y[3]=null;
		y[4]="q";
		ss.add(clone(y));
		
		// For rows of different length whose shared columns match, the longer row sorts higher, so
		// ["x"] comes before ["x", "x"].
		ss.add("x");
		ss.add("x", "x");
		ss.add("x", "x", "x");
		ss.add("x", "x", "x", "x");
		ss.add("x", "x", "x", "x", "x");
		
		for ( int a = 0; a < 100; a++) {
			for ( int i = 0; i < 5; i++) {
				y[i]="D" + a + "-" + i;
			}
			ss.add(clone(y));
		}
	}
	
	private String[] clone(String[] s) {
		String[] clone = new String[s.length];
		for (int i = 0; i < s.length; i++) {
			clone[i] = s[i] != null ? new String(s[i]) : null;  
		}
		return clone;
	}
	
	private void testToGetRow() {
		System.out.println("Start get result by row");
		while ( ss.next() ) {
			String[] x = ss.getRow();
			for ( int i = 0; i < x.length; i++ ) {
				System.out.print(x[i] + ", ");
			}
			System.out.println();
		}
		
		System.out.println("Start get result by String");
		ss.reset();
		while ( ss.next() ) {
			// The column count is read for each row, because row lengths differ.
			for ( int i = 0; i < ss.getNoCols(); i++ ) {
				System.out.print(ss.getString(i) + ", ");
			}
			System.out.println();
		}
	}
	
	public static void main(String[] args) {
		System.out.println("Hello World!");
		
		TestSortingStructure x = new TestSortingStructure();
		x.init();
		x.addingRows();
		x.testToGetRow();
	}
	
}
