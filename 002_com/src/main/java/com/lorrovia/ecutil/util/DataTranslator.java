package com.lorrovia.ecutil.util;

import com.galtarel.ec.utility.MecException;

import java.io.File;
import java.util.Map;

/**
 * Translates data between Movex and XML data
 */
public class DataTranslator {

    /**
     * Creates translator
     * @param map Global values
     * @param cono Company
     * @param divi Division
     * @param standard Message standard
     * @param version Message version
     * @param message Message
     * @throws MecException If error
     */
    public DataTranslator(Map<String, String> map, String cono, String divi, String standard, String version,
            String message) throws MecException {}
    
    
    /**
     * Enables or disables remote control
     * @param enable true to enable remote control
     */
    public static void setRemoteControl(boolean enable) {
    }

    /**
     * Loads translations into memory
     * @param tenantId Tenant
     * @throws MecException
     */
    @Deprecated
    public static void loadNow(String tenantId) throws MecException {
    }
    
    /**
     * Translates a message value to a Movex value
     * @param parentElements
     * @param dataElement
     * @param data
     * @param conditionElement
     * @param conditionData
     * @param movexTable
     * @param movexField
     * @return Tranlated value
     */
    public String toMovex(String parentElements, String dataElement, String data, String conditionElement,
            String conditionData, String movexTable, String movexField) {
        return null;
    }
    
    /**
     * Translates a Movex value to a message value
     * @param parentElements
     * @param dataElement
     * @param data
     * @param conditionElement
     * @param conditionData
     * @param movexTable
     * @param movexField
     * @return Tranlated value
     */
    public String toMessage(String parentElements, String dataElement, String data, String conditionElement,
            String conditionData, String movexTable, String movexField) {
        return null;
    }
    
    /**
     * Returns true if translation has been made
     * @return
     */
    public boolean translated() {
        return false;
    }

    /**
     * 
     * @param userId User
     * @return File containing dump
     * @throws MecException If error
     */
    public static File dumpTranslationData(String userId) throws MecException {
        return null;
    }
    
    /**
     * Returns true if parameters have been fetched
     * @return true if parameters have been fetched
     */
    public static boolean isParameterFetched() {
        return false;
    }

    public static boolean isRemoteControlEnabled() {
        return false;
    }

    public static boolean isUserEnvUsed() {
        return false;
    }
    
    public static String checkProperties() {
        return null;
    }
}
