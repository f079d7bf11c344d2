package com.galtarel.ecutil.util;

import com.galtarel.ecutil.server.MeCProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This class implements Caterpillar specific conversion routines.
 *
 * <h2>Description</h2>
 * This class implements routines for conversion between:
 *
 * <ul>
 *   <li>M3 numeric format and CAT numeric format.</li>
 *   <li>M3 item number format and CAT, PIT and SIS part number formats.</li>
 * </ul>
 *
 * <p>
 * The method {@link #itemToM3(String)} converts from CAT, SIS or PIT format to M3 format.
 * </p>
 * <p>
 * M3 may display item numbers in two formats:
 * </p>
 * <ul>
 *   <li>CAT display format: "012-3456" (SIS format).</li>
 *   <li>CAT file format: "0123456" (PIT and CAT format). This format is CAT's file format but left aligned, and without initial zero for six position numeric part numbers.</li>
 * </ul>
 * <p>
 * The format to be used is set via the MEC property "CATToolbox.M3ItemFormat.CATDisplayFormat". This property value is 0 or 1; 1 means SIS (CAT display) format, 0 (default) means CAT file format.<br>
 * The property must <b>not</b> be changed while in production!
 * </p>
 * <p>
 * The method {@link #itemToCAT(String)} converts from M3 format to CAT format.
 * </p>
 * <p>
 * M3 item number formats with the CAT display format (examples):
 * </p>
 * <table summary="Item number formats">
 *   <tr><th>CAT, PIT or SIS</th><th>M3</th></tr>
 *   <tr><td>"0123456"</td><td>"012-3456"</td></tr>
 *   <tr><td>"1234567"</td><td>"123-4567"</td></tr>
 *   <tr><td>" A11234"</td><td>"1A-1234"</td></tr>
 *   <tr><td>" R01234"</td><td>"0R-1234"</td></tr>
 *   <tr><td>" 1A1234"</td><td>"1A-1234"</td></tr>
 *   <tr><td>" 0R1234"</td><td>"0R-1234"</td></tr>
 *   <tr><td>"1R01234"</td><td>"10R-1234"</td></tr>
 *   <tr><td>"10R1234"</td><td>"10R-1234"</td></tr>
 *   <tr><td>"ABCDEF"</td><td>"ABCDEF"</td></tr>
 *   <tr><td>"ABCDE"</td><td>"ABCDE"</td></tr>
 *   <tr><td>"ABCD"</td><td>"ABCD"</td></tr>
 *   <tr><td>"ABC"</td><td>"ABC"</td></tr>
 *   <tr><td>"AB"</td><td>"AB"</td></tr>
 *   <tr><td>"A"</td><td>"A"</td></tr>
 * </table>
 *
 * <p>
 * The method {@link #numericToM3(String, String)} converts from CAT numeric format to M3 numeric format.
 * </p>
 * <p>
 * Signed formats are converted according to the selected definition. The default definition should be used unless it is known that another definition is used to produce the received numeric value. The following definitions are built in:
 * </p>
 * <table summary="Definitions for signed formats">
 *   <tr><th colspan="2">Definition 1: Sign position is the last position</th><th colspan="2">Definition 2: Sign position is the last position</th></tr>
 *   <tr><th>Positive values</th><th>Negative values</th><th>Positive values</th><th>Negative values</th></tr>
 *   <tr><td>{ = 0</td><td>} = -0</td><td>0 = 0</td><td>p = -0</td></tr>
 *   <tr><td>A = 1</td><td>J = -1</td><td>1 = 1</td><td>q = -1</td></tr>
 *   <tr><td>B = 2</td><td>K = -2</td><td>2 = 2</td><td>r = -2</td></tr>
 *   <tr><td>C = 3</td><td>L = -3</td><td>3 = 3</td><td>s = -3</td></tr>
 *   <tr><td>D = 4</td><td>M = -4</td><td>4 = 4</td><td>t = -4</td></tr>
 *   <tr><td>E = 5</td><td>N = -5</td><td>5 = 5</td><td>u = -5</td></tr>
 *   <tr><td>F = 6</td><td>O = -6</td><td>6 = 6</td><td>v = -6</td></tr>
 *   <tr><td>G = 7</td><td>P = -7</td><td>7 = 7</td><td>w = -7</td></tr>
 *   <tr><td>H = 8</td><td>Q = -8</td><td>8 = 8</td><td>x = -8</td></tr>
 *   <tr><td>I = 9</td><td>R = -9</td><td>9 = 9</td><td>y = -9</td></tr>
 *   <tr><td colspan="2">Examples:</td><td colspan="2">Examples:</td></tr>
 *   <tr><td>34000 = 3400{</td><td>-34000 = 3400}</td><td>34000 = 34000</td><td>-34000 = 3400p</td></tr>
 *   <tr><td>67055 = 6705E</td><td>-67055 = 6705N</td><td>67055 = 67055</td><td>-67055 = 6705u</td></tr>
 * </table>
 * <p>
 * Definition 1 is the default for CAT to M3 conversions; the property <b>CATToolbox.NumericFormat.Signed.Definition.CATToM3</b> may be used to change it.
 * </p>
 * <p>
 * The method {@link #numericToM3(String, int, String)} may be used to use a non-default definition.
 * </p>
 * <p>
 * The method {@link #numericToCAT(String, String)} converts from M3 numeric format to CAT numeric format.
 * </p>
 * <p>
 * Definition 2 is the default for M3 to CAT conversions; the property <b>CATToolbox.NumericFormat.Signed.Definition.M3ToCAT</b> may be used to change it.
 * </p>
 * <p>
 * The method {@link #numericToCAT(String, int, String)} may be used to use a non-default definition.
 * </p>
 * <p>
 * The following numeric formats are supported (examples):
 * </p>
 * <table summary="Supported numeric formats">
 *   <tr><th>Format</th><th>Comment</th></tr>
 *   <tr><td>9(05)</td><td>Numeric 5 digits</td></tr>
 *   <tr><td>S9(13)V99</td><td>Signed numeric 13 integer digits, 2 decimals, no decimal point</td></tr>
 *   <tr><td>S9(02)V9(03)</td><td>Signed numeric 2 integer digits, 3 decimals, no decimal point</td></tr>
 *   <tr><td>S999.9(03)</td><td>Signed numeric 3 integer digits, 3 decimals, decimal point '.'</td></tr>
 * </table>
 * <ul>
 *   <li>CAT values to be converted to M3 may have leading zeroes, leading blanks or be trimmed.</li>
 *   <li>Values converted to CAT format will have leading zeroes and ending decimal zeroes where applicable.</li>
 * </ul>
 * <p>
 * A CAT value with a minus sign in the integer part will not be converted; a signed format should be used for negative numbers.
 * </p>
 * <p>
 * Unsupported formats (examples):
 * </p>
 * <table summary="Unsupported numeric formats">
 *   <tr><th>Format</th><th>Comment</th></tr>
 *   <tr><td>X(19)</td><td>Alphanumeric 19 characters</td></tr>
 * </table>
 * <p>
 * If a numeric format to be converted is unsupported the String INSTANCE for the value will be returned.
 * </p>
 *
 * <h2>Configuration</h2>
 * <table summary="Configuration properties">
 *   <tr><th>Type</th><th>Name</th><th><center>Default</center></th></tr>
 *   <tr><td>[int]</td><td>CATToolbox.M3ItemFormat.CATDisplayFormat</td><td align="center">0</td></tr>
 *   <tr><td></td><td>Set to 0 if M3 shall have the CAT file format with the item number in the leftmost column (no initial zero for six position numeric input).<br>
 *   Set to 1 if M3 shall have the CAT display format, i.e. the item number in the SIS column.</td><td></td></tr>
 *   <tr><td>[String]</td><td>CATToolbox.NumericFormat.Signed.#.Characters</td><td align="center">{ABCDEFGHI}JKLMNOPQR<br>0123456789pqrstuvwxy</td></tr>
 *   <tr><td>[String]</td><td>CATToolbox.NumericFormat.Signed.#.Position</td><td align="center">L</td></tr>
 *   <tr><td></td><td><b>#</b> is a number from 1 and up; this number is used as definition number in {@link #numericToM3(String,int,String)} and {@link #numericToCAT(String,int,String)}.</td><td></td></tr>
 *   <tr><td></td><td>The first characters in <b>*.Characters</b> must specify the sign characters from 0 to 9, followed by the corresponding characters for -0 to -9. The value is trimmed and must then be exactly 20 characters, otherwise it is not used.</td><td></td></tr>
 *   <tr><td></td><td><b>*.Position = L</b> means that the sign is at the last position.</td><td></td></tr>
 *   <tr><td></td><td><b>*.Position = F</b> means that the sign is at the first position.</td><td></td></tr>
 *   <tr><td>[int]</td><td>CATToolbox.NumericFormat.Signed.Definition.CATToM3</td><td align="center">1</td></tr>
 *   <tr><td></td><td>Specify the default definition for CAT to M3 numeric format conversions.</td><td></td></tr>
 *   <tr><td>[int]</td><td>CATToolbox.NumericFormat.Signed.Definition.M3ToCAT</td><td align="center">2</td></tr>
 *   <tr><td></td><td>Specify the default definition for M3 to CAT numeric format conversions.</td><td></td></tr>
 * </table>
 */
public final class CATToolbox {

    /**
     * MEC properties.
     */
    private static final Properties PROPERTIES = MeCProperties.getMeCProperties();

    /**
     * M3 item number format, true = CAT display format (SIS), false = CAT file format (PIT and CAT).
     */
    private static final boolean M3_ITEM_FORMAT_CAT_DISPLAY;

    static {
        // Get the property "CATToolbox.M3ItemFormat.CATDisplayFormat".
        boolean tmp = false;
        // Any integer other than 0 selects the display format, so "2" counts as 1; a non-integer
        // or missing properties leave the file format. The flag is final and set only here, so it
        // is fixed once the class is initialized.
        if (PROPERTIES != null) {
            try {
                tmp = new Integer(PROPERTIES.getProperty("CATToolbox.M3ItemFormat.CATDisplayFormat", "0").trim()).intValue() != 0;
            } catch (NumberFormatException nfe) {
                System.err.println("CATToolbox: The property CATToolbox.M3ItemFormat.CATDisplayFormat is not an integer!");
            }
        } else {
            System.err.println("CATToolbox: Failed to locate ec.properties!");
        }
        M3_ITEM_FORMAT_CAT_DISPLAY = tmp;
    }

    /**
     * Sign characters for signed formats.
     *
     * [0-9]: Sign characters for positive numbers from 0 to 9;
     * [10-19]: Sign characters for negative numbers from 0 to 9.
     */
    private static final char[][] SIGN_CHARS;

    /**
     * Sign position for signed formats.
     */
    private static final char[] SIGN_POSITION;

    static {
        // Get properties for all numeric format definitions.
        ArrayList<String[]> al = new ArrayList<String[]>();
        // Definitions are read from 1 upward and the scan stops at the first number without usable
        // Characters and without a built-in default. Numbers 1 and 2 always yield a definition, so
        // there are at least two; a definition 4 is never read if 3 is missing.
        String[] s;
        int definition = 1;
        while ((s = CATToolbox.getNumericFormatProperties(definition++)) != null) {
            al.add(s);
        }

        // Create the SIGN_CHARS and SIGN_POSITION tables from the found properties or default.
        SIGN_CHARS = new char[al.size()][20];
        SIGN_POSITION = new char[al.size()];
        for (definition = 0; definition < al.size(); definition++) {
            // Every Characters value has exactly 20 characters, either checked when read or built
            // in, so indexes 0 to 19 are in range.
            for (int i = 0; i < 20; i++) {
                String chars = al.get(definition)[0];
                SIGN_CHARS[definition][i] = chars.charAt(i);
            }
            // Position is always "F" or "L" here.
            SIGN_POSITION[definition] = al.get(definition)[1].charAt(0);
        }
    }

    /**
     * Definition used for conversions between CAT and M3 numeric formats.<br>
     * Default definition for conversions from CAT to M3.
     */
    private static int DEFINITION_TO_M3;

    /**
     * Definition used for conversions between CAT and M3 numeric formats.<br>
     * Default definition for conversions from M3 to CAT.
     */
    private static int DEFINITION_TO_CAT;

    static {
        // This block must stay after the one filling SIGN_CHARS: static initializers run in source
        // order and the range checks below use SIGN_CHARS.length.
        if (PROPERTIES != null) {
            // Get CAT to M3 definition property.
            String key = "CATToolbox.NumericFormat.Signed.Definition.CATToM3";
            int tmp = 1; // Default definition.
            try {
                tmp = new Integer(PROPERTIES.getProperty(key, "1").trim());
            } catch (NumberFormatException nfe) {
                System.err.println("CATToolbox: The property " + key + " is not an integer!");
            }
            // Valid definitions run from 1 to SIGN_CHARS.length; anything else falls back to the
            // default with a message.
            if (tmp < 1 || tmp > SIGN_CHARS.length) {
                System.err.println("CATToolbox: The property " + key + " is erroneous!");
                tmp = 1; // Default definition.
            }
            DEFINITION_TO_M3 = tmp;

            // Get M3 to CAT definition property.
            key = "CATToolbox.NumericFormat.Signed.Definition.M3ToCAT";
            tmp = 2; // Default definition.
            try {
                tmp = new Integer(PROPERTIES.getProperty(key, "2").trim());
            } catch (NumberFormatException nfe) {
                System.err.println("CATToolbox: The property " + key + " is not an integer!");
            }
            if (tmp < 1 || tmp > SIGN_CHARS.length) {
                System.err.println("CATToolbox: The property " + key + " is erroneous!");
                tmp = 2; // Default definition.
            }
            DEFINITION_TO_CAT = tmp;
        } else {
            // Default definitions.
            DEFINITION_TO_M3 = 1;
            DEFINITION_TO_CAT = 2;
        }
    }

    /**
     * Test boolean; true = test/verbose mode, false = normal mode.
     */
    private static boolean test = false;

    /**
     * Creates a CATToolbox object.<br>
     * Private constructor to prevent instantiation.
     */
    private CATToolbox() {
    }

    /**
     * Returns a String array with the following entries:
     * <table summary="Property values">
     *   <tr><th>Index</th><th>Property</th><th>Description</th></tr>
     *   <tr><td>0</td><td>*.Characters</td><td>characters used for signs</td></tr>
     *   <tr><td>1</td><td>*.Position</td><td>sign position (F or L)</td></tr>
     * </table>
     * If <b>null</b> is returned no more numeric format definitions can be found.
     *
     * @param definition definition number to find properties for
     *
     * @return the properties in an array of Strings
     */
    private static String[] getNumericFormatProperties(int definition) {

        // Define the property names to use.
        String key = "CATToolbox.NumericFormat.Signed." + definition + ".Characters";

        // Initialize the return variables.
        String characters = null;
        String position = null;

        // Try to get the properties.
        if (PROPERTIES != null) {
            characters = PROPERTIES.getProperty(key);
        }
        // Length is checked after trimming; a wrong length is reported and treated as absent, so 1
        // and 2 fall back to their built-in table and higher numbers end the scan.
        if (characters != null && characters.trim().length() != 20) {
            System.err.println("CATToolbox: The property " + key + " is erroneous!");
            characters = null;
        }
        // Built-in definitions always use the last position; their Position property is never
        // read.
        if (characters == null) {
            // Properties not found or erroneous, get default if any.
            switch (definition) {
                case 1:
                    characters = "{ABCDEFGHI}JKLMNOPQR"; // Sign position L.
                    position = "L";
                    break;
                case 2:
                    characters = "0123456789pqrstuvwxy"; // Sign position L.
                    position = "L";
                    break;
                default:
                    break;
            }
        } else {
            // Properties found.

            // Get sign characters property.
            characters = characters.trim();

            // Get sign position property.
            key = "CATToolbox.NumericFormat.Signed." + definition + ".Position";
            // The Position property is read only when Characters is valid; a missing or unknown
            // value becomes "L".
            position = PROPERTIES.getProperty(key, "L").trim();
            if (!position.equals("F") && !position.equals("L")) {
                System.err.println("CATToolbox: The property " + key + " is erroneous!");
                position = "L"; // Default position.
            }
        }

        // Return the properties as an array of Strings.
        return characters != null ? new String[]{characters, position} : null;
    }

    /**
     * Converts the given String to M3 item number format.<br>
     * Example:<br>
     * "1R01234" (PIT format) is converted to "10R-1234" (M3 format).<br>
     * The format used in M3, either CAT file format (PIT) or CAT display format (SIS), depends on the property setting "CATToolbox.M3ItemFormat.CATDisplayFormat".
     *
     * @param catPartNo the String with CAT number to be converted
     *
     * @return the M3 item number, or the given String if the conversion failed
     */
    public static String itemToM3(String catPartNo) {

        // Trim a copy of the input string.
        String item = new String(catPartNo).trim();

        // Each pattern must match the whole trimmed string, and they differ in length or letter
        // position, so at most one branch applies. \p{Alpha} covers only the letters a-z and A-Z.
        if (item.matches("\\d{7}")) {
            // CAT or PIT format "0123456" or "1234567".
            if (test) {
                System.out.println("CAT or PIT format \"0123456\" or \"1234567\"");
            }
            if (M3_ITEM_FORMAT_CAT_DISPLAY) {
                // Example: "0123456" becomes "012-3456"; in file format seven digits stay as they
                // are.
                item = item.substring(0, 3) + '-' + item.substring(3);
            }
        } else if (item.matches("\\d{3}-\\d{4}")) {
            // SIS format "012-3456" or "123-4567".
            if (test) {
                System.out.println("SIS format \"012-3456\" or \"123-4567\"");
            }
            if (!M3_ITEM_FORMAT_CAT_DISPLAY) {
                // Example: "012-3456" becomes "0123456".
                item = item.substring(0, 3) + item.substring(4);
            }
        } else if (item.matches("\\d{2}\\p{Alpha}\\d{4}")) {
            // CAT format "10R1234".
            if (test) {
                System.out.println("CAT format \"10R1234\"");
            }
            if (M3_ITEM_FORMAT_CAT_DISPLAY) {
                // Example: "10R1234" becomes "10R-1234".
                item = item.substring(0, 3) + '-' + item.substring(3);
            }
        } else if (item.matches("\\d\\p{Alpha}\\d{5}")) {
            // PIT format "1R01234".
            if (test) {
                System.out.println("PIT format \"1R01234\"");
            }
            // Swap the second and third characters.
            item = "" + item.charAt(0) + item.charAt(2) + item.charAt(1) + item.substring(3);
            // After the swap "1R01234" reads "10R1234", and in display format "10R-1234".
            if (M3_ITEM_FORMAT_CAT_DISPLAY) {
                item = item.substring(0, 3) + '-' + item.substring(3);
            }
        } else if (item.matches("\\d{2}\\p{Alpha}-\\d{4}")) {
            // SIS format "10R-1234".
            if (test) {
                System.out.println("SIS format \"10R-1234\"");
            }
            if (!M3_ITEM_FORMAT_CAT_DISPLAY) {
                // Example: "10R-1234" becomes "10R1234".
                item = item.substring(0, 3) + item.substring(4);
            }
        } else if (item.matches("\\d\\p{Alpha}\\d{4}")) {
            // CAT format "0R1234" or "1A1234".
            if (test) {
                System.out.println("CAT format \"0R1234\" or \"1A1234\"");
            }
            if (M3_ITEM_FORMAT_CAT_DISPLAY) {
                // The dash goes after two characters here: "0R1234" becomes "0R-1234".
                item = item.substring(0, 2) + '-' + item.substring(2);
            }
        } else if (item.matches("\\p{Alpha}\\d{5}")) {
            // PIT format "R01234" or "A11234".
            if (test) {
                System.out.println("PIT format \"R01234\" or \"A11234\"");
            }
            // Swap the first and second characters.
            item = "" + item.charAt(1) + item.charAt(0) + item.substring(2);
            // After the swap "R01234" reads "0R1234"; the leading blank of the PIT form " R01234"
            // was already trimmed. Display format gives "0R-1234".
            if (M3_ITEM_FORMAT_CAT_DISPLAY) {
                item = item.substring(0, 2) + '-' + item.substring(2);
            }
        } else if (item.matches("\\d\\p{Alpha}-\\d{4}")) {
            // SIS format "0R-1234" or "1A-1234".
            if (test) {
                System.out.println("SIS format \"0R-1234\" or \"1A-1234\"");
            }
            if (!M3_ITEM_FORMAT_CAT_DISPLAY) {
                // Example: "0R-1234" becomes "0R1234".
                item = item.substring(0, 2) + item.substring(3);
            }
        } else if (item.matches("\\p{Alpha}{1,6}")) {
            // All formats "ABCDEF".
            if (test) {
                System.out.println("CAT, PIT or SIS format \"ABCDEF\"");
            }
        } else {
            if (test) {
                System.out.println("Unknown format");
            }
            // Return original string.
            return catPartNo;
        }

        // Every recognized format returns the trimmed copy made at the start, a different instance
        // from catPartNo even when the text is unchanged; only the unknown branch returns
        // catPartNo itself, so callers can test with == whether a conversion happened.
        return item;
    }

    /**
     * Converts the given String to CAT item number format.<br>
     * The format used in M3, either CAT file format (PIT) or CAT display format (SIS), depends on the property setting "CATToolbox.M3ItemFormat.CATDisplayFormat".
     * Example:<br>
     * "10R-1234" (M3 format) is converted to "10R1234" (CAT and PIT format).<br>
     *
     * @param m3Item the String with M3 format item number to be converted
     *
     * @return the CAT item number, or the given String if the conversion failed
     */
    public static String itemToCAT(String m3Item) {

        // Trim a copy of the input string.
        String item = new String(m3Item).trim();

        // Only the M3 format selected by the property is recognized: in file format "012-3456" is
        // unknown and comes back unchanged, in display format "0123456" does.
        if (!M3_ITEM_FORMAT_CAT_DISPLAY) {
            // Implementation for CAT file format, item number in leftmost column.
            if (item.matches("\\d{7}")) {
                // M3 format "0123456" or "1234567".
                if (test) {
                    System.out.println("M3 format \"0123456\" or \"1234567\"");
                }
            } else if (item.matches("\\d{2}\\p{Alpha}\\d{4}")) {
                // M3 format "10R1234".
                if (test) {
                    System.out.println("M3 format \"10R1234\"");
                }
            } else if (item.matches("\\d\\p{Alpha}\\d{4}")) {
                // M3 format "0R1234" or "1A1234".
                if (test) {
                    System.out.println("M3 format \"0R1234\" or \"1A1234\"");
                }
                // The six-character form is right-aligned to seven positions: "0R1234" becomes "
                // 0R1234".
                item = " " + item;
            } else if (item.matches("\\p{Alpha}{1,6}")) {
                // M3 format "ABCDEF".
                if (test) {
                    System.out.println("M3 format \"ABCDEF\"");
                }
            } else {
                if (test) {
                    System.out.println("Unknown format");
                }
                // Return original string.
                return m3Item;
            }
        } else {
            // Implementation for CAT display format, item number in the SIS column.
            if (item.matches("\\d{3}-\\d{4}")) {
                // M3 format "012-3456" or "123-4567".
                if (test) {
                    System.out.println("M3 format \"012-3456\" or \"123-4567\"");
                }
                // Example: "012-3456" becomes "0123456".
                item = item.substring(0, 3) + item.substring(4);
            } else if (item.matches("\\d{2}\\p{Alpha}-\\d{4}")) {
                // M3 format "10R-1234".
                if (test) {
                    System.out.println("M3 format \"10R-1234\"");
                }
                // Example: "10R-1234" becomes "10R1234".
                item = item.substring(0, 3) + item.substring(4);
            } else if (item.matches("\\d\\p{Alpha}-\\d{4}")) {
                // M3 format "0R-1234" or "1A-1234".
                if (test) {
                    System.out.println("M3 format \"0R-1234\" or \"1A-1234\"");
                }
                // Dash removed and a leading blank added: "0R-1234" becomes " 0R1234".
                item = " " + item.substring(0, 2) + item.substring(3);
            } else if (item.matches("\\p{Alpha}{1,6}")) {
                // M3 format "ABCDEF".
                if (test) {
                    System.out.println("M3 format \"ABCDEF\"");
                }
            } else {
                if (test) {
                    System.out.println("Unknown format");
                }
                // Return original string.
                return m3Item;
            }
        }

        // Same instance rule as itemToM3: recognized input returns the trimmed copy, unknown input
        // returns m3Item itself.
        return item;
    }

    /**
     * Converts the given String with a CAT format to M3 format.<br>
     * This method uses default definitions for signed formats.
     *
     * @param format the String with the CAT format to be converted
     * @param catNumber the String with the CAT number to be converted
     *
     * @return the M3 number, or the given String if the conversion failed
     */
    public static String numericToM3(String format, String catNumber) {
        // DEFINITION_TO_M3 is always within 1 to SIGN_CHARS.length after class initialization.
        return numericToM3(format, DEFINITION_TO_M3, catNumber);
    }

    /**
     * Converts the given String with a CAT format to M3 format.<br>
     * This method uses the given definition for signed formats.
     *
     * @param format the String with the CAT format to be converted
     * @param definition the definition to be used for signed formats
     * @param catNumber the String with the CAT number to be converted
     * @return the M3 number, or the given String if the conversion failed
     */
    public static String numericToM3(String format, int definition, String catNumber) {

        // Get the format information from the given String.
        Format f = new Format(format);

        // Return input String if no conversion can be done.
        if (!f.isSupported()) {
            if (test) {
                System.err.println();
                System.err.println("Error: Unknown format");
            }
            // Every failure returns the caller's own instance, which is how callers detect a
            // non-conversion with ==.
            return catNumber;
        }
        if (f.isSigned()) {
            // The definition is checked only for signed formats; unsigned formats never index
            // SIGN_CHARS or SIGN_POSITION, so any number is accepted there.
            if (definition < 1 || definition > SIGN_CHARS.length) {
                if (test) {
                    System.err.println();
                    System.err.println("Error: Unknown definition for signed format");
                }
                return catNumber;
            }
        }

        // Internally the index for SIGN is 0-based.
        int def = definition - 1;

        // Check that the received String can be parsed, and pad it if the length is too small.
        String num = new String(catNumber);
        int len = num.length();
        // The sign is overpunched on a digit and takes no position of its own. Examples:
        // "S9(13)V99" gives 13 + 0 + 2 = 15, "S999.9(03)" gives 3 + 1 + 3 = 7.
        int formatLen = f.getNofInt() + (f.hasDecimalPoint() ? 1 : 0) + f.getNofDec();
        if (len != formatLen) {
            // The value is not trimmed, so only leading blanks are absorbed here; short values are
            // left-padded with blanks, e.g. "3400{" for "S9(13)V99" gets 10 blanks in front.
            if (len < formatLen) {
                // Prepend spaces.
                int l = formatLen - len;
                StringBuilder sb = new StringBuilder(l);
                for (int i = 0; i < l; i++) {
                    sb.append(' ');
                }
                num = sb.append(num).toString();
                len = formatLen;
            } else if (len > formatLen) {
                if (test) {
                    System.err.println();
                    System.err.println("Error: Erroneous CAT number");
                }
                return catNumber;
            }
        }

        // Check that the decimal point is located where it should.
        if (f.hasDecimalPoint()) {
            // After padding the point must sit right after the integer positions, e.g. index 3 in
            // "123.456" for "S999.9(03)".
            if (num.charAt(f.getNofInt()) != '.') {
                if (test) {
                    System.err.println();
                    System.err.println("Error: Erroneous CAT number (no decimal point)");
                }
                return catNumber;
            }
        }

        // If the format is signed then check and handle the sign position.
        boolean minus = false;
        if (f.isSigned()) {
            // Find the sign character.
            char c1 = num.charAt(SIGN_POSITION[def] == 'F' ? 0 : len - 1);
            // For F a blank first position, as left by padding, counts as positive and stays
            // blank; for L the last character must always be a sign character.
            if (SIGN_POSITION[def] == 'F' && c1 == ' ') {
                // Leave sign position as is.
            } else {
                // Replace sign with a normal number including sign.
                int c2 = -1;
                // The search runs from index 0, so a character present in both halves counts as
                // positive. With definition 1, 'E' at index 5 gives digit 5, and 'N' at index 15
                // gives digit 5 with minus.
                for (int i = 0; i < 20; i++) {
                    if (c1 == SIGN_CHARS[def][i]) {
                        if (i < 10) {
                            c2 = i;
                        } else {
                            c2 = i - 10; // Negative number.
                            minus = true;
                        }
                        break;
                    }
                }
                if (c2 == -1) {
                    if (test) {
                        System.err.println();
                        System.err.println("Error: Erroneous CAT number (signed char)");
                    }
                    return catNumber;
                }
                // The sign character is replaced by its digit: "6705N" becomes "67055" with minus
                // set. formatLen - 1 is the last index because len equals formatLen after padding.
                num = SIGN_POSITION[def] == 'F' ? c2 + num.substring(1) : num.substring(0, formatLen - 1) + c2;
            }
        }

        // Get the integer part, trimmed.
        String integer = num.substring(0, f.getNofInt()).trim();

        // Check that the integer part is not blank.
        if (integer.length() == 0) {
            // Reached when all integer positions are blank, e.g. an input no longer than its
            // decimal part.
            if (test) {
                System.err.println();
                System.err.println("Error: Erroneous CAT number (blank integer part)");
            }
            return catNumber;
        }

        // Check that there is no minus sign in the integer part.
        if (integer.charAt(0) == '-') {
            if (test) {
                System.err.println();
                System.err.println("Error: Erroneous CAT number (minus sign in integer part)");
            }
            return catNumber;
        }

        // Get the decimal part.
        String decimal = f.getNofDec() > 0 ? '.' + (f.hasDecimalPoint() ? num.substring(f.getNofInt() + 1) : num.substring(f.getNofInt())) : "";

        // Padding blanks were trimmed from the integer part only; the decimal digits go to
        // BigDecimal unchanged, so any blank or non-digit left makes it throw. Example:
        // "S9(13)V99" with "3400{" under definition 1 gives integer "340" and decimal ".00".
        // stripTrailingZeros with toPlainString turns 340.00 into "340" without an exponent.
        // BigDecimal has no negative zero, so "-0" comes out as "0".
        try {
            if (minus) {
                return new BigDecimal('-' + integer + decimal).stripTrailingZeros().toPlainString();
            } else {
                return new BigDecimal(integer + decimal).stripTrailingZeros().toPlainString();
            }
        } catch (NumberFormatException nfe) {
            if (test) {
                System.err.println();
                System.err.println("Error: Erroneous CAT number");
            }
            return catNumber;
        }
    }

    /**
     * Converts the given String with M3 number to a CAT format.<br>
     * This method uses default definitions for signed formats.
     *
     * @param format the String with the CAT format to be converted
     * @param m3Number the String with the M3 number to be converted
     *
     * @return the CAT number, or the given String if the conversion failed
     */
    public static String numericToCAT(String format, String m3Number) {
        // DEFINITION_TO_CAT is always within 1 to SIGN_CHARS.length after class initialization.
        return numericToCAT(format, DEFINITION_TO_CAT, m3Number);
    }

    /**
     * Converts the given String with an M3 number to a CAT format.<br>
     * This method uses the given definition for signed formats.
     *
     * @param format the String with the CAT format to be converted
     * @param definition the definition to be used for signed formats
     * @param m3Number the String with the M3 number to be converted
     * @return the CAT number, or the given String if the conversion failed
     */
    public static String numericToCAT(String format, int definition, String m3Number) {

        // Get the format information from the given String.
        Format f = new Format(format);

        // Return input String if no conversion can be done.
        if (!f.isSupported()) {
            if (test) {
                System.err.println();
                System.err.println("Error: Unknown format");
            }
            return m3Number;
        }
        if (f.isSigned()) {
            if (definition < 1 || definition > SIGN_CHARS.length) {
                if (test) {
                    System.err.println();
                    System.err.println("Error: Unknown definition for signed format");
                }
                return m3Number;
            }
        }

        // Internally the index for SIGN is 0-based.
        int def = definition - 1;

        // Set the scale (number of decimals) to the given format's number of decimals; round if necessary; check if the M3 number can be parsed.
        // Leading and trailing whitespace is trimmed before parsing.
        String num;
        try {
            // setScale fixes exactly nofDec decimals, and HALF_UP rounds ties away from zero:
            // "12.345" with 2 decimals gives "12.35", "-1.005" gives "-1.01". toPlainString writes
            // "1E+3" as "1000" rather than in exponent form.
            num = new BigDecimal(m3Number.trim()).setScale(f.getNofDec(), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException nfe) {
            if (test) {
                System.err.println();
                System.err.println("Error: Erroneous M3 number");
            }
            return m3Number;
        }

        // Get the integer part.
        int intLen = f.getNofDec() > 0 ? num.length() - f.getNofDec() - 1 : num.length();
        // With decimals the integer part ends before the point: "12.35" gives intLen 2 and "12".
        String integer = num.substring(0, intLen);

        // If negative then get rid of minus sign.
        boolean minus = false;
        // The minus sign is dropped here; only a signed format expresses it, through the sign
        // character, so an unsigned "9(03)" turns "-5" into "005".
        if (integer.charAt(0) == '-') {
            minus = true;
            integer = integer.substring(1);
        }

        // Pad the integer part with leading zeroes so that its length matches the given format.
        int diff = f.getNofInt() - integer.length();
        // Example: "12" for "9(05)" becomes "00012"; more digits than nofInt cannot be represented
        // and the input instance is returned.
        if (diff > 0) {
            StringBuilder sb = new StringBuilder(f.getNofInt());
            for (int i = 0; i < diff; i++) {
                sb.append('0');
            }
            integer = sb.append(integer).toString();
        } else if (diff < 0) {
            if (test) {
                System.err.println();
                System.err.println("Error: M3 integer too big for format");
            }
            return m3Number;
        }

        // Add decimal part if any.
        if (f.getNofDec() > 0) {
            // Decimal digits start after the point at intLen; the point is kept only for formats
            // with '.'. "12.35" for "S9(13)V99" gives "000000000001235".
            num = integer + (f.hasDecimalPoint() ? Character.valueOf('.') : "") + num.substring(intLen + 1);
        } else {
            num = integer;
        }

        // If the given format is signed then create the CAT sign position.
        if (f.isSigned()) {
            // Subtracting 48, the code of '0', turns the digit into 0 to 9; adding 10 picks the
            // negative half. The chosen position always holds a digit because nofInt is at least
            // 1. Example with sign position L: -34000 for "S9(05)" gives "3400}" under definition
            // 1 and "3400p" under definition 2.
            char c = SIGN_CHARS[def][num.charAt(SIGN_POSITION[def] == 'F' ? 0 : num.length() - 1) - 48 + (minus ? 10 : 0)];
            num = SIGN_POSITION[def] == 'F' ? c + num.substring(1) : num.substring(0, num.length() - 1) + c;
        }

        return num;
    }

    /**
     * Data class for numeric formats.
     */
    private static class Format {

        /**
         * Supported boolean; true = supported format, false = unsupported format.
         */
        private boolean supported = true;

        /**
         * Signed boolean; true = signed format, false = non-signed format.
         */
        private boolean signed = false;

        /**
         * Number of integer positions.
         * Including any leading zeroes.
         */
        private int nofInt = 0;

        /**
         * Decimal point boolean; true = the format has a decimal point, false = the format has no decimal point.
         */
        private boolean decimalPoint = false;

        /**
         * Number of decimals.
         */
        private int nofDec = 0;

        /**
         * Creates a Format object.
         *
         * @param format the String containing the format to be analyzed
         */
        public Format(String format) {

            // Convert the format String to an array of char and look for the number of digits before and after the decimal point. Also look for the sign.
            char[] ca = format.toCharArray();
            // part: 1 = before the first '9', where only 'S' may appear; 2 = integer positions; 3
            // = expects 'V' or '.'; 4 = decimal positions. Blanks are skipped everywhere, and the
            // loop stops at the first unsupported character.
            int part = 1;
            for (int i = 0; i < ca.length && supported; i++) {
                if (ca[i] != ' ') {
                    switch (part) {
                        case 1:
                            switch (ca[i]) {
                                case 'S':
                                    signed = true;
                                    break;
                                case '9':
                                    nofInt = 1;
                                    part = 2;
                                    break;
                                default:
                                    supported = false;     // Unknown/unsupported char.
                                    break;
                            }
                            break;
                        case 2:
                            switch (ca[i]) {
                                case '9':
                                    nofInt++;
                                    break;
                                case '(':
                                    int j = i + 1;
                                    while (j < ca.length && ca[j] != ')') {
                                        j++;
                                    }
                                    if (j < ca.length) {
                                        try {
                                            // The count in parentheses replaces any '9's before
                                            // it: "9(05)" and "99(5)" both give 5. Afterwards only
                                            // 'V' or '.' may follow, so "9(3)9" is unsupported.
                                            nofInt = new Integer(format.substring(i + 1, j).trim());
                                            if (nofInt < 1) {
                                                supported = false;     // At least one integer position required.
                                            }
                                            // Continue from closing parenthesis.
                                            i = j;
                                            part = 3;
                                        } catch (NumberFormatException nfe) {
                                            nofInt = 0;
                                            supported = false;     // Erroneous integer part length.
                                        }
                                    } else {
                                        supported = false;     // Missing end parenthesis.
                                    }
                                    break;
                                case 'V':
                                case '.':
                                    // Stepping i back lets part 3 read the same 'V' or '.' again.
                                    part = 3;
                                    // Go back one step for next step.
                                    i--;
                                    break;
                                default:
                                    supported = false;     // Erroneous integer part.
                                    break;
                            }
                            break;
                        case 3:
                            switch (ca[i]) {
                                // 'V' marks an implied decimal point: decimals are counted, but
                                // the value carries no '.'.
                                case 'V':
                                    // No decimal point.
                                    part = 4;
                                    break;
                                case '.':
                                    // Decimal point.
                                    decimalPoint = true;
                                    part = 4;
                                    break;
                                default:
                                    supported = false;     // Erroneous decimal separator.
                                    break;
                            }
                            break;
                        case 4:
                            switch (ca[i]) {
                                case '9':
                                    nofDec++;
                                    break;
                                case '(':
                                    int j = i + 1;
                                    while (j < ca.length && ca[j] != ')') {
                                        j++;
                                    }
                                    if (j < ca.length) {
                                        try {
                                            // Here too the count replaces earlier '9's, but
                                            // parsing stays in part 4, so "V9(2)9" gives 3
                                            // decimals.
                                            nofDec = new Integer(format.substring(i + 1, j).trim());
                                            // Zero is allowed: "9(3)V9(0)" has no decimals.
                                            if (nofDec < 0) {
                                                supported = false;     // Negative number of decimals.
                                            }
                                            // Continue from closing parenthesis.
                                            i = j;
                                        } catch (NumberFormatException nfe) {
                                            nofDec = 0;
                                            supported = false;     // Erroneous decimal part length.
                                        }
                                    } else {
                                        supported = false;     // Missing end parenthesis.
                                    }
                                    break;
                                default:
                                    supported = false;     // Erroneous decimal part.
                                    break;
                            }
                            break;
                    }
                }
            }

            // There must be at least one integer position.
            if (nofInt == 0) {
                supported = false;
            }
        }

        /**
         * Returns a boolean indicating if the format is supported or not.
         *
         * @return true if supported, false if not
         */
        public boolean isSupported() {
            return supported;
        }

        /**
         * Returns a boolean indicating if the format is signed or not.
         *
         * @return true if signed, false if not
         */
        public boolean isSigned() {
            return signed;
        }

        /**
         * Returns the number of integer positions.
         *
         * @return number of integer positions
         */
        public int getNofInt() {
            return nofInt;
        }

        /**
         * Returns a boolean indicating if the format has a decimal point or not.
         *
         * @return true if the format has a decimal point, false if not
         */
        public boolean hasDecimalPoint() {
            return decimalPoint;
        }

        /**
         * Returns the number of decimal positions.
         *
         * @return number of decimal positions
         */
        public int getNofDec() {
            return nofDec;
        }

        /**
         * Creates a String of this object for display purposes.
         *
         * @return "supported=<boolean> signed=<boolean> nofInt=<int> decimalPoint=<boolean> nofDec=<int>"
         */
        @Override
        public String toString() {
            return "supported=" + supported + " signed=" + signed + " nofInt=" + nofInt + " decimalPoint=" + decimalPoint + " nofDec=" + nofDec;
        }
    }

    /**
     * Main method for test purposes.
     *
     * @param args not used input arguments
     */
    public static void main(String[] args) {

        // Test/verbose mode.
        CATToolbox.test = true;

        // Interactive menu on standard input; test is set, so every conversion prints why it
        // failed.
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

        String menu = "";
        do {
            System.out.println();
            System.out.println("===========================================");
            System.out.println("CATToolbox test menu:");
            System.out.println();
            System.out.println(" IM - Convert item format from CAT to M3");
            System.out.println(" IC - Convert item format from M3 to CAT");
            System.out.println(" IH - Item format help");
            System.out.println(" NM - Convert numeric format from CAT to M3");
            System.out.println(" NC - Convert numeric format from M3 to CAT");
            System.out.println(" NH - Numeric format help");
            System.out.println(" E  - Exit");
            System.out.println("===========================================");
            System.out.println();
            System.out.print("Enter your choice: ");
            try {
                menu = input.readLine();
            } catch (IOException ioe) {
                return;
            }
            // End of input acts like choosing E.
            if (menu == null) {
                menu = "E"; // End of input
            }
            menu = menu.trim().toUpperCase();
            if (menu.equals("IM")) {
                System.out.println("IM - Convert item format from CAT to M3");
                System.out.println();
                System.out.print("Enter CAT, SIS or PIT part number: ");
                String item = "";
                try {
                    item = input.readLine();
                } catch (IOException ioe) {
                    return;
                }
                if (item == null) {
                    return; // End of input
                }
                String m3Item = CATToolbox.itemToM3(item);
                System.out.println();
                System.out.println("M3 item number = \"" + m3Item + "\"");
                // != compares instances, relying on the rule that an unconverted item comes back
                // as the very same String.
                System.out.println("Converted: " + (m3Item != item));
            } else if (menu.equals("IC")) {
                System.out.println("IC - Convert item format from M3 to CAT");
                System.out.println();
                System.out.print("Enter M3 item number: ");
                String item = "";
                try {
                    item = input.readLine();
                } catch (IOException ioe) {
                    return;
                }
                if (item == null) {
                    return; // End of input
                }
                String catItem = CATToolbox.itemToCAT(item);
                System.out.println();
                System.out.println("CAT part number = \"" + catItem + "\"");
                System.out.println("Converted: " + (catItem != item));
            } else if (menu.equals("IH")) {
                System.out.println("IH - Item format help");
                System.out.println();
                System.out.println("Item formats (examples):");
                System.out.println();
                System.out.println(" M3        SIS/M3     PIT       CAT");
                System.out.println(" \"0123456\" \"012-3456\" \"0123456\" \"0123456\"");
                System.out.println(" \"1234567\" \"123-4567\" \"1234567\" \"1234567\"");
                System.out.println(" \"1A1234\"  \"1A-1234\"  \" A11234\" \" 1A1234\"");
                System.out.println(" \"0R1234\"  \"0R-1234\"  \" R01234\" \" 0R1234\"");
                System.out.println(" \"10R1234\" \"10R-1234\" \"1R01234\" \"10R1234\"");
                System.out.println(" \"ABCDEF\"  \"ABCDEF\"   \"ABCDEF\"  \"ABCDEF\"");
                System.out.println(" \"ABCDE\"   \"ABCDE\"    \"ABCDE\"   \"ABCDE\"");
                System.out.println(" \"ABCD\"    \"ABCD\"     \"ABCD\"    \"ABCD\"");
                System.out.println(" \"ABC\"     \"ABC\"      \"ABC\"     \"ABC\"");
                System.out.println(" \"AB\"      \"AB\"       \"AB\"      \"AB\"");
                System.out.println(" \"A\"       \"A\"        \"A\"       \"A\"");
                System.out.println();
                System.out.println("If the property CATToolbox.M3ItemFormat.CATDisplayFormat=1 is set in");
                System.out.println("ec.properties M3 will have the item format in the SIS column. This is the CAT");
                System.out.println("display format.");
                System.out.println("Otherwise M3 will have the item format in the leftmost column, which is CAT's");
                System.out.println("file format but left aligned and without initial zero for six position numeric");
                System.out.println("part numbers.");
                System.out.println();
                System.out.println("Code examples (all variables are strings):");
                System.out.println();
                System.out.println(" // Convert CAT part number to M3 item number");
                System.out.println(" ITNO = CATToolbox.itemToM3(PartNo);");
                System.out.println();
                System.out.println(" // If you want to check if the item number was converted or not");
                System.out.println(" if (ITNO == PartNo) {");
                System.out.println("     // Item number NOT converted");
                System.out.println(" }");
                System.out.println();
                System.out.println(" // Convert M3 item number to CAT part number");
                System.out.println(" PartNo = CATToolbox.itemToCAT(ITNO);");
                System.out.println();
                System.out.println(" // If you want to check if the part number was converted or not");
                System.out.println(" if (PartNo == ITNO) {");
                System.out.println("     // Part number NOT converted");
                System.out.println(" }");
                System.out.println();
                System.out.println("Note:");
                System.out.println();
                System.out.println(" * The MEC property CATToolbox.M3ItemFormat.CATDisplayFormat must NOT be");
                System.out.println("   changed while in production!");
                System.out.println(" * CAT, PIT and SIS part numbers are detected automatically when converting to");
                System.out.println("   M3 format.");
                System.out.println(" * Conversion from M3 format to PIT or SIS format is not possible.");
                System.out.println(" * CAT, PIT and SIS part numbers to be converted do not need to be trimmed;");
                System.out.println("   they are trimmed internally before conversion.");
                System.out.println(" * M3 item numbers to be converted do not need to be trimmed; they are trimmed");
                System.out.println("   internally before conversion.");
                System.out.println(" * A lower-case alphabetic character a-z or an upper-case alphabetic character");
                System.out.println("   A-Z are considered to be an alphabetic character (indicated by the");
                System.out.println("   characters A, B, C, D, E, F and R above).");
                System.out.println(" * A digit character 0-9 is considered to be a digit character.");
                System.out.println(" * An initial zero is sometimes added or removed for numeric formats.");
                System.out.println(" * No other characters are allowed in a CAT part number or an M3 item number.");
                System.out.println(" * If a CAT part number or an M3 item number is NOT converted the input string");
                System.out.println("   INSTANCE will be returned.");
            } else if (menu.equals("NM")) {
                System.out.println("NM - Convert numeric format from CAT to M3");
                System.out.println();
                System.out.print("Enter CAT format: ");
                String format = "";
                try {
                    format = input.readLine();
                } catch (IOException ioe) {
                    return;
                }
                int definition = 0;
                do {
                    System.out.print("Enter definition: " + DEFINITION_TO_M3);
                    // The default is printed and the cursor moved back over it with one backspace
                    // per digit, so pressing Enter accepts it.
                    for (int i = String.valueOf(DEFINITION_TO_M3).length(); i > 0; i--) {
                        System.out.print('\b');
                    }
                    String def = "";
                    try {
                        def = input.readLine();
                    } catch (IOException ioe) {
                        break;
                    }
                    if (def == null) {
                        return; // End of input
                    }
                    def = def.trim();
                    // Only a definition of 0 repeats the prompt; a non-integer leaves it 0, while
                    // negative or too-large numbers pass and are rejected later for signed
                    // formats.
                    if (def.length() > 0) {
                        try {
                            definition = new Integer(def);
                        } catch (NumberFormatException nfe) {
                            System.out.println("Definition must be an integer!");
                        }
                    } else {
                        definition = DEFINITION_TO_M3;
                    }
                } while (definition == 0);
                System.out.print("Enter CAT number: ");
                String number = "";
                try {
                    number = input.readLine();
                } catch (IOException ioe) {
                    return;
                }
                if (number == null) {
                    return; // End of input
                }
                // Both calls give the same result when the default definition is entered.
                String m3Number = definition == DEFINITION_TO_M3 ? CATToolbox.numericToM3(format, number) : CATToolbox.numericToM3(format, definition, number);
                System.out.println();
                System.out.println("M3 number = \"" + m3Number + "\"");
                System.out.println("Format: " + new Format(format));
                System.out.println("Converted: " + (m3Number != number));
            } else if (menu.equals("NC")) {
                System.out.println("NC - Convert numeric format from M3 to CAT");
                System.out.println();
                System.out.print("Enter CAT format: ");
                String format = "";
                try {
                    format = input.readLine();
                } catch (IOException ioe) {
                    return;
                }
                int definition = 0;
                do {
                    System.out.print("Enter definition: " + DEFINITION_TO_CAT);
                    for (int i = String.valueOf(DEFINITION_TO_CAT).length(); i > 0; i--) {
                        System.out.print('\b');
                    }
                    String def = "";
                    try {
                        def = input.readLine();
                    } catch (IOException ioe) {
                        break;
                    }
                    if (def == null) {
                        return; // End of input
                    }
                    def = def.trim();
                    if (def.length() > 0) {
                        try {
                            definition = new Integer(def);
                        } catch (NumberFormatException nfe) {
                            System.out.println("Definition must be an integer!");
                        }
                    } else {
                        definition = DEFINITION_TO_CAT;
                    }
                } while (definition == 0);
                System.out.print("Enter M3 number: ");
                String number = "";
                try {
                    number = input.readLine();
                } catch (IOException ioe) {
                    return;
                }
                if (number == null) {
                    return; // End of input
                }
                String catNumber = definition == DEFINITION_TO_CAT ? numericToCAT(format, number) : numericToCAT(format, definition, number);
                System.out.println();
                System.out.println("CAT number = \"" + catNumber + "\"");
                System.out.println("Format: " + new Format(format));
                System.out.println("Converted: " + (catNumber != number));
            } else if (menu.equals("NH")) {
                System.out.println("NH - Numeric format help");
                System.out.println();
                System.out.println("Supported formats (examples):");
                System.out.println();
                System.out.println(" \"9(05)\"        Numeric 5 digits");
                System.out.println(" \"S9(13)V99\"    Signed numeric 13 integer digits, 2 decimals, no decimal point");
                System.out.println(" \"S9(02)V9(03)\" Signed numeric 2 integer digits, 3 decimals, no decimal point");
                System.out.println(" \"S999.9(03)\"   Signed numeric 3 integer digits, 3 decimals, decimal point '.'");
                System.out.println();
                System.out.println("Unsupported formats (examples):");
                System.out.println();
                System.out.println(" \"X(19)\"        Alphanumeric 19 characters");
                System.out.println(" \"A(19)\"        Alpha 19 characters");
                System.out.println();
                // The count always includes the two built-in definitions.
                System.out.println("There are " + CATToolbox.SIGN_CHARS.length + " supported definitions on how to convert signed formats.");
                System.out.println();
                for (int definition = 0; definition < CATToolbox.SIGN_CHARS.length; definition++) {
                    System.out.println("Definition " + (definition + 1) + ':');
                    System.out.println();
                    // One definition can be the default for both directions; then both lines are
                    // printed.
                    if (definition == DEFINITION_TO_M3 - 1) {
                        System.out.println(" Default definition for conversion of numeric format from CAT to M3.");
                        System.out.println();
                    }
                    if (definition == DEFINITION_TO_CAT - 1) {
                        System.out.println(" Default definition for conversion of numeric format from M3 to CAT.");
                        System.out.println();
                    }
                    System.out.println(" Sign position is the " + (CATToolbox.SIGN_POSITION[definition] == 'F' ? "first" : "last") + " position.");
                    System.out.println();
                    System.out.println(" Positive values: Negative values:");
                    System.out.println();
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][0] + "' = 0         '" + CATToolbox.SIGN_CHARS[definition][10] + "' = -0");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][1] + "' = 1         '" + CATToolbox.SIGN_CHARS[definition][11] + "' = -1");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][2] + "' = 2         '" + CATToolbox.SIGN_CHARS[definition][12] + "' = -2");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][3] + "' = 3         '" + CATToolbox.SIGN_CHARS[definition][13] + "' = -3");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][4] + "' = 4         '" + CATToolbox.SIGN_CHARS[definition][14] + "' = -4");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][5] + "' = 5         '" + CATToolbox.SIGN_CHARS[definition][15] + "' = -5");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][6] + "' = 6         '" + CATToolbox.SIGN_CHARS[definition][16] + "' = -6");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][7] + "' = 7         '" + CATToolbox.SIGN_CHARS[definition][17] + "' = -7");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][8] + "' = 8         '" + CATToolbox.SIGN_CHARS[definition][18] + "' = -8");
                    System.out.println("  '" + CATToolbox.SIGN_CHARS[definition][9] + "' = 9         '" + CATToolbox.SIGN_CHARS[definition][19] + "' = -9");
                    System.out.println();
                    System.out.println(" Examples:");
                    System.out.println();
                    if (CATToolbox.SIGN_POSITION[definition] == 'F') {
                        // With the sign in front, the sign character replaces the first digit:
                        // 34000 uses the character for 3.
                        System.out.println("  34000 = " + CATToolbox.SIGN_CHARS[definition][3] + "4000");
                        System.out.println("  67055 = " + CATToolbox.SIGN_CHARS[definition][6] + "7055");
                        System.out.println("  -34000 = " + CATToolbox.SIGN_CHARS[definition][13] + "4000");
                        System.out.println("  -67055 = " + CATToolbox.SIGN_CHARS[definition][16] + "7055");
                    } else {
                        // With the sign at the end, it replaces the last digit: 67055 uses the
                        // character for 5.
                        System.out.println("  34000 = 3400" + CATToolbox.SIGN_CHARS[definition][0]);
                        System.out.println("  67055 = 6705" + CATToolbox.SIGN_CHARS[definition][5]);
                        System.out.println("  -34000 = 3400" + CATToolbox.SIGN_CHARS[definition][10]);
                        System.out.println("  -67055 = 6705" + CATToolbox.SIGN_CHARS[definition][15]);
                    }
                    System.out.println();
                }
                System.out.println();
                System.out.println("Code examples (all variables are strings):");
                System.out.println();
                System.out.println(" // Convert CAT numeric value to M3 format, default definition");
                System.out.println(" M3Price = CATToolbox.numericToM3(\"S9(13)V99\", CATPrice);");
                System.out.println();
                System.out.println(" // If you want to check if the value was converted or not");
                System.out.println(" if (M3Price == CATPrice) {");
                System.out.println("     // Value NOT converted");
                System.out.println(" }");
                System.out.println();
                System.out.println(" // Convert M3 numeric value to CAT format, default definition");
                System.out.println(" CATPrice = CATToolbox.numericToCAT(\"S9(13)V99\", M3Price);");
                System.out.println();
                System.out.println(" // If you want to check if the value was converted or not");
                System.out.println(" if (CATPrice == M3Price) {");
                System.out.println("     // Value NOT converted");
                System.out.println(" }");
                System.out.println();
                System.out.println("Note:");
                System.out.println();
                System.out.println(" * M3 decimals will be rounded according to the format when converting to CAT");
                System.out.println("   format.");
                System.out.println(" * If the M3 integer is too big the value will not be converted to CAT format.");
                System.out.println(" * It the M3 value is negative and a non-signed format is given the converted");
                System.out.println("   (CAT) value will be positive!");
                System.out.println(" * Values converted to CAT format will have leading zeroes and ending decimal");
                System.out.println("   zeroes where applicable.");
                System.out.println(" * CAT values to be converted to M3 format may have leading zeroes, leading");
                System.out.println("   blanks or be trimmed. They must have ending decimal zeroes where applicable.");
                System.out.println(" * Values converted to M3 format will not have leading zeroes or ending decimal");
                System.out.println("   zeroes. If the decimal part is zero an integer will be returned.");
                System.out.println(" * CAT values to be converted to M3 format must not have a negative integer");
                System.out.println("   part. A signed format should be used for negative numbers.");
                System.out.println(" * If a value is NOT converted the input string INSTANCE for the value will be");
                System.out.println("   returned.");
            } else if (menu.equals("E")) {
                System.out.println("E  - Exit");
                System.out.println();
                System.out.println("Bye bye!");
            } else if (menu.length() > 0) {
                System.out.println();
                System.out.println("Wrong menu choice!");
            }
            System.out.println();
        } while (!menu.equals("E"));
    }
}
