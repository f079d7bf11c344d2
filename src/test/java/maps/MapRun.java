package maps;

import com.galtarel.ec.server.DocServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs a map through the MEC stand-in with the given manifest lines and answers what it printed. */
public final class MapRun {

	public static String run(String map, String manifest) throws Exception {
		// Written in UTF-8, which Files.readAllLines in DocServer reads by default.
		Path file = Files.write(Files.createTempFile("manifest", ".txt"), manifest.getBytes(StandardCharsets.UTF_8));
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Captured and decoded in UTF-8, so non-ASCII manifest values come back intact.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			DocServer.main(new String[] { "ec.properties", map, file.toString() });
		} finally {
			// The console is restored and the temp file deleted even when the map throws.
			System.setOut(out);
			Files.delete(file);
		}
		return buffer.toString("UTF-8");
	}
}
