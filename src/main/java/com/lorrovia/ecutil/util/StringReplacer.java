/*
 * Keeps shared tables of named replacement sets, and of detections that pick a set by map name and
 * partner, loads them once from XML files, and applies a set's ordered process steps to strings.
 * The first constructor that finds isInitialized false runs fillMeUp. Under the distributed mutex,
 * fillMeUp reads the repository path from MeCProperties and has the inner SAX handler
 * RepositoryParser fill detections and replacementSets. An instance carries only a map name, a
 * partner ID and a log prefix; replace(String) resolves these to a set ID, and the static
 * replace(ReplacementSet, String) runs each step, with replaceAll walking the set's character and
 * string tables. Instances holding a valid Mapping log most messages through log4j; the others
 * print them to System.err.
 */
package com.lorrovia.ecutil.util;

import com.galtarel.ec.shared.ManifestConstants;
import com.galtarel.ecutil.server.MeCProperties;
import com.galtarel.ecutil.util.Mapping;
import com.galtarel.ecutil.util.SystemCp850;
import com.lorrovia.ec.grid.module.fileaccess.FileAccessFactory;
import com.lorrovia.ec.grid.module.fileaccess.FileUtilityAccessProxy;
import com.lorrovia.ec.grid.module.fileaccess.RemoteFile;
import com.lorrovia.ecutil.util.bean.ReplacementSet;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.concurrent.DistributedMap;
import com.lorrovia.grid.util.concurrent.DistributedValue;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Searches for some strings and replaces them with other strings.
 **/

public class StringReplacer {

  // Data structure to detect the replacement set. The key is MapName + " " + Partner.
  // A key with the map name alone is used when there is no entry for the
  // combination of map name and partner.
  private static DistributedMap<String, String> detections
     = new DistributedMap<String, String>("StringReplacer.detection");

  // Data structure to contain all the replacements sets. These can be considered as
  // dictionaries where the key (ID) is a String and the value is an instance of the
  // class ReplacementSet.
  private static DistributedMap<String, ReplacementSet> replacementSets
     = new DistributedMap<String, ReplacementSet>("replacement set");

  /**
   * Distributed lock taken by fillMeUp, so only one caller at a time checks isInitialized and
   * parses the repository into the shared maps.
   */
  private static DistributedLock mutex = new DistributedLock("replacementSetMutex");

  /**
   * Shared flag telling whether a load has been attempted; it is set after missing properties or
   * parse errors too, so those outcomes are not retried by later constructors.
   */
  private static DistributedValue<Boolean> isInitialized = new DistributedValue<Boolean>("StringReplacer.init", Boolean.class);

  static {
    // Sets false only while the shared value is still null, so a true already stored is not reset;
    // the constructors unbox get() and rely on it being non-null.
    isInitialized.compareAndSet(null, false);
  }

  // log4j category
  private static Logger cat;
  static {
    // Used for errors when myMap is non-null and for fillMeUp failures; every debug message is
    // guarded by isDebugEnabled so the long strings are built only when needed.
    cat = Logger.getLogger(StringReplacer.class.getName());
  }

  // Instance variables
  private Mapping myMap = null;
  /**
   * Map name and partner ID are kept trimmed, because together they form the detections key that
   * getID and replace(String) look up.
   */
  private String  myMapName = null;
  private String  myPartnerID = null;
  /**
   * Prefix put before every log4j message; it is replaced by the wrapped Mapping's UUID or by the
   * "UUID" entry of a Map.
   */
  private String  myUUID = "00000000-0000-0000-0000-000000000000";

  /**
   * Step codes: replace(ReplacementSet, String) switches on the first character of each step name,
   * and setProcessSteps rejects names that are not exactly one character, so these must stay one
   * character long and match those cases.
   */
  public static final String REPLACE    = "R";
  public static final String UPPERCASE  = "U";
  public static final String LOWERCASE  = "L";
  public static final String PATTERN    = "P";

  // ------------------------------------------------------------------
  // Loads the replacement repository unless it has already been loaded.
  public StringReplacer() {
    // Quick check without the lock; fillMeUp repeats it under the mutex, so two constructors
    // racing here still load the repository only once.
    if (!isInitialized.get()) {
      try {
        fillMeUp();
      } catch (Exception e) {
        System.err.println("Unknown excepion");
        e.printStackTrace();
      }
    }
  } // end of constructor ()

  // ------------------------------------------------------------------
  // Same as StringReplacer(map, 'O').
  public StringReplacer(Object map) {
    this(map, 'O');
  }

  // ------------------------------------------------------------------
  // Takes the map name and partner ID from the map (a Mapping or XMLMapper)
  // and loads the replacement repository unless it has already been loaded.
  public StringReplacer(Object map, char direction) {
    if (map!=null) {
      // Mapping wraps either supported map type; instanceofOK tells whether the object was one of
      // them, and only then are the map name and partner read from it.
      myMap = new Mapping(map);
      myUUID = myMap.myUUID;
      if (myMap.instanceofOK()) {
        myMapName = myMap.getMapName();
        myPartnerID = myMap.getManifestInfo("cmn:partner");
        if (myPartnerID!=null)
          myPartnerID = myPartnerID.trim();
      } else {
        // Cleared so this instance reports on System.err and skips the debug block below.
        myMap = null;
        cat.error(myUUID+"[:] StringReplacer parameter map is not an instance of Mapping or XMLMapper!");
      }
    }

    if (!isInitialized.get()) {
      try {
        fillMeUp();
      } catch (Exception e) {
        // Errors go to log4j only when a valid map is held, the same rule every other message in
        // the class uses to pick its target.
        if (myMap!=null)
          cat.error(myUUID+"[:] StringReplacer: Unknown excepion", e);
        else {
          System.err.println("StringReplacer: Unknown excepion");
          e.printStackTrace();
        }
      }
    }

    // Debug dump of the chosen set; toString(id) returns null when a detection names an ID that no
    // replacement set defines.
    if (myMap!=null && cat.isDebugEnabled()) {
      String id = getID();
      cat.debug(myUUID+"[:] StringReplacer constructed,"
        +"\nmap name = "+myMapName+","
        +"\npartner ID = "+myPartnerID+","
        +(id!=null ? "\nusing replacement set " + id : "\nno replacement set found"));
      if (id!=null) {
        String s = toString(id);
        // The static replace rewrites each '#' in the dump to the escape text given here, using a
        // throwaway one-step Replace set.
        if (s != null)
          cat.debug(myUUID+"[:] " + replace("#", false, "\\u0023", s));
        else
          cat.debug(myUUID+"[:] Replacement set "+id+" not found");
      }
    }
  } // end of constructor (Object)

  // ------------------------------------------------------------------
  /**
   * Constructs a StringReplacer for the outbound direction ('O') from the contents of the Map.
   * @param map Any ContextMap or Map. *This is a call by reference!*.
   */
  public StringReplacer(Map<String,String> map) {
    this(map, 'O');
  }

  // ------------------------------------------------------------------
  /**
   * Constructs a StringReplacer from the direction specific contents of the Map.
   * Note: the orientation is from the point of view of the Movex application.
   * @param map Any ContextMap or Map. *This is a call by reference!*.
   * @param direction A char that specifies the direction to parse.
   */
  public StringReplacer(Map<String,String> map, char direction) {
    if (map!=null) {
      // A missing "UUID" entry keeps the default prefix, while a missing partner or map name
      // leaves that field null; with no map name getID returns null.
      if (map.get("UUID")!=null)
        myUUID = map.get("UUID");
      myPartnerID = map.get("cmn:partner");
      if (myPartnerID!=null)
        myPartnerID = myPartnerID.trim();
      myMapName = map.get(ManifestConstants.MAP_NAME);
      if (myMapName!=null)
        myMapName = myMapName.trim();
    }

    // This call is not wrapped in a try block; fillMeUp itself catches any Throwable raised after
    // the lock is taken.
    if (!isInitialized.get())
      fillMeUp();
  } // end of constructor (Map, char)

  // ------------------------------------------------------------------
  /**
   * Populates a StringReplacer from the definitions in the repository.
   */
  public static void fillMeUp(Map<String, String> myMap, String myUUID, String tenantID) {
    // Loads the repository as a side effect of building an instance from the map; the instance
    // itself is discarded.
    new StringReplacer(myMap);
  } // end of fillMeUp(Map, String, String)

  // ------------------------------------------------------------------

    private void fillMeUp()
    {
        // The lock is taken before the try, so the unlock in finally runs only for a lock actually
        // held.
        mutex.lock();
        try
        {
            // Second check under the lock: a caller that waited while another finished loading
            // sees true and returns without parsing again.
            if (!isInitialized.get())
            {
                // Read ec.properties to get the full path name for the string replacement repository directory.
                Properties pro = MeCProperties.getMeCProperties();
                String dir;
                if (pro!=null)
                {
                    // The property may name a directory of XML files or a single file;
                    // RepositoryParser decides which after trimming.
                    dir = pro.getProperty("StringReplacer.Repository");
                    if (dir!=null)
                    {
                        // Parse all the xml files found in the directory (or the single file).
                        RepositoryParser rp = new RepositoryParser(dir.trim());
                        try
                        {
                            // A parse error stops at the failing file; entries already put from
                            // earlier files, and from earlier elements of that file, stay in the
                            // shared maps.
                            rp.parseRepository();
                        }
                        catch(SAXException e)
                        {
                            if (myMap!=null)
                                cat.error(myUUID+"[:] StringReplacer cannot parse an XML file in "+dir.trim(), e);
                            else
                            {
                                System.err.println("StringReplacer cannot parse an XML file in "+dir.trim());
                                e.printStackTrace();
                            }
                        }
                        catch(IOException e)
                        {
                            if (myMap!=null)
                                cat.error(myUUID+"[:] StringReplacer cannot read an XML file in "+dir.trim(), e);
                            else
                            {
                                System.err.println("StringReplacer cannot read an XML file in "+dir.trim());
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        if (myMap!=null)
                            cat.error(myUUID+"[:] Parameter StringReplacer.Repository is missing in ec.properties");
                        else
                            System.err.println("Parameter StringReplacer.Repository is missing in ec.properties");
                    }
                }
                else
                {
                    if (myMap!=null)
                        cat.error(myUUID+"[:] StringReplacer failed to locate ec.properties");
                    else
                        System.err.println("StringReplacer failed to locate ec.properties");
                }
                // Set after every outcome above, including missing properties and parse errors, so
                // later constructors do not retry unless a Throwable skipped this line.
                isInitialized.set(true);
            }
        }
        catch(Throwable t)
        {
            // Unchecked exceptions and errors, for example from file access, end here;
            // isInitialized then stays false, so the next constructor tries the load again.
            cat.error("Problem in populating replacement sets.", t);
        }
        finally
        {
            mutex.unlock();
        }
    } // end of fillMeUp()

  // ------------------------------------------------------------------
  // This method will associate mapName to a replacement set if a detection
  // has been setup for mapName (or mapName and partnerID).
  public void setMapName(String mapName) {
    // Only the name is stored; the set is resolved again on each getID or replace(String) call, so
    // later changes to detections are picked up.
    myMapName = mapName==null ? null : mapName.trim();
    if (myMap!=null && cat.isDebugEnabled()) {
      String id = getID();
      cat.debug(myUUID+"[:] StringReplacer map name changed,"
        +"\nmap name = "+myMapName+","
        +"\npartner ID = "+myPartnerID+","
        +(id!=null ? "\nusing replacement set " + id : "\nno replacement set found"));
      if (id!=null) {
        String s = toString(id);
        if (s != null)
          cat.debug(myUUID+"[:] " + replace("#", false, "\\u0023", s));
        else
          cat.debug(myUUID+"[:] Replacement set "+id+" not found");
      }
    }
  } // end of setMapName(String)

  // ------------------------------------------------------------------
  // This methods will associate mapName and partnerID to a replacement set if a detection
  // has been setup for the mapName and partnerID combination
  // or a detection has been setup for the mapName (and NOT for the combination) and
  // accordingly a replacement set.
  public void setPartnerID(String partnerID) {
    // Null clears the partner, so getID and replace(String) fall back to the map-name-only
    // detection.
    myPartnerID = partnerID==null ? null : partnerID.trim();
    if (myMap!=null && cat.isDebugEnabled()) {
      String id = getID();
      cat.debug(myUUID+"[:] StringReplacer partner ID changed,"
        +"\nmap name = "+myMapName+","
        +"\npartner ID = "+myPartnerID+","
        +(id!=null ? "\nusing replacement set " + id : "\nno replacement set found"));
      if (id!=null) {
        String s = toString(id);
        if (s != null)
          cat.debug(myUUID+"[:] " + replace("#", false, "\\u0023", s));
        else
          cat.debug(myUUID+"[:] Replacement set "+id+" not found");
      }
    }
  } // end of setPartnerID(String)

  // ------------------------------------------------------------------
  // Returns the current map name.
  public String getMapName() {
    return myMapName;
  } // end of getMapName()

  // ------------------------------------------------------------------
  // Returns the current partner ID.
  public String getPartnerID() {
    return myPartnerID;
  } // end of getPartnerID()

  // ------------------------------------------------------------------
  // Returns the current replacement set ID or null if there is no valid
  // combination of map name and/or partner ID.
  public String getID() {
    // Example: map name "INV" with partner "P1" looks up "INV P1" first and, when that is absent,
    // "INV"; with no map name the result is null even if a partner is set.
    String id = null;
    if (myMapName!=null) {
      if (myPartnerID!=null)
        id = detections.get(myMapName+" "+myPartnerID);
      if (id==null)
        id = detections.get(myMapName);
    }
    return id;
  } // end of getID()

  // ------------------------------------------------------------------

  public void addReplacement(String id,
                             String  from,
                             boolean ignoreCase,
                             String  to)
  {
    // A pair is dropped when the search text is empty, either side is null, or the replacement
    // equals the search text with case respected; with ignoreCase an equal pair is kept because it
    // still normalizes case, e.g. "abc" to "abc" rewrites "ABC".
    if (from!=null && from.length()>=1
     && to  !=null && (!to.equals(from) || ignoreCase))
    {
      id = id.trim();
      ReplacementSet rs = replacementSets.get(id);
      if (rs==null)
      {
        // A new set gets a single Replace step so the added pairs are applied by replace; an
        // existing set keeps its own steps.
        rs = new ReplacementSet();
        String proc[][] = {{REPLACE}};
        rs.setProcessSteps(proc);
      }
      else
      {
        // The stored set is untrimmed before adding and trimmed afterwards, the same order used
        // wherever this class adds pairs to a set before storing or using it.
        rs.unTrim();
      }
      rs.addReplacement(from, ignoreCase, to);
      rs.trim();
      // Put back after the change so that the entry stored under the trimmed ID reflects it.
      replacementSets.put(id, rs);
      rs = null;
    }
    // else -> Nothing to do
  } // end of addReplacement(String, String, boolean, String)

  // ------------------------------------------------------------------

  public void addReplacement(String    id,
                             String[]  from,
                             boolean[] ignoreCase,
                             String[]  to)
  {
    int l = from.length;
    // The three arrays are matched by index and must have equal length; otherwise nothing happens.
    if (ignoreCase.length==l && to.length==l)
    {
      id = id.trim();
      ReplacementSet rs = replacementSets.get(id);
      if (rs==null)
      {
        rs = new ReplacementSet();
        String proc[][] = {{REPLACE}};
        rs.setProcessSteps(proc);
      }
      else
      {
        rs.unTrim();
      }
      for (int i=0; i<l; i++)
      {
        // Identical case-sensitive pairs are skipped silently, but a null or empty search text or
        // a null replacement returns before the put below, so this call stores nothing under id.
        if (from[i]!=null && from[i].length()>=1
         && to  [i]!=null &&(!to[i].equals(from[i]) || ignoreCase[i]))
        {
          rs.addReplacement(from[i], ignoreCase[i], to[i]);
        }
        else if (from[i]==null || from[i].length()<1 || to[i]==null)
        {
          return;
        }
      }
      rs.trim();
      replacementSets.put(id, rs);
      rs = null;
    }
    // else -> Nothing to do
  } // end of addReplacement(String, String[], boolean[], String[])

  // ------------------------------------------------------------------

  public void setProcessSteps(String id, String[][] proc)
  {
    // Each step must be a non-empty array whose first entry, the step code, is one character long;
    // one bad step rejects the whole list and leaves the set unchanged. An empty list passes.
    if (id!=null && proc!=null)
    {
      int l = proc.length;
      for (int i=0;i<l;i++)
      {
        if (proc[i]==null || proc[i].length==0 || proc[i][0].length()!=1)
          return;
      }
      id = id.trim();
      ReplacementSet rs = replacementSets.get(id);
      if (rs==null)
      {
        // A new set is trimmed at once since it gets no pairs here; its steps are then replaced as
        // a whole, not merged.
        rs = new ReplacementSet();
        rs.trim();
      }
      rs.setProcessSteps(proc);
      replacementSets.put(id, rs);
      rs = null;
    }
    // else -> Nothing to do
  } // end of setProcessSteps(String, String[][])

  // ------------------------------------------------------------------

  public boolean contains(String id)
  {
    // The ID is looked up as given, without the trim applied when sets are stored.
    return replacementSets.containsKey(id);
  } // end of contains(String)

  // ------------------------------------------------------------------

  public void remove(String id)
  {
    replacementSets.remove(id);
  } // end of remove(String)

  // ------------------------------------------------------------------
  // This is the main replacement mathod. It is based on the current map name and
  // partner ID as well as the string supplied.
  public String replace(String s)
  {
    if (s != null)
    {
      // Find the correct replacement set
      String id = null;
      // Resolves the set on each call from the current map name and partner, with the same
      // two-step key order as getID.
      if (myPartnerID!=null)
        id = detections.get(myMapName+" "+myPartnerID);
      if (id==null)
        id = detections.get(myMapName);
      // A detection that names an undefined set returns the input unchanged rather than null.
      if (id!=null)
      {
        ReplacementSet rs = replacementSets.get(id);
        // Do the replacements
        String r;
        // The debug branch computes the same result as the else branch and only adds a log line.
        if (myMap!=null && cat.isDebugEnabled())
        {
          if (rs!=null)
          {
            r = replace(rs, s);
            cat.debug(myUUID+"[:] StringReplacer replace,"
              + "\ninput  = \""+s+"\","
              + "\noutput = \""+r+"\","
              + "\nusing replacement set "+id);
          }
          else
          {
            r = s;
            cat.debug(myUUID+"[:] StringReplacer replace,"
              + "\ninput = \""+s+"\","
              + "\nreplacement set "+id+" not found");
          }
        }
        else
          r = rs!=null ? replace(rs, s) : s;
        return r;
      }
      else
      {
        if (myMap!=null && cat.isDebugEnabled())
          cat.debug(myUUID+"[:] StringReplacer replace,"
            + "\ninput = \""+s+"\","
            + "\nno detection found for the map "+myMapName);
        return s;
      }
    }
    else
    {
      if (myMap!=null && cat.isDebugEnabled())
        cat.debug(myUUID+"[:] StringReplacer replace,"
          + "\ninput = null");
      return null;
    }
  } // end of replace(String)

  // ------------------------------------------------------------------
  // This is the second replacement mathod. It is based on the replacement set identity
  // supplied as well as the string supplied.
  public String replace(String id, String s)
  {
    // A null ID or null input returns null; an unknown ID returns the input unchanged.
    if (id!=null && s!=null)
    {
      ReplacementSet rs = replacementSets.get(id.trim());
      String r;
      if (myMap!=null && cat.isDebugEnabled())
      {
        if (rs!=null)
        {
          r = replace(rs, s);
          cat.debug(myUUID+"[:] StringReplacer replace ("+id+"),"
            + "\ninput  = \""+s+"\","
            + "\noutput = \""+r+"\","
            + "\nusing replacement set "+id);
        }
        else
        {
          r = s;
          cat.debug(myUUID+"[:] StringReplacer replace ("+id+"),"
            + "\ninput = \""+s+"\","
            + "\nreplacement set "+id+" not found");
        }
      }
      else
        r = rs!=null ? replace(rs, s) : s;
      return r;
    }
    else
    {
      if (myMap!=null && cat.isDebugEnabled())
        cat.debug(myUUID+"[:] StringReplacer replace ("+id+"),"
          + "\ninput = \""+s+"\","
          + "\nreplacement set "+id+" not found");
      return null;
    }
  } // end of replace(String, String)

  // ------------------------------------------------------------------
  // This is the third replacement mathod. It is based on the search string,
  // the replacement string and the string supplied.
  public static String replace(String from,
                               boolean ignoreCase,
                               String to,
                               String s)
  {
    // Builds a throwaway one-step Replace set; unlike addReplacement it keeps a pair whose
    // replacement equals the search text. Returns null for null arguments or an empty search text.
    if (from!=null && from.length()>=1
     && to  !=null && s!=null)
    {
      ReplacementSet rs = new ReplacementSet();
      String proc[][] = {{REPLACE}};
      rs.setProcessSteps(proc);
      rs.addReplacement(from, ignoreCase, to);
      rs.trim();
      return replace(rs, s);
    }
    else
      return null;
  } // end of replace(String, boolean, String)

  // ------------------------------------------------------------------
  // This is the fourth replacement mathod. It is based on a number of search strings,
  // a number of replacement strings and the string supplied.
  public static String replace(String[]  from,
                               boolean[] ignoreCase,
                               String[]  to,
                               String    s)
  {
    // Any null or empty search text, or any null replacement, makes the whole call return null
    // rather than a partial result.
    int l = from.length;
    if (ignoreCase.length==l && to.length==l && s!=null)
    {
      ReplacementSet rs = new ReplacementSet();
      String proc[][] = {{REPLACE}};
      rs.setProcessSteps(proc);
      for (int i=0; i<l; i++)
      {
        if (from    [i]!=null && from    [i].length()>=1
         && to      [i]!=null)
        {
          rs.addReplacement(from[i], ignoreCase[i], to[i]);
        }
        else
        {
          return null;
        }
      }
      rs.trim();
      return replace(rs, s);
    }
    else
      return null;
  } // end of replace(String[], boolean[], String[], String)

  // ------------------------------------------------------------------
  // This is the fifth replacement mathod. It is based on an instance of
  // ReplacementSet and the string supplied.
  private static String replace(ReplacementSet rs, String s)
  {
    // Steps run in stored order, each on the previous result; e.g. with steps U then R the pairs
    // see upper-cased text, so a case-sensitive pair with lower-case search text no longer
    // matches.
    String r = s;
    if (rs.getProcess()==null)
      return r; // no process steps: unchanged
    int l = rs.getProcess().length;
    for (int i=0; i<l; i++)
    {
      // Only the first character of the step name is read; any other code, such as the "?" the
      // parser stores for unknown names, falls through the switch and is skipped.
      switch (rs.getProcess()[i][0][0])
      {
        case 'R':
          r = replaceAll   (rs, r);
          break;
        case 'U':
          // With a parameter, the step uses a locale built from that language code, e.g. "tr" for
          // Turkish casing rules; without one, the default locale applies.
          if (rs.getProcess()[i].length==1)
            r = r.toUpperCase();
          else
          {
            String lan = new String(rs.getProcess()[i][1]);
            r = r.toUpperCase(new Locale(lan));
          }
          break;
        case 'L':
          if (rs.getProcess()[i].length==1)
            r = r.toLowerCase();
          else
          {
            String lan = new String(rs.getProcess()[i][1]);
            r = r.toLowerCase(new Locale(lan));
          }
          break;
        case 'P':
          // A Pattern step without a regex parameter does nothing; without a replacement parameter
          // the matches are deleted. The expression is compiled on every call.
          if (rs.getProcess()[i].length>=2)
          {
            String pattern = new String(rs.getProcess()[i][1]);
            String repl = rs.getProcess()[i].length>=3 ? new String(rs.getProcess()[i][2]) : "";
            try {
              // Matcher.replaceAll treats dollar signs and backslashes in the replacement as group
              // references and escapes.
              r = Pattern.compile(pattern).matcher(r).replaceAll(repl);
            } catch (PatternSyntaxException e) {
              System.err.println("Invalid regular expression \"" + pattern
                + "\", the string \"" + r + "\" not converted");
              e.printStackTrace();
            }
          }
          break;
      }
    }
    return r;
  } // end of replace(ReplacementSet, String)

  // ------------------------------------------------------------------

  // Characters above getCharsMax() are copied as they are. For the others getChars()
  // holds either a single replacement character (positive) or, when negative, an
  // index into getStrings() where the candidate search strings starting with that
  // character are listed.
  private static String replaceAll(ReplacementSet rs, String s)
  {
    // Works on a char array copy; the output starts with 16 spare slots and grows only when a
    // multi-character replacement would not fit.
    int iLen = s.length();
    char[] in = new char[iLen];
    s.getChars(0, iLen, in, 0);
    int oLen = iLen+16;
    char[] value = new char[oLen];
    int j = 0;
    for (int i=0; i<iLen; i++)
    {
      char c=in[i];
      if (c>rs.getCharsMax())
        value[j++] = in[i];
      else
      {
        // Table entry: positive is a one-character replacement, negative points into getStrings(),
        // and zero writes nothing for this character.
        int k=rs.getChars()[c];
        if (k>0)
          value[j++] = (char)k;
        else if (k<0)
        {
          // Turns the negative entry into its start index, e.g. -5 gives index 4.
          k=-k-1;
          // Each candidate record starts with a positive value n, the index of the next record,
          // then a case flag, then the search text after its first character, closed by a
          // non-positive value; a non-positive value in place of n ends the list.
          while (rs.getStrings()[k]>0)
          {
            int n=rs.getStrings()[k++];
            int m;
            // Flag 0 compares exactly; any other value compares ignoring case.
            if (rs.getStrings()[k++]==0)
            {
              m=i+1;
              // Matching stops at the end of input, at the record's terminator, or at the first
              // differing character.
              while (m<iLen && rs.getStrings()[k]>0 && in[m]==rs.getStrings()[k])
              {
                k++; m++;
              }
            }
            else
            {
              m=i+1;
              while (m<iLen && rs.getStrings()[k]>0
                  && ( Character.toUpperCase(in     [m])==Character.toUpperCase((char)rs.getStrings()[k])
                    || Character.toLowerCase(in     [m])==Character.toLowerCase((char)rs.getStrings()[k])))
              {
                k++; m++;
              }
            }
            // If k is still on a positive value, the search text was not fully matched and the
            // record at n is tried next; otherwise i moves to the last matched character and the
            // search stops.
            if (rs.getStrings()[k]>0)
              k=n;
            else
              {i=m-1; break;}
          }
          // Stepping past the terminator, a value of -1 means there is no replacement, so the
          // character now at i is copied unchanged.
          k++;
          if (rs.getStrings()[k]==-1)
            value[j++] = in[i];
          else
          {
            // The terminator holds minus the replacement length; the check adds that length to the
            // output so far and to the input still unread. E.g. j=5, length 3, iLen=20, i=9 gives
            // 5+3+10=18, so a buffer of 36 is kept.
            if (j-rs.getStrings()[k-1]+iLen-i-1>oLen)
            {
              // Grows to the exact need plus 16 spare slots and copies the j characters already
              // written.
              oLen = j-rs.getStrings()[k-1]+iLen-i-1+16;
              char[] newValue = new char[oLen];
              System.arraycopy(value, 0, newValue, 0, j);
              value = newValue;
              newValue = null;
            }
            // Copies the replacement; e.g. a terminator of -3 with k=10 copies entries 10, 11 and
            // 12.
            int kEnd=k-rs.getStrings()[k-1];
            for(; k<kEnd; k++)
              value[j++] = (char)rs.getStrings()[k];
          }
        }
      }
    }
    return new String(value, 0, j);
  } // end of replaceAll (ReplacementSet, String)

  // ------------------------------------------------------------------

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    String nl = "\n";
    // Get the sorted keys
    int l = replacementSets.size();
    // Keys are copied into an array sized at size() and sorted, so sets are printed in
    // alphabetical order.
    String[] id = new String[l];
    int i = 0;
    Set<String> set = replacementSets.keySet();
    if (set!=null)
    {
      Iterator<String> ite = set.iterator();
      // The cap on i prevents overflow if sets were added after size() was read; sets removed
      // meanwhile are skipped by the null check below.
      while (ite.hasNext() && i<l)
        id[i++] = ite.next();
    }
    l = i; // sets added or removed meanwhile: those seen
    id = Arrays.copyOf(id, l);
    Arrays.sort(id);
    for (i=0; i<l; i++)
    {
      sb.append("REPLACEMENT SET \"" + id[i] + "\"" + nl);
      ReplacementSet rs = replacementSets.get(id[i]);
      if (rs!=null)
        sb.append(rs.toString() + nl);
    }
    if (sb.length()==0)
      sb.append("(empty)");
    return sb.toString();
  } // end of toString()

  // ------------------------------------------------------------------

  public String toString(String id)
  {
    // Unlike replace(String, String), this does not trim the ID.
    if (id!=null)
    {
      ReplacementSet rs = replacementSets.get(id);
      return rs!=null ? rs.toString() : null;
    }
    else
      return null;
  } // end of toString(String)

  // ------------------------------------------------------------------

  private class RepositoryParser extends DefaultHandler
  {

    // Data members
    private XMLReader parser   = null;
    private String    dir;
    /**
     * Slash-separated path of the open elements, e.g. "/StringReplacer/Detection/MapName";
     * startElement extends it and endElement cuts it back.
     */
    private String    xPath    = "";
    /**
     * Text of the current element, gathered over several characters() calls and reset at every
     * start tag, so text before a child element is lost.
     */
    private String    chars;
    /**
     * These flags tell which top-level block is open; they are raised only at a MapName or ID
     * child, so that child must come first in its block for the others to be read.
     */
    private boolean   bDetection     = false;
    private boolean   bReplacementSet= false;
    /**
     * Inside a replacement set: whether a Process/Step or a Replacements/ReplaceAll element is
     * open.
     */
    private boolean   bProcessStep   = false;
    private boolean   bReplaceAll    = false;
    private String    mapName;
    private String    partner;
    private String    id;
    /**
     * step holds one step's code followed by its parameters; process holds the current set's steps
     * in document order.
     */
    private String[]  step;
    private String[][] process;
    private String    from;
    private String    to;
    private boolean   ignoreCase;
    private ReplacementSet rs;

    private RepositoryParser(String directoryName)
    {
      dir = directoryName;
    }

    void parseRepository() throws SAXException, IOException
    {
      try {
        // Tries the JDK's internal Xerces parser first and, if it cannot be created, the
        // standalone Apache Xerces; a failure of the second propagates as SAXException.
        parser = XMLReaderFactory.createXMLReader("com.sun.org.apache.xerces.internal.parsers.SAXParser");
        if (myMap!=null && cat.isDebugEnabled())
          cat.debug(myUUID+"[:] StringReplacer using parser com.sun.org.apache.xerces.internal.parsers.SAXParser");
      } catch (SAXException e) {
        parser = null;
      }
      if (parser==null) {
        parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        if (myMap!=null && cat.isDebugEnabled())
          cat.debug(myUUID+"[:] StringReplacer using parser org.apache.xerces.parsers.SAXParser");
      }
      // Do not resolve external entities
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // One parser and handler parse every file, so all files feed the same shared maps, and a
      // later file can overwrite an earlier ID, which logs a duplicate error.
      parser.setContentHandler(this);
      parser.setErrorHandler(this);
      FileUtilityAccessProxy proxy=FileAccessFactory.getFileUtilityAccessProxy();
      RemoteFile f = proxy.getRemoteFile(dir);
      if (f.isDirectory())
      {
        List<RemoteFile> list = proxy.listAll(f);
        int count = 0;
        int l = list.size();
        for (int i=0; i<l; i++)
        {
          RemoteFile remoteFile = list.get(i);
          // Only names ending in .xml, in any case, are parsed, in the order listAll returns them.
          if (remoteFile.getName().toLowerCase().endsWith(".xml"))
          {
            if (myMap!=null && cat.isDebugEnabled())
              cat.debug(myUUID+"[:] StringReplacer parsing " + remoteFile.getName());
            // The stream is closed in finally even when parsing fails, but a SAXException still
            // leaves the loop, so later files are not read.
            ProxyInputStream pis=proxy.getFileInputStream(remoteFile);
            try {
              parser.parse(new InputSource(pis));
            } finally {
              pis.close();
            }
            count++;
          }
        }
        if (count==0)
        {
          if (myMap!=null)
            cat.warn(myUUID+"[:] StringReplacer: No XML files found in directory "+dir);
          else
            System.err.println("StringReplacer: No XML files found in directory "+dir);
        }
      }
      else if (f.isFile())
      {
        if (myMap!=null && cat.isDebugEnabled())
          cat.debug(myUUID+"[:] StringReplacer parsing " + f.getName());
        ProxyInputStream pis=proxy.getFileInputStream(f);
        try {
          parser.parse(new InputSource(pis));
        } finally {
          pis.close();
        }
      }
      else
      {
      if (myMap!=null)
        cat.error(myUUID+"[:] Illegal directory or file name in parameter StringReplacer.Repository: "+dir);
      else
        System.err.println("Illegal directory or file name in parameter StringReplacer.Repository: "+dir);
      }
    } // end of parseRepository()

    public void startElement(String namespaceURI,
                             String localname,
                             String rawname,
                             Attributes atts)
    {
      xPath = xPath + "/" + localname;
      if (bReplacementSet)
      {
        // IgnoreCase is read from the From tag's attribute; only the value "1" turns it on.
        if (bReplaceAll && localname.equals("From"))
        {
          String s = atts.getValue("","IgnoreCase");
          ignoreCase = s!=null && s.equals("1");
        }
        else if (xPath.endsWith("/Replacements/ReplaceAll"))
        {
          // Each ReplaceAll starts a fresh pair so values from the previous pair are not reused.
          bReplaceAll = true;
          from = null;
          to   = null;
          ignoreCase = false;
        }
        else if (xPath.endsWith("/Process/Step"))
        {
          bProcessStep = true;
        }
      }
      else if (xPath.equals("/StringReplacer/Detection/MapName"))
      {
        // A detection starts at its MapName, and its fields are cleared here, so a Partner or ID
        // given before MapName is not recorded.
        bDetection = true;
        mapName    = null;
        partner    = null;
        id         = null;
      }
      else if (xPath.equals("/StringReplacer/ReplacementSet/ID"))
      {
        // A replacement set starts at its ID: a new ReplacementSet is created, and the step list
        // and flags are reset.
        bReplacementSet = true;
        id         = null;
        process    = null;
        bProcessStep = false;
        bReplaceAll  = false;
        rs = new ReplacementSet();
      }
      chars = "";
    } // end of startElement

    public void characters(char[] ch, int start, int length)
    {
      // SAX may deliver one element's text in several pieces, so they are appended.
      chars = chars + new String(ch, start, length);
    } // end of characters

    public void endElement(String namespaceURI,
                           String localname,
                           String rawname)
    {
      if (bReplacementSet)
      {
        // ReplaceAll is checked before Step, and an ID element inside either is not taken as the
        // set ID.
        if (bReplaceAll)
        {
          if (xPath.endsWith("/From"))
            from = parseChars (chars);
          else if (xPath.endsWith("/To"))
            to   = parseChars (chars);
        }
        else if (bProcessStep)
        {
          if (xPath.endsWith("/Name"))
          {
            step = new String[1];
            // Step names match regardless of case; unknown names become "?", which
            // replace(ReplacementSet, String) skips.
            if (chars.equalsIgnoreCase("Replace"))
              step[0] = REPLACE;
            else if (chars.equalsIgnoreCase("UpperCase"))
              step[0] = UPPERCASE;
            else if (chars.equalsIgnoreCase("LowerCase"))
              step[0] = LOWERCASE;
            else if (chars.equalsIgnoreCase("Pattern"))
              step[0] = PATTERN;
            else
              step[0] = "?";
          }
          else if (xPath.endsWith("/Parameter"))
          {
            // Appends the parameter to the step array, e.g. {"U"} becomes {"U","tr"}; parameters
            // are kept untrimmed.
            int l = step.length;
            String[] params = new String[l+1];
            int i = 0;
            while (i<l)
            {
              params[i] = step[i++];
            }
            params[l] = chars;
            step = params;
            params = null;
          }
        }
        else if (xPath.endsWith("/ID"))
          id = chars.trim();
      }
      else if (bDetection)
      {
        if (xPath.endsWith("/MapName"))
          mapName = chars.trim();
        else if (xPath.endsWith("/Partner"))
          partner = chars.trim();
        else if (xPath.endsWith("/ID"     ))
          id      = chars.trim();
      }
      if (xPath.equals("/StringReplacer/Detection"))
      {
        if (mapName!=null && id!=null)
        {
          // The key is the map name, a space and the partner, or the map name alone when the
          // partner is missing or empty, matching what getID looks up; a duplicate key overwrites
          // the earlier ID and logs an error.
          Object o=detections.put(partner!=null && partner.length()>0 ? mapName+" "+partner : mapName, id);
          if (o != null)
          {
            if (myMap!=null)
              cat.error(myUUID+"[:] Duplicate StringReplacer detection for map name = "+mapName+", partner ID = "+partner);
            else
              System.err.println("Duplicate StringReplacer detection for map name = "+mapName+", partner ID = "+partner);
          }
        }
        bDetection = false;
      }
      else if (xPath.equals("/StringReplacer/ReplacementSet"))
      {
        try {
          rs.setProcessSteps(process);
        } catch (Exception e) {
          // Missing or invalid process steps are ignored
        }
        // A set without an ID is dropped; a duplicate ID replaces the earlier set in the map and
        // logs an error.
        if (id!=null)
        {
          rs.trim();
          Object o = replacementSets.put(id, rs);
          if (o != null)
          {
            if (myMap!=null)
              cat.error(myUUID+"[:] Duplicate StringReplacer replacement set for ID = "+id);
            else
              System.err.println("Duplicate StringReplacer replacement set for ID = "+id);
          }
        }
        rs=null;
        bReplacementSet=false;
      }
      else if (bReplacementSet)
      {
        if (xPath.endsWith("/Replacements/ReplaceAll"))
        {
          // The pair passes through the same filter addReplacement uses.
          if (from!=null && from.length()>=1
           && to  !=null && (!to.equals(from) || ignoreCase))
          {
            rs.addReplacement(from, ignoreCase, to);
          }
          bReplaceAll = false;
        }
        else if (xPath.endsWith("/Process/Step"))
        {
          // Appends the finished step by growing process one slot at a time; e.g. after two steps
          // a third makes an array of three.
          int l = process!=null ? process.length : 0;
          String[][] params = new String[l+1][];
          int i = 0;
          while (i<l)
          {
            params[i] = process[i++];
          }
          params[l] = step;
          process = params;
          params = null;
          bProcessStep=false;
        }
      }
      // Pops the last segment, e.g. "/StringReplacer/Detection/MapName" becomes
      // "/StringReplacer/Detection".
      xPath = xPath.substring(0, xPath.lastIndexOf('/'));
    } // end of endElement

    /**
     * Decodes Java-style escapes: octal codes, the single-letter escapes, and a backslash-u
     * followed by four hex digits; anything else is copied as it is.
     */
    private String parseChars (String s)
    {
      int l = s.length();
      char[] c = new char[l];
      s.getChars(0, l, c, 0);
      StringBuffer sb = new StringBuffer(l);
      for (int i=0; i<l;)
      {
        if (c[i]!='\\')
          sb.append(c[i++]);
        else
        {
          try
          {
            switch (c[i+1])
            {
              case '0': case '1': case '2': case '3':
              case '4': case '5': case '6': case '7':
                int len = 1;
                int n = 0;
                // Counts up to two more octal digits after the first, so len ends between 1 and 3.
                for (int d=i+2; n++<2 && d<l && c[d]>='0' && c[d++]<='7'; len++);
                // A three-digit code is accepted only if its first digit is 0 to 3, keeping the
                // value at or below octal 377; e.g. backslash 101 gives char 65 and i advances by
                // 4, while backslash 477 keeps the backslash and copies 477 as text.
                if (!(len==3 && c[i+1]>'3'))
                {
                  sb.append((char)Integer.parseInt(new String(c, i+1, len), 8));
                  i += len+1;
                  break;
                }
                // Out of range: keep the backslash as it is
                sb.append(c[i++]);
                break;
              case 'b': sb.append('\b'); i+=2; break;
              case 't': sb.append('\t'); i+=2; break;
              case 'n': sb.append('\n'); i+=2; break;
              case 'f': sb.append('\f'); i+=2; break;
              case 'r': sb.append('\r'); i+=2; break;
              case '"': sb.append('\"'); i+=2; break;
              case '\'':sb.append('\''); i+=2; break;
              case '\\':sb.append('\\'); i+=2; break;
              case 'u':
                // Needs exactly four hex digits; too few characters or a non-hex digit throws, and
                // the catch below keeps the backslash.
                sb.append((char)Integer.parseInt(new String(c, i+2, 4),16));
                i += 6;
                break;
              // An unknown escape keeps the backslash, and the following character is copied on
              // the next pass.
              default: sb.append(c[i++]); break;
            }
          }
          catch (Exception e)
          {
            // Also reached for a lone backslash at the end, where reading c[i+1] goes past the
            // array.
            sb.append(c[i++]);
          }
        }
      }
      return sb.toString();
    } // end of parseChars (String)

  } // end of class RepositoryParser

  // ------------------------------------------------------------------

  private static void usage()
  {
    // Describes main's modes by argument count.
    System.out.println("Parameters: (none)");
    System.out.println("\tCalls the method toString()");
    System.out.println();
    System.out.println("Parameters: ReplacementSetID");
    System.out.println("\tCalls the methods contains(ReplacementSetID) and");
    System.out.println("\ttoString(ReplacementSetID)");
    System.out.println();
    System.out.println("Parameters: ReplacementSetID String");
    System.out.println("\tCalls the methods contains(ReplacementSetID) and");
    System.out.println("\treplace(ReplacementSetID, String)");
    System.out.println();
    System.out.println("Parameters: MapName PartnerID String");
    System.out.println("\tCalls the methods setMapName(MapName), setPartnerID(PartnerID),");
    System.out.println("\tgetID() and replace(String)");
    System.out.println();
    System.out.println("One parameter with value \"?\", \"/?\", \"help\" or \"/help\":");
    System.out.println("\tThis parameter help");
    System.out.println();
  } // end of usage()

  // ------------------------------------------------------------------

  public static void main(String[] args)
  {
    StringReplacer sr;
    System.out.println();
    // The argument count picks the mode; each mode that is not help output builds an instance,
    // which loads the repository if that has not happened yet.
    switch (args.length)
    {
      case 0:
        // The no-argument constructor holds no Mapping, so this tool prints no log4j debug output
        // from replace and reports load problems on System.err.
        sr = new StringReplacer();
        SystemCp850.out.println(sr.toString());
        break;
      case 1:
        if (   args[0].equals        ("?")
            || args[0].equals        ("/?")
            || args[0].equalsIgnoreCase("help")
            || args[0].equalsIgnoreCase("/help"))
        {
          usage();
        } else {
          sr = new StringReplacer();
          if (sr.contains(args[0])) {
            SystemCp850.out.println("REPLACEMENT SET \""+args[0]+"\"");
            SystemCp850.out.println(sr.toString(args[0]));
          } else {
            SystemCp850.out.println("REPLACEMENT SET \""+args[0]+"\" NOT FOUND!");
          }
        }
        break;
      case 2:
        // With two arguments the replacement runs even when the set is missing, in which case the
        // input is printed unchanged.
        sr = new StringReplacer();
        if (sr.contains(args[0]))
          SystemCp850.out.println("REPLACEMENT SET \""+args[0]+"\"");
        else
          SystemCp850.out.println("REPLACEMENT SET \""+args[0]+"\" NOT FOUND!");
        SystemCp850.out.println("Input string  = \""+args[1]+"\"");
        SystemCp850.out.println("Output string = \""+sr.replace(args[0], args[1])+"\"");
        break;
      case 3:
        // Three arguments exercise the detection path: the map name and partner are set, then
        // replace(String) resolves the set the same way getID does.
        sr = new StringReplacer();
        sr.setMapName(args[0]);
        sr.setPartnerID(args[1]);
        String id = sr.getID();
        if (id!=null)
          SystemCp850.out.println("REPLACEMENT SET \""+id+"\"");
        else
          SystemCp850.out.println("REPLACEMENT SET NOT FOUND!");
        SystemCp850.out.println("Input string  = \""+args[2]+"\"");
        SystemCp850.out.println("Output string = \""+sr.replace(args[2])+"\"");
        break;
      default:
        usage();
        break;
    }
  } // end of main(String[])

  // ------------------------------------------------------------------

} // end of StringReplacer.java
