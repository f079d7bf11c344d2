package com.galtarel.ecutil.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * EDIDateConverter - This class provides date and time conversions between
 * EDI format and MOvEX format.
 * 
 *  A couple of Date conversion Methods
 */

public class EDIDateConverter {

    private static final String[][] FORMATQUALIFIERS = { // { EDI qualifier, numeric format code }
        {"CC", "600"}       /* cc */
      , {"CD", "1001"}      /* mmm yyyy */
      , {"CM", "610"}       /* yyyymm */
      , {"CQ", "608"}
      , {"CY", "602"}       /* yyyy */
      , {"D6", "101"}       /* yymmdd */
      , {"D8", "102"}       /* yyyymmdd */
      , {"DA", "1002"}      /* dd-dd */
      , {"DB", "1003"}      /* mmddyyyy */
      , {"DD", "110"}       /* dd */
      , {"DT", "203"}       /* yyyymmddhhmm */
      , {"EH", "1004"}      /* yddd */
      , {"KA", "1005"}      /* yymmmdd */
      , {"MD", "106"}       /* mmdd */
      , {"MM", "109"}       /* mm */
      , {"RD", "1006"}      /* mmddyyyy-mmddyyyy */
      , {"TC", "107"}       /* ddd */
      , {"TM", "401"}       /* hhmm */
      , {"TQ", "1007"}      /* mmyy */
      , {"TR", "1008"}      /* ddmmyyhhmm */
      , {"TS", "402"}       /* hhmmss */
      , {"TT", "3"}         /* mmddyy */
      , {"TU", "105"}       /* yyddd */
      , {"UN", "1009"}
      , {"YM", "609"}       /* yymm */
      , {"YY", "601"}       /* yy */

      , {"DTS", "1010"}     /* yyyymmddhhmmss-yyyymmddhhmmss */
      , {"RD2", "701"}      /* yy-yy */
      , {"RD4", "702"}      /* yyyy-yyyy */
      , {"RD5", "710"}      /* yyyymm-yyyymm */
      , {"RD6", "717"}      /* yymmdd-yymmdd */
      , {"RD8", "718"}      /* yyyymmdd-yyyymmdd */
      , {"RDM", "1011"}     /* yymmdd-mmdd */
      , {"RDT", "1012"}     /* yyyymmddhhmm-yyyymmddhhmm */
      , {"RMD", "1013"}     /* mmdd-mmdd */
      , {"RMY", "709"}      /* yymm-yymm */
      , {"RTM", "501"}      /* hhmm-hhmm */
      , {"RTS", "204"}      /* yyyymmddhhmmss */
      , {"YMM", "1014"}     /* yyyymmm-mmm */
    };

    private static final String[] MONTHNAMES = { // To convert MONTH names back to month numers : Jan = 01, Feb = 02, etc
	    "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
    };

    private String dateTimePeriod = null;
    private String formatQualifier = null;
    private String date = null;
    private String time = null;
    private String date2 = null;
    private String time2 = null;
    private char convertFrom = ' '; 	// E=EDIDate ; M=MOvEXDate
    private boolean bConverted = false;
    private boolean bTimeFormat = false;
    private boolean bPeriodFormat = false;

    private static int movexWeekDay = 4;
    
    static {
        Properties myProperties = new Properties();
        if ( myProperties != null ) {
            String weekDay = myProperties.getProperty("EDIDateConverter.MovexWeekDay","4").trim();
            if ( ( weekDay.length() == 1 ) && ( "1234567".indexOf(weekDay) >= 0 ) ) {
                movexWeekDay = Integer.parseInt(weekDay);
            }
            else {
                String msg = "Unvalid week day \"" 
                    + weekDay + "\" for parameter EDIDateConverter.MovexWeekDay; must be \"1\" (Monday) to \"7\" (Sunday)";
                System.err.println("EDIDateConverter ERROR: " + msg);
            }
        } else {
            String msg = "Failed to locate ec.properties";
            System.err.println("EDIDateConverter ERROR: " + msg);
        }

    }    

    /**
     * empty constructor
     *
     */
    public EDIDateConverter(){

    }
    

    /**
     * setEDIDate sets values related to EDI-format
     * 
     * @param dateTimePeriod
     * @param formatQualifier
     */
    public void setEDIDate(String dateTimePeriod, String formatQualifier){
        if ( dateTimePeriod != null ) {
            this.dateTimePeriod = dateTimePeriod.trim();
        } else {
            this.dateTimePeriod = null;
        }
        if ( formatQualifier != null ) {
            this.formatQualifier = formatQualifier.trim();
        } else {
            this.formatQualifier = null;
        }

        this.date = null;
        this.time = null;
        this.date2 = null;
        this.time2 = null;
        this.convertFrom = 'E';
        this.bConverted = false;
        this.bTimeFormat = false;
        this.bPeriodFormat = false;
    }

    /**
     * setMovexDate sets values related to Movex format
     * 
     * @param date
     * @param time
     * @param date2
     * @param time2
     * @param formatQualifier
     */
    public void setMovexDate(String date, String time, String date2, String time2, String formatQualifier) {
        if ( date != null ) {
            this.date = date.trim();
        } else {
            this.date = null;
        }
        if ( time != null ) {
            this.time = time.trim();
        } else {
            this.time = null;
        }
        if ( date2 != null ) {
            this.date2 = date2.trim();
        } else {
            this.date2 = null;
        }
        if ( time2 != null ) {
            this.time2 = time2.trim();
        } else {
            this.time2 = null;
        }
        if ( formatQualifier != null ) {
            this.formatQualifier = formatQualifier.trim();
        } else {
            this.formatQualifier = null;
        }

        this.dateTimePeriod = null;
        this.convertFrom = 'M';
        this.bConverted = false;
        this.bTimeFormat = false;
        this.bPeriodFormat = false;
    }

    /**
     * setMovexDate sets values related to Movex format
     * 
     * @param date
     * @param time
     * @param formatQualifier
     */
    public void setMovexDate(String date, String time, String formatQualifier) {
        this.setMovexDate(date, time, null, null, formatQualifier);
    }

    /**
     * setMovexDate sets values related to Movex format
     * 
     * @param date
     * @param formatQualifier
     */
    public void setMovexDate(String date, String formatQualifier) {
        this.setMovexDate(date, null, null, null, formatQualifier);
    }

    /**
     * convertV Does the requested conversion
     * @ant.method hidden="true"
     */
    public void convertV() {
        this.convert();
    }

    /**
     * convert Does the requested conversion
     */
     public boolean convert() {
        boolean bReturn = false;
        
        switch ( convertFrom ) {
            default:                               /* default is no conversion */
                break;
            case 'E':                              /* EDI to Movex */
                bReturn = this.convertEDIToMovex();
                break;

            case 'M':                              /* Movex to EDI */
                bReturn = this.convertMovexToEDI();
                break;
        }

        return bReturn;
    }

    /**
     * Get EDI formated Date
     *
     */
    public String getDateTimePeriod(){
        return this.dateTimePeriod;
    }

    /**
     * Get EDI Format qualifier
     *
     */
     
    public String getFormatQualifier(){
        return this.formatQualifier;
    }

    /**
     * Get Movex Date
     *
     */
     
    public String getDate(){
        return this.date;
    }

    /**
     * Get Movex Time
     *
     */
   
    public String getTime(){
        return this.time;
    }

    /**
     * getDate2
     * 
     * @return value of second date
     */
    public String getDate2(){
        return this.date2;
    }

    /**
     * getTime2
     * 
     * @return value of second time
     */
    public String getTime2(){
        return this.time2;
    }

    /**
     * timeFormat
     * 
     * @return true if time format
     */
    public boolean timeFormat(){
        return this.bTimeFormat;
    }


    /**
     * periodFormat
     * 
     * @return true if period format
     */

    public boolean periodFormat(){
        return this.bPeriodFormat;
    }


    /**
     * The method converts from EDIformat to Movex format
     * @return true if conversion was done with no errors
     *
     * Conversion EDI date to movex date
     */
    
    private boolean convertEDIToMovex(){
        int format;

        try {
            format = Integer.parseInt(this.formatQualifier);
            if ( format >=1000 ) {
                format = 0;
            }
        } catch ( NumberFormatException ne ) {
           int i;
           for (i=0;i<39 && ! FORMATQUALIFIERS[i][0].equals(this.formatQualifier);i++) {}
           format = Integer.parseInt(i<39 ? FORMATQUALIFIERS[i][1] : "0");
        }

        try {
            String year = null;
            String month = null;
            String day = null;

            switch ( format ) {
                default :
                    break;

                case 2:
                    year = this.dateTimePeriod.substring(4,6);
                    month = this.dateTimePeriod.substring(2,4);
                    day = this.dateTimePeriod.substring(0,2);
                    this.date = this.getCentury(Integer.parseInt(year)) + year + month + day;
                    this.bConverted = true;
                    break;

                case 3:
                    year = this.dateTimePeriod.substring(4,6);
                    month = this.dateTimePeriod.substring(0,2);
                    day = this.dateTimePeriod.substring(2,4);
                    this.date = this.getCentury(Integer.parseInt(year)) + year + month + day;
                    this.bConverted = true;
                    break;

                case 101:
                    year = this.dateTimePeriod.substring(0,2);
                    this.date = this.getCentury(Integer.parseInt(year)) + this.dateTimePeriod;
                    this.bConverted = true;
                    break;

                case 102:
                    this.date = this.dateTimePeriod;
                    this.bConverted = true;
                    break;

                case 103:
                    this.date = this.fromEDIWeek(format,this.dateTimePeriod,0);
                    this.bConverted = true;
                    break;

                case 105:
                    {
                        int iYear = Integer.parseInt(this.dateTimePeriod.substring(0,2));
                        iYear = Integer.parseInt(this.getCentury(iYear))*100 + iYear;
                        int dayOfYear = Integer.parseInt(this.dateTimePeriod.substring(2,5));
                        Calendar cal = Calendar.getInstance();
                        cal.clear();
                        cal.set(Calendar.YEAR,iYear);
                        cal.set(Calendar.DAY_OF_YEAR,dayOfYear);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        this.date = formatter.format(cal.getTime());
                        this.bConverted = true;
                    }
                    break;

                case 201:
                    this.bTimeFormat = true;
                    year = this.dateTimePeriod.substring(0,2);
                    this.date = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(0,6);
                    this.time = this.dateTimePeriod.substring(6,10) + "00";
                    this.bConverted = true;
                    break;

                case 202:
                    this.bTimeFormat = true;
                    year = this.dateTimePeriod.substring(0,2);
                    this.date = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(0,6);
                    this.time = this.dateTimePeriod.substring(6,12);
                    this.bConverted = true;
                    break;

                case 203:
                    this.bTimeFormat = true;
                    this.date = this.dateTimePeriod.substring(0,8);
                    this.time = this.dateTimePeriod.substring(8,12) + "00";
                    this.bConverted = true;
                    break;

                case 204:
                    this.bTimeFormat = true;
                    this.date = this.dateTimePeriod.substring(0,8);
                    this.time = this.dateTimePeriod.substring(8,14);
                    this.bConverted = true;
                    break;

                case 401:
                    this.bTimeFormat = true;
                    this.time = this.dateTimePeriod.substring(0,4) + "00";
                    this.bConverted = true;
                    break;

                case 402:
                    this.bTimeFormat = true;
                    this.time = this.dateTimePeriod.substring(0,6);
                    this.bConverted = true;
                    break;

                case 501:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.time = this.dateTimePeriod.substring(0,4) + "00";
                    this.time2 = this.dateTimePeriod.substring(4,8) + "00";
                    this.bConverted = true;
                    break;

                case 502:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.time = this.dateTimePeriod.substring(0,6);
                    this.time2 = this.dateTimePeriod.substring(6,12);
                    this.bConverted = true;
                    break;

                case 610:
                    this.date = this.dateTimePeriod + "01";
                    this.bConverted = true;
                    break;

                case 615:
                case 616:
                    this.date = this.fromEDIWeek(format,this.dateTimePeriod,movexWeekDay);
                    this.bConverted = true;
                    break;
                case 709:
                    this.bPeriodFormat = true;
                    year = this.dateTimePeriod.substring(0,2);
                    this.date = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(0,4) + "01";

                    year = this.dateTimePeriod.substring(4,6);
                    this.date2 = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(4,6);
                    this.date2 = this.date2
                      + this.dateTimePeriod.substring(6,8)
                      + this.getLastDay(this.date2,this.dateTimePeriod.substring(6,8));
                    this.bConverted = true;
                    break;

                case 710:
                    this.bPeriodFormat = true;
                    this.date = this.dateTimePeriod.substring(0,6) + "01";
                    this.date2 = this.dateTimePeriod.substring(6,12)
                      + this.getLastDay(this.dateTimePeriod.substring(6,10),this.dateTimePeriod.substring(10,12));
                    this.bConverted = true;
                    break;

                case 711:
                    this.bPeriodFormat = true;
                    this.date = this.dateTimePeriod.substring(0,8);
                    this.date2 = this.dateTimePeriod.substring(8,16);
                    this.bConverted = true;
                    break;

                case 713:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    year = this.dateTimePeriod.substring(0,2);
                    this.date = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(0,6);
                    this.time = this.dateTimePeriod.substring(6,10) + "00";

                    year = this.dateTimePeriod.substring(10,12);
                    this.date2 = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(10,16);

                    this.time2 = this.dateTimePeriod.substring(16,20)
                      + "00";
                    this.bConverted = true;
                    break;

                case 715:
                    this.bPeriodFormat = true;
                    this.date = this.fromEDIWeek(615,this.dateTimePeriod.substring(0,4),1);
                    this.date2 = this.fromEDIWeek(615,this.dateTimePeriod.substring(4,8),7);
                    this.bConverted = true;
                    break;

                case 716:
                    this.bPeriodFormat = true;
                    this.date = this.fromEDIWeek(616,this.dateTimePeriod.substring(0,6),1);
                    this.date2 = this.fromEDIWeek(616,this.dateTimePeriod.substring(6,12),7);
                    this.bConverted = true;
                    break;

                case 717:
                    this.bPeriodFormat = true;
                    year = this.dateTimePeriod.substring(0,2);
                    this.date = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(0,6);

                    year = this.dateTimePeriod.substring(6,8);
                    this.date2 = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(6,12);
                    this.bConverted = true;
                    break;

                case 718:
                    this.bPeriodFormat = true;
                    this.date = this.dateTimePeriod.substring(0,8);
                    this.date2 = this.dateTimePeriod.substring(8,16);
                    this.bConverted = true;
                    break;

                case 1003:
                    this.date = this.dateTimePeriod.substring(4,8)
                      + this.dateTimePeriod.substring(0,2)
                      + this.dateTimePeriod.substring(2,4);
                    this.bConverted = true;
                    break;

                case 1005:
                    {
                       String month3 = this.dateTimePeriod.substring(2,5);
                       int i;
                       for (i=0;i<12 && ! MONTHNAMES[i].equals(month3);i++) {}
                       if ( i<12 ) {
                           year = this.dateTimePeriod.substring(0,2);
                           this.date = this.getCentury(Integer.parseInt(year)) + year + (new Integer(101 + i)).toString().substring(1) + this.dateTimePeriod.substring(5,7);
                           this.bConverted = true;
                       }
                    }
                    break;

                case 1006:
                    this.bPeriodFormat = true;
                    this.date = this.dateTimePeriod.substring(4,8)
                      + this.dateTimePeriod.substring(0,2)
                      + this.dateTimePeriod.substring(2,4);
                    this.date2 = this.dateTimePeriod.substring(12,16)
                      + this.dateTimePeriod.substring(8,10)
                      + this.dateTimePeriod.substring(10,12);
                    this.bConverted = true;
                    break;

                case 1008:
                    this.bTimeFormat = true;
                    year = this.dateTimePeriod.substring(4,6);
                    this.date = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(4,6)
                      + this.dateTimePeriod.substring(2,4)
                      + this.dateTimePeriod.substring(0,2);
                    this.time = this.dateTimePeriod.substring(6,10)
                      + "00";
                    this.bConverted = true;
                    break;

                case 1010:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.date = this.dateTimePeriod.substring(0,8);
                    this.time = this.dateTimePeriod.substring(8,14);
                    this.date2 = this.dateTimePeriod.substring(14,22);
                    this.time2 = this.dateTimePeriod.substring(22,28);
                    this.bConverted = true;
                    break;

                case 1011:
                    this.bPeriodFormat = true;
                    year = this.dateTimePeriod.substring(0,2);
                    this.date = this.getCentury(Integer.parseInt(year))
                      + this.dateTimePeriod.substring(0,6);
                    this.date2 = this.getCentury(Integer.parseInt(year))
                      + year + this.dateTimePeriod.substring(6,10);
                    this.bConverted = true;
                    break;

                case 1012:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.date = this.dateTimePeriod.substring(0,8);
                    this.time = this.dateTimePeriod.substring(8,12) + "00";
                    this.date2 = this.dateTimePeriod.substring(12,20);
                    this.time2 = this.dateTimePeriod.substring(20,24) + "00";
                    this.bConverted = true;
                    break;

                case 1014:
                    this.bPeriodFormat = true;
                    String month3 = this.dateTimePeriod.substring(4,7);
                    int i;
                    for (i=0;i<12 && ! MONTHNAMES[i].equals(month3);i++) {}
                    month3 = this.dateTimePeriod.substring(7,10);
                    int i2;
                    for (i2=0;i2<12 && ! MONTHNAMES[i2].equals(month3);i2++) {}
                    if ( i<12 && i2<12 ) {
                       this.date = this.dateTimePeriod.substring(0,4) + (new Integer(101 + i)).toString().substring(1) + "01";
                       this.date2 = this.dateTimePeriod.substring(0,4) + (new Integer(101 +i2)).toString().substring(1);
                       this.date2 = this.date2 + this.getLastDay(this.date2.substring(0,4),this.date2.substring(4,6));
                       this.bConverted = true;
                    }
                    break;
            }

        }
        catch ( NumberFormatException e ) {
            if ( this.bConverted ) {
                if ( this.bPeriodFormat ) {
                    if ( ! this.bTimeFormat ) {
                        this.time = null;
                        this.time2 = null;
                    }
                }
                else {
                    if ( ! this.bTimeFormat ) {
                        this.time = null;
                    }
                    this.date2 = null;
                    this.time2 = null;
                }
            }
            else {
               this.date = null;
               this.time = null;
               this.date2 = null;
               this.time2 = null;
            }
            return this.bConverted;
        }
        catch ( StringIndexOutOfBoundsException e ) {
            if ( this.bConverted ) {
                if ( this.bPeriodFormat ) {
                    if ( ! this.bTimeFormat ) {
                        this.time = null;
                        this.time2 = null;
                    }
                }
                else {
                    if ( ! this.bTimeFormat ) {
                        this.time = null;
                    }
                    this.date2 = null;
                    this.time2 = null;
                }
            }
            else {
               this.date = null;
               this.time = null;
               this.date2 = null;
               this.time2 = null;
            }
            return this.bConverted;
        }
        catch ( Throwable e ) {
            if ( this.bConverted ) {
                if ( this.bPeriodFormat ) {
                    if ( ! this.bTimeFormat ) {
                        this.time = null;
                        this.time2 = null;
                    }
                }
                else {
                    if ( ! this.bTimeFormat ) {
                        this.time = null;
                    }
                    this.date2 = null;
                    this.time2 = null;
                }
            }
            else {
               this.date = null;
               this.time = null;
               this.date2 = null;
               this.time2 = null;
            }
            return this.bConverted;
        }

        if ( this.bConverted ) {
            if ( this.bPeriodFormat ) {
                if ( ! this.bTimeFormat ) {
                    this.time = null;
                    this.time2 = null;
                }
            }
            else {
                if ( ! this.bTimeFormat ) {
                    this.time = null;
                }
                this.date2 = null;
                this.time2 = null;
            }
        }
        else {
           this.date = null;
           this.time = null;
           this.date2 = null;
           this.time2 = null;
        }
        return this.bConverted;

    }

    /**
     * getCentury
     *   helper method to figure out century
     * @param year
     * @return century
     */

    private String getCentury(int year){
        if ( year <= 50 ) {
            return "20";
        }
        else {
            return "19";
        }
    }

    /**
     * fromEDIWeek
     * @ant.method hidden="true"
     * @param format int representing EDI (UN/EDIFACT) datetime format qualifier
     * @param dateTimePeriod String Date in EDI (UN/EDIFACT) format 
     * @param day int représentant the day, value 1 to 7 (Monday to Sunday)
     * @ant.method internal="true"
     * @return date as yyyyMMdd
     */
    private String fromEDIWeek(int format, String dateTimePeriod, int day){
        int iYear = 0;
        int iWeek = 0;
        int iDayOfWeek = 0;
        switch ( format ) {
            default:
                break;

            case 103: // YYWWD
                iYear = Integer.parseInt(dateTimePeriod.substring(0,2));
                iYear = Integer.parseInt(this.getCentury(iYear))*100 + iYear;
                iWeek = Integer.parseInt(dateTimePeriod.substring(2,4));
                iDayOfWeek = Integer.parseInt(dateTimePeriod.substring(4,5));
                break;
            case 615: // YYWW
                iYear = Integer.parseInt(dateTimePeriod.substring(0,2));
                iYear = Integer.parseInt(this.getCentury(iYear))*100 + iYear;
                iWeek = Integer.parseInt(dateTimePeriod.substring(2,4));
                iDayOfWeek = day;
                break;
            case 616: // CCYYWW
                iYear = Integer.parseInt(dateTimePeriod.substring(0,4));
                iWeek = Integer.parseInt(dateTimePeriod.substring(4,6));
                iDayOfWeek = day;
                break;
        }

        /* Java seems to calculate day of week different from our specifications.
         * Below is a workaround. */
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR,iYear);
        cal.set(Calendar.MONTH,Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH,1);

        int calendarDay = cal.get(Calendar.DAY_OF_WEEK);
        int offset = 0;
        switch ( calendarDay ) {
            default:
                break;

            case Calendar.SUNDAY:
                offset = 1;
                break;

            case Calendar.MONDAY:
                offset = 0;
                break;

            case Calendar.TUESDAY:
                offset = -1;
                break;
            case Calendar.WEDNESDAY:
                offset = -2;
                break;

            case Calendar.THURSDAY:
                offset = -3;
                break;

            case Calendar.FRIDAY:
                offset = 3;
                break;

            case Calendar.SATURDAY:
                offset = 2;
                break;
        }

        int daysToAdd = offset + (iWeek-1)*7 + iDayOfWeek - 1;
        cal.add(Calendar.DAY_OF_YEAR,daysToAdd);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(cal.getTime());
    }

    /**
     * getLastDay
     *   helper method to figure out the last da in month/year
     * @param year
     * @param month
     * @return last day
     */
    private String getLastDay(String year, String month){
        switch ( Integer.parseInt(month) ) {
            default:
                return "31";

            case 2:
                if ( (new GregorianCalendar()).isLeapYear(Integer.parseInt(year)) ) {
                    return "29";
                }
                return "28";

            case 4:
            case 6:
            case 9:
            case 11:      /* April, June, September and November */
                return "30";
        }
    }



    /**
     * convertMovexToEDI
     * Conversion from Movex to EDI
     * @ant.method hidden="true"
     * @return true if conversion was successful
     */
    private boolean convertMovexToEDI(){
        int format;

        try {
            format = Integer.parseInt(this.formatQualifier);
            if ( format >=1000 ) {
                format = 0;
            }
        } catch ( NumberFormatException ne ) {
           int i;
           for (i=0;i<39 && ! FORMATQUALIFIERS[i][0].equals(this.formatQualifier);i++) {}
           format = Integer.parseInt(i<39 ? FORMATQUALIFIERS[i][1] : "0");
        }

        try {
            if ( this.time == null ) {
                this.time = "000000";
            }
            if ( this.date2 == null && this.date != null ) {
                this.date2 = new String(this.date);
            }
            if ( this.time2 == null ) {
                this.time2 = new String(this.time);
            }
            String century = null;
            String year = null;
            String month = null;
            String day = null;
            if ( this.date != null ) {
                century = this.date.substring(0,2);
                year = this.date.substring(2,4);
                month = this.date.substring(4,6);
                day = this.date.substring(6,8);
            }
            int tl = this.time.length();
            if ( tl < 6 ) {
                this.time = ("000000" + this.time).substring(tl);
            }
            String hour = this.time.substring(0,2);
            String minute = this.time.substring(2,4);
            String second = this.time.substring(4,6);

            String century2 = null;
            String year2 = null;
            String month2 = null;
            String day2 = null;
            if ( this.date2 != null ) {
                century2 = this.date2.substring(0,2);
                year2 = this.date2.substring(2,4);
                month2 = this.date2.substring(4,6);
                day2 = this.date2.substring(6,8);
            }
            int t2l = this.time2.length();
            if ( t2l < 6 ) {
                this.time2 = ("000000" + this.time2).substring(t2l);
            }
            String hour2 = this.time2.substring(0,2);
            String minute2 = this.time2.substring(2,4);
            String second2 = this.time2.substring(4,6);

            switch ( format ) {
                default:
                    break;

                case 2:
                    this.dateTimePeriod = day + month + year;
                    this.bConverted = true;
                    break;

                case 3:
                    this.dateTimePeriod = month + day + year;
                    this.bConverted = true;
                    break;

                case 101:
                    this.dateTimePeriod = year + month + day;
                    this.bConverted = true;
                    break;

                case 102:
                    this.dateTimePeriod = this.date;
                    this.bConverted = true;
                    break;

                case 103:
                case 108:
                    this.dateTimePeriod = this.toEDIWeek(format,century,year,month,day);
                    this.bConverted = true;
                    break;

                case 105:
                case 107:
                case 1004:
                    {
                        int iYear = Integer.parseInt(century + year);
                        int iMonth = Integer.parseInt(month);
                        int iDay = Integer.parseInt(day);
                        Calendar cal = Calendar.getInstance();
                        cal.clear();
                        cal.set(Calendar.YEAR,iYear);
                        cal.set(Calendar.MONTH,iMonth-1);
                        cal.set(Calendar.DAY_OF_MONTH,iDay);
                        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
                        this.dateTimePeriod = (new Integer(1000 + dayOfYear)).toString().substring(1);
                        if ( format == 105 ) {
                            this.dateTimePeriod = year + this.dateTimePeriod;
                        }
                        if ( format == 1004 ) {
                            this.dateTimePeriod = year.substring(1) + this.dateTimePeriod;
                        }
                        this.bConverted = true;
                    }
                    break;

                case 106:
                    this.dateTimePeriod = month + day;
                    this.bConverted = true;
                    break;

                case 109:
                    this.dateTimePeriod = month;
                    this.bConverted = true;
                    break;

                case 110:
                    this.dateTimePeriod = day;
                    this.bConverted = true;
                    break;

                case 201:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = year + month + day
                      + hour + minute;
                    this.bConverted = true;
                    break;

                case 202:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = year + month + day
                      + hour + minute + second;
                    this.bConverted = true;
                    break;

                case 203:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = century + year + month + day
                      + hour + minute;
                    this.bConverted = true;
                    break;

                case 204:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = century + year + month + day
                      + hour + minute + second;
                    this.bConverted = true;
                    break;

                case 305:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = month + day + hour + minute;
                    this.bConverted = true;
                    break;

                case 306:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = day + hour + minute;
                    this.bConverted = true;
                    break;

                case 401:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = hour + minute;
                    this.bConverted = true;
                    break;

                case 402:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = hour + minute + second;
                    this.bConverted = true;
                    break;

                case 501:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = hour + minute + hour2 + minute2;
                    this.bConverted = true;
                    break;

                case 502:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = hour + minute + second
                      + hour2 + minute2 + second2;
                    this.bConverted = true;
                    break;

                case 600:
                    this.dateTimePeriod = century;
                    this.bConverted = true;
                    break;

                case 601:
                    this.dateTimePeriod = year;
                    this.bConverted = true;
                    break;

                case 602:
                    this.dateTimePeriod = century + year;
                    this.bConverted = true;
                    break;

                case 609:
                    this.dateTimePeriod = year + month;
                    this.bConverted = true;
                    break;

                case 610:
                    this.dateTimePeriod = century + year + month;
                    this.bConverted = true;
                    break;

                case 615:
                case 616:
                    this.dateTimePeriod = this.toEDIWeek(format,century,year,month,day);
                    this.bConverted = true;
                    break;

                case 701:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = year + year2;
                    this.bConverted = true;
                    break;

                case 702:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = century + year + century2 + year2;
                    this.bConverted = true;
                    break;

                case 709:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = year + month + year2 + month2;
                    this.bConverted = true;
                    break;

                case 710:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = century + year + month + century2 + year2 + month2;
                    this.bConverted = true;
                    break;

                case 711:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = century + year + month  + day + century2 + year2 + month2 + day2;
                    this.bConverted = true;
                    break;

                case 713:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = year + month + day + hour +  minute
                      + year2 + month2 + day2 + hour2 + minute2;

                    this.bConverted = true;
                    break;

                case 715:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod =
                      this.toEDIWeek(615,century,year,month,day)
                      + this.toEDIWeek(615,century2,year2,month2,day2);
                    this.bConverted = true;
                    break;

                case 716:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod =
                      this.toEDIWeek(616,century,year,month,day)
                      + this.toEDIWeek(616,century2,year2,month2,day2);
                    this.bConverted = true;
                    break;

                case 717:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = year + month + day + year2 + month2 + day2;
                    this.bConverted = true;
                    break;

                case 718:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = century + year + month + day + century2 + year2 + month2 + day2;
                    this.bConverted = true;
                    break;

                case 813:
                    this.dateTimePeriod = this.toEDIWeek(format,century,year,month,day);
                    this.bConverted = true;
                    break;

                case 1001:
                    this.dateTimePeriod = MONTHNAMES[Integer.parseInt(month)-1] + century + year;
                    this.bConverted = true;
                    break;

                case 1002:
                    this.bPeriodFormat = true;
                    if ( month2.equals(month)
                     && (century2+year2).equals(century+year)
                       ) {
                        this.dateTimePeriod = day + day2;
                        this.bConverted = true;
                    }
                    break;

                case 1003:
                    this.dateTimePeriod = month + day + century + year;
                    this.bConverted = true;
                    break;

                case 1005:
                    this.dateTimePeriod = year + MONTHNAMES[Integer.parseInt(month)-1] + day;
                    this.bConverted = true;
                    break;

                case 1006:
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = month + day + century + year + month2 + day2 + century2 + year2;
                    this.bConverted = true;
                    break;

                case 1007:
                    this.dateTimePeriod = month + year;
                    this.bConverted = true;
                    break;

                case 1008:
                    this.bTimeFormat = true;
                    this.dateTimePeriod = day + month + year
                      + hour + minute;
                    this.bConverted = true;
                    break;

                case 1010:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = century + year + month + day
                      + hour + minute + second + century2 + year2 + month2 + day2
                      + hour2 + minute2 + second2;
                    this.bConverted = true;
                    break;

                case 1011:
                    this.bPeriodFormat = true;
                    if ( (century2+year2).equals(century+year) ) {
                        this.dateTimePeriod = year + month + day + month2 + day2;
                        this.bConverted = true;
                    }
                    break;

                case 1012:
                    this.bTimeFormat = true;
                    this.bPeriodFormat = true;
                    this.dateTimePeriod = century + year + month + day
                      + hour + minute + century2 + year2 + month2 + day2
                      + hour2 + minute2;
                    this.bConverted = true;
                    break;

                case 1013:
                    this.bPeriodFormat = true;
                    if ( (century2+year2).equals(century+year)) {
                        this.dateTimePeriod = month + day + month2 + day2;
                        this.bConverted = true;
                    }
                    break;

                case 1014:
                    this.bPeriodFormat = true;
                    if ( (century2+year2).equals(century+year) ) {
                        this.dateTimePeriod = century + year
                          + MONTHNAMES[Integer.parseInt(month)-1]
                          + MONTHNAMES[Integer.parseInt(month2)-1];
                        this.bConverted = true;
                    }
                    break;
            }
        }
        catch ( NumberFormatException e ) {
            return this.bConverted;
        }
        catch ( StringIndexOutOfBoundsException e ) {
            return this.bConverted;
        }
        catch ( Throwable e ) {
            return this.bConverted;
        }

        return this.bConverted;

    }

    /**
     * toEDIWeek
     * @ant.method hidden="true"
     * @ant.method internal="true"
     * @param format
     * @param century
     * @param year
     * @param month
     * @param day
     * @return week
     */
    private String toEDIWeek(int format,String century, String year, String month, String day){
        int iYear = Integer.parseInt(century + year);
        int iMonth = Integer.parseInt(month);
        int iDay = Integer.parseInt(day);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR,iYear);
        cal.set(Calendar.MONTH,iMonth-1);
        cal.set(Calendar.DAY_OF_MONTH,iDay);
        /* Java seems to handle weeks different from the specifications. The
         * code below is a workaround. */
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        cal.set(Calendar.MONTH,Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH,1);
        int calendarDay = cal.get(Calendar.DAY_OF_WEEK);
        int offset = 0;
        switch ( calendarDay ) {
            default:
                break;
            case Calendar.SUNDAY:
                offset = 5;
                break;
            case Calendar.MONDAY:
                offset = 6;
                break;
            case Calendar.TUESDAY:
                offset = 7;
                break;
            case Calendar.WEDNESDAY:
                offset = 8;
                break;
            case Calendar.THURSDAY:
                offset = 9;
                break;
            case Calendar.FRIDAY:
                offset = 3;
                break;
            case Calendar.SATURDAY:
                offset = 4;
                break;
        }

        int iWeek = (dayOfYear+offset)/7;
        int iDayOfWeek = (dayOfYear+offset)%7+1;
        /* Handle first and last week of year since Java pays no attention to
         * the specifications. In case of week 0 get last week of last year.
         * In case of week 53 check if it really is week 53 or 1 of next year */
        if ( iWeek == 0 ) {
            iYear--;
            cal.set(Calendar.YEAR,iYear);
            cal.set(Calendar.MONTH,Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH,1);
            int calendarDay2 = cal.get(Calendar.DAY_OF_WEEK);
            switch ( calendarDay2 ) {
                default:
                    break;
                case Calendar.SUNDAY:
                    switch ( calendarDay ) {
                        default:
                            iWeek = 52;
                            break;
                        case Calendar.TUESDAY:
                            iWeek = 53;
                            break;
                    }
                    break;
                case Calendar.MONDAY:
                case Calendar.TUESDAY:
                case Calendar.WEDNESDAY:
                case Calendar.THURSDAY:
                    iWeek = 53;
                    break;
                case Calendar.FRIDAY:
                case Calendar.SATURDAY:
                    iWeek = 52;
                    break;
            }
        }
        else if ( iWeek == 53 ) {
            cal.set(Calendar.MONTH,Calendar.DECEMBER);
            cal.set(Calendar.DAY_OF_MONTH,31);
            calendarDay = cal.get(Calendar.DAY_OF_WEEK);
            switch ( calendarDay ) {
                default:
                    break;
                case Calendar.MONDAY:
                case Calendar.TUESDAY:
                case Calendar.WEDNESDAY:
                    iYear++;
                    iWeek = 1;
                    break;
            }
        }
        String dateTimePeriod = null;
        switch ( format ) {
            default:
                break;
            case 103:  /* YYWWD */
                dateTimePeriod = (new Integer(iYear)).toString().substring(2,4)
                  + (new Integer(100 + iWeek)).toString().substring(1,3)
                  + (new Integer(iDayOfWeek)).toString();
                break;
            case 108:  /* WW */
                dateTimePeriod = (new Integer(100 + iWeek)).toString().substring(1,3);
                break;
            case 615:  /* YYWW */
                dateTimePeriod = (new Integer(iYear)).toString().substring(2,4)
                  + (new Integer(100 + iWeek)).toString().substring(1,3);
                break;
            case 616:  /* CCYYWW */
                dateTimePeriod = (new Integer(iYear)).toString()
                  + (new Integer(100 + iWeek)).toString().substring(1,3);
                break;
            case 813:  /* D */
                dateTimePeriod = (new Integer(iDayOfWeek)).toString();
                break;
        }
        return dateTimePeriod;
    }

}
