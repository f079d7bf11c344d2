package com.branerix.ecutil.util;

public class DateTimeConverter {
	
	public static final int MONDAY    = 1;
	public static final int TUESDAY   = 2;
	public static final int WEDNESDAY = 3;
	public static final int THURSDAY  = 4;
	public static final int FRIDAY    = 5;
	public static final int SATURDAY  = 6;
	public static final int SUNDAY    = 7;
	
	public DateTimeConverter setXMLDateTime(final String xmlDateTime) {
		return setXMLDatesTimes(xmlDateTime, null); 
	}
	
	public DateTimeConverter setXMLDatesTimes(final String xmlDateTime,
			final String xmlDateTime2) {
		return this;
	}

	public DateTimeConverter setEDIFormatQualifier(
			final String formatQualifier) {
		return this;
	}
	
	public static boolean validateEDIFormatQualifier(
			final String formatQualifier) {
		return false;
	}

	public static boolean isEDIDateConversionSupported(
			final String formatQualifier) {
		return false;
	}
	
	public static boolean isConversionFromEDIDateSupported(
			final String formatQualifier) {
		return false;
	}

	public static boolean isConversionToEDIDateSupported(
			final String formatQualifier) {
		return false;
	}

	public static boolean isEDIFormatPeriod(final String formatQualifier) {
		return false;
	}

	public DateTimeConverter setDayOfWeek(final int dayOfWeek) {
		return this;
	}
	
	public DateTimeConverter setEDIDateTime(final String dateTimePeriod) {
		return this;
	}
	
	public DateTimeConverter setEDIDateTime(final String dateTimePeriod,
			final String formatQualifier) {
		return this;
	}
	
	public DateTimeConverter setEDIDateTime(final String dateTimePeriod,
			final String formatQualifier, final String timeZoneId) {
		return this;
	}
	
	public String getXMLDateTime() {
		return getXMLDateTime((String) null);
	}

	public String getXMLDateTime(final String timeZoneId) {
		return null;
	}

	public String getNormalizedXMLDateTime() {
		return getXMLDateTime("UTC");
	}

	public String getXMLDateTime2() {
		return getXMLDateTime2(null);
	}

	public String getXMLDateTime2(final String timeZoneId) {
		return null;
	}

	public String getNormalizedXMLDateTime2() {
		return getXMLDateTime2("UTC");
	}

	public String getEDIFormatQualifier() {
		return null;
	}

	public boolean isConversionFromEDIDateSupported() {
		return false;
	}

	public boolean isConversionToEDIDateSupported() {
		return false;
	}
	
	public boolean isEDIFormatPeriod() {
		return false;
	}

	public int getDayOfWeek() {
		return 0;
	}

	public String getEDIDateTime() {
		return getEDIDateTime(null, null);
	}
	
	public String getEDIDateTime(final String formatQualifier) {
		return getEDIDateTime(formatQualifier, null);
	}

	public String getEDIDateTime(final String formatQualifier,
			final String timeZoneId) {
		return null;
	}
}
