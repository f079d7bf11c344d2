package com.galtarel.ec.shared;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Initialize and store manifest constant references for use in mapping
 * applications
 **/
public class ManifestConstants {

	/**
	 * controlPropertiesPrefix are used in manifest to
	 * tag control information for map execution
	 * Tags with this prefix are removed from manifest before mapping
	 */
	public static final String CONTROL_PROPERTIES_PREFIX = "agr:".intern();   

	/**
	 * dafManifestItemPrefix is used to catch parameters from DAF
	 * these parameters are stored with original names in 
	 * map specific namespace
	 */
	public static final String DAF_MANIFEST_ITEM_PREFIX = "daf:".intern();   
	
	/**
	 * String literals are already interned by the JVM, so intern() returns the same object; its
	 * effect is that these fields are not compile-time constants and are read from this class at
	 * run time.
	 */
	public static final String MVX_MBM_IDENTIFIER = "mvx:mbmIdentifier".intern(); // id for MBM
	public static final String THIS_NAME    = "ManifestConstants".intern();
	/**
	 * Keys are case-sensitive: CMN_UUID uses an upper-case "CMN:" prefix, distinct from the "cmn:"
	 * keys below.
	 */
	public static final String UUID         = "UUID".intern();                       // mime object unique identifier
	public static final String CMN_UUID     = "CMN:UUID".intern();             // mime object unique identifier
	public static final String CMN_QUEUED_AT = "cmn:queuedAt".intern();
	public static final String CMN_LAST_PROCESSED_AT = "cmn:lastProcessedAt".intern();
	public static final String CMN_FINISHED_AT = "cmn:finishedAt".intern();

	public static final String CMN_AGREEMENT = "cmn:agreement".intern();
	public static final String CMN_IS_UPDATED = "cmn:isUpdated".intern();
	public static final String CMN_IS_RECOVERED = "cmn:isRecovered".intern();

	public static final String CMN_FROM  = "cmn:from".intern();             // EDI address/name of sender
	public static final String CMN_TO    = "cmn:to".intern();               // EDI address/name of recipient
	public static final String CMN_AGREEMENT_ID    = "cmn:agreementId".intern();               // Agreement ID

	public static final String CMN_PARTNER    = "cmn:partner".intern();

	public static final String COM_SOAP_UUID   = "com:soapUUID".intern();         // uuid sent in soap (if any)
	public static final String COM_PAYLOADS_UUID   = "com:payloadsUUID".intern();         // UUID (for reference from map) for (multi)payload
	public static final String COM_RECIEVED_AT = "com:recievedAt".intern();       // time of reception of message
	public static final String COM_FILENAME  = "com:fileName".intern();           // name of file sent

	public static final String COM_MQ_CORRILATION_ID  = "com:mqCorrID".intern();  // CM3/IBM MQ corrilation id
	public static final String COM_MQ_MSG_ID  = "com:mqMsgID".intern();           // CM3/IBM MQ message id	
	public static final String COM_NAME = "com:name".intern();                    // name of sending trading partner
	public static final String COM_PROTOCOL = "com:protocol".intern();
	
	/**
	 * Unlike the interned fields above, these plain literals are compile-time constants, so the
	 * compiler copies their values into every class that uses them; changing one requires
	 * recompiling those classes.
	 */
	public static final String COM_ION_PRIMARY_KEY = "com:ionPrimaryKey";
	public static final String COM_ION_CREATED_DATE_TIME = "com:ionCreatedDateTime";
	public static final String COM_ION_ENCODING = "com:ionEncoding";
	public static final String MAP_ION_TENANT_ID = "map:ionTenantId";
	public static final String MAP_ION_REFERENCE_ID = "map:ionReferenceId";
	public static final String MAP_PARTNER = "map:partner";
	public static final String COM_ION_MESSAGE_ID = "com:ionMessageId";
	public static final String MAP_ION_MESSAGE_ID = "map:ionMessageId";
	public static final String COM_ION_VARIATION_ID = "com:ionVariationId";
	public static final String MAP_ION_VARIATION_ID = "map:ionVariationId";
	public static final String COM_ION_MESSAGE_PRIORITY = "com:ionMessagePriority";
	public static final String MAP_ION_MESSAGE_PRIORITY = "map:ionMessagePriority";
	/**
	 * Every AGR_ key starts with CONTROL_PROPERTIES_PREFIX, "agr:".
	 */
	public static final String AGR_ION_MESSAGE_PRIORITY = "agr:ionMessagePriority";
	public static final String COM_ION_FROM_LOGICAL_ID = "com:ionFromLogicalId";
	public static final String MAP_ION_FROM_LOGICAL_ID = "map:ionFromLogicalId";
	public static final String AGR_ION_FROM_LOGICAL_ID = "agr:ionFromLogicalId";
	public static final String MAP_ION_TO_LOGICAL_ID= "map:ionToLogicalId";
	public static final String AGR_ION_TO_LOGICAL_ID = "agr:ionToLogicalId";
	public static final String AGR_ERRORMAIL_MILOG_ENABLED = "agr:Mapping.SuccessfulMILog.enabled";
	public static final String MAP_ERRORMAIL_MILOG_ENABLED = "map:Mapping.SuccessfulMILog.enabled";
	
	public static final String MAP_ION_BOD_TYPE = "map:ionBODType";
	public static final String AGR_ION_BOD_TYPE = "agr:ionBODType";
	public static final String MAP_ION_BOD_ID = "map:ionBODId";
	public static final String AGR_ION_BOD_ID = "agr:ionBODId";
	public static final String MAP_ION_ACCOUNTING_ENTITY = "map:ionAccountingEntity";
	public static final String AGR_ION_ACCOUNTING_ENTITY = "agr:ionAccountingEntity";
	public static final String MAP_ION_LOCATION = "map:ionLocation";
	public static final String AGR_ION_LOCATION = "agr:ionLocation";
	public static final String MAP_ION_DOCUMENT_ID = "map:ionDocumentId";
	public static final String AGR_ION_DOCUMENT_ID = "agr:ionDocumentId";
	public static final String MAP_ION_REVISION = "map:ionRevisionId";
	public static final String AGR_ION_REVISION = "agr:ionRevisionId";
	public static final String MAP_ION_BATCH_ID = "map:ionBatchId";
	public static final String AGR_ION_BATCH_ID = "agr:ionBatchId";
	public static final String MAP_ION_BATCH_SEQUENCE = "map:ionBatchSequence";
	public static final String AGR_ION_BATCH_SEQUENCE = "agr:ionBatchSequence";
	public static final String MAP_ION_BATCH_SIZE = "map:ionBatchSize";
	public static final String AGR_ION_BATCH_SIZE = "agr:ionBatchSize";
	public static final String AGR_M3_COMPANY = "agr:M3Company";
	public static final String AGR_M3_DIVISION = "agr:M3Division";
	
	public static final String MAP_M3BE_VERSION = "map:m3beVersion";
	public static final String MAP_M3BE_TENANT_ID = "map:m3beTenantID";
	public static final String MAP_M3BE_ACCOUNTING_ENTITY_ID = "map:m3beAccountingEntityID";
	public static final String MAP_M3BE_LOCATION_ID  = "map:m3beLocationID";
	
	public static final String AGR_ION_COMPONENT_ID = "agr:ionComponentId";
	public static final String AGR_ION_COMPONENT_VERSION = "agr:ionComponentVersion";
	public static final String MAP_ION_ACCOUNTING_ENTITY_ID = "map:ionAccountingEntityId";
	public static final String MAP_ION_LOCATION_ID = "map:ionLocationId";
    
	public static final String AGR_ION_TEST = "agr:ionTest";
	
	public static final String SND_PROTOCOL_NAME = "snd:protocolName".intern();
	public static final String SND_CHANNEL_NAME = "snd:channelName".intern();
	
	/**
	 * Prefix forms with a trailing underscore; appending a field name gives the full key, e.g.
	 * MAP_ION_CUSTOM + "Field1" equals MAP_ION_CUSTOM_FIELD1, "map:ionCustom_Field1".
	 */
	public static final String AGR_ION_CUSTOM = "agr:ionCustom_";
	public static final String MAP_ION_CUSTOM = "map:ionCustom_";
	public static final String MAP_ION_CUSTOM_FIELD1 = "map:ionCustom_Field1";
	public static final String MAP_ION_CUSTOM_FIELD2 = "map:ionCustom_Field2";
	public static final String MAP_ION_CUSTOM_FIELD3 = "map:ionCustom_Field3";
	
	public static final String ENV_TO = "env:to".intern();			// address/name to receiving IONMS
	/**
	 * environment data from MVX
	 **/
	public static final String ENV_MVXADDR = "env:mvxAddr".intern();
	public static final String ENV_FROM = "env:from".intern();   // EDI address/name of sender
	public static final String ENV_URI = "env:URI".intern();     // URI to BOD sender
	public static final String ENV_IDENTITY = "env:identity".intern();    // ID from sender (login for MvxUser)

	/**
	 * Test ID (To be used with the EDI.env=DEV) 
	 */
	public static final String CMN_TEST = "cmn:test".intern();    
	/**
	 * mapping data from MVX config
	 **/
	public static final String MVX_HOST = "mvx:host".intern();       // host to access
	public static final String COM_MVXHOST = "com:mvxHost".intern(); // Mvx host to access for real adapter
	public static final String COM_MVXUSER = "com:mvxUser".intern(); // Mvx user to be used for real adapter
	public static final String COM_MVXPORT = "com:mvxPort".intern(); // Mvx port to be used for real adapter
	public final static String	MVX_SENDER_ID	= "mvx:sender_id".intern();			// (EDI.sender.ID)
	public final static String	MVX_RECIPIENT_ID	= "mvx:recipient_id".intern();			// (EDI.recipient.ID)
	public final static String MVX_SUBMITTER_ID = "mvx:submitter_id".intern();		// (EDI User ID)
	public final static String MVX_IDENTITY         = "mvx:identity".intern();			// (Login)
	public final static String MVX_JOB_NUMBER       = "mvx:jobNr".intern();			// (Job number to be used when SPLExecute is used)
	public final static String MVX_ENVIRONMENT         = "mvx:env".intern();			// (Environment -DEV DEVD TST TSTD PRD for Gear)
	
	/**
	 * To be used in multiprogram solution
	 **/
	public final static String MVX_PROGRAM         = "mvx:pgm".intern();
	
	
	/**
	 * mvx sender info 
	 **/															
	// For inbound message
	public static final String MVX_SEND_REF_ID_1 = "mvx:sndRefID1".intern();
	public static final String MVX_SEND_REF_DATA_1 = "mvx:sndRefData1".intern();
			
	public static final String MVX_SEND_REF_ID_2 = "mvx:sndRefID2".intern();
	public static final String MVX_SEND_REF_DATA_2 = "mvx:sndRefData2".intern();
			
	public static final String MVX_SEND_REF_ID_3 = "mvx:sndRefID3".intern();
	public static final String MVX_SEND_REF_DATA_3 = "mvx:sndRefData3".intern();
		
	// For outbound message
	public static final String MVX_RCP_REF_ID_1 = "mvx:rcpRefID1".intern();
	public static final String MVX_RCP_REF_DATA_1 = "mvx:rcpRefData1".intern();
			
	public static final String MVX_RCP_REF_ID_2 = "mvx:rcpRefID2".intern();
	public static final String MVX_RCP_REF_DATA_2 = "mvx:rcpRefData2".intern();
		
	public static final String MVX_RCP_REF_ID_3 = "mvx:rcpRefID3".intern();
	public static final String MVX_RCP_REF_DATA_3 = "mvx:rcpRefData3".intern();
			
			
	/**
	 *  ECOM constants (e.g. manifest cookie/variable names)
	 **/
	public static final String ECOM_DETECTION_CLASS = "ECOM.DetectionClass".intern();
	/**
	 * Lazily built lookup from field name to value. volatile is what makes the double-checked test
	 * in getConstant hold: a thread that reads a non-null ht also sees every entry put into it
	 * before the assignment.
	 */
	private static volatile HashMap<String, Object> ht = null;

	/**
	 * CEMS constants (e.g. manifest cookie/variable names)
	 **/
	public static final String CEMS_APRF = "cems:AppRef".intern();
	public static final String CEMS_SNRF = "cems:SenderRef".intern();
	public static final String CEMS_SRVRF = "cems:ServiceRef".intern();
	public static final String CEMS_USER = "cems:User".intern();
	public static final String CEMS_DETECT_RECORD = "cems:RecordType".intern();
	public static final String SPLIT_RECORD_SEPARATOR = "cems:RecordSep".intern();
	public static final String MANIFESTFILTER_FILENAME = "ManifestFilter.xml";

	public static final String SPLIT_FROM = "proc:SplitFromID".intern();

	/**
	 * Ordering 
	 **/
	
	public static final String ORDERING_PRIMARY_KEY="ord:PrimaryKey".intern();
	public static final String ORDERING_VARIATION_ID="ord:VariationId".intern();
	public static final String ORDERING_PREV_VARIATION_ID="ord:PrevVariationId".intern();
	public static final String ORDERING_ION_NOUN="ord:IonNoun".intern();
	public static final String ORDERING_ION_VERB="ord:IonVerb".intern();
	
	/**
	 * No namespace prefix, unlike the other manifest keys.
	 */
	public static final String MESSAGE_SUPPRESSED="isMessageSuppressed";
	/**
	* Mbm Logging with FileTransformer
	**/
	
	public static final String FILETRF_CREATION_DATETIME = "fileTrf:CreationDateTime";
	public static final String FILETRF_FILE_NAME = "fileTrf:FileName";
	public static final String FILETRF_FILE_EXTENSION = "fileTrf:FileExtension";
	public static final String FILETRF_FILE_PATH = "fileTrf:FilePath";
	public static final String FILETRF_ION_ACCOUNTING_ENTITY = "fileTrf:ionAccountingEntity";
	public static final String AGR_FILE_PATH_AE_LEVEL = "agr:FilePathAELevel";	
	
    public static final String COM_FOLDER = "com:Folder".intern();
    public static final String COM_URI = "com:ConnectionUri".intern();
    
    public static final String MAP_NAME = "map:name".intern();
    public static final String CMN_TENANTID = "cmn:tenantId".intern();
	
	public static final String MAP_ION_DOCUMENT_NAME = "map:ionDocumentName";
	
	public static final String AGR_ION_DOCUMENT_NAME = "agr:ionDocumentName";
		
	/**
	 * Create Manifest constants
	 * Uses reflection to load all public constants into a HashMap,
	 * which is published only once it is complete.
	 **/
	private ManifestConstants() throws Exception {
		// Filled in a local map and assigned to ht only when complete, so no reader ever sees a
		// partly built lookup.
		HashMap<String, Object> map = new HashMap<String, Object>();
		// getFields returns only public fields, static ones included, so the private ht is skipped
		// and every public constant, including values that are not prefixed keys such as THIS_NAME
		// and MANIFESTFILTER_FILENAME, becomes an entry.
		Field[] fields = this.getClass().getFields();
		for(int i = 0; i < fields.length; i++) {
			Object o = null;
			// For a static field the instance argument is ignored. Null-valued fields are left
			// out, so getConstant returns null for them just as for an unknown name.
			if((o = fields[i].get(this)) != null)
				map.put(fields[i].getName(), o);
		}
		ht = map;
	}

	/**
	 * Looks up a constant by its Java field name, not by its key text: getConstant("CMN_FROM")
	 * returns "cmn:from", while getConstant("cmn:from") returns null. The first call builds the
	 * lookup.
	 */
	public static String getConstant(String constantName) {
		if(ht == null) {
			// The second check inside the lock stops two threads that both saw null from building
			// the map twice; later calls take the unsynchronized path.
			synchronized (ManifestConstants.class) {
				if (ht == null){
					try {
						// The instance is created only for the constructor's side effect of
						// publishing ht and is then discarded; the private constructor keeps other
						// classes from doing the same.
						new ManifestConstants();
					}
					catch(Exception e) {
					}
				}
			}
		}
		// The cast requires every public field to hold a String; a public field of another type
		// makes a lookup of that name throw ClassCastException.
		return (String)ht.get(constantName);
	}
}
