/*
 * Runs ModifyRecordsProcess over newline-separated records and checks which records are dropped or
 * changed.
 */
package com.galtarel.ecutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class ModifyRecordsProcessTest {

	@Test
	void filtersAndRewritesRecords() throws Exception {
		ModifyRecordsProcess p = new ModifyRecordsProcess();
		p.setRecordSeparator("\\n");
		p.setMaxRecordLength(20);
		// With 1, only the first DEL record is removed and DEL2 stays; with 0, the LIN rule below
		// changes both LIN records.
		p.addReplacement("", 1, "^DEL.*\\n$", "");
		p.addReplacement("^LIN.*", 0, "\\n$", "X\\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.process(new ByteArrayInputStream("DEL1\nLIN a\nDEL2\nLIN b\nEND".getBytes("UTF-8")), out);
		assertEquals("LIN aX\nDEL2\nLIN bX\nEND", out.toString("UTF-8"));
	}
}
