package com.galtarel.ec.mapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class can be overloaded to obtain programmatic access to the map that is under mapping.
 * 
 * Implements interface IMapping.
 * 
 * 
 **/
public class Mapping implements IMapping {

    public String strUUID;
    public boolean globalNOK;
    public boolean nokHasOccurred;
    public String globalError;
    public Mapper mapper = new Mapper();

    /**
     * One map serves as both the incoming and the outgoing manifest in this base class, so a value
     * set with setManifestInfo is read back by getManifestInfo and shows in getManifestMap.
     */
    private Map<String, String> manifest = new HashMap<String, String>();
    /**
     * The last-call fields start as empty strings rather than null, so their getters return an
     * empty string until a setter is called.
     */
    private String lastMIProgram = "";
    private String lastTransaction = "";
    private String commandString = "";
    
    /**
     * Get a reference to input parameters map
     * 
     * @return a reference to the classes input parameter map
     */
    @Override
    public HashMap<String, String> getInParams(){
    	// Returns null, not an empty map; a caller that iterates or adds to the result must check
    	// for null first.
    	return null;
    }

    /**
     * Adds one key/value-pair to the input parameter map
     * 
     * @param key  an ID key
     * @param value the value that has the given key
     */ 
    @Override
    public void addInParams(String key, String value) {
    	//Pure virtual
    }
    
    /**
     * Clears no longer required input parameters from the input parameter map
     */ 
    @Override
    public void clearInParams(){
    	//Pure virtual
    }
    
    /**
     * Check if last API call was OK.
     * @return a boolean value reflecting whether the last API call was OK (true) 
     * or the last API call was to be judged as not successful (false).
     * The returned "success status" is always calculated based on 
     * the detailed M3 command responses.
     */ 
    @Override
    public boolean isLastAPICallOK() {
    	// The base class always reports the last call as not OK, while hasNOKOccurred reports no
    	// failure, so the two answers only agree once a subclass overrides both.
    	return false;
    }
    
    /**
     * Checks if the last API call failed or not.
     * @return Returns true if the last API call failed or false if it succeeded.
     */
    @Override
    public boolean hasNOKOccurred() {
    	return false;
    }
    
    /**
     * Activates or deactivates mailing for MvxMapperConnection.
     * @param on_off true = on, false = off.
     */
    @Override
    public void activateMail(boolean on_off) {
    	//Pure virtual
    }
    
    /**
     * Returns the last recieved APIreturn string.
     * @return The last recieved APIreturn string.
     */
    @Override
    public String getLastAPIMessage() {
    	return null;
    }

    /**
     * Sets one key/value cookie of the outgoing manifest.
     * 
     * @param name an ID key
     * @param data the value that has the given key
     * @return true if the key is OK, and false if the key is not allowed (null or starts with an existing prefix)
     */ 
    @Override
    public boolean setManifestInfo(String name, String data) {
    	// Only a null key is rejected. Any other key is stored, replacing a previous value under
    	// the same key, and the value itself may be null.
    	if (name == null) {
    		return false;
    	}
    	// A null value is stored as an entry, so getManifestInfo returns null for it exactly as
    	// for a missing key; getManifestMap().containsKey tells the two apart.
    	manifest.put(name, data);
    	return true;
    }
    
    /**
     * Sends the mail.
     */
    @Override
    public void sendMail() {
    	//Pure virtual
    }
    
    /**
     * The mapping tree main method.
     * This method should be defined in subclasses that represent handled maps
     */    
    @Override
    public void mapMain() {
    	//Pure virtual
    }

    /**
     * Obtain one key/value cookie of the incoming manifest
     * 
     * @param name an ID key
     * @return the value associated with the given key
     */
    @Override
    public String getManifestInfo(String name){
    	// Null both for an absent key and for a key stored with a null value.
    	return manifest.get(name);
    }
    
    /**
     * Interrupt current mapping. Throws MappingInterruptException and segment is marked as failed in MBM.
     * Don't use directly! Use abort() or abort(msg) instead
     **/
    @Override
    @Deprecated
    public void interruptMapping(){
    	//Pure virtual
    }
    
    /**
     * Get outbound MvxHost
     * 
     * @return Outbound MvxHost (default is mvx:host from the incoming manifest).
     */
    @Override
    public String getMvxHost(){
    	// Null in the base class, as are the port and user below; a caller needing a connection
    	// value must handle null.
    	return null;
    }
    
    /**
     * Get outbound MvxPort
     * 
     * @return Outbound MvxPort
     */
    @Override
    public String getMvxPort() {
    	return null;
    }
    

    
    /**
     * Get outbound MvxUser
     * 
     * @return Outbound MvxUser
     */
    @Override
    public String getMvxUser(){
    	return null;
    }
    
	/**
     * Interrupt current mapping. Throws MappingInterruptException and segment is marked as failed in MBM. 
	 */
	@Override
	public void abort() {
    	//Pure virtual
	}

	/**
     * Interrupt current mapping. Throws MappingInterruptException and segment is marked as failed in MBM, extra message added.
	 */
	@Override
	public void abort(String msg) {
    	//Pure virtual
	}

	/**
     * Set outbound MBM status, which will be propagated when message is written in EC. Text message is added to outbound MBM log.
     * 
     * @param status a value from MBMJPATypes.MBM_STATUS_xxx i.e MBM_STATUS_FAILED or MBM_STATUS_WAITING_RETRY
     * @param message a text highlighting the reason the message is not normal
     */
	@Override
	public void setOutboundMBMStatus(int status, String message, boolean ignoreNok){
    	//Pure virtual
	}

	/**
     * Adds outbound MBM log entry, which will be propagated when message is written in EC.
     * 
     * @param text a text to be added into log
	 */
	@Override
	public void addOutboundMBMLog(String text, boolean ignoreNok){
    	//Pure virtual
	}
	
	/**
     * Set last M3 program used. Normally set by MIInstance class.
     * 
     * @param lastMI the last used M3 MI, never null, could be empty to clean
     **/
	@Override
	public void setLastMIProgram(String lastMI) {
    	// Like the two setters below, stores the argument as given with no null check; passing
    	// null makes the getter return null instead of the empty start value.
    	lastMIProgram = lastMI;
	}
	
	/**
     * Get last M3 program used.
     * 
     * @return lastMI M3 MI
	 */

	@Override
	public String getLastMIProgram() {
		return lastMIProgram;
	}
	
	/**
     * Set last M3 transaction used. Normally set by MIInstance class.
     * 
     * @param lastTransaction the last used M3 transaction, never null, could be empty to clean
     **/
	@Override
	public void setLastTransaction(String lastTransaction) {
    	this.lastTransaction = lastTransaction;
	}
	
	/**
     * Get last M3 transaction used.
     * 
     * @return lastMI M3 transaction
	 */
	@Override
	public String getLastTransaction() {
		return lastTransaction;
	}
	
	/**
     * Set last M3 command string used. Normally set by MIInstance class.
     * 
     * @param commandString the last used M3 command string, could not be null, could be empty to clean
     **/
	@Override
	public void setCommandString(String commandString) {
    	this.commandString = commandString;
	}
	
	/**
     * Get last M3 command string used.
     * 
     * @return lastCommandString M3 command string
	 */
	@Override
	public String getCommandString() {
		return commandString;
	}
	
	/**
      * Get a variable value from ini-file/ionAPI file. This returns always the same result during the execution of a given map.
     **/
    @Override
    public String get(String key){
		// Returns null for every name, so in the base class each variable looks undefined.
		return null;
    }

    /**
     * Remove a variable from ini-file/ionAPI file. This change is valid only for the current execution.
     **/
    @Override
    public boolean remove(String key) {
		// Reports false for every name; nothing is removed.
		return false;
    }

    /**
     * Retrieve schema file from various resource locations. If schema file is
     * not found in any of the location it will return null.
     * 
     * The following parameters in the INI file are considered for determining
     * resource location -
     * 
     * MinibusTwin.XSDFolder MinibusTwin.LpsFolder
     * 
     * XML Schema file name(s) is/are to be defined as UNIX file type pattern
     * with *?[..]& - * means anything, ? means single character, [..]
     * means character class, {a,b} means strings a and b, $ means EOL sign, \ is treated as literal
     * 
     * @param key
     *            XML Schema file name(s) (Unix file type pattern) with filename
     *            extension
     */
    @Override
    public String getSchema(String key) {
		// Null is the same result the contract gives for a schema that is not found.
		return null;
    }
    
    /**
     * Obtain all key/value cookies of the incoming BOD manifest
     * 
     */
    @Override
    public Map<String, String> getManifestMap(){
		// Returns the backing map itself, not a copy: puts and removes through it change what
		// getManifestInfo returns.
		return manifest;
    }
    
    /**
     * Obtain all key/value cookies of the incoming BOD manifest coming from IONAPI BODs.
     * All such key/value are also included in getManifestMap();
     * 
     */
    @Override
    public Map<String, String> getIONAppAreaManifestMap(){
		// Returns null rather than a map; check for null before use.
		return null;
    }


    /**
     * Returns the FromLogicalID from the incoming IONAPI BOD header field.
     * 
     * @return String consisting component, version and booAppMessageId or
     *         partnerRoleName
     */
	@Override
	public String getFromLogicalID() {
		return null;
	}
	
	
    /**
     * Returns the ToLogicalID from the incoming IONAPI BOD header field.
     * 
     * @return String consisting component, version and booAppMessageId or
     *         partnerRoleName
     */

	@Override
	public String getToLogicalID() {
		return null;
	}
	
	/**
     * Returns the m3BE version of the BE
     * 
     * @return String consisting of the BE Version
	 */
	@Override
	public String getBEVersion () {
		return null;
	}
	
	/**
     * Returns the mapping version of the current map under execution
     * 
     * @return String consisting of the current map under execution version value
	 */
	@Override
	public String getMappingVersion () {
		return null;
	}
	
    /**
     * Returns the value of SystemEnvironmentCode available in incoming IONAPI
     * BOD.
     * 
     * @return String containing the value of SystemEnvironmentCode field of the
     *         incoming IONAPI BOD.
     */
	@Override
	public String getSystemEnvironmentCode() {
		return null;
	}
	
    /**
     * Returns the map name of the current class
     * 
     * @return map name
     */
	@Override
	public String getMapName() {
		return null;
	}
	
	/**
	 * Sets several manifest values at once.
	 * It is used for mapping tree code that's splitted. 
	 */ 
	@Override
	public void setManifestInfo(Map<String, String> corMap) {
		// Entries from corMap overwrite keys already present. This path has no null-key check,
		// unlike the single-entry setter, and a null corMap throws NullPointerException from
		// HashMap.putAll.
		manifest.putAll(corMap);
	}
	
	/**
     * Sets the logger level to DEBUG and logs the given message
     * 
     * @param text
     *            String containing a message text
     */
	@Override
	public void logDebug(String text) {
		//Pure Virtual
	}
	
	/**
     * Sets the logger level to WARN and logs the given message
     * 
     * @param text
     *            String containing a message text
     */
	@Override
	public void logWarn(String text) {
		//Pure Virtual
	}

	/**
     * Sets the logger level to ERROR and logs the given message
     * 
     * @param text
     *            String containing a message text
     */
	@Override
	public void logError(String text) {
		//Pure Virtual
	}

	/**
     * Sets the logger level to ERROR and logs the given message and the given Throwable object
     * 
     * @param text
     *            String containing a message text
     * @param t
     *            Throwable containing stack trace of errors
     */
	@Override
	public void logError(String text, Throwable t) {
		//Pure Virtual
	}
	
	 /**
     * Get the MIME message Object UUID from the manifest cookie and always ONLY returns the currently processed MIME message UUID .
     * @return the MIME message UUID object is returned.
     */
	@Override
	public String getMapUUID() {
		// Null in the base class; nothing is read from the manifest here.
		return null;
	}

	/**
	 * Pause current mapping. Throws InterruptedException if current map's flow is not aborted
	 * @param millis time duration of map's wait state in milli seconds
	 * @throws InterruptedException
	 */
	@Override
	public void sleep(long millis) throws InterruptedException {
		//Pure virtual
	}
}
