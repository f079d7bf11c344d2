/*
 * Runs StringReplacerRSGen with the argument 0, which writes StringReplacer_BASIC_LATIN.xml to the
 * working directory, then parses the file with DOM and checks the ID, the number of ReplaceAll
 * entries and one From value; the file is deleted afterwards.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class StringReplacerRSGenTest {

	@Test
	void writesTheBlocksReplacementSet() throws Exception {
		File file = new File("StringReplacer_BASIC_LATIN.xml");
		try {
			String out = Console.run("", () -> StringReplacerRSGen.main(new String[] { "0" }));
			assertTrue(out.contains("The file \"StringReplacer_BASIC_LATIN.xml\" is created."), out);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			assertEquals("BASIC_LATIN", doc.getElementsByTagName("ID").item(0).getTextContent());
			assertEquals(95, doc.getElementsByTagName("ReplaceAll").getLength()); // \u0020 - \u007E
			// The entries start at the space character, so '&' - ' ' = 38 - 32 = 6 selects the
			// seventh From, which must read "&" once the XML parser has decoded it.
			assertEquals("&", doc.getElementsByTagName("From").item('&' - ' ').getTextContent());
		} finally {
			file.delete();
		}
	}
}
