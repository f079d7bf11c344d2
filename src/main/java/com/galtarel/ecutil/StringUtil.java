/*
 * Decodes backslash escapes in a string and tests strings for blankness. StringLiteralDec edits a
 * char array in place: each escape's backslash slot receives the decoded char and the rest is
 * shifted left, shrinking the logical length l.
 */
package com.galtarel.ecutil;

public final class StringUtil {
	
	private static final String LITERAL_EXCEPTION_MSG = "Invalid escape sequence (valid ones are \\b, \\t, \\n, \\f, \\r, \\\\ and \\uhhhh)";

	public static String StringLiteralDec(String s) throws IllegalArgumentException {
		char[] ca = s.toCharArray();
		int l = ca.length;
		for (int i = 0; i < l; i++) {
			if (ca[i] == '\\') {
				if (i == (l - 1)) {
					throw new IllegalArgumentException(LITERAL_EXCEPTION_MSG);
				} 
				switch (ca[i + 1]) {
					// The first backslash stays and the shift removes the second.
					case '\\':
						System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
						l--;
						break;
					case 'b':
						ca[i] = '\b';
						System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
						l--;
						break;
					case 't':
						ca[i] = '\t';
						System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
						l--;
						break;
					case 'n':
						ca[i] = '\n';
						System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
						l--;
						break;
					case 'f':
						ca[i] = '\f';
						System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
						l--;
						break;
					case 'r':
						ca[i] = '\r';
						System.arraycopy(ca, i + 2, ca, i + 1, l - i - 2);
						l--;
						break;
					case 'u':
						if (i >= l - 5){
							throw new IllegalArgumentException(LITERAL_EXCEPTION_MSG);
						}
						try {
							ca[i] = (char)Integer.parseInt(new String(ca, i + 2, 4), 16);
						} catch (NumberFormatException e) {
							throw new IllegalArgumentException(LITERAL_EXCEPTION_MSG);
						}
						// Removes the letter u and the four digits, hence l shrinks by 5.
						System.arraycopy(ca, i + 6, ca, i + 1, l - i - 6);
						l -=5;
						break;
					default:
						throw new IllegalArgumentException(LITERAL_EXCEPTION_MSG);
				}
			}
		}
		return new String(ca, 0, l);
	}
	

	public static boolean isEmpty(String value) {
		// Null, empty and whitespace-only strings all count as empty.
		return (value == null || "".equals(value.trim()));
	}


	/**
	 * Prints a sample or the first argument before and after decoding.
	 * 
	 * @param args optional literal string to decode
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println("Literal string:  \"BS:\\b HT:\\t LF:\\n FF:\\f CR:\\r \\\\:\\\\ Unicode:\\u0020\"");
			// Shows the compiler's decoding of the same escapes, for comparison with the runtime
			// result below.
			System.out.println("Compile decoded: \"BS:\b HT:\t LF:\n FF:\f CR:\r \\:\\ Unicode: \"");
			System.out.println("Program decoded: \"" + StringLiteralDec("BS:\\b HT:\\t LF:\\n FF:\\f CR:\\r \\\\:\\\\ Unicode:\\u0020") + "\"");
		} else {
			System.out.println("Literal string:  \"" + args[0] + "\"");
			System.out.println("Program decoded: \"" + StringLiteralDec(args[0]) + "\"");
		}

	}

}
