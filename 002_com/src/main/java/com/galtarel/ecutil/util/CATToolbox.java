package com.galtarel.ecutil.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Toolbox for all CAT specific things that must be taken care of as a part of the M3 care.
 */
public final class CATToolbox
{
  /**
   * The CAT properties.
   */
  private static final Properties PROPERTIES = new Properties();

  // *** M3 item numbering ***
  /**
   * Switch for M3 format:<br>
   * &quot;false&quot; means M3 standard without any hyphens in orderables<br>
   * &quot;true&quot; means M3 enhanced with hyphens where it is necessary.
   */
  private static final boolean M3_ITEM_FORMAT_CAT_DISPLAY;

  // *** Signed numeric format definitions ***
  /**
   * Character arrays containing all signed format definitions.
   */
  private static final char[][] SIGN_CHARS;
  /**
   * Information about the signed special character's position for all signed format definitions.
   */
  private static final char[] SIGN_POSITION;
  /**
   * The signed format definition used when converting from CAT to M3.
   */
  private static int DEFINITION_TO_M3;
  /**
   * The signed format definition used when converting from M3 to CAT.
   */
  private static int DEFINITION_TO_CAT;

  // *** Test ***
  /**
   * Test print out messages.
   */
  private static boolean test;
  static
  {
    // Read CAT NSP properties
    boolean catDisplay = false;
    if (CATToolbox.PROPERTIES != null)
    {
      try
      {
        // Format property
        catDisplay = new Integer(CATToolbox.PROPERTIES.getProperty("CATToolbox.M3ItemFormat.CATDisplayFormat", "0").trim()).intValue() != 0;
      }
      catch (NumberFormatException nfe)
      {
        System.err.println("CATToolbox: The property CATToolbox.M3ItemFormat.CATDisplayFormat is not an integer!");
      }
    }
    else
    {
      System.err.println("CATToolbox: Failed to locate ec.properties!");
    }
    M3_ITEM_FORMAT_CAT_DISPLAY = catDisplay;

    // Read all the signed definitions
    String s[];
    final ArrayList<String[]> AL = new ArrayList<String[]>();
    for (int definition = 1; (s = getNumericFormatProperties(definition)) != null; definition++)
    {
      AL.add(s);
    }
    SIGN_CHARS = new char[AL.size()][20];
    SIGN_POSITION = new char[AL.size()];
    for (int definition = 0; definition < AL.size(); definition++)
    {
      for (int i = 0; i < 20; i++)
      {
        String chars = AL.get(definition)[0];
        CATToolbox.SIGN_CHARS[definition][i] = chars.charAt(i);
      }
      CATToolbox.SIGN_POSITION[definition] = AL.get(definition)[1].charAt(0);
    }

    if (CATToolbox.PROPERTIES != null)
    {
      int i;
      String key;
      // Signed definition, CAT - M3
      key = "CATToolbox.NumericFormat.Signed.Definition.CATToM3";
      i = 1;
      try
      {
        i = new Integer(CATToolbox.PROPERTIES.getProperty(key, "1").trim());
      }
      catch (NumberFormatException nfe)
      {
        System.err.println("CATToolbox: The property " + key + " is not an integer!");
      }
      if (i < 1 || i > AL.size())
      {
        // Property has an erroneous value, use default
        System.err.println("CATToolbox: The property " + key + " is erroneous!");
        i = 1;
      }
      CATToolbox.DEFINITION_TO_M3 = i;
      // Signed definition, M3 - CAT
      key = "CATToolbox.NumericFormat.Signed.Definition.M3ToCAT";
      i = 2;
      try
      {
        i = new Integer(CATToolbox.PROPERTIES.getProperty(key, "2").trim());
      }
      catch (NumberFormatException nfe)
      {
        System.err.println("CATToolbox: The property " + key + " is not an integer!");
      }
      if (i < 1 || i > AL.size())
      {
        // Property has an erroneous value, use default
        System.err.println("CATToolbox: The property " + key + " is erroneous!");
        i = 2;
      }
      CATToolbox.DEFINITION_TO_CAT = i;
    }
    else
    {
      // We have no properties, use defaults
      CATToolbox.DEFINITION_TO_M3 = 1;
      CATToolbox.DEFINITION_TO_CAT = 2;
    }

    CATToolbox.test = false;
  }

  /**
   * Private constructor.
   */
  private CATToolbox() {}  

  /**
   * Get numeric format properties.
   * @param definition ..
   * @return the Strings, the first character string at index 0, the position character string at index 1, returns null if fail.
   */
  private static String[] getNumericFormatProperties(final int definition)
  {
    final String K = "CATToolbox.NumericFormat.Signed." + definition + ".Characters";
    String s1 = null;
    String s2 = null;
    if (CATToolbox.PROPERTIES != null)
    {
      s1 = CATToolbox.PROPERTIES.getProperty(K);
    }
    if (s1 != null) // We got some property
    {
      if (s1.trim().length() != 20)
      {
        System.err.println("CATToolbox: The property " + K + " is erroneous!");
        s1 = null;
      }
    }
    if (s1 == null)
    {
      // We haven't got the property or it is an error, use defaults

      switch (definition)
      {
        case 1:
        {
          s1 = "{ABCDEFGHI}JKLMNOPQR";
          s2 = "L";
          break;
        }
        case 2:
        {
          s1 = "0123456789pqrstuvwxy";
          s2 = "L";
          break;
        }
      }
    }
    else
    {
      s1 = s1.trim();
      final String K2 = "CATToolbox.NumericFormat.Signed." + definition + ".Position";
      s2 = CATToolbox.PROPERTIES.getProperty(K2, "L").trim();
      if (!s2.equals("F") && !s2.equals("L"))
      {
        // Property has an erroneous value, use default
        System.err.println("CATToolbox: The property " + K2 + " is erroneous!");
        s2 = "L";
      }
    }

    if (s1 != null)
    {
      return new String[] {s1, s2};
    }

    return null;
  }

  /**
   * Convert to M3 item.<br>
   * Supported formats are:<br>
   * <pre>
   * CAT format     "0R1234", "1A1234"
   * CAT format     "10R1234"
   * CAT format     "ABCDEF"
   * PIT format     "R01234", "A11234"
   * PIT format     "1R01234"
   * PIT format     "0123456", "1234567"
   * SIS format     "0R-1234", "1A-1234"
   * SIS format     "10R-1234"
   * SIS format     "012-3456", "123-4567"
   * SIS format     "ABCDEF"
   * Free text
   * </pre>
   * @param catPartNo CAT part number.
   * @return M3 item, CAT partnumber if an error appeared.
   */
  public static String itemToM3(final String catPartNo)
  {
    // Not the applicable M3 item but CAT part number must be returned on error so preserve it
    String item = new String(catPartNo).trim();

    if (item.matches("\\d{7}"))
    {
      // CAT or PIT format "0123456" or "1234567"
      if (CATToolbox.test)
      {
        System.out.println("CAT or PIT format \"0123456\" or \"1234567\"");
      }
      if (CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
      {
        item = item.substring(0, 3) + '-' + item.substring(3);
      }
    }
    else if (item.matches("\\d{3}-\\d{4}"))
    {
      // SIS format "012-3456" or "123-4567"
      if (CATToolbox.test)
      {
        System.out.println("SIS format \"012-3456\" or \"123-4567\"");
      }
      if (!CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
      {
        item = item.substring(0, 3) + item.substring(4);
      }
    }
    else if (item.matches("\\d{2}\\p{Alpha}\\d{4}"))
    {
      // CAT format "10R1234"
      if (CATToolbox.test)
      {
        System.out.println("CAT format \"10R1234\"");
      }
      if (CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
      {
        item = item.substring(0, 3) + '-' + item.substring(3);
      }
    }
    else if (item.matches("\\d\\p{Alpha}\\d{5}"))
    {
      // PIT format "1R01234"
      if (CATToolbox.test)
      {
        System.out.println("PIT format \"1R01234\"");
      }
      // Swap the letter and the following digit
      item = "" + item.charAt(0) + item.charAt(2) + item.charAt(1) + item.substring(3);
      if (CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
      {
        item = item.substring(0, 3) + '-' + item.substring(3);
      }
    }
    else if (item.matches("\\d{2}\\p{Alpha}-\\d{4}"))
    {
      // SIS format "10R-1234"
      if (CATToolbox.test)
      {
        System.out.println("SIS format \"10R-1234\"");
      }
      if (!CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
      {
        item = item.substring(0, 3) + item.substring(4);
      }
    }
    else if (item.matches("\\d\\p{Alpha}\\d{4}"))
    {
      // CAT format "0R1234" or "1A1234"
      if (CATToolbox.test)
      {
        System.out.println("CAT format \"0R1234\" or \"1A1234\"");
      }
      if (CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
      {
        item = item.substring(0, 2) + '-' + item.substring(2);
      }
    }
    else if (item.matches("\\p{Alpha}\\d{5}"))
    {
      // PIT format "R01234" or "A11234"
      if (CATToolbox.test)
      {
        System.out.println("PIT format \"R01234\" or \"A11234\"");
      }
      // Swap the letter and the following digit
      item = "" + item.charAt(1) + item.charAt(0) + item.substring(2);
      if (CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
      {
        item = item.substring(0, 2) + '-' + item.substring(2);
      }
    }
    else if (item.matches("\\d\\p{Alpha}-\\d{4}"))
    {
      // SIS format "0R-1234" or "1A-1234"
      if (CATToolbox.test)
      {
        System.out.println("SIS format \"0R-1234\" or \"1A-1234\"");
      }
      if (!CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
      {
        item = item.substring(0, 2) + item.substring(3);
      }
    }
    else if (item.matches("\\p{Alpha}{1,6}"))
    {
      // CAT, PIT or SIS format "ABCDEF"
      if (CATToolbox.test)
      {
        System.out.println("CAT, PIT or SIS format \"ABCDEF\"");
      }
    }
    else
    {
      if (CATToolbox.test)
      {
        System.out.println("Unknown format");
      }
      item = catPartNo; // Not the applicable M3 item but CAT part number must be returned on error
    }

    return item;
  }

  /**
   * Convert to CAT item.<br>
   * Supported formats are:<br>
   * <pre>
   * M3 format      "0R1234", "1A1234"
   * M3 format      "10R1234"
   * M3 format      "ABCDEF"
   * M3 format      "0123456", "1234567"
   * M3 format      "0R-1234", "1A-1234"
   * M3 format      "10R-1234"
   * M3 format      "012-3456", "123-4567"
   * M3 format      "ABCDEF"
   * Free text
   * </pre>
   * @param m3Item ..
   * @return CAT part number, M3 item if an error appeared.
   */
  public static String itemToCAT(final String m3Item)
  {
    // Not the applicable CAT part number but M3 item must be returned on error so preserve it
    String item = new String(m3Item).trim();

    if (!CATToolbox.M3_ITEM_FORMAT_CAT_DISPLAY)
    {
      // Standard M3 format
      if (item.matches("\\d{7}"))
      {
        // M3 format "0123456" or "1234567"
        if (CATToolbox.test)
        {
          System.out.println("M3 format \"0123456\" or \"1234567\"");
        }
      }
      else if (item.matches("\\d{2}\\p{Alpha}\\d{4}"))
      {
        // M3 format "10R1234"
        if (CATToolbox.test)
        {
          System.out.println("M3 format \"10R1234\"");
        }
      }
      else if (item.matches("\\d\\p{Alpha}\\d{4}"))
      {
        // M3 format <space>"0R1234" or <space>"1A1234"
        if (CATToolbox.test)
        {
          System.out.println("M3 format \"0R1234\" or \"1A1234\"");
        }
        item = " " + item;
      }
      else if (item.matches("\\p{Alpha}{1,6}"))
      {
        // M3 format "ABCDEF"
        if (CATToolbox.test)
        {
          System.out.println("M3 format \"ABCDEF\"");
        }
      }
      else
      {
        if (CATToolbox.test)
        {
          System.out.println("Unknown format");
        }
        item = m3Item; // Not the applicable CAT part number but M3 item must be returned on error
      }
    }
    else
    {
      // CAT display format
      if (item.matches("\\d{3}-\\d{4}"))
      {
        // M3 format "012-3456" or "123-4567"
        if (CATToolbox.test)
        {
          System.out.println("M3 format \"012-3456\" or \"123-4567\"");
        }
        item = item.substring(0, 3) + item.substring(4);
      }
      else if (item.matches("\\d{2}\\p{Alpha}-\\d{4}"))
      {
        // M3 format "10R-1234"
        if (CATToolbox.test)
        {
          System.out.println("M3 format \"10R-1234\"");
        }
        item = item.substring(0, 3) + item.substring(4);
      }
      else if (item.matches("\\d\\p{Alpha}-\\d{4}"))
      {
        // M3 format <space>"0R-1234" or <space>"1A-1234"
        if (CATToolbox.test)
        {
          System.out.println("M3 format \"0R-1234\" or \"1A-1234\"");
        }
        item = " " + item.substring(0, 2) + item.substring(3);
      }
      else if (item.matches("\\p{Alpha}{1,6}"))
      {
        // M3 format "ABCDEF"
        if (CATToolbox.test)
        {
          System.out.println("M3 format \"ABCDEF\"");
        }
      }
      else
      {
        if (CATToolbox.test)
        {
          System.out.println("Unknown format");
        }
        item = m3Item; // Not the applicable CAT part number but M3 item must be returned on error
      }
    }

    return item;
  }

  /**
   * Convert external numeric picture (display) to M3 numeric picture (edit) using predefined definition.
   * @param format format based on the CAT standard.
   * @param catNumber number based on the format.
   * @return "down" converted number, same number as CAT number if an error appeared.
   * @see #numericToM3(String, int, String)
   */
  public static String numericToM3(final String format, final String catNumber)
  {
    return numericToM3(format, CATToolbox.DEFINITION_TO_M3, catNumber);
  }

  /**
   * Convert external numeric picture (display) to M3 numeric picture (edit) using specified definition.
   * @param format format based on the CAT standard.
   * @param definition definition (1, 2, ...) of signed picture, may be any when format isn't signed.
   * @param catNumber number based on the format.
   * @return "down" converted number, same number as CAT number if an error appeared.
   * @see #numericToM3(String, String)
   */
  public static String numericToM3(final String format, final int definition, final String catNumber)
  {
    final Format f = new Format(format);

    if (!f.isSupported())
    {
      if (CATToolbox.test)
      {
        System.err.println();
        System.err.println("Error: Unknown format");
      }
      return catNumber;
    }

    if (f.isSigned())
    {
      if (definition < 1 || definition > CATToolbox.SIGN_CHARS.length)
      {
        if (CATToolbox.test)
        {
          System.err.println();
          System.err.println("Error: Unknown definition for signed format");
        }
        return catNumber;
      }
    }

    final int def = definition - 1; // Array index
    String number = new String(catNumber);
    int length = number.length();
    final int formatLength = f.getNofInt() + (f.hasDecimalPoint() ? 1 : 0) + f.getNofDec();
    if (length != formatLength)
    {
      if (length < formatLength)
      {
        // Add implied leading zeros (Zoned (Unsigned) Display and Zoned (Signed) Decimal)
        // Add leading spaces (Character) (we are only interested in numeric data)
        // We only consider integer part, not the decimals or decimal point.
        // A left justified numeric/character CAT number will probably give an error and not get this far
        final int l = formatLength - length;
        final StringBuilder sb = new StringBuilder(l);
        for (int i = 0; i < l; i++)
        {
          sb.append(' ');
        }
        number = sb.append(number).toString();
        length = formatLength;
      }
      else if (length > formatLength)
      {
        // Error: CAT number is too long
        if (CATToolbox.test)
        {
          System.err.println();
          System.err.println("Error: Erroneous CAT number");
        }
        return catNumber;
      }
    }

    // Check decimal point index
    if (f.hasDecimalPoint() && number.charAt(f.getNofInt()) != '.')
    {
      if (CATToolbox.test)
      {
        System.err.println();
        System.err.println("Error: Erroneous CAT number (no decimal point)");
      }
      return catNumber; // Error
    }

    // Sign thing
    boolean minus = false;
    if (f.isSigned())
    {
      // Find sign char position
      final char c1 = number.charAt(CATToolbox.SIGN_POSITION[def] == 'F' ? 0 : length - 1);
      // A blank leading sign character is ignored
      if (!(CATToolbox.SIGN_POSITION[def] == 'F' && c1 == ' '))
      {
        int c2 = -1;
        for (int i = 0; i < 20; i++)
        {
          if (c1 == CATToolbox.SIGN_CHARS[def][i])
          {
            if (i < 10)
            {
              c2 = i; // Byte 0-9 (+0 - +9)
            }
            else
            {
              c2 = i - 10; // Byte 0-9 (-0 - -9)
              minus = true;
            }
            break;
          }
        }
        if (c2 == -1)
        {
          // Unknown char
          if (CATToolbox.test)
          {
            System.err.println();
            System.err.println("Error: Erroneous CAT number (signed char)");
          }
          return catNumber;
        }
        number = CATToolbox.SIGN_POSITION[def] == 'F'
                 ?
                 c2 + number.substring(1)
                 :
                 number.substring(0, formatLength - 1) + c2;
      }
    }

    String integer = number.substring(0, f.getNofInt()).trim();

    // Check blank integer
    if (integer.length() == 0)
    {
      if (CATToolbox.test)
      {
        System.err.println();
        System.err.println("Error: Erroneous CAT number (blank integer part)");
      }
      return catNumber; // Error
    }
    // Check minus sign in integer
    if (integer.charAt(0) == '-')
    {
      if (CATToolbox.test)
      {
        System.err.println();
        System.err.println("Error: Erroneous CAT number (minus sign in integer part)");
      }
      return catNumber; // Error
    }

    final String decimal = f.getNofDec() > 0
                           ?
                           '.' + (f.hasDecimalPoint() ? number.substring(f.getNofInt() + 1) : number.substring(f.getNofInt()))
                           :
                           "";

    try
    {
      return minus ? new BigDecimal('-' + integer + decimal).stripTrailingZeros().toPlainString() : new BigDecimal(integer + decimal).stripTrailingZeros().toPlainString();
    }
    catch (NumberFormatException exc)
    {
      if (CATToolbox.test)
      {
        System.err.println();
        System.err.println("Error: Erroneous CAT number");
      }
      return catNumber; // Error
    }
  }

  /**
   * Convert M3 numeric picture (edit) to external numeric picture (display) using predefined definition.
   * @param format numeric format based on the CAT standard.
   * @param m3Number number based on the CAT numeric format.
   * @return "up" converted number, same number as M3 number if an error appeared.
   * @see #numericToCAT(String, int, String)
   */
  public static String numericToCAT(final String format, final String m3Number)
  {
    return numericToCAT(format, CATToolbox.DEFINITION_TO_CAT, m3Number);
  }

  /**
   * Convert M3 numeric picture (edit) to external numeric picture (display) using specified definition.
   * @param format numeric format based on the CAT standard.
   * @param definition definition (1, 2, ...) of signed picture, may be any when format isn't signed.
   * @param m3Number number based on the CAT numeric format.
   * @return "up" converted number, same number as M3 number if an error appeared.
   * @see #numericToCAT(String, String)
   */
  public static String numericToCAT(final String format, final int definition, final String m3Number)
  {
    final Format f = new Format(format);

    if (!f.isSupported())
    {
      if (CATToolbox.test)
      {
        System.err.println();
        System.err.println("Error: Unknown format");
      }
      return m3Number;
    }

    if (f.isSigned())
    {
      if (definition < 1 || definition > CATToolbox.SIGN_CHARS.length)
      {
        if (CATToolbox.test)
        {
          System.err.println();
          System.err.println("Error: Unknown definition for signed format");
        }
        return m3Number;
      }
    }

    final int def = definition - 1; // Array index

    // To be able to get correct number of decimals on right side (pad and also truncation)...
    String number;
    try
    {
      number = new BigDecimal(m3Number.trim()).setScale(f.getNofDec(), RoundingMode.HALF_UP).toPlainString();
    }
    catch (NumberFormatException exc)
    {
      if (CATToolbox.test)
      {
        System.err.println();
        System.err.println("Error: Erroneous M3 number");
      }
      return m3Number;
    }

    final int intLength = f.getNofDec() > 0 ? number.length() - f.getNofDec() - 1 : number.length();
    String integer = number.substring(0, intLength);
    boolean minus = false;
    if (integer.charAt(0) == '-')
    {
      // The minus is expressed by the sign character below
      minus = true;
      integer = integer.substring(1);
    }

    // Padd the integer part with leading zeros (if necessary)
    final int diff = f.getNofInt() - integer.length();
    if (diff > 0)
    {
      final StringBuilder sb = new StringBuilder(f.getNofInt());
      for (int i = 0; i < diff; i++)
      {
        sb.append('0');
      }
      integer = sb.append(integer).toString();
    }
    else if (diff < 0)
    {
      // Integer part too big for format
      if (CATToolbox.test)
      {
        System.err.println();
        System.err.println("Error: M3 integer too big for format");
      }
      return m3Number;
    }

    // Remove M3 number decimals if number of format decimals is zero
    number = f.getNofDec() > 0
             ?
             integer + (f.hasDecimalPoint() ? Character.valueOf('.') : "") + number.substring(intLength + 1)
             :
             integer;

    // Sign thing
    if (f.isSigned())
    {
      // Replace the digit at the sign position with its sign character
      final char c = CATToolbox.SIGN_CHARS[def]
               [(number.charAt(CATToolbox.SIGN_POSITION[def] == 'F' ? 0 : number.length() - 1) - '0') + (minus ? 10 : 0)];
      number = CATToolbox.SIGN_POSITION[def] == 'F' ? c + number.substring(1) : number.substring(0, number.length() - 1) + c;
    }

    return number;
  }

  /**
   * Nested class for format.<br>
   * <pre>
   * Opt. 'S'  Sign
   * '9'  Integer
   * '9(n)'  (n) repetition of integer
   * Opt. 'V' or '.' Decimal point
   * '9'  Decimal
   * '9(n)'  (n) repetition of decimal
   * </pre>
   */
  private static class Format
  {
    /**
     * Is the CAT format supported?
     */
    private boolean supported;

    /**
     * Is signed?
     */
    private boolean signed;

    /**
     * Number of integers.
     */
    private int nofInt;

    /**
     * Has decimal point?
     */
    private boolean decimalPoint;

    /**
     * Number of decimals.
     */
    private int nofDec;

    /**
     * Constructor.
     * @param format ..
     */
    public Format(final String format)
    {
      supported = true;
      signed = false;
      nofInt = 0;
      decimalPoint = false;
      nofDec = 0;

      final char[] ca = format.toCharArray();
      int part = 1; // Parse parts of the picture/format: 1 = sign, 2 = integer, 3 = decimal point/V, 4 = decimal
      for (int i = 0; i < ca.length && supported; i++)
      {
        switch (part)
        {
          // Sign
          case 1:
          {
            switch (ca[i])
            {
              // First integer
              case '9':
              {
                nofInt = 1;
                part = 2;
                break;
              }
              // Check for a signed picture
              case 'S':
              {
                signed = true;
                break;
              }
              // Ordinary character, process next one
              case ' ':
              {
                break;
              }
              // Non-supported character
              default:
              {
                supported = false;
                break;
              }
            }
            break;
          }
          // Integer
          case 2:
          {
            switch (ca[i])
            {
              // Is number
              case '9':
              {
                nofInt++;
                break;
              }
              // End of integer
              case '.': // Allow the Java decimal point too
              case 'V':
              {
                part = 3;
                i--; // Same character will be treated again (in next 'case')
                break;
              }
              // Process start of range indicator
              case '(':
              {
                int j = i + 1;
                while (j < ca.length && ca[j] != ')')
                {
                  j++; // Find range end indicator
                }
                if (j < ca.length)
                {
                  // Range parsed ok, set number of integers according to range text
                  try
                  {
                    nofInt = new Integer(format.substring(i + 1, j).trim());
                    if (nofInt < 1)
                    {
                      supported = false;
                    }
                    // Process end of range indicator
                    part = 3;
                    i = j;
                  }
                  catch (NumberFormatException nfe)
                  {
                    nofInt = 0;
                    supported = false;
                  }
                }
                else
                {
                  supported = false;
                }
                break;
              }
              // Ordinary character, process next one
              case ' ':
              {
                break;
              }
              // Non-supported character
              default:
              {
                supported = false;
                break;
              }
            }
            break;
          }
          // Decimal point/V
          case 3:
          {
            switch (ca[i])
            {
              // Check for decimal point
              case '.':
              {
                decimalPoint = true;
                // No break
              }
              // Check for 'V'
              case 'V':
              {
                part = 4;
                break;
              }
              // Ordinary character, process next one
              case ' ':
              {
                break;
              }
              // Non-supported character
              default:
              {
                supported = false;
                break;
              }
            }
            break;
          }
          // Decimal
          case 4:
          {
            switch (ca[i])
            {
              // Is number
              case '9':
              {
                nofDec++;
                break;
              }
              // Process start of range indicator
              case '(':
              {
                int j = i + 1;
                while (j < ca.length && ca[j] != ')')
                {
                  j++; // Find range end indicator
                }
                if (j < ca.length)
                {
                  // Range parsed ok, set number of decimals according to range text
                  try
                  {
                    nofDec = new Integer(format.substring(i + 1, j).trim());
                    if (nofDec < 0) // Allow zeros (probably not correct but...)
                    {
                      supported = false;
                    }
                    i = j;
                  }
                  catch (NumberFormatException nfe)
                  {
                    nofDec = 0;
                    supported = false;
                  }
                }
                else
                {
                  supported = false;
                }
                break;
              }
              // Ordinary character, process next one
              case ' ':
              {
                break;
              }
              // Non-supported character
              default:
              {
                supported = false;
                break;
              }
            }
            break;
          }
        }
      }
      // Has integer at all?
      if (nofInt == 0)
      {
        supported = false;
      }
    }

    /**
     * Is the CAT format supported?
     * @return ..
     */
    public boolean isSupported()
    {
      return supported;
    }

    /**
     * Is a signed picture?
     * @return ..
     */
    public boolean isSigned()
    {
      return signed;
    }

    /**
     * Get number of integers.
     * @return ..
     */
    public int getNofInt()
    {
      return nofInt;
    }

    /**
     * Has decimal point?
     * @return ..
     */
    public boolean hasDecimalPoint()
    {
      return decimalPoint;
    }

    /**
     * Get number of decimals.
     * @return ..
     */
    public int getNofDec()
    {
      return nofDec;
    }

    @Override
    public String toString()
    {
      return "supported=" + supported +
             " signed=" + signed +
             " nofInt=" + nofInt +
             " decimalPoint=" + decimalPoint +
             " nofDec=" + nofDec;
    }
  }
}
