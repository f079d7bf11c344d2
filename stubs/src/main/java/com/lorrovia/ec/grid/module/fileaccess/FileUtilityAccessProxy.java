// Stand-in for the ION grid's FileUtilityAccessProxy (host program, not available here).
// Reads this machine's files: paths are taken as they are (relative ones from the current folder).
package com.lorrovia.ec.grid.module.fileaccess;

import com.lorrovia.grid.proxy.ProxyInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtilityAccessProxy {

	public RemoteFile getRemoteFile(String path) {
		return new RemoteFile(new File(path));
	}

	public List<RemoteFile> listAll(RemoteFile dir) {
		List<RemoteFile> list = new ArrayList<RemoteFile>();
		File[] files = dir.file.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				list.add(new RemoteFile(f));
			}
		}
		return list;
	}

	public ProxyInputStream getFileInputStream(RemoteFile file) throws IOException {
		return new ProxyInputStream(new FileInputStream(file.file));
	}
}
