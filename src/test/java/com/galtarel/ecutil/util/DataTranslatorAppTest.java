/*
 * Drives DataTranslatorApp through its menu with Console.run, and DataTranslatorAppThread
 * directly, against the translation records that TranslationRecords.load sets up at the start of
 * each test. The menu tests delete DataTranslatorApp.properties before and after, because the app
 * saves answers there and the third test reads the saved user from it. The expected results depend
 * on those loaded records.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrovia.ecutil.util.TranslationRecords;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class DataTranslatorAppTest {

	@Test
	void translatesWithBothConstructorsAndLeavesUnknownValues() throws Exception {
		TranslationRecords.load();
		Path saved = Paths.get("DataTranslatorApp.properties");
		Files.deleteIfExists(saved);
		try {
			// After a choice number, each following line answers one of its prompts, and an empty
			// line counts as an answer too; the final 0 ends the menu.
			String out = Console.run("\n"
					+ "1\nlocalhost\n16800\nDTUSER\n001\n\nM3\nACME\nEDIFACT\nD01B\nDESADV\n"
					+ "3\ng002/NAD\ne01_3039\n5412345000013\ne01_3035\nBY\n"
					+ "2\n\n\nSUPP01\n\nSU\n"
					+ "3\n\n\n999\n\nBY\n"
					+ "9\n3\n\n\n5412345000013\n\n\n"
					+ "0\n", () -> DataTranslatorApp.main(new String[0]));
			assertTrue(out.contains("result = \"ACME01\"\ndt.translated() = true\n"), out);
			assertTrue(out.contains("result = \"4000001000005\"\ndt.translated() = true\n"), out);
			// The value 999 has no record, so it comes back as given and translated() reports
			// false.
			assertTrue(out.contains("result = \"999\"\ndt.translated() = false\n"), out);
			// The deprecated-constructor notice has to be printed before the last ACME01 result.
			assertTrue(out.indexOf("The old deprecated constructor will be used!") < out.lastIndexOf("result = \"ACME01\"\ndt.translated() = true\n"), out);
		} finally {
			Files.deleteIfExists(saved);
		}
	}

	@Test
	void threadsTranslateEachWithTheirOwnTranslator() throws Exception {
		TranslationRecords.load();
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			// Each of the three threads builds its own translator with the same settings; the
			// first argument is true for threads 0 and 2 and false for thread 1, so both values
			// are covered.
			Thread[] threads = new Thread[3];
			for (int i = 0; i < threads.length; i++) {
				threads[i] = new DataTranslatorAppThread(i != 1, "localhost", "16800", "DTUSER", "001", "", "M3", "ACME",
						"EDIFACT", "D01B", "DESADV", 'O', "g002/NAD", "e01_3039", "SUPP01", "e01_3035", "SU");
				threads[i].start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches even when the text ends with one; each thread must print its result
		// exactly once.
		assertEquals(3, printed.split("result = \"4000001000005\"", -1).length - 1, printed);
		assertEquals(3, printed.split("dt.translated\\(\\) = true", -1).length - 1, printed);
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // the choice would be asked for ever
	void reportsAFailedTranslationAndEndsAtTheEndOfInput() throws Exception {
		TranslationRecords.load();
		Path saved = Paths.get("DataTranslatorApp.properties");
		Files.deleteIfExists(saved);
		try {
			String out = Console.run("\n"
					+ "1\nlocalhost\n16800\nNOBODY\n001\n\nM3\nACME\nEDIFACT\nD01B\nDESADV\n"
					+ "3\ng002/NAD\ne01_3039\n5412345000013\ne01_3035\nBY\n", () -> DataTranslatorApp.main(new String[0]));
			// The user NOBODY yields no translation data, so the app reports the error and keeps
			// asking until the input runs out, then ends with Bye bye.
			assertTrue(out.contains("Error occured: DataTranslator could not fetch translation data from host localhost, port 16800 and Movex user NOBODY."), out);
			assertTrue(out.endsWith("Bye bye...\n"), out);
			// The user entered is saved even though fetching its data failed.
			assertTrue(Files.readAllLines(saved).contains("DataTranslatorApp.default.user=NOBODY"));
		} finally {
			Files.deleteIfExists(saved);
		}
	}
}
