package com.lorrovia.ecutil.util;

import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Comprehensive utility methods for SIF JOB processing
 */
public class IONToolbox {

    /** Describes what action is supposed to take in the DataArea (add new/change existing record) */
    public static final String ACTION_CODE_ADD = "Add";
    public static final String ACTION_CODE_CHANGE = "Change";
    public static final String ACTION_CODE_REPLACE = "Replace";
    public static final String ACTION_CODE_DELETE = "Delete";
    
    /** Describes what the connector did with the DataArea. (fetch/read)*/
    public static final String ACTION_CODE_ACCEPTED = "Accepted";
    public static final String ACTION_CODE_MODIFIED = "Modified";
    public static final String ACTION_CODE_REJECTED = "Rejected";
    
    /**
     * Helper method to format a LocationID
     * 
     * @param FACI Facility
     * @param WHLO Warehouse
     * @return LocationID
     */
    public static String createLocationID(String FACI, String WHLO) {
    	return null;
    }
    
    /**
     * Helper method to extract the facility from a LocationID
     * 
     * @param LocationID
     * @return Facility
     */
    public static String getFACIFromLocationID(String LocationID) {
    	return null;
    }
    
    /**
     * Helper method to extract the warehouse from a LocationID
     * 
     * @param LocationID
     * @return Warehouse
     */
    public static String getWHLOFromLocationID(String LocationID) {
    	return null;
    }

    /**
     * Informs the caller that null and "" should be treated the same.
     * @param s The string to check.
     * @return True if this String is null or blank.
     */
    public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty()?true:false;
	}

    /**
     * Accepts a date/time string with milliseconds and returns it stripped of them.
     * @param dateTime
     * @return
     */
    public static String normalizeXMLDateTime(String dateTime) {
    	return null;
    }
    
    /**
     * Creates a XML DateTime without milliseconds.
     * @param date The date
     * @return The date/time string
     */
    public static String createNormalizedXMLDateTime(Date date) {
    	return null;
    }
    
    /**
     * Creates a current normalized date.
     * @return
     */
    public static String createNormalizedXMLDateTime() {
    	return null;
    }
    
    /**
     * Creates a Date for a XML GregorianCalendar
     * @param xgc
     * @return
     */
    public static Date asDate(XMLGregorianCalendar xgc) {
    	return null;
    }
    
	/**
	 * Prepares an ActionCode for Sync Messages
	 * 
	 * @param operation
	 *            This is the "Action" portion of the "RegisteredProcessor" e.g. ProcessMaterialTransaction:Process
	 * @return String The ActionCode value.
	 */
	public static String createSyncActionCode(String operation) {
		return null;
	}
	
	/**
	 * Prepares an ActionCode for Process Messages
	 * 
	 * @param operation
	 *            This is the "Action" portion of the "RegisteredProcessor" e.g. ProcessMaterialTransaction:Process
	 * @return String The ActionCode value.
	 */
	public static String createProcessActionCode(String operation) {
		return null;	
	}
	
	/**
	 * Trims the string from the right. If string is " dd d " it'll become " dd d".
	 * @param string The string to trim.
	 * @return The trimmed version
	 */
	public static final String rightTrim(String string) {
		return null;
	}
	
	/**
	 * This method contains business logic for parsing the error message from the exception and 
	 * returning a "friendlier" text message
	 * @param stackTrace Full text from an exception (“com.galtarel.ecutil.util.DataTranslatorException: MEC001:No Location defined for XCompanyID=001,XPlant=100”) 
	 * @return a properly parsed version of the view <Reason></Reason>
	 */
	public static String getReasonFromStackTrace(String stackTrace) {
		return null;
	}
	
	/**
	 * Left zero-pads a three digit company
	 * @param company company number
	 * @return empty string if null; three-digit company if numeric; company number if not numeric
	 */
	public static String formatCompany(String company) {
		return "";
	}
	
	/**
	 * Left zero-pads a three char division
	 * @param division division number or name
	 * @return empty string if null; three-digit division if numeric; division if not numeric
	 */
	public static String formatDivision(String division) {
		return "";
	}
	
	/**
	 * Returns unique three-digit key combining numeric company ( zero-pad if numeric )  and left zero-padded division name ( up to 3 chars )
	 * @param company company number
	 * @param division division number or name
	 * @return empty string if key not available
	 */
	public static String getAccountingEntityId( String company, String division ) {
		return "";
	}
	
	/**
	 * Returns a company number
	 *     Semicolon separators are required
	 *      
	 * @param accountingEntityId accountingEntityId
	 * @return company number
	 */
	public static String getCompanyFromAccountingEntityId( String accountingEntityId ) {
		return "";
	}
	
	/**
	 * Returns a division number
	 *     Semicolon separators are required
	 *     
	 * @param accountingEntityId accountingEntityId
	 * @return the division number
	 */
	public static String getDivisionFromAccountingEntityId( String accountingEntityId ) {
		return "";
	}

}
