// Stand-in for the ION grid's ProxyInputStream (host program, not available here).
// Reads a file of this machine (handed out by FileUtilityAccessProxy.getFileInputStream).
package com.lorrovia.grid.proxy;

import java.io.IOException;
import java.io.InputStream;

public class ProxyInputStream extends InputStream {

	private final InputStream in;

	public ProxyInputStream(InputStream in) {
		this.in = in;
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public void close() throws IOException {
		in.close();
	}
}
