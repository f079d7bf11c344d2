package com.lorrovia.ecutil.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.h2.tools.RunScript;

/**
 * Puts the tests' translation records into the M3 stand-in and their API reference (localhost:16800,
 * user DTUSER) into the MEC database, both named by ecUtilClient.properties.
 */
public final class TranslationRecords {

	/**
	 * Each script runs against the database whose URL the named setting gives.
	 */
	public static void load() throws Exception {
		run("M3StandIn.Database.URL", "datatranslator/m3-translations.sql");
		run("Database.ConnectionPool.URL", "datatranslator/mec-apiref.sql");
	}

	/** Runs SQL statements in the M3 stand-in's database. */
	public static void m3(String sql) throws Exception {
		// Each statement runs on a fresh connection.
		try (Connection con = DriverManager.getConnection(setting("M3StandIn.Database.URL"), "sa", "")) {
			con.createStatement().executeUpdate(sql);
		}
	}

	private static void run(String urlSetting, String script) throws Exception {
		try (Connection con = DriverManager.getConnection(setting(urlSetting), "sa", "");
				Reader in = new InputStreamReader(TranslationRecords.class.getClassLoader().getResourceAsStream(script), StandardCharsets.UTF_8)) {
			RunScript.execute(con, in);
		}
	}

	/**
	 * Reads ecUtilClient.properties from the current folder on every call; a missing setting gives
	 * null.
	 */
	private static String setting(String name) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream("ecUtilClient.properties")) {
			settings.load(in);
		}
		return settings.getProperty(name);
	}
}
