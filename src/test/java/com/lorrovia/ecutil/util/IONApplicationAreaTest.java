package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import maps.MapRun;

import org.junit.jupiter.api.Test;

class IONApplicationAreaTest {

	@Test
	void savedInOneMapRunIsReadBackInTheNextAndRemoved() throws Exception {
		String uuid = "UUID=" + UUID.randomUUID() + "\n";
		String out = MapRun.run("maps.IONApplicationAreaMap", uuid + "com:ionFromLogicalId=lid://infor.plm.prod\ncom:ionMessageId=MSG-1\nmap:set=Widget 42\n");
		assertTrue(out.contains("map:saved=true"), out);

		out = MapRun.run("maps.IONApplicationAreaMap", uuid + "map:remove=1\n");
		assertTrue(out.contains("map:found=true\nmap:ionReferenceId=MSG-1\nmap:ionToLogicalId=lid://infor.plm.prod\n"), out);
		assertTrue(out.contains("map:removed=true\nmap:value=Widget 42\n"), out);

		out = MapRun.run("maps.IONApplicationAreaMap", uuid);
		assertTrue(out.contains("map:found=false\n") && out.contains("map:value=null\n"), out);
	}
}
