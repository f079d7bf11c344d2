/*
 * Runs a main-like body with System.in replaced by the given text and System.out by a UTF-8
 * buffer, and answers what was printed.
 */
package com.galtarel.ecutil.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Runs a program's main with the given keyboard input and answers what it printed. */
final class Console {

	/**
	 * Lets a lambda that throws checked exceptions stand in for a program's main.
	 */
	interface Main {
		void run() throws Exception;
	}

	static String run(String input, Main main) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.in and System.out are global, so two runs on different threads at the same time
		// would mix their input and output.
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			main.run();
		} finally {
			// The streams are restored in finally, so a main that throws leaves the console as it
			// was; the buffer is read only after a normal return.
			System.setIn(in);
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}
}
