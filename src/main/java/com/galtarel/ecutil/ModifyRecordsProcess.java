/*
 * Splits a character stream into records that end with a configurable separator, passes each
 * record through an ordered chain of regex replacements, and writes the results. process reads
 * UTF-8 into a fixed buffer of maxRecordLength chars, finds the first separator, copies that
 * record (separator included), runs every Replacement on it, writes it if non-empty, then shifts
 * the leftover chars to the front and refills. Set the separator and length and add replacements
 * before calling process. A limited Replacement keeps its remaining count across process calls on
 * the same instance.
 */
package com.galtarel.ecutil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ModifyRecordsProcess {
	/**
	 * Stored already decoded, so the text "\\r\\n" given to the setter becomes CR LF here.
	 */
	private String recordSeparator;
	/**
	 * A record plus its separator must fit in this many chars, because a full buffer with no
	 * separator is treated as the last record.
	 */
	private int maxRecordLength;
	/**
	 * Applied in insertion order, each one seeing the previous one's output.
	 */
	private ArrayList<Replacement> replacements = new ArrayList<Replacement>();
	
	public void setRecordSeparator(String recordSeparator) throws IllegalArgumentException {
		// A bad escape throws IllegalArgumentException before assignment, leaving the previous
		// value.
		this.recordSeparator = StringUtil.StringLiteralDec(recordSeparator);
	}

	public void setMaxRecordLength(int maxRecordLength) {
		this.maxRecordLength = maxRecordLength;
	}

	/**
	 * Both regexes are compiled here, so syntax errors surface now rather than during processing;
	 * a blank filterRegex lets every record through, and nofRecords of zero or less means no
	 * limit.
	 */
	public void addReplacement(String filterRegex, int nofRecords, String regex, String replacement) throws IllegalArgumentException, PatternSyntaxException {
		replacements.add(new Replacement(filterRegex, nofRecords, regex, replacement));
	}

	public void process(InputStream ins, OutputStream out) {
		char[] sep = recordSeparator.toCharArray();
		int sepLength = sep.length;
		
		PrintWriter pw = null;
		String currentEncoding = "UTF-8";
		boolean eof = false;
		try {
			pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out, currentEncoding)), true);
			InputStreamReader reader = new InputStreamReader(ins, currentEncoding);
			char[] chars = new char[maxRecordLength];
			
			// Read first part
			int length = reader.read(chars, 0, maxRecordLength);
			// A read may return fewer chars than asked, so this keeps reading until the buffer is
			// full or the stream ends; empty input gives -1 and nothing is written.
			while (!eof && length >= 0 && length < maxRecordLength) {
				int l = reader.read(chars, length, maxRecordLength - length);
				if (l > 0) {
					length += l;
				} else if ( l == -1) {
					eof = true;
				}
			}
			
			while (length > 0) {
				
				// Only the first length chars are searched, so stale chars left from earlier
				// records are ignored.
				int sepIndex = indexOf(chars, length, sep, sepLength);
				// Example: buffer "AB\r\nCD" with CR LF gives sepIndex 2 and rl 4, so the record
				// "AB\r\n" keeps its separator, which is why the patterns in main end in \r\n$.
				int rl = sepIndex >= 0 ? (sepIndex + sepLength) : length;
				char[] rec = new char[rl];
				System.arraycopy(chars, 0, rec, 0, rl);

				for (Replacement replacement : replacements) {
					rec = replacement.replace(rec);
				}
				
				// A replacement that empties the record drops it from the output.
				if (rec.length > 0) {
					pw.write(rec);
					pw.flush();
					// PrintWriter does not throw on write failure, so checkError is how a failure
					// is detected here.
					if (pw.checkError()) {
						throw new IOException("Failed to write the output");
					}
				}
				
				// With no separator in the buffer, either the rest of the input is an unterminated
				// last record or the buffer filled first; one extra char is read to tell them
				// apart, and processing stops either way.
				if (sepIndex < 0) {
					// End of file
					if (!eof && reader.read() >= 0) {
						System.out.println("WARNING: File truncated, one or more characters after last record not red! Increase Max Record Length!");
					}
					return;
				} 

				// Example: length 6, sepIndex 2, sepLength 2 gives diff 2, so "CD" moves to
				// positions 0-1 and the refill starts at index 2.
				System.arraycopy(chars, sepIndex + sepLength, chars, 0, length - sepIndex - sepLength);
				int diff = length - sepIndex - sepLength;
				if (!eof) {
					// Here length counts only newly read chars, at most maxRecordLength - diff.
					length = reader.read(chars, diff, maxRecordLength - diff);
					while (!eof && length >= 0 && length < (maxRecordLength - diff)) {
						int l = reader.read(chars, diff + length, maxRecordLength - diff - length);
						if (l > 0) {
							length += l;
						} else if ( l == -1) {
							eof = true;
						}
					}
					// Adds back the carried-over chars; if nothing new was read, only the diff
					// remain.
					if (length > 0) {
						length += diff;
					} else {
						if (length == -1) {
							eof = true;
						}
						length = diff;
					}
				} else {
					// After end of stream no more reads happen; the loop drains the buffer record
					// by record until length is 0.
					length = diff;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// Runs on every exit, including the early return; a close failure on the input is
			// printed, not thrown.
			if (pw != null) {
				pw.close();
			}
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first index of target[0..targetCount) within source[0..sourceCount), or -1; an
	 * empty target matches at 0.
	 */
	private int indexOf(char[] source, int sourceCount, char[] target, int targetCount) {
		if (targetCount == 0) {
			return 0;
		}

		char first = target[0];
		// Last start where the whole target still fits; if the target is longer, max is negative
		// and the loop never runs.
		int max = sourceCount - targetCount;

		for (int i = 0; i <= max; i++) {
			/* Look for first character. */
			if (source[i] != first) {
				// Skips to the next candidate first char; after a failed match the for loop's i++
				// moves one further.
				while (++i <= max && source[i] != first)
					;
			}

			/* Found first character, now look at the rest of target */
			if (i <= max) {
				int j = i + 1;
				int end = j + targetCount - 1;
				// j reaching end means every remaining target char matched.
				for (int k = 1; j < end && source[j] == target[k]; j++, k++)
					;

				if (j == end) {
					/* Found whole string. */
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * One substitution rule with an optional whole-record filter and an optional cap on how many
	 * records it changes.
	 */
	private class Replacement {

		private Pattern filterPattern;
		private int nofRecords;
		private Pattern regexPattern;
		private String replacement;

		public Replacement(String filterRegex, int nofRecords, String regex, String replacement) throws IllegalArgumentException, PatternSyntaxException {
			if (filterRegex != null && filterRegex.trim().length() > 0) {
				filterPattern = Pattern.compile(filterRegex, Pattern.DOTALL);
			} else {
				filterPattern = null;
			}
			// A positive count is decremented per changed record; once it reaches 0 the rule
			// returns records untouched.
			this.nofRecords = nofRecords > 0 ? nofRecords : -1;
			// DOTALL lets . match CR and LF, so a pattern like ^X.*\r\n$ can span the record's own
			// separator.
			regexPattern = Pattern.compile(regex, Pattern.DOTALL);
			// The decoded text is still read by appendReplacement, where $ and backslash keep
			// their Matcher meaning.
			this.replacement = StringUtil.StringLiteralDec(replacement);
		}

		public char[] replace(char[] record) {
			if (nofRecords == 0) {
				return record;
			}
			// Works on a copy so the caller's array is not changed.
			char[] rec = new char[record.length];
			System.arraycopy(record, 0, rec, 0, record.length);
			
			CharSequence recSeq = CharBuffer.wrap(rec);
			// The filter must match the whole record, whereas the regex is searched and may match
			// anywhere in it.
			if (filterPattern == null || filterPattern.matcher(recSeq).matches()) {
				
				Matcher matcher = regexPattern.matcher(recSeq);
				matcher.reset();
				// A record counts once toward the limit however many matches it has, and every
				// match in it is replaced.
				boolean result = matcher.find();
				if (result) {
					if (nofRecords > 0) {
						nofRecords--;
					}
					StringBuffer sb = new StringBuffer();
					do {
						matcher.appendReplacement(sb, replacement);
						result = matcher.find();
					} while (result);
					matcher.appendTail(sb);
	
					rec = new char[sb.length()];
					sb.getChars(0, sb.length(), rec, 0);
				}
			}
			return rec;
		}
	}
	
	/**
	 * Test method 
	 * 
	 * @param args unused
	 */
	public static void main(String[] args) {

		
		/*
		 * Process ASN 1st step
		 */
		String asnFile = "C:/Documents and Settings/user/My Documents/My Work/Client/ASN/TESTASNFromClient.txt";
		String asnFile1 = "C:/Documents and Settings/user/My Documents/My Work/Client/ASN/TESTASNFromClient1.txt"; 
		// Elapsed time is measured in nanoseconds and printed in milliseconds.
		long time = System.nanoTime();
		
		ModifyRecordsProcess process = new ModifyRecordsProcess();
		process.setRecordSeparator("\\r\\n");
		process.setMaxRecordLength(100);

		// Remove single record containing $$ADD 
		process.addReplacement("", 1, "^\\$\\$ADD.*\\r\\n$", "");

		// Remove EDI_856
		process.addReplacement("", 0, "^EDI_856.*\\r\\n$", "");

		// Remove MBX Trailer
		process.addReplacement("", 0, "^MBXTRL.*\\r\\n$", "");

		// Remove cr/lf at end of records
		process.addReplacement("", 0, "\\r\\n$", "");

		// Replace record separator character (0x1E) with cr/lf
		process.addReplacement("", 0, "\\u001e", "\\r\\n");

		// Remove trailing " "-characters
		process.addReplacement("", 0, "\\r\\n( )+$", "\\r\\n");

		try {
			// A missing input file is printed and the timing still reported.
			process.process(new FileInputStream(new File(asnFile)), new FileOutputStream(new File(asnFile1)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		time = System.nanoTime() - time;
		System.out.println("Time ASN process 1: " + time/1e6 + " ms");

		/*
		 * Process ASN 2nd step
		 */
		String asnFile2 = "C:/Documents and Settings/user/My Documents/My Work/Client/ASN/TESTASNFromClient2.txt";
		time = System.nanoTime();
		
		process = new ModifyRecordsProcess();
		process.setRecordSeparator("\\r\\n");
		process.setMaxRecordLength(200);

		// Remove iSA records
		process.addReplacement("", 0, "^iSA.*\\r\\n$", "");

		// Remove IEA records
		process.addReplacement("", 0, "^IEA.*\\r\\n$", "");

		// Append FILTER at end of LIN records
		process.addReplacement("^LIN.*\\r\\n$", 0, "\\r\\n$", "FILTER\\r\\n");

		try {
			process.process(new FileInputStream(new File(asnFile1)), new FileOutputStream(new File(asnFile2)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		time = System.nanoTime() - time;
		System.out.println("Time ASN process 2: " + time/1e6 + " ms");

		
		
		/*
		 * Process PIT
		 */
		String pitFile = "C:/Documents and Settings/user/My Documents/My Work/Client/CIFParser package/TEST_PIT.txt";
		String pitFile1 = "C:/Documents and Settings/user/My Documents/My Work/Client/CIFParser package/TEST_PIT1.txt"; 
		time = System.nanoTime();
		
		process = new ModifyRecordsProcess();
		process.setRecordSeparator("\\r\\n");
		process.setMaxRecordLength(200);

		// Together these drop records with fewer or more than 100 chars before CR LF, and a record
		// of a single non-word char.
		process.addReplacement("", 0, "^.{0,99}\\r\\n$", "");
		process.addReplacement("", 0, "^.{101,}\\r\\n$", "");
		process.addReplacement("", 0, "^\\W$", "");

		try {
			process.process(new FileInputStream(new File(pitFile)), new FileOutputStream(new File(pitFile1)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		time = System.nanoTime() - time;
		System.out.println("Time PIT process: " + time/1e6 + " ms");

		
		
		/*
		 * Process SIS
		 */
		String sisFile = "C:/Documents and Settings/user/My Documents/My Work/Client/Interactive/SIS/TEST_rawSISfile2Decoded.txt";
		String sisFile1 = "C:/Documents and Settings/user/My Documents/My Work/Client/Interactive/SIS/TEST_rawSISfile2Decoded1.txt"; 
		time = System.nanoTime();
		
		process = new ModifyRecordsProcess();
		// Each record here ends with "<" instead of a line break.
		process.setRecordSeparator("<");
		process.setMaxRecordLength(200);

		// in the first record ending with =< and containing no >, keep only <
		process.addReplacement("^.*=<$", 1, "^[^>]*<$", "<");
		// in the first record not ending with <, drop everything after >
		process.addReplacement("^.*[^<]$", 1, ">.*$", ">");

		try {
			process.process(new FileInputStream(new File(sisFile)), new FileOutputStream(new File(sisFile1)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		time = System.nanoTime() - time;
		System.out.println("Time SIS process: " + time/1e6 + " ms");
	}

}
