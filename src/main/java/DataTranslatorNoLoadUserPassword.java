/**
 * Returns the user and password for the given host, port, company and
 * division, joined by "|\|", or null if none is known.
 * <p>
 * The passwords are not stored anywhere in this class. Use this simple
 * implementation for testing purposes.
 */

public final class DataTranslatorNoLoadUserPassword
 {

	public static
	String
	get( String host, int port, int cono, String divi )
	 {
        String user = null;
        String password = null;
        // Only this one host, port, company and division gives a result. A null host or divi
        // throws NullPointerException.
        if ( host.equals( "HOST" ) && port == 26800 && cono == 1 && divi.equals( "001" ) )
         {
            user = "USER";
            password = "PASSWORD";
         }
        return user != null ? user.trim() + "|\\|" + password.trim() : null;
	 }
 }
