package maps;

import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ec.utility.MecException;
import com.lorrovia.ecutil.util.MECDataTranslator;

/**
 * Map for the MEC stand-in: in the application context of map:logicalId and map:tenantId, translates the
 * buyer map:buyer of an inbound EDIFACT D96A ORDERS (MECDataTranslator of the map) and the unit map:unitM3
 * to the message (MECDataTranslator of the manifest), and dumps the translation data.
 */
public class MECDataTranslatorMap extends Mapping {

	public void mapMain() {
		try {
			String logicalId = getManifestInfo("map:logicalId");
			String tenantId = getManifestInfo("map:tenantId");
			// 'I' marks this translator as inbound and is built from the map; the second one is
			// outbound and built from the manifest.
			MECDataTranslator dt = new MECDataTranslator(this, logicalId, tenantId, null, null, "EDIFACT", "D96A", "ORDERS", 'I');
			setManifestInfo("map:customer", dt.translate("g002/NAD", "e01_3039", getManifestInfo("map:buyer"), "e01_3035", "BY", "buyer"));
			setManifestInfo("map:customerTranslated", String.valueOf(dt.isTranslated()));
			dt = new MECDataTranslator(getManifestMap(), logicalId, tenantId, null, null, "EDIFACT", "D96A", "ORDERS", 'O');
			// The unit has no qualifier, so the qualifier element and its value are both empty.
			setManifestInfo("map:unit", dt.translate("g028/QTY", "e03_6411", getManifestInfo("map:unitM3"), "", "", "unit"));
			setManifestInfo("map:unitTranslated", String.valueOf(dt.isTranslated()));
			setManifestInfo("map:dump", MECDataTranslator.dumpTranslationData(getManifestInfo("map:dumpUser")).getPath());
		} catch (MecException e) {
			throw new RuntimeException(e);
		}
	}
}
