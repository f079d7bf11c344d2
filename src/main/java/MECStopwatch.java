/*
 * Measures MEC processing time from LogTime values in the MecLog table. reset stores the largest
 * LogTime as a baseline; time then counts the entries newer than the baseline and stores their
 * smallest and largest LogTime, and getDifference subtracts those two. The fields keep these
 * results between calls, so reset must come before time, and the getters show the values from the
 * last call. getCurrentTime reads the database server's clock as text and parses it with toMillis,
 * and toDateTime converts the other way. main runs an interactive menu around one instance.
 */
import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * Do you want to know how long it takes for MEC to process one or several
 * messages? Then use this class, called MEC stopwatch. It lets you reset,
 * time and convert times to human readable date and time, based on the
 * log times in the MEC log table.
 * <p>
 * First reset the stopwatch, run the message(s) in MEC, then get the time.
 * The MEC log level should be set to at least INFO during the test.
 */

public class MECStopwatch
 {
	/**
	 * Baseline set by reset; while it is 0, time counts every entry with a positive LogTime.
	 */
	private long resetTime = 0;
	/**
	 * Set by time to the smallest, and in latestTime the largest, LogTime newer than the baseline;
	 * with no such entry both read as 0.
	 */
	private long earliestTime = 0;
	private long latestTime = 0;
	private int nofLogEntries = 0;

	/**
	 * The pool is initialized only when no earlier code did so; every method below then opens its
	 * own non-pooled connection and closes it.
	 */
	public
	MECStopwatch()
			throws MecException
	 {
		Properties properties = MeCProperties.getMeCProperties();
		if ( ! ConnectionPoolWrapper.isPoolInitialized() )
			ConnectionPoolWrapper.init( properties );
	 }

	public
	void
	reset()
	 {
		try
		 {
			Connection con = ConnectionPoolWrapper.getNoPoolConnection();
			Statement st = con.createStatement();
			String query = "SELECT MAX(LogTime) FROM" + ConnectionPoolWrapper.getCatalogSchemaTable( "MecLog" );
			ResultSet rs = st.executeQuery( query );
			// MAX over an empty table still returns one row holding SQL NULL, which getLong reads
			// as 0.
			if ( rs.next() )
				resetTime = rs.getLong( 1 );
			else
				resetTime = 0;
			rs.close();
			st.close();
			con.close();
		 }
		catch ( SQLException e )
		 {
			System.err.println( "Error connecting to or reading from the MEC database!" );
			e.printStackTrace();
		 }

	 }

	public
	void
	time()
	 {
		try
		 {
			Connection con = ConnectionPoolWrapper.getNoPoolConnection();
			Statement st = con.createStatement();
			// The same Statement runs all three queries; executing the next query closes the
			// previous ResultSet, so only the last one is closed explicitly.
			String query = "SELECT COUNT(1) FROM" + ConnectionPoolWrapper.getCatalogSchemaTable( "MecLog" ) + "WHERE LogTime > " + resetTime;
			ResultSet rs = st.executeQuery( query );
			if ( rs.next() )
				nofLogEntries = rs.getInt( 1 );
			else
				nofLogEntries = 0;
			// When no entry is newer than the baseline, MIN and MAX return NULL, read as 0,
			// matching a count of 0.
			query = "SELECT MIN(LogTime) FROM" + ConnectionPoolWrapper.getCatalogSchemaTable( "MecLog" ) + "WHERE LogTime > " + resetTime;
			rs = st.executeQuery( query );
			if ( rs.next() )
				earliestTime = rs.getLong( 1 );
			else
				earliestTime = 0;
			query = "SELECT MAX(LogTime) FROM" + ConnectionPoolWrapper.getCatalogSchemaTable( "MecLog" ) + "WHERE LogTime > " + resetTime;
			rs = st.executeQuery( query );
			if ( rs.next() )
				latestTime = rs.getLong( 1 );
			else
				latestTime = 0;
			rs.close();
			st.close();
			con.close();
		 }
		catch ( SQLException e )
		 {
			System.err.println( "Error connecting to or reading from the MEC database!" );
			e.printStackTrace();
		 }
	 }

	public
	long
	getResetTime()
	 {
		return resetTime;
	 }

	public
	long
	getEarliestTime()
	 {
		return earliestTime;
	 }

	public
	long
	getLatestTime()
	 {
		return latestTime;
	 }

	public
	int
	getNofLogEntries()
	 {
		return nofLogEntries;
	 }

	public
	long
	getDifference()
	 {
		// With earliest 1000 and latest 4500 the result is 3500 ms; it is 0 when time found no
		// entries.
		return latestTime - earliestTime;
	 }

	public
	long
	getCurrentTime()
	 {
		long currentTime = 0;
		try
		 {
			Connection con = ConnectionPoolWrapper.getNoPoolConnection();
			Statement st = con.createStatement();
			// Builds text in the form CCYYMMDD HH:MM:SS, 17 characters, from the server clock,
			// which toMillis handles in its 17-character case; if no row is returned or an
			// SQLException occurs, 0 is returned, and a parse failure yields -1.
			String query = "SELECT CONVERT(CHAR(8),GETDATE(),112) + ' ' + CONVERT(CHAR(8),GETDATE(),108)";
			ResultSet rs = st.executeQuery( query );
			if ( rs.next() )
				currentTime = toMillis( rs.getString( 1 ) );
			else
				currentTime = 0;
			rs.close();
			st.close();
			con.close();
		 }
		catch ( SQLException e )
		 {
			System.err.println( "Error connecting to or reading from the MEC database!" );
			e.printStackTrace();
		 }
		return currentTime;
	 }

	/**
	 * Converts the input time in milliseconds to date and time in a known format.
	 */
	public
	String
	toDateTime( long millis )
	 {
		// Formats in the JVM's default time zone, the same one toMillis uses, so the two methods
		// reverse each other to the second.
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMdd HH:mm:ss" );
		return formatter.format( new Date( millis ) );
	 }

	/**
	 * Converts the input time of known format to milliseconds. If the mask is unknown, -1 is returned.
	 * The supported masks/formats are 'HH:MM', 'HH:MM:SS', 'CCYYMMDD', 'CCYYMMDD HH:MM' and 'CCYYMMDD HH:MM:SS'.
	 * Any white space characters are trimmed. No other characters are trimmed.
	 */
	public
	long
	toMillis( String dateTime )
	 {
		// Stays -1 for an unsupported length or when a part fails to parse.
		long millis = -1;
		Calendar cal = Calendar.getInstance();
		// Today at 00:00:00.000: a date without time is midnight, a time is of today
		cal.set( Calendar.HOUR_OF_DAY, 0 );
		cal.set( Calendar.MINUTE, 0 );
		cal.set( Calendar.SECOND, 0 );
		cal.set( Calendar.MILLISECOND, 0 );
		dateTime = dateTime.trim();
		int l = dateTime.length();
		try
		 {
			// The format is chosen by length alone (5, 8, 14 or 17); the separator characters are
			// skipped by the substring offsets and never checked.
			switch ( l )
			 {
				case 5:
					// HH:MM
					cal.set( Calendar.HOUR_OF_DAY, Integer.parseInt( dateTime.substring( 0, 2 ) ) );
					cal.set( Calendar.MINUTE, Integer.parseInt( dateTime.substring( 3, 5 ) ) );
					cal.set( Calendar.SECOND, 0 );
					millis = cal.getTimeInMillis();
					break;
				// Length 8 has two formats, so the colon at index 2 tells HH:MM:SS (for example
				// "09:05:07" gives 9 h 5 min 7 s today) from CCYYMMDD.
				case 8:
					// In case the 3rd character is ':', this is HH:MM:SS, if not it is CCYYMMDD
					if ( dateTime.charAt( 2 ) == ':' )
					 {
						cal.set( Calendar.HOUR_OF_DAY, Integer.parseInt( dateTime.substring( 0, 2 ) ) );
						cal.set( Calendar.MINUTE, Integer.parseInt( dateTime.substring( 3, 5 ) ) );
						cal.set( Calendar.SECOND, Integer.parseInt( dateTime.substring( 6, 8 ) ) );
						millis = cal.getTimeInMillis();
					 }
					else
					 {
						// Setting year, month and day leaves the time fields at the midnight set
						// above.
						cal.set( Integer.parseInt( dateTime.substring( 0, 4 ) ),
							Integer.parseInt( dateTime.substring( 4, 6 ) ) - 1, // Months start with 0
							Integer.parseInt( dateTime.substring( 6, 8 ) ) );
						millis = cal.getTimeInMillis();
					 }
					break;
				// Seconds keep the 0 set at the start.
				case 14:
					// CCYYMMDD HH:MM
					cal.set( Integer.parseInt( dateTime.substring( 0, 4 ) ),
						Integer.parseInt( dateTime.substring( 4, 6 ) ) - 1, // Months start with 0
					 	Integer.parseInt( dateTime.substring( 6, 8 ) ),
					 	Integer.parseInt( dateTime.substring( 9, 11 ) ),
					 					  Integer.parseInt( dateTime.substring( 12, 14 ) ) );
					millis = cal.getTimeInMillis();
					break;
				case 17:
					// CCYYMMDD HH:MM:SS
					cal.set( Integer.parseInt( dateTime.substring( 0, 4 ) ),
						 	Integer.parseInt( dateTime.substring( 4, 6 ) ) - 1, // Months start with 0
					 		Integer.parseInt( dateTime.substring( 6, 8 ) ),
					 		Integer.parseInt( dateTime.substring( 9, 11 ) ),
					 						  Integer.parseInt( dateTime.substring( 12, 14 ) ),
					 										    Integer.parseInt( dateTime.substring( 15, 17 ) ) );
					millis = cal.getTimeInMillis();
					break;
				default:
			 }
		 }
		catch ( Exception e )
		 {
		 }
		// Calendar is lenient by default, so out-of-range parts roll over: "10:75" gives 11:15
		// today.
		return millis;
	 }

	public
	static
	void
	main( String[] args )
			throws MecException
	 {
		// Reset runs once at startup; each menu pass then reads one line and acts on its first
		// character.
		System.out.println();
		System.out.println( "Welcome to MEC stopwatch!" );
		System.out.println();
		System.out.println( "For time measurement in performance tests first reset the stopwatch (R)," );
		System.out.println( "run the message(s) in MEC and then get the time (T) for the earliest log" );
		System.out.println( "entry and the latest log entry. The difference time is calculated for you." );
		System.out.println( "The log level in MEC must be set to at least INFO to create the necessary" );
		System.out.println( "log entries. Reset (R) the stopwatch if you want to do more tests." );
		System.out.println();
		System.out.println( "Note: Windows measures time in units of tens of milliseconds. Hence" );
		System.out.println( "the granularity of the time values is higher than one millisecond!" );
		System.out.println();
		System.out.println( "Good luck!" );
		System.out.println();
		MECStopwatch ms = new MECStopwatch();
		ms.reset();
		long reset = ms.getResetTime();
		System.out.println( "Time measurement will start after " + ms.toDateTime( reset ) + " (" + reset + ")" );
		System.out.println();
		BufferedReader input = new BufferedReader( new InputStreamReader( System.in ) );
		for ( String s = null; ; )
		 {
			try
			 {
				System.out.println( "R - Reset" );
				System.out.println( "T - Get time" );
				System.out.println( "C - Current time" );
				System.out.println( "CCYYMMDD HHMMSS - Convert to milliseconds" );
				System.out.println( "nnnnnnnnnnnnn - Convert to date and time" );
				System.out.println( "X - Exit" );
				System.out.println();
				System.out.print( "Choice: " );
				s = input.readLine();
				// End of input becomes "X", a blank line becomes " " so charAt(0) cannot fail, and
				// other input is trimmed and upper-cased, so "x" also exits.
				s = s == null ? "X" : s.trim().length() > 0 ? s.trim().toUpperCase() : " "; // End of input exits
				System.out.println();
				// Only the first character picks the command, so "CAT" runs the C choice; only an
				// input of exactly "X" leaves the loop below.
				switch ( s.charAt( 0 ) )
				 {
					case 'C':
						long currentTime = ms.getCurrentTime();
						long localTime = System.currentTimeMillis();
						System.out.println( "Current time is " + ms.toDateTime( currentTime ) + " (" + currentTime + ") on MEC database server" );
						System.out.println( "Current time is " + ms.toDateTime( localTime ) + " (" + localTime + ") on this computer" );
						break;
					case 'R':
						ms.reset();
						long resetTime = ms.getResetTime();
						System.out.println( "Time measurement will start after " + ms.toDateTime( resetTime ) + " (" + resetTime + ")" );
						break;
					case 'T':
						ms.time();
						int nofLogEntries = ms.getNofLogEntries();
						if ( nofLogEntries > 0 )
						 {
							System.out.println( nofLogEntries + " new log entries created:" );
							long earliestTime = ms.getEarliestTime();
							System.out.println( "Earliest log entry created at " + ms.toDateTime( earliestTime ) + " (" + earliestTime + ")" );
							long latestTime = ms.getLatestTime();
							System.out.println( "Latest log entry   created at " + ms.toDateTime( latestTime ) + " (" + latestTime + ")" );
							long diff = ms.getDifference();
							// Splits the difference two ways: 75250 ms prints "75 s 250 ms = 1 min
							// 15 s 250 ms".
							System.out.println( "Difference " + ( diff / 1000 ) + " s " + ( diff % 1000 ) + " ms = " +
 											    ( diff / ( 60 * 1000 ) ) + " min " + ( ( diff % ( 60 * 1000 ) ) / 1000 ) + " s " + ( ( diff % ( 60 * 1000 ) ) % 1000 ) + " ms" );
						 }
						else
						 {
							System.out.println( "No new log entries created!" );
						 }
						break;
					case 'X':
						System.out.println( "Bye bye..." );
						break;
					default:
						if ( s.trim().length() > 0 )
						 {
							// Input is first tried as a date or time; if toMillis returns -1, it
							// is parsed as a millisecond count and shown as date and time.
							long millis = ms.toMillis( s );
							if ( millis >= 0 )
							 {
								System.out.println( "" + millis + " milliseconds since January 1, 1970, 00:00:00 GMT" );
							 }
							else
							 {
								try
								 {
									System.out.println( ms.toDateTime( Long.parseLong( s ) ) );
								 }
								catch ( NumberFormatException e )
								 {
									System.out.println( "Unknown format or wrong menu choice!" );
								 }
							 }
						 }
						break;
				 }
				System.out.println();
				if ( s.equals( "X" ) )
					break;
			 }
			catch ( IOException e )
			 {
				// A read failure ends the menu loop and the program.
				s = "x";
				break;
			 }
		 }
	 }
 }
