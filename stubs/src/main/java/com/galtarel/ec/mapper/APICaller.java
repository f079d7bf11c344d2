// Stand-in for MEC's M3 API caller (host program, not available here): a map builds a transaction
// record in it (fixed positions, the transaction name in 0-15) and calls the MI program, which the
// M3 stand-in com.lorrovia.m3.M3API answers in-process.
package com.galtarel.ec.mapper;

import com.lorrovia.m3.M3API;

public class APICaller {

	private M3API m3;
	private final StringBuilder record = new StringBuilder();

	APICaller(String program) {
		m3 = new M3API(program);
	}

	public void clearRecord() {
		record.setLength(0);
	}

	/** Puts value into the record at begin..end (padded with blanks, cut at end). */
	public void setRecord(int begin, int end, String value) {
		while (record.length() < end) {
			record.append(' ');
		}
		value = value == null ? "" : value;
		record.replace(begin, end, String.format("%-" + (end - begin) + "." + (end - begin) + "s", value));
	}

	public String callMI() {
		return m3.trans(record.toString());
	}

	public String getRecord() {
		return record.toString();
	}

	void release() {
		m3 = null;
	}
}
