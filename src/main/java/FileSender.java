import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * This on/off server polls a given receive directory. If any file, except *.tmp files,
 * is found there it is renamed to a .tmp file and sent to a given host and port. If the
 * sending is OK, the file will be deleted. The sending itself is only simulated, no file
 * is sent anywhere.
 */

public class FileSender extends Thread
 {
	/**
	 * Static, so every instance shares the settings of the first file loaded. Once it holds
	 * entries, later file names are ignored.
	 */
	static private Properties prop = new Properties();

	private File myReceiveDir = null;
	private long myPollDelay = 0L;
	private String myHost = null;
	private int myPort = 0;
	private String myEncoding = null;

	/**
	 * Volatile so that the polling thread sees stopServer without taking the lock.
	 */
	private volatile boolean bRun = false;
	// The thread that polls for this server (a thread can be started only once)
	private Thread myThread = this;

	public
	FileSender()
	 {
		this( "FileSender.properties" );
	 }

	public
	FileSender( String fileName )
	 {
		// Read the properties file just once
		if ( prop.size() == 0 )
		 {
			// The size is checked again inside the lock, so two threads constructing at once load
			// the file only once.
			synchronized ( prop )
			 {
				if ( prop.size() == 0 )
				 {
					// A read failure ends the whole JVM with exit code 1.
					try ( FileInputStream in = new FileInputStream( fileName ) )
					 {
						prop.load( in );
					 }
					catch ( IOException ioexception )
					 {
						System.err.println( "An I/O error occurred while reading the properties file \"" + fileName + "\"!" );
						System.err.println( "The error message is:" );
						System.err.println( ioexception.getMessage() );
						ioexception.printStackTrace();
						System.exit( 1 );
					 }
				 }
			 }
		 }

		// With no ReceiveDir the parent is null, and the path becomes "." in the working
		// directory. A non-directory is only reported; polling still starts.
		myReceiveDir = new File( prop.getProperty( "ReceiveDir" ), "." );
		if ( ! myReceiveDir.isDirectory() )
			System.err.println( myReceiveDir.getAbsolutePath() + " is not a directory!" );

		// A non-numeric PollDelay or Port throws NumberFormatException from the constructor.
		myPollDelay = Long.parseLong( prop.getProperty( "PollDelay", "5000" ) );

		myHost = prop.getProperty( "Host", "localhost" );
		myPort = Integer.parseInt( prop.getProperty( "Port", "6010" ) );
		myEncoding = prop.getProperty( "Encoding", "ISO-10646-UCS-2" );
	 }

	public
	String
	getReceiveDir()
	 {
		String s = null;
		try
		 {
			s = myReceiveDir.getCanonicalPath();
		 }
		catch ( IOException e )
		 {
			s = myReceiveDir.getAbsolutePath();
		 }
		return s;
	 }

	public
	long
	getPollDelay()
	 {
		return myPollDelay;
	 }

	public
	String
	getHost()
	 {
		return myHost;
	 }

	public
	int
	getPort()
	 {
		return myPort;
	 }

	public
	String
	getEncoding()
	 {
		return myEncoding;
	 }

	/**
	 * Starts this on/off server. If the same on/off server has started already, no action is taken.
	 */
	synchronized
	public
	void
	startServer()
	 {
		if ( bRun == false )
		 {
			bRun = true;
			// A thread starts only once, so later restarts wrap this object in a new thread. An
			// old thread that has not yet seen the cleared flag just keeps polling, so there is
			// never a second poller.
			if ( getState() == State.NEW )
				this.start();
			// A server stopped before runs again in a new thread, unless its last thread still runs and goes on
			else if ( ! myThread.isAlive() )
				( myThread = new Thread( this ) ).start();
		 }
	 }

	/**
	 * Stops this on/off server. If the same on/off server has stopped already or never started, no action is taken.
	 */
	synchronized
	public
	void
	stopServer()
	 {
		bRun = false;
	 }

	public
	void
	run()
	 {
		final FileSenderFileFilter fsff = new FileSenderFileFilter();

		File tmp = null;
		// The flag is checked per file and before sleeping, so a stop takes effect after the
		// current file.
		while ( bRun == true )
		 {
			// listFiles returns null for a missing or unreadable directory. The round is then
			// skipped and the loop sleeps.
			File aFile[] = myReceiveDir.listFiles( fsff );
			for ( int i = 0; aFile != null && i < aFile.length && bRun == true; i++ )
			 {
				String name = aFile[ i ].getAbsolutePath();
				tmp = new File( name + ".tmp" );

				// Find a file name that does not exist yet
				int j = 1;
				// E.g. a.txt becomes a.txt.tmp, or a.txt_1.tmp, then a.txt_2.tmp, when those are
				// taken.
				while ( tmp.exists() )
				 {
					tmp = new File( name + "_" + j + ".tmp" );
					j++;
				 }

				// Once renamed, the filter no longer lists the file, so a failed send is never
				// retried. A failed rename counts as a failed send.
				boolean sentOK = aFile[ i ].renameTo( tmp );
				if ( sentOK == true )
				 {
					System.out.println( "Sending file " + aFile[ i ].getName() + " to " + myHost + ":" + myPort );
					sentOK = sendFile( tmp );
				 }
				if ( sentOK == true )
				 {
					// Successfully sent file
					tmp.delete();
					System.out.println( "The file was sent OK!" );
				 }
				else
				 {
					// The sending was not ok, leave the renamed .tmp file
					// at this location. Only log error.
					System.out.println( "The file was NOT sent OK!" );
					String s = null;
					try
					 {
						s = tmp.getCanonicalPath();
					 }
					catch ( IOException e )
					 {
						s = tmp.getAbsolutePath();
					 }
					System.out.println( "The temporary file name is \"" + s + "\"" );
				 }
				System.out.println();
			 }
			if ( bRun == true )
			 {
				try
				 {
					// sleep is static and pauses whichever thread runs this loop, including a
					// wrapper thread. An interrupt stops polling until startServer is called
					// again.
					this.sleep( myPollDelay );
				 }
				catch ( InterruptedException e )
				 {
					bRun = false;
					System.err.println( "An InterruptedException occurred, the server will stop!" );
					System.err.println( "The error message is:" );
					System.err.println( e.getMessage() );
					e.printStackTrace();
				 }
			 }
		 }
	 }

	/**
	 * Simulates sending the given file: no file will be sent anywhere, only the file name is logged and true returned.
	 */
	private
	boolean
	sendFile( File f )
	 {
		String s = null;
		try
		 {
			s = f.getCanonicalPath();
		 }
		catch ( IOException e )
		 {
			s = f.getAbsolutePath();
		 }
		System.out.println( "Some heavy faking is going on with the file " + s + "!!!" );
		return true;
	 }

	/**
	 * The file filter returns true for all existing files whose names do not end with ".tmp".
	 */
	private class FileSenderFileFilter
			implements FileFilter
	 {
		public boolean accept( File file )
		 {
			return file.exists() && file.isFile() && ! file.getName().endsWith( ".tmp" );
		 }
	 }

	public
	static
	void
	main( String[] args )
	 {
		FileSender fp = args.length > 0 ? new FileSender( args[ 0 ].trim() ) : new FileSender();
		System.out.println();
		System.out.println( "File sender created with the following properties:" );
		System.out.println();
		System.out.println( "Receive directory  : " + fp.getReceiveDir() );
		System.out.println( "Poll delay         : " + fp.getPollDelay() + "ms" );
		System.out.println( "Send to host       : " + fp.getHost() );
		System.out.println( "Send to port       : " + fp.getPort() );
		System.out.println( "Character encoding : " + fp.getEncoding() );
		System.out.println();
		fp.startServer();
		System.out.println( "File sender server started" );
		System.out.println();
		System.out.println( "Enter x to stop the file sender server" );
		BufferedReader input = new BufferedReader( new InputStreamReader( System.in ) );
		for ( String s = null; ; )
		 {
			try
			 {
				s = input.readLine();
				// Only x or X, or a read error, leaves the loop.
				s = s != null ? s.trim() : "";
			 }
			catch ( IOException e )
			 {
				s = "x";
			 }
			if ( s.equalsIgnoreCase( "x" ) )
				break;
		 }
		System.out.println();
		System.out.println( "Stopping file sender server..." );
		// This only clears the flag and does not wait. The poll thread may still finish its
		// current file after the message.
		fp.stopServer();
		System.out.println( "File sender server stopped" );
		System.out.println();
	 }
 }
