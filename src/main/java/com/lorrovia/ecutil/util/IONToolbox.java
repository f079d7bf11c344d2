package com.lorrovia.ecutil.util;

import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ec.utility.MeCError;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * toolbox class with utility methods to be used with ION mappings
 *
 */
public class IONToolbox {

  /**
   * Get system environment code according to configuration where the mapping executes.
   * @param mapping
   * @return values: Test|Production
   */
  public static String getSystemEnvironmentCode (Object mapping) {
    Mapping map = getMapping(mapping);
    // Only the exact value "1" selects Test; a missing item gives Production.
    if("1".equals(map.getManifestInfo("agr:ionTest"))) {
      return "Test";
    }
    return "Production";
  }
  
  /**
   * Get the Logical ID for identifying ourselves
   * @param mapping
   * @return Logical ID to be used as FromLogicalId
   * Mapping or agreement control: ionFromLogicalId
   */
  public static String getSenderLogicalID (Object mapping) {
    return getFromLogicalID(mapping);
  }
  
  /**
   * same as getSenderLogicalID(mapping)
   */
  public static String getFromLogicalID(Object mapping) {
    Mapping map = getMapping(mapping);
    String logicalID = map.getManifestInfo("map:ionFromLogicalId");
    // Only a null map: item falls back to agr:. An empty map: item is not replaced and ends in the
    // MeCError below.
    if (logicalID == null) {
      logicalID = map.getManifestInfo("agr:ionFromLogicalId");
    }
    if (isEmpty(logicalID)) {
      throw new MeCError("Agreement or group control property ionFromLogicalId is missing, for example \"lid://infor.m3be.prod\"");
    }
    return logicalID;
    
  }

  /**
   * Also used by IONApplicationArea, so a non-Mapping argument fails with IllegalArgumentException
   * before any manifest access.
   */
  static Mapping getMapping(Object mapping) {
    if (!(mapping instanceof Mapping)) {
      throw new IllegalArgumentException("Parameter mapping is not an instance of com.galtarel.ec.mapper.Mapping");
    }
    return (Mapping) mapping;
  }

  /**
   * Get the Logical ID of the other end of the agreement
   * @param mapping
   * @return Logical ID to be used as ToLogicalId
   * Mapping or agreement control: ionToLogicalId
   */
  public static String getToLogicalID(Object mapping) {
    Mapping map = getMapping(mapping);
    String logicalID = map.getManifestInfo("map:ionToLogicalId");
    if (logicalID == null) {
      logicalID = map.getManifestInfo("agr:ionToLogicalId");
    }
    if (isEmpty(logicalID)) {
      throw new MeCError("Agreement or group control property ionToLogicalId is missing, for example \"lid://infor.plm.prod\"");
    }
    return logicalID;
  }

  /**
   * Get mapping version from the class name of the mapping object (text after the last 'v', '_' replaced by '.').
   * @param mapping
   * @return null if cannot find.
   */
  public static String getMappingVersion(Object mapping) {
    if (!(mapping instanceof Mapping)) {
      throw new IllegalArgumentException("Parameter mapping is not an instance of com.galtarel.ec.mapper.Mapping");
    }
    String className = mapping.getClass().getName();
    
    // Inner and anonymous classes are cut back to the outer class name, so "pkg.Orders_v2_1$1"
    // gives "pkg.Orders_v2_1".
    int index = className.indexOf('$');
    if(index > 0) {
      className = className.substring(0,index);
    } // when $ == 0 or $ == -1, these endings are anyway ignored.
    
    index = className.lastIndexOf('v');
    // The last 'v' must have at least two characters before it and one after. "pkg.Orders_v2_1"
    // yields "2.1", while a name ending in 'v' yields null.
    if (index < 2 || index > className.length() - 2 ) {
      return null;
    }
    return className.substring(index + 1).replace('_', '.');
  }
   
  
  private static String beVersion = null;
  private final static String LOCATION_ID_SEPARATOR = "-";
  private static DatatypeFactory df = null;

  /**
   * Get M3 BE version
   * @param mapping
   * @return last word of the version text, or null if the API call fails
   */
  public static String getBEVersion(Object mapping) {
    if (beVersion == null) {
      Mapping map = getMapping(mapping);
      Map<String, APIUtility.APIField> outputFields = new HashMap<String, APIUtility.APIField>();
      outputFields.put("VERS", new APIUtility.APIField(15, 55));
      if (APIUtility.callSingleAPI(map, "EVS001MI", "GetBEVersion", null, outputFields)) {
        String version = outputFields.get("VERS").getValue().trim();
        // Only the last space-separated word of the trimmed text is kept, so "A B 15.1" gives
        // "15.1".
        int spaceIndex = version.lastIndexOf(' ');
        if (spaceIndex >= 0) {
          version = version.substring(spaceIndex + 1);
        }
        return version;
      }
      return null;
    } else {
      return beVersion;
    }
  }

  public static String createLocationID(String FACI, String WHLO) {
    /*
     * Possible results:
     * null
     * -WHLO
     * FACI
     * FACI-WHLO
     */
    if (isEmpty(FACI) && isEmpty(WHLO)) { // "-" not valid
      // "-" alone is never produced, so every non-null result holds a facility, a warehouse or
      // both, each trimmed.
      return null;
    }
    if (isEmpty(FACI) && !isEmpty(WHLO)) {
      return LOCATION_ID_SEPARATOR + WHLO.trim();
    }
    if (!isEmpty(FACI) && isEmpty(WHLO)) {
      return FACI.trim();
    }
    // return FACI-Warehouse
    return FACI.trim() + LOCATION_ID_SEPARATOR + WHLO.trim();
  }

  public static String getFACIFromLocationID(String LocationID) {
    if (isEmpty(LocationID)) {
      return null; // will never be a valid one!
    }
    // The split is at the first '-', reversing createLocationID. "F1-W2" gives "F1", "-W2" gives
    // null and "F1" gives "F1".
    int index = LocationID.indexOf(LOCATION_ID_SEPARATOR);
    if (index < 0) {
      return LocationID.trim();
    }
    if(index == 0) {
      return null;
    }
    return LocationID.substring(0,index).trim();
  }
  
  public static String getWHLOFromLocationID(String LocationID) {
    if(isEmpty(LocationID)) {
      return null;
    }
    int index = LocationID.indexOf(LOCATION_ID_SEPARATOR);
    // Without a separator the ID holds only a facility, so there is no warehouse.
    if(index < 0) {
      return null;
    }
    return LocationID.substring(index+1).trim();
  }
  
  public static boolean isEmpty(String s) {
    // Blank strings count as empty.
    return s == null || s.trim().isEmpty();
  }

  static {
    try {
      df = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException dce) {
      throw new IllegalStateException("Exception while obtaining DatatypeFactory instance", dce);
    }
  }

  /**
   * Format the input string such that it is normalized to UTC.
   * No support for xsd: date or time fields, use only with full date-time
   * @param dateTime
   * @return normalized string, for example: "2014-07-03T13:23:04.356Z"
   */
  public static String normalizeXMLDateTime(String dateTime) {
    // normalize moves the time to UTC, so an input with offset +02:00 comes back with the clock
    // time two hours lower and offset "Z". The input must be a full xsd:dateTime value.
    return df.newXMLGregorianCalendar(dateTime).normalize().toXMLFormat();
  }
  
  /**
   * @param date
   * @return UTC normalized time, or null if date is null
   */
  public static String createNormalizedXMLDateTime(Date date) {
    if (date == null) {
      return null;
    }
    return asXMLGregorianCalendar(date).normalize().toXMLFormat();
  }

  /**
   * Create a normalized time with current time of when the method was invoked
   * @return
   */
  public static String createNormalizedXMLDateTime() {
    return createNormalizedXMLDateTime(new Date());
  }

  private static XMLGregorianCalendar asXMLGregorianCalendar(java.util.Date date) {
    if (date == null) {
      return null;
    }
    GregorianCalendar gc = new GregorianCalendar();
    gc.setTimeInMillis(date.getTime());
    // The calendar uses the default time zone; the normalize in the callers removes its effect on
    // the output.
    return df.newXMLGregorianCalendar(gc);
  }
  /**
   * Creates a Date for a XML GregorianCalendar
   * @param xgc
   * @return
   */
  public static Date asDate(XMLGregorianCalendar xgc) {
    if (xgc == null) {
      return null;
    }
    return xgc.toGregorianCalendar().getTime();
  }
  
  public static String createSyncActionCode(String operation) {
    // Matching is exact and case-sensitive, and null or any other text throws. UPDATE becomes
    // Replace here but Change in createProcessActionCode.
    if("CREATE".equals(operation)) {
      return ACTION_CODE_ADD;
    }
    if("UPDATE".equals(operation)) {
      return ACTION_CODE_REPLACE;
    }
    if("DELETE".equals(operation)) {
      return ACTION_CODE_DELETE;
    }
    throw new IllegalArgumentException("Invalid operation \""+operation+"\"");
  }
  
  public static String createProcessActionCode(String operation) {
    if("CREATE".equals(operation)) {
      return ACTION_CODE_ADD;
    }
    if("UPDATE".equals(operation)) {
      return ACTION_CODE_CHANGE;
    }
    if("DELETE".equals(operation)) {
      return ACTION_CODE_DELETE;
    }
    throw new IllegalArgumentException("Invalid operation \""+operation+"\"");
  }
  
  public final static String ACTION_CODE_ADD = "Add";
  public final static String ACTION_CODE_CHANGE = "Change";
  public final static String ACTION_CODE_REPLACE = "Replace";
  public final static String ACTION_CODE_DELETE = "Delete";

  public final static String ACTION_CODE_ACCEPTED = "Accepted";
  public final static String ACTION_CODE_MODIFIED = "Modified";
  public final static String ACTION_CODE_REJECTED = "Rejected";

  /**
   * Trim right side letters in string until last non-blank character, or null if input is null.
   * NOTE: this trims char values between 0x00 to 0x20. Other Unicode whitespaces are not affected.
   * @param string
   * @return
   */
  public final static String rightTrim(String string) {
        if (string == null) {
          return null;
        }
		char[] val = string.toCharArray();
		int len = val.length;
		// Every char up to ' ', control characters included, counts as blank.
		for (; len > 0 && val[len-1] <= ' '; len--) {
			// nothing to do
		}
		return string.substring(0, len);
	}
  

	/**
	 * Return a string that shows the exception for log or GUI purposes.
	 * 
	 * @param stackTrace
	 * @return
	 */
	public static String getReasonFromStackTrace(String stackTrace) {
		// If the trace has no MeCError line, only the fixed first line is returned.
		StringBuilder sb = new StringBuilder();
		sb.append("Error when processing message in M3 Enterprise Collaborator\n");
		int i = stackTrace.indexOf("com.galtarel.ec.utility.MeCError:");
		if (i >= 0) {
			int i2 = stackTrace.indexOf("\n\tat ", i);
			if (i2 > 0) {
				// 33 is the length of "com.galtarel.ec.utility.MeCError:". The text taken starts
				// right after that prefix and ends before the first stack frame line.
				sb.append(removeDuplicateBlanks(stackTrace.substring(i + 33, i2).trim()));
				i = stackTrace.indexOf("Nested exception:\n", i2);
				if (i > 0) {
					// The search for the end starts past the 18-character "Nested exception:\n"
					// header, so only the header and the first nested line are kept.
					i2 = stackTrace.indexOf('\n', i + 19); // get only first
															// paragraph
					sb.append('\n');
					sb.append('\n');
					if (i2 > 0) {
						sb.append(stackTrace.substring(i, i2).trim());
					} else {
						sb.append(stackTrace.substring(i).trim());
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Replace runs of spaces with a single space
	 * @param s
	 * @return
	 */
	private static String removeDuplicateBlanks(String s) {
		Pattern pattern=Pattern.compile(" +");
		Matcher matcher=pattern.matcher(s);
		matcher.find();
		return matcher.replaceAll(" ");
	}

	/**
	 * Left zero-pads a three digit company
	 * @param company company number
	 * @return empty string if null; three-digit company if numeric; company number if not numeric
	 */
	public static String formatCompany(String company) {
		if (company == null) {
			return "";
		}
		String s = company.trim();
		// Only all-digit values are padded; other values are returned as given, untrimmed. Digits
		// are padded to at least three, so " 7" gives "007" and "1234" stays "1234".
		if (!s.matches("[0-9]+")) {
			return company;
		}
		while (s.length() < 3) {
			s = "0" + s;
		}
		return s;
	}
	
	/**
	 * Left zero-pads a three char division
	 * @param division division number or name
	 * @return empty string if null; three-digit division if numeric; division if not numeric
	 */
	public static String formatDivision(String division) {
		return formatCompany(division);
	}
	
	/**
	 * Returns unique three-digit key combining numeric company ( zero-pad if numeric )  and left zero-padded division name ( up to 3 chars )
	 * @param company company number
	 * @param division division number or name
	 * @return empty string if key not available
	 */
	public static String getAccountingEntityId( String company, String division ) {
		if (isEmpty(company)) {
			return "";
		}
		// For example, company "1" and division "10" give "001;010"; a null division gives "001;".
		return formatCompany(company) + ";" + formatDivision(division);
	}
	
	/**
	 * Returns a company number
	 *     Semicolon separators are required
	 *      
	 * @param accountingEntityId accountingEntityId
	 * @return company number
	 */
	public static String getCompanyFromAccountingEntityId( String accountingEntityId ) {
		// The split is at the first ';', so "001;010" gives "001" and a value without ';' gives
		// "".
		int i = accountingEntityId == null ? -1 : accountingEntityId.indexOf(';');
		return i < 0 ? "" : accountingEntityId.substring(0, i);
	}

	/**
	 * Returns a division number
	 *     Semicolon separators are required
	 *     
	 * @param accountingEntityId accountingEntityId
	 * @return the division number
	 */
	public static String getDivisionFromAccountingEntityId( String accountingEntityId ) {
		int i = accountingEntityId == null ? -1 : accountingEntityId.indexOf(';');
		// Same split as for the company: "001;010" gives "010", and a missing ';' gives "".
		return i < 0 ? "" : accountingEntityId.substring(i + 1);
	}

	
	/**
	 * Simple unit test method
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println("Now: \""+createNormalizedXMLDateTime()+"\"");
	}

}
