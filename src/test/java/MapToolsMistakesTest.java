/*
 * Checks the messages that three tools print for an unknown map, that two print for a missing
 * argument, and that MECStopwatch prints for input it does not recognize.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galtarel.ecutil.mapper.MecTool;

class MapToolsMistakesTest {

	@Test
	void unknownMapOrWrongArgumentsGetTheToolsMessage(@TempDir Path dir) throws Exception {
		for (String tool : new String[] { "ChangeMapVersion", "com.galtarel.ecutil.mapper.MapLinkCleaner",
				"com.galtarel.ecutil.util.DataTranslatorMapFix" }) {
			String out = MecTool.run(dir, "", tool, "I6_NoSuchMap");
			assertTrue(out.contains("Map I6_NoSuchMap not found!"), out);
		}
		for (String tool : new String[] { "com.galtarel.ecutil.mapper.MapLinkCleaner", "com.galtarel.ecutil.util.DataTranslatorMapFix" }) {
			String out = MecTool.run(dir, "", tool);
			assertTrue(out.contains("Wrong number of arguments!"), out);
		}
		// 2024-01-01 is not a form the menu accepts; X then ends the tool.
		assertTrue(MecTool.run(dir, "2024-01-01\nX\n", "MECStopwatch").contains("Unknown format or wrong menu choice!"));
	}
}
