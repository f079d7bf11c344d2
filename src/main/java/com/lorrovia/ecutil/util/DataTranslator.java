/*
 * Translates single field values between message data and back-end data using translation records
 * fetched over MvxSockJ from the CRS881MI program, and keeps them in static Distributed*
 * containers shared by every DataTranslator. Settings are read from ec.properties once, under
 * paramSync, before any other work. Each message constructor then resolves a host, port and user
 * from a Mapping, a manifest Map or a String array, applies the configured redirects, and calls
 * fetchData when that environment's data is missing or past its load time. toMovex and toMessage
 * go through convert, which looks up the shared table or, with loading disabled, asks the back end
 * for each value. Reload times come from a daily schedule and an expiry interval, and loadNext,
 * loadNow and a small socket server let operators force reloads or dump the table to a CSV file.
 */
package com.lorrovia.ecutil.util;

import com.galtarel.ec.server.folder.FolderHandler;
import com.galtarel.ec.utility.MecException;
import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;
import com.galtarel.ecutil.server.Util;
import com.galtarel.ecutil.util.DataTranslatorException;
import com.galtarel.ecutil.util.Mapping;
import com.galtarel.ecutil.util.MvxSockJ;
import com.galtarel.ecutil.util.SortingStructure;
import com.lorrovia.ecutil.util.bean.MovexEnvironment;
import com.lorrovia.ecutil.util.bean.MovexEnvironmentValue;
import com.lorrovia.ecutil.util.bean.TranslationData;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.concurrent.DistributedMap;
import com.lorrovia.grid.util.concurrent.DistributedValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Static fields hold the configuration, caches and translation table shared by all instances.
 * Instance fields hold the context of one message: its environment, key, message identity,
 * company, division and partner.
 */
public class DataTranslator {
	// request parameters
	private static DistributedMap<MovexEnvironment, MovexEnvironmentValue> movexEnvironment = new DistributedMap<MovexEnvironment, MovexEnvironmentValue>(
			"movex environment", true);
	/**
	 * Counter for internal environment keys. fetchData hands the current value to a new
	 * environment and stores value + 1, so with the static default the first environment gets key
	 * 0 and the next gets 1.
	 */
	private static DistributedValue<Integer> maxMvxEnvKey = new DistributedValue("maxMvxEnvKeys", Integer.class);
	/**
	 * Filled by getParameters from DataTranslator.MovexEnvironment.N. Each listed environment maps
	 * either to a concrete target environment or to an index-based entry that redirect() resolves
	 * on first use.
	 */
	private static DistributedMap<MovexEnvironment, MovexEnvironment> movexEnvironmentRedirect = new DistributedMap<MovexEnvironment, MovexEnvironment>(
			"movex environment redirect", true);
	/**
	 * Held for the whole of fetchData, so only one loader at a time reads from the back end and
	 * rewrites translationData.
	 */
	private static DistributedLock mutexTranslationData = new DistributedLock("mutexTranslationData");
	/**
	 * Taken only with tryLock, so a loadNow call that finds another one running returns at once
	 * without reloading.
	 */
	private static DistributedLock mutexLoadNow = new DistributedLock("mutexLoadNow");
	/**
	 * Taken only with tryLock, so a concurrent loadNext call is skipped rather than queued.
	 */
	private static DistributedLock mutexLoadNext = new DistributedLock("mutexLoadNext");
	/**
	 * Lookup table for all environments. The key carries the environment key, the direction, the
	 * message and element fields and the source value. The map value is the translated value,
	 * already right-trimmed.
	 */
	private static DistributedMap<TranslationData, String> translationData = new DistributedMap<TranslationData, String>(
			"translationData", true);
	/**
	 * Cache of the user chosen for a host and port, keyed "host\tport" by getMovexUser. It is
	 * cleared together with movexPassword after connection or API failures and by loadNext, so the
	 * next call reads the database again.
	 */
	private static DistributedMap<String, String> movexUser = new DistributedMap<String, String>("movex user", true);
	/**
	 * Password per environment, filled by getMovexUser and getMovexPassword from the same database
	 * rows.
	 */
	private static DistributedMap<MovexEnvironment, String> movexPassword = new DistributedMap<MovexEnvironment, String>(
			"movex password", true);
	/**
	 * Proxy flag per environment. It is true only when the stored "Use proxy" value trims to
	 * exactly "true", and it is copied into MvxSockJ.PROXY before each connect.
	 */
	private static DistributedMap<MovexEnvironment, Boolean> forceProxy = new DistributedMap<MovexEnvironment, Boolean>(
			"force proxy", true);
	/**
	 * Prefix placed before CRS881MI in every connect. getParameters ensures it is either empty or
	 * ends with "/".
	 */
	private static DistributedValue<String> library = new DistributedValue("library", String.class);
	private static DistributedValue<String> refIn = new DistributedValue("refIn", String.class);
	private static DistributedValue<String> refNotIn = new DistributedValue("refNotIn", String.class);
	private static DistributedValue<Boolean> userEnvUsed = new DistributedValue("user env used", Boolean.class);
	private static DistributedValue<Boolean> bidirectional = new DistributedValue("bidirectional", Boolean.class);
	private static DistributedValue<Boolean> loadData = new DistributedValue("load data", Boolean.class);
	/**
	 * Reload times as HHMM integers sorted ascending (08:30 is stored as 830). Only the first
	 * nofSchedule entries are read.
	 */
	private static DistributedValue<Integer[]> schedule = new DistributedValue("schedule", Integer[].class);
	private static DistributedValue<Integer> nofSchedule = new DistributedValue("no of schedule", Integer.class);
	private static DistributedValue<Boolean> expiresUsed = new DistributedValue("expires used", Boolean.class);
	/**
	 * Expiry interval in milliseconds, converted from the seconds given in DataTranslator.Expires.
	 * It is read only while expiresUsed is true.
	 */
	private static DistributedValue<Long> expires = new DistributedValue("expires", Long.class);
	/**
	 * DataTranslator.ThrowException. A value above 0 makes most failures throw
	 * DataTranslatorException. The same number is the total count of fetch attempts the
	 * constructors make, so 2 means one retry and 1 means none.
	 */
	private static DistributedValue<Byte> exception = new DistributedValue("exception", Byte.class);
	// RC
	private static DistributedValue<Boolean> rcUsed = new DistributedValue("rcUsed", Boolean.class);
	/**
	 * Wall-clock time of the last completed fetch, shown by checkProperties.
	 */
	private static DistributedValue<Long> lastReload = new DistributedValue("lastReload", Long.class);
	private static int rcPort = 8919; // default port for RC server.
	private static int rcTimeout = 1000; // default timeout for RC.
	private static String rcAddress = null; // address the RC server listens on (null or empty: loopback).
	// others
	private static DistributedValue<String> apiLstItems = new DistributedValue("apiLstItems", String.class);
	/**
	 * Manifest item that holds the external partner address; the default is "cmn:partner".
	 */
	private static DistributedValue<String> manifestItemNamePartner = new DistributedValue("manifestItemNamePartner", String.class);
	// control variable
	private static DistributedValue<Boolean> parametersFetched = new DistributedValue("parametersFetched", Boolean.class);
	/**
	 * Serialises getParameters so that concurrent first constructors parse the properties only
	 * once.
	 */
	private static DistributedLock paramSync = new DistributedLock("paramSync");
	
	
	
	
	/**
	 * Created by getParameters and started or stopped through setRemoteControl.
	 */
	private static RemoteControlServer rcServer = null;

	private static Logger cat = Logger.getLogger(DataTranslator.class.getName());
	/**
	 * Log prefix used by static code and whenever no message mapping supplies its own UUID.
	 */
	private static String DEFAULT_UUID = "00000000-0000-0000-0000-000000000000";

	private Mapping myMap = null;
	private String myUUID = DEFAULT_UUID;
	/**
	 * Set only when a Mapping was given and debug logging is on. It decides whether toMovex and
	 * toMessage log every lookup.
	 */
	private boolean myDebug = false; 
	/**
	 * Plain static, not shared through a Distributed container. It lets only the first message
	 * constructor in this JVM log that loading is disabled.
	 */
	private static boolean first = true;
	/**
	 * Environment after redirect() has been applied. Its key drives lookups, and it is the
	 * connection target for live translation.
	 */
	private MovexEnvironment me;
	/**
	 * Internal key of me that is placed into every TranslationData lookup key. It comes from
	 * fetchData or from the existing MovexEnvironmentValue.
	 */
	private int mvxEnvKey;
	private String standard;
	private String version;
	private String message;
	private String cono = null; // Not instance final, may change!
	private String divi = null; // Not instance final, may change!
	private String mvxAddrIn;
	/**
	 * extAddrIn and extAddrOut are set only from a 7-element String array; convert then copies one
	 * of them into extAddr on each call, according to direction.
	 */
	private String extAddrIn;
	private String mvxAddrOut;
	private String extAddrOut;
	private String mvxAddr = null; // Not instance final, may change!
	private String extAddr = null; // Not instance final, may change!
	/**
	 * Outcome of the latest convert call on this instance, read through translated().
	 */
	private boolean translated = false;
	
	static{
		// compareAndSet(null, ...) sets each default only while the value is still null, so a
		// value already present in the shared container is kept instead of being reset by a later
		// class load.
		parametersFetched.compareAndSet(null, false);
		rcUsed.compareAndSet(null, false);
		userEnvUsed.compareAndSet(null, false);
		nofSchedule.compareAndSet(null, 0);
		expiresUsed.compareAndSet(null, false);
		expires.compareAndSet(null, 0l);		
		loadData.compareAndSet(null, true);
		manifestItemNamePartner.compareAndSet(null, "cmn:partner");
		bidirectional.compareAndSet(null, false);
		exception.compareAndSet(null, (byte) 1);

		maxMvxEnvKey.compareAndSet(null, 0);
	}

	/**
	 * Public constructor to be used when no message is running to identify
	 * fetching of data from any/all Movex environment defined in ec.properties.
	 * 
	 * @throws MecException		If the parameters cannot be read or the translation data cannot be fetched
	 */
	public DataTranslator() throws MecException {
		// getParameters checks the flag again under paramSync, so this unlocked check only avoids
		// taking the lock once parameters exist.
		if (!parametersFetched.get()) {
			getParameters();
		}

		// With loading disabled nothing is fetched here, and convert queries the back end for each
		// value instead.
		if (loadData.get()) {
			// Uses predefined Movex environment(s) in ec.properties;
			// fetch data is only done if stored data has expired.
			long now = System.currentTimeMillis();
			// Walks only environments that already have an entry in movexEnvironment, so this
			// constructor reloads what earlier message constructors fetched and adds no new
			// environment.
			Iterator <Entry<MovexEnvironment, MovexEnvironmentValue>> i = movexEnvironment.entrySet().iterator();
			while (i.hasNext()) {
				Entry <MovexEnvironment, MovexEnvironmentValue> e = i.next();
				MovexEnvironmentValue mev = e.getValue();
				// An entry expires when now reaches its load time. loadNext sets the load time to
				// the current time, so every environment qualifies right after it runs.
				if (now >= mev.getLoad()) { // data has expired
					MovexEnvironment me = e.getKey();
					String user = me.getUser();
					if (user.equals("*")) {
						user = null;
					}
					try {
						fetchData(me);
					} catch (DataTranslatorException ex) {
						DataTranslatorException dte = ex;
						// Retry loop: with exception = 3, b takes the values 1 and 2, giving two
						// retries logged as "try #2" and "try #3". The last failure is rethrown if
						// every attempt fails.
						for (byte b = 1; b < exception.get(); b++) {
							try {
								writeError(myMap, myUUID, "Retrying to fetch translation data, try #" + (b + 1));
								fetchData(me);
								dte = null;
								break;
							} catch (DataTranslatorException retryEx) {
								dte = retryEx;
							}
						}
						if (dte != null) {
							throw dte;
						}
					}
				}
			}
		}
	}

	/**
	 * Public constructor.
	 * 
	 * @param map				Message as received/to be sent
	 * @param cono				Company
	 * @param divi				Division
	 * @param standard			Standard
	 * @param version			Version
	 * @param message			Message
	 * @throws MecException		If the parameters are invalid or the translation data cannot be fetched
	 */
	public DataTranslator(Object map, String cono, String divi, String standard, String version, String message) throws MecException {
		// Same unlocked check as the no-argument constructor. It must come first because
		// userEnvUsed, manifestItemNamePartner and loadData are read just below.
		if (!parametersFetched.get()) {
			getParameters();
		}

		String host = null;
		String port = null;
		String user = null;
		if (map != null) {
			myMap = new Mapping(map);
			myUUID = myMap.myUUID;
			// For a Mapping that instanceofOK accepts, host, port, user and partner come from its
			// manifest items. The user comes from com:mvxUser only when
			// DataTranslator.UserEnvironment is 1.
			if (myMap.instanceofOK()) {
				host = myMap.getManifestInfo("com:mvxHost");
				port = myMap.getManifestInfo("com:mvxPort");
				if (userEnvUsed.get()) {
					user = myMap.getManifestInfo("com:mvxUser");
				}
				else { // Fetch user from Movex
					// Without a user environment, the user is the first database user, by name,
					// registered for this host and port.
					user = getMovexUser(host, port);
				}
				extAddr = myMap.getManifestInfo(manifestItemNamePartner.get());
				// A missing partner becomes "", so extAddr is non-null for Mapping and manifest
				// input.
				extAddr = extAddr != null ? extAddr.trim() : "";
			}
			else if (map instanceof Map) { // The manifest
				myMap = null;
				Map<?, ?> manifest = (Map<?, ?>) map;
				host = (String) manifest.get("com:mvxHost");
				port = (String) manifest.get("com:mvxPort");
				// A manifest given as a plain Map follows the same rules as a Mapping, but myMap
				// stays null, so messages go to the console when not running in MEC.
				user = userEnvUsed.get() ? (String) manifest.get("com:mvxUser") : getMovexUser(host, port);
				extAddr = (String) manifest.get(manifestItemNamePartner.get());
				extAddr = extAddr != null ? extAddr.trim() : "";
			}
			else if (map instanceof String []) { // Called from API
				myMap = null;
				String s [] = (String []) map;
				// Four elements are host, port, back-end address and external address, as built by
				// the nine-argument constructor. The user always comes from the database here,
				// whatever userEnvUsed says.
				if (s.length == 4) { // Called from API
					host = s[0];
					port = s[1];
					user = getMovexUser(host, port);
					mvxAddr = s[2];
					extAddr = s[3];
				}
				else if (s.length == 7) { // Called from API
					host = s[0];
					port = s[1];
					if (userEnvUsed.get()) {
						user = s[2];
					}
					else { // Fetch user from Movex
						user = getMovexUser(host, port);
					}
					mvxAddrIn = s[3];
					extAddrIn = s[4];
					mvxAddrOut = s[5];
					extAddrOut = s[6];
				}
				else {
					myMap = null;
					String msg = "DataTranslator constructor parameter map is an unknown String array object";
					writeError(myMap, myUUID, msg);
					throw new DataTranslatorException(exceptionMessage(null, msg));
				}
			}
			else {
				myMap = null;
				String msg = "DataTranslator constructor parameter map is not an instance of Mapping or XMLMapper";
				writeError(myMap, myUUID, msg);
				throw new DataTranslatorException(exceptionMessage(null, msg));
			}

			// A missing user is always logged, but it throws only when ThrowException is above 0.
			// With 0, construction continues with a null user.
			if (user == null) {
				// not found in the manifest or in the MEC database
				String msg = "User not found for host " + host + " and port " + port + ", check the parameter DataTranslator.APIReferences";
				writeError(myMap, myUUID, msg);
				if (exception.get() > 0) {
					throw new DataTranslatorException(exceptionMessage(null, msg));
				}
			}
		}
		else {
			// Illegal parameter value.
			myMap = null; // not needed already null
			String msg = "DataTranslator constructor parameter map is null";
			writeError(myMap, myUUID, msg);
			throw new DataTranslatorException(exceptionMessage(null, msg));
		}

		// validate only logs problems and never throws, so a bad port or a null host still reaches
		// MovexEnvironment and redirect().
		validate(host, port, user);
		// From here on the redirected environment is used for the key, the password and the
		// connection.
		me = redirect(new MovexEnvironment(host, port, user));
		
		this.cono = cono;
		// A null division becomes "", so TranslationData keys and debug output never see a null
		// division.
		this.divi = divi == null ? "" : divi;
		this.standard = standard;
		this.version = version;
		this.message = message;

		if (loadData.get()) {
			// fetching data is only done if stored data has expired			
			MovexEnvironmentValue mev = (movexEnvironment.get(me));
			// A missing entry or an expired load time triggers fetchData, which checks again under
			// its lock. If another thread has just reloaded, it only returns the stored key.
			if ((mev == null) || (System.currentTimeMillis() >= mev.getLoad())) { // data has expired
				try {
					mvxEnvKey = fetchData(me);
				} catch (DataTranslatorException e) {
					DataTranslatorException dte = e;
					for (byte b = 1; b < exception.get(); b++) {
						try {
							writeError(myMap, myUUID, "Retrying to fetch translation data, try #" + (b + 1));
							mvxEnvKey = fetchData(me);
							dte = null;
							break;
						} catch (DataTranslatorException retryEx) {
							dte = retryEx;
						}
					}
					if (dte != null) {
						throw dte;
					}
				}
			}
			else {
				// Fresh data is reused without any back-end call.
				mvxEnvKey = mev.getKey();
			}
		}
		else if (first) {
			writeInfo(myMap, myUUID, "DataTranslator loading is disabled by the parameter DataTranslator.Load=0");
		}
		// myDebug is turned on only here, so manifest-based and API-based instances never log
		// individual lookups.
		if (myMap != null) {
 			if (cat.isDebugEnabled()) {
				myDebug = true;
				cat.debug(myUUID
						+ "[:] DataTranslator constructed, Movex environment:"
						+ "\nhost = " + host
						+ ", port = " + port
						+ ", user = " + user
						+ (userEnvUsed.get() ?
								"" :
								" (first user)")
						+ "\n Redirected Movex environment:"
						+ "\nhost = " + me.getHost()
						+ ", port = " + me.getPort()
						+ ", user = " + me.getUser()
						+ "\n Movex environment key = " + mvxEnvKey + " (internal)"
				);
			}
		}
		// Cleared after the first message constructor, whether or not it logged.
		first = false;
	}
	
	
	/**
	 * Creates translator
	 * @param map Global values
	 * @param cono Company
	 * @param divi Division
	 * @param standard Message standard
	 * @param version Message version
	 * @param message Message
	 * @throws MecException If error
	 */
	public DataTranslator(Map<String, String> map, String cono, String divi, String standard, String version,
			String message) throws MecException {
		// The cast to Object selects the general constructor. Without it, overload resolution
		// would pick this Map constructor again and recurse.
		this((Object) map, cono, divi, standard, version, message);
	}


	/**
	 * Reports bad values through writeError only. A null port makes trim() throw, and that is
	 * caught and logged the same way as a non-numeric port.
	 */
	private void validate(String host, String port, String user) {
		if (host == null) {
			writeError(myMap, myUUID, "Host is null!");
		}

		try {
			Integer.parseInt(port.trim());
		} catch (Exception e) {
			writeError(myMap, myUUID, "Port is not an integer: " + "\"" + port + "\"!", e);
		}	

	    if (user == null) {
			writeError(myMap, myUUID, "User is null!");
		}
	}
	
	
	/**
	 * Public constructor to be used when no message exists to identify
	 * fetching of data.
	 *
	 * @param host				Host as specified in modified header
	 * @param port				Port as specified in modified header
	 * @param cono				Company as specified in modified header
	 * @param divi				Division as specified in modified header or blank
	 * @param mvxAddr			Movex address for file as specified for file
	 * @param extAddr			External address for file as specified for file 
	 * @param standard			Standard
	 * @param version			Version
	 * @param message			Message
	 * @throws MecException		If the parameters are invalid or the translation data cannot be fetched
	 */
	public DataTranslator(String host, String port, String cono, String divi, String mvxAddr, String extAddr, String standard, String version, String message) throws MecException {
		// Packs the arguments into the 4-element array form, so the user is always taken from the
		// database by host and port.
		this(new String [] {host, port, mvxAddr, extAddr}, cono, divi, standard, version, message);
	}
	

	/**
	 * Resolves the configured redirect for an environment. Lookup first uses the exact host, port
	 * and user, then the same host and port with user "*". With no match, me is returned
	 * unchanged.
	 */
	private MovexEnvironment redirect(MovexEnvironment me) {
		if (movexEnvironmentRedirect == null) {
			return me;
		}

		MovexEnvironment o;
		o = movexEnvironmentRedirect.get(me);
		if (o == null) { // try wildcard user env.
			String user = me.getUser();
			// The map key includes the user, so the passed object is switched to "*" for one
			// lookup and then restored.
			me.setUser("*");
			o = movexEnvironmentRedirect.get(me);
			me.setUser(user);
		}
		if (o == null) return me;
		// A concrete target replaces the requested environment, so data is fetched and looked up
		// under the target.
		if (!o.isRedirect()) return o;
		// For an index-based entry, every entry with the same getRedirect() number is pointed at
		// this environment. Later members of that group then resolve to the first member used.
		if (o.isRedirect()) {
			Integer nbr = o.getRedirect();
			Iterator <Entry<MovexEnvironment, MovexEnvironment>> i = movexEnvironmentRedirect.entrySet().iterator();
			while (i.hasNext()) {
				Entry <MovexEnvironment, MovexEnvironment> e2 = i.next();
				MovexEnvironment o2 = e2.getValue();
				if ((o2).isRedirect()) {
					if (nbr.equals(new Integer((o2).getRedirect()))) {
						e2.setValue(me);
					}
				}
			}
			return me;
		}
		return me;
	}
	

	/**
	 * Runs under mutexTranslationData and re-checks expiry inside it, so when several constructors
	 * find expired data at once, only the first reloads. It returns the environment's key, or 0
	 * when loading is off or an unexpected error is caught.
	 */
	private int fetchData(MovexEnvironment me) {
		// Fetches all data from a Movex environment.
		// Provides a return value, which is 0 if the operation fails. 
		// A failure reported as DataTranslatorException is thrown to the caller instead.
		mutexTranslationData.lock();
		try {			
			MovexEnvironmentValue mev = (movexEnvironment.get(me));
			if (mev == null || System.currentTimeMillis() >= mev.getLoad()) {
				// Loading can be switched off after a caller saw expired data; in that case
				// nothing is fetched and 0 is returned.
				if (!loadData.get()) {
					return 0;
				}
				String password = getMovexPassword(me);
				// A new environment takes the next counter value, and a reload keeps its old key.
				// Keeping the key lets obsolete rows be found below by key alone.
				int mvxEnvKey = mev == null ? maxMvxEnvKey.getAndSet(maxMvxEnvKey.get() + 1) : mev.getKey();

				// A missing password always throws, whatever ThrowException says, and clears both
				// caches so the next attempt reads the database again.
				if (password == null) {
					String s = "DataTranslator error: Password not found for host " + me.getHost() + ", port " + me.getPort() + " and user " + me.getUser();
					writeError(myMap, myUUID, s);
					movexUser.clear();
					movexPassword.clear();
					throw new DataTranslatorException(exceptionMessage(me, s));
				}
				
				// fetch data
				Hashtable <TranslationData, String> translationDataTMP = new Hashtable<TranslationData, String>();
				
				writeInfo(myMap, myUUID, "DataTranslator is fetching translation data for host " + me.getHost() + ", port " + me.getPort() + " and Movex user " + me.getUser());

				MvxSockJ sock;
				int nofRecords = 0;

				sock = new MvxSockJ();
				sock.PROXY = getForceProxy(me);
				// The program name is the library prefix plus CRS881MI: with library "LIB/" the
				// target is "LIB/CRS881MI", and with an empty library it is "CRS881MI".
				int si = sock.mvxConnect(me.getHost(), me.getPort(), me.getUser(), password, library.get() + "CRS881MI", null);
				if (myMap != null) {
					if (cat.isDebugEnabled()) {
						myDebug = true;
						cat.debug(myUUID + "[:] DataTranslator is using MvxSockJ version " + sock.mvxVersion() + ", force proxy = " + sock.PROXY);
					}
				}
				// A positive return is treated as failure. With ThrowException 0, the method goes
				// on with no records, and a reload then removes this environment's old rows.
				if (si > 0) {
					String s = "mvxConnect() returned " + si + ", error message = \"" + sock.mvxGetLastError() + "\"";
			    	writeError(myMap, myUUID, s);
					movexUser.clear();
					movexPassword.clear();
			    	if(exception.get() > 0) {
			    		throw new DataTranslatorException(exceptionMessage(me, s));
			    	}
				}
				else {
					String retStr = null;
					
					// Transaction names are padded to 15 characters ("SetLstMaxRec" plus 3
					// blanks). The parameter is apiLstItems, at most five characters long.
					retStr = sock.mvxTrans("SetLstMaxRec   " + apiLstItems.get());
	  				if (retStr != null) {
						// Anything but an "OK" reply is logged. With ThrowException above 0, the
						// socket is closed and the caches are cleared before throwing.
						if (!retStr.startsWith("OK")) {
							String s = "CRS881MI/SetLstMaxRec returned \"" + retStr.trim() + "\"";
							writeError(myMap, myUUID, s);
							if(exception.get() > 0) {
								sock.mvxClose();
								movexUser.clear();
								movexPassword.clear();
								throw new DataTranslatorException(exceptionMessage(me, s));
							}
						}
					}
					else {
						String s = "CRS881MI/SetLstMaxRec returned null";
						writeError(myMap, myUUID, s);
						if(exception.get() > 0) {
							sock.mvxClose();
							movexUser.clear();
							movexPassword.clear();
							throw new DataTranslatorException(exceptionMessage(me, s));
						}
					}
	  				
					// Each reply starting with "REP" carries one record, and mvxRecv reads the
					// next one. The first reply that does not start with "REP" ends the list.
					retStr = sock.mvxTrans("LstTranslData  0");
					if (retStr != null) {
						// Fixed columns: standard 10 characters, version 6, message 20, direction
						// 1, four element and condition fields of 30, company 3, division 3,
						// partner 40, back-end data 30 and message data 40. A reply shorter than
						// 337 characters makes substring throw, and the Throwable handler then
						// returns 0.
						while (retStr.startsWith("REP")) {
							//16-25
							String mstd = retStr.substring(16,26);
							//26-31
							String mvrs = retStr.substring(26,32);
							//32-51
							String bmsg = retStr.substring(32,52);
							//52
							char ibob = retStr.charAt(52);
							//53-82
							String elmp = retStr.substring(53,83);
							//83-112
							String elmd = retStr.substring(83,113);
							//113-142
							String elmc = retStr.substring(113,143);
							//143-172
							String mbmc = retStr.substring(143,173);
							//173-175
							String cono = retStr.substring(173,176);
							//176-178
							String divi = retStr.substring(176,179);
							//179-186
							// Not used
							retStr.substring(179,187);
							
							//227-266
							String extp = retStr.substring(227,267);
							//267-296
							String mvxd = retStr.substring(267,297);
							//297-336
							String mbmd = retStr.substring(297,337);
																
							// Inbound keys hold the message data (MBMD) and map to the back-end
							// data (MVXD); outbound keys do the reverse. Other direction codes are
							// skipped. A duplicate key replaces the earlier value but is still
							// counted.
							switch (ibob) {
							case 'I':
								translationDataTMP.put(new TranslationData(mvxEnvKey, mstd, mvrs, bmsg, ibob, elmp, elmd, elmc, mbmc, cono, divi, extp, mbmd), rightTrim(mvxd));
								nofRecords++;
								break;
							case 'O':
								translationDataTMP.put(new TranslationData(mvxEnvKey, mstd, mvrs, bmsg, ibob, elmp, elmd, elmc, mbmc, cono, divi, extp, mvxd), rightTrim(mbmd));
								nofRecords++;
								break;
							}
							
							retStr = sock.mvxRecv();
						}
					}
					else {
						String s = "CRS881MI/LstTranslData returned null";
						writeError(myMap, myUUID, s);
						if(exception.get() > 0) {
							sock.mvxClose();
							movexUser.clear();
							movexPassword.clear();
							throw new DataTranslatorException(exceptionMessage(me, s));
						}
					}
					sock.mvxClose();
				}
				
				// Bidirectional translation data
				int nofBidiI2O = 0;
				int nofBidiO2I = 0;
				// Adds a reverse entry for each record that has no explicit record in the other
				// direction, so one record serves both toMovex and toMessage.
				if (bidirectional.get()) {
					Hashtable <TranslationData, String> translationDataTMPBidi = new Hashtable<TranslationData, String>();

					TranslationData td;
					Iterator<TranslationData> i = translationDataTMP.keySet().iterator();
					while (i.hasNext()) {
						// Works on a copy so the key still stored in translationDataTMP is not
						// changed by switchIbob.
						td = new TranslationData(i.next());
						String data = td.getData() != null ? new String(td.getData()) : "";
						// switchIbob receives the mapped value and returns the new direction. The
						// presence check after the switch lets an explicit reverse record win over
						// the generated copy, whose value is the original source data.
						char newIbob = td.switchIbob(translationDataTMP.get(td));
						if (!translationDataTMP.containsKey(td)) {
							translationDataTMPBidi.put(td, data);
							switch (newIbob) {
							case 'I':
								nofBidiO2I++;
								break;
							case 'O':
								nofBidiI2O++;
								break;
							}
						}
					}
					translationDataTMP.putAll(translationDataTMPBidi);
				}
				
				// Merged into the shared table in one call. Rows of other environments are
				// untouched because their keys carry a different environment key.
				translationData.putAll(translationDataTMP);
				// Delete obsolete records
				if (mev != null) {
					Iterator<TranslationData> i = translationData.keySet().iterator();
					while (i.hasNext()) {
						TranslationData td = i.next();
						if (td.getMvxEnvKey() == mvxEnvKey && !translationDataTMP.containsKey(td)) {
							translationData.remove(td);
						}
					}
				}
				writeInfo(myMap, myUUID, "" + nofRecords + " records fetched");
				if (bidirectional.get()) {
					writeInfo(myMap, myUUID, "" + nofBidiI2O + " inbound translations copied to outbound translations");
					writeInfo(myMap, myUUID, "" + nofBidiO2I + " outbound translations copied to inbound translations");
				}
				writeInfo(myMap);
		
				long load;
				// Reload time based on a time of the day
				int intNofSchedule = nofSchedule.get();
				// Finds the first scheduled time after now. With schedule [600, 1200, 1800] at
				// 14:15 (now = 1415), i stops at 2 and the next load is today at 18:00. At 19:00,
				// i reaches 3 and the load moves to 06:00 tomorrow.
				if (intNofSchedule > 0) {
					int now;
					Calendar cal = Calendar.getInstance();
			    	now = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
					int i = 0;
					while (i < intNofSchedule && schedule.get()[i] <= now){
						i++;
					}
					// Data must be reloaded tomorrow.
					if (i == intNofSchedule) {
						cal.add(Calendar.DATE, 1);
						i = 0;
					}
					cal.set(Calendar.HOUR_OF_DAY, schedule.get()[i] / 100);
					cal.set(Calendar.MINUTE, schedule.get()[i] % 100);
					cal.set(Calendar.SECOND, 0);
					load = cal.getTime().getTime();
					// Reload time based on an interval
					if (expiresUsed.get()) {
						long loadTmp = System.currentTimeMillis() + expires.get();
						if (loadTmp < load) { 
							// reload as soon as possible								
							load = loadTmp;
						}
					}
				}
				else {
					// Reload time based on an interval
					load = expiresUsed.get() ? System.currentTimeMillis() + expires.get() : Long.MAX_VALUE;
				}
				
				mev = new MovexEnvironmentValue(mvxEnvKey, load);
				lastReload.set(System.currentTimeMillis());

				movexEnvironment.put(me, mev);			
			}

			// Also reached when another thread has already reloaded; the stored key is returned
			// unchanged.
			return mev.getKey();
		}

		catch (DataTranslatorException e) {
			throw e; // the constructors retry and rethrow it
		}
		catch (Throwable t) {
			cat.error("Problem fetching data.", t);
			return 0;
		}
		finally {
			mutexTranslationData.unlock();
		}
	}


	/**
	 * Finds the user for a host and port, using the movexUser cache first. On a database hit, it
	 * also caches the password and proxy flag for that environment, so fetchData needs no second
	 * query. It returns null when no row matches or the query fails.
	 */
	private String getMovexUser(String host, String port) {
		String key = host + "\t" + port;
		String user = movexUser.get(key);
		if (user != null) return user;
		
		Connection con = null;
		PreparedStatement st = null;
		try {
			con = ConnectionPoolWrapper.getConnection();

			String query = null;
			// Joins one APIRef group's Host, Port, User, Password and "Use proxy" properties.
			// ORDER BY picks the alphabetically first user when several groups share a host and
			// port.
			query = "SELECT USR.PropValue,PASSW.PropValue,PROXY.PropValue FROM"
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group_Type", "T")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group", "G")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "HOST")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PORT")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "USR")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PASSW")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PROXY")
					+ "WHERE T.Type = 'APIRef' "
					+ "AND G.TypeID = T.ID "
					+ "AND HOST.PropKey = 'Host' "
					+ "AND HOST.PropValue = ? "
					+ "AND HOST.GroupID = G.ID "
					+ "AND PORT.PropKey = 'Port' "
					+ "AND PORT.PropValue = ? "
					+ "AND PORT.GroupID = HOST.GroupID "
					+ "AND USR.PropKey = 'User' "
					+ "AND USR.GroupID = HOST.GroupID "
					+ "AND PASSW.PropKey = 'Password' "
					+ "AND PASSW.GroupID = HOST.GroupID "
					+ "AND PROXY.PropKey = 'Use proxy' "
					+ "AND PROXY.GroupID = HOST.GroupID "
					+ "ORDER BY USR.PropValue";

			st = con.prepareStatement(query);
			st.setString(1, host.trim());
			st.setString(2, port);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				user = rs.getString(1).trim();
				String password = rs.getString(2).trim();
				// Any stored proxy value other than "true", after trimming, means no proxy.
				Boolean proxy = new Boolean(rs.getString(3).trim().equals("true"));

				movexUser.put(key, user);
				validate(host, port, user);
				MovexEnvironment me = new MovexEnvironment(host, port, user);
				movexPassword.put(me, password);
				forceProxy.put(me, proxy);
			}
			
			rs.close();			
		} catch (SQLException e) {
			// A database error is logged, and the method returns null unless the cache already had
			// a user.
			writeError(null, DEFAULT_UUID, "Failed to connect to MEC database", e);
		} finally {
			try {
				if (st != null) st.close();
			} catch (SQLException e) {
			}
			// The connection goes back to the pool whether or not the query succeeded.
			if (con != null) ConnectionPoolWrapper.putConnection(con);
		}

		return user;
	}
		

	/**
	 * Static so that loadNow can refresh passwords without an instance. It returns the cached
	 * password or the one stored for host, port and user, or null when none is found.
	 */
	private static String getMovexPassword(MovexEnvironment me) {
		String password = movexPassword.get(me);
		if (password != null) return password;
		
		Connection con = null;
		PreparedStatement st = null;
		try {
			con = ConnectionPoolWrapper.getConnection();
			
			String query = null;
			query = "SELECT PASSW.PropValue,PROXY.PropValue FROM"
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group_Type", "T")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group", "G")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "HOST")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PORT")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "USR")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PASSW")
					+ ","
					+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PROXY")
					+ "WHERE T.Type = 'APIRef' "
					+ "AND G.TypeID = T.ID "
					+ "AND HOST.PropKey = 'Host' "
					+ "AND HOST.PropValue = ? "
					+ "AND HOST.GroupID = G.ID "
					+ "AND PORT.PropKey = 'Port' "
					+ "AND PORT.PropValue = ? "
					+ "AND PORT.GroupID = HOST.GroupID "
					+ "AND USR.PropKey = 'User' "
					+ "AND USR.PropValue = ? "
					+ "AND USR.GroupID = HOST.GroupID "
					+ "AND PASSW.PropKey = 'Password' "
					+ "AND PASSW.GroupID = HOST.GroupID "
					+ "AND PROXY.PropKey = 'Use proxy' "
					+ "AND PROXY.GroupID = HOST.GroupID";

			st = con.prepareStatement(query);
			st.setString(1, me.getHost());
			// The port is bound as its string form, matching the text stored in the property
			// table.
			st.setString(2, String.valueOf(me.getPort()));
			st.setString(3, me.getUser());
			ResultSet rs = st.executeQuery();			
			if (rs.next()) {
				password = rs.getString(1).trim();
				Boolean proxy = new Boolean(rs.getString(2).trim().equals("true"));
				
				cat.debug("me=>"+me);
				
				movexPassword.put(me, password);
				forceProxy.put(me, proxy);
			}
			
			rs.close();			
		} catch (SQLException e) {
			writeError(null, DEFAULT_UUID, "Failed to connect to MEC database", e);
		} finally {
			try {
				if (st != null) st.close();
			} catch (SQLException e) {
			}
			if (con != null) ConnectionPoolWrapper.putConnection(con);
		}
		
		return password;
	}		
	

	/**
	 * Returns false when no proxy flag has been cached for the environment.
	 */
	private boolean getForceProxy(MovexEnvironment me) {
		Boolean b = forceProxy.get(me);
		return b != null ? b : false;
	}
	
	
	/**
	 * Turns one DataTranslator.MovexEnvironment entry into an environment. "host:6800:USER" gives
	 * all three parts directly. Any other form, such as "host:68a0" or a plain name, is looked up
	 * as an API reference name in the database. It returns null when neither works.
	 */
	private MovexEnvironment getMovexEnvironment(String s) {		
		String host = null;
		String port = null;
		String user = null;

		// A colon at position 0, or no colon at all, skips token parsing and goes straight to the
		// name lookup.
		if (s.indexOf(":") > 0) {
			StringTokenizer st = new StringTokenizer(s.trim(), ":");
			for (int j = 0; j < 4 && st.hasMoreTokens(); j++) {
				switch (j) {
				case 0:
					host = st.nextToken().trim();
					break;
				case 1:
					port = st.nextToken().trim();
					// A non-digit in the port sets j to 4, which ends the loop with user null, so
					// the whole string is then treated as a reference name.
					int l = port.length();
					for (int i = 0; i < l; i++) {
						char c = port.charAt(i);
						if (c < '0' || c > '9') {
							user = null;
							j = 4;
						}
					}
					break;
				case 2:
					user = st.nextToken().trim();
					break;
				// A fourth token such as "a:1:b:c" discards the parsed user, which also forces the
				// name lookup.
				case 3:
					user = null;
					break;
				}
			}
		}
		
		if (user == null) {
			Connection con = null;
			PreparedStatement st = null;
			try {
				con = ConnectionPoolWrapper.getConnection();
		
				String query = null;				
				query = "SELECT HOST.PropValue,PORT.PropValue,USR.PropValue FROM"
						+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group_Type", "T")
						+ ","
						+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Group", "G")
						+ ","
						+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "NAME")
						+ ","
						+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "HOST")
						+ ","
						+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "PORT")
						+ ","
						+ ConnectionPoolWrapper.getCatalogSchemaTableAS("PR_Basic_Property", "USR")
						+ "WHERE T.Type = 'APIRef' "
						+ "AND G.TypeID = T.ID "
						+ "AND NAME.PropKey = 'API ref name' "
						+ "AND NAME.PropValue = ? "
						+ "AND NAME.GroupID = G.ID "
						+ "AND HOST.PropKey = 'Host' "
						+ "AND HOST.GroupID = NAME.GroupID "
						+ "AND PORT.PropKey = 'Port' "
						+ "AND PORT.GroupID = NAME.GroupID "
						+ "AND USR.PropKey = 'User' "
						+ "AND USR.GroupID = NAME.GroupID";
				
				st = con.prepareStatement(query);
				// The whole trimmed entry is used as the API reference name, and the first
				// matching group supplies host, port and user.
				st.setString(1, s.trim());
				ResultSet rs = st.executeQuery();
				if (rs.next()) {
					host = rs.getString(1).trim();
					port = rs.getString(2).trim();
					user = rs.getString(3).trim();				
				}
				
				rs.close();			
			} catch (SQLException e) {
				writeError(myMap, myUUID, "Failed to connect to MEC database", e);
			} finally {
				try {
					if (st != null) st.close();
				} catch (SQLException e) {
				}
				if (con != null) ConnectionPoolWrapper.putConnection(con);
			}
		}

		if (user != null) {		
			validate(host, port, user);
			return new MovexEnvironment(host, port, user);
		}
		else {
			return null;
		}
	}


	/**
	 * Parses ec.properties into the shared fields. The flag is checked again under paramSync, so
	 * only the first caller does the work. A missing properties file throws and leaves
	 * parametersFetched false, so the next constructor tries again.
	 */
	private void getParameters() throws MecException {
		paramSync.lock();
		try {
			if (!(boolean)parametersFetched.get()) {
				Properties properties	= MeCProperties.getMeCProperties();
				if (properties == null){
					String msg = "Failed to locate ec.properties";
					writeError(myMap, myUUID, msg);
					throw new DataTranslatorException(exceptionMessage(null, msg));
				}
				
				// The library prefix gets a trailing slash: "LIB" becomes "LIB/", while "" stays
				// "".
				library.set(properties.getProperty("MvxAPI.MI-pgm.baseLib", ""));
				if (!library.get().equals("") && !library.get().endsWith("/")) {
					library.set(library.get() + "/");
				}
				
				// Get LstItems parameter
				apiLstItems.set(  properties.getProperty("MvxAPI.Set.LstItems", "99999").trim() );
				// Values longer than five characters fall back to "99999".
				if (apiLstItems.get().length() > 5) {
					apiLstItems.set("99999");			
				}
				
				// Get DataTranslator.Manifest.ItemName.Partner (default is cmn:partner)
				manifestItemNamePartner.set(properties.getProperty("DataTranslator.Manifest.ItemName.Partner", "cmn:partner"));
				
				// Get DataTranslator.APIReferences parameter
				String apiRefs = properties.getProperty("DataTranslator.APIReferences", "");
				if (!apiRefs.equals("")) {
					String token;
					
					StringTokenizer st = new StringTokenizer(apiRefs, ",");
					while (st.hasMoreTokens()) {
						token = st.nextToken().trim();
						if (!token.startsWith("!")) {
							if ( refIn.get() == null) {
								refIn.set("AND R.RPC_Ref IN ('" + token + "'");
							} 
							else { 
								refIn.set(refIn.get() + ",'" + token + "'");
							}
						}
						else {
							if (token.length() >= 2) {
								if ( refNotIn.get() == null) {
									refNotIn.set("AND R.RPC_Ref NOT IN ('" + token.substring(1) + "'");
								} 
								else { 
									refNotIn.set(refNotIn.get() + ",'" + token.substring(1) + "'");
								}
							}
						}
					}
					if (refIn.get() != null) refIn.set(refIn.get() + ") ");
					if (refNotIn.get() != null) refNotIn.set(refNotIn.get() + ") ");
				}
				
				
				// Get DataTranslator.Load parameter
				loadData.set(!properties.getProperty("DataTranslator.Load", "1").trim().equals("0"));
	 	
				// The pool is started here if needed, because the user, password and reference
				// lookups all use it.
				if (!ConnectionPoolWrapper.isPoolInitialized()) {
					ConnectionPoolWrapper.init(properties);
				}
				
				if (loadData.get()) {			
					userEnvUsed.set(properties.getProperty("DataTranslator.UserEnvironment", "1").trim().equals("1"));
					bidirectional.set(properties.getProperty("DataTranslator.Bidirectional", "0").trim().equals("1"));		

					// Get DataTranslator.Schedule parameter
					String s = properties.getProperty("DataTranslator.Schedule");
					if (s != null && !s.trim().equals("")) {
						String token;
						
						StringTokenizer st = new StringTokenizer(s, " ,");
						int[] sch = new int[st.countTokens()];
						int i = 0;
						while (st.hasMoreTokens()) {
							token = st.nextToken();
							try {
								int h = Integer.parseInt(token.substring(0, 2));
								int m = Integer.parseInt(token.substring(3, 5));
								if (h >= 0 && h <= 23 && m >= 0 && m <= 59 && token.charAt(2) == ':' && token.length() == 5){
									sch[i++] = h * 100 + m;
								}
							} catch (NumberFormatException | IndexOutOfBoundsException e) {
								// skip this token
							}
						}
						// Only the i valid times are copied, so nofSchedule and schedule always
						// agree in length.
						Integer [] times = new Integer[i];
						Arrays.setAll(times, k -> sch[k]);
						nofSchedule.set(i);	
						Arrays.sort(times);
						schedule.set(times);
					}
					
					// Get DataTranslator.Expires parameter
					s = properties.getProperty("DataTranslator.Expires");
					// The value is in seconds, so "3600" gives 3,600,000 ms. A non-numeric value
					// turns expiry off.
					if (s != null && !s.trim().equals("")) {
						expiresUsed.set(true);
						try {
							expires.set(Long.parseLong(s.trim()) * 1000); // java time measured in ms.
						} catch (NumberFormatException e) {
							expiresUsed.set(false);
						}
					}
					else {
						expiresUsed.set(false);
					}
					
					// Get DataTranslator.MovexEnvironment parameters
					MovexEnvironment o;
					// Indices are read from 0 upward, and the first missing index ends the loop. A
					// gap, for example .0 and .2 without .1, hides every later environment.
					for (int i = 0; ; i++) {
						String environment = "DataTranslator.MovexEnvironment." + i;
						String env = properties.getProperty(environment);
						if (env == null) {
							break; // No more environments defined
						}
						String redirect = properties.getProperty(environment + ".Redirect");
						if (redirect != null) {
							o = getMovexEnvironment(redirect);
							if (o == null) {
								// An unresolvable redirect target drops the whole group, so its
								// environments are not redirected.
								continue; // Skips the whole environment (redirect end point could not be found)
							}
						}
						else {
							o = new MovexEnvironment(i);
						}
						
						// Each comma-separated entry is parsed on its own, and every resolved one
						// points to the same target o.
						StringTokenizer st = new StringTokenizer(env, ",");
						while (st.hasMoreTokens()) {
							MovexEnvironment me = getMovexEnvironment(st.nextToken());
							if (me != null) {
								movexEnvironmentRedirect.put(me, o);
							}
						}
					}
					
					// Get ThrowException parameter
		    		try {
		    			// The default is 2, meaning one retry. An unparsable value also gives 2.
		    			exception.set(Byte.parseByte(properties.getProperty("DataTranslator.ThrowException", "2").trim()));
					} catch (NumberFormatException e) {
						exception.set((byte)2);
					}					
				}
				else {
					// With loading disabled, the user always comes from the message, since no user
					// lookup is needed for the table.
					userEnvUsed.set(true);
				}
							
				rcUsed.set(!properties.getProperty("DataTranslator.RemoteControl.Enabled", "1").trim().equals("0"));
				// An empty address makes InetAddress.getByName return the loopback address, so by
				// default the server accepts only local connections.
				rcAddress = properties.getProperty("DataTranslator.RemoteControl.Address", "").trim();
				rcServer = new RemoteControlServer();

				// Must be set before setRemoteControl, which does nothing to the server until
				// parameters have been fetched.
				parametersFetched.set(true);
				setRemoteControl(rcUsed.get());
			}
		} finally {
			paramSync.unlock();
		}
	}


	/**
	 * Remote control of DataTranslator. 
	 * Enabling or disabling of remote control. 
	 */
	public static void setRemoteControl(boolean enable) {
		// Before parameters are fetched there is no server yet, so only the flag is recorded.
		if ((boolean)parametersFetched.get()) {
			if (enable) {
				try {
					rcServer.startServer();
				}
				catch (IOException e) {
					writeError(null, DEFAULT_UUID, "Failed to start the remote control server on port " + rcPort, e);
				} catch (Exception e) {
					// Any other exception from startServer is logged with this text.
					writeError(null, DEFAULT_UUID, "Remote control server already started", e);
				}
			}
			else {
				rcServer.stopServer();
			}
		}
		rcUsed.set(enable);
	}
	
	
	/**
	 * Remote control of DataTranslator. 
	 * The next start of DataTranslator will perform a reload of data.
	 */
	public static void loadNext() {
		// Marks every loaded environment as expired now, so the next constructor that checks it
		// refetches. It also clears the user and password caches so credentials are read again.
		if (mutexLoadNext.tryLock()) {
			try {
				if ((boolean) loadData.get()) {
					long now = System.currentTimeMillis();			
					Iterator <Entry<MovexEnvironment, MovexEnvironmentValue>> i = movexEnvironment.entrySet().iterator();
					while (i.hasNext()) {
						Entry <MovexEnvironment, MovexEnvironmentValue> e = i.next();
						MovexEnvironmentValue mev = e.getValue();
						mev.setLoad(now);
						// The value is changed and then put back with replace, so the shared map
						// holds the new load time.
						movexEnvironment.replace(e.getKey(), mev);
					}
				}
				movexUser.clear();
				movexPassword.clear();
			}
			finally {
				mutexLoadNext.unlock();
			}
		}
	}

	
	/**
	 * Remote control of DataTranslator. 
	 * Starts the reload of translation data.
	 * @throws MecException 
	 */
	public static void loadNow() throws MecException {
		// Forces an immediate reload. With loading enabled, it expires everything and then runs
		// the no-argument constructor, which refetches every known environment. Otherwise it only
		// re-reads the cached passwords, because there is no table to reload.
		if (mutexLoadNow.tryLock()) {
			try {
				if ((boolean)loadData.get()) {
					loadNext();
					new DataTranslator();
				}
				else {
					Iterator<Entry<MovexEnvironment, String>> i = movexPassword.entrySet().iterator();
					while (i.hasNext()) {
						Entry<MovexEnvironment, String> e = i.next();
						MovexEnvironment me = e.getKey();
						// Removing the entry first makes getMovexPassword query the database and
						// cache the fresh value.
						movexPassword.remove(me); // read again from the MEC database
						getMovexPassword(me);
					}
				}
			}
			finally {
				mutexLoadNow.unlock();
			}
		}
	}


	/**
	 * Loads translations into memory
	 * @param tenantId Tenant
	 * @throws MecException
	 */
	@Deprecated
	public static void loadNow(String tenantId) throws MecException {
		// Delegates to loadNow() and passes tenantId on nowhere.
		loadNow();
	}

	
	/**
	 * Translates message data into back-end data, using direction 'I'. When myDebug is set, the
	 * lookup and its result are also logged with the full key fields.
	 */
	public String toMovex(String parentElements, String dataElement, String data, String conditionElement, String conditionData, 
																	String movexTable,	String movexField) {
		if (!myDebug) {
			return convert(
					'I',
					parentElements,
					dataElement,
					data,
					conditionElement,
					conditionData
			);
		}
		else {
			String s = convert(
					'I',
					parentElements,
					dataElement,
					data,
					conditionElement,
					conditionData
			);
			cat.debug(myUUID
					+ "[:] DataTranslator.toMovex(), CRS881 data (MBMTRN):"
					+ "\nMessage standard = " + standard
					+ ", Version = " + version
					+ ", Message = " + message + ","
					+ "\nI/O = I"
					+ ", Parent elements = " + parentElements
					+ ", Data element = " + dataElement
					+ ", Condition element = " + conditionElement
					+ ", Condition data = " + conditionData
					+ "\n CRS882 data (MBMTRD):"
					+ "\nCompany = " + cono
					+ ", Division = " + divi + ","
					+ "\nExternal partner = " + extAddr
					+ " or blank"
					+ ", Message data = \"" + data + "\""
					+ ", M3 data = \"" + s + "\""
					+ "\n Translated = " + translated
			);
			return s;
		}
	}
	
	
	/**
	 * Translates back-end data into message data, using direction 'O'. Apart from direction and
	 * log labels, it mirrors toMovex.
	 */
	public String toMessage(String parentElements, String dataElement, String data, String conditionElement, String conditionData, String movexTable,
			String movexField) {
		if (!myDebug) {
			return convert(
					'O',
					parentElements,
					dataElement,
					data,
					conditionElement,
					conditionData
			);
		}
		else {
			String s = convert(
					'O',
					parentElements,
					dataElement,
					data,
					conditionElement,
					conditionData
			);
			cat.debug(myUUID
					+ "[:] DataTranslator.toMessage(), CRS881 data (MBMTRN):"
					+ "\nMessage standard = " + standard
					+ ", Version = " + version
					+ ", Message = " + message + ","
					+ "\nI/O = O"
					+ ", Parent elements = " + parentElements
					+ ", Data element = " + dataElement
					+ ", Condition element = " + conditionElement
					+ ", Condition data = " + conditionData
					+ "\n CRS882 data (MBMTRD):"
					+ "\nCompany = " + cono
					+ ", Division = " + divi + ","
					+ "\nExternal partner = " + extAddr
					+ " or blank"
					+ ", M3 data = \"" + data + "\""
					+ ", Message data = \"" + s + "\""
					+ "\n Translated = " + translated
			);
			
			return s;
		}
	}


	/**
	 * Tells whether the latest toMovex or toMessage call on this instance found a translation.
	 */
	public boolean translated() {
		return translated;
	}
	

	/**
	 * Looks up one value for the given direction. A null value gives null and translated = false.
	 * Otherwise it returns the translation, or the input right-trimmed when there is none.
	 */
	private String convert(char inboundOutbound, String parentElements, String dataElement, String data, String conditionElement, String conditionData) {
		// For 7-element API input, extAddrIn or extAddrOut is swapped in on every call, so one
		// instance can serve both directions.
		if (extAddr == null || extAddrIn != null || extAddrOut != null) {
			// ExtAddr has not been supplied through constructor
			switch (inboundOutbound) {
			case 'I':
				// Inbound
				extAddr = extAddrIn;
				break;
			case 'O':
				// Outbound
				extAddr = extAddrOut;
				break;
			}
		}
		if (data != null) {
			if (loadData.get()) {
				// The key is built from this instance's fields and the call's element fields, with
				// the source value as the last part, matching the keys fetchData stores.
				TranslationData td = new TranslationData(mvxEnvKey, standard, version, message, inboundOutbound, parentElements, dataElement, conditionElement, conditionData, cono, divi, extAddr, data);
    	
				String translatedData = translationData.get(td);
				// When the exact key misses, a second lookup is made with the key changed by
				// setGeneric().
				if(translatedData == null){
		    		//make generic to check in map
		    		td.setGeneric();
		    		translatedData = translationData.get(td); 
		    	}

				if (translatedData != null){
					translated = true;
					return translatedData;
				} 
				else {
		    		translated = false;
		    		return rightTrim(data);
				}
			}
			else {
				String c = cono.trim();
				int j = 0;
				int l = c.length();
				for (; j < l && c.charAt(j) == '0'; j++);
				c = c.substring(j);
								
				// With loading disabled, every call opens its own connection and sends one
				// GetTranslData request. A missing password is sent as an empty string.
				String password = getMovexPassword(me);
				if (password == null) {
					password = "";
				}

				MvxSockJ sock;
				
				translated = false;
				String translatedData = null;
				sock = new MvxSockJ();
				sock.PROXY = getForceProxy(me);
				int si = sock.mvxConnect(me.getHost(), me.getPort(), me.getUser(), password, library.get() + "CRS881MI", null);
				if (si <= 0) {
					// Builds a 323-character fixed-width request: the transaction in columns 0–15,
					// standard at 16, version at 26, message at 52 is the direction, elements at
					// 53, 83 and 113, condition data at 143 and partner at 213.
					char [] record = new char[323];
					
					int k = 16;
					while (k < 323) {
						record[k++] = ' ';
					}
					String trans = "GetTranslData  0";
					trans.getChars(0, 16, record, 0);
					standard = standard.trim();
					standard.getChars(0, standard.length(), record, 16);
					version = version.trim();
					version.getChars(0, version.length(), record, 26);
					message = message.trim();
					message.getChars(0, message.length(), record, 32);
					record[52] = inboundOutbound;
					parentElements = parentElements.trim();
					parentElements.getChars(0, parentElements.length(), record, 53);
					dataElement = dataElement.trim();
					dataElement.getChars(0, dataElement.length(), record, 83);
					conditionElement = conditionElement.trim();
					conditionElement.getChars(0, conditionElement.length(), record, 113);
					conditionData = rightTrim(conditionData);
					conditionData.getChars(0, conditionData.length(), record, 143);
					extAddr = extAddr.trim();
					extAddr.getChars(0, extAddr.length(), record, 213);
					data = rightTrim(data);
					// The source value goes into the back-end column at 253 for outbound requests,
					// and into the message column at 283 for inbound ones.
					switch (inboundOutbound) {
					case 'I':
						data.getChars(0, data.length(), record, 283);
						break;
					case 'O':
						data.getChars(0, data.length(), record, 253);
						break;
					}
					
					String retStr = sock.mvxTrans(new String(record));
					if (retStr != null) {
						// An OK reply carries the result in columns 15–44 (30 characters) for
						// inbound and 45–84 (40 characters) for outbound. Any other non-null reply
						// leaves translated false.
						if (retStr.startsWith("OK")) {
							switch (inboundOutbound) {
							case 'I':
								translatedData = rightTrim(retStr.substring(15,45));
								break;
							case 'O':
								translatedData = rightTrim(retStr.substring(45,85));
								break;
							}
							translated = true;
						}
					}
					else {
						String s = "CRS881MI/GetTranslData returned null";
						writeError(myMap, myUUID, s);
						if(exception.get() > 0) {
							sock.mvxClose();
							movexUser.clear();
							movexPassword.clear();
							throw new DataTranslatorException(exceptionMessage(me, s));
						}
					}
					sock.mvxClose();
				}
				else {
					String s = "mvxConnect() returned " + si + ", error message = \"" + sock.mvxGetLastError() + "\"";
			    	writeError(myMap, myUUID, s);
					movexUser.clear();
					movexPassword.clear();
			    	if(exception.get() > 0) {
			    		throw new DataTranslatorException(exceptionMessage(me, s));
			    	}
				}
				
				// Without a translation, the trimmed input is returned, the same as a miss in the
				// loaded table.
				return translated ? translatedData : rightTrim(data);
			}
		}
		else {
			translated = false;
			return null;
		}
	}
	

	/**
	 * Should be avoided in case of many info messages..
	 * @param map
	 * @param uuid
	 * @param s
	 */
	private static void writeInfo(Mapping map, String uuid, String s) {
		// Outside MEC, and without a message mapping, messages go to standard output; otherwise
		// they go to the log4j logger with the UUID prefix.
		if (map == null && !Util.runsInMEC()) {
			System.out.println("DataTranslator INFO: " + s);
		}
		else {
			cat.info(uuid + "[:] " + s);
		}
	}
	
	
	/**
	 * Writes an empty console line as a separator, and only in the console case.
	 */
	private static void writeInfo(Mapping map) {
		if (map == null && !Util.runsInMEC()) {
			System.out.println();
		}
	}
	
	
	/**
	 * Same routing as writeInfo, but to standard error or the error level.
	 */
	private static void writeError(Mapping map, String uuid, String s) {
		if (map == null && !Util.runsInMEC()) {
			System.err.println("DataTranslator ERROR: " + s);
		}
		else {
			cat.error(uuid + "[:] " + s);
		}
		
	}


	private static void writeError(Mapping map, String uuid, String s, Throwable e) {
		if (map == null && !Util.runsInMEC()) { // Called not from any MEC session
			System.err.println("DataTranslator ERROR: " + s);
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		else {
			cat.error(uuid + "[:] " + s, e);
		}
	}


	/**
	 * Drops every trailing character at or below the blank, including tabs and line breaks: "AB
	 * \t" becomes "AB", and "   " becomes "". The argument must not be null.
	 */
	private static String rightTrim(String str) {
		int l = str.length();
		char [] result = new char[l];
		str.getChars(0, l, result, 0);
		while (--l >=0 && result[l] <= ' ');
		return new String(result, 0, l + 1);
	}
	
	
	/**
	 * With an environment, the text names host, port and user; without one, it gives only the
	 * reason.
	 */
	private String exceptionMessage(MovexEnvironment me, String reason) {
		String s;
		if (me != null) {
			s = "DataTranslator could not fetch translation data from host " + me.getHost() + ", port " + me.getPort() + " and Movex user " + me.getUser() + ".\n"
					+ "Reason: " + reason + ".";
		}
		else {
			s = "DataTranslator could not fetch translation data.\n"
					+ "Reason: " + reason + ".";
			
		}
		return s;
	}
	
	
	/**
	 * The file name is this prefix, the user id and ".csv"; a null id gives
	 * "DataTranslator_TranslationData_.csv".
	 */
	private static final String DUMP_DATA_FILE_NAME = "DataTranslator_TranslationData_";
	private static final String DUMP_DATA_FILE_NAME_EXT = ".csv";

	/**
	 * Writes the whole in-memory table as a semicolon-separated file with a header row and 16
	 * columns, and returns the file. The rows are collected in a SortingStructure and read back in
	 * its order.
	 */
	public static File dumpTranslationData(String userId) throws MecException {
		if (userId == null) {
			userId = "";
		}
	
		String fileName = DUMP_DATA_FILE_NAME + userId	+ DUMP_DATA_FILE_NAME_EXT;
		
		// Reverses movexEnvironment so each row's environment key can be shown as host, port and
		// user.
		Hashtable <Integer, MovexEnvironment> ht = new Hashtable <Integer, MovexEnvironment> ();
		Iterator<Entry<MovexEnvironment, MovexEnvironmentValue>> i = movexEnvironment.entrySet().iterator();
		while (i.hasNext()) {
			Entry<MovexEnvironment, MovexEnvironmentValue> e = i.next();
			MovexEnvironment me = e.getKey(); 
			int key = e.getValue().getKey();
			ht.put(key, me);
		}

		UUID.randomUUID();
		
		MovexEnvironment me;	
		int nofRecords = 0;
		String[] s;
		SortingStructure ss = new SortingStructure();
		
		Iterator<Entry<TranslationData, String>> translationIt = translationData.entrySet().iterator();
		while (translationIt.hasNext()) {
			Entry<TranslationData, String> e = translationIt.next();

			TranslationData td = e.getKey();

			// A row whose key matches no loaded environment is written with host and user "?" and
			// port 0.
			me = ht.get(td.getMvxEnvKey());
			
			s = new String[16]; 				
			s[0] = me != null ? me.getHost() : "?";
			s[1] = String.valueOf(me != null ? me.getPort() : 0);
			s[2] = me != null ? me.getUser() : "?";
			s[3] = td.getLmstd() > 0 ? new String(td.getMstd()) : "";
			s[4] = td.getLmvrs() > 0 ? new String(td.getMvrs()) : "";
			s[5] = td.getLbmsg() > 0 ? new String(td.getBmsg()) : "";
			s[6] = String.valueOf(td.getIbob());
			s[7] = td.getLelmp() > 0 ? new String(td.getElmp()) : "";			
			s[8] = td.getLelmd() > 0 ? new String(td.getElmd()) : "";
			s[9] = td.getLelmc() > 0 ? new String(td.getElmc()) : "";
			s[10] = td.getLmbmc() > 0 ? new String(td.getMbmc()) : "";
			s[11] = String.valueOf(td.getCono());
			s[12] = td.getLdivi() > 0 ? new String(td.getDivi()) : "";
			s[13] = td.getLextp() > 0 ? new String(td.getExtp()) : "";
			String from = td.getLdata() > 0 ? new String(td.getData()) : "";
			String to = e.getValue();

			// Column 14 always holds the back-end data and column 15 the message data. Inbound
			// keys hold message data, so the value and key swap places by direction.
			switch (td.getIbob()) {
			case 'I':
					s[14] = to;
					s[15] = from;
				break;
			case 'O':
					s[14] = from;
					s[15] = to;
				break;
			}
			ss.add(s);
			nofRecords++;
		}			

		File file = null;
		BufferedWriter out = null;
		try {
			// The file is placed where the UI node folder handler resolves the name.
			file = FolderHandler.getUINodeFolderHandler().getFile(fileName);
			out = new BufferedWriter(new FileWriter(file));
			
			cat.debug(DEFAULT_UUID + "[:] Dumping TranslationData to log...");
			out.write("Host"
					+ ";Port"
					+ ";User"
					+ ";Message standard (MSTD)"
					+ ";Message version (MVRS)"
					+ ";Business message (BMSG)"
					+ ";I/O (IBOB)"
					+ ";Parent elements (ELMP)"
					+ ";Data element (ELMD)"
					+ ";Condition element (ELMC)"
					+ ";Condition data (MBMC)"
					+ ";Company (CONO)"
					+ ";Division (DIVI)"
					+ ";External partner (EXTP)"
					+ ";M3 Data (MVXD)"
					+ ";Message data (MBMD)"
				);
			out.newLine();
			while (ss.next()) {
				s = ss.getRow();
				for (int col = 0; col < 16; col++) {
					// Fields are written as they are, without quoting, so a value that contains
					// ';' shifts the later columns of that row.
					out.write(s[col] + (col < 15 ? ";" : ""));
				}
				out.newLine();
			}
			
			cat.info(DEFAULT_UUID + "[:] DataTranslator_TranslationData.csv (" + nofRecords + " records)");
			
			out.close();
			
			cat.info(DEFAULT_UUID + "[:] All translation data currently in memory has been written to DataTranslator_TranslationData.csv.");						
		} catch (IOException e) {
			writeError(null, DEFAULT_UUID, "Failed to create dump file DataTranslator_TranslationData.csv", e);
			throw new MecException(e);
		}
		finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {/* ignore */}
			}
		}
		
		return file;
	}
	
	/**
	 * A daemon thread serving single-line text commands on rcPort. Being an inner class, it logs
	 * with the mapping and UUID of the instance whose getParameters created it.
	 */
	private class RemoteControlServer extends Thread {
		private boolean bRun = true;
		private ServerSocket server;

		/**
		 * Binds the socket only when none is open, so a second start while running just sets bRun
		 * again.
		 */
		private synchronized void startServer() throws IOException {
			bRun = true;
			if (server == null) {
				server = new ServerSocket(rcPort, 0, InetAddress.getByName(rcAddress));
				// accept() gives up after rcTimeout ms, so the loop re-reads bRun about once a
				// second and stopServer takes effect without a client.
				server.setSoTimeout(rcTimeout);
				writeInfo(myMap, myUUID, "DataTranslator remote control server started on port " + rcPort);
				// A server stopped before runs again in a new thread (a thread can be started only once)
				Thread thread = getState() == State.NEW ? this : new Thread(this);
				thread.setDaemon(true);
				thread.start();
			}
		}
		
		/**
		 * Only clears the flag. The running loop notices within one accept timeout, closes the
		 * socket and sets server to null.
		 */
		private synchronized void stopServer() { 
			bRun = false;
		}

		public void run() {
			try {
				while(bRun) {
					Socket remote = null;
					try {
						// A timeout surfaces as SocketTimeoutException, an InterruptedIOException,
						// which the empty catch below swallows before the loop checks bRun again.
						remote = server.accept();
						writeInfo(myMap, myUUID, "DataTranslator remote control connected from " + remote.getInetAddress().getHostName());
						// Receive request parameter:
						//   D=report that translation data has been dumped
						//   L=load next time
						//   C=check properties, schedule, next time load translation data is performed
						//   N=load translation data now
						//   T=print current time
						BufferedReader input = new BufferedReader(new InputStreamReader(remote.getInputStream()));
						// Only the first line of each connection is read, and the connection is
						// closed after it has been handled.
						String command = input.readLine();
						PrintWriter output = new PrintWriter(remote.getOutputStream(), true);
						// Avoids NullPointerException
						if (command == null || command.length() == 0) {
							command = " ";
						}
						int l = command.length();
						int i, j;
						char c;
						// Every character is a separate command, run in order: "LN" expires all
						// data and then reloads it immediately.
						for (i = 0; i < l; i++) {
							c = command.charAt(i);
							switch (c) {
							case 'D':
								int nofRecords = translationData.size();
								// The dump is written before its name is reported. The record
								// count is taken first, so it can differ from the rows written if
								// a reload runs in between.
								File dump = dumpTranslationData(null); // written before it is reported
								output.println("All translation data currently in memory has been written to the file");
								output.println(dump.getName() + " (" + nofRecords + " records)");
								break;
							case 'L':
								loadNext();
								writeInfo(myMap, myUUID, "DataTranslator reload the next time set from remote control");
				            	output.println("DataTranslator will reload the next time");
								break;
							// Reports the schedule, the expiry, the current time and each
							// environment's next load time; Long.MAX_VALUE is shown as "will not
							// be reloaded".
							case 'C':
								if (userEnvUsed.get()) {
									output.println("User environment activated");
									output.println();
								}
								
								int intNofSchedule = nofSchedule.get();
								if (intNofSchedule > 0) {
									output.println("Reloading schedule:");
									for (j = 0; j < intNofSchedule; j++) {
										output.println("\t" + schedule.get()[j] / 100 + ":" + schedule.get()[j] % 100);
									}
									output.println();
								}

								if (expiresUsed.get()) {
									output.println("Translation data expires after " + (long)expires.get() / 1000 + " seconds");
									output.println();
								}
								
								output.println("Current time is " + new Date());

								Iterator<Entry<MovexEnvironment, MovexEnvironmentValue>> it1 = movexEnvironment.entrySet().iterator();
								while(it1.hasNext()) {
									Entry<MovexEnvironment, MovexEnvironmentValue> entry = it1.next();
									MovexEnvironment me = entry.getKey();
									MovexEnvironmentValue mev = entry.getValue();
									if (mev.getLoad() == Long.MAX_VALUE) {
										output.println("Host " + me.getHost() + ", port " + me.getPort() + " and user " + me.getUser());
										output.println("   will not be reloaded");
									}
									else {
										output.println("Host " + me.getHost() + ", port " + me.getPort() + " and user " + me.getUser());
										output.println("   will be reloaded after " + new Date(mev.getLoad()));
									}
								}
								break;
							case 'T':
				            	output.println("Current time is " + new Date());
								break;
							// Runs loadNow on this thread. If another loadNow holds mutexLoadNow,
							// nothing is reloaded, but "DataTranslator reloaded" is still sent.
							case 'N':
								writeInfo(myMap, myUUID, "DataTranslator reload command from remote control");
								DataTranslator.loadNow();
				            	output.println("DataTranslator reloaded");
								break;
							default:
								output.println("Unknown command " + c);
								break;
							}
						}
						
					    if(input!=null) input.close();
					    if(output!=null) output.close();
						if(remote!=null) {
							remote.close();
							writeInfo(myMap, myUUID, "DataTranslator remote control disconnected");
							writeInfo(myMap);
						}
						// The line is also read as commands, so "endRC" answers e, n, d and R as
						// unknown and runs C before the server stops.
						if (command.equals("endRC")){
							bRun = false;
						}
					} catch(InterruptedIOException ioexception) {
					} catch(Exception exception) { // a failed command ends neither the server nor leaves the client waiting
						// Logged with the exception, after which the client socket is closed and
						// the loop waits for the next connection.
						writeError(myMap, myUUID, "DataTranslator remote control command failed", exception);
						if(remote!=null) {
							try {
								remote.close();
							} catch(IOException ioexception) {
							}
						}
					}
				}
				// Clearing server lets a later startServer bind the port again.
				if(server != null) {
					server.close();
					server = null;
					writeInfo(myMap, myUUID, "DataTranslator remote control server stopped");
				}
			} catch (Exception exception) {
				// Errors outside the per-connection handling end the loop; the finally block still
				// closes the socket.
				writeError(myMap, myUUID, "DataTranslator Fatal Error 07: Problem with socket connection", exception);
			} finally {
				try {
					if(server != null) {
						server.close();
						server = null;
						writeInfo(myMap, myUUID, "DataTranslator remote control server stopped");
					}
				} catch(IOException ioexception) {
				}
			}
		}
	}
	
	public static boolean isParameterFetched() {
		return parametersFetched.get();
	}
	
	public static boolean isRemoteControlEnabled(){
		return rcUsed.get();
	}
	
	public static boolean isUserEnvUsed(){
		return userEnvUsed.get();
	}
	
	/**
	 * Builds the same report as the remote 'C' command, joined with CRLF and with the last reload
	 * time added. Schedule entries share one line, separated by tabs, for example "\t6:30\t12:30".
	 */
	public static String checkProperties() {
		StringBuffer sb = new StringBuffer("");
		if (userEnvUsed.get()) {
			sb.append("User environment activated\r\n");
		}
		
		int intNofSchedule = nofSchedule.get();
		if (intNofSchedule > 0) {
			sb.append("Reloading schedule:\r\n");
			for (int j = 0; j < intNofSchedule; j++) {
				sb.append("\t" + schedule.get()[j] / 100 + ":" + schedule.get()[j] % 100);
			}
			sb.append("\r\n");
		}

		if (expiresUsed.get()) {
			sb.append("Translation data expires after " + (long)expires.get() / 1000 + " seconds\r\n");
			sb.append("\r\n");
		}
		
		sb.append("Current time is " + new Date() + "\r\n");

		Iterator<Entry<MovexEnvironment, MovexEnvironmentValue>> it1 = movexEnvironment.entrySet().iterator();
		while(it1.hasNext()) {
			Entry<MovexEnvironment, MovexEnvironmentValue> entry = it1.next();
			MovexEnvironment me = entry.getKey();
			MovexEnvironmentValue mev = entry.getValue();
			if (mev.getLoad() == Long.MAX_VALUE) {
				sb.append("Host " + me.getHost() + ", port " + me.getPort() + " and user " + me.getUser() + "\r\n");
				sb.append("   will not be reloaded\r\n");
				if (lastReload.get() != null) {
					sb.append("Data last reloaded is " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date((long) lastReload.get())));
				}
			}
			else {
				sb.append("Host " + me.getHost() + ", port " + me.getPort() + " and user " + me.getUser() + "\r\n");
				sb.append("   will be reloaded after " + new Date(mev.getLoad()) + "\r\n");
				if (lastReload.get() != null) {
					sb.append("Data last reloaded is " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date((long) lastReload.get())));
				}
			}
		}
		
		return sb.toString();
	}
	
}
