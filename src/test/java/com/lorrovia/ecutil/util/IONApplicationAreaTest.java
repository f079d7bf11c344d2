package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtarel.ec.server.DocServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IONApplicationAreaTest {

	private static String runMap(Path dir, String manifest) throws Exception {
		Path file = Files.write(Files.createTempFile(dir, "manifest", ".txt"), manifest.getBytes());
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			DocServer.main(new String[] { "ec.properties", "maps.IONApplicationAreaMap", file.toString() });
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void savedInOneMapRunIsReadBackInTheNextAndRemoved(@TempDir Path dir) throws Exception {
		String uuid = "UUID=" + UUID.randomUUID() + "\n";
		String out = runMap(dir, uuid + "com:ionFromLogicalId=lid://infor.plm.prod\ncom:ionMessageId=MSG-1\nmap:set=Widget 42\n");
		assertTrue(out.contains("map:saved=true"), out);

		out = runMap(dir, uuid + "map:remove=1\n");
		assertTrue(out.contains("map:found=true\nmap:ionReferenceId=MSG-1\nmap:ionToLogicalId=lid://infor.plm.prod\n"), out);
		assertTrue(out.contains("map:removed=true\nmap:value=Widget 42\n"), out);

		out = runMap(dir, uuid);
		assertTrue(out.contains("map:found=false\nmap:value=null"), out);
	}
}
