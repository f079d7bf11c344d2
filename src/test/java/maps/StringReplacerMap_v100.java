package maps;

import com.galtarel.ec.mapper.Mapping;
import com.lorrovia.ecutil.util.StringReplacer;

/**
 * Map for the MEC stand-in: replaces the manifest item map:text with the replacement set chosen by the
 * map's name (maps.StringReplacerMap, the version _v100 stripped) and the partner; once through the map
 * (StringReplacer(Object)) and once through the manifest (StringReplacer(Map), map name from the manifest item map:name).
 */
public class StringReplacerMap_v100 extends Mapping {

	public void mapMain() {
		// Called first, so the manifest holds what fillMeUp adds before either replacer reads it.
		StringReplacer.fillMeUp(getManifestMap(), strUUID, getManifestInfo("map:ionTenantId"));
		String text = getManifestInfo("map:text");

		StringReplacer sr = new StringReplacer(this);
		// Reports the set that detection picked for this map and partner.
		setManifestInfo("map:set", sr.getID());
		setManifestInfo("map:replaced", sr.replace(text));

		StringReplacer byManifest = new StringReplacer(getManifestMap());
		setManifestInfo("map:replacedByManifest", byManifest.replace(text));
	}
}
