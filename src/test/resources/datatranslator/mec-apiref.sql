-- MEC database rows for DataTranslator: the API reference of the M3 stand-in (host localhost, port 16800,
-- user DTUSER), from which DataTranslator reads the M3 user's password.
MERGE INTO PR_Basic_Group_Type KEY (ID) VALUES (980, 'APIRef');
MERGE INTO PR_Basic_Group KEY (ID) VALUES (980001, 980);
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (980001, 'API ref name', 'DTLOCAL');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (980001, 'Host', 'localhost');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (980001, 'Port', '16800');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (980001, 'User', 'DTUSER');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (980001, 'Password', 'secret');
MERGE INTO PR_Basic_Property KEY (GroupID, PropKey) VALUES (980001, 'Use proxy', 'false');
