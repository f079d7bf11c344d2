/*
 * Duplicates a small EDI file and checks that each copy carries its own number in place of the
 * pattern.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestFileDuplicatorTest {

	@Test
	void numbersPatternInEachCopy(@TempDir Path dir) throws Exception {
		Path src = Files.writeString(dir.resolve("order.edi"), "UNB+REF###'\nUNH+###+ORDERS###'\nUNT\n");
		// Twelve copies; ### becomes the copy number padded to three digits, and _NNN is added
		// before the extension.
		TestFileDuplicator.duplicate(src.toString(), dir.resolve("dup.edi").toString(), "UTF-8", "###", 12);
		assertEquals(List.of("UNB+REF012'", "UNH+012+ORDERS012'", "UNT"), Files.readAllLines(dir.resolve("dup_012.edi")));
		assertEquals(List.of("UNB+REF001'", "UNH+001+ORDERS001'", "UNT"), Files.readAllLines(dir.resolve("dup_001.edi")));
	}
}
