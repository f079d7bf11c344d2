// Stand-in for the ION grid's FileAccessFactory (host program, not available here).
// Hands out a file access that reads this machine's files.
package com.lorrovia.ec.grid.module.fileaccess;

public class FileAccessFactory {

	public static FileUtilityAccessProxy getFileUtilityAccessProxy() {
		return new FileUtilityAccessProxy();
	}
}
