package com.branerix.ecutil.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import com.galtarel.ecutil.util.EDIDateConverter;

/**
 * An EDIFACT date/time/period format (data element 2379) as used by DateTimeConverter.
 *
 * <p>The EDI text is split into and built from its date and time parts by EDIDateConverter;
 * EDIFormat turns these parts into dates and back in the given time zone. Formats without
 * a time use UTC, as DateTimeConverter does for xsd:date.
 */
class EDIFormat {
    
    // Qualifier, layout (a period has '-' between its two values, which follow each other
    // without it in the EDI text) and the conversions supported: F from EDI, T to EDI.
    private static final String[][] FORMATS = {
        {"2", "DDMMYY", "FT"}, {"3", "MMDDYY", "FT"}, {"101", "YYMMDD", "FT"}, {"102", "CCYYMMDD", "FT"},
        {"103", "YYWWD", "FT"}, {"105", "YYDDD", "FT"}, {"106", "MMDD", "T"}, {"107", "DDD", "T"},
        {"108", "WW", "T"}, {"109", "MM", "T"}, {"110", "DD", "T"},
        {"201", "YYMMDDHHMM", "FT"}, {"202", "YYMMDDHHMMSS", "FT"}, {"203", "CCYYMMDDHHMM", "FT"},
        {"204", "CCYYMMDDHHMMSS", "FT"}, {"205", "CCYYMMDDHHMMZHHMM", ""}, {"303", "CCYYMMDDHHMMZZZ", ""},
        {"304", "CCYYMMDDHHMMSSZZZ", ""}, {"305", "MMDDHHMM", "T"}, {"306", "DDHHMM", "T"},
        {"401", "HHMM", "FT"}, {"402", "HHMMSS", "FT"}, {"501", "HHMM-HHMM", "FT"}, {"502", "HHMMSS-HHMMSS", "FT"},
        {"600", "CC", "T"}, {"601", "YY", "T"}, {"602", "CCYY", "T"}, {"609", "YYMM", "T"},
        {"610", "CCYYMM", "FT"}, {"615", "YYWW", "FT"}, {"616", "CCYYWW", "FT"},
        {"701", "YY-YY", "T"}, {"702", "CCYY-CCYY", "T"}, {"709", "YYMM-YYMM", "FT"},
        {"710", "CCYYMM-CCYYMM", "FT"}, {"711", "CCYYMMDD-CCYYMMDD", "FT"},
        {"713", "YYMMDDHHMM-YYMMDDHHMM", "FT"}, {"715", "YYWW-YYWW", "FT"}, {"716", "CCYYWW-CCYYWW", "FT"},
        {"717", "YYMMDD-YYMMDD", "FT"}, {"718", "CCYYMMDD-CCYYMMDD", "FT"}, {"813", "D", "T"}};
    
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    
    private final String qualifier;
    private final String layout;
    private final String conversions;
    
    private EDIFormat(String qualifier, String layout, String conversions) {
        this.qualifier = qualifier;
        this.layout = layout;
        this.conversions = conversions;
    }
    
    /**
     * Returns the EDI formats known to DateTimeConverter.
     *
     * @return map with the EDI formats, indexed by the EDI date format qualifier.
     */
    static Map<String, EDIFormat> getEDIDateFormats() {
        Map<String, EDIFormat> formats = new HashMap<String, EDIFormat>();
        
        for (String[] format : FORMATS) {
            // A repeated qualifier would replace the earlier entry.
            formats.put(format[0], new EDIFormat(format[0], format[1], format[2]));
        }
        return formats;
    }
    
    boolean isSupported() {
        // Empty conversions (205, 303, 304) mean no conversion in either direction.
        return this.conversions.length() > 0;
    }
    
    boolean isFromEDISupported() {
        return this.conversions.indexOf('F') >= 0;
    }
    
    boolean isToEDISupported() {
        return this.conversions.indexOf('T') >= 0;
    }
    
    boolean isPeriod() {
        return this.layout.indexOf('-') >= 0;
    }
    
    /**
     * Parses a date, time or period in this EDI format into the DateTimeConverter.
     * Week formats without a day use the DateTimeConverter's day of week.
     *
     * @param dateTimePeriod the EDI text, or null to clear the date.
     * @param timeZone the time zone of the EDI text, used if the format has a time.
     * @param dtc the DateTimeConverter to set.
     */
    void fromEDIFormat(String dateTimePeriod, TimeZone timeZone, DateTimeConverter dtc) {
        if (dateTimePeriod == null) {
            dtc.setDateTime(null, null, false, false);
            return;
        }
        if (!this.isFromEDISupported()) {
            throw new IllegalArgumentException("Conversion from EDI not supported for format qualifier: " + this.qualifier);
        }
        
        EDIDateConverter edc = new EDIDateConverter();
        edc.setEDIDate(dateTimePeriod, this.qualifier);
        
        // The length is checked first, so convert() only runs on text of the layout's length, e.g.
        // 20 characters for "713".
        if (dateTimePeriod.length() != this.layout.replace("-", "").length() || !edc.convert()) {
            throw new IllegalArgumentException(DateTimeConverter.ILLEGAL_DATE_FORMAT_MSG + dateTimePeriod);
        }
        
        boolean hasTime = this.layout.indexOf("HH") >= 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Non-lenient, so a month 13 or an hour 25 raises ParseException instead of rolling over.
        sdf.setLenient(false);
        sdf.setTimeZone(hasTime ? timeZone : UTC);
        Date dateTime;
        Date dateTime2 = null;
        
        try {
            // Missing date parts default to 1970-01-01 and missing time parts to 00:00:00, so
            // time-only formats yield a time on 1970-01-01.
            dateTime = sdf.parse(((edc.getDate() != null) ? edc.getDate() : "19700101")
                    + ((edc.getTime() != null) ? edc.getTime() : "000000"));
            if (this.isPeriod()) {
                dateTime2 = sdf.parse(((edc.getDate2() != null) ? edc.getDate2() : "19700101")
                        + ((edc.getTime2() != null) ? edc.getTime2() : "000000"));
            }
        } catch (ParseException pe) {
            throw new IllegalArgumentException(DateTimeConverter.ILLEGAL_DATE_FORMAT_MSG + dateTimePeriod, pe);
        }
        
        if (this.qualifier.equals("615") || this.qualifier.equals("616")) {
            // Move the day EDIDateConverter chose to the day of week in the same week (Monday = 1)
            GregorianCalendar gc = new GregorianCalendar(UTC);
            gc.setTime(dateTime);
            // (DAY_OF_WEEK + 5) % 7 + 1 maps Calendar's Sunday = 1 to 7 and Monday = 2 to 1. From
            // a Wednesday (3) with FRIDAY (5) set, 2 days are added, and the result stays in the
            // same Monday-to-Sunday week.
            gc.add(Calendar.DAY_OF_MONTH, dtc.getDayOfWeek() - ((gc.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
            dateTime = gc.getTime();
        }
        
        // Only layouts starting with HH (401, 402, 501, 502) have no date.
        dtc.setDateTime(dateTime, dateTime2, !this.layout.startsWith("HH"), hasTime);
    }
    
    /**
     * Formats the DateTimeConverter's date, time or period in this EDI format.
     *
     * @param timeZone the time zone of the EDI text, used if the DateTimeConverter has a time.
     * @param dtc the DateTimeConverter holding the date.
     * @return the EDI text, or null if EDIDateConverter cannot build it.
     * @throws IllegalStateException if the format needs a date or a time that is not given.
     */
    String toEDIFormat(TimeZone timeZone, DateTimeConverter dtc) {
        if (!this.layout.startsWith("HH")) {
            dtc.needsDate();
        }
        if (this.layout.indexOf("HH") >= 0) {
            dtc.needsTime();
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Both values become yyyyMMddHHmmss and are split after 8 characters: 20130215113456 gives
        // 20130215 and 113456. A single value is passed twice, since dateTime2 defaults to
        // dateTime.
        sdf.setTimeZone(dtc.hasTime() ? timeZone : UTC);
        String dateTime = sdf.format(dtc.getDateTime());
        String dateTime2 = sdf.format(dtc.getDateTime2());
        
        EDIDateConverter edc = new EDIDateConverter();
        edc.setMovexDate(dateTime.substring(0, 8), dateTime.substring(8),
                dateTime2.substring(0, 8), dateTime2.substring(8), this.qualifier);
        edc.convert();
        return edc.getDateTimePeriod();
    }
}
