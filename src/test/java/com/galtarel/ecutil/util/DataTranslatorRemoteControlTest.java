/*
 * Tests DataTranslatorRemoteControl, a console client, against the server answering on port 8919
 * of this JVM once a DataTranslator has been built. The methods run in @Order order because the
 * first DataTranslator of the JVM reads the settings, so the schedule of test 1 must be in place
 * before any other test builds one. Each test deletes the client's saved
 * DataTranslatorRemoteControl.properties.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtarel.ecutil.server.MeCProperties;
import com.lorrovia.ecutil.util.DataTranslator;
import com.lorrovia.ecutil.util.TranslationRecords;

import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataTranslatorRemoteControlTest {

	@Test
	@Order(1) // the first DataTranslator of the JVM reads the settings with this schedule
	void answersCommandsOfTheServerThatAReloadScheduleStarts() throws Exception {
		TranslationRecords.load();
		Properties settings = new Properties();
		settings.load(new FileInputStream("ecUtilClient.properties"));
		// The schedule is given out of order; the client is expected to list it sorted, as 8:0 and
		// then 17:30, with the minutes not padded.
		settings.setProperty("DataTranslator.Schedule", "17:30, 08:00");
		MeCProperties.init(settings);
		new DataTranslator(new String[] { "localhost", "16800", "M3", "ACME" }, "001", "", "EDIFACT", "D01B", "DESADV");

		Path saved = Paths.get("DataTranslatorRemoteControl.properties");
		Path dump = Paths.get("DataTranslator_TranslationData_.csv");
		Files.deleteIfExists(saved);
		try {
			// Each command prints its own reply: the expected texts cover the time, the schedule,
			// the reload of host, port and user, "will reload the next time", "reloaded", and the
			// dump file, and E ends the client.
			String out = Console.run("T\nC\nL\nN\nD\nE\n", () -> DataTranslatorRemoteControl.main(new String[0]));
			assertEquals(2, out.split("\n  Current time is ", -1).length - 1, out); // T, and C
			assertTrue(out.contains("  Reloading schedule:\n  \t8:0\n  \t17:30\n"), out);
			assertTrue(out.contains("  Host localhost, port 16800 and user DTUSER\n     will be reloaded after "), out);
			assertTrue(out.contains("  DataTranslator will reload the next time\n"), out);
			assertTrue(out.contains("  DataTranslator reloaded\n"), out);
			assertTrue(out.contains("  DataTranslator_TranslationData_.csv ("), out);
			// The dump has one line per translation record, with fields separated by ";".
			assertTrue(Files.readAllLines(dump).contains("localhost;16800;DTUSER;EDIFACT;D01B;DESADV;I;g002/NAD;e01_3039;e01_3035;BY;1;;ACME;ACME01;5412345000013"));
		} finally {
			Files.deleteIfExists(saved);
			Files.deleteIfExists(dump);
		}
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // no answer would wait for ever
	void answersAgainWhenSwitchedOnAfterOff() throws Exception {
		TranslationRecords.load();
		new DataTranslator(new String[] { "localhost", "16800", "M3", "ACME" }, "001", "", "EDIFACT", "D01B", "DESADV");
		// The server is switched off and on again, and the client must still get an answer
		// afterwards.
		DataTranslator.setRemoteControl(false);
		Thread.sleep(1500); // the server stops at its next accept timeout
		DataTranslator.setRemoteControl(true);

		Path saved = Paths.get("DataTranslatorRemoteControl.properties");
		try {
			String out = Console.run("T\nE\n", () -> DataTranslatorRemoteControl.main(new String[0]));
			assertTrue(out.contains("\n  Current time is "), out);
		} finally {
			Files.deleteIfExists(saved);
		}
	}

	@Test
	void serverDoesNotAnswerOnAnotherAddressOfThisMachine() throws Exception {
		TranslationRecords.load();
		new DataTranslator(new String[] { "localhost", "16800", "M3", "ACME" }, "001", "", "EDIFACT", "D01B", "DESADV");
		// Takes the last address of any interface that is up, not loopback and not link-local;
		// without one the test is skipped.
		InetAddress other = null;
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (ni.isUp() && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
					other = address;
				}
			}
		}
		Assumptions.assumeTrue(other != null, "this machine has no address but loopback");
		InetAddress address = other;
		// A connection to that address must be refused while loopback is accepted, so the server
		// listens on loopback only.
		assertThrows(ConnectException.class, () -> new Socket(address, 8919).close());
		new Socket(InetAddress.getLoopbackAddress(), 8919).close();
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // the menu would be shown for ever
	void endsAtTheEndOfInput() throws Exception {
		Path saved = Paths.get("DataTranslatorRemoteControl.properties");
		try {
			// With no input at all, the client must end with Bye bye instead of showing its menu
			// again.
			String out = Console.run("", () -> DataTranslatorRemoteControl.main(new String[0]));
			assertTrue(out.endsWith("  Bye bye...\n"), out);
		} finally {
			Files.deleteIfExists(saved);
		}
	}
}
