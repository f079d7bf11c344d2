package maps;

import com.galtarel.ec.mapper.Mapping;
import com.lorrovia.ecutil.util.PersistentObject;

/**
 * Map for the MEC stand-in: under the PersistentObject lock, stores map:set (when given) under the key
 * map:key and answers the key's value in map:value.
 */
public class PersistentObjectMap extends Mapping {

	private final PersistentObject persistentObject = new PersistentObject();

	public void mapMain() {
		String key = getManifestInfo("map:key");
		String value = getManifestInfo("map:set");
		// Without the lock nothing is stored and map:value stays unset.
		if (persistentObject.lock(key)) {
			try {
				// init is tried first; set runs only when init answers false.
				if (value != null && !persistentObject.init(key, value)) {
					persistentObject.set(key, value);
				}
				setManifestInfo("map:value", String.valueOf(persistentObject.get(key)));
			} finally {
				// Unlocked in finally, so an exception cannot leave the key locked.
				persistentObject.unlock(key);
			}
		}
	}
}
