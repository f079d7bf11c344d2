package com.branerix.ecutil.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * Utility class for converting dates between XML and EDI formats.
 *
 * <p>The XML format date/time data types follow the W3C XML Schema 1.0 standard and the supported
 * XML descriptor formats are xsd:dateTime, xsd:date and xsd:time.
 */
public class DateTimeConverter  {
    
    /**
     * Weekdays run Monday = 1 to Sunday = 7, unlike Calendar.DAY_OF_WEEK where Sunday = 1;
     * EDIFormat maps between the two.
     */
    public static final int MONDAY =    1;
    public static final int TUESDAY =   2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY =  4;
    public static final int FRIDAY =    5;
    public static final int SATURDAY =  6;
    public static final int SUNDAY =    7;
    
    private static final String ILLEGAL_EDI_FORMAT_QUALIFIER_MSG = "Illegal EDI date format qualifier: ";
    private static final String UNSUPPORTED_EDI_FORMAT_QUALIFIER_MSG = "EDI date format qualifier not supported: ";
    static final String ILLEGAL_DATE_FORMAT_MSG = "Illegal date/time format: ";
    
    private Date dateTime;
    /**
     * Equals dateTime when only one value was given; hasDate and hasTime describe both values.
     */
    private Date dateTime2;
    private boolean hasDate;
    private boolean hasTime;
    private String ediFormatQualifier;
    private int dayOfWeek;
    
    // Map with the EDI formats, indexed by the EDI date format qualifier.
    private static Map<String, EDIFormat> ediFormats = EDIFormat.getEDIDateFormats();

    // Datatype factory used for converting between XML and native date and time formats
    private static final DatatypeFactory DATATYPE_FACTORY;
    
    static {
        // Created once at class load; a failure here surfaces as ExceptionInInitializerError and
        // the class cannot be used.
        try {
            DATATYPE_FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException dce) {
            throw new IllegalStateException("Exception while obtaining DatatypeFactory instance", dce);
        }
    }
    
    /**
     * Starts with the current instant as date and time, qualifier "102" and Tuesday.
     */
    public DateTimeConverter() {
        this.setDateTime(new Date(), null, true, true);
        this.setEDIFormatQualifier("102");
        this.setDayOfWeek(TUESDAY);
    }
    
    /**
     * A null second value makes a single value read as a zero-length period, so the second-value
     * getters return the first value.
     */
    void setDateTime(Date dateTime, Date dateTime2, boolean hasDate, boolean hasTime) {
        this.dateTime = dateTime;
        this.dateTime2 = (dateTime2 != null) ? dateTime2 : dateTime;
        this.hasDate = hasDate;
        this.hasTime = hasTime;
    }
    
    Date getDateTime() {
        return this.dateTime;
    }
    
    Date getDateTime2() {
        return this.dateTime2;
    }
    
    boolean hasDate() {
        return this.hasDate;
    }
    
    boolean hasTime() {
        return this.hasTime;
    }
    
    /**
     * Called by EDIFormat.toEDIFormat before it formats a layout that has a date.
     */
    void needsDate() {
        if (!this.hasDate) {
            throw new IllegalStateException("Date is not given");
        }
    }
    
    void needsTime() {
        if (!this.hasTime) {
            throw new IllegalStateException("Time is not given");
        }
    }
    
    /**
     * Initializes the time and date representation with one date or time according to
     * the W3C XML Schema 1.0 dateTime format. If the second date and time value is needed,
     * see {@link #setXMLDatesTimes(String, String)}.
     * In the cases where a date is given without a time, UTC is used as its time zone.
     *
     * @param xmlDateTime xsd:dateTime, xsd:date or xsd:time.
     * @return this, used for method chaining.
     */
    public DateTimeConverter setXMLDateTime(String xmlDateTime) {
        // No second date
        return this.setXMLDatesTimes(xmlDateTime, null);
    }
    
    /**
     * Initializes the time and date representation with one or two date or time values according to
     * the W3C XML Schema 1.0 dateTime format. If xmlDateTime2 is null it is ignored
     * and then only one date or time value is initialized. Both values must be of the same
     * data type. If the dates are given without a time, UTC is used as their time zone.
     *
     * @param xmlDateTime xsd:dateTime, xsd:date or xsd:time.
     * @param xmlDateTime2 xsd:dateTime, xsd:date or xsd:time, or null.
     * @return this, used for method chaining.
     */
    public DateTimeConverter setXMLDatesTimes(String xmlDateTime, String xmlDateTime2) {
        // With a null xmlDateTime these values are stored as they are, which clears the state; the
        // getters then return null.
        Date dateTime = null;
        Date dateTime2 = null;
        boolean hasDate = false;
        boolean hasTime = false;
        
        if (xmlDateTime != null) {
            XMLGregorianCalendar xgc;
            
            try {
                xgc = DATATYPE_FACTORY.newXMLGregorianCalendar(xmlDateTime);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(ILLEGAL_DATE_FORMAT_MSG + xmlDateTime, e);
            }

            // Check the data type and set hasDate and hasTime
            QName xmlSchemaType = xgc.getXMLSchemaType();
            
            // Other schema types, such as gYearMonth or gMonthDay, are rejected below.
            if (xmlSchemaType == DatatypeConstants.DATETIME) {
                hasDate = true;
                hasTime = true;
            } else if (xmlSchemaType == DatatypeConstants.DATE) {
                hasDate = true;
                hasTime = false;
                // The date then stands for midnight UTC, which asXMLGregorianCalendar reads back
                // in UTC, so 2013-02-15+02:00 stays 2013-02-15 whatever the default time zone.
                xgc.setTimezone(0); // reset to UTC if we only have a date
            } else if (xmlSchemaType == DatatypeConstants.TIME) {
                hasDate = false;
                hasTime = true;
            } else {
                throw new IllegalArgumentException(
                        "Only the W3C XML Schema 1.0 data types dateTime, date and time are supported: "
                                + xmlDateTime);
            }
            
            dateTime = asDate(xgc);
            
            // Handle second date if we have one
            if (xmlDateTime2 != null) {
                try {
                    xgc = DATATYPE_FACTORY.newXMLGregorianCalendar(xmlDateTime2);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException(ILLEGAL_DATE_FORMAT_MSG + xmlDateTime2, e);
                }

                // Check that this date represents the same data type as the first one
                if (xgc.getXMLSchemaType() != xmlSchemaType) {
                    throw new IllegalArgumentException(
                            "The same W3C XML Schema 1.0 data type must be used for both dates/times: " + 
                            xmlDateTime + ' ' + xmlDateTime2);
                }
                
                // Set UTC timezone if no time is given
                if (!hasTime) {
                    xgc.setTimezone(0);
                }
                
                dateTime2 = asDate(xgc);
            }
        }
        
        // Reached only after both values parse, so an exception above leaves the previous state in
        // place.
        this.setDateTime(dateTime, dateTime2, hasDate, hasTime);
        
        return this;
    }
    
    /**
     * Sets the current EDI format qualifier.
     *
     * @param formatQualifier the EDI format qualifier to be used in methods setEDIDateTime and getEDIDateTime.
     * @return this, used for method chaining.
     */
    public DateTimeConverter setEDIFormatQualifier(String formatQualifier) {
        // Unknown qualifiers and those with no conversion at all (205, 303, 304) are rejected; the
        // direction is checked only when converting.
        EDIFormat ef = ediFormats.get(formatQualifier);
        
        if (ef == null) {
            throw new IllegalArgumentException(ILLEGAL_EDI_FORMAT_QUALIFIER_MSG + formatQualifier);
        } else if (!ef.isSupported()) {
            throw new IllegalArgumentException(UNSUPPORTED_EDI_FORMAT_QUALIFIER_MSG + formatQualifier);
        }
        this.ediFormatQualifier = formatQualifier;
        return this;
    }
    
    /**
     * Validates if an EDI format qualifier is known by the date/time converter.
     *
     * @param formatQualifier the EDI format qualifier to be used in methods setEDIDateTime and getEDIDateTime.
     * @return true If formatQualifier is valid.
     */
    public static boolean validateEDIFormatQualifier(String formatQualifier) {
        // Also true for known qualifiers that support no conversion.
        return ediFormats.containsKey(formatQualifier);
    }
    
    /**
     * Checks if an EDI date/time format is supported for date conversions.
     *
     * @param formatQualifier the EDI format qualifier to check.
     * @return true if conversions for this EDI format are supported.
     * @throws IllegalArgumentException if formatQualifier is not a valid EDI format qualifier.
     */
    public static boolean isEDIDateConversionSupported(String formatQualifier) {
        EDIFormat ef = ediFormats.get(formatQualifier);
        
        if (ef == null) {
            throw new IllegalArgumentException(ILLEGAL_EDI_FORMAT_QUALIFIER_MSG + formatQualifier);
        }
        return ef.isSupported();
    }
    
    /**
     * Checks if conversion from an EDI date/time format to a native date format is supported.
     *
     * @param formatQualifier the EDI format qualifier to check.
     * @return true if conversion from EDI for this format is supported.
     * @throws IllegalArgumentException if formatQualifier is not a valid EDI format qualifier.
     */
    public static boolean isConversionFromEDIDateSupported(String formatQualifier) {
        EDIFormat ef = ediFormats.get(formatQualifier);
        
        if (ef == null) {
            throw new IllegalArgumentException(ILLEGAL_EDI_FORMAT_QUALIFIER_MSG + formatQualifier);
        }
        return ef.isFromEDISupported();
    }
    
    /**
     * Checks if conversion from native date format to an EDI date/time format is supported.
     *
     * @param formatQualifier the EDI format qualifier to check.
     * @return true if conversion to EDI for this format is supported.
     * @throws IllegalArgumentException if formatQualifier is not a valid EDI format qualifier.
     */
    public static boolean isConversionToEDIDateSupported(String formatQualifier) {
        EDIFormat ef = ediFormats.get(formatQualifier);
        
        if (ef == null) {
            throw new IllegalArgumentException(ILLEGAL_EDI_FORMAT_QUALIFIER_MSG + formatQualifier);
        }
        return ef.isToEDISupported();
    }
    
    /**
     * Checks if an EDI date conversion format represents a date period of two dates.
     *
     * @param formatQualifier the EDI format qualifier to check.
     * @return true if this format is for a date period, false otherwise.
     * @throws IllegalArgumentException if formatQualifier is not a valid EDI format qualifier.
     */
    public static boolean isEDIFormatPeriod(String formatQualifier) {
        EDIFormat ef = ediFormats.get(formatQualifier);
        
        if (ef == null) {
            throw new IllegalArgumentException(ILLEGAL_EDI_FORMAT_QUALIFIER_MSG + formatQualifier);
        }
        return ef.isPeriod();
    }
    
    /**
     * Sets the day of week.
     *
     * @param dayOfWeek one of the weekday constants in DateTimeConverter
     * @return this, used for method chaining.
     */
    public DateTimeConverter setDayOfWeek(int dayOfWeek) {
        // Accepts only 1 to 7 in this class's numbering; Calendar.MONDAY (2) passed here would be
        // taken as TUESDAY.
        switch(dayOfWeek) {
        case MONDAY:
        case TUESDAY:
        case WEDNESDAY:
        case THURSDAY:
        case FRIDAY:
        case SATURDAY:
        case SUNDAY:
            this.dayOfWeek = dayOfWeek;
            break;
        default:
            throw new IllegalArgumentException("Illegal day of week: " + dayOfWeek);
        }
        
        return this;
    }
    
    /**
     * Initializes the time and date representation from the given date or time period in the
     * EDI format specified with setEDIFormatQualifier, using the default time zone.
     *
     * @param dateTimePeriod date or period in the EDI format or null.
     * @return this, used for method chaining.
     * @see #setEDIFormatQualifier
     */
    public DateTimeConverter setEDIDateTime(String dateTimePeriod) {
        // Null clears the date. The default time zone applies only to formats with a time;
        // date-only formats are read in UTC.
        ediFormats.get(this.ediFormatQualifier).fromEDIFormat(dateTimePeriod, TimeZone.getDefault(), this);
        return this;
    }
    
    /**
     * Initializes the time and date representation from the given date or time period in the
     * given EDI format. If dateTimePeriod is not null, the EDI format qualifier is also saved
     * for further use with setEDIDateTime and getEDIDateTime methods.
     *
     * @param dateTimePeriod date or period in the specified EDI format or null.
     * @param formatQualifier EDI date format qualifier for the given dateTime period.
     * @return this, used for method chaining.
     */
    public DateTimeConverter setEDIDateTime(String dateTimePeriod, String formatQualifier) {
        // With null text the qualifier is neither checked nor changed.
        if (dateTimePeriod != null) {
            this.setEDIFormatQualifier(formatQualifier);
        }
        return this.setEDIDateTime(dateTimePeriod);
    }
    
    /**
     * Initializes the time and date representation from the given date or time period in the
     * given EDI format and time zone. If dateTimePeriod is not null, the EDI format qualifier
     * is also saved for further use with setEDIDateTime and getEDIDateTime methods.
     *
     * @param dateTimePeriod date or period in the specified EDI format or null.
     * @param formatQualifier EDI date format qualifier for the given dateTime period.
     * @param timeZoneId time zone used for the conversion, or null to use the default time zone.
     * @return this, used for method chaining.
     */
    public DateTimeConverter setEDIDateTime(String dateTimePeriod, String formatQualifier, String timeZoneId) {
        if (dateTimePeriod != null) {
            this.setEDIFormatQualifier(formatQualifier);
        }
        // TimeZone.getTimeZone returns GMT for an unknown ID, so a misspelt zone gives UTC without
        // an error.
        ediFormats.get(this.ediFormatQualifier).fromEDIFormat(dateTimePeriod,
                (timeZoneId != null) ? TimeZone.getTimeZone(timeZoneId) : TimeZone.getDefault(), this);
        return this;
    }
    
    /**
     * Returns the date or time representation in XML format in the default time zone.
     * If a second date or time was given when the DateTimeConverter was initialized, only the first date is returned.
     *
     * @return the date or time in the W3C XML Schema 1.0 dateTime format, or null if no date time was given.
     */
    public String getXMLDateTime() {
        return this.getXMLDateTime(null);
    }

    /**
     * Returns the date or time representation in XML format in the time zone given.
     * If a second date or time was given when the DateTimeConverter was initialized,
     * only the first date is returned.
     *
     * @param timeZoneId the time zone that will be used for the XML date or time, or null to use the default time zone.
     * @return the date or time in the W3C XML Schema 1.0 dateTime format, or null if no date time was given.
     */
    public String getXMLDateTime(String timeZoneId) {
        if (this.dateTime != null) {
            return asXMLGregorianCalendar(this.dateTime,
                    (timeZoneId != null) ? TimeZone.getTimeZone(timeZoneId) : TimeZone.getDefault())
                        .toXMLFormat();
        } else {
            return null;
        }
    }
    
    /**
     * Returns the date or time representation in XML format in UTC time zone.
     * If a second date or time was given when the DateTimeConverter was initialized,
     * only the first date is returned.
     *
     * @return the date or time in the W3C XML Schema 1.0 dateTime format, or null if no date time was given.
     */
    public String getNormalizedXMLDateTime() {
        // From 2013-02-15T11:34:56Z with a +01:00 default zone, getXMLDateTime gives
        // 2013-02-15T12:34:56+01:00 and this gives 2013-02-15T11:34:56Z.
        return this.getXMLDateTime("UTC");
    }

    /**
     * Returns the second date or time representation in XML format in the default time zone.
     * If only one date or time was given when the DateTimeConverter was initialized, this is the same
     * result as getXMLDateTime().
     *
     * @return the date or time in the W3C XML Schema 1.0 dateTime format, or null if no date time was given.
     */
    public String getXMLDateTime2() {
        return this.getXMLDateTime2(null);
    }

    /**
     * Returns the second date or time representation in XML format in the time zone given.
     * If only one date or time was given when the DateTimeConverter was initialized,
     * this is the same result as getXMLDateTime(String).
     *
     * @param timeZoneId the time zone that will be used for the XML date or time, or null to use the default time zone.
     * @return the date or time in the W3C XML Schema 1.0 dateTime format, or null if no date time was given.
     */
    public String getXMLDateTime2(String timeZoneId) {
        if (this.dateTime2 != null) {
            return asXMLGregorianCalendar(this.dateTime2,
                    (timeZoneId != null) ? TimeZone.getTimeZone(timeZoneId) : TimeZone.getDefault())
                        .toXMLFormat();
        } else {
            return null;
        }
    }
    
    /**
     * Returns the second date or time representation in XML format in UTC time zone.
     * If only one date or time was given when the DateTimeConverter was initialized,
     * this is the same result as getNormalizedXMLDateTime().
     *
     * @return the date or time in the W3C XML Schema 1.0 dateTime format, or null if no date time was given.
     */
    public String getNormalizedXMLDateTime2() {
        return this.getXMLDateTime2("UTC");
    }

    /**
     * Returns the current EDI date format qualifier. This is either the default value
     * or the value set by the most recent call to setEDIFormatQualifier.
     *
     * @return the EDI format qualifier.
     * @see #setEDIFormatQualifier
     */
    public String getEDIFormatQualifier() {
        return this.ediFormatQualifier;
    }
    
    /**
     * Checks if conversion from an EDI date or period format to the native date format
     * used in DateTimeConverter is supported.
     *
     * @return true if conversion from EDI format is supported.
     */
    public boolean isConversionFromEDIDateSupported() {
        return ediFormats.get(this.ediFormatQualifier).isFromEDISupported();
    }
    
    /**
     * Checks if conversion from the native date format used in DateTimeConverter
     * to an EDI date format is supported.
     *
     * @return true if conversion to EDI format is supported.
     */
    public boolean isConversionToEDIDateSupported() {
        return ediFormats.get(this.ediFormatQualifier).isToEDISupported();
    }

    /**
     * Checks if the current EDI date format qualifier represents a date period
     * of two dates in the EDI format.
     *
     * @return true if period.
     */
    public boolean isEDIFormatPeriod() {
        return ediFormats.get(this.ediFormatQualifier).isPeriod();
    }

    /**
     * Returns the day of week.
     *
     * @return the day of week.
     * @see #setDayOfWeek
     */
    public int getDayOfWeek() {
        return this.dayOfWeek;
    }

    /**
     * Returns the current date or time period in EDI format, using the current EDI format qualifier.
     *
     * @return EDI date format.
     */
    public String getEDIDateTime() {
        return this.getEDIDateTime(this.ediFormatQualifier, null);
    }
    
    /**
     * Returns the current date or time period in EDI format. If the given EDI format
     * qualifier is different from the current format, the new format qualifier also
     * becomes the new current format.
     *
     * @param formatQualifier EDI date format qualifier.
     * @return EDI date format.
     */
    public String getEDIDateTime(String formatQualifier) {
        return this.getEDIDateTime(formatQualifier, null);
    }
    
    /**
     * Returns the current date or time period in EDI format. If the given EDI format
     * qualifier is different from the current format, the new format qualifier also
     * becomes the new current format.
     *
     * @param formatQualifier EDI date format qualifier.
     * @param timeZoneId the time zone used for formatting the date time. The default time zone is used if null.
     * @return EDI date format.
     */
    public String getEDIDateTime(String formatQualifier, String timeZoneId) {
        // Compares references; an equal qualifier held in another String is just validated and set
        // again. An invalid qualifier throws before anything is returned, and a new qualifier
        // stays current even when null is returned.
        if (formatQualifier != this.ediFormatQualifier) {
            setEDIFormatQualifier(formatQualifier);
        }
        
        if (this.dateTime == null) {
            return null;
        } else {
            // May throw IllegalStateException when the format needs a date or time that is not
            // held, e.g. qualifier "204" after setXMLDateTime("2013-02-15").
            return ediFormats.get(this.ediFormatQualifier).toEDIFormat((timeZoneId != null) ? TimeZone.getTimeZone(timeZoneId) : TimeZone.getDefault(), this);
        }
    }
    
    /**
     * Converts the date from java.util.Date to javax.xml.datatype.XMLGregorianCalendar,
     * taking into account if date and time are present.
     *
     * @param date date to convert.
     * @param timeZone time zone to use for the XML date.
     * @return same date in XMLGregorianCalendar or null if date==null.
     */
    private XMLGregorianCalendar asXMLGregorianCalendar(Date date, TimeZone timeZone) {
        if (date == null) {
            return null; 
        } else {
            // Date-only values were stored as midnight UTC, so they are read in UTC; read in a
            // UTC-05:00 zone, 2013-02-15T00:00Z would give 2013-02-14.
            GregorianCalendar gc = new GregorianCalendar(hasTime() ? timeZone : TimeZone.getTimeZone("UTC"));
            gc.setTimeInMillis(date.getTime());
            // Fields left unset stay undefined, so toXMLFormat writes an xsd:date, xsd:time or
            // xsd:dateTime to match hasDate and hasTime. The offset set below is taken at this
            // instant, so daylight saving is included: 3 600 000 ms become 60 minutes, written
            // +01:00.
            XMLGregorianCalendar calendar = DATATYPE_FACTORY.newXMLGregorianCalendar();
            
            if (hasDate()) {
                calendar.setYear(gc.get(Calendar.YEAR));
                calendar.setMonth(gc.get(Calendar.MONTH) + 1); // mm in XSD is 1-12
                calendar.setDay(gc.get(Calendar.DAY_OF_MONTH));
            }
            
            if (hasTime()) {
                calendar.setHour(gc.get(Calendar.HOUR_OF_DAY));
                calendar.setMinute(gc.get(Calendar.MINUTE));
                calendar.setSecond(gc.get(Calendar.SECOND));
            }
            
            // NOTE! The time zone is in minutes for XMLGregorianCalendar!
            calendar.setTimezone(timeZone.getOffset(gc.getTimeInMillis()) / 60000);
            return calendar;
        }
    }
    
    /**
     * Converts the date from javax.xml.datatype.XMLGregorianCalendar to java.util.Date.
     *
     * @param xgc date to convert.
     * @return same date in java.util.Date or null if xgc==null.
     */
    private static Date asDate(XMLGregorianCalendar xgc) {
        if (xgc == null) {
            return null;
        } else {
            return xgc.toGregorianCalendar().getTime();
        }
    }
    
    /**
     * Exceptions are ignored, so a failed conversion prints null.
     */
    private static void test1() {
        System.out.println();
        System.out.println("=== Test 1, EDI date to BOD date ===");
        
        String          ediDate = "20130215123456";
        String          qualifier = "204";
        String          xmlDate = null;
        String          xmlDateZ = null;
        
        DateTimeConverter   dtc = new DateTimeConverter();
        try {
            dtc.setEDIDateTime(ediDate, qualifier);
            xmlDate = dtc.getXMLDateTime();
            xmlDateZ = dtc.getNormalizedXMLDateTime();
        } catch (Exception e) { }

        System.out.println("In EDI date = " + ediDate);
        System.out.println("In EDI qual = " + qualifier);
        System.out.println("Out XML date = " + xmlDate);
        System.out.println("Out XML date Z = " + xmlDateZ);
    }

    private static void test2() {
        System.out.println();
        System.out.println("=== Test 2, BOD date to EDI date ===");
        
        String          xmlDate = "2013-02-15T11:34:56Z";
        String          ediDate = null;
        String          qualifier = null;
        
        qualifier = "204";

        DateTimeConverter   dtc = new DateTimeConverter();
        try {
            dtc.setXMLDateTime(xmlDate);
            ediDate = dtc.getEDIDateTime(qualifier);
            if (ediDate == null) {
                qualifier = null;
            } 
        } catch (Exception e) { }
        
        System.out.println("In XML date = " + xmlDate);
        System.out.println("Out EDI date = " + ediDate);
        System.out.println("Out EDI qual = " + qualifier);
    }

    private static void test3() {
        System.out.println();
        System.out.println("=== Test 3, EDI period to BOD dates ===");
        
        // Two YYMMDDHHMM values back to back, 1302142345 and 1302151234: the 20 characters that
        // layout 713 requires.
        String          ediDate = "13021423451302151234";
        String          qualifier = "713";
        String          xmlDate = null;
        String          xmlDate2 = null;
        
        DateTimeConverter   dtc = new DateTimeConverter();
        try {
            dtc.setEDIDateTime(ediDate, qualifier);
            xmlDate = dtc.getNormalizedXMLDateTime();
            xmlDate2 = dtc.getNormalizedXMLDateTime2();
        } catch (Exception e) { }

        System.out.println("In EDI date = " + ediDate);
        System.out.println("In EDI qual = " + qualifier);
        System.out.println("Out XML date = " + xmlDate);
        System.out.println("Out XML date 2 = " + xmlDate2);
    }

    private static void test4() {
        System.out.println();
        System.out.println("=== Test 4, BOD dates to EDI period ===");
        
        String          xmlDate = "2013-02-14T22:45:43Z";
        String          xmlDate2 = "2013-02-15T11:34:56Z";
        String          ediDate = null;
        String          qualifier = null;
        
        qualifier = "713";

        DateTimeConverter   dtc = new DateTimeConverter();
        try {
            dtc.setXMLDatesTimes(xmlDate, xmlDate2);
            ediDate = dtc.getEDIDateTime(qualifier);
            if (ediDate == null) {
                qualifier = null;
            } 
        } catch (Exception e) { }
        
        System.out.println("In XML date = " + xmlDate);
        System.out.println("In XML date 2 = " + xmlDate2);
        System.out.println("Out EDI date = " + ediDate);
        System.out.println("Out EDI qual = " + qualifier);
    }
}
