/*
 * Reloads the sample maps, then runs DataTranslatorMapFix in its own JVM through MecTool on the
 * map I6_DTFix, answering Y twice. Afterwards it reads Version_ID 6004 from MAP_IMP, MAP_CONSTANTS
 * and MAP_VARIABLES to check the rewritten code and the constants and variables that remain.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galtarel.ecutil.mapper.MecTool;

class DataTranslatorMapFixTest {

	/**
	 * Joins the first two columns of each row as one "a|b" line; a null column shows as "null".
	 */
	private static String rows(Statement st, String query) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = st.executeQuery(query)) {
			while (rs.next())
				sb.append(rs.getString(1)).append('|').append(rs.getString(2)).append('\n');
		}
		return sb.toString();
	}

	@Test
	void rewritesTheMapToOneDataTranslator(@TempDir Path dir) throws Exception {
		MecTool.loadMaps();
		String out = MecTool.run(dir, "Y\nY\n", "com.galtarel.ecutil.util.DataTranslatorMapFix", "I6_DTFix");
		assertTrue(out.contains("The map is converted successfully!"), out);
		// The expected FID4 code still builds its own d4 with std as a parameter, matching the
		// error printed for it, while the rest of the map is converted.
		assertTrue(out.contains("ERROR: Variable std not allowed as parameter!"), out);
		try (Connection con = MecTool.connect(); Statement st = con.createStatement()) {
			assertEquals("FID1|// Instantiate a DataTranslator object, used in the whole map\r\n"
					+ "dt = new DataTranslator(myMap, CONO, DIVI, \"EDIFACT\", \"D96A\", \"ORDERS\");\n"
					+ "x = dt.toMovex(\"p\", x);\ny = dt.toMessage(\"q\", y);\n"
					+ "FID2|x = dt.toMessage(\"it's\", x);\nFID3|x = \"plain\";\n"
					+ "FID4|DataTranslator d4 = new DataTranslator(h, p, \"1\", \"A\", u, w, std, \"D01B\", \"INVOIC\");\nx = d4.toMovex(\"r\", x);\n",
					rows(st, "SELECT ID_F, CODE FROM MAP_IMP WHERE Version_ID = 6004 ORDER BY ID_F"));
			// Ordering by ID keeps the expected text stable: constants CID3 and CID4 and variables
			// VID2 and VID3 remain for this version.
			assertEquals("CID3|EDI\nCID4|myMap\n", rows(st, "SELECT ID_C, NAME FROM MAP_CONSTANTS WHERE Version_ID = 6004 ORDER BY ID_C"));
			assertEquals("VID2|x\nVID3|dt\n", rows(st, "SELECT ID_V, NAME FROM MAP_VARIABLES WHERE Version_ID = 6004 ORDER BY ID_V"));
		}
	}
}
