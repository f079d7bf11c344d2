/*
 * Rewrites message text for a category so that it uses a restricted character set. For "PBM",
 * listed punctuation becomes a space and accented letters become plain ASCII letters, with case
 * kept. For "EBM", only the accented letters are replaced and the whole result is uppercased. Any
 * other category returns the text unchanged. Both branches go through convertString, a
 * table-driven replacer that can expand one character into two.
 */
package com.galtarel.ecutil.util;

// MeC Utilities
public class MeCUtil {

	// Convert String

	public static String stringToMessage(String extAddr,
									     String category,
									     String text) {
	   // The syntax ID and version are passed as null; only the category and the text affect the
	   // result.
	   return MeCUtil.stringToMessage(extAddr,
									  category,
									  null,
									  null,
									  text);
	}

	public static String stringToMessage(String extAddr,
									     String category,
										 String syntaxID,
										 String syntaxVer,
										 String text) {
   	  String message = text;
       // ! ? \ ( ) { } [ ] £ @ # ¤ " | _ : ; ' = §
       // ß é ü å ä ö É Ü Å Ä Ö
   	  if (category.equals("PBM")) {
   		 int nof = 32;
   		 char[][] from = {{'!'}, {'?'}, {'\\'}, {'('}, {')'}, {'{'}, {'}'}, {'['}, {']'}, {'£'}, {'@'}, {'#'},
   	                      {'¤'}, {'"'}, {'|'}, {'_'}, {':'}, {';'}, {'\''}, {'='}, {'§'},
   	                      {'ß'}, {'é'}, {'ü'}, {'å'}, {'ä'}, {'ö'}, {'É'}, {'Ü'}, {'Å'}, {'Ä'}, {'Ö'}};
         char[][] to =   {{' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '},
        		          {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '},
        		          {'s', 's'}, {'e'}, {'u', 'e'}, {'a', 'a'}, {'a', 'e'}, {'o', 'e'}, {'E'}, {'U', 'e'}, {'A', 'a'}, {'A', 'e'}, {'O', 'e'}};
         message = MeCUtil.convertString(from,
      	                                 to,
      	                                 nof,
      	                                 false,
      	                                 message);
   	  }
   	  else if (category.equals("EBM")) {
   		// ßéüåäöÉÜÅÄÖ
   		 int nof = 11;
   		 // The mapping here is one-to-one in order; 'ß' becomes "SS" and 'ü' becomes "UE".
   		 char[][] from = {{'ß'}, {'é'}, {'ü'}, {'å'}, {'ä'}, {'ö'}, {'É'}, {'Ü'}, {'Å'}, {'Ä'}, {'Ö'}};
         char[][] to =   {{'S', 'S'}, {'E'}, {'U', 'E'}, {'A', 'A'}, {'A', 'E'}, {'O', 'E'}, {'E'}, {'U', 'E'}, {'A', 'A'}, {'A', 'E'}, {'O', 'E'}};
         message = MeCUtil.convertString(from, to, nof, true, message);
   	  }
   	  return message;
   }

   private static String convertString(char[][] from,
		   							   char[][] to,
		   							   int nof,
		   							   boolean toUpperCase,
		   							   String text) {
	      int len = text.length();
	      int count = len + 16;
	      // The buffer has 16 spare slots so that a few two-character expansions fit without
	      // reallocating.
	      char[] value = new char[count];
	      text.getChars(0, len, value, 0);
	      for (int i = 0; i < len; i++) {
	         for (int j = 0; j < nof; j++) {
	            // A one-character entry matches on its own. A two-character entry matches only
	            // when the following character also matches, and never at the last position. The
	            // first matching entry wins.
	            if (from[j][0] == value[i] &&
	                (from[j].length == 1 ||
	                 (i < len - 1 && from[j][1] == value[i + 1]))) {
	               value[i] = to[j][0];
	               if (to[j].length == 2) {
	                  // When an expansion overflows the buffer, it grows by 16 and the len - 1
	                  // characters already held are copied over.
	                  len++;
	                  if (len > count) {
	                     count += 16;
	                     char[] newValue = new char[count];
	                     System.arraycopy(value, 0, newValue, 0, len - 1);
	                     value = newValue;
	                  }
	                  i++;
	                  // Everything after the current position shifts right by one so that the
	                  // second character can be inserted. For "xüy" this gives "xuey", and the
	                  // outer loop's i++ then skips the inserted 'e'.
	                  System.arraycopy(value, i, value, i + 1, len - 1 - i);
	                  value[i] = to[j][1];
	               }
	               break;
	            }
	         }
	      }
	      // Uppercasing comes after all replacements, so even unmapped letters in EBM text are
	      // uppercased.
	      return toUpperCase ? new String(value, 0, len).toUpperCase() : new String(value, 0, len);
	}
}
