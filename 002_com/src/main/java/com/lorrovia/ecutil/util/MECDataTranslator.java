package com.lorrovia.ecutil.util;

import com.galtarel.ecutil.util.DataTranslatorException;

import java.util.Map;

public class MECDataTranslator {

    public MECDataTranslator(Map<String, String> map, String logicalId, String tenantId, String accountingEntityId,
            String locationId, String messageStandard, String messageVersion, String messageType, char inboundOutbound)
            throws DataTranslatorException {
    }
    
    public static void loadNext(){ 

    }
    
    public static void loadNow(String tenantID) {

    }

    public String translate(String parentPath, String valuePath, String value, String conditionalPath,
            String conditionalValue, String description) {
        return null;
    }


	/**
	 * Check to see if the message was translated.
	 * @return True if a translation has been made.
	 */
	public boolean isTranslated() {
		return false;
	}
	
    public static boolean isParameterFetched() {
        return false;
    }

    public static String checkProperties() {
        return null;
    }
}
