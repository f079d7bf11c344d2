/*
 * Starts a FileSender on a temporary receive directory and checks that it sends and removes a
 * finished file while leaving a file that already ends in .tmp untouched.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSenderTest {

	@Test
	void sendsAndDeletesFilesButLeavesTmpFiles(@TempDir Path dir) throws Exception {
		File out = dir.resolve("out").toFile();
		out.mkdir();
		Path props = Files.writeString(dir.resolve("fs.properties"), "ReceiveDir=" + out + "\nPollDelay=50\n");
		File order = new File(out, "order.edi");
		Files.writeString(order.toPath(), "UNB+UNOC:3'");
		File tmp = new File(out, "half.tmp");
		Files.writeString(tmp.toPath(), "x");
		FileSender fs = new FileSender(props.toString());
		fs.startServer();
		// Polls up to 100 times at 50 ms, about five seconds, for order.edi to disappear.
		for (int i = 0; i < 100 && order.exists(); i++)
			Thread.sleep(50);
		fs.stopServer();
		// Waits for the server to finish, so the checks below see the directory's final state.
		fs.join();
		assertFalse(order.exists());
		assertFalse(new File(out, "order.edi.tmp").exists());
		assertTrue(tmp.exists());
	}
}
