package com.lorrovia.ecutil.util;

import java.util.Enumeration;

/**
 * An object used to access a Persistent Object in the cache.
 */
public class PersistentObject {

	/**
	 * Acquires a PersistentObject with the specified key. By default the key immortal.
	 * If the key exists in the cache then the PersistentObject will have a reference to the cached value.
	 * If the key does not exist or has expired then this PersistentObject will be reset to <code>null</code>.
	 * @param key The PersistentObject's key.
	 * @return True if successful.
	 */
	public boolean init(String key) {
		return false;
	}

	/**
	 * Acquires a PersistentObject with the specified key. By default the key immortal.
	 * If the key does not exist it (and its value) will be added to the cache.
	 * If the key exists in the cache then it's expiry is reset to no timeout and its value is left alone.
	 * @param key The PersistentObject's key.
     * @param obj The PersistentObject's value.
	 * @return True if successful.
	 */
	public boolean init(String key, Object obj) {
		return false;
	}

	/**
	 * Acquires a PersistentObject with the specified key.
	 * If the key does not exist or has expired then it will be added to the cache.
	 * If the key exists in the cache then it's expiry is reset to the specified value, and
	 * its actual value is left alone.
	 * @param key The PersistentObject's key.
     * @param obj The PersistentObject's value.
     * @param persistent True to persist this object across server instances.
     * @param timeout Number of seconds before expiry.
	 * @return True if successful.
	 */
	public boolean init(String key, Object obj, boolean persistent, int timeout) {
		return false;
	}
	
	/**
	 * Set the persistence of the object.
	 * @param key The PersistentObject's key.
	 * @param persistent True to persist this object across server instances.
	 * @return True if successful.
	 */
	public boolean setPersistent(String key, boolean persistent){
		return false;
	}
	
	/**
	 * Determine the persistence of the object.
	 * @param key The PersistentObject's key.
	 * @return True if the object is set to persist across server instances.
	 */
	public boolean isPersistent(String key){
		return false;
	}

	/**
	 * Determine if the object can persist across server instances to the global cache.
	 * @param obj The object.
	 * @return True if the object can be persisted to the global cache.
	 */
	public static boolean isPersistable(Object obj) {
		return false;
	}
	
	/**
	 * Remove the timeout of the object.
	 * @param key The PersistentObject's key.
	 * @return True if successful.
	 */
	public boolean setNoTimeout(String key){
		return setTimeout(key, 0);
	}

	/**
	 * Set the timeout of the object.
	 * @param key The PersistentObject's key.
	 * @param timeout Number of seconds before expiry.
	 * @return True if successful.
	 */
	public boolean setTimeout(String key, int timeout){
		return false;
	}
	/**
	 * Get the timeout of the object.
	 * @return -1 if the object has expired, 0 if the timeout is infinite, else the number
	 * 			of seconds until expiry.
	 */
	public int getTimeout(String key){
		return -1;
	}

	/**
	 * Identifies if the value has been locked.
	 * @param key The PersistentObject's key.
	 * @return True if the value is locked.
	 */
	public boolean isLocked(String key){
		return false;
	}

	/**
	 * Identifies if the value has been locked by the current process.
	 * @param key The PersistentObject's key.
	 * @return True if the value is locked by the current process.
	 */
	public boolean isLockedByMe(String key){
		return false;
	}

	/**
	 * Locks the value for the given timeout period. Attempts to lock a value 
	 * that is already locked by another process will blocked for the given timeout 
	 * period or until the value becomes unlocked. Whichever comes first. It is 
	 * reentrant for the current process.
	 * @param key The PersistentObject's key.
	 * @return True if successful.
	 * @see java.util.concurrent.locks.ReentrantLock#lock()
	 */
	public boolean lock(String key){
		return false;
	}

	/**
	 * Locks the value for the given timeout period. Attempts to lock a value 
	 * that is already locked by another process will blocked for the given timeout 
	 * period or until the value becomes unlocked. Whichever comes first. It is 
	 * reentrant for the current process.
	 * @param key The PersistentObject's key.
	 * @param timeout The number of seconds to block before a timeout occurs.
	 * @return True if successful.
	 * @see java.util.concurrent.locks.ReentrantLock#tryLock()
	 */
	public boolean lock(String key, int timeout){
		return false;
	}
	
	/**
	 * Unlocks the value.
	 * @param key The PersistentObject's key.
	 * @return True if successful.
	 * @see java.util.concurrent.locks.ReentrantLock#unlock()
	 */
	public boolean unlock(String key){
		return false;
	}

	/**
	 * Set the value. This not only establishes the value, but it also locks it, so you
	 * must unlock() it when you're done. 
     * @param key The PersistentObject's key.
     * @param obj The PersistentObject's value.
	 * @return The previous object referenced by this key. Null if the value didn't exist.
	 */
	public Object set(String key, Object obj){
		return set(key, obj, false);
	}
	
	/**
	 * Acquires the value. This not only establishes the value, but it also locks it, so you
	 * must unlock() it when you're done.
     * @param key The PersistentObject's key.
     * @param obj The PersistentObject's value.
     * @param unlock
	 * @return The previous object referenced by this key. Null if it was not found.
	 */
	public Object set(String key, Object obj, boolean unlock){
		return null;
	}

	/**
	 * Gets the value. If the value is a persistable but was not fetched by another process,
	 * it will fetch it from the global cache and replace the local reference.
	 * @param key The PersistentObject's key.
	 * @return The value referenced by this key, or null if it doesn't exist.
	 */
	public Object get(String key){
		return null;
	}
	
	/**
	 * Get the key set.
	 * @return The keys in this PersistentObject.
	 */
	public Enumeration<String> keys(){
		return null;
	}
	
	/**
	 * Remove the value from the cache.
     * @param key The PersistentObject's key.
	 * @return The previous object referenced by this key. Null if the value didn't exist.
	 */
	public Object remove(String key){
		return null;
	}
}
