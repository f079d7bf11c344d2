package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import maps.MapRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistentObjectTest {

	@Test
	void valueSetInOneMapRunIsReadInTheNextServerRun(@TempDir Path dir) throws Exception {
		String key = "test." + UUID.randomUUID();
		Path read = Files.write(dir.resolve("read.txt"), ("map:key=" + key + "\n").getBytes());

		String first = MapRun.run("maps.PersistentObjectMap", "map:key=" + key + "\nmap:set=first\n");
		assertTrue(first.contains("map:value=first"), first);

		// a new server (JVM) reads the objects back from the table PersistentObject
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", "target/classes" + File.pathSeparator + "target/test-classes" + File.pathSeparator + "target/lib/*",
				"com.galtarel.ec.server.DocServer", "ec.properties", "maps.PersistentObjectMap", read.toString())
				.redirectErrorStream(true).start();
		String second = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), second);
		assertTrue(second.contains("map:value=first"), second);

		assertEquals("first", new PersistentObject().remove(key));
	}

	@Test
	void keysValuesTimeoutsAndTheLock() throws Exception {
		PersistentObject po = new PersistentObject();
		String key = "test." + UUID.randomUUID();
		assertTrue(po.init(key, "a"));
		assertFalse(po.init(key, "b")); // an existing key keeps its value
		assertEquals("a", po.set(key, "b")); // set answers the previous value
		assertNull(po.set("missing." + key, "x"));
		assertEquals("b", po.get(key));
		assertTrue(Collections.list(po.keys()).contains(key));

		assertEquals(20000, po.getTimeout(key));
		assertTrue(po.setNoTimeout(key));
		assertEquals(0, po.getTimeout(key));
		assertEquals(-1, po.getTimeout("missing." + key));

		assertFalse(po.unlock(key)); // not locked by this owner
		assertTrue(po.lock(key));
		assertTrue(po.isLockedByMe(key));
		PersistentObject other = new PersistentObject();
		assertFalse(other.isLockedByMe(key));
		assertFalse(CompletableFuture.supplyAsync(() -> other.lock(key, 100)).get()); // another map waits in vain
		assertTrue(po.unlock(key));
		assertFalse(po.isLockedByMe(key));
		assertTrue(CompletableFuture.supplyAsync(() -> other.lock(key, 100) && other.unlock(key)).get());

		assertEquals("b", po.remove(key));
		assertNull(po.get(key));
	}
}
