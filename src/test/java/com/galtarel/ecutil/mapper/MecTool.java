package com.galtarel.ecutil.mapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.h2.tools.RunScript;

/**
 * The MEC database tools as their users start them (README): a JVM of their own, in a folder of its own
 * holding ecUtilClient.properties, here pointing at the database ./mecdb of the repo root.
 */
public final class MecTool {

	/**
	 * Key of the JDBC URL in ecUtilClient.properties.
	 */
	private static final String URL = "Database.ConnectionPool.URL";

	/**
	 * Reads the settings from the working directory and makes the relative ./mecdb URL absolute,
	 * so a program started in another folder reaches the same database.
	 */
	private static Properties settings() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("ecUtilClient.properties")) {
			p.load(in);
		}
		p.setProperty(URL, p.getProperty(URL).replace("jdbc:h2:./mecdb", "jdbc:h2:" + new File("mecdb").getAbsolutePath()));
		return p;
	}

	public static Connection connect() throws Exception {
		return DriverManager.getConnection(settings().getProperty(URL), "sa", "");
	}

	/** Puts the sample maps (Version_ID 6001-6005) back as src/test/resources/i6-maps.sql has them. */
	public static void loadMaps() throws Exception {
		try (Connection con = connect();
				InputStreamReader sql = new InputStreamReader(MecTool.class.getResourceAsStream("/i6-maps.sql"), StandardCharsets.UTF_8)) {
			RunScript.execute(con, sql);
		}
	}

	/** Starts the program in dir; what it prints goes to dir/out.txt. */
	public static Process start(Path dir, String main, String... args) throws Exception {
		// The started program reads ecUtilClient.properties from its own working directory, so a
		// copy with the absolute URL is written there first.
		try (OutputStream out = new FileOutputStream(dir.resolve("ecUtilClient.properties").toFile())) {
			settings().store(out, null);
		}
		// Starts the same JVM the tests run in; the export opens the internal Xerces parser
		// package to classpath code.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED", "-cp",
				new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/lib").getAbsolutePath() + "/*", main));
		cmd.addAll(Arrays.asList(args));
		// stderr is merged into out.txt so output() shows errors too.
		return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.txt").toFile()).start();
	}

	/** What the program has printed so far. */
	public static String output(Path dir) throws Exception {
		return Files.readString(dir.resolve("out.txt"));
	}

	/** Runs the program with the keyboard input given and answers what it printed. */
	public static String run(Path dir, String input, String main, String... args) throws Exception {
		Process p = start(dir, main, args);
		// Closing stdin after the input gives the program end of input instead of leaving it
		// waiting.
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		// After 60 seconds the process is killed, and whatever it printed up to then is still
		// returned.
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroyForcibly();
		return output(dir);
	}
}
