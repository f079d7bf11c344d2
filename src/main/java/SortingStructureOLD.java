/*
 * Stores rows of strings as a tree with one level per column, so equal leading values share a node
 * and rows come back sorted column by column. Each add walks from the root, and addChild either
 * reuses a matching child, raising its count, or inserts a new one in order. getTable walks the
 * tree depth first, keeping the current path on ContextStack, and rebuilds each row from that path
 * as many times as its leaf was added. next, getRow and getString then step through that table as
 * a cursor until reset.
 */
import java.util.Enumeration;
import java.util.Vector;

public class SortingStructureOLD {

    private TreeNode                root = new TreeNode("ROOT");
    /**
     * noColsOverflow stays 0 until a row longer than noCols is added; it then holds that row's
     * length, and every row that getNewRow builds uses that length. noRows counts every add call,
     * duplicates included, and sizes the table.
     */
    private int                     noCols, noColsOverflow = 0, noRows=0;
    /**
     * Scratch buffer that pads short rows to noCols with nulls; it is cleared after each use so no
     * value carries over to the next short row.
     */
    private String[]				tmpRow;
    private boolean                 firstNext;
    private int                     currentRow = 0;
    /**
     * Path of nodes from ROOT to the node being visited during getNewTable or print; index 0 is
     * always the root.
     */
    private Vector                  ContextStack = new Vector();
    private String[][]              table;
    /**
     * Cursor into table for next(); currentRow is the separate write position used only while the
     * table is being filled.
     */
    private int						rowCounter=0;
    private String[]				currRow;

    /** Creates a new structure with the given number of columns. */
    public SortingStructureOLD(int cols) {
        firstNext = true;
        noCols = cols;
        tmpRow = new String[cols];
    }

    // ===============================================
    // ========================== methods for adding stuff
	
    public void add(String a) {
    	String[] arr = new String[1];
    	arr[0] = a;
    	add(arr);
    }
    public void add(String a, String b) {
    	String[] arr = new String[2];
    	arr[0] = a;
    	arr[1] = b;
    	add(arr);
    }
    public void add(String a, String b, String c) {
    	String[] arr = new String[3];
    	arr[0] = a;
    	arr[1] = b;
    	arr[2] = c;
    	add(arr);
    }
    public void add(String a, String b, String c, String d) {
    	String[] arr = new String[4];
    	arr[0] = a;
    	arr[1] = b;
    	arr[2] = c;
    	arr[3] = d;
    	add(arr);
    }
    public void add(String a, String b, String c, String d, String e) {
    	String[] arr = new String[5];
    	arr[0] = a;
    	arr[1] = b;
    	arr[2] = c;
    	arr[3] = d;
    	arr[4] = e;
    	add(arr);
    }
    
    /**
     * Row ending "A4" with noCols 6 is copied into tmpRow as [A0..A4, null], so the null becomes
     * its own column-5 node. Longer rows keep all their columns.
     */
    public void add(String[] row) {
        if (row.length < noCols) {
            for (int i=0; i<noCols; i++) {
                if (i<row.length)   tmpRow[i] = row[i];
                else                tmpRow[i] = null;
            }
            add(root, 0, tmpRow);
            clearTmpRow();
        } else if (row.length == noCols) {
            add(root, 0, row);
        } else {
            noColsOverflow = row.length;
            add(root, 0, row);
        }
        noRows++;
    }
		
    /**
     * Descends one level per column, so a row of n values leaves a path of n nodes below the root.
     */
    private void add(TreeNode parent,int col, String[] row) {
        if (row.length > col) {			
            // The new node starts with occurrences 1; if addChild finds an equal sibling, this
            // node is dropped and the sibling's count goes up instead.
            TreeNode treeNodeColumn = new TreeNode(row[col]);
            add(parent.addChild(treeNodeColumn), col+1, row);
        }
    }

    private void clearAllTmp() {
        clearTmpRow();
        currentRow = 0;
        ContextStack = new Vector();
    }
    private void clearTmpRow() {
        for (int i=0; i<noCols; i++)  tmpRow[i] = null; 
    }

    /** Returns the whole table. */
    public String[][] getTable() {
        // Rebuilt from the tree on every call, so rows added since the last call are included.
        table = new String[noRows][];
        getNewTable(root);
        currentRow = 0;
        return table;
    }
		
    private void getNewTable(TreeNode parent) {
        ContextStack.add(parent);
        Enumeration enumeration = parent.children.elements();
        while (enumeration.hasMoreElements()) {
            getNewTable((TreeNode)enumeration.nextElement());
        }
        // Only leaves emit rows, so a leaf reached by the same row added twice yields two
        // identical rows.
        if (parent.children.size() == 0)  {
            for (int i = 0; i< parent.occurrences; i++) {
                table[currentRow++] = getNewRow(noCols);										
            }
        }
        ContextStack.remove(ContextStack.lastElement());
    }

    /**
     * Copies node values from the path into the row, shifted down by one to skip ROOT; if the path
     * is shorter than the row, the trailing cells stay null.
     */
    private String[] getNewRow(int cols) {
    	String[] row;
    	if (noColsOverflow != 0)
    		row = new String[noColsOverflow];
	    else
	    	row = new String[cols];
        int j=0;
        Enumeration enumeration = ContextStack.elements();
        while (enumeration.hasMoreElements()) {
            if (j == 0)		// No column has a "node" with value "ROOT", so skip'em
                enumeration.nextElement();
            else
                row[j-1] = ((TreeNode)enumeration.nextElement()).value;
            j++;
        }
        return row;
    }

    // ================== Wrapper-methods
    
    public boolean next() {
    	// The table is built lazily on the first call after construction or reset; with no rows
    	// nothing is built and false is returned.
    	if (firstNext) {
    		if (noRows == 0)	return false;
    		getTable();
    		firstNext = false;
    	}
    	if (rowCounter < this.table.length) {
    		currRow = this.table[rowCounter++];
    		return true;
    	}
    	// At the end, the last row's cells are set to null; that array is also the last element of
    	// table, and the cursor is then reset so the next call rebuilds and starts over.
    	for (int i=0; i<currRow.length; i++)
    		currRow[i] = null;
    	reset();
    	return false;
    }

    public int getNoCols() {
       	// Returns -1 before the first successful next, when there is no current row.
       	if (firstNext) 	return -1;
       	return currRow.length;
    }

	public void reset() {
		rowCounter = 0;
		firstNext = true;
		// Clears the tree-walk state so the next getTable starts writing at row 0 with an empty
		// path.
		clearAllTmp();
	}
   
    public String[] getRow() {
    	return currRow;
    }
	
	public String getString(int col) {
	    	// Columns past the end of the current row read as null rather than throwing.
	    	if (col < currRow.length)
	    		return currRow[col];
	    	else
	    		return null;
	}    
    
    // ================== Test-/print-methods

    public void printTable() {
        String[][] rows = getTable();
        for (int i=0; i<rows.length; i++) {
            for (int j=0; j<rows[i].length; j++)
                System.out.print(rows[i][j]+" ");
			System.out.println();
        }
    }

    /**
     * Prints the path including the ROOT value, unlike getNewRow.
     */
    private void printStack() {
        Enumeration enumeration = ContextStack.elements();
        while (enumeration.hasMoreElements()) {
            System.out.print(((TreeNode)enumeration.nextElement()).value+", ");
        }
        System.out.println();
    }

    /**
     * Same depth-first walk as getNewTable, but prints the path per occurrence instead of storing
     * rows.
     */
    private void print(TreeNode node) {
        ContextStack.add(node);
        Enumeration enumeration = node.children.elements();
        while (enumeration.hasMoreElements()) {
            print((TreeNode)enumeration.nextElement());
        }
        if (node.children.size() == 0)  {
            for (int i = 0; i< node.occurrences; i++) {
                printStack();
            }
        }
        ContextStack.remove(ContextStack.lastElement());
    }
	
    public void print() {
        System.out.println("--- Printing the the three in table form ---");
        print(root);
    }
	
    /**
     * Walks the rows twice, once by whole arrays and once column by column, using reset between
     * the passes.
     */
    private void testGetRow() {
        System.out.println("Start get array");
        while (next()) {
        	String[] st = getRow();
        	for (int i=0; i<st.length; i++) {
        		System.out.print(st[i]+", ");
        	}
        	System.out.println();
        }	
        System.out.println("Start get String");
    	reset();
        while (next()) {
        	for (int j=0; j<getNoCols(); j++)
        		System.out.print(getString(j)+", ");
        	System.out.println();
        }	
    }

    // ================================= inner class
    
    private class TreeNode {
        private String value;
        private Vector children;
        /**
         * How many added rows passed through this node; only a leaf's count decides how many
         * output rows it yields.
         */
        private int occurrences = 0;

        public TreeNode() {
            children = new Vector();
        }

        public TreeNode(String value) {
            children = new Vector();
            this.value = value;
            occurrences++;
        }

        public void setValue(String value) {
            this.value = value;
            occurrences++;
        }

        /**
         * Keeps children in ascending order with at most one null-valued child, always first.
         * Example: children [null, A, C], adding B: i=0 is the null node, so the test moves to A
         * at i=1; A sorts before B, so i becomes 2; C sorts after B, so B is inserted at 2, giving
         * [null, A, B, C].
         */
        public TreeNode addChild(TreeNode child) {
            if (children == null) {
                children = new Vector();
                children.add(child);
                return child;
            } else {
                TreeNode treeNodeTest;
                int i=0;
                int j=children.size();
                if (j == 0) {
                    children.insertElementAt(child, 0);
                    return child;
                }
                while (i<j) {
                    treeNodeTest = (TreeNode)children.elementAt(i);

                    // Check for both null
                    if ((treeNodeTest.value == null) && (child.value == null)) {
                        // A null value matches an existing null child, so repeated nulls share one
                        // node.
                        treeNodeTest.occurrences++;
                        return treeNodeTest;
                    }

                    // Check to add null
                    if (child.value == null) {
                        // The null child can only be at index 0, so if the first child is not
                        // null, none exists yet.
                        children.insertElementAt(child, 0);	// Always put nullNode first
                        return child;
                    }

                    // Check for "null"-node
                    if (treeNodeTest.value == null) {
                    	if (children.size() == 1) {
                    	    children.add(child);	// The only child, 
                    	    return child;		//    so it does not matter where to put it
                    	}
                        // Skips past the null node so the remaining comparisons run on non-null
                        // values.
                        treeNodeTest = (TreeNode)children.elementAt(++i); // Test next in Enumeration
                    }

                    // Here starts more real tests
                    if (treeNodeTest.value.compareTo(child.value) > 0) {
                        children.insertElementAt(child, i);
                        return child;
                    }
                    if (treeNodeTest.value.compareTo(child.value) == 0) {
                        child = null;
                        treeNodeTest.occurrences++;
                        return treeNodeTest;
                    }
                    i++;
                }
            }
            // Reached when every child sorts before the new value, so it goes last.
            children.add(child);
            return child;
        }
    }

    
    // ================================= test-method
    private static String arrayToString(String[] al) {
    	String str = "";
    	for (int i=0, l=al.length; i<l; i++)
    		str +=" "+al[i];
    	return str;
    }
    
    public static void main (String[] a) {
        System.out.println("Hejsan");
        // Six columns, so the five-value rows are padded with a null sixth column.
        SortingStructureOLD ts = new SortingStructureOLD(6);

        String []fiveColArr = new String[5];
        for (int i=0; i<5; i++)
        	fiveColArr[i] = "A"+i;
    	ts.add(fiveColArr);
    	System.out.println("Just added "+arrayToString(fiveColArr));

    	for (int i=0; i<5; i++)
        	fiveColArr[i] = "B"+i;
    	ts.add(fiveColArr);
    	System.out.println("Just added "+arrayToString(fiveColArr));

    	for (int i=0; i<5; i++)
        	fiveColArr[i] = "C"+i;
    	ts.add(fiveColArr);
    	System.out.println("Just added "+arrayToString(fiveColArr));

    	for (int i=0; i<5; i++)
        	fiveColArr[i] = "D"+i;
    	ts.add(fiveColArr);
    	System.out.println("Just added "+arrayToString(fiveColArr));

        fiveColArr[0] = "A0";fiveColArr[1] = "A1";fiveColArr[2] = "A2";
        fiveColArr[3] = "A99"; fiveColArr[4] = "D";
    	ts.add(fiveColArr);
    	System.out.println("Just added "+arrayToString(fiveColArr));
 
    	// Same row as above added again, so its leaf is counted twice and the table shows two
    	// copies.
    	ts.add(fiveColArr);
    	System.out.println("Just added "+arrayToString(fiveColArr));

        fiveColArr[0] = "B0"; fiveColArr[1] = "B1"; fiveColArr[2] = "B2";
        // A null in column 3 goes to the null child that sorts first under B2.
        fiveColArr[3] = null; fiveColArr[4] = "BZ";
    	ts.add(fiveColArr);
    	System.out.println("Just added "+arrayToString(fiveColArr));
 
        String []tenColArr = new String[10];

        tenColArr[0] = "B0"; tenColArr[1] = "B1"; tenColArr[2] = "B2";
        tenColArr[3] = null; tenColArr[4] = "BZ";tenColArr[5] = "BB0<<";
        tenColArr[6] = "BB1<<<"; tenColArr[7] = "BB2<<<<";tenColArr[8] = "<<<<<<"; tenColArr[9] = "BBZ<<<<<<<";
    	// Ten values exceed noCols 6, so noColsOverflow becomes 10 and every table row is ten wide
    	// from here on.
    	ts.add(tenColArr);
    	System.out.println("Just added "+arrayToString(tenColArr));
 
        ts.print();

        tenColArr[0] = "B0"; tenColArr[1] = "B1"; tenColArr[2] = "B2"; 
        // Nulls in columns 3 and 4 follow the null-first branches.
        tenColArr[3] = null; tenColArr[4] = null; 
    	ts.add(tenColArr);
    	System.out.println("Just added "+arrayToString(tenColArr));
 
        ts.print();

        String []lastFiveColArr = new String[5];

        lastFiveColArr[0] = "B0"; lastFiveColArr[1] = "B1"; lastFiveColArr[2] = "B2"; lastFiveColArr[3] = null; lastFiveColArr[4] = "q";
    	ts.add(lastFiveColArr);
    	System.out.println("Just added "+arrayToString(lastFiveColArr));
 
    	System.out.println("%%%%%%%%%%%%% Mega Last %%%%%%%%%%%%%");
        ts.print();
    	
        System.out.println("----");
        ts.printTable();
    }
}
