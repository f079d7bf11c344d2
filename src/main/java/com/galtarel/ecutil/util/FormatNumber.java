/*
 * Divides two numbers given as strings, ints, floats or doubles and returns the quotient as a
 * decimal string with a fixed number of decimals. Every overload converts its inputs to double and
 * delegates to the four-argument double version, which does the work with BigDecimal. Overloads
 * without a rounding mode always use ROUND_HALF_UP. The main method is a command-line harness:
 * with "divideNumber" as the first argument it parses the remaining arguments into each numeric
 * type and prints the result of every overload, so their outputs can be compared.
 */
package com.galtarel.ecutil.util;

import java.math.BigDecimal;

// Format a number with a certain number of decimals
public class FormatNumber {

    // Divide number
    // Round result according to number of decimals
    // BigDecimal.ROUND_HALF_UP

    public static String divideNumber(String dividend,
                                      String divisor,
                                      String decimals) {
       // Each string is trimmed before parsing, so " 10 " is accepted, but a non-numeric value
       // throws NumberFormatException. For example, ("2", "3", "2") divides 2.0 by 3.0 to scale 2
       // and returns "0.67".
       double dDividend = (new Double(dividend.trim())).doubleValue();
       double dDivisor = (new Double(divisor.trim())).doubleValue();
       int iDecimals = (new Integer(decimals.trim())).intValue();
       String quotient = divideNumber(dDividend, dDivisor, iDecimals, BigDecimal.ROUND_HALF_UP);
       return quotient;
    }

    public static String divideNumber(int dividend,
                                      int divisor,
                                      int decimals) {
       // Widening an int to double is exact, so no precision is lost before the division.
       double dDividend = (double)dividend;
       double dDivisor = (double)divisor;
       String quotient = divideNumber(dDividend, dDivisor, decimals, BigDecimal.ROUND_HALF_UP);
       return quotient;
    }

    public static String divideNumber(float dividend,
                                      String divisor,
                                      String decimals) {
       // The float goes through Float.toString rather than a direct widening cast, so 0.1f becomes
       // 0.1 instead of 0.10000000149011612 and the division sees the short decimal the float
       // prints as.
       double dDividend = (new Double(Float.toString(dividend))).doubleValue();
       double dDivisor = (new Double(divisor.trim())).doubleValue();
       int iDecimals = (new Integer(decimals.trim())).intValue();
       String quotient = divideNumber(dDividend, dDivisor, iDecimals, BigDecimal.ROUND_HALF_UP);
       return quotient;
    }

    public static String divideNumber(float dividend,
                                      String divisor,
                                      int decimals) {
       double dDividend = (new Double(Float.toString(dividend))).doubleValue();
       double dDivisor = (new Double(divisor.trim())).doubleValue();
       // Only the dividend is a float here; the divisor string is trimmed and parsed as in the
       // all-string overload.
       String quotient = divideNumber(dDividend, dDivisor, decimals, BigDecimal.ROUND_HALF_UP);
       return quotient;
    }

    public static String divideNumber(float dividend,
                                      float divisor,
                                      int decimals) {
       // Both floats are converted through their string form for the same reason as in the float
       // and string overload.
       double dDividend = (new Double(Float.toString(dividend))).doubleValue();
       double dDivisor = (new Double(Float.toString(divisor))).doubleValue();
       String quotient = divideNumber(dDividend, dDivisor, decimals, BigDecimal.ROUND_HALF_UP);
       return quotient;
    }

    public static String divideNumber(double dividend,
                                      double divisor,
                                      int decimals) {
       // This overload adds only the default ROUND_HALF_UP mode.
       String quotient = divideNumber(dividend, divisor, decimals, BigDecimal.ROUND_HALF_UP);
       return quotient;
    }

    public static String divideNumber(String dividend,
                                      String divisor,
                                      String decimals,
                                      int roundingMode) {
       // This is the only string overload that takes a rounding mode; the mode stays an int and is
       // passed through unchanged.
       double dDividend = (new Double(dividend.trim())).doubleValue();
       double dDivisor = (new Double(divisor.trim())).doubleValue();
       int iDecimals = (new Integer(decimals.trim())).intValue();
       String quotient = divideNumber(dDividend, dDivisor, iDecimals, roundingMode);
       return quotient;
    }

    public static String divideNumber(double dividend,
                                      double divisor,
                                      int decimals,
                                      int roundingMode) {
       // BigDecimal.valueOf uses the Double.toString form of the value, so 0.1 becomes exactly 0.1
       // and not the full binary expansion.
       BigDecimal bDdividend = BigDecimal.valueOf(dividend);
       BigDecimal bDdivisor = BigDecimal.valueOf(divisor);
       // The quotient's scale is the decimals argument. A zero divisor throws ArithmeticException,
       // and so does ROUND_UNNECESSARY whenever the exact quotient needs more digits than that
       // scale. For example, 10 / 3 with ROUND_UNNECESSARY fails, while 10 / 4 at scale 2 gives
       // 2.50.
       BigDecimal bDquotient = bDdividend.divide(bDdivisor, decimals, roundingMode);
       // BigDecimal.toString can switch to exponent notation, for example with a negative decimals
       // value, so callers should not assume plain digits.
       return bDquotient.toString();
    }

    // divideNumber test

    public static void divideNumberTest(String[] args) {

       // args[0] holds the method name, so dividend, divisor and decimals occupy indexes 1 to 3
       // and at least four arguments are needed. An optional fifth argument selects the rounding
       // mode.
       if (args.length < 4) {
          // Usage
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

       // sDividend
       String sDividend = args[1].trim();

       // fDividend
       float fDividend = Float.parseFloat(sDividend);

       // iDividend and casting
       int iDividend = (int)fDividend;

       // dDividend
       double dDividend = Double.parseDouble(sDividend);

       // The int value was cast from the float, so it is truncated toward zero: "7.9" prints as 7.
       // Values beyond float range parse to Infinity, and that later makes BigDecimal.valueOf
       // throw.
       System.out.println();
       System.out.println("String sDividend = \"" + sDividend + "\";");
       System.out.println("double dDividend = " + dDividend + ";");
       System.out.println("float fDividend = " + fDividend + ";");
       System.out.println("int iDividend = " + iDividend + ";");
       System.out.println();

       // sDivisor
       String sDivisor = args[2].trim();

       // fDivisor
       float fDivisor = Float.parseFloat(sDivisor);

       // iDivisor and casting
       int iDivisor = (int)fDivisor;

       // dDivisor
       double dDivisor = Double.parseDouble(sDivisor);

       System.out.println("String sDivisor = \"" + sDivisor + "\";");
       System.out.println("double dDivisor = " + dDivisor + ";");
       System.out.println("float fDivisor = " + fDivisor + ";");
       System.out.println("int iDivisor = " + iDivisor + ";");
       System.out.println();

       // sDecimals
       String sDecimals = args[3].trim();

       // iDecimals
       int iDecimals = Integer.parseInt(sDecimals);

       System.out.println("String sDecimals = \"" + sDecimals + "\";");
       System.out.println("int iDecimals = " + iDecimals + ";");
       System.out.println();

       // roundingMode
       int roundingMode = BigDecimal.ROUND_UP;
       // The initial ROUND_UP is always overwritten: four arguments select HALF_UP, and otherwise
       // the fifth argument is mapped.
       if (args.length == 4) {
          roundingMode = BigDecimal.ROUND_HALF_UP;
          System.out.println("int roundingMode = BigDecimal.ROUND_HALF_UP;");
       }
       else {
          int rounding = Integer.parseInt(args[4].trim());
          // Codes 0 to 7 follow the order of the BigDecimal rounding constants. Any other number
          // falls back to ROUND_HALF_UP, and a non-numeric code throws NumberFormatException.
          switch (rounding) {
             case 0: roundingMode = BigDecimal.ROUND_UP;
                     System.out.println("int roundingMode = BigDecimal.ROUND_UP;");
                     break;
             case 1: roundingMode = BigDecimal.ROUND_DOWN;
                     System.out.println("int roundingMode = BigDecimal.ROUND_DOWN;");
                     break;
             case 2: roundingMode = BigDecimal.ROUND_CEILING;
                     System.out.println("int roundingMode = BigDecimal.ROUND_CEILING;");
                     break;
             case 3: roundingMode = BigDecimal.ROUND_FLOOR;
                     System.out.println("int roundingMode = BigDecimal.ROUND_FLOOR;");
                     break;
             case 4: roundingMode = BigDecimal.ROUND_HALF_UP;
                     System.out.println("int roundingMode = BigDecimal.ROUND_HALF_UP;");
                     break;
             case 5: roundingMode = BigDecimal.ROUND_HALF_DOWN;
                     System.out.println("int roundingMode = BigDecimal.ROUND_HALF_DOWN;");
                     break;
             case 6: roundingMode = BigDecimal.ROUND_HALF_EVEN;
                     System.out.println("int roundingMode = BigDecimal.ROUND_HALF_EVEN;");
                     break;
             case 7: roundingMode = BigDecimal.ROUND_UNNECESSARY;
                     System.out.println("int roundingMode = BigDecimal.ROUND_UNNECESSARY;");
                     break;
             default: roundingMode = BigDecimal.ROUND_HALF_UP;
                      System.out.println("int roundingMode = BigDecimal.ROUND_HALF_UP;");
                      break;
          }
       }
       System.out.println();

       // divideNumber
       for (int i = 0; i < 8; i++) {
          // Each pass calls one overload with the matching parsed form of the same input, so
          // rounding and conversion differences show up side by side.
          String quotient = null;
          switch (i) {
             case 0: quotient = divideNumber(sDividend, sDivisor, sDecimals);
                     System.out.println(
                        "FormatNumber.divideNumber(sDividend, sDivisor, sDecimals) returns " + quotient);
                     break;
             // Because the int inputs are truncated, this result can differ from the others:
             // dividend 7.9 and divisor 2 with 2 decimals gives "3.50" here and "3.95" elsewhere.
             case 1: quotient = divideNumber(iDividend, iDivisor, iDecimals);
                     System.out.println(
                        "FormatNumber.divideNumber(iDividend, iDivisor, iDecimals) returns " + quotient);
                     break;
             case 2: quotient = divideNumber(fDividend, sDivisor, sDecimals);
                     System.out.println(
                        "FormatNumber.divideNumber(fDividend, sDivisor, sDecimals) returns " + quotient);
                     break;
             case 3: quotient = divideNumber(fDividend, sDivisor, iDecimals);
                     System.out.println(
                        "FormatNumber.divideNumber(fDividend, sDivisor, iDecimals) returns " + quotient);
                     break;
             case 4: quotient = divideNumber(fDividend, fDivisor, iDecimals);
                     System.out.println(
                        "FormatNumber.divideNumber(fDividend, fDivisor, iDecimals) returns " + quotient);
                     break;
             case 5: quotient = divideNumber(dDividend, dDivisor, iDecimals);
                     System.out.println(
                        "FormatNumber.divideNumber(dDividend, dDivisor, iDecimals) returns " + quotient);
                     break;
             // Only cases 6 and 7 use the chosen rounding mode; every other case uses
             // ROUND_HALF_UP whatever was passed.
             case 6: quotient = divideNumber(sDividend, sDivisor, sDecimals, roundingMode);
                     System.out.println(
                        "FormatNumber.divideNumber(sDividend, sDivisor, sDecimals, roundingMode) returns " + quotient);
                     break;
             case 7: quotient = divideNumber(dDividend, dDivisor, iDecimals, roundingMode);
                     System.out.println(
                        "FormatNumber.divideNumber(dDividend, dDivisor, iDecimals, roundingMode) returns " + quotient);
                     break;
             default:
          }
       }
    }

    public static void main(String[] args) {
       // With no arguments, or with an unrecognized first argument, only the usage text is
       // printed.
       if (args.length == 0) {
          // Usage
          mainUsage();
          return;
       }

       // divideNumber
       if (args[0].trim().equalsIgnoreCase("divideNumber")) {
          // The method name is trimmed and compared without regard to case, and the whole array is
          // passed on so the test can index its own arguments from 1.
          divideNumberTest(args);
       }
       else {
          // Usage
          mainUsage();
       }
    }

    // main usage

    private static void mainUsage() {
       // This lists every method name that main recognizes.
       System.out.println();
       System.out.println("Usage:");
       System.out.println();
       System.out.println("java FormatNumber [arguments...]");
       System.out.println("\twhere the 1st argument is the method to test");
       System.out.println("\tand the 2nd, 3rd... arguments depend on the chosen method");
       System.out.println();
       System.out.println("Available methods:");
       System.out.println("\tdivideNumber");
       System.out.println();
    }
}
