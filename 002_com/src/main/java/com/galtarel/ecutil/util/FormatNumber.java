package com.galtarel.ecutil.util;

import java.math.BigDecimal;

public class FormatNumber {
	
    public static String divideNumber(String dividend, String divisor, String decimals) {
        String quotient;
        double dDividend, dDivisor;
        int iDecimals;
        
        dividend = dividend.trim();
        divisor = divisor.trim();
        decimals = decimals.trim();
        
        dDividend = new Double(dividend).doubleValue();
        dDivisor = new Double(divisor).doubleValue();
        iDecimals = new Integer(decimals).intValue();
        
        quotient = divideNumber(dDividend, dDivisor, iDecimals, BigDecimal.ROUND_HALF_UP);
        
        return quotient;
    }
    
    public static String divideNumber(int dividend, int divisor, int decimals) {
        String quotient;
        double dDividend, dDivisor;
        
        dDividend = dividend;
        dDivisor = divisor;
        
        quotient = divideNumber(dDividend, dDivisor, decimals, BigDecimal.ROUND_HALF_UP);
        
        return quotient;
    }
    
    public static String divideNumber(float dividend, String divisor, String decimals) {
        String quotient;
        double dDividend, dDivisor;
        int iDecimals;
        
        divisor = divisor.trim();
        decimals = decimals.trim();
        
        dDividend = new Double(Float.toString(dividend)).doubleValue();
        dDivisor = new Double(divisor).doubleValue();
        iDecimals = new Integer(decimals).intValue();
        
        quotient = divideNumber(dDividend, dDivisor, iDecimals, BigDecimal.ROUND_HALF_UP);
        
        return quotient;
    }
    
    public static String divideNumber(float dividend, String divisor, int decimals) {
        String quotient;
        double dDividend, dDivisor;
        
        divisor = divisor.trim();
        
        dDividend = new Double(Float.toString(dividend)).doubleValue();
        dDivisor = new Double(divisor).doubleValue();
        
        quotient = divideNumber(dDividend, dDivisor, decimals, BigDecimal.ROUND_HALF_UP);
        
        return quotient;
    }
    
    public static String divideNumber(float dividend, float divisor, int decimals) {
        String quotient;
        double dDividend, dDivisor;
        
        dDividend = new Double(Float.toString(dividend)).doubleValue();
        dDivisor = new Double(Float.toString(divisor)).doubleValue();
        
        quotient = divideNumber(dDividend, dDivisor, decimals, BigDecimal.ROUND_HALF_UP);
        
        return quotient;
    }
    
    public static String divideNumber(double dividend, double divisor, int decimals) {
        String quotient;
        
        quotient = divideNumber(dividend, divisor, decimals, BigDecimal.ROUND_HALF_UP);
        
        return quotient;
    }
    
    public static String divideNumber(String dividend, String divisor, String decimals, int roundingMode) {
        String quotient;
        double dDividend, dDivisor;
        int iDecimals;
        
        dividend = dividend.trim();
        divisor = divisor.trim();
        decimals = decimals.trim();
        
        dDividend = new Double(dividend).doubleValue();
        dDivisor = new Double(divisor).doubleValue();
        iDecimals = new Integer(decimals).intValue();
        
        quotient = divideNumber(dDividend, dDivisor, iDecimals, roundingMode);
        
        return quotient;
    }
    
    public static String divideNumber(double dividend, double divisor, int decimals, int roundingMode) {
        BigDecimal 	
		bDdividend = new BigDecimal(dividend);
        
        BigDecimal 	
		bDdivisor = new BigDecimal(divisor);
        
        BigDecimal 	
		bDquotient = bDdividend.divide(bDdivisor, decimals, roundingMode);
        
        return bDquotient.toString();
    }

    public static void divideNumberTest(String[] args) {
    
        if (args.length < 4) {
        
            System.out.println();
            System.out.println("Usage:");
            System.out.println();
            System.out.println("java FormatNumber divideNumber <dividend> <divisor> <decimals>");
            System.out.println("\t(roundingMode = BigDecimal.ROUND_HALF_UP)");
            System.out.println();
            System.out.println("java FormatNumber divideNumber <dividend> <divisor> <decimals> <roundingMode>");
            System.out.println("\twhere roundingMode is a number 0 to 7:");
            System.out.println("\t0 = BigDecimal.ROUND_UP");
            System.out.println("\t1 = BigDecimal.ROUND_DOWN");
            System.out.println("\t2 = BigDecimal.ROUND_CEILING");
            System.out.println("\t3 = BigDecimal.ROUND_FLOOR");
            System.out.println("\t4 = BigDecimal.ROUND_HALF_UP (default)");
            System.out.println("\t5 = BigDecimal.ROUND_HALF_DOWN");
            System.out.println("\t6 = BigDecimal.ROUND_HALF_EVEN");
            System.out.println("\t7 = BigDecimal.ROUND_UNNECESSARY");
            return;
        }

        String sDividend = args[1].trim();
        float 	fDividend = Float.parseFloat(sDividend);
        int 	iDividend = (int) fDividend;
        double 	dDividend = Double.parseDouble(sDividend);
        
        System.out.println();
        System.out.println("String sDividend = \"" + sDividend + "\";");            
        System.out.println("double dDividend = " + dDividend + ";");            
        System.out.println("float fDividend = " + fDividend + ";");            
        System.out.println("int iDividend = " + iDividend + ";");            
        System.out.println();
        
        String sDivisor = args[2].trim();
        float 	fDivisor = Float.parseFloat(sDivisor);
        int 	iDivisor = (int) fDivisor;
        double 	dDivisor = Double.parseDouble(sDivisor);
        
        System.out.println("String sDivisor = \"" + sDivisor + "\";");            
        System.out.println("double dDivisor = " + dDivisor + ";");            
        System.out.println("float fDivisor = " + fDivisor + ";");            
        System.out.println("int iDivisor = " + iDivisor + ";");            
        System.out.println();
        
        String sDecimals = args[3].trim();
        int iDecimals = Integer.parseInt(sDecimals);
        
        System.out.println("String sDecimals = \"" + sDecimals + "\";");            
        System.out.println("int iDecimals = " + iDecimals + ";");            
        System.out.println();
        
        int roundingMode = 0;
        if (args.length == 4) {
        	roundingMode = 4;
        	System.out.println("int roundingMode = BigDecimal.ROUND_HALF_UP;");
        }
        else {        
            
            int rounding = Integer.parseInt(args[4].trim());
            
            switch (rounding) {
            
                case 0:
                	roundingMode = 0;
                    System.out.println("int roundingMode = BigDecimal.ROUND_UP;");
                    break;
                case 1:
                	roundingMode = 1;
                    System.out.println("int roundingMode = BigDecimal.ROUND_DOWN;");
                    break;
                case 2:
                	roundingMode = 2;
                    System.out.println("int roundingMode = BigDecimal.ROUND_CEILING;");
                    break;
                case 3:
                	roundingMode = 3;
                    System.out.println("int roundingMode = BigDecimal.ROUND_FLOOR;");
                    break;
                case 4:
                	roundingMode = 4;
                    System.out.println("int roundingMode = BigDecimal.ROUND_HALF_UP;");
                    break;
                case 5:
                	roundingMode = 5;
                    System.out.println("int roundingMode = BigDecimal.ROUND_HALF_DOWN;");
                    break;
                case 6:
                	roundingMode = 6;
                    System.out.println("int roundingMode = BigDecimal.ROUND_HALF_EVEN;");
                    break;
                case 7:
                	roundingMode = 7;
                    System.out.println("int roundingMode = BigDecimal.ROUND_UNNECESSARY;");
                    break;
                default:
                	roundingMode = 4;
                    System.out.println("int roundingMode = BigDecimal.ROUND_HALF_UP;");
                    break;
            }
        }
        System.out.println();
        
        for (int i = 0; i < 8; i++) {
        
            String quotient = null;
            switch (i) {
            
                case 0:
                    quotient = FormatNumber.divideNumber(sDividend, sDivisor, sDecimals);
                    System.out.println("FormatNumber.divideNumber(sDividend, sDivisor, sDecimals) returns " + quotient);
                    break;
                case 1:
                	quotient = FormatNumber.divideNumber(iDividend, iDivisor, iDecimals);
                	System.out.println("FormatNumber.divideNumber(iDividend, iDivisor, iDecimals) returns " + quotient);
                    break;
                case 2:
                	quotient = FormatNumber.divideNumber(fDividend, sDivisor, sDecimals);
                	System.out.println("FormatNumber.divideNumber(fDividend, sDivisor, sDecimals) returns " + quotient);
                    break;
                case 3:
                	quotient = FormatNumber.divideNumber(fDividend, sDivisor, iDecimals);
                	System.out.println("FormatNumber.divideNumber(fDividend, sDivisor, iDecimals) returns " + quotient);
                    break;
                case 4:
                	quotient = FormatNumber.divideNumber(fDividend, fDivisor, iDecimals);
                	System.out.println("FormatNumber.divideNumber(fDividend, fDivisor, iDecimals) returns " + quotient);
                    break;
                case 5:
                	quotient = FormatNumber.divideNumber(dDividend, dDivisor, iDecimals);
                	System.out.println("FormatNumber.divideNumber(dDividend, dDivisor, iDecimals) returns " + quotient);
                    break;
                case 6:
                    quotient = FormatNumber.divideNumber(sDividend, sDivisor, sDecimals, roundingMode);
                    System.out.println("FormatNumber.divideNumber(sDividend, sDivisor, sDecimals, roundingMode) returns " + quotient);
                    break;
                case 7:
                    quotient = FormatNumber.divideNumber(dDividend, dDivisor, iDecimals, roundingMode);
                    System.out.println("FormatNumber.divideNumber(dDividend, dDivisor, iDecimals, roundingMode) returns " + quotient);
                    break;
                default:
                    break;
            }
        }
    }

}
