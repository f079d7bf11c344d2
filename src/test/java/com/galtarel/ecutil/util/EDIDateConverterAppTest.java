/*
 * Checks EDIDateConverter through its menu app and directly, converting between M3 dates written
 * yyyyMMdd and EDI date/time/period values with qualifiers such as 616 and 615, including weeks
 * that cross a year end.
 */
package com.galtarel.ecutil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EDIDateConverterAppTest {

	@Test
	void menuConvertsBothWays() throws Exception {
		// Choice 1 converts week 202410 with qualifier 616, then 20240315 is converted with CD,
		// and 0 ends the menu.
		String out = Console.run("1\n202410\n616\n4\n20240315\nCD\n0\n", () -> EDIDateConverterApp.main(new String[0]));
		assertTrue(out.contains("M3 date  = \"20240307\""), out); // week 10, EDIDateConverter.MovexWeekDay=4
		assertTrue(out.contains("EDI Date/time/period                  = \"MAR2024\""), out);
		assertTrue(out.contains("Bye bye..."), out);
	}

	@Test
	void weeksAtYearEnds() {
		// Each week belongs to the year it is counted in, not to the calendar year of the date: 3
		// January 2021 gives week 53 of 2020, and 30 December 2024 gives week 1 of 2025.
		assertEquals("20537", toEDI("20210103", "103"));
		assertEquals("202053", toEDI("20201231", "616"));
		assertEquals("202501", toEDI("20241230", "616"));
		EDIDateConverter edc = new EDIDateConverter();
		// "2101" is read as year 21, week 01; that week runs from Monday 4 to Sunday 10 January
		// 2021, and weekday 4 of it is Thursday 7 January.
		edc.setEDIDate("2101", "615");
		edc.convert();
		assertEquals("20210107", edc.getDate());
	}

	private static String toEDI(String date, String qualifier) {
		EDIDateConverter edc = new EDIDateConverter();
		edc.setMovexDate(date, qualifier);
		edc.convert();
		return edc.getDateTimePeriod();
	}
}
