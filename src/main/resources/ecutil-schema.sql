-- The ecutil project's own tables, for H2 in MODE=MSSQLServer;NON_KEYWORDS=VALUE. Runs at every
-- connection (INIT=RUNSCRIPT FROM 'classpath:ecutil-schema.sql'), so every statement is idempotent.

-- Message counters; column order is that of MessageCounter's INSERT, [Date] is read with SQL delimiters: MessageCounter
CREATE TABLE IF NOT EXISTS UTIL_Message_Counters (Counter_ID VARCHAR(20), MapName VARCHAR(255), Host VARCHAR(255), EnvPort VARCHAR(10), MvxUsr VARCHAR(50), CONO INT, DIVI VARCHAR(3), Partner_ID VARCHAR(255), [Date] INT, Value BIGINT, Increment INT, Description VARCHAR(255), PRIMARY KEY (Counter_ID, MapName, Host, EnvPort, MvxUsr, CONO, DIVI, Partner_ID, [Date]));

-- Serialized objects shared between mappings, in one row that is only updated: PersistentObject
CREATE TABLE IF NOT EXISTS PersistentObject (objects VARBINARY(MAX));
INSERT INTO PersistentObject (objects) SELECT NULL WHERE NOT EXISTS (SELECT 1 FROM PersistentObject);
