package com.galtarel.ecutil;

public final class StringUtil {
  private static final String LITERAL_EXCEPTION_MSG = "Invalid escape sequence (valid ones are \\b, \\t, \\n, \\f, \\r, \\\\ and \\uhhhh)";

  /**
   * Translate escaped string to string.
   * 
   * @param s String to convert
   * 
   * @return Converted string
   * 
   * @exception IllegalArgumentException if there is an invalid literal
   */
  public static String StringLiteralDec(String s) throws IllegalArgumentException {
    char ca[] = s.toCharArray();
    int l = ca.length;

    for (int i = 0; i < l; i++) {
      if (ca[i] == '\\') {
        if (i == l - 1) {
          throw new IllegalArgumentException(LITERAL_EXCEPTION_MSG);
        }

        switch (ca[i + 1]) {
          case '\\':

            // Backslash
            System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
            l--;
            break;

          case 'b':

            // Backspace
            ca[i] = '\b';
            System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
            l--;
            break;

          case 'f':

            // Formfeed
            ca[i] = '\f';
            System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
            l--;
            break;

          case 'n':

            // Newline
            ca[i] = '\n';
            System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
            l--;
            break;

          case 'r':

            // Carriage return
            ca[i] = '\r';
            System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
            l--;
            break;

          case 't':

            // Horizontal tab
            ca[i] = '\t';
            System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
            l--;
            break;

          case 'u':

            // Unicode char

            if (i < l - 5) {
              try {
                String hexStr = new String(ca, i + 2, 4);
                ca[i] = (char) Integer.parseInt(hexStr, 16);
              } catch (NumberFormatException e) {
                throw new IllegalArgumentException(LITERAL_EXCEPTION_MSG);
              }

              System.arraycopy(ca, i + 6, ca, i + 1, l - i - 6);
              l = l - 5;
            } else {
              throw new IllegalArgumentException(LITERAL_EXCEPTION_MSG);
            }

            break;

          default:
            throw new IllegalArgumentException(LITERAL_EXCEPTION_MSG);
        }
      }
    }

    return new String(ca, 0, l);
  }

  /**
   * Checks if a string is empty. An empty string is null, contains nothing or contains only white spaces.
   * 
   * @param aValue string to check
   * @return true if string is empty
   */
  public static boolean isEmpty(String aValue) {
    return aValue == null || "".equals(aValue.trim());
  }

}
