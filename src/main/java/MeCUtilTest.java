/*
 * Times one call of MeCUtil.stringToMessage with the fixed values "DTAUS", "UNOC" and "3" plus the
 * two arguments, then prints the input, the output and the elapsed milliseconds. With fewer than
 * two arguments, usage exits with status 1.
 */
import com.galtarel.ecutil.util.MeCUtil;

class MeCUtilTest
 {
	public static void main ( String[] args )
	 {
		String str = "";
		long   millis;

		if ( args.length < 2 ) { usage(); }

		// Translate string to message
		millis = System.currentTimeMillis();
		str = MeCUtil.stringToMessage( "DTAUS", args[ 0 ], "UNOC", "3", args[ 1 ] );
		millis = System.currentTimeMillis() - millis;

		System.out.println( "---------------------" );
		System.out.println( "Method: MeCUtil.stringToMessage()" );
		System.out.println();
		System.out.println( "INPUT  : \"" + args[ 1 ] + "\"" );
		System.out.println( "OUTPUT : \"" + str + "\"" );
		// These two ruler lines line up with the output text after its opening quote, so character
		// positions 1 to 50 can be read off.
		System.out.println( "       :  12345678901234567890123456789012345678901234567890" );
		System.out.println( "       :  0        1         2         3         4         5" );
		System.out.println();
		System.out.println( "time = " + millis + "ms" );
		System.out.println();
		System.out.println( "---------------------" );
	 }

	public static void usage ()
	 {
		System.out.println( "Enter a catagory and a string damn it!" );
		System.out.println();
		System.exit( 1 );
	 }
 }
