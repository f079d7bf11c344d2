package com.galtarel.ecutil.util;

import java.util.Map;

public class MessageCounter {

	public static final byte MAP_NAME  = 0x00000010;
	
	public static final byte HOST      = 0x00000008;
	public static final byte PORT      = 0x00000004;
	public static final byte USER      = 0x00000002;
	public static final byte PARTNER_ID= 0x00000001;

	public static Map<String, String> convert(Object map) {
		return null;
	}
	
	@Deprecated
   	public MessageCounter(final Object map) {
		this(convert(map));
   	}

	public MessageCounter( final Map<String, String> map ) {
    }

	public void validateDelimiter( String delimiter ) {
	}
   	
	public MessageCounter(final Object map, final char direction) {
		this(map);
	}

	public void setMaxTries( int maxTries ) {
	}

	public void setInitialIncrement( int initialIncrement ) {
	}

	public void setInitialDescription( String initialDescription ) {
	}

	public String getNewValue( String counterId ) {
		return null;
	}
	public String getNewValue( String counterId, int keyFields, String tenantId ) {
		return null;
	}

	public String getNewValue ( java.lang.String counterId, int keyFields, java.lang.String cono, java.lang.String divi, java.lang.String date ) {
		return null;
	}

	public String getNewValue ( java.lang.String counterId, int keyFields, java.lang.String cono, java.lang.String divi, java.lang.String date, java.lang.String tenantId ) {
		return null;
	}

	public String getOldValue() {
		return null;
	}

	public String getCurrentValue( String counterId ) {
		return null;
	}
	public String getCurrentValue( String counterId, int keyFields ) {
		return null;
	}
	public String getCurrentValue( String counterId, int keyFields, String tenantId ) {
		return null;
	}

	public String getCurrentValue ( java.lang.String counterId, int keyFields, java.lang.String cono, java.lang.String divi, java.lang.String date ) {
		return null;
	}

	public String getCurrentValue ( java.lang.String counterId, int keyFields, java.lang.String cono, java.lang.String divi, java.lang.String date, java.lang.String tenantId ) {
		return null;
	}
}
