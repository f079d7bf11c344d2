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

		out = MapRun.run("maps.ExampleMap", "# second run\ncmn:partner=EMCA\n");
		assertTrue(out.contains("map:greeting=Hello EMCA"), out);
		assertTrue(out.contains("map:previousPartner=ACME"), out);
	}
}
