package com.galtarel.ecutil.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class SortingStructure {
    
    private List rows;
    private final RowComparator COMPARATOR = new RowComparator();
    private int rowCounter = -1;
    
    public SortingStructure() {
        rows = new ArrayList();
    }
    
    public SortingStructure(int dummy) {
        rows = new ArrayList();
    }
    
    public void clearTable() {
        rows.clear();
        rowCounter = -1;
    }
    
    public String[][] getTable() {
        throw new UnsupportedOperationException("Not implemented.");
    }
    
    public String[] getRow() {
        if ( validRow(rowCounter) ) {
            return ((RowObject)rows.get(rowCounter)).getRow();
        }
        return null;
    }
    
    public String[] getRow( int row ) {
        if ( validRow(row) ) {
            return ((RowObject)rows.get(row)).getRow();
        }
        return null;
    }
    
    public int getNoCols() {
        if ( validRow(rowCounter) ) {
            return getRow(rowCounter).length;
        }
        return -1;
    }
    
    public String getString( int column ) {
        if (validRow(rowCounter)) {
            String[] row = ((RowObject)rows.get(rowCounter)).getRow();
            if ( column >= 0 && column < row.length ) {
                return row[column];
            }
        }
        return null;
    }
    
    public boolean next() {
        rowCounter++;
        if (validRow(rowCounter)) {
            return true;
        }
        
        reset();
        
        return false;
    }
    
    public void reset() {
        rowCounter = -1;
    }
    
    private boolean validRow(int row) {
        return (row >= 0 && row < rows.size());
    }
    
    // Inserts the row at its sorted position
    public void add(String[] row) {
        RowObject ro = new RowObject(row);
        int result = Collections.binarySearch(rows, ro, COMPARATOR);
        if ( result < 0 ) {
            result = -(result+1);
        }
        rows.add(result, ro);
    }
    
    public void add(String s) {
        add(new String[] {s});
    }
    
    public void add(String s1, String s2) {
        add(new String[] {s1, s2});
    }
    
    public void add(String s1, String s2, String s3) {
        add(new String[] {s1, s2, s3});
    }
    
    public void add(String s1, String s2, String s3, String s4) {
        add(new String[] {s1, s2, s3, s4});
    }
    
    public void add(String s1, String s2, String s3, String s4, String s5) {
        add(new String[] {s1, s2, s3, s4, s5});
    }
    
    public void printTable() {
        for (int i = 0; i < rows.size(); i++) {
            System.out.println(rows.get(i));
            debug(rows.get(i).toString());
        }
    }
    
    public void printTable( PrintStream out ) {
        for (int i = 0; i < rows.size(); i++) {
            debug(rows.get(i).toString());
        }
    }
    
    public void printTable( PrintWriter out ) {
        for (int i = 0; i < rows.size(); i++) {
            debug(rows.get(i).toString());
        }
    }
    
    public void print() {
        throw new UnsupportedOperationException("Not implemented. Please use the printTable() methods.");
    }
    
    private class RowObject {
        
        private String[] row;
        
        public RowObject( String[] row ) {
            if ( row != null ) {
                this.row = row;
            } else {
                throw new IllegalArgumentException("Row cannot be null.");
            }
        }
        
        public String[] getRow() {
            return row;
        }
        
        @Override
        public boolean equals( Object o ) {
            if ( this == o ) {
                return true;
            }
            if ( !(o instanceof RowObject) ) {
                return false;
            }

            RowObject rowObject = (RowObject)o;
            
            if ( !Arrays.equals(row, rowObject.row) ) {
                return false;
            }
            return true;
        }
        
        @Override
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
        
        // Compares column by column over the length of row2; null sorts first
        public int compare( String[] row1, String[] row2 ) {
            
            int x = 0;
            
            for (int i = 0; i < row2.length; i++) {
                if ( row1[i] == null ) {
                    return (row2[i] == null ? 0 : -1);
                }
                if ( row2[i] == null ) {
                    return 1;
                }
                
                x = row1[i].compareTo(row2[i]);
                if ( x != 0 ) {
                    return x;
                }
            }
            return 0;
        }
        
        @Override
        public int compare( Object o1, Object o2 ) {
            if ( o1 == null ) {
                return 1;
            }
            if ( o2 == null ) {
                return -1;
            }
            
            RowObject rowObject1 = (RowObject)o1;
            RowObject rowObject2 = (RowObject)o2;
            
            if ( rowObject2.row == rowObject1.row ) {
                return 0;
            }
            
            int result = 0;
            
            if (rowObject2.row.length == rowObject1.row.length) {
                result = compare(rowObject1.row, rowObject2.row);
            }
            else if (rowObject1.row.length > rowObject2.row.length) {
                int r = compare(rowObject1.row, rowObject2.row);
                
                result = ( r < 0 ? -1 : 1 );
            }
            else {
                int r = compare(rowObject2.row, rowObject1.row);
                
                result = ( r < 0 ? 1 : -1 );
            }
            
            return result;
        }
    }
    
    public static void runTest() {
        StringBuffer buffer = new StringBuffer();
        Random rand = new SecureRandom();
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
                    buffer.append( (char)(97 + rand.nextInt(25)) );
                }
                row[j] = buffer.toString();
            }
            list.add(row);
        }
        
        System.out.println("Inserting items....");
        long begin = System.currentTimeMillis();
        SortingStructure sort = new SortingStructure();
        for (int i = 0; i < list.size(); i++) {
            sort.add( (String[])list.get(i) );
        }
        long end = System.currentTimeMillis();
        System.out.println("Time: " + (end - begin) + "ms");
        System.out.println("Number of items: " + sort.rows.size());
    }
    
    private static void debug(String string, Object... args) {
    }
}
