package com.galtarel.ecutil.util;

import java.util.Hashtable;

public class BundesbankCountryCode {

	/**
	 * Each row pairs a three-digit Bundesbank code, kept zero-padded, with an ISO alpha-2 code.
	 * Both columns must be unique, or the later row silently overwrites the earlier mapping.
	 */
	private static final String[][] code = {
		// World Countries
		{ "001", "FR" }, // Frankreich
		{ "003", "NL" }, // Niederlande
		{ "004", "DE" }, // Deutschland
		{ "005", "IT" }, // Italien
		{ "006", "GB" }, // Vereinigtes Königreich
		{ "007", "IE" }, // Irland
		{ "008", "DK" }, // Dänemark
		{ "009", "GR" }, // Griechenland
		{ "010", "PT" }, // Portugal
		{ "011", "ES" }, // Spanien
		{ "017", "BE" }, // Belgien
		{ "018", "LU" }, // Luxemburg
		{ "021", "XC" }, // CACS (Kanalinseln)
		{ "023", "XL" }, // LIFFE (Ausland)
		{ "024", "IS" }, // Island
		{ "028", "NO" }, // Norwegen
		{ "030", "SE" }, // Schweden
		{ "032", "FI" }, // Finnland
		{ "037", "LI" }, // Liechtenstein
		{ "038", "AT" }, // Österreich
		{ "039", "CH" }, // Schweiz
		{ "041", "FO" }, // Färöer Inseln
		{ "043", "AD" }, // Andorra
		{ "044", "GI" }, // Gibraltar
		{ "045", "VA" }, // Vatikanstadt
		{ "046", "MT" }, // Malta
		{ "047", "SM" }, // San Marino
		{ "052", "TR" }, // Türkei
		{ "053", "EE" }, // Estland
		{ "054", "LV" }, // Lettland
		{ "055", "LT" }, // Litauen
		{ "060", "PL" }, // Polen
		{ "061", "CZ" }, // Tschechien
		{ "063", "SK" }, // Slowakei
		{ "064", "HU" }, // Ungarn
		{ "066", "RO" }, // Rumänien
		{ "068", "BG" }, // Bulgarien
		{ "070", "AL" }, // Albanien
		{ "072", "UA" }, // Ukraine
		{ "073", "BY" }, // Belarus
		{ "074", "MD" }, // Moldawien
		{ "075", "RU" }, // Russische Föderation
		{ "076", "GE" }, // Georgien
		{ "077", "AM" }, // Armenien
		{ "078", "AZ" }, // Aserbaidschan
		{ "079", "KZ" }, // Kasachstan
		{ "080", "TM" }, // Turkmenistan
		{ "081", "UZ" }, // Usbekistan
		{ "082", "TJ" }, // Tadschikistan
		{ "083", "KG" }, // Kirgisistan
		{ "091", "SI" }, // Slowenien
		{ "092", "HR" }, // Kroatien
		{ "093", "BA" }, // Bosnien-Herzegowina
		{ "094", "CS" }, // Jugoslawien
		{ "096", "MK" }, // Makedonien
		{ "107", "GG" }, // Guernsey
		{ "108", "JE" }, // Jersey
		{ "109", "IM" }, // Isle Of Man
		{ "204", "MA" }, // Marokko
		{ "208", "DZ" }, // Algerien
		{ "212", "TN" }, // Tunesien
		{ "216", "LY" }, // Libyen
		{ "220", "EG" }, // Ägypten
		{ "224", "SD" }, // Sudan
		{ "228", "MR" }, // Mauretanien
		{ "232", "ML" }, // Mali
		{ "236", "BF" }, // Burkina Faso
		{ "240", "NE" }, // Niger
		{ "244", "TD" }, // Tschad
		{ "247", "CV" }, // Kap Verde
		{ "248", "SN" }, // Senegal
		{ "252", "GM" }, // Gambia
		{ "257", "GW" }, // Guinea-Bissau
		{ "260", "GN" }, // Guinea
		{ "264", "SL" }, // Sierra Leone
		{ "268", "LR" }, // Liberia
		{ "272", "CI" }, // Elfenbeinküste
		{ "276", "GH" }, // Ghana
		{ "280", "TG" }, // Togo
		{ "284", "BJ" }, // Benin
		{ "288", "NG" }, // Nigeria
		{ "302", "CM" }, // Kamerun
		{ "306", "CF" }, // Zentralafrikanische Republik
		{ "310", "GQ" }, // Äquatorialguinea
		{ "311", "ST" }, // São Tomé
		{ "314", "GA" }, // Gabun
		{ "318", "CG" }, // Kongo
		{ "322", "CD" }, // Demokratische Republik Kongo
		{ "324", "RW" }, // Ruanda
		{ "328", "BI" }, // Burundi
		{ "329", "SH" }, // St. Helena
		{ "330", "AO" }, // Angola
		{ "334", "ET" }, // Äthiopien
		{ "336", "ER" }, // Eritrea
		{ "338", "DJ" }, // Dschibuti
		{ "342", "SO" }, // Somalia
		{ "346", "KE" }, // Kenia
		{ "350", "UG" }, // Uganda
		{ "352", "TZ" }, // Tansania
		{ "355", "SC" }, // Seychellen
		{ "357", "IO" }, // Britisches Territorium im indischen Ozean
		{ "366", "MZ" }, // Mosambik
		{ "370", "MG" }, // Madagaskar
		{ "373", "MU" }, // Mauritius
		{ "375", "KM" }, // Komoren
		{ "377", "YT" }, // Mayotte
		{ "378", "ZM" }, // Sambia
		{ "382", "ZW" }, // Simbabwe
		{ "386", "MW" }, // Malawi
		{ "388", "ZA" }, // Südafrika
		{ "389", "NA" }, // Namibia
		{ "391", "BW" }, // Botswana
		{ "393", "SZ" }, // Swasiland
		{ "395", "LS" }, // Lesotho
		{ "400", "US" }, // Vereinigte Staaten von Amerika
		{ "404", "CA" }, // Kanada
		{ "406", "GL" }, // Grönland
		{ "408", "PM" }, // Saint-Pierre And Miquelon
		{ "412", "MX" }, // Mexiko
		{ "413", "BM" }, // Bermuda
		{ "416", "GT" }, // Guatemala
		{ "421", "BZ" }, // Belize
		{ "424", "HN" }, // Honduras
		{ "428", "SV" }, // El Salvador
		{ "432", "NI" }, // Nicaragua
		{ "436", "CR" }, // Costa Rica
		{ "442", "PA" }, // Panama
		{ "446", "AI" }, // Anguilla
		{ "448", "CU" }, // Kuba
		{ "449", "KN" }, // Saint Kitts And Nevis
		{ "452", "HT" }, // Haiti
		{ "453", "BS" }, // Bahamas
		{ "454", "TC" }, // Turks- Und Caicosinseln
		{ "456", "DO" }, // Dominikanische Republik
		{ "457", "VI" }, // Amerikanische Jungferninseln
		{ "459", "AG" }, // Antigua Und Barbuda
		{ "460", "DM" }, // Dominika
		{ "463", "KY" }, // Cayman Inseln
		{ "464", "JM" }, // Jamaika
		{ "465", "LC" }, // Saint Lucia
		{ "467", "VC" }, // St. Vincent, Grenadinen
		{ "468", "VG" }, // Britische Jungferninseln
		{ "469", "BB" }, // Barbados
		{ "470", "MS" }, // Montserrat
		{ "472", "TT" }, // Trinidad Und Tobago
		{ "473", "GD" }, // Grenada
		{ "474", "AW" }, // Aruba
		{ "478", "AN" }, // Niederländische Antillen
		{ "480", "CO" }, // Kolumbien
		{ "484", "VE" }, // Venezuela
		{ "488", "GY" }, // Guyana
		{ "492", "SR" }, // Surinam
		{ "500", "EC" }, // Ecuador
		{ "504", "PE" }, // Peru
		{ "508", "BR" }, // Brasilien
		{ "512", "CL" }, // Chile
		{ "516", "BO" }, // Bolivien
		{ "520", "PY" }, // Paraguay
		{ "524", "UY" }, // Uruguay
		{ "528", "AR" }, // Argentinien
		{ "529", "FK" }, // Falkland Inseln (Malwinen)
		{ "600", "CY" }, // Zypern
		{ "604", "LB" }, // Libanon
		{ "608", "SY" }, // Syrien
		{ "612", "IQ" }, // Irak
		{ "616", "IR" }, // Iran
		{ "624", "IL" }, // Israel
		{ "625", "PS" }, // Westjordan-Land
		{ "626", "TL" }, // Ost-Timor
		{ "628", "JO" }, // Jordanien
		{ "632", "SA" }, // Saudi Arabien
		{ "636", "KW" }, // Kuwait
		{ "640", "BH" }, // Bahrain
		{ "644", "QA" }, // Katar
		{ "647", "AE" }, // Vereinigte Arabische Emirate
		{ "649", "OM" }, // Oman
		{ "653", "YE" }, // Jemen
		{ "660", "AF" }, // Afghanistan
		{ "662", "PK" }, // Pakistan
		{ "664", "IN" }, // Indien
		{ "666", "BD" }, // Bangladesch
		{ "667", "MV" }, // Malediven
		{ "669", "LK" }, // Sri Lanka
		{ "672", "NP" }, // Nepal
		{ "675", "BT" }, // Bhutan
		{ "676", "MM" }, // Myanmar
		{ "680", "TH" }, // Thailand
		{ "684", "LA" }, // Laos
		{ "690", "VN" }, // Vietnam
		{ "696", "KH" }, // Kambodscha
		{ "700", "ID" }, // Indonesien
		{ "701", "MY" }, // Malaysia
		{ "703", "BN" }, // Brunei
		{ "706", "SG" }, // Singapur
		{ "708", "PH" }, // Philippinen
		{ "716", "MN" }, // Mongolei
		{ "720", "CN" }, // Volksrepublik China
		{ "724", "KP" }, // Nord-Korea
		{ "728", "KR" }, // Süd-Korea
		{ "732", "JP" }, // Japan
		{ "736", "TW" }, // Taiwan
		{ "740", "HK" }, // Sonderverwaltungszone Hongkong
		{ "743", "MO" }, // Sonderverwaltungszone Macao
		{ "800", "AU" }, // Australien
		{ "801", "PG" }, // Papua-Neuguinea
		{ "803", "NR" }, // Nauru
		{ "804", "NZ" }, // Neuseeland
		{ "806", "SB" }, // Salomonen
		{ "807", "TV" }, // Tuvalu
		{ "809", "NC" }, // Neukaledonien
		{ "811", "WF" }, // Wallis,Futuna
		{ "812", "KI" }, // Kiribati
		{ "813", "PN" }, // Pitcairn Inseln
		{ "815", "FJ" }, // Fidschi
		{ "816", "VU" }, // Vanuatu
		{ "817", "TO" }, // Tonga
		{ "819", "WS" }, // Samoa
		{ "820", "MP" }, // Nördliche Marianen
		{ "822", "PF" }, // Französisch-Polynesien
		{ "823", "FM" }, // Föderierte Staaten von Mikronesien
		{ "824", "MH" }, // Marshallinseln
		{ "825", "PW" }, // Palau
		{ "830", "AS" }, // Amerikanisch-Samoa
		{ "831", "GU" }, // Guam
		{ "832", "UM" }, // Acld Us Pazific
		{ "833", "CC" }, // Kokosinseln
		{ "834", "CX" }, // Weihnachtsinseln
		{ "835", "HM" }, // Heard Und Mc Donaldinseln
		{ "836", "NF" }, // Norfolk Insel
		{ "837", "CK" }, // Cookinseln
		{ "838", "NU" }, // Niue
		{ "839", "TK" }, // Tokelau
		{ "858", "QU" }, // Nicht Aufgeloester Quasistaat
		{ "891", "AQ" }, // Antarktis
		{ "892", "BV" }, // Bouvet Insel
		{ "893", "GS" }, // Südgeorgien Und Südliche Sandwichinseln
		{ "894", "TF" } // Französische Süd- und Antarktisgebiete
	};

	/**
	 * One table serves both directions: numeric keys get prefix "n" and alpha keys prefix "a", so
	 * "n004" maps to "DE" and "aDE" maps back to "004" without key clashes.
	 */
	private static Hashtable allTranslationData = new Hashtable();
	private static boolean filled = false;

	/**
	 * Builds the table once. The flag is rechecked under the lock so concurrent first callers do
	 * not fill it twice.
	 */
	private static void fillMeUp() {
		synchronized (allTranslationData) {
			if (!filled) {
				int counter = 0; // only for debug reason
				for (int i = 0, l = code.length; i < l; i++) {
					allTranslationData.put("n" + code[i][0], code[i][1]);
					allTranslationData.put("a" + code[i][1], code[i][0]);

					// debug:
					counter += 2;
					// Every row should add two new keys. After the third row, for example, the
					// size must be 6. If it is smaller, a duplicate code replaced an entry, and
					// that row is printed.
					if (counter != allTranslationData.size()) {
						// Hopefully never reached
						System.err.println(code[i][0] + " " + code[i][1]);
					}
				}

				// Set only after every row has been put.
				filled = true;
			}
		}
	}

	/**
	 * Get ISO alpha-2 code corresponding to Bundesbank numerical country code.
	 * <p>
	 * This method will also preserve the passed in country code if an ISO
	 * alpha-2 code is passed in.
	 * 
	 * @param code
	 *            the Bundesbank numerical country code or the ISO alpha-2
	 *            country code.
	 * @return The ISO alpha-2 corresponding to the Bundesbank numerical country
	 *         code, or if an ISO alpha-2 code was passed in, that same
	 *         country code. If no corresponding ISO country code can be found,
	 *         <code>null</code> is returned. If <code>null</code> was passed
	 *         in, that is also returned.
	 */
	public static String getISOAlpha2Code(String code) {
		// Tested outside the lock so calls skip synchronization after the first fill. fillMeUp
		// repeats the test inside the lock.
		if (!filled) {
			fillMeUp();
		}

		// Starting from the input means null comes back unchanged.
		String code2 = code;

		if (code != null) {
			// Padding applies only when the first character is a digit: "4" becomes "004" and "38"
			// becomes "038". Longer input is left as is. Length is taken before trimming.
			if (code.length() > 0 && code.charAt(0) >= '0' && code.charAt(0) <= '9') {
				// Code being passed in may be a numerical code
				// Check if the numerical code passed in has less than 3
				// digits/characters. If it has, put 0's in front of it.
				{
					int l = code.length();
					if (l == 1)
						code = "00" + code;
					else if (l == 2)
						code = "0" + code;
				}
			}

			// Translate if possible
			code2 = (String) allTranslationData.get("n" + code.trim());

			// The numeric lookup failed. A known alpha code is returned trimmed. Anything else,
			// including the empty string, yields null. Keys are case-sensitive, so "de" is not
			// found.
			if (code2 == null && allTranslationData.get("a" + code.trim()) != null) {
				// Input is a known alpha-2 code, return that country code
				code2 = code.trim();
			}
		}

		return code2;
	}

	/**
	 * Get Bundesbank numerical code corresponding to ISO alpha-2 code.
	 * <p>
	 * This method will also preserve the passed in country code if a Bundesbank
	 * numerical code is passed in.
	 * 
	 * @param code
	 *            the ISO alpha-2 country code or the Bundesbank numerical
	 *            country code.
	 * @return The Bundesbank numerical code corresponding to the ISO alpha-2
	 *         country code, or if a Bundesbank numerical code was passed in,
	 *         that same country code. If no corresponding Bundesbank
	 *         country code can be found, <code>null</code> is returned. If
	 *         <code>null</code> was passed in, that is also returned.
	 */
	public static String getNumericalCode(String code) {
		if (!filled) {
			fillMeUp();
		}

		String code2 = code;

		// The alpha lookup comes first and is case-sensitive, so "DE" gives "004" but "de" falls
		// through to the numeric check and ends as null.
		if (code != null) {
			// Try to translate
			code2 = (String) allTranslationData.get("a" + code.trim());

			if (code2 == null) {
				// Couldn't translate
				if (code.length() > 0 && code.charAt(0) >= '0' && code.charAt(0) <= '9') {
					// Code being passed in may be a numerical code
					// Check if the numerical code passed in has less than 3
					// digits/characters. If it has, put 0's in front of it.
					{
						int l = code.length();
						if (l == 1)
							code = "00" + code;
						else if (l == 2)
							code = "0" + code;
					}
				}

				// A known numeric code is returned in padded form, so input "4" comes back as
				// "004", not as the original string.
				if (allTranslationData.get("n" + code.trim()) != null) {
					// Was a numeric code, return it
					code2 = code.trim();
				}
			}
		}

		return code2;
	}

	/**
	 * Runs both lookups on the first argument and prints each result with its elapsed time. With
	 * no argument, both lookups receive null and print null.
	 */
	public static void main(String[] args) {
		String code = null;
		if (args.length > 0)
			code = args[0];

		// This timing includes the one-time table fill triggered by the first lookup. The second
		// timing does not.
		long millis = System.currentTimeMillis();
		String code2 = getISOAlpha2Code(code);
		millis = System.currentTimeMillis() - millis;
		System.out.println();
		// Marked "(not translated)" when the result is null or equal to the input. A padded
		// numeric result such as "004" for "4" is not marked.
		System.out.println("ISO alpha-2 country code: " + code2
				+ ((code2 == null || code2.equals(code)) ? " (not translated)" : ""));
		System.out.println("time = " + millis + "ms");

		millis = System.currentTimeMillis();
		code2 = getNumericalCode(code);
		millis = System.currentTimeMillis() - millis;
		System.out.println();
		System.out.println("Numerical country code: " + code2
				+ ((code2 == null || code2.equals(code)) ? " (not translated)" : ""));
		System.out.println("time = " + millis + "ms");
	}
}
