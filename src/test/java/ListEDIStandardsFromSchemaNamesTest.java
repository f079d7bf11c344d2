/*
 * Gives ListEDIStandardsFromSchemaNames a directory of empty schema files and one subdirectory,
 * captures what it prints, and checks the standards and versions it lists.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListEDIStandardsFromSchemaNamesTest {

	@Test
	void listsEachStandardAndVersionOnce(@TempDir Path dir) throws Exception {
		// D96A appears three times and D93A twice, so each pair must still be printed once; the
		// PBM file and the EBM_DIR_1 directory must add no line.
		for (String f : new String[] { "EBM_EDIFACT_D96A_ORDERS.xsd", "EBM_X12_4010_850.xsd", "EBM_EDIFACT_D93A_INVOIC.xsd",
				"EBM_EDIFACT_D96A_INVOIC.xsd", "PBM_ORDERS.xsd", "EBM_EDIFACT_D93A_ORDERS.xsd", "EBM_EDIFACT_D96A_DESADV.xsd" })
			Files.createFile(dir.resolve(f));
		Files.createDirectory(dir.resolve("EBM_DIR_1"));
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			ListEDIStandardsFromSchemaNames.main(new String[] { dir.toString() });
		} finally {
			System.setOut(old);
		}
		String[] lines = buf.toString().split("\\R");
		// Six lines: three that are not checked here, then the three pairs, sorted and indented by
		// three spaces.
		assertEquals(6, lines.length);
		assertEquals("   EDIFACT D93A", lines[3]);
		assertEquals("   EDIFACT D96A", lines[4]);
		assertEquals("   X12 4010", lines[5]);
	}
}
