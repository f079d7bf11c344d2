package com.galtarel.ecutil.util;

public class MeCUtil {

	public static String stringToMessage(String extAddr, String category, String str) {
		return stringToMessage(extAddr, category, null, null, str);
	}
    
	public static String stringToMessage (String extAddr, String category, String syntaxID, String syntaxVer, String str) {

		if (category.equals("PBM")) {

			int nof = CONVERT_PBM.length;
			return convertString(CONVERT_PBM, CONVERT_PBM_CHANGE, nof, false, str);

		} else if (category.equals("EBM")) {

			int nof = CONVERT_EBM.length;
			return convertString(CONVERT_EBM, CONVERT_EBM_CHANGE, nof, true, str);

		} else {
			return str;
		}

	}

	// Replaces each matching character with its one- or two-character substitute, growing the buffer as needed
	private static String convertString (char[][] from, char[][] to, int nof, boolean toUpperCase, String str) {
		
    	int len = str.length();
		int count = len + 16;
    	char[] value = new char[count];
    	str.getChars(0, len, value, 0);
    	int nmb;
    	int i;
    nmb:for (i=0; i<len; i++) {
        	for (int j=0; j<nof; j++) {
            	if (from[j][0] == value[i] && 
					((from[j].length == 1) || 
					 (i < len - 1 && from[j][1] == value[i+1])))
				{
                	value[i] = to[j][0];

					if (to[j].length == 2) {
						len += 1;

						nmb = i+1;
						if (len > count) {
							count += 16;
							char[] newValue = new char[count];
							System.arraycopy(value, 0, newValue, 0, len - 1);
							value = newValue;
						}
						System.arraycopy(value, nmb, value, nmb + 1, len - 1 - nmb);
						value[i+1] = to[j][1];
						i++;
					}
                	continue nmb;
				}
			}
		}

		if (toUpperCase) {
			return (new String(value, 0, len)).toUpperCase();
		} else {
			return (new String(value, 0, len));
		}
	}

	private static final char CONVERT_PBM[][] = new char[][] {
		{'!'}, {'?'}, {'\\'}, {'('}, {')'}, {'{'}, {'}'}, {'['}, {']'}, {'\ufffd'},
		{'@'}, {'#'}, {'\ufffd'}, {'"'}, {'|'}, {'_'}, {':'}, {';'}, {'\''}, {'='},
		{'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}
	};

	private static final char CONVERT_PBM_CHANGE[][] = new char[][] {
		{' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, 
		{' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, 
		{' '}, {'s','s'}, {'e'}, {'u','e'}, {'a','a'}, {'a','e'}, {'o','e'}, {'E'}, {'U','e'}, {'A','a'}, {'A','e'}, {'O','e'}
	};

	private static final char CONVERT_EBM[][] = new char[][] {
		{'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}, {'\ufffd'}
	};

	private static final char CONVERT_EBM_CHANGE[][] = new char[][] {
		{'S','S'}, {'E'}, {'U','E'}, {'A','A'}, {'A','E'}, {'O','E'}, {'E'}, {'U','E'}, {'A','A'}, {'A','E'}, {'O','E'}
	};
}
