/*
 * Probes at run time whether the grid node and DocServer classes are on the classpath and report a
 * live registry or properties.
 */
package com.galtarel.ecutil.server;

import com.galtarel.ec.server.DocServer;
import com.lorrovia.grid.node.Node;

public class Util {

	private static boolean isRunInMecInit = false;
	private static boolean isRunInMeC = false;
	private static final Object mutex = new Object();

	public static boolean runsInGrid() {
		try {
			Class.forName("com.lorrovia.grid.node.Node");
			// Class.forName throws first when the class is absent, and the catch turns that into
			// false.
			return Node.getRegistry() != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean runsInMEC() {
		if (!isRunInMecInit) {
			synchronized (mutex) {
				try {
					Class.forName("com.galtarel.ec.server.DocServer");

					isRunInMeC = DocServer.getEcProperties() != null;
					return isRunInMeC;
				} catch (Exception e) {
					return false;
				} finally {
					// Set even when an exception is caught, so a failed probe caches false for
					// every later call.
					isRunInMecInit = true;
				}
			}
		} else {
			return isRunInMeC;
		}
	}
}
