-- MEC database rows for MBMTRNUpdate (IDs 9001-9004): the published maps MBMTRN_I9_ORDERS (9001) and
-- MBMTRN_I9_DESADV (9002) with DataTranslator calls in their functions, an older unpublished version of
-- MBMTRN_I9_ORDERS (9003), and two API references of the M3 stand-in, I9LOCAL and QAI9LOCAL (localhost,
-- port 16809, users I9USER and I9USER2). The PR_Base_* rows are the same maps and API reference for MEC 1.
MERGE INTO MAP_VERSION KEY (Version_ID) VALUES (9001, 'MBMTRN_I9_ORDERS', 'com.galtarel.i9', '1.0');
MERGE INTO MAP_VERSION KEY (Version_ID) VALUES (9002, 'MBMTRN_I9_DESADV', 'com.galtarel.i9', '1.0');
MERGE INTO MAP_VERSION KEY (Version_ID) VALUES (9003, 'MBMTRN_I9_ORDERS', 'com.galtarel.i9', '0.9');
DELETE FROM MAP_FUNC WHERE Version_ID IN (9001, 9002, 9003);
DELETE FROM MAP_SEQ WHERE Version_ID IN (9001, 9002, 9003);
DELETE FROM MAP_IMP WHERE Version_ID IN (9001, 9002, 9003);
DELETE FROM MAP_VARIABLES WHERE Version_ID IN (9001, 9002, 9003);
DELETE FROM MAP_CONSTANTS WHERE Version_ID IN (9001, 9002, 9003);

-- MBMTRN_I9_ORDERS 1.0: the map-wide translator dtMap (global variable, made with the constant myMap),
-- used in a later function; a local translator made with host and port; calls in comments do not count.
INSERT INTO MAP_CONSTANTS VALUES (9001, 'CID1', 'myMap', 'this', 'Object', 'This map');
INSERT INTO MAP_VARIABLES VALUES (9001, 'VID1', 'dtMap', 'null', 'DataTranslator', 'DataTranslator reference, used in the whole map');
INSERT INTO MAP_FUNC VALUES (9001, 'FID1', 'F', 'initTranslator', 'Creates the map-wide DataTranslator', '');
INSERT INTO MAP_FUNC VALUES (9001, 'FID2', 'F', 'buyer', 'Buyer GLN to M3 customer', '');
INSERT INTO MAP_FUNC VALUES (9001, 'FID3', 'F', 'supplierAndUnit', 'Supplier to GLN, unit to M3', '');
INSERT INTO MAP_SEQ VALUES (9001, 'FID1', 1, 'F');
INSERT INTO MAP_SEQ VALUES (9001, 'FID2', 2, 'F');
INSERT INTO MAP_SEQ VALUES (9001, 'FID3', 3, 'F');
INSERT INTO MAP_IMP VALUES (9001, 'FID1', 'Java', '// Instantiate a DataTranslator object, used in the whole map
dtMap = new DataTranslator(myMap, "001", "", "EDIFACT", "D96A", "I9ORDERS");
');
INSERT INTO MAP_IMP VALUES (9001, 'FID2', 'Java', '/* buyer: dtMap.toMovex("g002/NAD", "e01_3039", BY, "e01_3035", "BY", "OCUSMA", "CUNO") below */
CUNO = dtMap.toMovex("g002/NAD", "e01_3039", BYGLN, "e01_3035", "BY", "OCUSMA", "CUNO");
// PYNO = dtMap.toMovex("g002/NAD", "e01_3039", IVGLN, "e01_3035", "IV", "OCUSMA", "PYNO");
');
INSERT INTO MAP_IMP VALUES (9001, 'FID3', 'Java', 'DataTranslator dt = new DataTranslator(mvxHost, mvxPort, "001", "", mvxAddr, extAddr, "EDIFACT", "D96A", "I9ORDERS");
SUGLN = dt.toMessage("g002/NAD", "e01_3039", SUNO, "e01_3035", "SU", "CIDMAS", "SUNO");
UNMS = dt.toMovex("g028/QTY", "e03_6411", UNIT, "", "", "MITMAS", "UNMS");
');

-- MBMTRN_I9_DESADV 1.0: a local translator made with the constant myMap.
INSERT INTO MAP_CONSTANTS VALUES (9002, 'CID1', 'myMap', 'this', 'Object', 'This map');
INSERT INTO MAP_FUNC VALUES (9002, 'FID1', 'F', 'shipTo', 'M3 address to GLN', '');
INSERT INTO MAP_SEQ VALUES (9002, 'FID1', 1, 'F');
INSERT INTO MAP_IMP VALUES (9002, 'FID1', 'Java', 'DataTranslator dt = new DataTranslator(myMap, "001", "", "EDIFACT", "D96A", "I9DESADV");
STGLN = dt.toMessage("g002/NAD", "e01_3039", ADID, "e01_3035", "ST", "OCUSAD", "ADID");
');

-- MBMTRN_I9_ORDERS 0.9, not published.
INSERT INTO MAP_CONSTANTS VALUES (9003, 'CID1', 'myMap', 'this', 'Object', 'This map');
INSERT INTO MAP_FUNC VALUES (9003, 'FID1', 'F', 'buyer', 'Buyer GLN to M3 customer', '');
INSERT INTO MAP_SEQ VALUES (9003, 'FID1', 1, 'F');
INSERT INTO MAP_IMP VALUES (9003, 'FID1', 'Java', 'DataTranslator dt = new DataTranslator(myMap, "001", "", "EDIFACT", "D96A", "I9ORDERS");
CUNO = dt.toMovex("g002/NAD", "e01_3039", BYGLN, "e01_3035", "DP", "OCUSMA", "CUNO");
');

-- Partner register (MEC 2): the published maps and the API references.
MERGE INTO PR_Basic_Group_Type KEY (ID) VALUES (9001, 'Mapping');
MERGE INTO PR_Basic_Group_Type KEY (ID) VALUES (9002, 'APIRef');
MERGE INTO PR_Basic_Group KEY (ID) VALUES (9001, 9001);
MERGE INTO PR_Basic_Group KEY (ID) VALUES (9002, 9001);
MERGE INTO PR_Basic_Group KEY (ID) VALUES (9003, 9002);
MERGE INTO PR_Basic_Group KEY (ID) VALUES (9004, 9002);
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9001, 'Mapping ID', '9001');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9002, 'Mapping ID', '9002');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9003, 'API ref name', 'I9LOCAL');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9003, 'Host', 'localhost');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9003, 'Port', '16809');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9003, 'User', 'I9USER');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9003, 'Password', 'secret');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9003, 'Use proxy', 'false');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9004, 'API ref name', 'QAI9LOCAL');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9004, 'Host', 'localhost');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9004, 'Port', '16809');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9004, 'User', 'I9USER2');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9004, 'Password', 'secret');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (9004, 'Use proxy', 'false');

-- Partner register (MEC 1).
DELETE FROM PR_Base_Mappings WHERE Mapp_ID IN (9001, 9002);
INSERT INTO PR_Base_Mappings VALUES (9001, 'MBMTRN_I9_ORDERS', 'com.galtarel.i9', '1.0', 'I9');
INSERT INTO PR_Base_Mappings VALUES (9002, 'MBMTRN_I9_DESADV', 'com.galtarel.i9', '1.0', 'I9');
MERGE INTO PR_Base_Mvx_Logon KEY (MvxUser_ID) VALUES (9001, 'I9USER', 'secret');
MERGE INTO PR_Base_RPC KEY (RPC_Ref) VALUES ('I9LOCAL', 'localhost', 16809, 9001);
