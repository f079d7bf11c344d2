/*
 * Runs ScanMapCode over the loaded test maps and checks which manifest lookups it reports.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galtarel.ecutil.mapper.MecTool;

class ScanMapCodeTest {

	@Test
	void listsCallsInTheLatestMvx12MapsOutsideComments(@TempDir Path dir) throws Exception {
		MecTool.loadMaps();
		String out = MecTool.run(dir, "", "ScanMapCode");
		// Each map header is followed by the function name and the matching code line as written.
		assertTrue(out.contains("Map: Mvx12_In_ORDERS_I6 Category: I6Test Version: 1.1\n Function: ReadPartner\n"
				+ "  String partner = getManifestInfo(\"i6:partner\"); \n"), out);
		assertTrue(out.contains("Map: Mvx12_Out_DESADV_I6 Category: I6Test Version: 2.0"), out);
		// Summary row: the key, then two counts of 1.
		assertTrue(out.matches("(?s).*\n\"i6:partner\" +1 +1 *\n.*"), out);
		assertFalse(out.contains("i6:old"), out);
		assertFalse(out.contains("i6:commented"), out);
	}
}
