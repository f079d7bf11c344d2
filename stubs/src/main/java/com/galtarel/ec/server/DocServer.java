// Stand-in for the MEC server's DocServer (host program, not available here).
// getEcProperties() answers null while no MEC stand-in runs, so the tools read ecUtilClient.properties.
package com.galtarel.ec.server;

import java.util.Properties;

public class DocServer {

	private static Properties ecProperties;

	public static Properties getEcProperties() {
		return ecProperties;
	}
}
