package maps;

import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ecutil.util.MessageCounter;

/**
 * Map for the MEC stand-in: answers a new value of the counter map:counter of the partner (cmn:partner)
 * in map:value, and its current value, read with a MessageCounter of the manifest for the tenant
 * cmn:tenantId, in map:current.
 */
public class MessageCounterMap extends Mapping {

	public void mapMain() {
		String counter = getManifestInfo("map:counter");
		// A new value is taken through the map first, then the current value is read through the
		// manifest for the tenant.
		setManifestInfo("map:value", new MessageCounter(this).getNewValue(counter, MessageCounter.PARTNER_ID));
		setManifestInfo("map:current", new MessageCounter(getManifestMap()).getCurrentValue(counter, MessageCounter.PARTNER_ID, getManifestInfo("cmn:tenantId")));
	}
}
