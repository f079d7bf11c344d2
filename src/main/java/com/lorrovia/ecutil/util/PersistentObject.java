package com.lorrovia.ecutil.util;

import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.lorrovia.ecutil.util.bean.ObjectValue;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.concurrent.DistributedMap;
import com.lorrovia.grid.util.concurrent.DistributedValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class can be used for data sharing between mappings and stored into database as serialized object.
 * Thread safety uses lock with awareness of which particular mapping owns the lock.
 *
 * HOW TO USE:
 * -----------
 * Assume a.jar ,b.jar and c.jar have mappings which will use this functionality.
 * Create an instance of this class in a.jar, and use that instance during runtime in b.jar and c.jar.
 * DO NOT create instance of this class in b.jar and c.jar.
 *
 * For Example:
 *
 * In the class MyMapping in a.jar add the following fields
 *   private final PersistentObject persistentObject = new PersistentObject();
 *   private static final String PERSISTENCE_KEY = "PackageName.MyMapping";
 *
 *   Optional:
 *   ---------
 *   Create the sets and unset using the following command as per the requirement:
 *   persistentObject.setNoTimeout(PERSISTENCE_KEY)   
 *   persistentObject.setPersistent(PERSISTENCE_KEY, true)   
 *
 * After that, use APIs of this class into the code of a.jar, b.jar and c.jar.
 *
 * When a common variable is created in a mapping, the following lines of code can be used in that mapping.
 *   persistentObject.init(PERSISTENCE_KEY, <Object>)
 *   persistentObject.setTimeout(PERSISTENCE_KEY,<TimeOut>)
 *
 * When a common variable is available in other mappings, following lines of code can be used to set the other maps to wait
 *   while(true) {
 *     if (persistentObject.isLockedByMe(PERSISTENCE_KEY)) {
 *       break;
 *     }
 *     persistentObject.lock(PERSISTENCE_KEY);
 *     try {
 *       Thread.sleep(5000);
 *     } catch (Exception e) {
 *     }
 *   }
 *   
 *   before get the value of the common variable.
 * 
 * When a common variable is set/updated into one mapping,  persistentObject.set(PERSISTENCE_KEY, <Object>) API can be used

 * After get/set/init of the common variable in a mapping,  persistentObject.unlock(PERSISTENCE_KEY) API can be used to unlock the mutex.
 * When the object with key is no more needed, use: persistentObject.remove("key");

 * BEST PRACTICES
 * --------------
 *
 * Any set, init, remove maps should use the following API's keeping this order:
 *   1. persistentObject.setTimeout(PERSISTENCE_KEY,<TimeOut>);
 *   2. persistentObject.setPersistent(PERSISTENCE_KEY, Persistent)
 *   3. persistentObject.setNoTimeout(PERSISTENCE_KEY);
 *   4. persistentObject.set(PERSISTENCE_KEY, <Object>)
 *   5. persistentObject.remove("key");
 *
 *
 */

public class PersistentObject {
	private static Logger logger = Logger.getLogger(PersistentObject.class);
	/*
	 * It is possible that the same Mapping object is loaded in different Opera
	 * pool slots and each instantiates their own PersistentObjects. They are
	 * trying to initialize the Hashtable of persisted data. But, no problems
	 * occur because only the latest value is used
	 */
  
  private static DistributedValue<Boolean> isInitialized = new DistributedValue("", Boolean.class);
  /**
   * A single lock covers every key. lock, unlock, isLocked and isLockedByMe ignore their key, so
   * locking one key blocks all of them.
   */
  private static DistributedLock mutex = new DistributedLock("PersistentObject mutex");
  private static DistributedValue<Long> timeLockAcquired = new DistributedValue("timeLockAcquired", Long.class);
  private static DistributedLock unlock = new DistributedLock("PersistentObject Unlock");
  
  /**
   * Token of the latest acquisition made through this instance. It is compared with the shared
   * ownerID to tell whether this instance still holds the mutex.
   */
  private String thisOwnerId = null;
  private static DistributedValue<String> ownerID = new DistributedValue("ownerID", String.class);

  private static DistributedMap<String, ObjectValue> objects = new DistributedMap("persistent objects");

	static {
    isInitialized.compareAndSet(null, false); // the first instance that sets the atomic Boolean=false, is allowed to invoke get later
	}

	/**
	 * Reads the single stored row and keeps only its persistent entries. Every failure case
	 * returns an empty table.
	 */
	private static Hashtable<String, ObjectValue> getPersistentObjects() {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		InputStream is = null;
		try {
			con = ConnectionPoolWrapper.getConnection();
			String sql = "SELECT objects FROM "+ConnectionPoolWrapper.getCatalogSchemaTable("PersistentObject");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);

			if (!rs.next()) {
        logger.warn("PersistentObject initialized with no data");
        isInitialized.set(true);
				return new Hashtable<String, ObjectValue>();
			}

			is = rs.getBinaryStream("objects");
			if (is == null) {
        logger.warn("PersistentObject initialized with no data");
        isInitialized.set(true);
        return new Hashtable<String, ObjectValue>();
			}

			ObjectInputStream ois = new ObjectInputStream(is);
			@SuppressWarnings("unchecked")
			Hashtable<String, ObjectValue> h = (Hashtable<String, ObjectValue>) ois.readObject();

			ois.close();

			Enumeration<String> e = h.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				if (!h.get(key).isPersistent()) {
					h.remove(key); // not persistent
				}
			}

      isInitialized.set(true);
      return h;
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.getPersistentObjects():", e);
		} finally {
			ConnectionPoolWrapper.putConnection(con);

			try {
				stmt.close();
			} catch (Exception ignore) {
			}

			try {
				rs.close();
			} catch (Exception ignore) {
			}

			try {
				is.close();
			} catch (Exception ignore) {
			}
		}
    // Reached only after an exception. isInitialized is left false, so the next constructor or
    // persistObjects call reads again.
    logger.warn("PersistentObject initialized with no data");
		return new Hashtable<String, ObjectValue>();
	}

  private int persistObjects() throws Exception {
    logger.debug("persistInDB start:");
    if (!isInitialized.get()) { // the stored objects could not be read yet: read them now, never write over them unread
      // Stored entries are added only where the key is absent, so values already changed in memory
      // win over stored ones.
      getPersistentObjects().forEach(objects::putIfAbsent);
      // getPersistentObjects sets the flag only after a completed read; an empty table or a null
      // column also counts as completed. After an exception the flag stays false and the write is
      // refused, so the stored row is never replaced by the in-memory map alone.
      if (!isInitialized.get()) {
        throw new IllegalStateException("PersistentObject cannot read the stored objects, nothing saved");
      }
    }

    Connection con = null;
    PreparedStatement pstmt = null;
    try {
      con = ConnectionPoolWrapper.getConnection();
      // The table is treated as holding one row. The UPDATE has no WHERE clause and no row is ever
      // inserted here, so with an empty table nothing is saved and 0 is returned.
      String sql = "UPDATE " + ConnectionPoolWrapper.getCatalogSchemaTable("PersistentObject") + " SET objects = ?";

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream objOut = new ObjectOutputStream(out);
      // The stored form must be a Hashtable because getPersistentObjects casts what it reads back
      // to one. Non-persistent entries are written too and are dropped again on read.
      Hashtable<String, ObjectValue> h = new Hashtable<String, ObjectValue>();
      h.putAll(objects);
      for (ObjectValue ov : h.values()) { // a value that cannot be serialized (any more) is kept in memory only
        ov.setPersistent(ov.isPersistent() ? isPersistable(ov.getValue()) : false);
      }
      objOut.writeObject(h);
      objOut.flush();
      byte[] bytes = out.toByteArray();
      objOut.close();

      pstmt = con.prepareStatement(sql);

      logger.debug("num bytes=>" + (bytes == null ? 0 : bytes.length));
      pstmt.setBytes(1, bytes);

      int updateStatus = pstmt.executeUpdate();

      logger.debug("update Status=>" + updateStatus);
      return updateStatus;
    } finally {
      ConnectionPoolWrapper.putConnection(con);

      try {
        pstmt.close();
      } catch (Exception ignore) {
      }
    }
  }

	/**
	 * putAll replaces entries of the same key already in the shared map with the stored versions.
	 * persistObjects, by contrast, keeps entries already in memory.
	 */
	public PersistentObject() {
	  if (!isInitialized.get()) { 
		// loading persistent data
	    objects.putAll(getPersistentObjects());
		}

	}

	public boolean init(String key) {
		return init(key, "", true, DEFAULT_TIMEOUT_LOCK);
	}

	public boolean init(String key, Object obj) {
		return init(key, obj, true, DEFAULT_TIMEOUT_LOCK);
	}

	public boolean init(String key, Object obj, boolean persistent, int timeout) {
		try {
			if (objects.containsKey(key)) {
				return false;
			}

			ObjectValue ov = new ObjectValue(null, 0L, (timeout > 0 ? timeout : 0), persistent, obj);
			// A value that cannot actually be serialized is never marked persistent, whatever was
			// requested.
			ov.setPersistent(ov.isPersistent() ? isPersistable(ov.getValue()) : false);

			objects.put(key, ov);
			if (ov.isPersistent()) {
				persistObjects();
			}
			return true;
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.init():", e);
			return false;
		}
	}

	public boolean setPersistent(String key, boolean persistent) {

		try {
			ObjectValue ov = objects.get(key);
			if (ov == null) {
				return false;
			}
			// The flag changes only when this instance holds the object lock or nobody does, and
			// only when the effective value differs. Asking for true on an unserializable value
			// means false. true is returned even when the lock prevented the change.
			if ((ov.checkTimeout().getLock() == this || ov.getLock() == null) && ov.isPersistent() != (persistent ? isPersistable(ov.getValue()) : false)) {
				ov.setPersistent(!ov.isPersistent());
				objects.put(key, ov);
				persistObjects();
			}
			return true;
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.setPersistent():", e);
			return false;
		}
	}

	public boolean isPersistent(String key) {
		try {
			ObjectValue ov = objects.get(key);
			if (ov == null) {
				return false;
			}

			return ov.isPersistent();
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.isPersistent():", e);
			return false;
		}
	}

	/**
	 * null counts as persistable. Implementing Serializable is not enough: the object is written
	 * to a throwaway buffer, so a non-serializable field inside still yields false.
	 */
	public static boolean isPersistable(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof Serializable) {
			try {
				ObjectOutputStream oos = new ObjectOutputStream(new ByteArrayOutputStream());
				oos.writeObject(obj);
				oos.close();
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean setNoTimeout(String key) {
		return setTimeout(key, 0);
	}

	public boolean setTimeout(String key, int timeout) {

		try {
			ObjectValue ov = objects.get(key);
			if (ov == null) {
				return false;
			}

			// An unchanged timeout returns true without checking the lock or writing anything.
			if (ov.getTimeout() == timeout) {
				return true;
			}

			if (ov.checkTimeout().getLock() == this || ov.getLock() == null) {
				ov.setTimeout(timeout > 0 ? timeout : 0);
				objects.put(key, ov);
				if (ov.isPersistent()) {
					persistObjects();
				}
			}
			return true;
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.setTimeout():", e);
			return false;
		}
	}

	public int getTimeout(String key) {
		try {
			ObjectValue ov = objects.get(key);
			if (ov == null) {
				// -1 means a missing key or an error; 0 is what setNoTimeout stores.
				return -1;
			}

			return ov.getTimeout();
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.getTimeout():", e);
			return -1;
		}
	}

	public boolean isLocked(String key) {
    return mutex.hasLock();
	}

  public boolean isLockedByMe (String key) {
    return (mutex.hasLock() && thisOwnerId != null && thisOwnerId.equals(ownerID.get())); // the thread that acquired it, not another sharer of this instance
	}

	private static final int DEFAULT_TIMEOUT_LOCK = 20000;
	private static final int DEFAULT_TIMEOUT_LOCK_WAIT = 30000; // default value: can be adjusted
	private static final int MAX_TIMEOUT_LOCK_WAIT = 120000; // max limit of 2 minutes

	public boolean lock(String key) {
		return lock(key, DEFAULT_TIMEOUT_LOCK_WAIT);
	}

	public boolean lock (String key, int timeout) {

		// Wait time in milliseconds. 0 or less becomes 30000, and anything above 120000 is capped;
		// for example, 500000 gives 120000.
		if (timeout <= 0) {
			timeout = DEFAULT_TIMEOUT_LOCK_WAIT;
		} else if (timeout > MAX_TIMEOUT_LOCK_WAIT) {
			timeout = MAX_TIMEOUT_LOCK_WAIT;
		}

		boolean acquiredLock = false;

		try {
      logger.debug("Acquiring lock...");
      acquiredLock = mutex.tryLock(timeout, TimeUnit.MILLISECONDS);
      if (acquiredLock) {
        timeLockAcquired.set(System.currentTimeMillis ()); // so that if condition is true, then unlock method can be tried
        // A fresh UUID per acquisition means a token from an earlier hold never matches again,
        // even within the same instance.
        String uuid = UUID.randomUUID().toString();
        ownerID.set(uuid);
				thisOwnerId = uuid; // be private; others cannot guess/steal
        
        
        logger.debug("Lock acquired.");
      } else {
        logger.warn("Unable to acquire lock within " + timeout+"ms");
        // Even if a stale holder is released here, this call still returns false, and the caller
        // must call lock again.
        checkIfForceUnlockNeeded();
			}
		} catch (InterruptedException e) {
			logger.error("Problem in acquiring lock.", e);
		}

		return acquiredLock;
	}

  private void checkIfForceUnlockNeeded() {
    Long lLockAcquired = timeLockAcquired.get();
    if (lLockAcquired != null && lLockAcquired > 0) { // if ever locked and not back to initial state
      long timeAcquired = lLockAcquired;
      long timeLockHeld = System.currentTimeMillis () - timeAcquired;
      
			logger.info("Lock was held for " + timeLockHeld);
      // For example, acquired at 1000 and checked at 121000 gives 120000 ms, which is enough for a
      // forced unlock.
      if (timeLockHeld >= MAX_TIMEOUT_LOCK_WAIT) {
        unlock (true, timeAcquired);
			}
		}
	}

	public boolean unlock (String key) {
    return unlock(false, 0L);
  }
  
  /**
   * Releases the shared mutex. A normal unlock requires isLockedByMe. A forced one skips that
   * check but goes ahead only while timeLockAcquired still equals the timestamp seen when the hold
   * was judged too long. The extra "unlock" lock is only tried, never waited for, so of two
   * concurrent unlockers one returns false.
   */
  private boolean unlock (boolean forceUnlock, long timeAcquired) {
		boolean isUnlocked = false;

		logger.debug("thisOwnerId=>" + thisOwnerId);
    logger.debug("ownerID=>" + ownerID.get());
    if(forceUnlock || isLockedByMe(null)) {
      if (unlock.tryLock()) {
        try {
          if (forceUnlock) {
            if(timeLockAcquired.get() == timeAcquired) { // if same lock where it was held
              logger.info("Force Unlocking mutex.");
              // The owner token is cleared before the mutex is released, so the previous holder's
              // isLockedByMe turns false before anyone else can acquire.
              ownerID.set(null);
              
              // Writing a new timestamp, instead of keeping the old one, makes any other pending
              // force unlock that carries the previous timestamp fail the check above.
              timeLockAcquired.set(System.currentTimeMillis ()); // = reset value
              mutex.unlock();
              
              isUnlocked = true;
            }          
          } else if (thisOwnerId.equals(ownerID.get())) { //already same condition, but to make it clean code
            logger.info("Unlocking mutex normally.");
            ownerID.set(null);
            
            timeLockAcquired.set(System.currentTimeMillis ()); // = reset value
            mutex.unlock();
            
            isUnlocked = true;
          }
        } finally {
          unlock.unlock();
        }
      } else {
        logger.info("Another mapping has/will unlock mutex.");
      }
    } else {
      logger.warn("Wrong usage of PersistentObject.unlock! Only call unlock when lock is acquired!");
    }
    
		return isUnlocked;
	}

	/**
	 * Shortcut for set(key, obj, false)
	 * 
	 * @param key
	 * @param obj
	 * @return
	 */
	public Object set(String key, Object obj) {
		return set(key, obj, false);
	}

	/**
	 * Set a new value for an existing key, optionally clearing the object lock.
	 * 
	 * @param key
	 * @param obj
	 * @param unlock
	 * @return previous value, or null if the key is missing or locked by another owner
	 */
	public Object set(String key, Object obj, boolean unlock) {
		try {
			ObjectValue ov = objects.get(key);
			if (ov == null) {
				return null;
			}

			// null is returned both when another owner holds the lock and when the previous value
			// was null. Callers cannot tell these apart.
			if (ov.checkTimeout().getLock() != this && ov.getLock() != null) {
				return null;
			}

			if (unlock) {
				ov.setLock(null);
			}

			Object oldValue = ov.getValue();

			ov.setValue(obj);
			ov.setPersistent(ov.isPersistent() ? isPersistable(ov.getValue()) : false);

			objects.put(key, ov);
			// The whole map is written even when this value is not persistent.
			persistObjects();

			if (unlock) {
				// Wakes only threads of this JVM that wait on the objects monitor.
				synchronized (objects) {
					objects.notifyAll();
				}
			}

			return oldValue;
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.set():", e);
			return null;
		}
	}

	public Object get(String key) {
		try {

			ObjectValue ov = objects.get(key);
			return (ov != null ? ov.getValue() : null);
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.get():", e);
			return null;
		}
	}

	/**
	 * @return snapshot of the current keys
	 */
	public Enumeration<String> keys() {
    Hashtable<String, ObjectValue> copy = new Hashtable<String, ObjectValue>();
    copy.putAll(objects);
    return copy.keys();
	}

	/*
	 * In case the key is removed from one process but the other mappings might
	 * be in the process of checking timeout thus nullifying the removed key.
	 * 
	 * Mappings and the code need to be structured in such a way that subsequent
	 * get, set, remove calls don't happen individually but if required to follow
	 * the atomic "get" call by the corresponding "set" call
	 */
	public Object remove(String key) {

		try {
			ObjectValue ov = objects.get(key);
			if (ov == null) {
				return null;
			}

			if (ov.checkTimeout().getLock() != this && ov.getLock() != null) {
				return null;
			}

			Object removedValue = ov.getValue();

			// The entry leaves the map before the write, so if persistObjects throws, null is
			// returned although the entry is already gone.
			objects.remove(key);
			persistObjects();

			return removedValue;
		} catch (Exception e) {
      logger.error("Exception in PersistentObject.remove():", e);
			return null;
		}
	}

}
