-- Sample maps for the MEC database tools (ChangeMapVersion, ScanMapCode, MapParser, MapLinkCleaner,
-- DataTranslatorMapFix), Version_IDs 6001-6005; loading this again puts them back as they were.
DELETE FROM MAP_VERSION WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_FUNC WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_SEQ WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_IMP WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_PARAM WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_LINK WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_MDOC WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_LOOPS WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_VARIABLES WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_CONSTANTS WHERE Version_ID BETWEEN 6001 AND 6005;
DELETE FROM MAP_SCHEMAS WHERE Version_ID BETWEEN 6001 AND 6005;

INSERT INTO MAP_VERSION VALUES (6001, 'Mvx12_In_ORDERS_I6', 'I6Test', '1.0'), (6002, 'Mvx12_In_ORDERS_I6', 'I6Test', '1.1'),
  (6003, 'Mvx12_Out_DESADV_I6', 'I6Test', '2.0'), (6004, 'I6_DTFix', 'I6Test', '1.0'), (6005, 'I6_Version', 'I6Test', '1.0');

-- 6001: the older version of Mvx12_In_ORDERS_I6
INSERT INTO MAP_FUNC VALUES (6001, 'FID1', 'Java', 'ReadPartner', 'Reads the partner', '');
INSERT INTO MAP_SEQ VALUES (6001, 'FID1', 1, 'F');
INSERT INTO MAP_IMP VALUES (6001, 'FID1', 'Java', 'String partner = getManifestInfo("i6:old");');

-- 6002: Mvx12_In_ORDERS_I6 1.1: a Java function, then a loop over the lines around an M3 API call
INSERT INTO MAP_VARIABLES VALUES (6002, 'VID1', 'defaultName', 'null', 'String', 'Name if none given');
INSERT INTO MAP_CONSTANTS VALUES (6002, 'CID1', 'COMPANY', '100', 'String', 'Company');
INSERT INTO MAP_FUNC VALUES (6002, 'FID1', 'Java', 'ReadPartner', 'Reads the partner', ''),
  (6002, 'FID2', 'MvxAPI', 'GetBasicData', 'Customer data', '/CRS610MI/GetBasicData');
INSERT INTO MAP_IMP VALUES (6002, 'FID1', 'Java', '// getManifestInfo("i6:commented")
String partner = getManifestInfo("i6:partner"); /* the partner */
outPartner = partner != null ? partner : inPartnerName;');
INSERT INTO MAP_SEQ VALUES (6002, 'FID1', 1, 'F'), (6002, 'LID1', 2, 'LB'), (6002, 'FID2', 3, 'F'), (6002, 'LID1', 4, 'LE');
INSERT INTO MAP_LOOPS VALUES (6002, 'LID1', '/ORDERS/Line', 'One per line', 'Lines');
INSERT INTO MAP_PARAM VALUES (6002, 'FID1', 'PID1', 'I', 'Partner name', 1, 'inPartnerName', 'String'),
  (6002, 'FID1', 'PID6', 'I', 'Default', 2, 'defaultName', 'String'),
  (6002, 'FID1', 'PID2', 'O', 'Partner', 1, 'outPartner', 'String'),
  (6002, 'FID2', 'PID5', 'I', 'Company', 1, 'CONO', 'String'),
  (6002, 'FID2', 'PID3', 'I', 'Customer', 2, 'CUNO', 'String'),
  (6002, 'FID2', 'PID7', 'I', 'Item', 3, 'ITNO', 'String'),
  (6002, 'FID2', 'PID4', 'O', 'Customer name', 1, 'CUNM', 'String');
-- MID5 names an element the input schema lacks; nothing links MID4
INSERT INTO MAP_MDOC VALUES (6002, 'MID1', '/ORDERS/Partner/Name', 'I'), (6002, 'MID2', '/Result/CustomerName', 'O'),
  (6002, 'MID3', '/ORDERS/Line', 'I'), (6002, 'MID4', '/ORDERS/Unused', 'I'), (6002, 'MID5', '/ORDERS/Line/Itm', 'I');
INSERT INTO MAP_LINK VALUES (6002, 'MID1', 'PID1', 0, 'MP', 1), (6002, 'VID1', 'PID6', 0, 'VP', 1),
  (6002, 'PID2', 'PID3', 1, 'PP', 3), (6002, 'CID1', 'PID5', 0, 'CP', 3), (6002, 'MID5', 'PID7', 0, 'MP', 3),
  (6002, 'PID4', 'MID2', 3, 'PM', 0), (6002, 'MID3', 'LID1', 0, 'ML', 2);
INSERT INTO MAP_SCHEMAS VALUES (6002, '<xs:schema xmlns:xs="http://www.w3.org/2001/XMLSchema">
 <xs:element name="ORDERS"><xs:complexType><xs:sequence>
  <xs:element name="Partner"><xs:complexType><xs:sequence><xs:element name="Name" type="xs:string"/></xs:sequence></xs:complexType></xs:element>
  <xs:element name="Line" maxOccurs="unbounded"><xs:complexType><xs:sequence><xs:element name="Item" type="xs:string"/></xs:sequence></xs:complexType></xs:element>
 </xs:sequence></xs:complexType></xs:element>
</xs:schema>', '<xs:schema xmlns:xs="http://www.w3.org/2001/XMLSchema">
 <xs:element name="Result"><xs:complexType><xs:sequence><xs:element name="CustomerName" type="xs:string"/></xs:sequence></xs:complexType></xs:element>
</xs:schema>');

-- 6003: Mvx12_Out_DESADV_I6, one function, no links
INSERT INTO MAP_FUNC VALUES (6003, 'FID1', 'Java', 'SetPartner', 'Sets the partner', '');
INSERT INTO MAP_SEQ VALUES (6003, 'FID1', 1, 'F');
INSERT INTO MAP_IMP VALUES (6003, 'FID1', 'Java', 'String partner = getManifestInfo("i6:partner");
setManifestInfo("i6:sent", partner);');

-- 6004: I6_DTFix, DataTranslator instances in two functions (lines end in \n only), and one with a variable as standard
INSERT INTO MAP_CONSTANTS VALUES (6004, 'CID3', 'EDI', 'EDIFACT', 'String', 'Standard');
INSERT INTO MAP_VARIABLES VALUES (6004, 'VID2', 'x', 'null', 'String', 'A value');
INSERT INTO MAP_FUNC VALUES (6004, 'FID1', 'Java', 'Translate', 'To M3', ''), (6004, 'FID2', 'Java', 'TranslateBack', 'To the message', ''),
  (6004, 'FID3', 'Java', 'Plain', 'No translation', ''), (6004, 'FID4', 'Java', 'Invoice', 'Variable standard', '');
INSERT INTO MAP_SEQ VALUES (6004, 'FID1', 1, 'F'), (6004, 'FID2', 2, 'F'), (6004, 'FID3', 3, 'F'), (6004, 'FID4', 4, 'F');
INSERT INTO MAP_IMP VALUES (6004, 'FID1', 'Java', 'String host = getManifestInfo("com:mvxHost");
String port = getManifestInfo("com:mvxPort");
DataTranslator d1 = new DataTranslator(host, port, CONO, DIVI, a, b, "EDIFACT", "D96A", "ORDERS");
DataTranslator d2 = new DataTranslator(host, port, "100", "AAA", a, b, "EDIFACT", "D96A", "DESADV");
x = d1.toMovex("p", x);
y = d2.toMessage("q", y);'), (6004, 'FID2', 'Java', 'DataTranslator d3 = new DataTranslator(host, port, CONO, DIVI, a, b, "EDIFACT", "D96A", "ORDERS");
x = d3.toMessage("it''s", x);'), (6004, 'FID3', 'Java', 'x = "plain";'), (6004, 'FID4', 'Java', 'DataTranslator d4 = new DataTranslator(h, p, "1", "A", u, w, std, "D01B", "INVOIC");
x = d4.toMovex("r", x);');

-- 6005: I6_Version, for ChangeMapVersion
INSERT INTO MAP_FUNC VALUES (6005, 'FID1', 'Java', 'Nothing', 'Does nothing', '');
INSERT INTO MAP_SEQ VALUES (6005, 'FID1', 1, 'F');
INSERT INTO MAP_IMP VALUES (6005, 'FID1', 'Java', '');
