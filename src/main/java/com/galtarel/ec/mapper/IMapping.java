package com.galtarel.ec.mapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *          <p>
 *          Defining the interface that Datamapper provides to the user mapping
 *          tree classes.
 *          </p>
 * 
 **/
public interface IMapping {
	/**
	 * Get a reference to input parameters map
	 * 
	 * @return a reference to the classes input parameter map
	 */
	public HashMap<String, String> getInParams();

	/**
	 * Adds one key/value-pair to the input parameter map
	 * 
	 * @param key
	 *            an ID key
	 * @param value
	 *            the value that has the given key
	 */
	public void addInParams(String key, String value);

	/**
	 * Clears no longer required input parameters from the input parameter map
	 */
	public void clearInParams();

	/**
	 * Check if last API call was OK.
	 * 
	 * @return a boolean value reflecting whether the last API call was OK
	 *         (true) or the last API call was to be judged as not successful
	 *         (false). The returned "success status" is always calculated based
	 *         on the detailed M3 command responses.
	 */
	public boolean isLastAPICallOK();

	/**
	 * Checks if the last API call failed or not.
	 * 
	 * @return Returns true if the last API call failed or false if it succeeded.
	 */
	public boolean hasNOKOccurred();

	/**
	 * Activates or deactivates mailing for MvxMapperConnection.
	 * 
	 * @param on_off
	 *            true = on, false = off.
	 */
	public void activateMail(boolean on_off);

	/**
	 * Returns the last recieved APIreturn string.
	 * 
	 * @return The last recieved APIreturn string.
	 */
	public String getLastAPIMessage();

	/**
	 * Sets one key/value cookie of the outgoing manifest.
	 * 
	 * @param key
	 *            an ID key
	 * @param value
	 *            the value that has the given key
	 * @return true if the key is OK, and false if the key is not allowed (null
	 *         or starts with an existing prefix)
	 */
	public boolean setManifestInfo(String key, String value);

	/**
	 * Sends the mail.
	 */
	public void sendMail();

	/**
	 * The mapping tree main method. This method should be defined in subclasses
	 * that represent handled maps
	 */
	public void mapMain();

	/**
	 * Obtain one key/value cookie of the incoming manifest
	 * 
	 * @param key
	 *            an ID key
	 * @return the value associated with the given key
	 */
	public String getManifestInfo(String key);

	/**
	 * Interrupt current mapping. Throws MappingInterruptException and segment
	 * is marked as failed in MBM. Don't use directly! Use abort() or abort(msg) instead
	 **/
	@Deprecated
	public void interruptMapping();

	/**
	 * Get outbound MvxHost
	 * 
	 * @return Outbound MvxHost (default is mvx:host from the incoming manifest).
	 */
	public String getMvxHost();

	/**
	 * Get outbound MvxPort
	 * 
	 * @return Outbound MvxPort
	 */
	public String getMvxPort();

	/**
	 * Get outbound MvxUser
	 * 
	 * @return Outbound MvxUser
	 */
	public String getMvxUser();

	/**
	 * Interrupt current mapping. Throws MappingInterruptException and segment
	 * is marked as failed in MBM.
	 */
	public void abort();

	/**
	 * Interrupt current mapping. Throws MappingInterruptException and segment
	 * is marked as failed in MBM, extra message added.
	 */
	public void abort(String abortMessage);

	/**
	 * Set outbound MBM status, which will be propagated when message is written in EC. Text message is added to outbound
	 * MBM log.
	 */
	public void setOutboundMBMStatus(int status, String text, boolean ignoreNok);

	/**
	 * Adds outbound MBM log entry, which will be propagated when message is written in EC.
	 */
	public void addOutboundMBMLog(String text, boolean ignoreNok);

	/**
	 * Set last M3 MI program used. Normally set by MIInstance class.
	 * 
	 * @param lastMI
	 *            the last used M3 MI, never null, could be empty to clean
	 **/
	public void setLastMIProgram(String lastMI);

	/**
	 * Get last M3 MI program used.
	 * 
	 * @return lastMI M3 MI
	 */
	public String getLastMIProgram();

	/**
	 * Set last M3 transaction used. Normally set by MIInstance class.
	 * 
	 * @param lastTransaction
	 *            the last used M3 transaction, never null, could be empty to clean
	 **/
	public void setLastTransaction(String lastTransaction);

	/**
	 * Get last M3 transaction used.
	 * 
	 * @return lastMI M3 transaction
	 */
	public String getLastTransaction();

	/**
	 * Set last M3 command string used. Normally set by MIInstance class.
	 * 
	 * @param commandString
	 *            the last used M3 command string, never null, could be empty to clean
	 **/
	public void setCommandString(String commandString);

	/**
	 * Get last M3 command string used.
	 * 
	 * @return lastCommandString M3 command string
	 */
	public String getCommandString();
	
	/**
      * Get a variable value from ini-file/ionAPI file. This returns always the same result during the execution of a given map.
     **/
    public String get(String name);

    /**
     * Remove a variable from ini-file/ionAPI file. This change is valid only
     * for the current execution.
     * */
    public boolean remove(String name);

    /**
     * Retrieve schema file from various resource locations. If schema file is
     * not found in any of the location it will return null.
     * 
     * The following parameters in the INI file are considered for determining
     * resource location -
     * 
     * MinibusTwin.XSDFolder 
     * MinibusTwin.LpsFolder
     * 
     * XML Schema file name(s) is/are to be defined as UNIX file type pattern
     * with *?[..]& - * means anything, ? means single character,
     * [..] means character class, {a,b} means strings a and b, $ means EOL sign, \ is treated as literal
     * 
     * @param fileName
     *            XML Schema file name(s) (Unix file type pattern) with
     *            filename extension
     */
    public String getSchema(String fileName);
    
    /**
     * Obtain all key/value cookies of the incoming BOD manifest
     * 
     */
    public Map<String, String> getManifestMap();
    
    /**
     * Obtain all key/value cookies of the incoming BOD manifest coming from IONAPI BODs.
     * All such key/value are also included in getManifestMap();
     * 
     */
    public Map<String, String> getIONAppAreaManifestMap();

	/**
	 * Returns the FromLogicalID from the incoming BOD slot
	 * 
	 * @return String consisting component, version and booAppMessageId or
	 *         partnerRoleName
	*/
	public String getFromLogicalID();

	/**
	 * Returns the ToLogicalID from the incoming BOD slot
	 * 
	 * @return String consisting component, version and booAppMessageId or
	 *         partnerRoleName
	 */
	public String getToLogicalID();
	
	/**
	 * Returns the m3BE version of the BE
	 * @return BE Version; 
	 */
	public String getBEVersion (); 

	/**
	 * Returns the Mapping version of the current map under execution
	 * @return Mapping Version; 
	 */
	public String getMappingVersion (); 
	
	/**
	 * Returns the value of SystemEnvironmentCode available in incoming IONAPI
	 * BOD.
	 * 
	 * @return String containing the value of SystemEnvironmentCode field of the
	 *         incoming IONAPI BOD.
	 */
	public String getSystemEnvironmentCode();

	
	/**
	 * Returns the map name of the current class
	 * 
	 * @return map name
	 */
	public String getMapName();
	
	/**
	 * Sets several manifest values at once.
	 * It is used for mapping tree code that's splitted. 
	 * 
	 * @param corMap
	 */
	public void setManifestInfo(Map<String, String> corMap); 
	
	/**
	 * Sets the logger level to DEBUG and logs the given message
	 * 
	 * @param text
	 *            String containing a message text
	 */
	public void logDebug(String text);

	/**
	 * Sets the logger level to WARN and logs the given message
	 * 
	 * @param text
	 *            String containing a message text
	 */
	public void logWarn(String text);

	/**
	 * Sets the logger level to ERROR and logs the given message
	 * 
	 * @param text
	 *            String containing a message text
	 */
	public void logError(String text);

	/**
	 * Sets the logger level to ERROR and logs the given message and the given
	 * Throwable object
	 * 
	 * @param text
	 *            String containing a message text
	 * @param t
	 *            Throwable containing stack trace of errors
	 */
	public void logError(String text, Throwable t);
	
	
	  /**
     * Get the MIME message Object UUID from the manifest cookie and always ONLY returns the currently processed MIME message UUID .
     * @return the MIME message UUID object is returned.
     */
	public String getMapUUID();

	/**
	 * Pause current mapping. Throws InterruptedException if current map's flow is not aborted
	 * @param timeInMillis time duration of map's wait state in milli seconds
	 * @throws InterruptedException
	 */
	public void sleep(long timeInMillis) throws InterruptedException;
}
