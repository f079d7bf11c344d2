package maps;

import com.galtarel.ec.mapper.Mapping;
import com.lorrovia.ecutil.util.IONToolbox;

/**
 * Map for the MEC stand-in: answers the IONToolbox values of its manifest (logical IDs, environment,
 * this map's version 2.1, the M3 BE version, location and accounting entity IDs, the normalized
 * com:ionCreatedDateTime and the action codes of map:operation).
 */
public class IONToolboxMap_v2_1 extends Mapping {

	public void mapMain() {
		setManifestInfo("map:out.fromLogicalId", IONToolbox.getSenderLogicalID(this));
		setManifestInfo("map:out.toLogicalId", IONToolbox.getToLogicalID(this));
		setManifestInfo("map:out.environment", IONToolbox.getSystemEnvironmentCode(this));
		setManifestInfo("map:out.mappingVersion", IONToolbox.getMappingVersion(this));
		setManifestInfo("map:out.beVersion", IONToolbox.getBEVersion(this));
		// The location ID built here is split again on the next line, so both directions are
		// checked in one run.
		String location = IONToolbox.createLocationID(getManifestInfo("map:faci"), getManifestInfo("map:whlo"));
		setManifestInfo("map:out.locationId", location);
		setManifestInfo("map:out.whlo", IONToolbox.getWHLOFromLocationID(location));
		// Likewise the accounting entity ID is read back for its company.
		String entity = IONToolbox.getAccountingEntityId(getManifestInfo("agr:M3Company"), getManifestInfo("agr:M3Division"));
		setManifestInfo("map:out.accountingEntityId", entity);
		setManifestInfo("map:out.company", IONToolbox.getCompanyFromAccountingEntityId(entity));
		setManifestInfo("map:out.createdDateTime", IONToolbox.normalizeXMLDateTime(getManifestInfo("com:ionCreatedDateTime")));
		String operation = getManifestInfo("map:operation");
		// Both action codes come from the same operation and are joined as "sync/process".
		setManifestInfo("map:out.actionCode", IONToolbox.createSyncActionCode(operation) + "/" + IONToolbox.createProcessActionCode(operation));
	}
}
