// Stand-in for the MEC server's FolderHandler (host program, not available here).
// The UI node's folder is named by the server setting FolderHandler.UINodeFolder (default: the
// current folder, also when no MEC stand-in runs).
package com.galtarel.ec.server.folder;

import com.galtarel.ec.server.DocServer;

import java.io.File;
import java.util.Properties;

public class FolderHandler {

	private final File folder;

	private FolderHandler(File folder) {
		this.folder = folder;
	}

	public static FolderHandler getUINodeFolderHandler() {
		Properties properties = DocServer.getEcProperties();
		return new FolderHandler(new File(properties == null ? "." : properties.getProperty("FolderHandler.UINodeFolder", ".")));
	}

	public File getFile(String name) {
		folder.mkdirs();
		return new File(folder, name);
	}
}
