package com.galtarel.ecutil.util;

import java.util.Hashtable;

/**
 * Bundesbank country code translation table. The array code contains both alpha-2 and numerical codes. The keys
 * for the hash table contain both types, with a prefix of 'n' or 'a'. This at least to some extent reduces the
 * risk of indexing alpha-2 with numerical values or vice versa.
 * 
 */
public class BundesbankCountryCode {
  /** Which countries reside at which code */
  private static final String[][] code = {
      { "001", "FR" },
      { "003", "NL" },
      { "004", "DE" },
      { "005", "IT" },
      { "006", "GB" },
      { "007", "IE" },
      { "008", "DK" },
      { "009", "GR" },
      { "010", "PT" },
      { "011", "ES" },
      { "017", "BE" },
      { "018", "LU" },
      { "021", "XC" },
      { "023", "XL" },
      { "024", "IS" },
      { "028", "NO" },
      { "030", "SE" },
      { "032", "FI" },
      { "037", "LI" },
      { "038", "AT" },
      { "039", "CH" },
      { "041", "FO" },
      { "043", "AD" },
      { "044", "GI" },
      { "045", "VA" },
      { "046", "MT" },
      { "047", "SM" },
      { "052", "TR" },
      { "053", "EE" },
      { "054", "LV" },
      { "055", "LT" },
      { "060", "PL" },
      { "061", "CZ" },
      { "063", "SK" },
      { "064", "HU" },
      { "066", "RO" },
      { "068", "BG" },
      { "070", "AL" },
      { "072", "UA" },
      { "073", "BY" },
      { "074", "MD" },
      { "075", "RU" },
      { "076", "GE" },
      { "077", "AM" },
      { "078", "AZ" },
      { "079", "KZ" },
      { "080", "TM" },
      { "081", "UZ" },
      { "082", "TJ" },
      { "083", "KG" },
      { "091", "SI" },
      { "092", "HR" },
      { "093", "BA" },
      { "094", "CS" },
      { "096", "MK" },
      { "107", "GG" },
      { "108", "JE" },
      { "109", "IM" },
      { "204", "MA" },
      { "208", "DZ" },
      { "212", "TN" },
      { "216", "LY" },
      { "220", "EG" },
      { "224", "SD" },
      { "228", "MR" },
      { "232", "ML" },
      { "236", "BF" },
      { "240", "NE" },
      { "244", "TD" },
      { "247", "CV" },
      { "248", "SN" },
      { "252", "GM" },
      { "257", "GW" },
      { "260", "GN" },
      { "264", "SL" },
      { "268", "LR" },
      { "272", "CI" },
      { "276", "GH" },
      { "280", "TG" },
      { "284", "BJ" },
      { "288", "NG" },
      { "302", "CM" },
      { "306", "CF" },
      { "310", "GQ" },
      { "311", "ST" },
      { "314", "GA" },
      { "318", "CG" },
      { "322", "CD" },
      { "324", "RW" },
      { "328", "BI" },
      { "329", "SH" },
      { "330", "AO" },
      { "334", "ET" },
      { "336", "ER" },
      { "338", "DJ" },
      { "342", "SO" },
      { "346", "KE" },
      { "350", "UG" },
      { "352", "TZ" },
      { "355", "SC" },
      { "357", "IO" },
      { "366", "MZ" },
      { "370", "MG" },
      { "373", "MU" },
      { "375", "KM" },
      { "377", "YT" },
      { "378", "ZM" },
      { "382", "ZW" },
      { "386", "MW" },
      { "388", "ZA" },
      { "389", "NA" },
      { "391", "BW" },
      { "393", "SZ" },
      { "395", "LS" },
      { "400", "US" },
      { "404", "CA" },
      { "406", "GL" },
      { "408", "PM" },
      { "412", "MX" },
      { "413", "BM" },
      { "416", "GT" },
      { "421", "BZ" },
      { "424", "HN" },
      { "428", "SV" },
      { "432", "NI" },
      { "436", "CR" },
      { "442", "PA" },
      { "446", "AI" },
      { "448", "CU" },
      { "449", "KN" },
      { "452", "HT" },
      { "453", "BS" },
      { "454", "TC" },
      { "456", "DO" },
      { "457", "VI" },
      { "459", "AG" },
      { "460", "DM" },
      { "463", "KY" },
      { "464", "JM" },
      { "465", "LC" },
      { "467", "VC" },
      { "468", "VG" },
      { "469", "BB" },
      { "470", "MS" },
      { "472", "TT" },
      { "473", "GD" },
      { "474", "AW" },
      { "478", "AN" },
      { "480", "CO" },
      { "484", "VE" },
      { "488", "GY" },
      { "492", "SR" },
      { "500", "EC" },
      { "504", "PE" },
      { "508", "BR" },
      { "512", "CL" },
      { "516", "BO" },
      { "520", "PY" },
      { "524", "UY" },
      { "528", "AR" },
      { "529", "FK" },
      { "600", "CY" },
      { "604", "LB" },
      { "608", "SY" },
      { "612", "IQ" },
      { "616", "IR" },
      { "624", "IL" },
      { "625", "PS" },
      { "626", "TL" },
      { "628", "JO" },
      { "632", "SA" },
      { "636", "KW" },
      { "640", "BH" },
      { "644", "QA" },
      { "647", "AE" },
      { "649", "OM" },
      { "653", "YE" },
      { "660", "AF" },
      { "662", "PK" },
      { "664", "IN" },
      { "666", "BD" },
      { "667", "MV" },
      { "669", "LK" },
      { "672", "NP" },
      { "675", "BT" },
      { "676", "MM" },
      { "680", "TH" },
      { "684", "LA" },
      { "690", "VN" },
      { "696", "KH" },
      { "700", "ID" },
      { "701", "MY" },
      { "703", "BN" },
      { "706", "SG" },
      { "708", "PH" },
      { "716", "MN" },
      { "720", "CN" },
      { "724", "KP" },
      { "728", "KR" },
      { "732", "JP" },
      { "736", "TW" },
      { "740", "HK" },
      { "743", "MO" },
      { "800", "AU" },
      { "801", "PG" },
      { "803", "NR" },
      { "804", "NZ" },
      { "806", "SB" },
      { "807", "TV" },
      { "809", "NC" },
      { "811", "WF" },
      { "812", "KI" },
      { "813", "PN" },
      { "815", "FJ" },
      { "816", "VU" },
      { "817", "TO" },
      { "819", "WS" },
      { "820", "MP" },
      { "822", "PF" },
      { "823", "FM" },
      { "824", "MH" },
      { "825", "PW" },
      { "830", "AS" },
      { "831", "GU" },
      { "832", "UM" },
      { "833", "CC" },
      { "834", "CX" },
      { "835", "HM" },
      { "836", "NF" },
      { "837", "CK" },
      { "838", "NU" },
      { "839", "TK" },
      { "858", "QU" },
      { "891", "AQ" },
      { "892", "BV" },
      { "893", "GS" },
      { "894", "TF" } };

  /** Hashtable to hold all the data */
  private static Hashtable allTranslationData = new Hashtable();

  /** Indicates whether all data has been loaded */
  private static boolean filled = false;

  private static void fillMeUp() {
    synchronized (allTranslationData) {
      if (!filled) {
        int counter = 0;
        int l = code.length;

        for (int i = 0; i < l; i++) {
          allTranslationData.put("n" + code[i][0], code[i][1]);
          allTranslationData.put("a" + code[i][1], code[i][0]);
          counter += 2;

          if (counter != allTranslationData.size()) {
            // Some key occurs more than once probably (there might be some kind of duplicates clash)
            System.err.println(code[i][0] + " " + code[i][1]);
          }

        }

        filled = true;
      }
    }
  }

  /**
   * Retrieves an ISO (alpha-2) code for an input key. Input key can be either an alpha-2 or a 3 digit numerical
   * code. Primarily the Bundesbank code is autodetected, but it is also possible to identify alpha-2 code.
   * 
   * @param aNumericalCode Key representing the code
   * 
   * @return ISO alpha-2 code. <i>null</i> if code does not exist.
   */
  public static String getISOAlpha2Code(String aNumericalCode) {
    if (!filled) {
      fillMeUp();
    }

    String ret = aNumericalCode;

    if (aNumericalCode != null) {
      if (aNumericalCode.charAt(0) >= '0' && aNumericalCode.charAt(0) <= '9') {
        // Bundesbank country code
        int l = aNumericalCode.length();
        if (l == 1) {
          aNumericalCode = "00" + aNumericalCode;
        }
        else if (l == 2) {
          aNumericalCode = "0" + aNumericalCode;
        }
      }

      ret = (String) allTranslationData.get("n" + aNumericalCode.trim());
      if (ret == null && allTranslationData.get("a" + aNumericalCode.trim()) != null) {
        // In case of already iso country code, copy the code
        ret = aNumericalCode.trim();
      }
    }

    return ret;
  }

  /**
   * Retrieves a Bundesbank numerical code of an ISO alpha-2 key. Input can be both an alpha-2 code and a
   * Bundesbank numerical code.
   * 
   * @param aAlphaCode ISO Alpha key
   * 
   * @return Bundesbank code. <i>null</i> if no such code exists
   */
  public static String getNumericalCode(String aAlphaCode) {
    if (!filled) {
      fillMeUp();
    }

    String ret = aAlphaCode;

    if (aAlphaCode != null) {
      ret = (String) allTranslationData.get("a" + aAlphaCode.trim());
      if (ret == null) {
        // It might already be a Bundesbank code, in this case make a copy
        if (aAlphaCode.charAt(0) >= '0' && aAlphaCode.charAt(0) <= '9') {
          // Bundesbank country code
          int l = aAlphaCode.length();
          if (l == 1) {
            aAlphaCode = "00" + aAlphaCode;
          }
          else if (l == 2) {
            aAlphaCode = "0" + aAlphaCode;
          }
        }

        if (allTranslationData.get("n" + aAlphaCode.trim()) != null) {
          // Bundesbank number, return the code.
          ret = aAlphaCode.trim();
        }
      }
    }

    return ret;
  }

}
