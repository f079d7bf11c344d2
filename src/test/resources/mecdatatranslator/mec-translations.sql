-- MEC database rows for MECDataTranslator: the application contexts LogicalId "lid://infor.m3.i10a" (7101)
-- and "lid://infor.m3.i10b" (7103), each with its TenantId "TENANT7" (7102, 7104), the partner ACME7 (7101)
-- and EDIFACT D96A ORDERS translations: the buyer (NAD+BY) for ACME7 in the first tenant's context, the
-- unit PCE for every partner (PartnerID NULL) in each root context.
MERGE INTO PA_Application KEY (ID) VALUES (7101, NULL, 'LogicalId', 'lid://infor.m3.i10a');
MERGE INTO PA_Application KEY (ID) VALUES (7102, 7101, 'TenantId', 'TENANT7');
MERGE INTO PA_Application KEY (ID) VALUES (7103, NULL, 'LogicalId', 'lid://infor.m3.i10b');
MERGE INTO PA_Application KEY (ID) VALUES (7104, 7103, 'TenantId', 'TENANT7');
MERGE INTO PA_Partner KEY (ID) VALUES (7101, 'ACME7');
MERGE INTO DT_Translation KEY (ID) VALUES (7101, 'EDIFACT', 'D96A', 'ORDERS', 'g002/NAD', 'e01_3039', 'e01_3035', 'BY');
MERGE INTO DT_Translation KEY (ID) VALUES (7102, 'EDIFACT', 'D96A', 'ORDERS', 'g028/QTY', 'e03_6411', '', '');
DELETE FROM DT_TranslationValue WHERE TranslationID IN (7101, 7102);
INSERT INTO DT_TranslationValue VALUES (7101, 7102, 7101, 'CUST7', '5400000070001');
INSERT INTO DT_TranslationValue VALUES (7102, 7101, NULL, 'PCE', 'C62');
INSERT INTO DT_TranslationValue VALUES (7102, 7103, NULL, 'PCE', 'H87');
