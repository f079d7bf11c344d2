/*
 * Prints each distinct standard and version pair found in the names of files starting with "EBM"
 * in a directory, which is the first argument or else the working directory. Each name is split on
 * underscores and dots; the second and third tokens are the standard and the version.
 */
import java.io.File;
import java.util.StringTokenizer;

public class ListEDIStandardsFromSchemaNames
 {
	public static void listEDIStandards( String directory )
	 {
		System.out.println( "Directory = " + directory );
		System.out.println( "   Standard   Version" );
		System.out.println( "   ---------- --------" );
		File f = new File( directory );
		File file[] = f.listFiles();
		if ( file == null )
		 {
			System.err.println( f.getAbsolutePath() + " is not a directory!" );
			return;
		 }
		// Sorting puts files with the same pair next to each other, so comparing with the previous
		// pair, ignoring case, is enough: "EBM_X_1.a" followed by "EBM_X_1.b" prints one line.
		java.util.Arrays.sort(file);
		String oldStandard = "";
		String oldVersion = "";
		for ( int i = 0, l = file.length; i < l; i++ )
		 {
			String name = file[ i ].getName();
			if ( name.startsWith( "EBM" ) && ! file[ i ].isDirectory() )
			 {
				StringTokenizer st = new StringTokenizer( name, "_." );
				if ( st.countTokens() < 3 )
					continue; // Not EBM_<standard>_<version>...
				st.nextToken(); // Jump over EBM
				String standard = st.nextToken();
				String version = st.nextToken();
				if ( ! standard.equalsIgnoreCase( oldStandard ) || ! version.equalsIgnoreCase( oldVersion ) )
				 {
					oldStandard = standard;
					oldVersion = version;
					System.out.println( "   " + standard + " " + version );
				 }
			 }
		 }
	 }

	public static void main( String args[] )
	 {
		String directory = args.length > 0 ? args[ 0 ] : System.getProperty( "user.dir" );
		listEDIStandards( directory );
	 }
 }
