/*
 * Copies one text file into up to 999 numbered files, replacing a marker pattern in each line with
 * that file's three-digit number. main collects the source path, destination path, encoding,
 * pattern and file count from the console, shows the resulting file names and asks for
 * confirmation before calling duplicate. duplicate opens every destination writer first, then
 * reads the source line by line and writes each line, with its pattern replaced, to all writers in
 * turn, so the source is read only once. getNumber supplies the zero-padded number both for
 * pattern replacement and for the _NNN suffix built by getDestinationFileName. File and console
 * errors print a message and end the JVM with status 1.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Duplicate a test file to multiple files.
 * 
 */
final class TestFileDuplicator {

	/**
	 * Method for duplicating the source file.
	 * 
	 * @param sourceFile source file path name
	 * 
	 * @param destinationFile destination file path name
	 * 
	 * @param encoding character encoding for the source and destination files
	 * 
	 * @param pattern pattern to be replaced by a number in the duplicated files
	 * 
	 * @param nof number of files to be created
	 * 
	 */
	public static void duplicate(String sourceFile, String destinationFile,
			String encoding, String pattern, int nof) {
		// br stays null only if opening fails, and each such path calls System.exit, so the code
		// below uses br without a null check.
		BufferedReader br = null;

		try {
			// The source is decoded with the chosen encoding name, and the writers below encode
			// with the same name.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					sourceFile), encoding));
		} catch (FileNotFoundException e) {
			System.err.println("Source file " + sourceFile + " not found!");
			e.printStackTrace();
			System.exit(1);
		} catch (SecurityException e) {
			System.err.println("No read access to source file " + sourceFile
					+ "!");
			e.printStackTrace();
			System.exit(1);
		} catch (UnsupportedEncodingException e) {
			System.err.println("Unsupported encoding " + encoding + "!");
			e.printStackTrace();
			System.exit(1);
		}

		System.out.print("Creating files");
		// All nof writers are opened before any line is read and stay open until the end, so each
		// source line is read once and written to every file. bw[i - 1] belongs to sequence number
		// i.
		BufferedWriter[] bw = new BufferedWriter[nof];
		String fileName = null;
		for (int i = 1; i <= nof; i++) {
			// Names come from getDestinationFileName, so out.txt with nof 3 gives out_001.txt,
			// out_002.txt and out_003.txt. FileOutputStream truncates an existing file of the same
			// name.
			fileName = getDestinationFileName(destinationFile, i);
			System.out.print(".");
			try {
				bw[i - 1] = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(fileName), encoding));
			} catch (FileNotFoundException e) {
				System.err.println("Destination file " + fileName
						+ " cannot be created!");
				e.printStackTrace();
				System.exit(1);
			} catch (SecurityException e) {
				System.err.println("No write access to destination file "
						+ fileName + "!");
				e.printStackTrace();
				System.exit(1);
			} catch (UnsupportedEncodingException e) {
				System.err.println("Unsupported encoding " + encoding + "!");
				e.printStackTrace();
				System.exit(1);
			}
		}
		System.out.println();
		System.out.println();

		System.out.print("Duplicating lines");
		String line = null;
		int n = 0;
		// The null check sits inside the do-while. readLine returns null at end of file, which
		// skips the write block and ends the loop, so an empty source gives n = 0 and empty
		// destination files.
		do {
			try {
				line = br.readLine();
			} catch (IOException e) {
				System.err
						.println("I/O exception while reading the source file "
								+ sourceFile + "!");
				e.printStackTrace();
				System.exit(1);
			}
			if (line != null) {
				for (int i = 1; i <= nof; i++) {
					System.out.print(".");
					try {
						// readLine strips the line terminator and newLine writes the platform
						// separator, which is why \n, \r and \r\n all become the system's line
						// separator. A last line without a terminator still gets one.
						bw[i - 1].write(replacePattern(line, pattern, i));
						bw[i - 1].newLine();
					} catch (IOException e) {
						System.err
								.println("I/O exception while writing destination file "
										+ getDestinationFileName(
												destinationFile, i) + "!");
						e.printStackTrace();
						System.exit(1);
					}
				}
				// The escaped string prints the two characters backslash and n as a per-line
				// progress marker, not as a line break.
				System.out.print("\\n");
				n++;
			}
		} while (line != null);
		System.out.println();
		System.out.println(n + " lines duplicated to " + nof + " files");
		System.out.println();

		System.out.print("Closing files");
		for (int i = 1; i <= nof; i++) {
			System.out.print(".");
			try {
				// Closing flushes each BufferedWriter; without it, data still in a buffer would
				// never reach the file.
				bw[i - 1].close();
			} catch (IOException e) {
				System.err
						.println("I/O exception while closing destination file "
								+ getDestinationFileName(destinationFile, i)
								+ "!");
				e.printStackTrace();
				System.exit(1);
			}
		}
		try {
			// A failure to close the source is reported but does not stop the program, because all
			// output has already been written and closed.
			br.close();
		} catch (IOException e) {
			System.err.println("I/O exception while closing source file "
					+ sourceFile + "!");
			e.printStackTrace();
		}
		System.out.println();
		System.out.println();
	}

	/**
	 * Method for replacing every occurrence of a pattern in a line with a
	 * three digit number.
	 * 
	 * @param line line in the source file
	 * 
	 * @param pattern pattern to be replaced by a number
	 * 
	 * @param number number in sequence to be used for pattern replacement
	 * 
	 * @return the line with the pattern replaced
	 * 
	 */
	private static String replacePattern(String line, String pattern,
			int number) {
		// start marks where the next search begins and moves past each inserted number, so
		// inserted text is never searched again. With pattern ### and number 7, "a###b###" becomes
		// "a007b###" with start 4, then "a007b007" with start 8, and the next search returns -1.
		// The pattern must not be empty; main substitutes ### for an empty answer.
		int i = 0;
		int start = 0;

		do {
			i = line.indexOf(pattern, start);
			if (i > -1) {
				String s = getNumber(number);
				System.out.print("#");
				line = line.substring(0, i) + s
						+ line.substring(i + pattern.length());
				// continue after the inserted number
				start = i + s.length();
			}
		} while (i > -1);
		return line;
	}

	/**
	 * Method for getting three digit number for a sequence number.
	 * 
	 * @param number number in sequence
	 * 
	 * @return three digit number converted as a string
	 * 
	 */
	private static String getNumber(int number) {
		// Prepending two zeros and keeping the last three characters pads to three digits: 7 gives
		// "007", and 42 gives "0042" and then "042". Above 999 only the last three digits remain,
		// so 1000 gives "000", which is why main limits the count to 1 to 999.
		String s = "00" + String.valueOf(number);
		return s.substring(s.length() - 3);
	}

	/**
	 * Method for adding a three digit number before the extension of the
	 * original destination file path name.
	 * 
	 * If there is no extension, the number is added to the end of the original
	 * destination file path name.
	 * 
	 * @param destinationFile original destination file path name
	 * 
	 * @param number number in sequence
	 * 
	 * @return created destination file path name
	 * 
	 */
	private static String getDestinationFileName(String destinationFile,
			int number) {
		String s = getNumber(number);
		// The last dot anywhere in the path is taken as the start of the extension. "tests/in.txt"
		// with 3 gives "tests/in_003.txt", and "data" with 3 gives "data_003".
		int i = destinationFile.lastIndexOf('.');

		if (i > -1) {
			return destinationFile.substring(0, i) + "_" + s
					+ destinationFile.substring(i);
		} else {
			return destinationFile + "_" + s;
		}
	}

	/**
	 * The main method.
	 * 
	 * @param args command line arguments
	 * 
	 */
	public static void main(String[] args) {
		System.out.println();
		System.out
				.println("Hello,\n"
						+ "\n"
						+ "This program duplicates a test file to up to 999 test files.\n"
						+ "\n"
						+ "You can give directory paths for the source and destination files.\n"
						+ "\n"
						+ "To get unique test files you can enter a pattern in the source test\n"
						+ "file. The pattern will be replaced by a three digit sequence number\n"
						+ "in the duplicated test files.\n"
						+ "Default pattern is ###. The pattern cannot span lines.\n"
						+ "\n"
						+ "Note that \"\\n\", \"\\r\" and \"\\r\\n\" will be replaced with the system's\n"
						+ "line separator.\n" + "\n"
						+ "You can enter Q at any time to quit the program.\n"
						+ "\n" + "Enjoy!\n");
		System.out.println();

		// Each prompt treats null from readLine, meaning end of input, as an empty answer, and
		// accepts Q in any case to exit with status 0.
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(
					System.in));

			String sourceFile = "";
			// This loop repeats until the answer is a non-empty path naming an existing file. A
			// missing file resets the answer to empty so the loop asks again.
			do {
				System.out.print("Enter source file path name: ");
				sourceFile = input.readLine();
				if (sourceFile == null) {
					sourceFile = "";
				} else {
					sourceFile = sourceFile.trim();
				}
				if (sourceFile.equalsIgnoreCase("Q")) {
					System.exit(0);
				}
				if (sourceFile.equals("")) {
					System.out.println("Please enter a source file path name!");
				} else {
					File f = new File(sourceFile);
					if (!f.exists()) {
						System.out
								.println("File not found, please enter an existing file!");
						sourceFile = "";
					}
				}
			} while (sourceFile.equals(""));
			System.out.println();

			String destinationFile = "";
			do {
				System.out.print("Enter destination file path name ("
						+ sourceFile + "): ");
				destinationFile = input.readLine();
				if (destinationFile == null) {
					destinationFile = "";
				} else {
					destinationFile = destinationFile.trim();
				}
				if (destinationFile.equalsIgnoreCase("Q")) {
					System.exit(0);
				}
				if (destinationFile.equals("")) {
					// An empty answer reuses the source path. The _NNN suffix added later gives
					// the duplicates names that differ from the source's name.
					destinationFile = sourceFile;
				}
				File f = new File(destinationFile);
				// Only the parent directory is checked. getParent returns null for a bare file
				// name, which is accepted and resolves against the working directory.
				String directory = f.getParent();
				if (directory != null) {
					f = new File(directory);
					if (!f.exists()) {
						System.out.println("Directory " + directory
								+ " not found, please use an existing directory!");
						destinationFile = "";
					}
				}
			} while (destinationFile.equals(""));
			System.out.println();

			// The default encoding is the one an OutputStreamWriter on System.out uses. It is
			// shown in the prompt and taken on an empty answer.
			String systemEncoding = new OutputStreamWriter(System.out).getEncoding();
			String encoding = "";
			do {
				System.out
						.print("Enter character encoding for the files ("
								+ systemEncoding + "): ");
				encoding = input.readLine();
				if (encoding == null) {
					encoding = "";
				} else {
					encoding = encoding.trim();
				}
				if (encoding.equalsIgnoreCase("Q")) {
					System.exit(0);
				}
				if (encoding.equals("")) {
					encoding = systemEncoding;
				} else if (!Charset.isSupported(encoding)) {
					System.out
							.println("Unsupported character encoding, please enter a supported character encoding!");
					encoding = "";
				}
			} while (encoding.equals(""));
			System.out.println();

			String pattern = "";
			// The pattern is asked for only once, without a loop. An empty answer becomes ###, so
			// duplicate never receives an empty pattern.
			System.out
					.print("Enter pattern in the source file to replace with index number (###): ");
			pattern = input.readLine();
			if (pattern == null) {
				pattern = "";
			} else {
				pattern = pattern.trim();
			}
			if (pattern.equalsIgnoreCase("Q")) {
				System.exit(0);
			}
			if (pattern.equals("")) {
				pattern = "###";
			}
			System.out.println();

			String nofFiles = "";
			int nof = 0;
			do {
				System.out.print("Enter number of files to create: ");
				nofFiles = input.readLine();
				if (nofFiles == null) {
					nofFiles = "";
				} else {
					nofFiles = nofFiles.trim();
				}
				if (nofFiles.equalsIgnoreCase("Q")) {
					System.exit(0);
				}
				try {
					// Non-numeric input becomes 0, which fails the range check and repeats the
					// prompt, as does any value outside 1 to 999, the values getNumber keeps
					// distinct.
					nof = Integer.parseInt(nofFiles);
				} catch (NumberFormatException e) {
					nof = 0;
				}
				if (nof < 1 || nof > 999) {
					System.out
							.println("Please enter number between 1 and 999!");
				}
			} while (nof < 1 || nof > 999);
			System.out.println();

			// Shows the first and last file names and numbers before anything is written. For
			// out.txt and 12 files, that is out_001.txt to out_012.txt and 001 to 012.
			System.out.println("The destination files\n "
					+ getDestinationFileName(destinationFile, 1) + "\n"
					+ "to\n " + getDestinationFileName(destinationFile, nof)
					+ "\n" + "will be created using character encoding "
					+ encoding + ".");
			System.out.println("\"" + pattern + "\" will be replaced by \""
					+ getNumber(1) + "\" to \"" + getNumber(nof) + "\".");
			System.out.println();

			String yn = "";
			do {
				System.out.print("OK to proceed (Y/N)? ");
				yn = input.readLine();
				if (yn == null) {
					yn = "";
				}
				if (yn.equalsIgnoreCase("Q")) {
					System.exit(0);
				}
				// Unlike the earlier answers this one is not trimmed, so "Y" with a leading or
				// trailing space is rejected and asked again.
				if (!(yn.equalsIgnoreCase("Y") || yn.equalsIgnoreCase("N"))) {
					System.out.println("Please anwer Y or N!");
				}
			} while (!(yn.equalsIgnoreCase("Y") || yn.equalsIgnoreCase("N")));
			System.out.println();
			if (yn.equalsIgnoreCase("Y")) {
				duplicate(sourceFile, destinationFile, encoding, pattern, nof);
				System.out
						.print("Press Return to exit TestFileDuplicator! ");
				// Waiting for Return keeps the console open after the summary until the user
				// presses it.
				yn = input.readLine();
			} else {
				System.out.println("Have a nice day!");
				try {
					// Pauses two seconds so the farewell message stays visible before the program
					// ends.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					
				}
			}
		} catch (IOException e) {
			// Reaching this handler means reading System.in failed, since duplicate handles its
			// own file errors and exits by itself.
			System.err
					.println("I/O exception while reading system input!");
			e.printStackTrace();
			System.exit(1);
		}
	}
}
