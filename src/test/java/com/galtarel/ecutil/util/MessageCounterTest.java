/*
 * Tests MessageCounter, whose counters live in UTIL_Message_Counters, in four ways: through a map
 * run with MapRun, through direct calls with key parts, in a separate DocServer JVM, and around
 * the handling of pooled connections and statements. Each test instance takes a counter ID from
 * the current time, and deleteCounter removes every row whose ID starts with it, which also
 * catches suffixed IDs such as counter + "I".
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.db.UtilConnectionPool;

import maps.MapRun;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MessageCounterTest {

	// a counter of this run only
	private final String counter = "MCT" + System.currentTimeMillis() % 1000000000000L;

	/**
	 * Reads the settings file and connects directly rather than through the pool, and deletes by
	 * LIKE prefix so the derived counters go too.
	 */
	@AfterEach
	void deleteCounter() throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream("ecUtilClient.properties")) {
			settings.load(in);
		}
		try (Connection con = DriverManager.getConnection(settings.getProperty("Database.ConnectionPool.URL"), "sa", "")) {
			con.createStatement().executeUpdate("DELETE FROM UTIL_Message_Counters WHERE Counter_ID LIKE '" + counter + "%'");
		}
	}

	@Test
	void mapGetsOneTwoThreeForANewCounterAndCountsEachPartnerApart() throws Exception {
		// Manifests are key=value lines; ACME7 has the tenant T7 and BETA7 has none.
		String acme = "cmn:partner=ACME7\ncmn:tenantId=T7\nmap:counter=" + counter + "\n";
		String beta = "cmn:partner=BETA7\nmap:counter=" + counter + "\n";
		// Each run adds one for ACME7, giving 1, 2 and 3; BETA7 then starts its own count at 1,
		// and ACME7 goes on with 4.
		for (int i = 1; i <= 3; i++) {
			String out = MapRun.run("maps.MessageCounterMap", acme);
			assertTrue(out.contains("map:current=" + i + "\n") && out.contains("map:value=" + i + "\n"), out);
		}
		String out = MapRun.run("maps.MessageCounterMap", beta);
		assertTrue(out.contains("map:current=1\n") && out.contains("map:value=1\n"), out);
		assertTrue(MapRun.run("maps.MessageCounterMap", acme).contains("map:value=4\n"));
	}

	@Test
	void eachKeyCountsApartAndANewCounterStartsAtItsIncrement() {
		Map<String, String> manifest = new HashMap<String, String>();
		manifest.put("map:name", "maps.OrdersIn");
		manifest.put("com:mvxHost", "localhost");
		manifest.put("com:mvxPort", "16800");
		manifest.put("com:mvxUser", "MCUSER");
		manifest.put("cmn:partner", "ACME7");
		Map<String, String> otherMap = new HashMap<String, String>(manifest);
		otherMap.put("map:name", "maps.OrdersOut");
		MessageCounter mc = new MessageCounter(manifest);
		int all = 0x1F;
		// Each of the next four calls differs from this one in a single part (date, first part,
		// the AB part or the map name), and each starts its own count at 1.
		assertEquals("1", mc.getNewValue(counter, all, "1", "AB", "20240101"));
		assertEquals("1", mc.getNewValue(counter, all, "1", "AB", "20240102"));
		assertEquals("1", mc.getNewValue(counter, all, "2", "AB", "20240101"));
		assertEquals("1", mc.getNewValue(counter, all, "1", null, "20240101"));
		assertEquals("1", new MessageCounter(otherMap).getNewValue(counter, all, "1", "AB", "20240101"));
		// The padded parts reach the same count as the first call, which now gives 2.
		assertEquals("2", mc.getNewValue(counter, all, " 1", "AB ", "20240101", "T7")); // no tenant in the table
		// getOldValue answers the value before the last increase, and getCurrentValue reads the
		// count without raising it.
		assertEquals("1", mc.getOldValue());
		assertEquals("2", mc.getCurrentValue(counter, all, "1", "AB", "20240101"));

		// After setInitialIncrement(5), a new counter starts at 5 and steps by 5, giving 5 and
		// then 10, while a counter never counted reads 0.
		mc.setInitialIncrement(5);
		assertEquals("5", mc.getNewValue(counter + "I"));
		assertEquals("10", mc.getNewValue(counter + "I"));
		assertEquals("5", mc.getOldValue());
		assertEquals("0", mc.getCurrentValue(counter + "N"));
	}

	@Test
	void anInvalidKeyOrMapAnswersMinusOne() {
		MessageCounter mc = new MessageCounter(new HashMap<String, String>());
		// A 22-character counter ID, the parts "x", "ABCD" and "2024-01-01", and a manifest that
		// is an Integer rather than a map each answer -1.
		assertEquals("-1", mc.getNewValue("C123456789012345678901"));
		assertEquals("-1", mc.getNewValue(counter, 0, "x", null, null));
		assertEquals("-1", mc.getNewValue(counter, 0, null, "ABCD", null));
		assertEquals("-1", mc.getNewValue(counter, 0, null, null, "2024-01-01"));
		assertEquals("-1", new MessageCounter(Integer.valueOf(7)).getNewValue(counter));
	}

	@Test
	void countsWithoutACatalogSetting() throws Exception {
		Path settings = Files.createTempFile("ec", ".properties");
		Path manifest = Files.createTempFile("manifest", ".txt");
		try {
			// Copies ec.properties without any Database.ConnectionPool.Catalog line and runs
			// DocServer in its own JVM with that copy, the map and a one-line manifest.
			Files.write(settings, Files.readAllLines(Paths.get("ec.properties")).stream()
					.filter(line -> !line.startsWith("Database.ConnectionPool.Catalog")).collect(Collectors.toList()));
			Files.writeString(manifest, "map:counter=" + counter + "\n");
			Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
					"-cp", "target/classes" + File.pathSeparator + "target/test-classes" + File.pathSeparator + "target/lib/*",
					"com.galtarel.ec.server.DocServer", settings.toString(), "maps.MessageCounterMap", manifest.toString())
					.redirectErrorStream(true).start();
			// All output is read before waitFor, so the child never blocks on a full pipe; exit
			// code 0 and map:value=1 are then expected.
			String out = new String(p.getInputStream().readAllBytes());
			assertEquals(0, p.waitFor(), out);
			assertTrue(out.contains("map:value=1\n"), out);
		} finally {
			Files.delete(settings);
			Files.delete(manifest);
		}
	}

	@Test
	void givesTheConnectionBackAfterAnSQLError() {
		MessageCounter mc = new MessageCounter(new HashMap<String, String>());
		// The 300-character description makes the statement fail, so the counter answers -1, and
		// the pool's active count must be back where it was.
		mc.setInitialDescription("D".repeat(300)); // longer than the column Description
		int active = UtilConnectionPool.getActiveCount();
		assertEquals("-1", mc.getNewValue(counter));
		assertEquals(active, UtilConnectionPool.getActiveCount());
	}

	@Test
	void closesTheStatementsItPrepares() throws Exception {
		MessageCounter mc = new MessageCounter(new HashMap<String, String>());
		// Takes a real pooled connection and puts back a proxy that forwards every call to it and
		// records each Statement returned; the counter below then works through this proxy.
		Connection con = ConnectionPoolWrapper.getConnection();
		List<Statement> statements = new ArrayList<Statement>();
		ConnectionPoolWrapper.putConnection((Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					Object result = method.invoke(con, args);
					if (result instanceof Statement) statements.add((Statement) result);
					return result;
				}));
		assertEquals("1", mc.getNewValue(counter));
		assertEquals("2", mc.getNewValue(counter));
		// The two calls prepare four statements in all, and each one must be closed afterwards.
		assertEquals(4, statements.size());
		for (Statement statement : statements) {
			assertTrue(statement.isClosed());
		}
	}
}
