// Stand-in for the ION grid's RemoteFile (host program, not available here).
// A file or folder of this machine.
package com.lorrovia.ec.grid.module.fileaccess;

import java.io.File;

public class RemoteFile {

	final File file;

	RemoteFile(File file) {
		this.file = file;
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public boolean isFile() {
		return file.isFile();
	}

	public String getName() {
		return file.getName();
	}
}
