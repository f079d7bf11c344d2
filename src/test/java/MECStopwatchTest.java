/*
 * Drives MECStopwatch as a separate process: it inserts log times into MecLog, feeds menu choices
 * on standard input, and checks the count, the time difference and two date conversions.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galtarel.ecutil.mapper.MecTool;

class MECStopwatchTest {

	/**
	 * Expected result for a date entered for 2024-01-01 at the given time, taken in the JVM's
	 * default zone.
	 */
	private static long millis(int hour, int minute, int second) {
		return LocalDateTime.of(2024, 1, 1, hour, minute, second).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	void timesLogEntriesAfterResetAndConvertsTimes(@TempDir Path dir) throws Exception {
		Process p = MecTool.start(dir, "MECStopwatch");
		// Waits up to 300 × 100 ms, 30 s, for the menu prompt before the database is touched.
		for (int i = 0; i < 300 && !MecTool.output(dir).contains("Choice: "); i++)
			Thread.sleep(100);
		try (Connection con = MecTool.connect(); Statement st = con.createStatement()) {
			long base;
			try (ResultSet rs = st.executeQuery("SELECT MAX(LogTime) FROM MecLog")) {
				rs.next();
				// One second past the later of the newest stored time and now, so the three
				// inserted rows are newer than every existing entry.
				base = Math.max(rs.getLong(1), System.currentTimeMillis()) + 1000;
			}
			// The earliest and latest rows are 62 500 ms apart, which the tool must report as 62 s
			// 500 ms.
			st.executeUpdate("INSERT INTO MecLog VALUES (" + base + "), (" + (base + 62500) + "), (" + (base + 30000) + ")");
			try (OutputStream in = p.getOutputStream()) {
				// T lists the three new entries, R resets, the second T must find none, then two
				// dates are converted and X quits; closing the stream ends the input.
				in.write("T\nR\nT\n20240101\n20240101 10:30:15\nX\n".getBytes(StandardCharsets.UTF_8));
			}
			p.waitFor(60, TimeUnit.SECONDS);
			st.executeUpdate("DELETE FROM MecLog WHERE LogTime BETWEEN " + base + " AND " + (base + 62500));
		}
		String out = MecTool.output(dir);
		assertTrue(out.contains("3 new log entries created:"), out);
		assertTrue(out.contains("Difference 62 s 500 ms = 1 min 2 s 500 ms"), out);
		assertTrue(out.contains("No new log entries created!"), out);
		assertTrue(out.contains(millis(0, 0, 0) + " milliseconds since"), out);
		assertTrue(out.contains(millis(10, 30, 15) + " milliseconds since"), out);
	}
}
