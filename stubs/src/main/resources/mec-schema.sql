-- Stand-in for the MEC server's own database tables (host program, not available here), for H2 in
-- MODE=MSSQLServer;NON_KEYWORDS=VALUE. Only the tables and columns the ecutil code uses. Runs at every
-- connection (INIT=RUNSCRIPT FROM 'classpath:mec-schema.sql'), so every statement is idempotent.

-- Map versions: MBMTRNUpdate, MapLinkCleaner, DataTranslatorMapFix, ScanMapCode, ChangeMapVersion
CREATE TABLE IF NOT EXISTS MAP_VERSION (Version_ID INT PRIMARY KEY, Name VARCHAR(255), Namespace VARCHAR(255), Version VARCHAR(50));

-- Functions of a map: MapParser, MapLinkCleaner, MBMTRNUpdate, DataTranslatorMapFix, ScanMapCode
CREATE TABLE IF NOT EXISTS MAP_FUNC (Version_ID INT, ID_F VARCHAR(50), TYPE VARCHAR(50), NAME VARCHAR(255), DESCRIPTION VARCHAR(1000), PATH VARCHAR(1000), PRIMARY KEY (Version_ID, ID_F));

-- Run order of functions ('F') and loops ('LB'/'LE', same ID_S): MapParser, MapLinkCleaner, MBMTRNUpdate, DataTranslatorMapFix, ScanMapCode
CREATE TABLE IF NOT EXISTS MAP_SEQ (Version_ID INT, ID_S VARCHAR(50), SEQ INT, TYPE VARCHAR(2), PRIMARY KEY (Version_ID, SEQ));

-- Code of a function: MapParser, MBMTRNUpdate, MapLinkCleaner, DataTranslatorMapFix, ScanMapCode
CREATE TABLE IF NOT EXISTS MAP_IMP (Version_ID INT, ID_F VARCHAR(50), LANG VARCHAR(20), CODE VARCHAR(MAX), PRIMARY KEY (Version_ID, ID_F));

-- Input ('I') and output ('O') parameters of a function: MapParser, MapLinkCleaner
CREATE TABLE IF NOT EXISTS MAP_PARAM (Version_ID INT, ID_F VARCHAR(50), ID_P VARCHAR(50), TYPE VARCHAR(1), DESCRIPTION VARCHAR(1000), POSITION INT, NAME VARCHAR(255), DATATYPE VARCHAR(50), PRIMARY KEY (Version_ID, ID_P));

-- Links between documents, parameters, variables, constants and loops: MapParser, MapLinkCleaner
CREATE TABLE IF NOT EXISTS MAP_LINK (Version_ID INT, ID_IN VARCHAR(50), ID_OUT VARCHAR(50), SEQ_IN INT, TYPE VARCHAR(2), SEQ_OUT INT, PRIMARY KEY (Version_ID, ID_IN, ID_OUT));

-- Input ('I') and output ('O') document elements: MapParser, MapLinkCleaner
CREATE TABLE IF NOT EXISTS MAP_MDOC (Version_ID INT, ID_M VARCHAR(50), PATH VARCHAR(1000), TYPE VARCHAR(1), PRIMARY KEY (Version_ID, ID_M));

-- Loops: MapParser, MapLinkCleaner
CREATE TABLE IF NOT EXISTS MAP_LOOPS (Version_ID INT, ID_L VARCHAR(50), CONDITION VARCHAR(1000), DESCRIPTION VARCHAR(1000), NAME VARCHAR(255), PRIMARY KEY (Version_ID, ID_L));

-- Global variables (ID_V = 'VID' + number): MapParser, MBMTRNUpdate, MapLinkCleaner, DataTranslatorMapFix
CREATE TABLE IF NOT EXISTS MAP_VARIABLES (Version_ID INT, ID_V VARCHAR(50), NAME VARCHAR(255), INITIALVALUE VARCHAR(1000), TYPE VARCHAR(255), DESCRIPTION VARCHAR(1000), PRIMARY KEY (Version_ID, ID_V));

-- Global constants (ID_C = 'CID' + number): MapParser, MBMTRNUpdate, MapLinkCleaner, DataTranslatorMapFix
CREATE TABLE IF NOT EXISTS MAP_CONSTANTS (Version_ID INT, ID_C VARCHAR(50), NAME VARCHAR(255), VALUE VARCHAR(1000), TYPE VARCHAR(255), DESCRIPTION VARCHAR(1000), PRIMARY KEY (Version_ID, ID_C));

-- Input and output XML schemas of a map: MapLinkCleaner
CREATE TABLE IF NOT EXISTS MAP_SCHEMAS (Version_ID INT PRIMARY KEY, Input VARCHAR(MAX), Output VARCHAR(MAX));

-- MEC log entries, LogTime in milliseconds: MECStopwatch
CREATE TABLE IF NOT EXISTS MecLog (LogTime BIGINT);

-- Partner register (MEC 2) group types ('Mapping', 'APIRef'): MBMTRNUpdate, DataTranslator
CREATE TABLE IF NOT EXISTS PR_Basic_Group_Type (ID INT PRIMARY KEY, Type VARCHAR(50));

-- Partner register (MEC 2) groups: MBMTRNUpdate, DataTranslator
CREATE TABLE IF NOT EXISTS PR_Basic_Group (ID INT PRIMARY KEY, TypeID INT);

-- Partner register (MEC 2) properties of a group ('Mapping ID', 'API ref name', 'Host', 'Port', 'User', 'Password', 'Use proxy'): MBMTRNUpdate, DataTranslator
CREATE TABLE IF NOT EXISTS PR_Basic_Property (GroupID INT, PropKey VARCHAR(50), PropValue VARCHAR(255), PRIMARY KEY (GroupID, PropKey));

-- Partner register (MEC 1) mappings: MBMTRNUpdate
CREATE TABLE IF NOT EXISTS PR_Base_Mappings (Mapp_ID INT, Name VARCHAR(255), Package VARCHAR(255), Version VARCHAR(50), Owner VARCHAR(50));

-- Partner register (MEC 1) API references: MBMTRNUpdate
CREATE TABLE IF NOT EXISTS PR_Base_RPC (RPC_Ref VARCHAR(50) PRIMARY KEY, Host VARCHAR(255), EnvPort INT, MvxUsr_ID INT);

-- Partner register (MEC 1) M3 users: MBMTRNUpdate
CREATE TABLE IF NOT EXISTS PR_Base_Mvx_Logon (MvxUser_ID INT PRIMARY KEY, MvxUser VARCHAR(50), Password VARCHAR(255));

-- Application contexts (ParentID NULL for the root): MECDataTranslator
CREATE TABLE IF NOT EXISTS PA_Application (ID INT PRIMARY KEY, ParentID INT, Name VARCHAR(255), Value VARCHAR(255));

-- Partners: MECDataTranslator
CREATE TABLE IF NOT EXISTS PA_Partner (ID INT PRIMARY KEY, Name VARCHAR(255));

-- Data translation definitions: MECDataTranslator
CREATE TABLE IF NOT EXISTS DT_Translation (ID INT PRIMARY KEY, MessageStandard VARCHAR(50), MessageVersion VARCHAR(50), MessageType VARCHAR(50), ParentPath VARCHAR(1000), ValuePath VARCHAR(1000), ConditionalPath VARCHAR(1000), ConditionalValue VARCHAR(255));

-- Data translation values per application and partner (PartnerID may be NULL): MECDataTranslator
CREATE TABLE IF NOT EXISTS DT_TranslationValue (TranslationID INT, ApplicationID INT, PartnerID INT, ApplicationValue VARCHAR(255), PartnerValue VARCHAR(255));

-- DBMap string entries (e.g. ION ApplicationArea XML): stand-in DBMap, used by IONApplicationArea
CREATE TABLE IF NOT EXISTS DBMap (MapKey VARCHAR(255) PRIMARY KEY, MapValue VARCHAR(MAX));
