/*
 * Checks DateTimeConverter conversions between EDIFACT date formats and XML date-times: time
 * zones, dates without a time, periods, week formats, and the errors for unsupported qualifiers
 * and bad values.
 */
package com.branerix.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DateTimeConverterTest {

    /**
     * Order of the flags: supported at all, from EDI, to EDI, period.
     */
    private static String answers(String qualifier) {
        return Arrays.toString(new boolean[] {DateTimeConverter.isEDIDateConversionSupported(qualifier),
                DateTimeConverter.isConversionFromEDIDateSupported(qualifier),
                DateTimeConverter.isConversionToEDIDateSupported(qualifier),
                DateTimeConverter.isEDIFormatPeriod(qualifier)});
    }

    @Test
    void convertsDateTimeBothWays() {
        DateTimeConverter dtc = new DateTimeConverter().setEDIDateTime("20130215123456", "204", "Europe/Berlin");
        // Berlin is one hour ahead of UTC in February, so 12:34:56 there is 11:34:56Z.
        assertEquals("2013-02-15T12:34:56+01:00", dtc.getXMLDateTime("Europe/Berlin"));
        assertEquals("2013-02-15T11:34:56Z", dtc.getNormalizedXMLDateTime());
        assertEquals("20130215123456",
                new DateTimeConverter().setXMLDateTime("2013-02-15T11:34:56Z").getEDIDateTime("204", "Europe/Berlin"));
    }

    @Test
    void dateKeepsItsDayInAnyZone() {
        // Format 102 has no time, so it is read in UTC, and Auckland's offset does not shift the
        // day to the 14th.
        assertEquals("2013-02-15Z",
                new DateTimeConverter().setEDIDateTime("20130215", "102", "Pacific/Auckland").getNormalizedXMLDateTime());
        assertEquals("20130215", new DateTimeConverter().setXMLDateTime("2013-02-15").getEDIDateTime("102", "America/Los_Angeles"));
    }

    @Test
    void convertsPeriodBothWays() {
        // Format 713 is two YYMMDDHHMM values back to back: 1302142345 and 1302151234.
        DateTimeConverter dtc = new DateTimeConverter().setEDIDateTime("13021423451302151234", "713", "UTC");
        assertEquals("2013-02-14T23:45:00Z", dtc.getNormalizedXMLDateTime());
        assertEquals("2013-02-15T12:34:00Z", dtc.getNormalizedXMLDateTime2());
        // The layout has no seconds, so 43 and 56 are dropped: 22:45:43 becomes 1302142245.
        assertEquals("13021422451302151134", new DateTimeConverter()
                .setXMLDatesTimes("2013-02-14T22:45:43Z", "2013-02-15T11:34:56Z").getEDIDateTime("713", "UTC"));
    }

    @Test
    void weekWithoutDayTakesDayOfWeek() {
        // 1307 is week 7 of 2013; the day is moved to Friday of that week, with Monday counting as
        // 1, giving 15 February.
        assertEquals("2013-02-15Z", new DateTimeConverter().setDayOfWeek(DateTimeConverter.FRIDAY)
                .setEDIDateTime("1307", "615").getNormalizedXMLDateTime());
    }

    @Test
    void answersSupportedQuestions() {
        assertEquals("[true, true, true, false]", answers("102"));
        assertEquals("[true, true, true, false]", answers("204"));
        assertEquals("[true, true, true, true]", answers("713"));
        // 109 is MM and is marked for conversion to EDI only.
        assertEquals("[true, false, true, false]", answers("109"));
        // 304 carries no conversions, so every flag is false.
        assertEquals("[false, false, false, false]", answers("304"));
        // 999 is not in the format table at all, so it raises an error rather than returning
        // false.
        assertThrows(IllegalArgumentException.class, () -> DateTimeConverter.isEDIFormatPeriod("999"));
    }

    @Test
    void rejectsUnsupportedAndUnknownQualifiers() {
        assertEquals("EDI date format qualifier not supported: 304", assertThrows(IllegalArgumentException.class,
                () -> new DateTimeConverter().setEDIDateTime("201302151234560000", "304")).getMessage());
        assertEquals("EDI date format qualifier not supported: 304", assertThrows(IllegalArgumentException.class,
                () -> new DateTimeConverter().setXMLDateTime("2013-02-15T11:34:56Z").getEDIDateTime("304")).getMessage());
        assertEquals("Illegal EDI date format qualifier: 999", assertThrows(IllegalArgumentException.class,
                () -> new DateTimeConverter().setEDIDateTime("20130215", "999")).getMessage());
    }

    @Test
    void rejectsBadValuesAndMissingParts() {
        // 13 digits where 204 needs 14.
        assertEquals("Illegal date/time format: 2013021512345", assertThrows(IllegalArgumentException.class,
                () -> new DateTimeConverter().setEDIDateTime("2013021512345", "204")).getMessage());
        // Month 13 is rejected.
        assertEquals("Illegal date/time format: 20131315", assertThrows(IllegalArgumentException.class,
                () -> new DateTimeConverter().setEDIDateTime("20131315", "102")).getMessage());
        // 109 cannot be read from EDI.
        assertThrows(IllegalArgumentException.class, () -> new DateTimeConverter().setEDIDateTime("02", "109"));
        // Format 204 needs a time, and an xsd:date gives none.
        assertThrows(IllegalStateException.class,
                () -> new DateTimeConverter().setXMLDateTime("2013-02-15").getEDIDateTime("204"));
    }
}
