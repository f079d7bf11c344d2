/*
 * Checks that an ApplicationArea saved under one UUID survives between separate map runs and
 * between instances. It also checks that tabs, equals signs and backslashes in keys and values
 * come back exactly as written. The UUID manifest item is the only thing that ties the runs to one
 * stored entry.
 */
package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.lorrovia.ec.mapper.utility.DBMap;

import maps.MapRun;

import org.junit.jupiter.api.Test;

class IONApplicationAreaTest {

	@Test
	void savedInOneMapRunIsReadBackInTheNextAndRemoved() throws Exception {
		// The same UUID line is put at the start of all three runs so that they share one entry.
		String uuid = "UUID=" + UUID.randomUUID() + "\n";
		String out = MapRun.run("maps.IONApplicationAreaMap", uuid + "com:ionFromLogicalId=lid://infor.plm.prod\ncom:ionMessageId=MSG-1\nmap:set=Widget 42\n");
		assertTrue(out.contains("map:saved=true"), out);

		out = MapRun.run("maps.IONApplicationAreaMap", uuid + "map:remove=1\n");
		// On reading back, the stored message ID becomes ionReferenceId and the sender's logical
		// ID becomes ionToLogicalId.
		assertTrue(out.contains("map:found=true\nmap:ionReferenceId=MSG-1\nmap:ionToLogicalId=lid://infor.plm.prod\n"), out);
		assertTrue(out.contains("map:removed=true\nmap:value=Widget 42\n"), out);

		// After the remove, a run with the same UUID finds nothing, and the missing value is
		// printed as null.
		out = MapRun.run("maps.IONApplicationAreaMap", uuid);
		assertTrue(out.contains("map:found=false\n") && out.contains("map:value=null\n"), out);
	}

	@Test
	void aTabInAValueAndAnEqualsSignInAKeyAreReadBack() throws Exception {
		MapRun.run("maps.IONApplicationAreaMap", "UUID=" + UUID.randomUUID() + "\n"); // the MEC stand-in and its DBMap
		Map<String, String> manifest = new HashMap<String, String>();
		manifest.put("UUID", UUID.randomUUID().toString());
		IONApplicationArea area = new IONApplicationArea(manifest);
		// The key holds an equals sign; the value holds a real tab, an equals sign and a literal
		// backslash followed by t. All of these must round-trip.
		area.putValue("Item[@id='1']/Note", "a\tb=c \\t");
		area.putValue("Name", "x");
		assertTrue(area.save());
		area = new IONApplicationArea(manifest);
		assertTrue(area.get());
		assertEquals("a\tb=c \\t", area.getValue("Item[@id='1']/Note"));
		assertEquals("x", area.getValue("Name"));
		// Exactly two values are stored, so no separator characters split a value into extra
		// entries.
		assertEquals(2, area.size());

		// A value written straight into the DBMap as key=value pairs, each ended by a tab, is also
		// read. Its backslashes are taken literally, and a later get replaces what the area held
		// before.
		DBMap.put("ionAA:" + manifest.get("UUID"), "Path=C:\\temp\\x\tName=y\t"); // as stored by the earlier version
		assertTrue(area.get());
		assertEquals("C:\\temp\\x", area.getValue("Path"));
		assertEquals("y", area.getValue("Name"));
		assertTrue(area.remove());
	}
}
