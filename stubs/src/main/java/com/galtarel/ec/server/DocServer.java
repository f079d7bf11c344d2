// Stand-in for the MEC server's DocServer (host program, not available here).
// getEcProperties() answers null while no MEC stand-in runs, so the tools read ecUtilClient.properties.
// main runs one map as the MEC server would:
//   DocServer <ec.properties> <map class> [<manifest file>]
// It loads the server settings, starts the MEC connection pool, creates the map (a subclass of
// com.galtarel.ec.mapper.Mapping), gives it the incoming manifest items (lines name=value) and its
// UUID (items UUID and map:name unless the file gives them), calls mapMain() and prints the outgoing manifest.
package com.galtarel.ec.server;

import com.galtarel.ec.db.ConnectionPool;
import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ec.shared.ManifestConstants;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public class DocServer {

	private static Properties ecProperties;

	public static Properties getEcProperties() {
		return ecProperties;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: DocServer <ec.properties> <map class> [<manifest file>]");
			return;
		}
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(args[0])) {
			properties.load(in);
		}
		ecProperties = properties;
		ConnectionPool.init(properties);

		Mapping map = (Mapping) Class.forName(args[1]).getDeclaredConstructor().newInstance();
		Map<String, String> manifest = new TreeMap<String, String>();
		if (args.length > 2) {
			for (String line : Files.readAllLines(Paths.get(args[2]))) {
				int i = line.indexOf('=');
				if (i > 0 && !line.startsWith("#")) {
					manifest.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
		}
		map.strUUID = manifest.computeIfAbsent(ManifestConstants.UUID, k -> UUID.randomUUID().toString());
		manifest.putIfAbsent(ManifestConstants.MAP_NAME, new com.galtarel.ecutil.util.Mapping(map).getMapName());
		map.setManifestInfo(manifest);
		map.mapMain();

		for (Map.Entry<String, String> e : new TreeMap<String, String>(map.getManifestMap()).entrySet()) {
			System.out.println(e.getKey() + "=" + e.getValue());
		}
	}
}
