/*
 * Reads a map name from the single argument or from standard input, looks up that map's rows in
 * the MAP_VERSION table, asks for a new version and writes it to the row that sorts first by
 * Version. main gathers the name and stops early on EXIT, then run does the lookup, the prompt and
 * the update over one connection from ConnectionPoolWrapper. fixApostrophes is applied to each
 * user value placed inside a quoted SQL literal. Every outcome except a successful update ends the
 * process through System.exit, with status 0 for EXIT and 1 for errors.
 */
import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Changes the version of a map. The version of a map can only be changed in
 * the MEC administration table MAP_VERSION. This program helps the MEC
 * administrator who wants to change the version of a map.
 */

public class ChangeMapVersion
 {
	/**
	 * Private, so only main creates an instance.
	 */
	private
	ChangeMapVersion()
	 {
	}

	//---------------------------------------------------------------------------

	private
	void
	run( String mapName )
	 {
		System.out.println();
		System.out.println( "ChangeMapVersion started" );
		System.out.println();
		// A name made only of spaces passes main's length check and is rejected here with status
		// 1; trimming happens only after this check.
		if ( mapName == null || mapName.trim().equals( "" ) )
		 {
			System.err.println( "ChangeMapVersion Fatal Error 01: Map name must be given!" );
			System.exit( 1 );
		 }
		mapName = mapName.trim();
		System.out.println( "Map name = " + mapName );
		System.out.println();

		// Stays null unless the query returns a row, so it also serves as the "map found" flag
		// below.
		String versionID = null;
		BufferedReader input = new BufferedReader( new InputStreamReader( System.in ) );
		try
		 {
			// A null result throws a bare Exception, which the generic catch below reports as
			// error 03.
			Properties properties = MeCProperties.getMeCProperties();
			if ( properties == null )
				throw new Exception();
			if ( ! ConnectionPoolWrapper.isPoolInitialized() )
				ConnectionPoolWrapper.init( properties );
			Connection con = ConnectionPoolWrapper.getNoPoolConnection();

			// Check the version for the given map
			String category = null;
			String oldVersion = null;
			Statement st = con.createStatement();
			// Rows are sorted by Version descending, so the first row read holds the latest
			// version of the map.
			String query =
				"SELECT Version_ID, Namespace, Version FROM" + ConnectionPoolWrapper.getCatalogSchemaTable( "MAP_VERSION" ) +
				"WHERE Name = '" + fixApostrophes( mapName ) + "'" +
				"ORDER BY Version DESC";
			ResultSet rs = st.executeQuery( query );
			boolean severalVersions = false;
			// Only the first row is kept; a second row just sets severalVersions and ends the
			// loop. With three rows "3", "2" and "1", "3" is stored and the label printed is
			// "(latest version)".
			while ( rs.next() )
			 {
				if ( versionID != null )
				 {
					severalVersions = true;
					break;
				 }
				versionID = rs.getString( 1 ).trim();
				category = rs.getString( 2 ).trim();
				oldVersion = rs.getString( 3 ).trim();
			 }
			rs.close();
			st.close();

			if ( versionID != null )
			 {
				System.out.println( "Found map" );
				System.out.println( "Category = " + category );
				System.out.print( "Current version = " + oldVersion );
				System.out.println( severalVersions ? " (latest version)" : " (only version)" );
				System.out.println();
				String version = "";
				try
				 {
					// Repeats until the answer is non-empty and differs from the current version
					// ignoring case, so with current version "1.0" an answer of "1.0" is asked
					// again.
					do
					 {
						System.out.print( "Please give the new version for the map (or EXIT): " );
						version = input.readLine();
						if ( version == null )
							version = "EXIT"; // End of input
						else
							version = version.trim();
						if ( version.equals( "" ) || version.equalsIgnoreCase( oldVersion ) )
							System.out.println( "Please give a new version or EXIT!" );
					 }
					while ( version.equals( "" ) || version.equalsIgnoreCase( oldVersion ) );
				 }
				catch ( IOException e )
				 {
					// A read failure is handled like EXIT, so nothing is updated.
					version = "EXIT";
				 }
				// EXIT in any letter case ends with status 0 and leaves the table unchanged.
				if ( version.equalsIgnoreCase( "EXIT" ) )
				 {
					System.out.println();
					System.out.println( "Bye bye " + System.getProperty( "user.name", "you there" ) + "!" );
					System.out.println();
					System.exit( 0 );
				 }

				System.out.println();
				System.out.println( "Updating the table MAP_VERSION" );
				System.out.println();

				// Change version
				String sqlStatement =
					"UPDATE" + ConnectionPoolWrapper.getCatalogSchemaTable( "MAP_VERSION" ) +
					"SET Version = '" + fixApostrophes( version ) + "' " +
					"WHERE Version_ID = " + versionID;
				st = con.createStatement();
				// Only exactly one changed row counts as success, since Version_ID picks the
				// single row found above; any other count prints the statement and exits with
				// status 1.
				if ( st.executeUpdate( sqlStatement ) != 1 )
				 {
					System.out.println( "Error updating the table MAP_VERISON!" );
					System.out.println( "SQL statement:" + sqlStatement + "'" );
					System.out.println( sqlStatement );
					st.close();
					con.close();
					System.exit( 1 );
				 }
				st.close();
				con.close();
				System.out.println( "The version for the map is changed successfully from " + oldVersion + " to " + version + "!" );
				System.out.println();
				System.out.println( "Be happy!" );
				System.out.println();
				return;
			 }
			// Reached only when the query returned no row for the trimmed name.
			System.out.println( "Map " + mapName + " not found!" );
			con.close();
			System.exit( 1 );
		 }
		catch ( SQLException e )
		 {
			// Any SQLException from the connection, the query or the update ends up here.
			System.err.println( "ChangeMapVersion Fatal Error 02: Failed to connect to the MEC database" );
			e.printStackTrace();
			System.exit( 1 );
		 }
		catch ( Exception e )
		 {
			// Reached by the null properties check and by any other non-SQL exception thrown in
			// the block.
			System.err.println( "ChangeMapVersion Fatal Error 03: Failed to locate ec.properties" );
			System.exit( 1 );
		 }
	 }

	//---------------------------------------------------------------------------

	private
	String
	fixApostrophes( String str )
	 {
		// Doubles each apostrophe so the value can sit inside a single-quoted SQL literal: "a'b"
		// becomes "a''b".
		StringBuffer sb = new StringBuffer( str );
		for ( int i = 0; i < sb.length(); i++ )
		 {
			if ( sb.charAt( i ) == '\'' )
			 {
				// Found a single apostrophe, add an apostrophe
				sb.insert( i, '\'' );
				// After the insert the original apostrophe has moved to i + 1; skipping it stops
				// it from being found again. Tracing "a'b": at i = 1 the insert gives "a''b", i
				// becomes 2 and the loop moves on to 'b' at 3.
				i++;
			 }
		 }
		return sb.toString();
	 }

	//---------------------------------------------------------------------------

	public
	static
	void
	main( String args[] )
	 {
		// No argument means an interactive prompt, one argument is the map name, and more
		// arguments print usage and exit with status 1.
		String mapName = null;
		if ( args.length == 0 )
		 {
			System.out.println();
			BufferedReader input = new BufferedReader( new InputStreamReader( System.in ) );
			// Only a completely empty line asks again; a line of spaces is accepted here and
			// rejected later by run.
			do
			 {
				System.out.print( "Map name (or EXIT): " );
				try
				 {
					mapName = input.readLine();
				 }
				catch ( IOException e ) {}
				// A null from readLine, at end of input, becomes EXIT so the loop ends.
				if ( mapName == null )
					mapName = "EXIT"; // End of input or read failed
			 }
			while ( mapName.length() == 0 );
		 }
		else if ( args.length == 1 )
		 {
			mapName = args[ 0 ];
		 }
		else
		 {
			System.out.println();
			System.out.println( "Wrong number of arguments!" );
			System.out.println();
			System.out.println( "One argument is required:" );
			System.out.println( "* The first argument is the map name. This is a mandatory argument." );
			System.out.println();
			System.exit( 1 );
		 }

		// EXIT, typed or given as the argument, ends with status 0 before any database work.
		if ( mapName.equalsIgnoreCase( "exit" ) )
		 {
			System.out.println();
			System.out.println( "TTFN" );
			System.exit( 0 );
		 }
		ChangeMapVersion cmv = new ChangeMapVersion();
		cmv.run( mapName );
	 }
 }
