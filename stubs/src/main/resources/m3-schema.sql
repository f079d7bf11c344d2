-- Stand-in for M3's own tables (host program, not available here): the translation records that the
-- M3 API stand-in com.lorrovia.m3.M3API answers from. Runs at every connection (INIT=RUNSCRIPT FROM
-- 'classpath:m3-schema.sql' in the setting M3StandIn.Database.URL), so every statement is idempotent.

-- Translations (CRS881, MBMTRN), one per message element; status TRSTAT 05/10/20/90 as MBMTRNUpdate sets them
CREATE TABLE IF NOT EXISTS MBMTRN (TRIDTR INT PRIMARY KEY, TRMSTD VARCHAR(10), TRMVRS VARCHAR(6), TRBMSG VARCHAR(20), TRIBOB CHAR(1), TRELMP VARCHAR(30), TRELMD VARCHAR(30), TRELMC VARCHAR(30), TRMBMC VARCHAR(30), TRFILE VARCHAR(10) DEFAULT '', TRFLDI VARCHAR(10) DEFAULT '', TRSTAT VARCHAR(2) DEFAULT '10', UNIQUE (TRMSTD, TRMVRS, TRBMSG, TRIBOB, TRELMP, TRELMD, TRELMC, TRMBMC));

-- Translated values of a translation (CRS882, MBMTRD): company, division, partner (blank: any), M3 and message value
CREATE TABLE IF NOT EXISTS MBMTRD (TDIDTR INT, TDCONO INT, TDDIVI VARCHAR(3) DEFAULT '', TDEXTP VARCHAR(40) DEFAULT '', TDMVXD VARCHAR(30), TDMBMD VARCHAR(40));
