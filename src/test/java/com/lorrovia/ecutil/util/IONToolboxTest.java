/*
 * Tests the static helpers that build ION values for a map run, the command-line main, and the
 * cleanup of an error stack. It also checks the refusals for bad input. The run helper captures
 * what main prints to the console.
 */
package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ec.utility.MeCError;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import maps.MapRun;

import org.junit.jupiter.api.Test;

class IONToolboxTest {

	/**
	 * Swaps System.out for an auto-flushing buffer and restores the old stream in finally, even
	 * when the program throws. The text is read only after the restore.
	 */
	private static String run(Runnable program) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void mapGetsItsValuesFromTheManifestAndTheBEVersionFromM3() throws Exception {
		// The company 1 comes out padded to 001, and the facility " A01 " is trimmed before it is
		// joined to the warehouse as A01-W10. The time 15:23:04.356 at +02:00 becomes
		// 13:23:04.356Z, and agr:ionTest=1 gives the environment Test.
		String out = MapRun.run("maps.IONToolboxMap_v2_1", "map:ionFromLogicalId=lid://infor.ec.test\n"
				+ "agr:ionToLogicalId=lid://infor.m3be.prod\nagr:ionTest=1\nmap:faci= A01 \nmap:whlo=W10\n"
				+ "agr:M3Company=1\nagr:M3Division=AAA\ncom:ionCreatedDateTime=2014-07-03T15:23:04.356+02:00\n"
				+ "map:operation=UPDATE\n");
		// The expected block is in key order, not in the order the map sets the items. The version
		// 2.1 comes from the _v2_1 ending of the map's class name, and the operation UPDATE gives
		// Replace/Change.
		assertTrue(out.contains("map:out.accountingEntityId=001;AAA\nmap:out.actionCode=Replace/Change\n"
				+ "map:out.beVersion=16.0.0\nmap:out.company=001\nmap:out.createdDateTime=2014-07-03T13:23:04.356Z\n"
				+ "map:out.environment=Test\nmap:out.fromLogicalId=lid://infor.ec.test\nmap:out.locationId=A01-W10\n"
				+ "map:out.mappingVersion=2.1\nmap:out.toLogicalId=lid://infor.m3be.prod\nmap:out.whlo=W10\n"), out);
	}

	@Test
	void mainPrintsTheCurrentUTCTime() {
		String out = run(() -> IONToolbox.main(new String[0]));
		// The fraction of seconds is optional because the printed instant leaves it out when it is
		// zero.
		assertTrue(out.matches("Now: \"\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(\\.\\d+)?Z\"\\s*"), out);
	}

	@Test
	void reasonOfAMeCErrorStackIsItsMessageAndTheNestedException() {
		// The repeated spaces in the message are there to show that runs of blanks collapse to
		// one.
		MeCError error = new MeCError("Order   42  failed", new IllegalStateException("No Location defined"));
		// The reason is a fixed heading, the collapsed message, a blank line, then the nested
		// exception's class and message.
		assertEquals("Error when processing message in M3 Enterprise Collaborator\nOrder 42 failed\n\n"
				+ "Nested exception:\njava.lang.IllegalStateException: No Location defined",
				IONToolbox.getReasonFromStackTrace(error.getStackAsString()));
	}

	@Test
	void missingLogicalIdAndUnknownOperationAreRefused() {
		Mapping mapping = new Mapping();
		// A logical ID of blanks counts as missing and raises MeCError. The sender's ID is not set
		// at all, so it fails as well.
		mapping.setManifestInfo("agr:ionToLogicalId", " ");
		assertThrows(MeCError.class, () -> IONToolbox.getToLogicalID(mapping));
		assertThrows(MeCError.class, () -> IONToolbox.getFromLogicalID(mapping));
		assertThrows(IllegalArgumentException.class, () -> IONToolbox.createSyncActionCode("MERGE"));
		// A name ending in _v1 with no minor part is refused, while _v2_1 gives 2.1.
		assertThrows(IllegalArgumentException.class, () -> IONToolbox.getMappingVersion("maps.Map_v1"));
	}
}
