package com.lorrovia.ecutil.util;

import com.galtarel.ec.server.folder.FolderHandler;
import com.galtarel.ec.shared.ManifestConstants;
import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;
import com.galtarel.ecutil.server.Util;
import com.galtarel.ecutil.util.DataTranslatorException;
import com.galtarel.ecutil.util.Mapping;
import com.galtarel.ecutil.util.SortingStructure;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.concurrent.DistributedMap;
import com.lorrovia.grid.util.concurrent.DistributedValue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Translates values between partner and application representations using translation data stored in the
 * MeC database (DT_TranslationValue, DT_Translation, PA_Partner).
 * <p>
 * The translation data is held in distributed maps and is reloaded according to the properties
 * DataTranslator.Schedule and DataTranslator.Expires.
 * <p>
 * Inbound translation maps a partner value to an application value, outbound translation maps an application
 * value to a partner value. A value without a matching entry is returned with trailing white space trimmed.
 */
public class MECDataTranslator {
	/**
	 * The UUID used when the {@link Mapping} instance {@link #myMapping} is null.
	 */
	private static final String DEFAULT_UUID = "00000000-0000-0000-0000-000000000000";
	
	private static final String DUMP_DATA_FILE_NAME = "MECDataTranslator_TranslationData_";
	
	private static final String DUMP_DATA_FILE_NAME_EXT = ".csv";
	
	// CATEGORY
	private static Category cat = Logger.getLogger(MECDataTranslator.class.getName());
	
	/**
	 * paramSync guards the one-time parameter load, and fetchDataLock serializes loading of
	 * translation data. The two load locks keep concurrent loadNext and loadNow calls apart.
	 */
	private static DistributedLock mutexMECLoadNow 	= new DistributedLock("mutexMECLoadNow");
	private static DistributedLock mutexMECLoadNext = new DistributedLock("mutexMECLoadNext");
	private static DistributedLock fetchDataLock 	= new DistributedLock("fetchDataLock");
	private static DistributedLock paramSync 		= new DistributedLock("paramSyn_Local");

	private static DistributedMap<ArrayList<NameValue>, ApplicationContext> applicationContexts =
			new DistributedMap<ArrayList<NameValue>, ApplicationContext>(
					"MEC Application_"+MECDataTranslator.class + ".applicationContexts", true);
	
	private static DistributedMap<TranslationData, String> translationData =
			new DistributedMap<TranslationData, String>(
					"MEC Application_"+MECDataTranslator.class + ".translationData", true);
	
	private static DistributedValue<Integer[]> schedule 				= new DistributedValue("schedule_MEC", Integer[].class);
	private static DistributedValue<Integer> nofSchedule 				= new DistributedValue("no of schedule_MEC", Integer.class);
	private static DistributedValue<Boolean> expiresUsed 	 			= new DistributedValue("expires used_MEC", Boolean.class);
	private static DistributedValue<Long> expires 					= new DistributedValue("expires_MEC", Long.class);
	private static DistributedValue<String> manifestItemNamePartner	= new DistributedValue("manifestItemNamePartner_MEC", String.class);
	private static DistributedValue<Boolean> parametersFetched = new DistributedValue("parametersFetched_MEC", Boolean.class);
	// Mapping
	private Mapping myMapping = null;
	// UUID
	private String myUUID = DEFAULT_UUID;
	// Set when detecting that logging level is DEBUG when myMapping is not null
	private boolean myDebug = false;
	// Translation data
	private String messageStandard;
	private String messageVersion;
	private String messageType;
	private char inboundOutbound;
	private ArrayList<NameValue> context;
	private int applicationID;
	private int rootApplicationID;
	private String partnerName = null;
	private boolean translated = false;
	/**
	 * Initializes the shared default values unless they have already been set.
	 */
	static { 
		// compareAndSet only fills values that are still null, so values already set, for example
		// by getParameters, are kept.
		parametersFetched.compareAndSet(null, false);
		manifestItemNamePartner.compareAndSet(null, ManifestConstants.CMN_PARTNER);		
		nofSchedule.compareAndSet(null, 0);
		expiresUsed.compareAndSet(null, false);
		expires.compareAndSet(null, 0L);
	}
	
	/**
	 * Returns if the parameters have been fetched.
	 * @return true if done.
	 */
	public static boolean isParameterFetched() {
		return parametersFetched.get();
	}
	
	/**
	 * Fetches the parameters if needed and reloads the translation data of every expired application context.
	 * @throws DataTranslatorException
	 */
	public MECDataTranslator() throws DataTranslatorException {
		// make sure that we have retreived parameters
		if (!parametersFetched.get()) {
			getParameters();
		}
				
		// reload any expired context
		long now = System.currentTimeMillis();
		// Reloads every context whose load time has passed; loadNow first makes all of them due
		// through loadNext.
		for(Iterator<Map.Entry<ArrayList<NameValue>, ApplicationContext>> i = applicationContexts.entrySet().iterator(); i.hasNext();){
			Map.Entry<ArrayList<NameValue>, ApplicationContext> e = i.next();
			ApplicationContext ac = e.getValue();
			setRootApplicationID(0); // each context finds its own root
			if(now >= ac.getLoadTime()) fetchData(e.getKey());
		}
	}

	/**
	 * Initializes an instance of MECDataTranslator that is used to translate values in or out of one specific
	 * application context.
	 * <p>
	 * Loads the translation data of the application context unless it is already loaded and not expired.
	 * @param mapping An instance of {@link Mapping} or a partner name associated with value translations.
	 * If set to a name, logs are written to the standard error or output when not running in MeC.
	 * @param logicalId The logical ID of both incoming and outgoing documents.
	 * @param tenantId The tenant ID of both incoming and outgoing documents. Specify null
	 * if none exists or if the tenant ID is unknown.
	 * @param accountingEntityId The accounting entity ID of both incoming and outgoing documents. Specify null
	 * if none exists or if the accounting entity ID is unknown.
	 * @param locationId Location/site of incoming and outgoing documents. Specify null
	 * if none exists or if the location ID is unknown.
	 * @param messageStandard The message standard.
	 * @param messageVersion The message version.
	 * @param messageType The message type.
	 * @param inboundOutbound Specify 'I' for inbound or 'O' for outbound.
	 * @exception DataTranslatorException Thrown if mapping is null, if mapping is neither a valid mapping nor
	 * a String, or if inboundOutbound is neither 'I' nor 'O'.
	 * Also thrown if the settings or the translation data could not be read.
	 */
	public MECDataTranslator(Object mapping, String logicalId, String tenantId, String accountingEntityId,
		String locationId, String messageStandard, String messageVersion, String messageType, char inboundOutbound)
	throws DataTranslatorException {
		// make sure that we have retrieved parameters
		if (!parametersFetched.get()) {
			getParameters();
		}
		// check precondition
		if (mapping != null) {
			// Mapping types
			myMapping = new Mapping(mapping);
			myUUID = myMapping.myUUID;
			// instanceofOK is checked before the String and Map cases, so an accepted mapping
			// always wins. The UUID is taken from the wrapper in every case.
			if (myMapping.instanceofOK()) {
				// set partner name
				partnerName = myMapping.getManifestInfo(manifestItemNamePartner.get());
				partnerName = partnerName != null ? partnerName.trim() : "";
			} else if (mapping instanceof String) {
				myMapping = null;
				// A partner name given as a String is used untrimmed, unlike names read from a
				// manifest.
				partnerName = (String)mapping;
			} else if (mapping instanceof Map) {
				// the manifest
				myMapping = null;
				// A manifest value that is not a String fails here with ClassCastException.
				partnerName = (String)((Map<?, ?>)mapping).get(manifestItemNamePartner.get());
				partnerName = partnerName != null ? partnerName.trim() : "";
			} else {
				String msg = "MECDataTranslator constructor"
								+ " parameter map is not an instance of Mapping or XMLMapper";
				myMapping = null;
				writeError(myMapping, myUUID, msg);
				throw new DataTranslatorException(exceptionMessage(null, msg));
			}
		} else {
			String msg = "MECDataTranslator constructor parameter mapping is null";
			myMapping = null;
			writeError(myMapping, myUUID, msg);
			throw new DataTranslatorException(exceptionMessage(null, msg));
		}
		// set input data
		// create application context, not sorted
		context = getContextArray(logicalId, tenantId, accountingEntityId, locationId);
		// set misc data
		this.messageStandard = messageStandard;
		this.messageVersion = messageVersion;
		this.messageType = messageType;
		switch(inboundOutbound) {
			case 'I': case 'O':
				this.inboundOutbound = inboundOutbound;
				break;
			default:
				String msg = "MECDataTranslator constructor parameter inboundOutbound value "
					+ "'" + inboundOutbound + "' is illeagal, must be either 'I' or 'O'";
				myMapping = null;
				writeError(myMapping, myUUID, msg);
				throw new DataTranslatorException(exceptionMessage(null, msg));
		}
		// get application data
		long timeNow;
		// Read without the lock; fetchData repeats the check under fetchDataLock.
		ApplicationContext ac = applicationContexts.get(context);
		timeNow = System.currentTimeMillis();
		// Reused only while now is before the load time. A load time equal to now counts as
		// expired, as in fetchData.
		if (ac != null && timeNow < ac.getLoadTime()) {
			// reuse
			applicationID = ac.getID();
			setRootApplicationID(ac.getRootID());
		} else {
			applicationID = fetchData(context);
		}
		// The debug flag is fixed at construction, so a later change of log level does not affect
		// translate. Without a mapping, no debug output is written.
		if (myMapping != null && cat.isDebugEnabled()) {
			myDebug = true;
			cat.debug(myUUID + "[:] MECDataTranslator constructed"
				+ ", application context " + formatNameValuePairs(context)
				+ "\n ApplicationID = "
				+ applicationID + " (internal)");
		}
	}
	
	/**
	 * Initializes an instance of MECDataTranslator that is used to translate values in or out of one specific
	 * application context, with the partner read from the manifest.
	 * @param map The manifest.
	 * @see #MECDataTranslator(Object, String, String, String, String, String, String, String, char)
	 */
	public MECDataTranslator(Map<String, String> map, String logicalId, String tenantId, String accountingEntityId,
			String locationId, String messageStandard, String messageVersion, String messageType, char inboundOutbound)
			throws DataTranslatorException {
		this((Object)map, logicalId, tenantId, accountingEntityId, locationId, messageStandard, messageVersion,
				messageType, inboundOutbound);
	}
	
	private void setRootApplicationID(int rootApplicationID) {
		this.rootApplicationID = rootApplicationID;
	}
	
	private int getRootApplicationID() {
		return this.rootApplicationID;
	}
	
	private ArrayList<NameValue> getContextArray(String logicalId, String tenantId,
			String accountingEntityId, String locationId) {
		ArrayList<NameValue> context = new ArrayList<NameValue>();
		context.add(new NameValue("LogicalId", logicalId));
		// LogicalId is always the first entry, even when blank. The others follow in fixed order,
		// and only when not blank. The list is the map key, so this order decides which stored
		// context matches, and the first entry is the one used as root.
		if (!isEmpty(tenantId)) context.add(new NameValue("TenantId", tenantId));
		if (!isEmpty(accountingEntityId)) context.add(new NameValue("AccountingEntityId", accountingEntityId));
		if (!isEmpty(locationId)) context.add(new NameValue("LocationId", locationId));
		return context;
	}
	
	private boolean isEmpty(String s) {
		return( s == null ? true : s.trim().isEmpty( ));
	}
	
	private int fetchData(ArrayList<NameValue> context){
		fetchDataLock.lock();
		try{
			ApplicationContext ac = applicationContexts.get(context);
			// Checked again under the lock, since another thread may have loaded this context
			// after the caller's check.
			if(ac == null || System.currentTimeMillis() >= ac.getLoadTime()){
			
				// find application ID
				int applicationID = 0;
				// A root is looked up only for a context with more than one entry, and only when
				// no root is known yet. For example, LogicalId "L" resolves to ID 5 and TenantId
				// "T" under parent 5 resolves to ID 9. Translations are then loaded for 9, the
				// root is 5, and the context holding only LogicalId "L" is loaded as well.
				boolean getRoot = (getRootApplicationID() == 0 && context.size() > 1);
				for (NameValue nv : context) {
					applicationID = getApplicationID(applicationID, nv.getName(), nv.getValue());
					if (applicationID > 0) {
						if (getRoot) {
							setRootApplicationID(applicationID);
							// also load the root application context on its own
							ArrayList<NameValue> rootApplication = new ArrayList<NameValue>(1);
							rootApplication.add(nv);
							// The nested call locks fetchDataLock again on the same thread, so
							// this relies on that lock being re-entrant.
							fetchData(rootApplication);
							getRoot = false;
						}
					} else {
						// A missing level leaves applicationID at 0. No translations are queried,
						// and the context is stored with ID 0 and no entries until its reload
						// time.
						break; // there was a problem, no application found
					}
				}
				
				
				// fetch translation entries or empty map
				HashMap<TranslationData, String> translationDataTMP = new HashMap<TranslationData, String>();
				writeInfo(myMapping, myUUID,
						"MECDataTranslator is fetching translation data for application context "
						+ formatNameValuePairs(context));
				int nofRecords = 0;
				if (applicationID > 0) {
					try {
						Connection con = ConnectionPoolWrapper.getConnection();
						Statement st = con.createStatement();
						String query = 
							"SELECT DT.MessageStandard, DT.MessageVersion, DT.MessageType, "
						  + "DT.ParentPath, DT.ValuePath, DT.ConditionalPath, DT.ConditionalValue, "
						  + "PA.Name, DTV.ApplicationValue, DTV.PartnerValue FROM"
						  + ConnectionPoolWrapper.getCatalogSchemaTableAS(
							"DT_TranslationValue", "DTV")
						  + "LEFT JOIN"
						  + ConnectionPoolWrapper.getCatalogSchemaTableAS(
							"DT_Translation", "DT")
						  + "ON DTV.TranslationID = DT.ID "
						  + "LEFT JOIN"
						  + ConnectionPoolWrapper.getCatalogSchemaTableAS(
							"PA_Partner", "PA")
						  + "ON DTV.PartnerID = PA.ID "
						  + "WHERE DTV.ApplicationID = "
						  + applicationID;
						ResultSet rs = st.executeQuery(query);
						// load records
						while (rs.next()) {
							// fetch data
							String messageStandard = rs.getString(1);
							String messageVersion = rs.getString(2);
							String messageType = rs.getString(3);
							String parentPath = rs.getString(4);
							String valuePath = rs.getString(5);
							String conditionalPath = rs.getString(6);
							String conditionalValue = rs.getString(7);
							String partnerName = rs.getString(8);
							// Rows with no partner come out of the LEFT JOIN with a null name. ""
							// marks them as generic records, which translate finds through
							// setGeneric.
							if (partnerName == null) partnerName = ""; // no partner: a generic record
							String applicationValue = rs.getString(9);
							String partnerValue = rs.getString(10);
							// save inbound data: partner value translates to application value
							translationDataTMP.put(new TranslationData(applicationID, messageStandard, messageVersion,
									messageType, 'I', parentPath, valuePath, conditionalPath, 
									conditionalValue, partnerName, partnerValue), rightTrim(applicationValue));
							// save outbound data: application value translates to partner value
							translationDataTMP.put(new TranslationData(applicationID, messageStandard, messageVersion,
									messageType, 'O', parentPath, valuePath, conditionalPath, 
									conditionalValue, partnerName, applicationValue), rightTrim(partnerValue));
							++nofRecords;
						}
						rs.close();
						st.close();
						ConnectionPoolWrapper.putConnection(con);
					} catch (SQLException e) {
						ConnectionPoolWrapper.setFailedConnection();
						writeError(null, null,
								"Error when fetching translation data from MEC database (DT_TranslationValue, DT_Translation, PA_Partner)",	e);
						throw e; // keep the loaded data and load again on next use
					}
				}
				// copy HashMap to map
				translationData.putAll(translationDataTMP);
				
				// on reload, remove entries of this application that are no longer in the database
				if (ac != null) {
					for(Iterator<TranslationData> tdIterator = translationData.keySet().iterator() ; tdIterator.hasNext();){
						TranslationData td = tdIterator.next();
						if (td.applicationID == applicationID && !translationDataTMP.containsKey(td)) {
							translationData.remove(td);
						}
					}
				}
				writeInfo(myMapping, myUUID, "" + nofRecords + " records fetched");
				writeInfo(myMapping);  // print extra blank newline
				   
				// The reload time is computed after the data is loaded, so the time spent loading
				// does not shorten the next period.
				ac = new ApplicationContext(applicationID, getRootApplicationID(), calculateReloadTime() );
				applicationContexts.put(context, ac);
			}
			return ac.getID();
		}catch(Throwable t){
			writeError( myMapping, myUUID,"FetchData error!",t );
			throw new DataTranslatorException(exceptionMessage(context, String.valueOf(t.getMessage())));
		}finally{
			fetchDataLock.unlock();
		}
	}
	
	/**
	 * Looks up the ID of the PA_Application entry with the given parent, name and value.
	 * A parentID of 0 or less looks up an entry without parent.
	 * @param parentID
	 * @param name
	 * @param value
	 * @return the ID, or 0 if none was found.
	 * @exception DataTranslatorException Thrown if the lookup failed.
	 */
	private int getApplicationID(int parentID, String name, String value) {
		int id = 0;
		try {
			Connection con = ConnectionPoolWrapper.getConnection();
			String query = "SELECT ID FROM"
						+ ConnectionPoolWrapper.getCatalogSchemaTable("PA_Application")
						+ "WHERE ParentID "
						+ (parentID > 0 ? " = " + parentID : "IS NULL")
						+ " AND Name = ? "
						+ "AND Value = ?";
			PreparedStatement st = con.prepareStatement(query);
			st.setString(1, name);
			st.setString(2, value);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				id = rs.getInt(1);
			}
			rs.close();
			st.close();
			ConnectionPoolWrapper.putConnection(con);
		} catch (SQLException e) {
			ConnectionPoolWrapper.setFailedConnection();
			writeError(null, null,
					"Error when fetching application context from MEC database (PA_Application)", e);
			throw new DataTranslatorException(exceptionMessage(null, e.getMessage()));
		}
		return id;
	}
	
	
	private long calculateReloadTime() {
		long loadTime;
		if ( nofSchedule.get()>0 ) {
			Calendar cal = Calendar.getInstance();
			// Time of day as hhmm, in the same form as the schedule entries, so 14:05 is 1405.
			int now = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
			int i = 0;
			// Needs the schedule sorted ascending, which is done when it is parsed, and finds the
			// first slot strictly after now. With slots 600 and 1800, both 1800 and 1900 give
			// 06:00 the next day, because a slot equal to now counts as past.
			for( ; i < nofSchedule.get() && schedule.get()[i] <= now; i++);
			if (i == nofSchedule.get()) {
				// use first on schedule on next day
				cal.add(Calendar.DATE, 1);
				i = 0;
			}
			cal.set(Calendar.HOUR_OF_DAY, schedule.get()[i] / 100);
			cal.set(Calendar.MINUTE, schedule.get()[i] % 100);
			cal.set(Calendar.SECOND, 0);
			loadTime = cal.getTime().getTime();
			// When both are set, the earlier of the next slot and now plus the expiry wins.
			if (expiresUsed.get()) {
				long loadTmp = System.currentTimeMillis() + expires.get();
				if (loadTmp < loadTime) {
					// use this value instead
					loadTime = loadTmp;
				}
			}
		} else {
			// With neither a schedule nor an expiry the data is never reloaded on its own; only
			// loadNext or loadNow makes it due.
			loadTime = (expiresUsed.get() ? System.currentTimeMillis() + expires.get() : Long.MAX_VALUE);
		}
		return loadTime;
	}
	
	private void getParameters() {
		paramSync.lock();
		try{
			// Checked again under the lock, since another thread may have fetched the parameters
			// while this one waited.
			if( !parametersFetched.get()) {
				Properties properties = MeCProperties.getMeCProperties();
				if (properties == null) {
					String msg = "Failed to locate ecUtilClient.properties";
					writeError(myMapping, myUUID, msg);
					throw new DataTranslatorException(exceptionMessage(null, msg));
				}
				manifestItemNamePartner.set(properties.getProperty("DataTranslator.Manifest.ItemName.Partner", ManifestConstants.CMN_PARTNER));
				if( !ConnectionPoolWrapper.isPoolInitialized() ){
					ConnectionPoolWrapper.init(properties);
				}
				// schedule
				String s = properties.getProperty("DataTranslator.Schedule");
				if( s != null && !s.trim( ).equals( "" ) ){
					// Input in hh:mm form
					StringTokenizer st = new StringTokenizer( s, " ," );
					int[] sch  = new int[st.countTokens()];
					int i = 0;
					while( st.hasMoreTokens() ){
						String token = st.nextToken();
						try{
							// Each token must be exactly hh:mm with two-digit fields, and tokens
							// are separated by spaces or commas. "06:00" gives 600, while "6:00"
							// and "24:00" are skipped. Skipped tokens leave the tail of sch
							// unused, so only the first i values are copied.
							int h = Integer.parseInt( token.substring( 0, 2 ) );
							int m = Integer.parseInt( token.substring( 3, 5 ) );
							if( h >= 0 && h <= 23 && m >= 0 && m <= 59 && token.charAt( 2 ) == ':' && token.length( ) == 5){
								sch[i++] = h * 100 + m;
							}
						}catch( NumberFormatException e ){
							// Not converted does not matter
						}catch( StringIndexOutOfBoundsException e ){
							// Too short does not matter either
						}
					}				
					Integer[] times = new Integer[i];
					for (int k = 0; k < i; k++) {
						times[k] = sch[k];
					}
					nofSchedule.set(i);
					Arrays.sort(times);
					schedule.set(times);
				}
				// get expires
				s = properties.getProperty("DataTranslator.Expires");
				if( s != null && !s.trim( ).equals( "" ) ) {
					expiresUsed.set(true);
					try{
						// The property is in seconds and is kept in milliseconds, so "300" gives
						// 300000. A value that is not a whole number turns expiry off.
						expires.set(Long.parseLong(s.trim( )) * 1000 );
					}catch(NumberFormatException e){
						expiresUsed.set(false);
					}
				} else {
					expiresUsed.set(false);
				}
				// Set only after every step succeeded. If a step throws, the flag stays false and
				// the next constructor tries again.
				parametersFetched.set(true);
			}
		}catch(DataTranslatorException e){
			throw e;
		}catch(Throwable t){
			writeError( myMapping, myUUID, "There was a problem in fetching data.",t );
		}finally{
			paramSync.unlock();
		}
	}
	
	
	/**
	 * Marks all application contexts to be reloaded on next use.
	 */
	public static void loadNext(){
		mutexMECLoadNext.lock();
		try{
			long now = System.currentTimeMillis();
			for(Iterator<ArrayList<NameValue>> contextIterator = applicationContexts.keySet().iterator(); contextIterator.hasNext();){
				ArrayList<NameValue> key = contextIterator.next();
				ApplicationContext ac = applicationContexts.get(key);
				// Setting the load time to now makes each context due on next use; replace writes
				// the changed object back to the map.
				ac.setLoadTime(now);
				applicationContexts.replace(key, ac);
			}
		}finally{
			mutexMECLoadNext.unlock();
		}
	}
	
	/**
	 * Reloads the data of all application contexts now.
	 */
	public static void loadNow(){
		mutexMECLoadNow.lock();
		try{
			loadNext();
			// Every context is now due, so this constructor reloads all of them at once.
			new MECDataTranslator();
		}finally{
			mutexMECLoadNow.unlock();
		}
	}
	
	/**
	 * Reloads the data of all application contexts now.
	 * @param tenantID The tenant, not used: all application contexts are reloaded.
	 */
	public static void loadNow(String tenantID) {
		loadNow();
	}
	
	/**
	 * Gets translation from map for the given value, if not found it returns the original string right trimmed.
	 * 
	 * @param parentPath
	 * @param valuePath
	 * @param value
	 * @param conditionalPath
	 * @param conditionalValue
	 * @param description
	 * @return
	 */
	public String translate(String parentPath, String valuePath, String value,
				String conditionalPath, String conditionalValue, String description) {
		String translatedValue;
		if (value != null) {
			// search for specific record
			TranslationData td;
			td = new TranslationData(applicationID, messageStandard, messageVersion,
					messageType, inboundOutbound, parentPath, valuePath, conditionalPath, 
					conditionalValue, partnerName, value);
			// Lookup order is this partner in the own application, then the generic record in the
			// own application, then the generic record of the root. Partner-specific records of
			// the root are not searched.
			translatedValue = translationData.get(td);
			if (translatedValue == null) {
				// search for generic record
				td.setGeneric();
				translatedValue = translationData.get(td);
			}
			if (translatedValue == null && getRootApplicationID() > 0) {
				// search for generic record of the root application
				td.setApplicationID(getRootApplicationID());
				translatedValue = translationData.get(td);
			}
			if (translatedValue != null) {
				// specific or generic record found
				translated = true;
			} else {
				// no matching record found
				translated = false;
				// trim trailing white space
				translatedValue = rightTrim(value);
			}
		} else {
			// A null value is returned as null and counts as not translated.
			translated = false;
			translatedValue = null;
		}
		if (myDebug) {
			cat.debug(myUUID + "[:] MECDataTranslator.translate() data:"
				+ "\n  Message Standard = " + messageStandard
				+ "\n  Message Version = " + messageVersion
				+ "\n  Message Type = " + messageType
				+ "\n  Message Direction = " + (inboundOutbound == 'O' ? "outbound" : "inbound")
				+ "\n  Parent Path = " + parentPath
				+ "\n  Value Path = " + valuePath
				+ "\n  Conditional Path = " + conditionalPath
				+ "\n  Conditional Value = " + conditionalValue
				+ "\n  Application Context = " + formatNameValuePairs(context)
				+ "\n  Partner Name = " + partnerName
				+ "\n  " + (inboundOutbound == 'O' ? "Application" : "Partner")
					+ " Value = \"" + value + "\""
				+ "\n  " + (inboundOutbound == 'O' ? "Partner" : "Application")
					+ " Value = \"" + translatedValue + "\""
				+ "\n  Translated = " + translated);
		}
		return translatedValue;
	}	
	
	/**
	 * Returns true if translation was done.
	 * @return
	 */
	public boolean isTranslated() {
		return translated;
	}

	/*
	 * Wrappers for Category methods that handles null mapping
	 */

	private static void writeInfo(Mapping mapping, String uuid, String s) {
		// Writes to standard output only when there is no mapping and the code runs outside MEC;
		// otherwise it logs with the UUID prefix.
		if (mapping == null && !Util.runsInMEC()) {
			System.out.println("MECDataTranslator" + " INFO: " + s);
		} else {
			cat.info(uuid + "[:] " + s);
		}
	}

	private static void writeInfo(Mapping mapping) {
		if (mapping == null) System.out.println();
	}

	private static void writeError(Mapping mapping, String uuid, String s) {
		if (mapping == null && !Util.runsInMEC()) {
			System.err.println("MECDataTranslator" + " ERROR: " + s);
		} else {
			cat.error(uuid + "[:] " + s);
		}
	}

	private static void writeError(Mapping mapping, String uuid, String s, Throwable e) {
		if (mapping == null && !Util.runsInMEC()) {
			System.err.println("DataTranslator" + " ERROR: " + s);
			System.err.println(e.getMessage());
			e.printStackTrace();
		} else {
			cat.error(uuid + "[:] " + s, e);
		}
	}

	/**
	 * This utility method trims trailing white space using white space defined to be <= ' '.
	 *
	 * @param str String, must not be null.
	 * @return Right trimmed String.
	 */
	private static String rightTrim(final String str) {
		int l = str.length();
		char[] result = new char[l];
		str.getChars(0, l, result, 0);
		// Every char up to ' ' is blank, so "AB \t" gives "AB" and an all-blank string gives "".
		// The argument must not be null.
		while (--l >= 0 && result[l] <= ' ') { }
		return new String(result, 0, l+1);
	}
	
	/**
	 * Exception message
	 * 
	 * @param applicationContext
	 * @param reason
	 * @return
	 */
	private String exceptionMessage(List<NameValue> applicationContext, String reason) {
		if (applicationContext != null) {
			return "MECDataTranslator could not fetch translation data for " + formatNameValuePairs(applicationContext) + ".\n"
				+ "Reason: " + reason + ".";
		} else {
			return "MECDataTranslator could not fetch translation data.\n"
				+ "Reason: " + reason + ".";
		}
	}


	/**
	 * Formats name value pairs as name1 "value1", name2 "value2" and name3 "value3".
	 * 
	 * @param nvs List of NameValue.
	 * @return String like name1 "value1", name2 "value2" and name3 "value3".
	 */
	private static String formatNameValuePairs(final List<NameValue> nvs) {
		int i = 0;
		int l = nvs.size();
		StringBuilder sb = new StringBuilder();
		for (NameValue nv : nvs) {
			i++;
			if (i > 1) {
				if (i == l) {
					sb.append(" and "); 
				} else {
					sb.append(", ");
				}
			}
			sb.append(nv.getName()); 
			sb.append(' ');
			sb.append('"'); 
			sb.append(nv.getValue());
			sb.append('"'); 
		}
		return sb.toString();
	}
	
	/**
	 * Creates a dump file with all translation data that is in memory.
	 * 
	 * @param userId
	 * @return
	 * @throws MecException
	 */
	public static File dumpTranslationData(String userId) throws MecException{
		if( userId == null )userId = "";
		String fileName = DUMP_DATA_FILE_NAME + userId + DUMP_DATA_FILE_NAME_EXT;
		Hashtable<Integer, ArrayList<NameValue>> ht = new Hashtable<Integer, ArrayList<NameValue>>();
		for(Iterator<Map.Entry<ArrayList<NameValue>, ApplicationContext>> i = applicationContexts.entrySet().iterator();i.hasNext(); ){
			Map.Entry<ArrayList<NameValue>, ApplicationContext> e = i.next();
			// Maps each application ID back to its context for the dump. When several contexts
			// share an ID, such as 0 after a failed lookup, the last one iterated wins.
			int key = e.getValue().id;
			ht.put( key, e.getKey());
		}
		int nofRecords = 0;
		SortingStructure ss = new SortingStructure();
		for(Iterator<Map.Entry<TranslationData, String>> tdIterator = translationData.entrySet().iterator();tdIterator.hasNext(); ){
			Map.Entry<TranslationData, String> e = tdIterator.next();
			// sort
			TranslationData td = e.getKey();
			ArrayList<NameValue> alNameValue = ht.get( td.applicationID );
			int col = 0;
			String[] s = new String[ 12 ];
			// "?" marks entries whose application ID has no stored context.
			s[ col++ ] = (alNameValue != null) ? formatNameValuePairs(alNameValue) : "?";
			s[ col++ ] = (td.lMessageStandard > 0) ? new String(td.messageStandard) : "";
			s[ col++ ] = (td.lMessageVersion > 0) ? new String(td.messageVersion) : "";
			s[ col++ ] = (td.lMessageType > 0) ? new String(td.messageType) : "";
			s[ col++ ] = String.valueOf(td.inboundOutbound);
			s[ col++ ] = (td.lParentPath > 0) ? new String(td.parentPath) : "";
			s[ col++ ] = (td.lValuePath > 0) ? new String(td.valuePath) : "";
			s[ col++ ] = (td.lConditionalPath > 0) ? new String(td.conditionalPath) : "";
			s[ col++ ] = (td.lConditionalValue > 0) ? new String(td.conditionalValue) : "";
			s[ col++ ] = (td.lPartnerName > 0) ? new String(td.partnerName) : "";
            String from = (td.lValue > 0) ? new String(td.value) : "";
			String to = e.getValue();
			// The columns are always application value, then partner value. An inbound key holds
			// the partner value, so from and to swap.
			switch(td.inboundOutbound) {
				case 'I':
					s[ col++ ] = to;
					s[ col++ ] = from;
					break;
				case 'O':
					s[ col++ ] = from;
					s[ col++ ] = to;
					break;
				default:
					s[ col++ ] = from;
					s[ col++ ] = to;
					break;
			}
			ss.add(s);
			++nofRecords;
		}
		
		// create log and write data
		File file = null;
		BufferedWriter out = null;
		try {
			file = FolderHandler.getUINodeFolderHandler().getFile(fileName);
			out = new BufferedWriter(new FileWriter(file));
			cat.debug(DEFAULT_UUID + "[:] Dumping TranslationData to log...");
			out.write("Application Context;Message Standard;Message Version;Message Type;I/O;"
					+ "Parent Path;Value Path;Conditional Path;Conditional Value;Partner;"
					+ "Application Value;Partner Value");
			out.newLine();		
			String[] s;
			int rowCount = 0;
			while ((ss.next())) {
				s = ss.getRow();
				for (int k = 0; s!=null && k < s.length; k++) {
					// Every field, the last one included, is followed by ';'.
					out.write(s[k] + ";");
				}
				out.newLine();
				++rowCount;
			}
			out.close();
			cat.info(DEFAULT_UUID + "[:] All translation data currently in memory has been written to MECDataTranslator_TranslationData.csv.");
		} catch (Exception e) {
			writeError(null, DEFAULT_UUID, "Failed to create dump file DataTranslator_TranslationData.csv", e);
			throw new MecException(e);
		} finally {
			if(out != null)try{out.close();}catch(Exception e){}
		}
		return file;
	}
	
    /**
     * Lookup key for one translation. Each text field is kept as a char array with its length; a
     * field that is empty after trimming has length 0 and no array.
     */
    private static class TranslationData implements Serializable {
    	private static final long serialVersionUID = -1118538186889459363L;
    	
        int applicationID;
        char[] messageStandard;
        char[] messageVersion;
        char[] messageType;
        char inboundOutbound;
        char[] parentPath;
        char[] valuePath;
        char[] conditionalPath;
        char[] conditionalValue;
        char[] partnerName;
        char[] value;
        int lMessageStandard;
        int lMessageVersion;
        int lMessageType;
        int lParentPath;
        int lValuePath;
        int lConditionalPath;
        int lConditionalValue;
        int lPartnerName;
        int lValue;

        private TranslationData(
                int applicationID,
                String messageStandard,
                String messageVersion,
                String messageType,
                char inboundOutbound,
                String parentPath,
                String valuePath,
                String conditionalPath,
                String conditionalValue,
                String partnerName,
                String value) {

            this.applicationID = applicationID;

            // Every String argument must be non-null, since each is trimmed; fetchData replaces a
            // null partner name with "" before building keys.
            messageStandard = messageStandard.trim();
            lMessageStandard = messageStandard.length();
            if (lMessageStandard > 0) {
                this.messageStandard = new char[lMessageStandard];
                messageStandard.getChars(0, lMessageStandard, this.messageStandard, 0);
            }
            messageVersion = messageVersion.trim();
            lMessageVersion = messageVersion.length();
            if (lMessageVersion > 0) {
                this.messageVersion = new char[lMessageVersion];
                messageVersion.getChars(0, lMessageVersion, this.messageVersion, 0);
            }
            messageType = messageType.trim();
            lMessageType = messageType.length();
            if (lMessageType > 0) {
                this.messageType = new char[lMessageType];
                messageType.getChars(0, lMessageType, this.messageType, 0);
            }
            this.inboundOutbound = inboundOutbound;
            parentPath = parentPath.trim();
            lParentPath = parentPath.length();
            if (lParentPath > 0) {
                this.parentPath = new char[lParentPath];
                parentPath.getChars(0, lParentPath, this.parentPath, 0);
            }
            valuePath = valuePath.trim();
            lValuePath = valuePath.length();
            if (lValuePath > 0) {
                this.valuePath = new char[lValuePath];
                valuePath.getChars(0, lValuePath, this.valuePath, 0);
            }
            conditionalPath = conditionalPath.trim();
            lConditionalPath = conditionalPath.length();
            if (lConditionalPath > 0) {
                this.conditionalPath = new char[lConditionalPath];
                conditionalPath.getChars(0, lConditionalPath, this.conditionalPath, 0);
            }
            // The conditional value and the value are only right-trimmed, so leading blanks stay
            // part of the key: "  A  " is keyed as "  A". Paths, names and message fields are
            // trimmed on both sides.
            conditionalValue = rightTrim(conditionalValue);
            lConditionalValue = conditionalValue.length();
            if (lConditionalValue > 0) {
                this.conditionalValue = new char[lConditionalValue];
                conditionalValue.getChars(0, lConditionalValue, this.conditionalValue, 0);
            }
            partnerName = partnerName.trim();
            lPartnerName = partnerName.length();
            if (lPartnerName > 0) {
                this.partnerName = new char[lPartnerName];
                partnerName.getChars(0, lPartnerName, this.partnerName, 0);
            }
            value = rightTrim(value);
            lValue = value.length();
            if (lValue > 0) {
                this.value = new char[lValue];
                value.getChars(0, lValue, this.value, 0);
            }
        }
        
        // makes the key match entries without partner
        private void setGeneric() {
        	// Generic records are stored with partner name "" in fetchData, so this lets the same
        	// key find them.
        	lPartnerName = 0;
        }
        
        private void setApplicationID(int applicationID) {
        	this.applicationID = applicationID;
        }

        @Override
        public int hashCode(){
            // Only the first len chars of each field are hashed, and equals compares lengths
            // before chars. After setGeneric sets lPartnerName to 0, the key therefore hashes and
            // compares like one built with an empty partner name, although the partnerName array
            // is still set.
            int h = applicationID + inboundOutbound;
            char[] chars;
            int len;
           for(int field = 1; field <= 10; field++){
                int off = 0;
                switch(field) {
                case 1:
                    chars = value;
                    len = lValue;
                    break;
                case 2:
                    chars = valuePath;
                    len = lValuePath;
                    break;
                case 3:
                    chars = parentPath;
                    len = lParentPath;
                    break;
                case 4:
                    chars = conditionalValue;
                    len = lConditionalValue;
                    break;
                case 5:
                    chars = conditionalPath;
                    len = lConditionalPath;
                break;
                case 6:
                    chars = messageType;
                    len = lMessageType;
                    break;
                case 7:
                    chars = messageStandard;
                    len = lMessageStandard;
                    break;
                case 8:
                    chars = messageVersion;
                    len = lMessageVersion;
                    break;
                default:
                    chars = partnerName;
                    len = lPartnerName;
                    break;
                }
                
                for(int i = len; i > 0; i--){
                    h = h * 31 + chars[off++];
                }
            }
            return h;
        }

        @Override
        public boolean equals(Object o){
            if(!(o instanceof TranslationData )){
                return false;
            }
            TranslationData td = (TranslationData )o;
            if(applicationID != td.applicationID )return false;
            // Lengths are compared before any chars, so a zero-length field, whose array is null,
            // is never indexed.
            if(lValue != td.lValue )return false;
            if(lValuePath != td.lValuePath )return false;
            if(lParentPath != td.lParentPath )return false;
            if(lConditionalValue != td.lConditionalValue )return false;
            if(lConditionalPath != td.lConditionalPath )return false;
            if(lMessageType != td.lMessageType )return false;
            if(lMessageStandard != td.lMessageStandard )return false;
            if(lMessageVersion != td.lMessageVersion )return false;
            if(lPartnerName != td.lPartnerName )return false;
            for(int i = lValue-1; i >= 0; i--){
                if(value[i] != td.value[i] )return false;
            }
            for(int i = lValuePath-1; i >= 0; i--){
                if(valuePath[i] != td.valuePath[i] )return false;
            }
            for(int i = lParentPath-1; i >= 0; i--){
                if(parentPath[i] != td.parentPath[i] )return false;
            }
            for(int i = lConditionalValue-1; i >= 0; i--){
                if(conditionalValue[i] != td.conditionalValue[i] )return false;
            }
            for(int i = lConditionalPath-1; i >= 0; i--){
                if(conditionalPath[i] != td.conditionalPath[i] )return false;
            }
            for(int i = lMessageType-1; i >= 0; i--){
                if(messageType[i] != td.messageType[i] )return false;
            }
            if(inboundOutbound != td.inboundOutbound )return false;
            for(int i = lMessageStandard-1; i >= 0; i--){
                if(messageStandard[i] != td.messageStandard[i] )return false;
            }
            for(int i = lMessageVersion-1; i >= 0; i--){
                if(messageVersion[i] != td.messageVersion[i] )return false;
            }
            for(int i = lPartnerName-1; i >= 0; i--){
                if(partnerName[i] != td.partnerName[i] )return false;
            }
            return true;
        }

        @Override
        public String toString( ){
            StringBuilder sb = new StringBuilder();
            sb.append( "ApplicationID=" + applicationID + " " );
            if( lMessageStandard > 0 ){
                sb.append( "MessageStandard=" );
                sb.append( messageStandard );
                sb.append( "(" + lMessageStandard + ") " );
            }else{
                sb.append( "MessageStandard=null(0) " );
            }
            if( lMessageVersion > 0 ){
                sb.append( "MessageVersion=" );
                sb.append( messageVersion );
                sb.append( "(" + lMessageVersion + ") " );
            }else{
                sb.append( "MessageVersion=null(0) " );
            }
            if( lMessageType > 0 ){
                sb.append( "MessageType=" );
                sb.append( messageType );
                sb.append( "(" + lMessageType + ") " );
            }else{
                sb.append( "MessageType=null(0) " );
            }
            sb.append( "InboundOutbound=" );
            sb.append( inboundOutbound );
            sb.append( " " );
            if( lParentPath > 0 ){
                sb.append( "ParentPath=" );
                sb.append( parentPath );
                sb.append( "(" + lParentPath + ") " );
            }else{
                sb.append( "ParentPath=null(0) " );
            }
            if( lValuePath > 0 ){
                sb.append( "ValuePath=" );
                sb.append( valuePath );
                sb.append( "(" + lValuePath + ") " );
            }else{
                sb.append( "ValuePath=null(0) " );
            }
            if( lConditionalPath > 0 ){
                sb.append( "ConditionalPath=" );
                sb.append( conditionalPath );
                sb.append( "(" + lConditionalPath + ") " );
            }else{
                sb.append( "ConditionalPath=null(0) " );
            }
            if( lConditionalValue > 0 ){
                sb.append( "ConditionalValue=" );
                sb.append( conditionalValue );
                sb.append( "(" + lConditionalValue + ") " );
            }else{
                sb.append( "ConditionalValue=null(0) " );
            }
            if( lPartnerName > 0 ){
                sb.append( "PartnerName=" );
                sb.append( partnerName );
                sb.append( "(" + lPartnerName + ") " );
            }else{
                sb.append( "PartnerName=null(0) " );
            }
            if( lValue > 0 ){
                sb.append( "Value=" );
                sb.append( value );
                sb.append( "(" + lValue + ") " );
            }else{
                sb.append( "Value=null(0)" );
            }
            return sb.toString( );
        }
    }
    
    /**
     * Compared by name and value so that context lists built from equal strings find the same map
     * entry; the list comparison is ordered.
     */
    private static class NameValue implements Serializable {
    	private static final long serialVersionUID = -2058793500790253076L;

        private String name;
        
        private String value;

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            result = prime * result + ((value == null) ? 0 : value.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof NameValue) )
                return false;
            NameValue other = (NameValue) obj;
            if (value == null) {
                if (other.value != null)
                    return false;
            } else if (!value.equals(other.value))
                return false;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "NameValue [name=" + name + ", value=" + value + "]";
        }
    }
    
    /**
     * loadTime is in milliseconds from the epoch. Once the current time reaches it the context is
     * reloaded; Long.MAX_VALUE means never.
     */
    private static class ApplicationContext implements Serializable{
		private static final long serialVersionUID = 317931939785156599L;
		int id;
		int rootID;
        long loadTime = 0;
        
        private ApplicationContext(int id, int rootID, long loadTime){
        	this.id = id;
        	this.rootID = rootID;
        	this.loadTime = loadTime;
        }
        
        private int getID(){
        	return this.id;
        }
        
        private int getRootID(){
        	return this.rootID;
        }
        
        private long getLoadTime(){
        	return this.loadTime;
        }
        
        private void setLoadTime(long loadTime){
        	this.loadTime = loadTime;
        }
    }
    
    // Describes the reload settings and the reload time of each application context
    public static String checkProperties(){
    	StringBuffer sb = new StringBuffer("");
    	int intNofSchedule = nofSchedule.get();
    	if( intNofSchedule > 0 ){
    		sb.append("Reloading schedule:\r\n");
        	for( int j=0; j<intNofSchedule; j++ ){
        		 // Minutes are printed without padding, so 605 is shown as "6:5".
        		 sb.append("\t" + schedule.get()[j]/100+":"+schedule.get()[j]%100);
        	}
        	sb.append("\r\n");
    	}
    	if( expiresUsed.get()==true ){
    		sb.append("Translation data expires after "+expires.get()/1000+" seconds\r\n");
    		sb.append("\r\n");	
    	}
    	sb.append("Current time is "+new Date()+"\r\n");
    	for( Iterator<Map.Entry<ArrayList<NameValue>, ApplicationContext>> i = applicationContexts.entrySet().iterator(); i.hasNext(); ){
    		Map.Entry<ArrayList<NameValue>, ApplicationContext> e = i.next();
    		sb.append("Application Context "+ formatNameValuePairs(e.getKey()));
    		if( e.getValue().getLoadTime() == Long.MAX_VALUE ){
    			sb.append(" will not be reloaded\r\n");
    		}else{
    			sb.append(" will be reloaded after "+new Date( e.getValue().getLoadTime() ) + "\r\n");
    		}
    	}
    	return sb.toString();
    }
}
