package maps;

import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ec.utility.MecException;
import com.lorrovia.ecutil.util.DataTranslator;

/**
 * Map for the MEC stand-in: translates the buyer of the manifest item map:buyer to M3 (DataTranslator of
 * the map) and the supplier map:supplierM3 to the message (DataTranslator of the manifest), and dumps the
 * translation data.
 */
public class DataTranslatorMap extends Mapping {

	public void mapMain() {
		try {
			// Built from the map itself; the second translator, built from the manifest map, uses
			// the same message keys.
			DataTranslator dt = new DataTranslator(this, "001", "", "EDIFACT", "D01B", "DESADV");
			setManifestInfo("map:customer", dt.toMovex("g002/NAD", "e01_3039", getManifestInfo("map:buyer"), "e01_3035", "BY", "OCUSMA", "CUNO"));
			setManifestInfo("map:customerTranslated", String.valueOf(dt.translated()));
			dt = new DataTranslator(getManifestMap(), "001", "", "EDIFACT", "D01B", "DESADV");
			setManifestInfo("map:supplier", dt.toMessage("g002/NAD", "e01_3039", getManifestInfo("map:supplierM3"), "e01_3035", "SU", "CIDMAS", "SUNO"));
			setManifestInfo("map:supplierTranslated", String.valueOf(dt.translated()));
			// Answers the path of the dump written for the user in map:dumpUser.
			setManifestInfo("map:dump", DataTranslator.dumpTranslationData(getManifestInfo("map:dumpUser")).getPath());
		} catch (MecException e) {
			throw new RuntimeException(e);
		}
	}
}
