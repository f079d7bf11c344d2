package com.lorrovia.ecutil.util;

import java.util.Map;

/**
 * ION Application Area
 */
public class IONApplicationArea {
	public static final String FILE_VERSION = "$Revision$ $HeadURL$";

	/**
     * Create a new App Area.
     * @param map Context for working with connections.
     */
    public IONApplicationArea(Map<String, String> map) {}
    
    
    /**
     * Create a new App Area.
     * @param map Context for working with connections.
     * @param correlationID 
     */
    public IONApplicationArea(Map<String, String> map, String correlationID) {}

    /**
     * @return The Correlation ID.
     */
    public String getCorrelationID() {
        return null;
    }

    /**
     * Add or replace a key/value pair.
     * @param path Path, e.g. Key, Context/Name, Content/ProcessingStatus
     * @param value The value.
     * @return The previous value of the key, null if there was none.
     */
    public String putValue(String path, String value) {
        return null;
    }

    /**
     * Get a value given the path to the key.
     * @param path Path, e.g. Key, Context/Name, Content/ProcessingStatus
     * @return The value, or null if not found.
     */
    public String getValue(String path) {
        return null;
    }

    /**
     * Check to see if a value exists for the path. This differs from getValue in that you can
     * distinguish between null values and non-existing keys.
     * @param path The path to check for.
     * @return True if the path exists, false otherwise.
     */
    public boolean containsPath(String path) {
        return false;
    }

    /**
     * Remove a value for a given key.
     * @param path Path to remove, e.g. Key, Context/Name, Content/ProcessingStatus
     * @return The value of the key that was removed, null if the key was not currently set.
     */
    public String removeValue(String path) {
        return null;
    }

    /**
     * @return the size of this map.
     */
    public int size() {
        return 0;
    }

    /**
     * @return if the map is empty.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Save this object to cache.
     * @return True if successful.
     */
    public boolean save() {
        return false;
    }

    /**
     * @return a copy of this map, in the form of a normal Java Map.
     */
    public Map<String, String> getIONManifestMap() {
        return null;
    }

    /**
     * @return true if the object is in cache.
     */
    public boolean exists() {
        return false;
    }

    /**
     * Remove this element from the cache.
     * @return True if it was successful.
     */
    public boolean remove() {
        return false;
    }
}
