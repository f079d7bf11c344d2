package maps;

import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ec.utility.MecException;
import com.lorrovia.ec.mapper.utility.DBMap;

/**
 * Example map for the MEC stand-in: greets the partner of the incoming manifest and tells the partner
 * of the previous run, which it keeps in the DBMap.
 */
public class ExampleMap extends Mapping {

	public void mapMain() {
		try {
			String partner = getManifestInfo("cmn:partner");
			setManifestInfo("map:greeting", "Hello " + partner);
			// Read before the put, so this shows the previous run's partner, or "null" on the
			// first run.
			setManifestInfo("map:previousPartner", String.valueOf(DBMap.get("example:partner")));
			DBMap.put("example:partner", partner);
		} catch (MecException e) {
			throw new RuntimeException(e);
		}
	}
}
