/*
 * Sends single-letter commands to a remote control server over TCP and returns its reply lines,
 * and offers a console menu for picking the command, host and port. Each public command method
 * calls sendData, which opens a new socket, writes the letter as one line, collects every line
 * until the server closes the stream, and then closes the socket. main takes host and port from a
 * properties file in the working directory, runs the menu until E or end of input, and then writes
 * the current host and port back to that file.
 */
package com.galtarel.ecutil.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;

public final class DataTranslatorRemoteControl {

	/**
	 * Only the first reply line is returned; an empty reply makes the [0] index throw
	 * ArrayIndexOutOfBoundsException, which main reports through its catch-all handler.
	 */
	public static String loadNext(String host, int port) throws UnknownHostException, IOException {
		return sendData(host, port, "L")[0];
	}

	public static String loadNow(String host, int port) throws UnknownHostException, IOException {
		return sendData(host, port, "N")[0];
	}



	/**
	 * Returns every reply line, so a multi-line answer keeps all its lines in order; a reply with
	 * no lines gives a zero-length array.
	 */
	public static String[] checkParameters(String host, int port) throws UnknownHostException, IOException {
		return sendData(host, port, "C");
	}



	public static String getTime(String host, int port) throws UnknownHostException, IOException {
		return sendData(host, port, "T")[0];
	}



	public static String[] dumpTranslationData(String host, int port) throws UnknownHostException, IOException {
		return sendData(host, port, "D");
	}



	/**
	 * The call blocks until the server closes its side, because readLine returns null only at end
	 * of stream; one connection carries exactly one command.
	 */
	private static String[] sendData(String host, int port, String data) throws UnknownHostException, IOException {
		Socket socket = new Socket(InetAddress.getByName(host), port);
		try {
			PrintWriter output = new PrintWriter(socket.getOutputStream());
			output.println(data);
			// The PrintWriter does not flush on its own, so without this the command stays
			// buffered while the reader waits for a reply that never comes.
			output.flush();
			BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String reply = "";
			ArrayList al = new ArrayList();
			while ((reply=input.readLine()) != null) {
				al.add(reply);
			}
			// Passing a String array makes toArray return String[] rather than Object[], so the
			// cast succeeds.
			return (String[])al.toArray(new String[0]);
		} finally {
			// Runs on both the normal return and any exception, so each connection is closed
			// exactly once.
			socket.close();
		}
	}



	public static void main(String[] args) {
		// DHOST and DPORT are only the fallbacks handed to getProperty when a key is missing from
		// the file.
		String DHOST = "127.0.0.1";
		int DPORT = 8919;
		String host = "127.0.0.1";
		int port = 8919;
		String s;
		Properties prop = new Properties();
		try {
			// A relative name, so the file is looked up in the current working directory, and the
			// same file is rewritten at exit.
			FileInputStream fis = new FileInputStream("DataTranslatorRemoteControl.properties");
			try {
				prop.load(fis);
			} finally {
				fis.close();
			}
			host = prop.getProperty("DataTranslatorRemoteControl.host",DHOST);
			// If the port value is not a number, host has already been taken from the file but
			// port keeps 8919; for example host=srv with port=abc gives srv:8919.
			port = Integer.parseInt(prop.getProperty("DataTranslatorRemoteControl.port",String.valueOf(DPORT)));
		} catch (FileNotFoundException fe) {
			// If file not found - don't care
		} catch (NumberFormatException ne) {
			// If the port is not a number - keep the default port
		} catch (IOException ie) {
			// Reached only for IOExceptions other than FileNotFoundException, which is caught
			// first; the program still continues with whatever values were set.
			System.out.println("DataTranslatorRemoteControl Fatal Error 01: IOException while reading DataTranslatorRemoteControl.properties");
			ie.printStackTrace();
		}
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		String menu = "";
		char choice;
		do {
			System.out.println();
			System.out.println("DataTranslator remote control menu:");
			System.out.println(" L - Reload next time");
			System.out.println(" N - Reload now");
			System.out.println(" C - Check properties");
			System.out.println(" T - Current time");
			System.out.println(" D - Dump translation data");
			System.out.println(" H - Set host and port (" + host + ":" + port + ")");
			System.out.println(" E - Exit");
			System.out.println();
			System.out.print("Enter your choice: ");
			try {
				// A read failure leaves the loop at once, yet the properties are still saved
				// afterwards.
				menu = input.readLine();
			} catch (IOException ie) {
				break;
			}
			if (menu == null) {
				menu = "E"; // end of input: exit
			}
			// Input is trimmed and upper-cased so " h " selects H.
			menu = menu.trim().toUpperCase();
			// A blank line becomes a space, which matches the empty case and simply shows the menu
			// again.
			if (menu.length() == 0) {
				menu = " ";
			}
			// Any input longer than one character becomes '?' and hits the default branch; "LN"
			// therefore does not run L.
			if (menu.length() > 1) {
				menu = "?";
			}
			choice = menu.charAt(0);
			try {
				String[] answer = null;
				switch (choice) {
					case 'L' : System.out.println("  L - Reload next time");
							   System.out.println("  " + loadNext(host,port));
							   break;
					case 'N' : System.out.println("  N - Reload now");
							   System.out.println("  " + loadNow(host,port));
							   break;
					case 'C' : System.out.println("  C - Check properties");
							   answer = checkParameters(host,port);
							   // l is declared in this case but is in scope for the whole switch
							   // block, so case D reuses it by assignment.
							   int l = answer.length;
							   for (int i=0;i<l;i++) {
							   	   System.out.println("  " + answer[i]);
							   }
							   break;
					case 'T' : System.out.println("  T - Current time");
							   System.out.println("  " + getTime(host,port));
                               break;
					case 'D' : System.out.println("  D - Dump translation data");
							   answer = dumpTranslationData(host,port);
							   l = answer.length;
							   for (int i=0;i<l;i++) {
							   	   System.out.println("  " + answer[i]);
							   }
							   break;
					case 'H' : System.out.println("  H - Set host and port");
							   System.out.println("  For default value (within parenthesis) press Return");
							   System.out.print("  Enter host (" + host + "): ");
							   s = input.readLine();
							   // End of input at this prompt counts as an empty entry, which keeps
							   // the current host.
							   if (s == null) {
							   	   s = "";
							   }
							   if (s.length() > 0) {
							   	 host = s;
							   }
							   // The loop repeats only when parsing fails, signalled by setting s
							   // to null; an empty entry keeps the current port.
							   do {
								   System.out.print("  Enter port (" + port + "): ");
								   s = input.readLine();
								   if (s == null) {
								    	s = "";
								   }
								   try {
									   if (s.length() > 0) {
									 	   // Any int is accepted, including negative or above
									 	   // 65535; such a port makes the Socket constructor throw
									 	   // IllegalArgumentException, reported by the handler
									 	   // below.
									 	   port = Integer.parseInt(s);
									   }
                                   } catch (NumberFormatException ne) {
									   System.out.println("  Only numbers please!");
									   s = null;
								   }
							   } while (s == null);
							   break;
					case 'E' : System.out.println("  E - Exit");
							   System.out.println("  Bye bye...");
							   break;
					case ' ' : break;
					default  : System.out.println();
                               System.out.println("Wrong menu choice!");
				}
			} catch (UnknownHostException he) {
				System.err.println("  Unknown host");
				System.err.println("  " + he.toString());
			} catch (IOException ie) {
				// Any IOException, including a failed read during the exchange, is reported with
				// this same message.
				System.err.println("  Remote control server not started at " + host + ":" + port);
			} catch (IllegalArgumentException ie) {
				System.err.println("  Illegal argument");
				System.err.println("  " + ie.toString());
            } catch (Exception e) {
				e.printStackTrace();
			}
		} while (choice != 'E');
		// prop still holds every other key loaded from the file, so those are written back
		// unchanged along with the current host and port.
		prop.setProperty("DataTranslatorRemoteControl.host", host);
		prop.setProperty("DataTranslatorRemoteControl.port", String.valueOf(port));
		try {
			FileOutputStream fos = new FileOutputStream("DataTranslatorRemoteControl.properties");
			try {
				prop.store(fos, "Default values for DataTranslatorRemoteControl");
			} finally {
				fos.close();
			}
		} catch (IOException ie) {
			System.out.println("DataTranslatorRemoteControl Fatal Error 02: IOException while writing DataTranslatorRemoteControl.properties");
			ie.printStackTrace();
		}
	}

}
