/*
 * Console test driver for EDIDateConverter that converts one value per menu pass in either
 * direction and prints what the converter holds afterwards. For each conversion it reads the
 * inputs, builds a new converter, sets the input through setEDIDate or one of three setMovexDate
 * overloads, calls convert, and then reads back the flags and every field. Option 5 only prints a
 * fixed table of format qualifiers, and option 0 ends the loop. End of input at the menu prompt
 * acts as 0, while end of input at any field prompt returns from main at once.
 */
package com.galtarel.ecutil.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EDIDateConverterApp {

	public static void main(String[] args) {
		String dateTimePeriod;
		String formatQualifier;
		// Declared outside the loop so they keep values between passes; options 3 and 4 do not
		// prompt for every field, but they call overloads that take only the fields they prompt
		// for, so older values are not passed on.
		String date = null;
		String time = null;
		String date2 = null;
		String time2 = null;
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		String menu = "";
		// Declared outside the loop because the do-while condition at the bottom needs it.
		int choice;
		// An IOException while reading the console ends the program without any message, through
		// the empty catch at the end of main.
		try {
			do {
				System.out.println("\n EDIDateConverter test menu : ");
				System.out.println(" 1 - Convert from EDI to M3");
				System.out.println(" 2 - Convert from M3 to EDI (date, time, date2, time2, formatQualifier)");
				System.out.println(" 3 - Convert from M3 to EDI (date, time, formatQualifier)");
				System.out.println(" 4 - Convert from M3 to EDI (date, formatQualifier)");
				System.out.println(" 5 - List EDI Date/time/period formats (EDIFACT and ANSI X12 formatQualifiers)"); 
				System.out.println(" 0 - Quit");
				// Blank lines repeat only this prompt, without showing the menu again; a null from
				// end of input is turned into "0" so the loop ends normally.
				do {
					System.out.print("\n Enter your choice : ");
					menu = input.readLine();
					if (menu == null) {
						menu = "0"; // End of input: quit
					}
				} while (menu.trim().equals(""));
				menu = menu.trim();
				try {
					// parseInt also accepts signed text such as "+3", which selects option 3.
					choice = Integer.parseInt(menu);
				} catch (NumberFormatException ne) {
					System.out.print("\n Only numbers, pleeease...");
					// 999 matches no case, so text such as "x" prints both the numbers-only
					// message and "Wrong menu choice!".
					choice = 999;
				}
				// A new converter is created for each conversion, so nothing from an earlier pass
				// reaches the next one.
				EDIDateConverter edc;
				boolean bConverted;
				boolean bTimeFormat;
				boolean bPeriodFormat;
				switch (choice) {
					case 1 : System.out.print("\n Enter EDI Date/time/period                  : ");
							 dateTimePeriod = input.readLine();
							 if (dateTimePeriod == null) {
							 	// Returning here ends main directly, because no code follows the
							 	// loop.
							 	return; // End of input
							 }
							 // An empty line is passed as null, which is kept apart from end of
							 // input, since end of input returns instead.
							 if (dateTimePeriod.length() == 0) {
							 	dateTimePeriod = null;
							 }
				    	     System.out.print(" Enter EDI Date/time/period format qualifier : ");
							 formatQualifier = input.readLine();
							 if (formatQualifier == null) {
							 	return; // End of input
							 }
							 if (formatQualifier.length() == 0) {
							 	formatQualifier = null;
							 }
							 edc = new EDIDateConverter();
							 // The steps run in a fixed order: set the input, call convert, then
							 // read the flags and getters. The printed values are therefore those
							 // the converter holds after convert, not the raw text that was typed.
							 edc.setEDIDate(dateTimePeriod,formatQualifier);
							 bConverted = edc.convert();
							 bTimeFormat = edc.timeFormat();
							 bPeriodFormat = edc.periodFormat();
							 // The input variables are overwritten with the getter results, so the
							 // qualifier and date fields printed below come from the converter.
							 dateTimePeriod = edc.getDateTimePeriod();
							 formatQualifier = edc.getFormatQualifier();
							 date = edc.getDate();
							 time = edc.getTime();
							 date2 = edc.getDate2();
							 time2 = edc.getTime2();
							 System.out.println();
							 System.out.println(" -------- Conversion made --------");
							 System.out.println(" Converted     = " + bConverted);
							 System.out.println(" Time format   = " + bTimeFormat);
							 System.out.println(" Period format = " + bPeriodFormat);
							 System.out.println(" EDI Date/time/period                  = \"" + dateTimePeriod + "\"");
							 System.out.println(" EDI Date/time/period format qualifier = \"" + formatQualifier + "\"");
							 System.out.println(" M3 date  = \"" + date + "\"");
							 System.out.println(" M3 time  = \"" + time + "\"");
							 System.out.println(" M3 date2 = \"" + date2 + "\"");
							 System.out.println(" M3 time2 = \"" + time2 + "\"");
							 System.out.println(" ---------------------------------");
							 System.out.println();
							 break;
					// Options 2, 3 and 4 fall through to shared code, and choice decides which
					// prompts appear: 2 asks for date, time, date2, time2 and qualifier, 3 asks
					// for date, time and qualifier, and 4 asks only for date and qualifier.
					case 2 :
					case 3 :
					case 4 : System.out.print("\n Enter M3 date (CCYYMMDD)  : ");
					         date = input.readLine();
							 if (date == null) {
							 	return; // End of input
							 }
							 // As in option 1, an empty entry becomes null before it reaches the
							 // converter.
							 if (date.length() == 0) {
							 	date = null;
							 }
                             // The time prompt is shown for options 2 and 3 only, so option 4
                             // never reads a time.
                             if (choice == 2 || choice == 3) {
							 	System.out.print(" Enter M3 time (HHMMSS)    : ");
							 	time = input.readLine();
							 	if (time == null) {
							 		return; // End of input
							 	}
							 	if (time.length() == 0) {
							 		time = null;
							 	}
                             }
							 // Only option 2 reads the second date and time.
							 if (choice == 2) {
							 	System.out.print(" Enter M3 date2 (CCYYMMDD) : ");
							 	date2 = input.readLine();
							 	if (date2 == null) {
							 		return; // End of input
							 	}
							 	if (date2.length() == 0) {
							 		date2 = null;
							 	}
							 	System.out.print(" Enter M3 time2 (HHMMSS)   : ");
							 	time2 = input.readLine();
							 	if (time2 == null) {
							 		return; // End of input
							 	}
							 	if (time2.length() == 0) {
							 		time2 = null;
							 	}
							 }
                             System.out.print(" Enter EDI Date/time/period format qualifier : ");
							 formatQualifier = input.readLine();
							 if (formatQualifier == null) {
							 	return; // End of input
							 }
							 if (formatQualifier.length() == 0) {
							 	formatQualifier = null;
							 }
							 // Exactly one of these three tests is true, because choice can only
							 // be 2, 3 or 4 on this path, so exactly one setMovexDate overload is
							 // called.
							 edc = new EDIDateConverter();
							 if (choice == 2) {
							 	edc.setMovexDate(date,time,date2,time2,formatQualifier);
							 }
							 if (choice == 3) {
							 	edc.setMovexDate(date,time,formatQualifier);
							 }
							 if (choice == 4) {
							 	edc.setMovexDate(date,formatQualifier);
							 }
							 // The read-back and printout repeat option 1 line for line, so a
							 // change to one output block has to be made in the other as well.
							 bConverted = edc.convert();
							 bTimeFormat = edc.timeFormat();
							 bPeriodFormat = edc.periodFormat();
							 dateTimePeriod = edc.getDateTimePeriod();
							 formatQualifier = edc.getFormatQualifier();
							 date = edc.getDate();
							 time = edc.getTime();
							 date2 = edc.getDate2();
							 time2 = edc.getTime2();
							 System.out.println();
							 System.out.println(" -------- Conversion made --------");
							 System.out.println(" Converted     = " + bConverted);
							 System.out.println(" Time format   = " + bTimeFormat);
							 System.out.println(" Period format = " + bPeriodFormat);
							 System.out.println(" EDI Date/time/period                  = \"" + dateTimePeriod + "\"");
							 System.out.println(" EDI Date/time/period format qualifier = \"" + formatQualifier + "\"");
							 System.out.println(" M3 date  = \"" + date + "\"");
							 System.out.println(" M3 time  = \"" + time + "\"");
							 System.out.println(" M3 date2 = \"" + date2 + "\"");
							 System.out.println(" M3 time2 = \"" + time2 + "\"");
							 System.out.println(" ---------------------------------");
							 System.out.println();
                             break;
					// Prints fixed text only; none of it is taken from the converter. The asterisk
					// marking and the notes are kept by hand alongside the converter's code.
					case 5 : System.out.println();
							 System.out.println(" --- Date/time/period formats ----");
							 System.out.println("  CC = Century");
							 System.out.println("  YY = Year");
							 System.out.println("   S = Semester, i.e. six months");
							 System.out.println("   P = Period of 4 months");
							 System.out.println("   Q = Quarter");
							 System.out.println("  MM = Month");
							 System.out.println(" MMM = Month expressed as JAN, FEB etc. in upper case");
							 System.out.println("   A = Ten days period");
							 System.out.println("  WW = Week, 1st week of January = week 01");
							 System.out.println("   D = Day of week, 1 is always Monday");
							 System.out.println("  DD = Day of month");
							 System.out.println(" DDD = Day number, January the first = Day 001");
							 System.out.println("  HH = Hour");
							 System.out.println("  MM = Minute");
							 System.out.println("  SS = Seconds");
							 System.out.println(" ZZZ = Time zone (NOT SUPPORTED)");
							 System.out.println();
							 System.out.println("* = supported format");
							 System.out.println();
							 System.out.println("*  2     = DDMMYY");
							 System.out.println("*  3, TT = MMDDYY");
							 System.out.println("*101, D6 = YYMMDD");
							 System.out.println("*102, D8 = CCYYMMDD");
							 System.out.println("*103     = YYWWD");
							 System.out.println("*105, TU = YYDDD");
							 System.out.println("*106, MD = MMDD Note: Only M3 to EDI");
							 System.out.println("*107, TC = DDD  Note: Only M3 to EDI");
							 System.out.println("*108     = WW   Note: Only M3 to EDI");
							 System.out.println("*109, MM = MM   Note: Only M3 to EDI");
							 System.out.println("*110, DD = DD   Note: Only M3 to EDI");
                             System.out.println("*201     = YYMMDDHHMM");
							 System.out.println("*202     = YYMMDDHHMMSS");
							 System.out.println("*203, DT = CCYYMMDDHHMM");
							 System.out.println("*204,RTS = CCYYMMDDHHMMSS");
							 System.out.println(" 301     = YYMMDDHHMMZZZ     NOT SUPPORTED");
							 System.out.println(" 302     = YYMMDDHHMMSSZZZ   NOT SUPPORTED");
							 System.out.println(" 303     = CCYYMMDDHHMMZZZ   NOT SUPPORTED");
							 System.out.println(" 304     = CCYYMMDDHHMMSSZZZ NOT SUPPORTED");
							 System.out.println("*305     = MMDDHHMM Note: Only M3 to EDI");
							 System.out.println("*306     = DDHHMM   Note: Only M3 to EDI");
							 System.out.println("*401, TM = HHMM");
							 System.out.println("*402, TS = HHMMSS");
                             System.out.println(" 404     = HHMMSSZZZ         NOT SUPPORTED");
							 System.out.println(" 405     = MMMMSS (MMMM=minutes) N/A");
							 System.out.println("*501,RTM = HHMMHHMM             (time span)");
							 System.out.println("*502     = HHMMSSHHMMSS         (time span)");
							 System.out.println(" 503     = HHMMSSZZZHHMMSSZZZ   (time span) NOT SUPPORTED");
							 System.out.println("*600, CC = CC      Note: Only M3 to EDI");
							 System.out.println("*601, YY = YY      Note: Only M3 to EDI");
							 System.out.println("*602, CY = CCYY    Note: Only M3 to EDI");
							 System.out.println(" 603     = YYS     N/A");
							 System.out.println(" 604     = CCYYS   N/A");
							 System.out.println(" 608, CQ = CCYYQ   N/A");
							 System.out.println("*609, YM = YYMM    Note: Only M3 to EDI");
							 System.out.println("*610, CM = CCYYMM");
							 System.out.println(" 613     = YYMMA   N/A");
							 System.out.println(" 614     = CCYYMMA N/A");
							 System.out.println("*615     = YYWW    Note: Weekday is set to 4 (Thursday)");
							 System.out.println("*616     = CCYYWW  Note: Weekday is set to 4 (Thursday)");
							 System.out.println("*701,RD2 = YYYY                 (period) Note: Only M3 to EDI");
							 System.out.println("*702,RD4 = CCYYCCYY             (period) Note: Only M3 to EDI");
							 System.out.println(" 703     = YYSYYS               (period) N/A");
							 System.out.println(" 704     = CCYYSCCYYS           (period) N/A");
							 System.out.println(" 705     = YYPYYP               (period) N/A");
							 System.out.println(" 706     = CCYYPCCYYP           (period) N/A");
							 System.out.println(" 707     = YYQYYQ               (period) N/A");
							 System.out.println(" 708     = CCYYQCCYYQ           (period) N/A");
							 System.out.println("*709,RMY = YYMMYYMM             (period) Note: Day is set to 01");
							 System.out.println("*710,RD5 = CCYYMMCCYYMM         (period) Note: Day is set to 01");
							 System.out.println("*711     = CCYYMMDDCCYYMMDD     (period)");
							 System.out.println("*713     = YYMMDDHHMMYYMMDDHHMM (period)");
							 System.out.println("*715     = YYWWYYWW             (period) Note: Weekday is set to 1 and 7");
							 System.out.println("*716     = CCYYWWCCYYWW         (period) Note: Weekday is set to 1 and 7");
							 System.out.println("*717,RD6 = YYMMDDYYMMDD         (period)");
							 System.out.println("*718,RD8 = CCYYMMDDCCYYMMDD     (period)");
							 System.out.println(" 801     = Year (quantity of years)      N/A");
							 System.out.println(" 802     = Month (quantity of months)    N/A");
							 System.out.println(" 803     = Week (quantity of weeks)      N/A");
							 System.out.println(" 804     = Day (quantity of days)        N/A");
							 System.out.println(" 805     = Hour (quantity of hours)      N/A");
							 System.out.println(" 806     = Minute (quantity of minutes)  N/A");
							 System.out.println(" 807     = Second (quantity of seconds)  N/A");
							 System.out.println(" 808     = Semester (quantity of semesters, i.e. six months)     N/A");
							 System.out.println(" 809     = Four months period (quantity of four months periods)  N/A");
							 System.out.println(" 810     = Trimester (quantity of trimesters, i.e. three months) N/A");
							 System.out.println(" 811     = Half month (quantity of half months)    N/A");
							 System.out.println(" 812     = Ten days (quantity of ten days periods) N/A");
							 System.out.println("*813     = Day of the week (Monday = 1)            Note: Only M3 to EDI");
							 System.out.println(" 814     = Working days (number of working days)   N/A");
							 System.out.println("*    CD  = MMMCCYY       Note: Only M3 to EDI");
							 System.out.println("*    DA  = DDDD (period) Note: Only M3 to EDI, years and months must match");
							 System.out.println("*    DB  = MMDDCCYY");        
							 System.out.println("*    EH  = YDDD          Note: Only M3 to EDI");
							 System.out.println("*    KA  = YYMMMDD");
							 System.out.println("*    RD  = MMDDCCYYMMDDCCYY (period)");
							 System.out.println("*    TQ  = MMYY          Note: Only M3 to EDI");
							 System.out.println("*    TR  = DDMMYYHHMM");
							 System.out.println("     UN  = Unstructured N/A");
							 System.out.println("*    DTS = CCYYMMDDHHMMSSCCYYMMDDHHMMSS (period)");
							 System.out.println("*    RDM = YYMMDDMMDD (period) Note: M3 years must match"); 
							 System.out.println("*    RDT = CCYYMMDDHHMMCCYYMMDDHHMM (period)");
							 System.out.println("*    RMD = MMDDMMDD   (period) Note: Only M3 to EDI, years must match");
							 System.out.println("*    YMM = CCYYMMMMMM (period) Note: M3 years must match");
							 System.out.println(" ---------------------------------");
                             break;
					// Prints a farewell; the loop then ends through the while condition, since
					// choice is 0.
					case 0 : System.out.println("\n Bye bye...");
							 break;
					// Handles the 999 set for non-numeric input and any number without a case, and
					// then the menu is shown again.
					default	 : System.out.println("\n Wrong menu choice!");
				}
			} while (choice != 0);
		} catch (IOException ie) {
		}
	}


}
