package com.lorrovia.ecutil.util;

import java.util.Map;

/**
 * The StringReplacer is used for basic string search and replace operations including
 * pattern masking and case changes. A StringReplacer can be stored in cache so that later
 * it may be invoked without having to reparse the defined operations.
 */
public class StringReplacer {

	public static final String REPLACE="R";
	public static final String UPPERCASE="U";
	public static final String LOWERCASE="L";
	public static final String PATTERN="P";
	
	/**
	 * Constructs a StringReplacer for the outbound direction ('O') from the contents of the Map.
	 * @param map Any ContextMap or Map. *This is a call by reference!*.
	 */
	public StringReplacer(Map<String,String> map){
		this(map,'O');
	}
	
	/**
	 * Constructs a StringReplacer from the direction specific contents of the Map.
	 * Note: the orientation is from the point of view of the Movex application.
	 * @param map Any ContextMap or Map. *This is a call by reference!*.
	 * @param direction A char that specifies the direction to parse.
	 */		
	public StringReplacer(Map<String,String> map, char direction){}
	
	/**
	 * Populates a StringReplacer from the definitions in the database.
	 */
	public static void fillMeUp(Map<String, String> myMap, String myUUID, String tenantID) {
		
	}
	
	/**
	 * Sets the name of the mapping.
	 * @param mapName
	 */
	public void setMapName(String mapName){}

	/**
	 * Sets the Trading Partner used in this translation.
	 * @param partnerID
	 */
	public void setPartnerID(String partnerID){}
	
	/**
	 * Gets the map name.
	 * @return The map name.
	 */
	public String getMapName(){
		return null;
	}

	/**
	 * Gets the Trading Partner associated with this map.
	 * @return The Trading Partner associated with this map.
	 */
	public String getPartnerID(){
		return null;
	}
	
	/**
	 * Gets a combination of the Map Name and Partner ID.
	 * @return The mapName/tradingPartnerID
	 */
	public String getID() {
		return null;
	}
	
	/**
	 * Adds a replacement direction rule. If a replacement for this from string has already been specified.
	 * Oldest definitions get higher precedence because future rules are dropped.
	 * @param from A string designating the "FROM" part of the replacement. If it is a pattern, it must be first trimmed.
	 * 				This parm must be neither blank nor null unless it is a pattern.
	 * @param ignoreCase True to ingore case of the FROM value in the search. For patterns, this will assume that
	 * 				both the pattern and the value are uppercased.
	 * @param to A string designating the "TO" part of the replacement, or a pattern that will be used to
	 * 				format digits (◊) . If patterns are used, leading and trailing spaces ARE significant.
	 * 				If this parm is blank or null the matched FROM characters will be elided.
	 */
	public void addReplacement(String id, String from, boolean ignoreCase, String to){}

	/**
	 * Adds a replacement direction rule. If a replacement for this from string has already been specified.
	 * Oldest definitions get higher precedence because future rules are dropped.
	 * @param from A string designating the "FROM" part of the replacement which is pre-trimmed. If 
	 * 				it is a pattern, it must be first trimmed. This parm must be neither blank nor 
	 * 				null unless it is a pattern.
	 * @param ignoreCase True to ingore case of the FROM value in the search. For patterns, this will assume that
	 * 				both the pattern and the value are uppercased.
	 * @param to A string designating the "TO" part of the replacement, or a pattern that will be used to
	 * 				format digits (◊). If patterns are used, leading and trailing spaces ARE significant.
	 * 				If this parm is blank or null the matched FROM characters will be elided.
	 */
	public void addReplacement(String id, String[] from, boolean[] ignoreCase, String[] to){}
	
	/**
	 * Adds processing steps to the replacer. Any default processors will be removed.
	 * @param proc This is an array of string pairs which must be valid combinations of the class
	 * 				constants (REPLACE,LOWERCASE, UPPERCASE). These processing option names are
	 *  			case sensitive. Null values are unacceptable, as are unrecognized option  
	 *  			names. Specifying REPLACE as one of the timings is the same as failing to specify
	 *  			a timing during replacement operations.
	 */
	public void setProcessSteps(String id, String[][] proc){}
	
	/**
	 * Checks to see if this replacement ID has been parsed into memory.
	 * @param id ID of the replacement rule in question.
	 * @return Returns true if the replacement rules have already been established.
	 */
	public boolean contains(String id) {
		return false;
	}
	
	/**
	 * Removes a replacement so it can be reloaded.
	 * @param id Rules ID.
	 */
	public void remove(String id) {}
	
	/**
	 * Performs the replacement. Default is to perform this on replacement,
	 * and to change the case to UPPER before performing the translation.
	 * @param str The string from which the replacement will be made.
	 * @return The changed value, which might be the same value
	 */
	public String replace(String str){
		return null;
	}

	/**
	 * Performs the replacement for the given rules ID. Default is to perform this on replacement,
	 * and to change the case to UPPER before performing the translation.
	 * @param id Rules ID.
	 * @param str The string from which the replacement will be made.
	 * @return The changed value, which might be the same value
	 */
	public String replace(String id, String str){
		return null;
	}
	
	/**
	 * Performs a static replacement evolution. Only supports String.toUpperCase() and String.toLowerCase()
	 * @param from The string to replace. If this is a pattern it will be converted to upper case for matching purposes.
	 * @param ignoreCase true to ignore the case of the "from" part
	 * @param to The string to replace the "from" part with
	 * @param str The string from which the replacement will be made
	 * @return The changed value, which might be the same value
	 */
	public static String replace(String from, boolean ignoreCase, String to, String str){
		return null;
	}
	
	/**
	 * Performs a static replacement evolution. Only supports String.toUpperCase() and String.toLowerCase()
	 * @param from The string to replace. If this is a pattern it will be converted to upper case for matching purposes.
	 * @param ignoreCase true to ignore the case of the "from" part
	 * @param to The string to replace the "from" part with
	 * @param str The string from which the replacement will be made
	 * @return The changed value, which might be the same value
	 */
	public static String replace(String[] from, boolean[] ignoreCase, String[] to, String str){
		return null;
	}
	
	/**
	 * Formats the Map that would a converter, for example 
	 * 		"string.contains('???')[UPPERCASE@{R@COMPANY@OURS@true@PATIENT@MINE@true}]"
	 * @return String representation of the Map. Evolutions are displayed as triplets, subsequent evolutions
	 * 			included in braces. All braces are assumed to be matched unless the evolution set contains 
	 * 			a brace at the beginning of an evolution, then allowances need to be made.
	 */
	@Override
	public String toString() {
		return null;
	}

	/**
	 * Formats the Map for this map id that would a converter, for example 
	 * 		"string.contains('???')[UPPERCASE@{R@COMPANY@OURS@true@PATIENT@MINE@true}]"
	 * @return String representation of the Map. Evolutions are displayed as triplets, subsequent evolutions
	 * 			included in braces. All braces are assumed to be matched unless the evolution set contains 
	 * 			a brace at the beginning of an evolution, then allowances need to be made.
	 */
	public String toString(String id) {
		return null;
	}
	
}
