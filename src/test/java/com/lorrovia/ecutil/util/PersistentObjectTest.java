/*
 * Tests the store of named objects that is shared between map runs and kept in the
 * PersistentObject table, so a later server process reads it back. It covers init, set, get,
 * remove, timeouts, locks, values that cannot be serialized, and a first read of the table that
 * fails. The one-time setup runs a map first, so that the server setting and the connection pool
 * exist before any test builds an instance.
 */
package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.lorrovia.ecutil.util.bean.ObjectValue;
import com.lorrovia.grid.util.concurrent.DistributedMap;
import com.lorrovia.grid.util.concurrent.DistributedValue;

import maps.MapRun;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistentObjectTest {

	@BeforeAll
	static void mecServer() throws Exception {
		MapRun.run("maps.PersistentObjectMap", "map:key=test.none\n"); // the MEC stand-in and its connection pool
	}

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
		// The output is read fully before waitFor, so a full pipe cannot block the child process.
		// Because errors are merged into this output, it also serves as the failure message.
		String second = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), second);
		assertTrue(second.contains("map:value=first"), second);

		// The remove both cleans up the key and proves that the stored value is still first.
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

		// A new key gets the timeout 20000. After setNoTimeout it reports 0, and a missing key
		// reports -1.
		assertEquals(20000, po.getTimeout(key));
		assertTrue(po.setNoTimeout(key));
		assertEquals(0, po.getTimeout(key));
		assertEquals(-1, po.getTimeout("missing." + key));

		assertFalse(po.unlock(key)); // not locked by this owner
		assertTrue(po.lock(key));
		assertTrue(po.isLockedByMe(key));
		PersistentObject other = new PersistentObject();
		// Lock ownership depends on the instance: another instance on the same thread is not the
		// owner.
		assertFalse(other.isLockedByMe(key));
		assertFalse(CompletableFuture.supplyAsync(() -> other.lock(key, 100)).get()); // another map waits in vain
		assertTrue(po.unlock(key));
		assertFalse(po.isLockedByMe(key));
		// Once the lock is released, the other instance gets it within its 100 wait and can
		// release it again.
		assertTrue(CompletableFuture.supplyAsync(() -> other.lock(key, 100) && other.unlock(key)).get());

		assertEquals("b", po.remove(key));
		assertNull(po.get(key));
	}

	@Test
	void aValueThatCannotBeSerializedIsKeptInMemoryOnly() {
		PersistentObject po = new PersistentObject();
		String key = "test." + UUID.randomUUID(), other = "test." + UUID.randomUUID();
		// A plain Object cannot be serialized, so init still stores it, but only in memory.
		assertTrue(po.init(key, new Object()));
		assertFalse(po.isPersistent(key));
		// The value that cannot be saved does not stop a later value from being stored and read
		// back.
		assertTrue(po.init(other, "saved"));
		assertEquals("saved", po.remove(other));
		po.remove(key);
	}

	@Test
	void aStoredValueThatCannotBeSerializedAnyMoreStopsNoSave() {
		PersistentObject po = new PersistentObject();
		String key = "test." + UUID.randomUUID(), other = "test." + UUID.randomUUID();
		List<Object> values = new ArrayList<Object>();
		assertTrue(po.init(key, values));
		// The list was stored while it could still be serialized; adding an Object afterwards must
		// not make the next save fail.
		values.add(new Object()); // the stored list cannot be serialized any more
		assertTrue(po.init(other, "saved"));
		assertEquals("saved", po.remove(other));
		po.remove(key);
	}

	@Test
	void sharersOfOneInstanceDoNotOwnTheLockOfAnother() throws Exception {
		PersistentObject po = new PersistentObject(); // one instance, as the class's javadoc shares it between maps
		String key = "test." + UUID.randomUUID();
		assertTrue(po.lock(key));
		try {
			// Ownership also depends on the thread: the same instance on another thread neither
			// owns the lock nor can release it.
			assertFalse(CompletableFuture.supplyAsync(() -> po.isLockedByMe(key)).get());
			assertFalse(CompletableFuture.supplyAsync(() -> po.unlock(key)).get());
			assertTrue(po.isLockedByMe(key));
		} finally {
			assertTrue(po.unlock(key));
		}
	}

	@Test
	void aFailedFirstReadLosesNoStoredObject() throws Exception {
		// kept is stored first, so the failed first read must not lose it when the new key is
		// saved later.
		String kept = "test." + UUID.randomUUID(), key = "test." + UUID.randomUUID();
		assertTrue(new PersistentObject().init(kept, "stored"));
		// as in a new server: nothing read yet, and the table cannot be read while the first instance is made
		DistributedValue<Boolean> initialized = new DistributedValue<Boolean>("", Boolean.class);
		DistributedMap<String, ObjectValue> objects = new DistributedMap<String, ObjectValue>("persistent objects");
		// Clearing the shared initialized flag and dropping kept from the shared map makes the
		// next instance read the table again, as on a fresh server.
		initialized.set(false);
		objects.remove(kept);
		PersistentObject po;
		// The table is renamed only while the instance is constructed, so that first read fails
		// while the later init still writes.
		rename("PersistentObject", "PersistentObject_off");
		try {
			po = new PersistentObject();
		} finally {
			rename("PersistentObject_off", "PersistentObject");
		}
		assertTrue(po.init(key, "new"));

		// A second fresh start reads the table again; it must now hold both the old and the new
		// object.
		initialized.set(false); // the next server reads both
		objects.remove(kept);
		objects.remove(key);
		po = new PersistentObject();
		assertEquals("stored", po.get(kept));
		assertEquals("new", po.get(key));
		po.remove(kept);
		po.remove(key);
	}

	private static void rename(String from, String to) throws Exception {
		// The connection is returned to the pool in finally, even when the ALTER fails.
		Connection con = ConnectionPoolWrapper.getConnection();
		try {
			con.createStatement().execute("ALTER TABLE " + from + " RENAME TO " + to);
		} finally {
			ConnectionPoolWrapper.putConnection(con);
		}
	}
}
