package com.lorrovia.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import maps.MapRun;

import org.junit.jupiter.api.Test;

class StringReplacerMapTest {

	@Test
	void mapReplacesWithTheSetOfItsNameAndPartner() throws Exception {
		// Runs a map whose name and partner choose the set: ACME gives the ACME replacements, both
		// when the partner comes from the map and when it comes from its manifest. A partner with
		// no set of its own falls back to the map's DEFAULT set, which lowercases the text.
		String out = MapRun.run("maps.StringReplacerMap_v100", "cmn:partner=ACME\nmap:text=Café & Co.\n");
		assertTrue(out.contains("map:set=ACME"), out);
		// The trailing period of Co. becomes a question mark under the ACME set.
		assertTrue(out.contains("map:replaced=Cafe and Co?"), out);
		assertTrue(out.contains("map:replacedByManifest=Cafe and Co?"), out); // StringReplacer(Map): partner from the manifest

		out = MapRun.run("maps.StringReplacerMap_v100", "cmn:partner=OTHER\nmap:text=Café & Co.\n");
		assertTrue(out.contains("map:set=DEFAULT"), out);
		assertTrue(out.contains("map:replaced=café & co."), out);
	}
}
