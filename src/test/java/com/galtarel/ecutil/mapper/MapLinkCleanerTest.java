/*
 * Runs MapLinkCleaner on one test map with the answer Y, then in -scan mode, and checks the
 * console output and the log files.
 */
package com.galtarel.ecutil.mapper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapLinkCleanerTest {

	@Test
	void checksLinksOfOneMapAndScansAll(@TempDir Path dir) throws Exception {
		MecTool.loadMaps();
		String out = MecTool.run(dir, "Y\n", "com.galtarel.ecutil.mapper.MapLinkCleaner", "Mvx12_In_ORDERS_I6");
		// The console lists only the invalid link, then the garbage record found in MAP_MDOC.
		assertTrue(out.contains("Checking links:\nInput ORDERS/Line/Itm to GetBasicData.ITNO: NOT VALID\n\n"
				+ "Checking for garbage records in MAP_MDOC:\nInput ORDERS/Unused\n"), out);
		String log = Files.readString(dir.resolve("MapLinkCleaner_Mvx12_In_ORDERS_I6.txt"));
		// The per-map log lists every link, valid ones too.
		assertTrue(log.contains("Input ORDERS/Partner/Name to ReadPartner.inPartnerName: valid\n"
				+ "Input ORDERS/Line to Lines (loop): valid\n"
				+ "Input ORDERS/Line/Itm to GetBasicData.ITNO: NOT VALID\n"
				+ "GetBasicData.CUNM to output Result/CustomerName: valid\n"), log);

		// -scan covers all maps and writes MapLinkCleaner_SCAN.txt.
		MecTool.run(dir, "", "com.galtarel.ecutil.mapper.MapLinkCleaner", "-scan");
		log = Files.readString(dir.resolve("MapLinkCleaner_SCAN.txt"));
		// The scan log gives one line per map, with its counts or OK.
		assertTrue(log.contains("Mvx12_In_ORDERS_I6 (6002), category I6Test, version 1.1: 1 unvalid links, 1 garbage records\n"), log);
		assertTrue(log.contains("Mvx12_Out_DESADV_I6 (6003), category I6Test, version 2.0: OK\n"), log);
	}
}
