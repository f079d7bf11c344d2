/*
 * Lazily loads one process-wide Properties set. When Util.runsInMEC() is true the set comes from
 * DocServer; otherwise it is read from ecUtilClient.properties in the working directory. Callers
 * can also install a set directly through init.
 */
package com.galtarel.ecutil.server;

import com.galtarel.ec.server.DocServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class MeCProperties {
	private static Object sync = new Object();
	/**
	 * Volatile so that the unsynchronized fast path sees ecProperties once another thread has set
	 * this flag after assigning it.
	 */
	private static volatile boolean initialized = false;
	private static Properties ecProperties;

	public static Properties getMeCProperties() {

		if (initialized) {
			return ecProperties;
		} else {
			synchronized (sync) {
				// Rechecked under the lock so that only one thread loads when several threads miss
				// the fast path at the same time.
				if (!initialized) {
					if (Util.runsInMEC()) {
						ecProperties = DocServer.getEcProperties();
						initialized = true;
					} else {
						ecProperties = new Properties();

						try (FileInputStream in = new FileInputStream(
								"ecUtilClient.properties")) { // NameOfPropertyFile
							ecProperties.load(in);
							initialized = true;
						} catch (IOException ioexception) {
							System.err
									.println("An I/O error occurred while reading the properties file 'ec.properties'.");
							System.err.println("The error message is:");
							System.err.println(ioexception.getMessage());
							// The flag stays false on this path, so the next call tries to read
							// the file again.
							return null;
						}
					}
				}
			}
		}

		return ecProperties;
	}

	/**
	 * Allows the MeCProperties to be initialized from somewhere else.
	 * 
	 */
	public static void init(Properties props) {
		ecProperties = props;
		initialized = true;
	}
}
