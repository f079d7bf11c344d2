package com.lorrovia.ecutil.util;

import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ec.utility.MeCError;
import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.StringUtil;
import com.lorrovia.ec.mapper.utility.DBMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for saving and loading the values of ApplicationArea in DBMaps. The
 * values are stored as a serialized string. Keys can be any unique string but
 * it is highly recommended to use an XML path (or at least the values of the
 * parent tags) to help identify where the data belongs.
 *
 * <p>
 * <b>NOTE:</b> It is of greatest importance that this class is used carefully.
 * Failing to clean up old data can fill up the DBMap.
 *
 * <p>
 * When the ApplicationArea values are no longer needed the <CODE>remove</CODE>
 * method should be called to remove all data.
 */
public class IONApplicationArea {

    /**
     * The revision and HeadURL from subversion.
     */
    public static final String FILE_VERSION = "$Revision$ $HeadURL$";

    /**
     * Each area uses up to three DBMap keys, each made of a prefix followed by the correlation ID,
     * for example "ionAA:" + correlationID.
     */
    private static final String DBMAP_PREFIX_FL = "ionFL:";
    private static final String DBMAP_PREFIX_ID = "ionID:";
    private static final String DBMAP_PREFIX_AA = "ionAA:";

    /* Starts the serialized values whose backslash, tab and '=' are escaped (an entry without key, which is skipped) */
    private static final String ESCAPED = "=\t";

    /* Mapping object */
    private Mapping map;

    /* The manifest, when created with a Map instead of a mapping */
    private Map<String, String> manifest;

    /* The ApplicationArea reference ID */
    private String correlationID;

    /* Hashmap to keep the saved ApplicationArea data */
    private Map<String, String> values = new HashMap<String, String>();

    /**
     * Creates an ApplicationArea object. The correlation ID is taken from the
     * UUID of the mapping.
     *
     * @param mapping The mapping object to get environment information from.
     */
    public IONApplicationArea(Object mapping) {
        this.map = IONToolbox.getMapping(mapping);
        this.correlationID = map.strUUID;
    }

    /**
     * Creates an ApplicationArea object. The correlation ID is provided and
     * must not be empty.
     *
     * @param mapping The mapping object to get environment information from.
     * @param correlationID The reference id to map the data to
     * @throws IllegalArgumentException If correlationID is empty
     */
    public IONApplicationArea(Object mapping, String correlationID) {
        this.map = IONToolbox.getMapping(mapping);
        if (IONToolbox.isEmpty(correlationID)) {
            throw new IllegalArgumentException("correlationID must not be empty");
        }
        this.correlationID = correlationID;
    }

    /**
     * Create a new App Area.
     * @param map The manifest of the mapping.
     */
    public IONApplicationArea(Map<String, String> map) {
        this.manifest = map;
        // Unlike the two-argument constructors, this one does not check for emptiness. A missing
        // "UUID" item leaves it null, and the DBMap keys then end in "null".
        this.correlationID = map.get("UUID");
    }


    /**
     * Create a new App Area.
     * @param map The manifest of the mapping.
     * @param correlationID 
     */
    public IONApplicationArea(Map<String, String> map, String correlationID) {
        this.manifest = map;
        if (IONToolbox.isEmpty(correlationID)) {
            throw new IllegalArgumentException("correlationID must not be empty");
        }
        this.correlationID = correlationID;
    }

    /**
     * Returns the correlation ID.
     *
     * @return The correlation ID
     */
    public String getCorrelationID() {
        return correlationID;
    }

    /**
     * Put a key/value into the Hashmap containing the ApplicaitonArea values.
     *
     * @param path The path to set the value at. It's a good practice to use an
     * XPath or at least the parent tags of the value to identify the data.
     * @param value The value to store
     * @return the previous value associated with path
     */
    public String putValue(String path, String value) {
        return values.put(path, value);
    }

    /**
     * Returns a stored value.
     *
     * @param path The key of the value
     * @return The value
     */
    public String getValue(String path) {
        return values.get(path);
    }

    /**
     * Check if HashMap contains a certain key.
     *
     * @param path The key to search for
     * @return true If path is found
     */
    public boolean containsPath(String path) {
        return values.containsKey(path);
    }

    /**
     * Remove a certain key/value pair from the internal Hashmap.
     *
     * @param path The key to remove
     * @return The value of the removed key
     */
    public String removeValue(String path) {
        return values.remove(path);
    }

    /**
     * Returns the size of the values internal Hashmap containing the
     * ApplicationArea values.
     *
     * @return The size of the Hashmap
     */
    public int size() {
        return values.size();
    }

    /**
     * Check if values internal Hashmap containing the ApplicationArea values is
     * empty.
     *
     * @return true If HashMap containing ApplicationArea values is empty
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Returns the internal Hashmap as a serialized String of
     * <code>key=value</code> entries separated by tabs. Entries with null
     * values are skipped.
     * It starts with the mark ESCAPED, and backslash, tab and '=' in keys and
     * values are escaped.
     *
     * @return The internal Hashmap as a serialized String
     */
    private String serializeValues() {
        StringBuilder sb = new StringBuilder();
        sb.append(ESCAPED);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Null values are not written, so after save and get such a path is absent instead of
            // mapped to null.
            if (entry.getValue() != null) {
                sb.append(escape(entry.getKey()));
                sb.append('=');
                sb.append(escape(entry.getValue()));
                sb.append('\t');
            }
        }
        return sb.toString();
    }

    /**
     * Takes a serialized String containing values and deserializes it into the
     * internal Hashmap.
     * Values stored without the mark ESCAPED are taken as they are.
     *
     * @param storedVal
     */
    private void deserializeValues(String storedVal) {
        // Cleared first so that paths put before the call do not survive next to the loaded ones.
        values.clear();
        // The mark is tested on the whole string before splitting. A stored string without it is
        // read literally, so its keys and values cannot hold a tab and are split at the first '='.
        boolean escaped = storedVal.startsWith(ESCAPED);
        String[] entries = storedVal.split("\t");
        for (String entry : entries) {
            int i = entry.indexOf('=');
            if (i > 0) {
                putValue(unescape(entry.substring(0, i), escaped), unescape(entry.substring(i + 1), escaped));
            }
        }
    }

    /**
     * Escapes backslash, tab and '=' as in a Java string literal (read back by StringUtil.StringLiteralDec).
     */
    private static String escape(String s) {
        // Backslash is doubled first. If it were done later, it would also double the backslashes
        // just added for tabs. A null key or value becomes "null" through String.valueOf.
        return String.valueOf(s).replace("\\", "\\\\").replace("\t", "\\t").replace("=", "\\u003d");
    }

    /**
     * Reverses escape when escaped is true.
     */
    private static String unescape(String s, boolean escaped) {
        return escaped ? StringUtil.StringLiteralDec(s) : s;
    }

    /**
     * Saves the ApplicationArea values into the DBMaps.
     *
     * @return true if success else false if failure
     */
    public boolean save() {
        // An empty area is refused rather than stored as the bare ESCAPED mark.
        if (isEmpty()) {
            throw new IllegalStateException("No key/value is given");
        }
        try {
            String s = getManifestInfo("com:ionFromLogicalId");
            boolean b = true;
            if (s != null) {
                // The entries are written in the order FL, ID, AA, each only if the previous put
                // returned true. AA comes last, so exists(), which checks only the AA key, is
                // false when an earlier put failed. FL and ID are skipped when their manifest item
                // is null.
                b = DBMap.put(DBMAP_PREFIX_FL + correlationID, s);
            }
            s = getManifestInfo("com:ionMessageId");
            if (b && s != null) {
                b = DBMap.put(DBMAP_PREFIX_ID + correlationID, s);
            }
            if (b) {
                b = DBMap.put(DBMAP_PREFIX_AA + correlationID, serializeValues());
            }
            return b;
        } catch (MecException e) {
            throw new MeCError("Error when saving ApplicationArea " + correlationID, e);
        }
    }

    /**
     * Gets all ApplicationArea values from the DBMap based on the correlation
     * ID. The stored message id and logical id are set as manifest info
     * map:ionReferenceId and map:ionToLogicalId.
     *
     * @return true if values were found else false
     */
    public boolean get() {
        try {
            String storedVals = DBMap.get(DBMAP_PREFIX_AA + correlationID);
            String messageId = DBMap.get(DBMAP_PREFIX_ID + correlationID);
            String fromLogicalId = DBMap.get(DBMAP_PREFIX_FL + correlationID);

            if (storedVals != null) {
                deserializeValues(storedVals);
                // ID and FL are applied only when the AA entry exists. The stored sender logical
                // ID becomes map:ionToLogicalId and the stored message ID becomes
                // map:ionReferenceId.
                if (messageId != null) {
                    setManifestInfo("map:ionReferenceId", messageId);
                }
                if (fromLogicalId != null) {
                    setManifestInfo("map:ionToLogicalId", fromLogicalId);
                }
                return true;
            }
        } catch (MecException e) {
            throw new MeCError("Error when fetching ApplicationArea " + correlationID, e);
        }
        // Else
        values.clear();
        return false;
    }

    /**
     * @return a copy of this map, in the form of a normal Java Map.
     */
    public Map<String, String> getIONManifestMap() {
        return new HashMap<String, String>(values);
    }

    /**
     * Reads an item of the mapping's manifest, or of the Map given instead.
     */
    private String getManifestInfo(String name) {
        // The constructors set either map or manifest, never both; map wins when set.
        return map != null ? map.getManifestInfo(name) : manifest.get(name);
    }

    /**
     * Sets an item of the mapping's manifest, or of the Map given instead.
     */
    private void setManifestInfo(String name, String value) {
        if (map != null) {
            map.setManifestInfo(name, value);
        } else {
            manifest.put(name, value);
        }
    }

    /**
     * Tests if an ApplicationArea already exists for the correlation ID.
     *
     * @return true if the ApplicationArea exists else false
     */
    public boolean exists() {
        try {
            return DBMap.containsKey(DBMAP_PREFIX_AA + correlationID);
        } catch (MecException e) {
            throw new MeCError("Error when checking if ApplicationArea "
                    + correlationID + " exists", e);
        }
    }

    /**
     * Removes the data from the DBMap if present.
     *
     * @return The result of removing the ApplicationArea values from the DBMap
     */
    public boolean remove() {
        try {
            DBMap.remove(DBMAP_PREFIX_FL + correlationID);
            DBMap.remove(DBMAP_PREFIX_ID + correlationID);
            // Only the result for the AA key is returned; the FL and ID removals are not reported.
            return DBMap.remove(DBMAP_PREFIX_AA + correlationID);
        } catch (MecException e) {
            throw new MeCError("Error when removing ApplicationArea "
                    + correlationID, e);
        }
    }
}
