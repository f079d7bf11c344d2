package maps;

import com.galtarel.ec.mapper.Mapping;
import com.lorrovia.ecutil.util.IONApplicationArea;

/**
 * Map for the MEC stand-in: with map:set, saves it as the ApplicationArea value Context/Name of the
 * map's UUID; else reads the ApplicationArea of the UUID item of the manifest back (map:found, map:value)
 * and removes it when map:remove=1.
 */
public class IONApplicationAreaMap extends Mapping {

	public void mapMain() {
		String set = getManifestInfo("map:set");
		if (set != null) {
			// Built from the map, so the value is saved under the map's own UUID.
			IONApplicationArea area = new IONApplicationArea(this);
			area.putValue("Context/Name", set);
			setManifestInfo("map:saved", String.valueOf(area.save()));
		} else {
			// Built from the manifest map, so the ApplicationArea is read through the manifest's
			// UUID item.
			IONApplicationArea area = new IONApplicationArea(getManifestMap());
			setManifestInfo("map:found", String.valueOf(area.get()));
			setManifestInfo("map:value", area.getValue("Context/Name"));
			// The constant comes first, so a missing item just skips the removal.
			if ("1".equals(getManifestInfo("map:remove"))) {
				setManifestInfo("map:removed", String.valueOf(area.remove()));
			}
		}
	}
}
