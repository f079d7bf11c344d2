package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtarel.ec.server.DocServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StringReplacerMapTest {

	private static String runMap(Path manifest) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			DocServer.main(new String[] { "ec.properties", "maps.StringReplacerMap_v100", manifest.toString() });
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	void mapReplacesWithTheSetOfItsNameAndPartner(@TempDir Path dir) throws Exception {
		String out = runMap(Files.write(dir.resolve("acme.txt"), "cmn:partner=ACME\nmap:text=Café & Co.\n".getBytes("UTF-8")));
		assertTrue(out.contains("map:set=ACME"), out);
		assertTrue(out.contains("map:replaced=Cafe and Co?"), out);
		assertTrue(out.contains("map:replacedByManifest=Cafe and Co?"), out); // StringReplacer(Map): partner from the manifest

		out = runMap(Files.write(dir.resolve("other.txt"), "cmn:partner=OTHER\nmap:text=Café & Co.\n".getBytes("UTF-8")));
		assertTrue(out.contains("map:set=DEFAULT"), out);
		assertTrue(out.contains("map:replaced=café & co."), out);
	}
}
