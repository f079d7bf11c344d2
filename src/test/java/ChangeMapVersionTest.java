/*
 * Runs the ChangeMapVersion tool against map I6_Version with scripted console answers, then checks
 * both its messages and the version stored in the database.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galtarel.ecutil.mapper.MecTool;

class ChangeMapVersionTest {

	@Test
	void changesTheVersionGivenAfterTheSameOne(@TempDir Path dir) throws Exception {
		MecTool.loadMaps();
		// The first answer repeats the current version 1.0, which must draw a request for a new
		// one; the second answer, 2.0, is the one the tool applies.
		String out = MecTool.run(dir, "1.0\n2.0\n", "ChangeMapVersion", "I6_Version");
		assertTrue(out.contains("Current version = 1.0 (only version)"), out);
		assertTrue(out.contains("Please give a new version or EXIT!"), out);
		assertTrue(out.contains("The version for the map is changed successfully from 1.0 to 2.0!"), out);
		try (Connection con = MecTool.connect();
				ResultSet rs = con.createStatement().executeQuery("SELECT Version FROM MAP_VERSION WHERE Version_ID = 6005")) {
			rs.next();
			assertEquals("2.0", rs.getString(1));
		}
	}
}
