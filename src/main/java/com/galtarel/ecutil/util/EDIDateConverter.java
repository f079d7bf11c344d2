/*
 * Converts dates, times and periods between EDIFACT date/time/period strings and separate MCC
 * fields: a CCYYMMDD start date, an HHMMSS start time, and an optional end date and end time for
 * periods. A caller first sets the input with setEDIDate or a setMovexDate overload. Those calls
 * trim the values, clear the other side's fields and choose the direction. convert then runs that
 * direction, and the results are read back through the getters and the two format flags. In both
 * directions the format qualifier, either a number or a letter code from FORMATQUALIFIERS, becomes
 * one numeric code that selects a switch branch. Week formats without a day use a static week day
 * that MeCProperties supplies once, when the class loads.
 */
package com.galtarel.ecutil.util;

import com.galtarel.ecutil.server.MeCProperties;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
* Converts dates between EDIFACT date/time/period formats and Movex (MCC) date formats.
* The format is given either as an EDIFACT format qualifier or as an MCC format code.
*/
public class EDIDateConverter
{
	/**
	* The matrix FORMATQUALIFIERS contains all MCC format
	* codes that are recognized and the EDIFact Date Qualifier
	* The array MONTHNAMES contains the 3 letter month names.
	*/
	private static final String[][] FORMATQUALIFIERS =
	{
		{"CC","600"},{"CD","1001"},{"CM","610"},{"CQ","608"},{"CY","602"},{"D6","101"},
		{"D8","102"},{"DA","1002"},{"DB","1003"},{"DD","110"},{"DT","203"},{"EH","1004"},
		{"KA","1005"},{"MD","106"},{"MM","109"},{"RD","1006"},{"TC","107"},{"TM","401"},
		{"TQ","1007"},{"TR","1008"},{"TS","402"},{"TT","3"},{"TU","105"},{"UN","1009"},
		{"YM","609"},{"YY","601"},{"DTS","1010"},{"RD2","701"},{"RD4","702"},{"RD5","710"},
		{"RD6","717"},{"RD8","718"},{"RDM","1011"},{"RDT","1012"},{"RMD","1013"},{"RMY","709"},
		{"RTM","501"},{"RTS","204"},{"YMM","1014"}};
	/**
	 * Index 0 is JAN, so month number m maps to MONTHNAMES[m-1]. An index i maps back to a
	 * two-digit month as (101+i) without its first digit: i=2 gives "103" and thus "03". Lookups
	 * use equals, so only upper-case names match.
	 */
	private static final String[] MONTHNAMES =
	{
		"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
	/**
	* Day of week (1=Monday to 7=Sunday) used for week formats without a day,
	* read from ec.properties when the class is loaded
	*/
	private static int movexWeekDay = 4;
	/**
	 * Runs once at class load. Any value other than a single digit 1 to 7 keeps the default 4 and
	 * is only reported on standard error; this block throws nothing for it.
	 */
	static
	{
		Properties properties = com.galtarel.ecutil.server.MeCProperties.getMeCProperties();
		// A null property set also keeps the default week day of 4 (Thursday).
		if ( properties != null )
		{
			String s = properties.getProperty( "EDIDateConverter.MovexWeekDay", "4" ).trim();
			// The length check is needed because indexOf also finds longer substrings: "12" or
			// "1234567" would otherwise pass and be parsed as 12 or 1234567. An empty value fails
			// here too.
			if ( s.length() == 1  &&  "1234567".indexOf( s ) >= 0 )
			{
				movexWeekDay = Integer.parseInt( s );
			}
			else
			{
				String msg = "Unvalid week day \"" + s +
						"\" for parameter EDIDateConverter.MovexWeekDay; must be \"1\" (Monday) to \"7\" (Sunday)";
				System.err.println("EDIDateConverter ERROR: " + msg);
			}
		}
		else
		{
			String msg = "Failed to locate ec.properties";
			System.err.println("EDIDateConverter ERROR: " + msg);
		}
	}
	/**
	 * The EDI-side value: input for 'E' conversions, output for 'M' conversions.
	 */
	private String dateTimePeriod=null;
	/**
	 * Either a numeric code or one of the letter codes in FORMATQUALIFIERS; resolved anew on each
	 * conversion.
	 */
	private String formatQualifier=null;
	/**
	 * The MCC start date is CCYYMMDD and the start time HHMMSS; date2 and time2 hold the end of a
	 * period.
	 */
	private String date=null;
	private String time=null;
	private String date2=null;
	private String time2=null;
	/**
	 * Direction chosen by the last set call: 'E' converts EDI to MCC and 'M' converts MCC to EDI.
	 * The initial blank makes convert return false until some input has been set.
	 */
	private char convertFrom=' ';
	/**
	 * Each conversion branch sets this as its last step, after all substrings were taken, so an
	 * exception inside a branch leaves it false.
	 */
	private boolean bConverted=false;
	/**
	 * Reports whether the chosen format carries times and whether it is a start/end period. The
	 * EDI to MCC cleanup uses both flags to decide which output fields survive.
	 */
	private boolean bTimeFormat=false;
	private boolean bPeriodFormat=false;
	/**
	* Sets the input for EDI to MCC conversion
	* @param dateTimePeriod String to convert
	* @param formatQualifier format of input date string
	*/
	public void setEDIDate(String dateTimePeriod,String formatQualifier)
	{
		// A null value is stored as null and not rejected here. During conversion it raises an
		// exception, which makes the conversion fail.
		if ( dateTimePeriod != null ) this.dateTimePeriod = dateTimePeriod.trim();
		else this.dateTimePeriod = null;
		if ( formatQualifier != null ) this.formatQualifier = formatQualifier.trim();
		else this.formatQualifier = null;
		// Outputs of any earlier conversion are cleared so a failed or narrower conversion cannot
		// hand back stale values; a date-only format, for example, leaves time null.
		date=null;
		time=null;
		date2=null;
		time2=null;
		convertFrom='E';
		bConverted=false;
		bTimeFormat=false;
		bPeriodFormat=false;
	}
	/**
	* Sets the input for MCC to EDI conversion
	* @param date String to convert or null
	* @param time String to convert or null
	* @param date2 String to convert or null
	* @param time2 String to convert or null
	* @param formatQualifier
	*/
	public void setMovexDate(String date, String time,
    String date2, String time2, String formatQualifier)
	{
		// Each field is trimmed on its own. Null fields get their defaults only during conversion,
		// not here.
		if ( date != null ) this.date = date.trim();
		else this.date=null;
		if ( time != null ) this.time = time.trim();
		else this.time=null;
		if ( date2 != null ) this.date2 = date2.trim();
		else this.date2=null;
		if ( time2 != null ) this.time2 = time2.trim();
		else this.time2=null;
		if ( formatQualifier != null ) this.formatQualifier = formatQualifier.trim();
		else this.formatQualifier = null;
		// Clearing the EDI string makes getDateTimePeriod return null after a failed conversion
		// instead of the previous result.
		dateTimePeriod=null;
		convertFrom='M';
		bConverted=false;
		bTimeFormat=false;
		bPeriodFormat=false;
	}
	/**
	* Sets the input for MCC to EDI conversion
	*/
	public void setMovexDate(String date, String time, String formatQualifier)
	{
		// End date and end time are null, so the conversion copies the start values into them and
		// period formats then describe a single day.
		setMovexDate( date, time, null, null, formatQualifier );
	}
	/**
	* Sets the input for MCC to EDI conversion
	*/
	public void setMovexDate(String date, String formatQualifier)
	{
		// Only a date is given; the conversion defaults the time to "000000".
		setMovexDate( date, null, null, null, formatQualifier );
	}
	/**
	* Perfoms the conversion. Conversion successfull or failed is determined by
	* return value. If conversion success then date and time are set other wise
	* dates are set to null.
	* @return boolean: success=true failed=false
	*/
	public boolean convert()
	{
		boolean bReturn=false;
		// With the initial blank direction nothing runs and false is returned.
		switch( convertFrom )
		{
			case 'E':
				bReturn=convertEDIToMovex();
				break;
			case 'M':
				bReturn=convertMovexToEDI();
				break;
			default:
				break;
		}
		return bReturn;
	}
	/**
	* Perfoms the conversion. Void (no return value) version.
	*/
	public void convertV()
	{
		// The result is discarded, so success can only be judged afterwards from the getters. For
		// EDI to MCC they hold null after a failure.
		convert();
	}
	/**
	* Returns the EDI date
	* @return dateTimePeriod:EDI date
	*/
	public String getDateTimePeriod()
	{
		// After MCC to EDI this is the built EDI string; after EDI to MCC it is the trimmed input.
		return dateTimePeriod;
	}
	/**
	* Returns the FormatQualifier to convert to
	* @return formatQualifier:FormatQualifier to convert to
	*/
	public String getFormatQualifier()
	{
		return formatQualifier;
	}
	/**
	* Returns the MCC Start Date
	* @return date:MCC Start Date
	*/
	public String getDate()
	{
		return date;
	}
	/**
	* Returns the MCC Start Time
	* @return time:MCC Start Time
	*/
	public String getTime()
	{
		// After an MCC to EDI conversion this is the padded six-digit time, or "000000" if none
		// was given, not the raw input.
		return time;
	}
	/**
	* Returns the MCC End Date if Period type format
	* @return date2:MCC End Date
	*/
	public String getDate2()
	{
		// After MCC to EDI this holds a copy of the start date when no end date was given.
		return date2;
	}
	/**
	* Returns the MCC End Time if Period type format
	* @return time2:MCC End Time
	*/
	public String getTime2()
	{
		return time2;
	}
	/**
	* Returns the timeFormat true if time format is used
	*/
	public boolean timeFormat()
	{
		return bTimeFormat;
	}
	/**
	* Returns period format
	* @return periodFormat:period format is used
	*/
	public boolean periodFormat()
	{
		return bPeriodFormat;
	}
	/**
	* Converts from EDIFACT to Movex Format
	* @return boolean: success=true failed=false
	*/
	private boolean convertEDIToMovex()
	{
		int format=0;
		try
		{
			// Numeric qualifiers of 1000 or more become 0, so the codes from 1001 up are reachable
			// only through their letter codes; for example "TR" gives 1008.
			format = Integer.parseInt(formatQualifier);
			if ( format >= 1000 ) format = 0;
		}
		catch ( NumberFormatException ne )
		{
			int i=0;
			// A non-numeric or null qualifier is searched among the 39 letter codes. With no
			// match, i ends at 39 and the format becomes 0, which no case handles, so the
			// conversion fails.
			for (i=0;i<39;i++)
			{
				if ( FORMATQUALIFIERS[i][0].equals( formatQualifier ) )
				{
					break;
				}
			}
			format = Integer.parseInt( i<39 ? FORMATQUALIFIERS[i][1] : "0" );
		}
		try
		{
			String year=null;
			String month=null;
			String day=null;
			int i;
			int j;
			// Each branch slices the EDI string at fixed positions. A string that is too short
			// throws StringIndexOutOfBoundsException, non-digits in a parsed year throw
			// NumberFormatException, and a null string throws NullPointerException; all are caught
			// below. Apart from parsed numbers, digits are copied without range checks.
			switch (format)
			{
				case 102: /* CCYYMMDD */
					// Copied as is, with no length or digit check.
					date=dateTimePeriod;
					bConverted=true;
					break;
				case 2: /* DDMMYY */
					// Example: "311299" gives year "99", century "19" and date "19991231".
					year=dateTimePeriod.substring(4,6);
					month=dateTimePeriod.substring(2,4);
					day=dateTimePeriod.substring(0,2);
					date=getCentury(Integer.parseInt(year))+year+month+day;
					bConverted=true;
					break;
				case 3: /* MMDDYY */
					year=dateTimePeriod.substring(4,6);
					month=dateTimePeriod.substring(0,2);
					day=dateTimePeriod.substring(2,4);
					date=getCentury(Integer.parseInt(year))+year+month+day;
					bConverted=true;
					break;
				case 101: /* YYMMDD */
					year=dateTimePeriod.substring(0,2);
					// The whole string follows the century, so "240315" becomes "20240315"; any
					// extra trailing characters are kept too.
					date=getCentury(Integer.parseInt(year))+
						 dateTimePeriod;
					bConverted=true;
					break;				
				case 105: /* YYDDD */
					int iYear = Integer.parseInt(dateTimePeriod.substring(0,2));
					iYear = Integer.parseInt(getCentury(iYear))*100+iYear;
					int dayOfYear =  Integer.parseInt(dateTimePeriod.substring(2,5));
	    			Calendar cal = Calendar.getInstance();
    				// clear removes the current date and time that getInstance loads, so only year
    				// and day of year count. The calendar is lenient by default: "24060" gives
    				// 20240229 in leap year 2024, and a day number past the year's end rolls into
    				// the next year.
    				cal.clear();
    				cal.set(Calendar.YEAR, iYear);
    				cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
    				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
					date=formatter.format(cal.getTime());
					bConverted=true;
					break;				
				case 1003: /* MMDDCCYY */
					// Reorders "12312024" into "20241231".
					date=dateTimePeriod.substring(4,8)+
						dateTimePeriod.substring(0,2)+
						dateTimePeriod.substring(2,4);
					bConverted=true;
					break;
				case 201: /* YYMMDDHHMM */
					bTimeFormat=true;
					year=dateTimePeriod.substring(0,2);
					// Example: "2403151230" gives date "20240315" and time "123000"; seconds are
					// filled with "00".
					date=getCentury(Integer.parseInt(year))+
						dateTimePeriod.substring(0,6);
					time=dateTimePeriod.substring(6,10)+"00";
					bConverted=true;
					break;
				case 202: /* YYMMDDHHMMSS */
					bTimeFormat=true;
					year=dateTimePeriod.substring(0,2);
					date=getCentury(Integer.parseInt(year))+
					 	dateTimePeriod.substring(0,6);
					time=dateTimePeriod.substring(6,12);
					bConverted=true;
					break;
				case 203: /* CCYYMMDDHHMM */
					bTimeFormat=true;
					date=dateTimePeriod.substring(0,8);
					time=dateTimePeriod.substring(8,12)+"00";
					bConverted=true;
					break;
				case 204: /* CCYYMMDDHHMMSS */
					bTimeFormat=true;
					date=dateTimePeriod.substring(0,8);
					time=dateTimePeriod.substring(8,14);
					bConverted=true;
					break;
				case 1008: /* DDMMYYHHMM */
					bTimeFormat=true;
					year=dateTimePeriod.substring(4,6);
					// Reorders DDMMYY into YYMMDD behind the century: "3112991545" gives date
					// "19991231" and time "154500".
					date=getCentury(Integer.parseInt(year))+
						 dateTimePeriod.substring(4,6)+
					 	dateTimePeriod.substring(2,4)+
						dateTimePeriod.substring(0,2);
					time=dateTimePeriod.substring(6,10)+"00";
					bConverted=true;
					break;
				case 401: /* HHMM */
					bTimeFormat=true;
					// Time-only formats leave date null, and the cleanup below keeps it so.
					time=dateTimePeriod.substring(0,4)+"00";
					bConverted=true;
					break;
				case 402: /* HHMMSS */
					bTimeFormat=true;
					time=dateTimePeriod.substring(0,6);
					bConverted=true;
					break;
				case 501: /* HHMMHHMM */
					bTimeFormat=true;
					bPeriodFormat=true;
					// Both times of the period get "00" seconds: "08001630" gives "080000" to
					// "163000".
					time=dateTimePeriod.substring(0,4)+"00";
					time2=dateTimePeriod.substring(4,8)+"00";
					bConverted=true;
					break;
				case 502: /* HHMMSSHHMMSS */
					bTimeFormat=true;
					bPeriodFormat=true;
					time=dateTimePeriod.substring(0,6);
					time2=dateTimePeriod.substring(6,12);
					bConverted=true;
					break;
				case 103: /* YYWWD */
				{
					// The day of week comes from the fifth character, so fromEDIWeek ignores the
					// third argument for format 103.
					date=fromEDIWeek(format,dateTimePeriod,0);
					bConverted=true;
					break;
				}
				case 610:	/* CCYYMM -> use as CCYYMM01 */
					// A month maps to its first day: "202403" gives "20240301".
					date=dateTimePeriod+"01";
					bConverted=true;
					break;
				case 615:
				case 616:
					// These formats carry no day, so the configured movexWeekDay (1=Monday) picks
					// it. With the default 4, "2410" gives Thursday of week 10 of 2024, which is
					// 20240307.
					date=fromEDIWeek(format,dateTimePeriod,movexWeekDay);
					bConverted=true;
					break;
				case 709:	/* YYMMYYMM -> use as CCYYMM01 to last day of CCYYMM */
					bPeriodFormat = true;
					// Example "24022403": date is "20240201". date2 first becomes "2024" (century
					// plus year), then "03" and getLastDay("2024","03") append, giving "20240331".
					year=dateTimePeriod.substring(0,2);
					date=getCentury(Integer.parseInt(year))+
						 dateTimePeriod.substring(0,4)+"01";
					year=dateTimePeriod.substring(4,6);
					date2=getCentury(Integer.parseInt(year))+
						 dateTimePeriod.substring(4,6);
					date2+=dateTimePeriod.substring(6,8)+
					 getLastDay(date2,dateTimePeriod.substring(6,8));
					bConverted=true;
					break;
				case 710:	/* CCYYMMCCYYMM -> use as CCYYMM01 to last day of CCYYMM */
					bPeriodFormat = true;
					// Example: "202402202402" gives 20240201 to 20240229, since 2024 is a leap
					// year.
					date=dateTimePeriod.substring(0,6)+"01";
					date2=dateTimePeriod.substring(6,12)+
						  getLastDay(dateTimePeriod.substring(6,10),dateTimePeriod.substring(10,12));
					bConverted=true;
					break;
				case 711:	/* CCYYMMDDCCYYMMDD -> use as CCYYMMDDCCYYMMDD */
					bPeriodFormat = true;
					date=dateTimePeriod.substring(0,8);
					date2=dateTimePeriod.substring(8,16);
					bConverted=true;
					break;
				case 713:	/* YYMMDDHHMMYYMMDDHHMM -> use as CCYYMMDDHHMMCCYYMMDDHHMM */
					bTimeFormat=true;
					bPeriodFormat = true;
					year=dateTimePeriod.substring(0,2);
		 			date=getCentury(Integer.parseInt(year))+
						 dateTimePeriod.substring(0,6);
					time=dateTimePeriod.substring(6,10)+"00";
					year=dateTimePeriod.substring(10,12);
	  				date2=getCentury(Integer.parseInt(year))+
						 dateTimePeriod.substring(10,16);
					time2=dateTimePeriod.substring(16,20)+"00";
					bConverted=true;
					break;
				case 715:	/* YYWWYYWW -> use as CCYYMMDDCCYYMMDD*/
					bPeriodFormat = true;
					// The start is the Monday (day 1) of the first week and the end the Sunday
					// (day 7) of the second, so "24012402" covers 20240101 to 20240114.
					date=fromEDIWeek(615,dateTimePeriod.substring(0,4),1);
					date2=fromEDIWeek(615,dateTimePeriod.substring(4,8),7);
					bConverted=true;
					break;
				case 716:	/* CCYYWWCCYYWW -> use as CCYYMMDDCCYYMMDD*/
					bPeriodFormat = true;
					// Same as 715 but with four-digit years, parsed by the 616 branch of
					// fromEDIWeek.
					date=fromEDIWeek(616,dateTimePeriod.substring(0,6),1);
					date2=fromEDIWeek(616,dateTimePeriod.substring(6,12),7);
					bConverted=true;
					break;
				case 717:	/* YYMMDDYYMMDD -> use as CCYYMMDDCCYYMMDD*/
					bPeriodFormat = true;
					// Each of the two YYMMDD halves gets its own century, so "991231000105" spans
					// 19991231 to 20000105.
					year=dateTimePeriod.substring(0,2);
	  				date=getCentury(Integer.parseInt(year))+
						 dateTimePeriod.substring(0,6);
					year=dateTimePeriod.substring(6,8);
					date2=getCentury(Integer.parseInt(year))+
						 dateTimePeriod.substring(6,12);
					bConverted=true;
					break;
				case 718:	/* CCYYMMDDCCYYMMDD -> use as CCYYMMDDCCYYMMDD*/
					bPeriodFormat = true;
					date=dateTimePeriod.substring(0,8);
					date2=dateTimePeriod.substring(8,16);
					bConverted=true;
					break;
				case 1005:	/* YYMMMDD -> use as CCYYMMDD*/
					// Example "24MAR15": MAR is found at index 2, (101+2) gives "103" and its tail
					// "03", and the date becomes "20240315".
					month=dateTimePeriod.substring(2,5);
					for (i=0;i<12;i++)
					{
						if ( MONTHNAMES[i].equals( month ) )
						{
							break;
						}
					}
					// An unknown month name leaves bConverted false, so the cleanup after the
					// switch clears every output.
					if ( i < 12 )
					{
		 				year=dateTimePeriod.substring(0,2);
						date=getCentury(Integer.parseInt(year))+year+
		  				(new Integer(101+i)).toString().substring(1)+
						dateTimePeriod.substring(5,7);
						bConverted=true;
					}
					break;
				case 1006:	/* MMDDCCYYMMDDCCYY -> use as CCYYMMDDCCYYMMDD*/
					bPeriodFormat = true;
					// Both halves are reordered like format 1003: "0101202412312024" gives
					// 20240101 to 20241231.
					date=dateTimePeriod.substring(4,8)+
						dateTimePeriod.substring(0,2)+
						dateTimePeriod.substring(2,4);
					date2=dateTimePeriod.substring(12,16)+
						dateTimePeriod.substring(8,10)+
						dateTimePeriod.substring(10,12);
					bConverted=true;
					break;
				case 1010:	/* CCYYMMDDHHMMSSCCYYMMDDHHMMSS -> use as CCYYMMDDHHMMSSCCYYMMDDHHMMSS*/
					bTimeFormat=true;
					bPeriodFormat=true;
					date=dateTimePeriod.substring(0,8);
					time=dateTimePeriod.substring(8,14);
					date2=dateTimePeriod.substring(14,22);
					time2=dateTimePeriod.substring(22,28);
					bConverted=true;
					break;
				case 1011:	/* YYMMDDMMDD -> use as CCYYMMDDCCYYMMDD*/
					bPeriodFormat=true;
					// Both dates share the leading year, so "2403150420" gives 20240315 to
					// 20240420.
					year=dateTimePeriod.substring(0,2);
				 	date=getCentury(Integer.parseInt(year))+
						dateTimePeriod.substring(0,6);
					date2=getCentury(Integer.parseInt(year))+
						year+dateTimePeriod.substring(6,10);
					bConverted=true;
					break;
				case 1012:	/* CCYYMMDDHHMMCCYYMMDDHHMM -> use as CCYYMMDDHHMMCCYYMMDDHHMM*/
					bTimeFormat=true;
					bPeriodFormat=true;
					date=dateTimePeriod.substring(0,8);
					time=dateTimePeriod.substring(8,12)+"00";
					date2=dateTimePeriod.substring(12,20);
					time2=dateTimePeriod.substring(20,24)+"00";
					bConverted=true;
					break;
				case 1014:	/* CCYYMMMMMM -> use as CCYYMM01CCYYMMDD*/
					bPeriodFormat=true;
					// Example: "2024JANMAR" gives 20240101 to 20240331; both months share the
					// year.
					month=dateTimePeriod.substring(4,7);
					for (i=0;i<12;i++)
					{
						if ( MONTHNAMES[i].equals( month ) )
						{
							break;
						}
					}
					month=dateTimePeriod.substring(7,10);
					for (j=0;j<12;j++)
					{
						if ( MONTHNAMES[j].equals( month ) )
						{
							break;
						}
					}
					// Both month names must be found; otherwise nothing is set and the conversion
					// fails.
					if ( i < 12 && j < 12 )
					{
					date=dateTimePeriod.substring(0,4)+
						(new Integer(101+i)).toString().substring(1)+"01";
					date2=dateTimePeriod.substring(0,4)+
						(new Integer(101+j)).toString().substring(1);
					date2+=getLastDay(date2.substring(0,4),date2.substring(4,6));
					bConverted=true;
					}
					break;
				default:
					break;
			}
		}
		catch (NumberFormatException ne)
		{
			// Every exit runs the same cleanup. When bConverted is still false, all four outputs
			// are nulled.
			if ( bConverted )
			{
				if ( bPeriodFormat )
				{
					if ( !bTimeFormat )
					{
						time=null;
						time2=null;
					}
				}
				else
				{
					if ( !bTimeFormat )
					{
						time=null;
					}
					date2=null;
					time2=null;
				}
			}
			else
			{
				date=null;
				time=null;
				date2=null;
				time2=null;
			}
			return bConverted;
		}
		catch (StringIndexOutOfBoundsException se)
		{
			if ( bConverted )
			{
				if ( bPeriodFormat )
				{
					if ( !bTimeFormat )
					{
						time=null;
						time2=null;
					}
				}
				else
				{
					if ( !bTimeFormat )
					{
						time=null;
					}
					date2=null;
					time2=null;
				}
			}
			else
			{
				date=null;
				time=null;
				date2=null;
				time2=null;
			}
			return bConverted;
		}
		catch (Throwable e)
		{
			// Catches anything else, such as the NullPointerException from a null EDI string, and
			// treats it like the two cases above.
			if ( bConverted )
			{
				if ( bPeriodFormat )
				{
					if ( !bTimeFormat )
					{
						time=null;
						time2=null;
					}
				}
				else
				{
					if ( !bTimeFormat )
					{
						time=null;
					}
					date2=null;
					time2=null;
				}
			}
			else
			{
				date=null;
				time=null;
				date2=null;
				time2=null;
			}
			return bConverted;
		}
		// Keeps only the fields the format defines. A period without times drops both times. A
		// single value drops the end date and end time, and a date-only value also drops the start
		// time.
		if ( bConverted )
		{
			if ( bPeriodFormat )
			{
				if ( !bTimeFormat )
				{
					time=null;
					time2=null;
				}
			}
			else
			{
				if ( !bTimeFormat )
				{
					time=null;
				}
				date2=null;
				time2=null;
			}
		}
		else
		{
			date=null;
			time=null;
			date2=null;
			time2=null;
		}
		return bConverted;
	}
	/**
	* Returns the century
	* @return String: century
	*/
	private String getCentury(int year)
	{
		// Two-digit years 00 to 50 map to 2000 to 2050, and 51 to 99 map to 1951 to 1999: 50 gives
		// "20", 51 gives "19".
		if ( year <= 50 ) return "20";
		return "19";
	}
	/**
	* Returns the MCC date equivalent for EDI week format
	* @return String: MCC date
	*/
	private String fromEDIWeek(int format, String date, int day)
	{
		int iYear = 0;
 		int iWeek = 0;
  		int iDayOfWeek = 0;
		// Splits the value by format. 103 is YYWWD with its own day, 615 is YYWW and 616 is
		// CCYYWW, both with the day passed in. Two-digit years take their century from getCentury,
		// and any other format leaves year, week and day at 0.
		switch ( format )
		{
			case 103:	/* YYWWD */
				iYear=Integer.parseInt(date.substring(0,2));
				iYear=Integer.parseInt(getCentury(iYear))*100+iYear;
				iWeek=Integer.parseInt(date.substring(2,4));
				iDayOfWeek=Integer.parseInt(date.substring(4,5));
				break;
			case 615:
				iYear=Integer.parseInt(date.substring(0,2));
				iYear=Integer.parseInt(getCentury(iYear))*100+iYear;
				iWeek=Integer.parseInt(date.substring(2,4));
				iDayOfWeek=day;
				break;
			case 616:
				iYear=Integer.parseInt(date.substring(0,4));
				iWeek=Integer.parseInt(date.substring(4,6));
				iDayOfWeek=day;
				break;
		}
   		Calendar cal = java.util.Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, iYear);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Week 1 is the week holding the year's first Thursday, with weeks starting on Monday, and
		// offset moves from 1 January to that week's Monday. For a Tuesday to Thursday start it
		// goes back into December: 2020 starts on Wednesday, offset -2, so week 1 begins 20191230.
		// For Friday to Sunday it goes forward to the next Monday.
		int calendarDay=cal.get(Calendar.DAY_OF_WEEK);
		int offset=0;
		switch(calendarDay)
		{
			case Calendar.SUNDAY:		offset=1; break;
			case Calendar.MONDAY:   	offset=0; break;
			case Calendar.TUESDAY:		offset=-1; break;
			case Calendar.WEDNESDAY:	offset=-2; break;
			case Calendar.THURSDAY:		offset=-3; break;
			case Calendar.FRIDAY:		offset=3; break;
			case Calendar.SATURDAY:		offset=2; break;
		}
		// Day 1 is Monday. For week 10 day 3 of 2024 (1 January a Monday, offset 0) this adds
		// 0+63+2=65 days and gives 20240306. add is lenient, so overflowing weeks roll into the
		// next year.
		int daysToAdd=offset+(iWeek-1)*7+iDayOfWeek-1;
		cal.add(Calendar.DAY_OF_YEAR, daysToAdd );
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
		return formatter.format(cal.getTime());
	}
	/**
	* Returns the last day of month and year
	* @param year
	* @param month
	* @return String: day of month
	*/
	private String getLastDay(String year,String month)
	{
		// Months 4, 6, 9 and 11 give 30. February gives 28 or 29 by the Gregorian leap rule, and
		// every other number, 13 included, gives 31. ("2024","02") gives "29" and ("1900","02")
		// gives "28"; a non-numeric value throws NumberFormatException to the caller.
		switch( Integer.parseInt(month) )
		{
			case 4:
			case 6:
			case 9:
			case 11:
				return  "30";
			case 2:
				GregorianCalendar c = new GregorianCalendar();
				return c.isLeapYear(Integer.parseInt(year))?"29":"28";
		}
		return "31";
	}
	/**
	* Converts from Movex to EDIFACT Format
	* @return boolean: success=true failed=false
	*/
	private boolean convertMovexToEDI()
	{
		int format=0;
		try
		{
			// Resolves the qualifier as in the EDI to MCC direction: numbers of 1000 or more and
			// unknown codes become 0 and fail.
			format = Integer.parseInt(formatQualifier);
			if ( format >= 1000 ) format = 0;
		}
		catch ( NumberFormatException ne )
		{
			int i=0;
			for (i=0;i<39;i++)
			{
				if ( FORMATQUALIFIERS[i][0].equals( formatQualifier ) )
				{
					break;
				}
			}
			format = Integer.parseInt( i<39 ? FORMATQUALIFIERS[i][1] : "0" );
		}
		try
		{
			String century=null;
			String year=null;
			String month=null;
			String day=null;
			// Defaults are written back into the fields, so the getters show them afterwards. A
			// missing time becomes "000000", a missing end date copies the start date, and a
			// missing end time copies the already defaulted start time, so a single date becomes a
			// one-day period.
			if ( time == null ) time = "000000";
			if ( date2 == null && date != null ) date2 = new String(date);
			if ( time2 == null ) time2 = new String(time);
			// The start date must be CCYYMMDD, and a shorter one makes the conversion return
			// false. A null date is allowed for time-only formats.
			if ( date != null )
			{
		 		century=date.substring(0,2);
		 		year=date.substring(2,4);
		 		month=date.substring(4,6);
		 		day=date.substring(6,8);
			}
			int tl = time.length();
			// Shorter times are left-padded with zeros to six digits: "1230" (length 4) becomes
			// "0000001230".substring(4), i.e. "001230". Only the first six characters are used.
			if ( tl < 6 )
			{
				time = ("000000"+time).substring(tl);
			}
			String hour=time.substring(0,2);
			String minute=time.substring(2,4);
			String second=time.substring(4,6);
			String century2=null;
			String year2=null;
			String month2=null;
			String day2=null;
			// The end date is split the same way and must also be at least eight characters long.
			if ( date2 != null )
			{
		 		century2=date2.substring(0,2);
		 		year2=date2.substring(2,4);
		 		month2=date2.substring(4,6);
		 		day2=date2.substring(6,8);
			}
			int t2l = time2.length();
			if ( t2l < 6 )
			{
				time2 = ("000000"+time2).substring(t2l);
			}
			String hour2=time2.substring(0,2);
			String minute2=time2.substring(2,4);
			String second2=time2.substring(4,6);
			// Each branch assembles the EDI string from the split parts and sets bConverted last.
			// A branch that throws or fails its check leaves dateTimePeriod as setMovexDate left
			// it, null.
			switch(format)
			{
				case 102:	/* format=CCYYMMDD */
					dateTimePeriod=date;
					bConverted=true;
					break;
				case 201:	/* format=YYMMDDHHMM */
					bTimeFormat=true;
					dateTimePeriod=year+month+day+hour+minute;
					bConverted=true;
					break;
				case 202:	/* format=YYMMDDHHMMSS */
					bTimeFormat=true;
					dateTimePeriod=year+month+day+hour+minute+second;
					bConverted=true;
					break;
				case 203:	/* format=CCYYMMDDHHMM */
					bTimeFormat=true;
					dateTimePeriod=century+year+month+day+hour+minute;
					bConverted=true;
					break;
				case 204:	/* format=CCYYMMDDHHMMSS */
					bTimeFormat=true;
					dateTimePeriod=century+year+month+day+hour+minute+second;
					bConverted=true;
					break;
				case 401:	/* format=HHMM */
					bTimeFormat=true;
					dateTimePeriod=hour+minute;
					bConverted=true;
					break;
				case 402:	/* format=HHMMSS */
					bTimeFormat=true;
					dateTimePeriod=hour+minute+second;
					bConverted=true;
					break;
				case 2:	/* format=DDMMYY */
					dateTimePeriod=day+month+year;
					bConverted=true;
					break;
				case 3:
					dateTimePeriod=month+day+year;
					bConverted=true;
					break;
				case 101:	/* format=YYMMDD */
					dateTimePeriod=year+month+day;
					bConverted=true;
					break;
				case 103:	/* format=YYWWD */
				case 108:	/* format=WW */
				case 615:
				case 616:
				case 813:
					// Week formats delegate to toEDIWeek. 108 yields only the week number and 813
					// only the day of week.
					dateTimePeriod=toEDIWeek(format,century,year,month,day);
					bConverted=true;
					break;
				case 105:	/* format=YYDDD */
				case 107:	/* format=DDD */
				case 1004:
					// Example 20240306: the day of year is 66, and 66+1000 is summed as numbers
					// before the string is appended, giving "1066" and then "066". 105 prefixes YY
					// ("24066"), 1004 prefixes only the last year digit ("4066"), and 107 keeps
					// "066".
					int iYear=Integer.parseInt(century+year);
					int iMonth=Integer.parseInt(month);
					int iDay=Integer.parseInt(day);
					Calendar cal = Calendar.getInstance();
	    			cal.clear();
    				cal.set(Calendar.YEAR, iYear);
    				cal.set(Calendar.MONTH, iMonth-1);
    				cal.set(Calendar.DAY_OF_MONTH, iDay);
    				int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
	    			dateTimePeriod=(dayOfYear+1000+"").substring(1);
					if ( format == 105 ) dateTimePeriod = year + dateTimePeriod;
					if ( format == 1004 ) dateTimePeriod = year.substring(1) + dateTimePeriod;
					bConverted=true;
					break;
				case 106:	/* format=MMDD */
					dateTimePeriod=month+day;
					bConverted=true;
					break;
				case 109:	/* format=MM */
					dateTimePeriod=month;
					bConverted=true;
					break;
				case 110:	/* format=DD */
					dateTimePeriod=day;
					bConverted=true;
					break;
				case 305:	/* format=MMDDHHMM */
					bTimeFormat=true;
					dateTimePeriod=month+day+hour+minute;
					bConverted=true;
					break;
				case 306:	/* format=DDHHMM */
					bTimeFormat=true;
					dateTimePeriod=day+hour+minute;
					bConverted=true;
					break;
				case 501:	/* format=HHMMHHMM */
					bTimeFormat=true;
					bPeriodFormat=true;
					dateTimePeriod=hour+minute+hour2+minute2;
					bConverted=true;
					break;
				case 502:	/* format=HHMMSSHHMMSS */
					bTimeFormat=true;
					bPeriodFormat=true;
					dateTimePeriod=hour+minute+second+hour2+minute2+second2;
					bConverted=true;
					break;
				case 600:	/* format=CC */
					dateTimePeriod=century;
					bConverted=true;
					break;
				case 601:	/* format=YY */
					dateTimePeriod=year;
					bConverted=true;
					break;
				case 602:	/* format=CCYY */
					dateTimePeriod=century+year;
					bConverted=true;
					break;
				case 609:	/* format=YYMM */
					dateTimePeriod=year+month;
					bConverted=true;
					break;
				case 610:	/* format=CCYYMM */
					dateTimePeriod=century+year+month;
					bConverted=true;
					break;
				case 701:	/* format=YYYY */
					bPeriodFormat=true;
					// Start and end years sit side by side: 2024 to 2025 gives "2425".
					dateTimePeriod=year+year2;
					bConverted=true;
					break;
				case 702:	/* format=CCYYCCYY */
					bPeriodFormat=true;
					dateTimePeriod=century+year+century2+year2;
					bConverted=true;
					break;
				case 709:	/* format=YYMMYYMM */
					bPeriodFormat=true;
					dateTimePeriod=year+month+year2+month2;
					bConverted=true;
					break;
				case 710:	/* format=CCYYMMCCYYMM */
					bPeriodFormat=true;
					dateTimePeriod=century+year+month+
						century2+year2+month2;
					bConverted=true;
					break;
				case 711:	/* format=CCYYMMDDCCYYMMDD */
					bPeriodFormat=true;
					dateTimePeriod=century+year+month+day+
						century2+year2+month2+day2;
					bConverted=true;
					break;
				case 713:	/* format=YYMMDDHHMMYYMMDDHHMM */
					bTimeFormat=true;
					bPeriodFormat=true;
					dateTimePeriod=year+month+day+hour+minute+
				 year2+month2+day2+hour2+minute2;
					bConverted=true;
					break;
				case 715:	/* format=YYWWYYWW */
					bPeriodFormat=true;
					dateTimePeriod=toEDIWeek(615,century,year,month,day)+
			toEDIWeek(615,century2,year2,month2,day2);
					bConverted=true;
					break;
				case 716:	/* format=CCYYWWCCYYWW */
					bPeriodFormat=true;
					dateTimePeriod=toEDIWeek(616,century,year,month,day)+
  				 toEDIWeek(616,century2,year2,month2,day2);
					bConverted=true;
					break;
				case 717:	/* format=YYMMDDYYMMDD */
					bPeriodFormat=true;
					dateTimePeriod=year+month+day+
						year2+month2+day2;
					bConverted=true;
					break;
				case 718:	/* format=CCYYMMDDCCYYMMDD */
					bPeriodFormat=true;
					dateTimePeriod=century+year+month+day+
					 century2+year2+month2+day2;
					bConverted=true;
					break;
				case 1001:	/* format=MMMCCYY */
					// The month indexes MONTHNAMES, and a month outside 01 to 12 throws
					// ArrayIndexOutOfBoundsException, which is caught as a failure. Example:
					// 20240315 gives "MAR2024".
					dateTimePeriod=MONTHNAMES[Integer.parseInt(month)-1]+century+year;
					bConverted=true;
					break;
				case 1002:	/* format=DDDD, both dates in the same month */
					bPeriodFormat=true;
					// Both dates must lie in the same month of the same year; otherwise bConverted
					// stays false and convert returns false.
					if ( month2.equals(month) &&
	  					(century2+year2).equals(century+year) )
					{
						dateTimePeriod=day+day2;
						bConverted=true;
					}
					break;
				case 1003:	/* MMDDCCYY */
					dateTimePeriod=month+day+century+year;
					bConverted=true;
					break;
				case 1005:	/* format=YYMMMDD */
					dateTimePeriod=year+
						MONTHNAMES[Integer.parseInt(month)-1]+day;
					bConverted=true;
					break;
				case 1006:	/* format=MMDDCCYYMMDDCCYY */
					bPeriodFormat=true;
					dateTimePeriod=
						month+day+century+year+
						month2+day2+century2+year2;
					bConverted=true;
					break;
				case 1007:	/* format=MMYY */
					dateTimePeriod=month+year;
					bConverted=true;
					break;
				case 1008:	/* DDMMYYHHMM */
					bTimeFormat=true;
					dateTimePeriod=day+month+year+hour+minute;
					bConverted=true;
					break;
				case 1010:	/* format=CCYYMMDDHHMMSSCCYYMMDDHHMMSS */
					bTimeFormat=true;
					bPeriodFormat=true;
					dateTimePeriod=
						century+year+month+day+hour+minute+second+
						century2+year2+month2+day2+hour2+minute2+second2;
					bConverted=true;
					break;
				case 1011:	/* format=YYMMDDMMDD, both dates in the same year */
					bPeriodFormat=true;
					// Example: 20240315 to 20240420 gives "2403150420"; dates in different years
					// fail.
					if ( (century2+year2).equals(century+year) )
					{
						dateTimePeriod=year+month+day+month2+day2;
						bConverted=true;
					}
					break;
				case 1012:	/* format=CCYYMMDDHHMMCCYYMMDDHHMM */
					bTimeFormat=true;
					bPeriodFormat=true;
					dateTimePeriod=
				 	century+year+month+day+hour+minute+
						century2+year2+month2+day2+hour2+minute2;
					bConverted=true;
					break;
				case 1013:	/* format=MMDDMMDD, both dates in the same year */
					bPeriodFormat=true;
					if ( (century2+year2).equals(century+year) )
					{
						dateTimePeriod=month+day+month2+day2;
						bConverted=true;
					}
					break;
				case 1014:	/* format=CCYYMMMMMM, both dates in the same year */
					bPeriodFormat=true;
					// Example: 20240101 to 20240331 gives "2024JANMAR"; month numbers outside 01
					// to 12 fail through the array index.
					if ( (century2+year2).equals(century+year) )
					{
						dateTimePeriod=
			century+year+MONTHNAMES[Integer.parseInt(month)-1]+
			MONTHNAMES[Integer.parseInt(month2)-1];
						bConverted=true;
					}
					break;
				default:
					break;
			}
		}
		catch (NumberFormatException ne)
		{
			// Each exception ends the conversion with bConverted as it stands, which is false when
			// a branch threw. The MCC fields keep their defaulted and padded values.
			return bConverted;
		}
		catch (StringIndexOutOfBoundsException se)
		{
			return bConverted;
		}
		catch (Throwable e)
		{
			return bConverted;
		}
		return bConverted;
	}
	/**
	* Returns the EDI week format for the given MCC date
	* @return String: EDI week value
	*/
	private String toEDIWeek(int format, String century, String year, String month, String day)
	{
		// The calendar is lenient, so day 32 rolls into the next month instead of failing.
		int iYear=Integer.parseInt(century+year);
		int iMonth=Integer.parseInt(month);
		int iDay=Integer.parseInt(day);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, iYear);
		cal.set(Calendar.MONTH, iMonth-1);
		cal.set(Calendar.DAY_OF_MONTH, iDay);
		// The day of year is read before the calendar moves to 1 January of the same year to find
		// that day's weekday.
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int calendarDay=cal.get(Calendar.DAY_OF_WEEK);
		int offset=0;
		switch(calendarDay)
		{
			case Calendar.SUNDAY:		offset=5; break;
			case Calendar.MONDAY:   	offset=6; break;
			case Calendar.TUESDAY:		offset=7; break;
			case Calendar.WEDNESDAY:	offset=8; break;
			case Calendar.THURSDAY:		offset=9; break;
			case Calendar.FRIDAY:		offset=3; break;
			case Calendar.SATURDAY:		offset=4; break;
		}
		// offset is chosen so that (dayOfYear+offset)/7 is the week and the remainder plus 1 the
		// day, with Monday as 1. With 1 January a Monday (offset 6), 1 January gives 7/7 = week 1,
		// day 1, and 7 January gives 13/7 = week 1, 13%7+1 = day 7. With 1 January a Friday
		// (offset 3), 1 January gives 4/7 = week 0, day 5.
		int iWeek=(dayOfYear+offset)/7;
 		int iDayOfWeek=(dayOfYear+offset)%7+1;
		// Week 0 holds the January days before week 1's Monday, which belong to the previous
		// year's last week. It only occurs when 1 January falls on Friday to Sunday.
		if ( iWeek == 0 )
		{
			/* date belongs to the last week of the previous year */
			iYear--;
		 	cal.set(Calendar.YEAR, iYear);
			cal.set(Calendar.MONTH, Calendar.JANUARY);
  			cal.set(Calendar.DAY_OF_MONTH, 1);
			// The previous year's 1 January weekday decides between 52 and 53 weeks. That year has
			// 53 when it started on Thursday, or on Wednesday in a leap year. Example: 1 January
			// 2021 is a Friday and 2020 started on Wednesday, so 20210101 is week 53 of 2020.
			int calendarDay2=cal.get(Calendar.DAY_OF_WEEK);
			switch(calendarDay2)
			{
                case Calendar.SUNDAY:
					switch(calendarDay)
					{
                        case Calendar.TUESDAY:     iWeek=53; break;
						default:						iWeek=52; break;
					}
					break;
				case Calendar.MONDAY:		iWeek=53; break;
				case Calendar.TUESDAY:		iWeek=53; break;
                case Calendar.WEDNESDAY:    iWeek=53; break;
				case Calendar.THURSDAY:		iWeek=53; break;
				case Calendar.FRIDAY:		iWeek=52; break;
				case Calendar.SATURDAY:		iWeek=52; break;
			}
		}
		else if ( iWeek == 53 )
		{
			// Week 53 stays only if 31 December falls on Thursday to Sunday; if it is Monday to
			// Wednesday, those days belong to week 1 of the next year. Example: 20241230 gives
			// (365+6)/7 = 53, and 31 December 2024 is a Tuesday, so it becomes week 1 of 2025.
			cal.set(Calendar.MONTH, Calendar.DECEMBER );
  			cal.set(Calendar.DAY_OF_MONTH, 31);
			calendarDay=cal.get(Calendar.DAY_OF_WEEK);
			switch(calendarDay)
			{
				case Calendar.MONDAY:		/* let seven days roll over */
                case Calendar.TUESDAY:      /* let seven days roll over */
				case Calendar.WEDNESDAY:	/* let seven days roll over */
									iYear++;
									iWeek=1;
									break;
			}
		 }
		String dateTimePeriod=null;
	  	// Week numbers are zero-padded by adding 100 and keeping two digits: 7 gives "107" and
	  	// then "07". Two-digit years are the last two digits of iYear after any move to a
	  	// neighbouring year. Unknown formats return null.
	  	switch (format)
	  	{
	  		case 103:
	  			dateTimePeriod = (iYear+"").substring(2,4)+
	  			((iWeek+100)+"").substring(1,3)+
	  			(iDayOfWeek+"");
	  			break;
	  		case 108:
	  			dateTimePeriod = ((iWeek+100)+"").substring(1,3);
	  			break;
	  		case 615:
	  			dateTimePeriod = (iYear+"").substring(2,4)+
	  			((iWeek+100)+"").substring(1,3);
	  			break;
	  		case 616:
	  			dateTimePeriod = (iYear+"")+
	  			((iWeek+100)+"").substring(1,3);
	  			break;
	  		case 813:
	  			dateTimePeriod = (iDayOfWeek+"");
	  			break;
	  		default:
	  		break;
	  	}
	  	return dateTimePeriod;
	}
}
