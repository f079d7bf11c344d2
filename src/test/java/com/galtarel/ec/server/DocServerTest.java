/*
 * Runs maps.ExampleMap twice through MapRun with manifest text and checks the entries it writes.
 */
package com.galtarel.ec.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import maps.MapRun;

import org.junit.jupiter.api.Test;

class DocServerTest {

	@Test
	void runsMapWithManifestAndKeepsDBMapEntriesBetweenRuns() throws Exception {
		String out = MapRun.run("maps.ExampleMap", "cmn:partner=ACME\n");
		assertTrue(out.contains("cmn:partner=ACME"), out);
		assertTrue(out.contains("map:greeting=Hello ACME"), out);
		// Without a UUID or map:name in the input, a 36-character UUID and the class name are
		// added.
		assertTrue(out.matches("(?s)(.*\n)?UUID=[0-9a-f-]{36}\n.*") && out.contains("map:name=maps.ExampleMap\n"), out);

		out = MapRun.run("maps.ExampleMap", "# second run\ncmn:partner=EMCA\nUUID=given-1\nmap:name=given\n");
		assertTrue(out.contains("UUID=given-1\n") && out.contains("map:name=given\n"), out);
		assertTrue(out.contains("map:greeting=Hello EMCA"), out);
		// Value kept from the first run.
		assertTrue(out.contains("map:previousPartner=ACME"), out);
	}
}
