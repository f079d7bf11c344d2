// Stand-in for M3's API socket client MvxSockJ (host program, not available here). It connects only to
// this machine (localhost), where the M3 stand-in com.lorrovia.m3.M3API answers in-process (the port
// is not used), and hands each transaction record to it.
package com.galtarel.ecutil.util;

import com.lorrovia.m3.M3API;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MvxSockJ {

	public boolean PROXY = false;

	private String host;
	private M3API m3;
	private String lastError = "";

	public MvxSockJ() {
	}

	public MvxSockJ(String host, int port, String appName, int flags, String key) {
		this.host = host;
	}

	/** Connects to the MI program (library/program) of M3 at host; 0 when connected. */
	public int mvxConnect(String host, int port, String user, String password, String program, String key) {
		this.host = host;
		return mvxInit(null, user, password, program);
	}

	/** Connects to the MI program of M3 at the host of the constructor; 0 when connected. */
	public int mvxInit(String localAddress, String user, String password, String program) {
		try {
			InetAddress address = InetAddress.getByName(host);
			if (!address.isLoopbackAddress() && !address.equals(InetAddress.getLocalHost())) {
				lastError = "No M3 at " + host + ", only at this machine";
				return 7;
			}
		} catch (UnknownHostException e) {
			lastError = "Unknown host " + host;
			return 7;
		}
		m3 = new M3API(program);
		return 0;
	}

	public String mvxVersion() {
		return "M3 stand-in";
	}

	public String mvxGetLastError() {
		return lastError;
	}

	public String mvxTrans(String record) {
		if (m3 == null) {
			lastError = "Not connected";
			return null;
		}
		return m3.trans(record);
	}

	public String mvxRecv() {
		if (m3 == null) {
			lastError = "Not connected";
			return null;
		}
		return m3.recv();
	}

	public int mvxClose() {
		m3 = null;
		return 0;
	}
}
