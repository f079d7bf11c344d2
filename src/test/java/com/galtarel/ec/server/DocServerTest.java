package com.galtarel.ec.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocServerTest {

	private static String runMap(Path manifest) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			DocServer.main(new String[] { "ec.properties", "maps.ExampleMap", manifest.toString() });
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void runsMapWithManifestAndKeepsDBMapEntriesBetweenRuns(@TempDir Path dir) throws Exception {
		Path first = Files.write(dir.resolve("first.txt"), "cmn:partner=ACME\n".getBytes());
		Path second = Files.write(dir.resolve("second.txt"), "# second run\ncmn:partner=EMCA\n".getBytes());

		String out = runMap(first);
		assertTrue(out.contains("cmn:partner=ACME"), out);
		assertTrue(out.contains("map:greeting=Hello ACME"), out);

		out = runMap(second);
		assertTrue(out.contains("map:greeting=Hello EMCA"), out);
		assertTrue(out.contains("map:previousPartner=ACME"), out);
	}
}
