package com.galtarel.ecutil.util;

import com.galtarel.ec.shared.ManifestConstants;
import com.galtarel.ecutil.db.ConnectionPoolWrapper;
import com.galtarel.ecutil.server.MeCProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * This utility class creates unique sequence values from the table
 * UTIL_Message_Counters. The value of this table is incremented each time a new 
 * value is requested. The UPDATE only succeeds if the value is unchanged since
 * it was selected, so concurrent updates are retried.
 *
 * <p>The date parameter is in yyyyMMdd format. 
 *     The value is of type int.
 */
public class MessageCounter
{
  /**
   * Bits of keyFields, combined with |, and only the low byte is read. For example, MAP_NAME |
   * PARTNER_ID = 0x11 keys the counter by map name and partner.
   */
  public final static byte MAP_NAME = 0x10;
  public final static byte HOST     = 0x08;
  public final static byte PORT     = 0x04;
  public final static byte USER     = 0x02;
  public final static byte PARTNER_ID = 0x01;

  // The instance of the category for this class
  private static Category cat = Category.getInstance(MessageCounter.class.getName());

  // The initialization flag
  private static volatile boolean init = true;

  // The synchronizing object
  private static final Object sync = new Object();

  // The UTIL_Message_Counters Select String
  private static String SELECT_STR;

  // The UTIL_Message_Counters Update String
  private static String UPDATE_STR;

  // The wrapper of the parameter map
  private Mapping myMap = null;    

  // The manifest, when the parameter map is a Map
  private Map<String, String> myManifest = null;

  // The maximum number of select/update tries (default 20)
  private int myMaxTries = 20;

  // The increment used for inserting new records (default 1)
  private int myInitialIncrement = 1;

  // The description used for inserting new records (default null)
  private String myInitialDescription = null;

  // The old counter value
  private long myOldCounter = -1;

  // Used for tracing
  private String myUUID = "00000000-0000-0000-0000-000000000000";

  /** 
   * Constructs a new <code>MessageCounter</code> from
   * a parameter Object that can be of type:
   * <ul>
   *  <li>Mapping - normally used for B2B</li>
   *  <li>XMLMapper - normally used for Integrations</li>
   * </ul>
   */
  public MessageCounter(Object map)
  {
    // Double-checked on the volatile init flag, so only the first successful constructor builds
    // the SQL strings. On any failure init stays true, the next constructor tries again, and
    // meanwhile getValue returns "-1".
    if ( init )
    {
      synchronized ( sync )
      {
        if ( init )
        {
          try
          {
            // Get the ec.properties file
            Properties properties = MeCProperties.getMeCProperties();
            if ( properties == null ) throw new Exception();

            // Get the left and right delimiters from the ec.properties file
            String leftDelimiter = properties.getProperty("DataBase.sql.leftDelimiter","[").trim();
            // Date is wrapped in these delimiters in both statements because it is an SQL keyword.
            String rightDelimiter = properties.getProperty("DataBase.sql.rightDelimiter","]").trim();
            // A bad delimiter throws here, is caught below and leaves the class uninitialised.
            validateDelimiter(leftDelimiter);
            validateDelimiter(rightDelimiter);

            // Initialize the Connection Pool Wrapper
            if ( !ConnectionPoolWrapper.isPoolInitialized() )
            {
              ConnectionPoolWrapper.init(properties);
            }

            // Setup a static select statement for the UTIL_Message_Counters table
            SELECT_STR = "select Value,"
                       + "Increment "
                       + "from"
                       + ConnectionPoolWrapper.getCatalogSchemaTable("UTIL_Message_Counters")
                       + "where Counter_ID=? "
                       + "AND MapName=? "
                       + "AND Host=? "
                       + "AND EnvPort=? "
                       + "AND MvxUsr=? "
                       + "AND CONO=? "
                       + "AND DIVI=? "
                       + "AND Partner_ID=? "
                       + "AND " + leftDelimiter + "Date" + rightDelimiter + "=?";

            // Setup a static update statement for the UTIL_Message_Counters table
            UPDATE_STR = "update"
                       + ConnectionPoolWrapper.getCatalogSchemaTable("UTIL_Message_Counters")
                       + "set Value=? "
                       + "where Counter_ID=? "
                       + "AND MapName=? "
                       + "AND Host=? "
                       + "AND EnvPort=? "
                       + "AND MvxUsr=? "
                       + "AND CONO=? "
                       + "AND DIVI=? "
                       + "AND Partner_ID=? "
                       + "AND " + leftDelimiter + "Date" + rightDelimiter + "=? "
                       + "AND Value=?";

            // Cleared only after both statements are built, so a failure in between leaves init
            // true.
            init = false;
          }
          catch ( Exception e )
          {
            cat.error(myUUID + "[:] Failed to locate ec.properties",e);
          }
        }
      }
    }

    // Create Mapping mapping
    myMap = new Mapping(map);
    // If the wrapper does not accept the object, the manifest comes from convert(). A null result
    // there makes every getValue return "-1".
    if ( !myMap.instanceofOK() ) myManifest = convert(map);

    // The UUID
    myUUID = myMap.myUUID;

    // If instanceofOK() did not return true, we have a problem
    if ( myMap.instanceofOK() == false && myManifest == null )
    {
      cat.error(myUUID + "[:]"
        + "MessageCounter parameter map is not an instance of Mapping or XMLMapper!");
    }

    // Print some info about the Superclass
    if ( cat.isDebugEnabled() )
    {
      cat.debug(myUUID + "[:]"
        + " MessageCounter mapping info:"
        + "\nSuperclass = " + myMap.getSuperClass()
        + "\nClass name = \"" + myMap.getMapName() + "\""
        + "\ncom:mvxHost = \"" + getManifestInfo("com:mvxHost") + "\""
        + "\ncom:mvxPort = \"" + getManifestInfo("com:mvxPort") + "\""
        + "\ncom:mvxUser = \"" + getManifestInfo("com:mvxUser") + "\""
        + "\ncmn:partner = \"" + getManifestInfo("cmn:partner") + "\""
      );
    }
  }  // MessageCounter()


  /** 
   * Constructs a new <code>MessageCounter</code> from
   * a parameter Object that can be of type:
   * <ul>
   *  <li>Mapping - normally used for B2B</li>
   *  <li>XMLMapper - normally used for Integrations</li>
   * </ul>
   *
   * @param direction is not used
   */
  public MessageCounter(Object map,char direction)
  {
    this(map);
  }  // MessageCounter()


  /** 
   * Constructs a new <code>MessageCounter</code> from the manifest of a map
   * (its items com:mvxHost, com:mvxPort, com:mvxUser, cmn:partner, map:name and UUID).
   *
   * @param map the manifest
   */
  public MessageCounter(final Map<String, String> map)
  {
    // The cast selects the Object constructor, because without it this call would bind to this
    // same constructor.
    this((Object) map);
    // A "UUID" entry of the manifest overrides the UUID taken from the wrapper.
    if ( map != null && map.get("UUID") != null ) myUUID = map.get("UUID");
  }  // MessageCounter()


  /**
   * Returns the manifest of a parameter map: a Map as it is,
   * the manifest of a Mapping, else null.
   *
   * @param map a Mapping or a Map
   */
  @SuppressWarnings("unchecked")
  public static Map<String, String> convert(Object map)
  {
    // Fully qualified, as the simple name Mapping in this class refers to the wrapper of this
    // package.
    if ( map instanceof com.galtarel.ec.mapper.Mapping )
    {
      return ((com.galtarel.ec.mapper.Mapping) map).getManifestMap();
    }
    // Unchecked cast: keys and values are assumed to be Strings.
    return map instanceof Map ? (Map<String, String>) map : null;
  }


  /**
   * Checks a delimiter of a name in the SQL statements (settings
   * DataBase.sql.leftDelimiter and DataBase.sql.rightDelimiter):
   * none, [, ], " or `.
   *
   * @param delimiter the delimiter
   * @throws IllegalArgumentException if it is another text
   */
  public void validateDelimiter(String delimiter)
  {
    // Matches the empty text or exactly one of [ ] " `. The value was trimmed, so blanks alone
    // count as no delimiter.
    if ( !delimiter.matches("[\\[\\]\"`]?") )
    {
      throw new IllegalArgumentException("Invalid delimiter \"" + delimiter + "\"");
    }
  }


  // Returns a manifest item of the parameter map
  private String getManifestInfo(String id)
  {
    // A manifest Map, when present, takes precedence over the wrapper.
    return myManifest != null ? myManifest.get(id) : myMap.getManifestInfo(id);
  }


  /**
   * Sets the maximum number of select/update tries
   * <br>Default 20
   *
   * @param maxTries - maximum number of select/update tries
   */
  public void setMaxTries(int maxTries)
  {
    // Values below 1 skip the database loop: mode 'N' then returns "-1" and mode 'C' returns "0".
    myMaxTries = maxTries;
  }


  /**
   * Sets the increment used for inserting new records
   * <br>Default 1
   *
   * @param initialIncrement - The increment used for inserting new records
   */
  public void setInitialIncrement(int initialIncrement)
  {
    // Used only when the row is missing, and an existing row keeps its stored Increment.
    myInitialIncrement = initialIncrement;
  }


  /**
   * Sets the description used for inserting new records
   * <br>Default null
   *
   * @param initialDescription - The description used for inserting new records
   */
  public void setInitialDescription(String initialDescription)
  {
    myInitialDescription = initialDescription;
  }


  /**
   * Returns a new value from the UTIL_Message_Counters table
   *
   * @param counterId the 'Counter_ID' to use in the UTIL_Message_Counters table
   */
  public String getNewValue(String counterId)
  {
    return getValue('N',counterId,false,false,false,false,null,null,false,null);
  }


  /**
   * Returns a new value from the UTIL_Message_Counters table
   *
   * @param counterId the 'Counter_ID' to use in the UTIL_Message_Counters table
   *
   * @param keyFields The 'key fields' other than Counter_ID 
   * in the UTIL_Message_Counters table to use
   */
  public String getNewValue(String counterId,int keyFields)
  {
    // Bits above the low byte are dropped and only the five key bits are read, e.g. 0x06 keys by
    // host and port.
    byte keyBits = (byte) keyFields;

    return getValue('N',counterId,(keyBits & MAP_NAME) == MAP_NAME
                                 ,(keyBits & HOST) == HOST
                                 ,(keyBits & PORT) == PORT
                                 ,(keyBits & USER) == USER
                                 ,null
                                 ,null
                                 ,(keyBits & PARTNER_ID) == PARTNER_ID
                                 ,null
    );
  }


  /**
   * Returns a new value from the UTIL_Message_Counters table,
   * which has no tenant: as getNewValue(counterId,keyFields)
   *
   * @param tenantId the tenant (not used)
   */
  public String getNewValue(String counterId,int keyFields,String tenantId)
  {
    return getNewValue(counterId,keyFields);
  }


  /**
   * Returns a new value from the UTIL_Message_Counters table
   *
   * @param counterId the 'Counter_ID' to use in the UTIL_Message_Counters table
   *
   * @param keyFields The 'key fields' other than Counter_ID 
   * in the UTIL_Message_Counters table to use
   *
   * @param cono Company number in the UTIL_Message_Counters table
   *
   * @param divi Division in the UTIL_Message_Counters table 
   * (use NULL or blanks to ignore divi in the select statement)
   *
   * @param date Date (yyyyMMdd format) in the UTIL_Message_Counters table
   * (use NULL or 0 to ignore date in the select statement)
   */
  public String getNewValue(String counterId
                           ,int keyFields
                           ,String cono
                           ,String divi
                           ,String date
  )
  {
    byte keyBits = (byte) keyFields;

    return getValue('N',counterId,(keyBits & MAP_NAME) == MAP_NAME
                                 ,(keyBits & HOST) == HOST
                                 ,(keyBits & PORT) == PORT
                                 ,(keyBits & USER) == USER
                                 ,cono
                                 ,divi
                                 ,(keyBits & PARTNER_ID) == PARTNER_ID
                                 ,date
    );
  }


  /**
   * Returns a new value from the UTIL_Message_Counters table,
   * which has no tenant: as getNewValue(counterId,keyFields,cono,divi,date)
   *
   * @param tenantId the tenant (not used)
   */
  public String getNewValue(String counterId
                           ,int keyFields
                           ,String cono
                           ,String divi
                           ,String date
                           ,String tenantId
  )
  {
    return getNewValue(counterId,keyFields,cono,divi,date);
  }


  /**
   * Returns a value from the UTIL_Message_Counters table
   * <br>If mode is 'N' a new (i.e. updated) value is returned, 
   * if mode is 'C' the current/old (i.e. not updated) value is returned.
   *
   * @param mode Mode: 'N'-new 'C'-current/old
   *
   * @param counterId the 'Counter_ID' to use in the UTIL_Message_Counters table
   *
   * @param useMap, useHost, usePort, useUser, usePartner which 'key fields' 
   * other than Counter_ID in the UTIL_Message_Counters table to use
   *
   * @param cono Company number in the UTIL_Message_Counters table
   *
   * @param divi Division in the UTIL_Message_Counters table 
   * (use NULL or blanks to ignore divi in the select statement)
   *
   * @param date Date (yyyyMMdd format) in the UTIL_Message_Counters table
   * (use NULL or 0 to ignore date in the select statement)
   */
  private String getValue(char mode
                         ,String counterId
                         ,boolean useMap
                         ,boolean useHost
                         ,boolean usePort
                         ,boolean useUser
                         ,String cono
                         ,String divi
                         ,boolean usePartner
                         ,String date
  )
  {
    // && binds tighter than ||, so this fails when the class is uninitialised, or when neither the
    // wrapper nor a manifest is usable.
    if ( init || myMap.instanceofOK() == false && myManifest == null )
    {
      cat.error(myUUID + "[:] MessageCounter not initialized!");
      return "-1";
    }

    // counterId is mandatory and cannot be too long
    if ( counterId.length() > 20 )
    {
      // A null counterId throws NullPointerException in the check above. Longer ids are refused
      // before any database access.
      cat.error(myUUID + "[:]"
        + " MessageCounter counterId \"" + counterId + "\""
        + " is too long, maximum length is 20!"
      );
      return "-1";
    }

    // Translate String cono to int 
    int iCono = 0;
    if ( cono != null )
    {
      try
      {
        // Blanks around the number are allowed, e.g. " 100 " gives 100, and null gives 0.
        iCono = Integer.parseInt(cono.trim());
      }
      catch ( NumberFormatException e )
      {
        cat.error(myUUID + "[:]"
          + " MessageCounter cono \"" + cono + "\""
          + " is not a valid integer!",e
        );
        return "-1";
      }
    }

    // div is optional and cannot be too long
    if ( divi == null ) divi = "";
    else divi = divi.trim();
    // A null divi becomes the empty text, which is then stored and compared as a key value.
    if ( divi.length() > 3 )
    {
      cat.error(myUUID + "[:]"
        + " MessageCounter divi \"" + divi + "\""
        + " is too long, maximum length is 3!"
      );
      return "-1";
    }

    // Translate String date to int 
    int iDate = 0;
    if ( date != null )
    {
      try
      {
        iDate = Integer.parseInt(date.trim());
      }
      catch ( NumberFormatException e )
      {
        cat.error(myUUID + "[:]"
          + " MessageCounter date \"" + date.trim() + "\""
          + " is not a valid integer!",e
        );
        return "-1";
      }
    }

    // Set keys from parameters
    String mapName = "";
    // Every key not selected stays the empty text, so rows differing only in that column share one
    // counter.
    if ( useMap ) mapName = myManifest != null ? myManifest.get(ManifestConstants.MAP_NAME) : myMap.getMapName();
    String host = "";
    if ( useHost && getManifestInfo("com:mvxHost") != null ) host = getManifestInfo("com:mvxHost").trim();
    String port = "";
    if ( usePort && getManifestInfo("com:mvxPort") != null ) port = getManifestInfo("com:mvxPort").trim();
    String user = "";
    if ( useUser && getManifestInfo("com:mvxUser") != null ) user = getManifestInfo("com:mvxUser").trim();
    String partnerId = "";
    if ( usePartner )
    {
      partnerId = getManifestInfo("cmn:partner");
      if ( partnerId != null ) partnerId = partnerId.trim();
      else partnerId = "";
    }

    if ( cat.isDebugEnabled() )
    {
      cat.debug(myUUID + "[:]"
        + " MessageCounter keys for UTIL_Message_Counters:"
        + "\nCounter_ID = " + counterId
        + "\nMapName " + (useMap ? "= " + mapName : "not used")
        + "\nHost " + (useHost ? "= " + host : "not used")
        + "\nEnvPort " + (usePort ? "= " + port : "not used")
        + "\nMvxUsr " + (useUser ? "= " + user : "not used")
        + "\nCONO " + (iCono != 0 ? "= " + iCono : "not used")
        + "\nDIVI " + (!divi.equals("") ? "= " + divi : "not used or blank")
        + "\nPartner_ID " + (usePartner ? "= " + partnerId : "not used")
        + "\nDate " + (iDate != 0 ? "= " + iDate : "not used")
      );
    }

    // Initialize variables
    myOldCounter = 0L;
    // myOldCounter was reset to 0 just above, so mode 'C' returns 0 when no row exists.
    long newCounter = 0L;
    int increment = 0;
    boolean ok = false;
    boolean found;
    int nofTries = 0;
    Connection con = null;
    try
    {
      // Get a connection
      con = ConnectionPoolWrapper.getConnection();

      // Get a prepared statement
      PreparedStatement psts = con.prepareStatement(SELECT_STR);
      // Bound once; the same select reruns on every try. Blank or zero keys are still bound, so a
      // call without divi or date matches only rows stored with blank DIVI and zero Date.
      psts.setString(1,counterId);
      psts.setString(2,mapName);
      psts.setString(3,host);
      psts.setString(4,port);
      psts.setString(5,user);
      psts.setInt(6,iCono);
      psts.setString(7,divi);
      psts.setString(8,partnerId);
      psts.setInt(9,iDate);

      // Each try reads the row again. The loop ends at the first update or insert that hits one
      // row, or after myMaxTries tries, and mode 'C' always stops after one try.
      while ( !ok && nofTries < myMaxTries )
      {
        found = false;

        // Get a new count from the UTIL_Message_Counters table
        ResultSet rs = psts.executeQuery();
        if ( rs.next() ) 
        {
          myOldCounter = rs.getLong(1);
          increment = rs.getInt(2);
          found = true;
        }
        rs.close();

        if ( cat.isDebugEnabled() )
        {
          if ( found )
          {
            cat.debug(myUUID + "[:]"
              + " Try number " + (nofTries + 1) + " of " + myMaxTries
              + "\nRecord found in UTIL_Message_Counters:"
              + "\nValue = " + myOldCounter
              + "\nIncrement = " + increment
            );
          }
          else
          {
            cat.debug(myUUID + "[:]"
              + " Try number " + (nofTries + 1) + " of " + myMaxTries
              + "\nRecord NOT found in UTIL_Message_Counters"
            );
          }
        }

        if ( mode == 'N' )
        {
          if ( found )
          {
            // Example: Value 41 and Increment 1 update the row to 42, and "42" is returned.
            newCounter = myOldCounter + increment;
            // Get a prepared statement
            PreparedStatement pstu = con.prepareStatement(UPDATE_STR);
            pstu.setLong(1,newCounter);
            pstu.setString(2,counterId);
            pstu.setString(3,mapName);
            pstu.setString(4,host);
            pstu.setString(5,port);
            pstu.setString(6,user);
            pstu.setInt(7,iCono);
            pstu.setString(8,divi);
            pstu.setString(9,partnerId);
            pstu.setInt(10,iDate);
            // The old value as the last condition makes the update hit no row when another caller
            // changed Value since the select, and the loop then reads again.
            pstu.setLong(11,myOldCounter);

            // Check if the Old Value is the same as the current value.
            // If so, update the value field by adding increment to it 
            ok = (pstu.executeUpdate() == 1);                 
            pstu.close();

            if ( cat.isDebugEnabled() )
            {
              cat.debug(myUUID + "[:]"
                + " Updating UTIL_Message_Counters:"
                + "\nNew Value = " + newCounter
                + "\nSuccess = " + ok
              );
            }
          }
          else
          {
            myOldCounter = 0;
            // The first value equals the initial increment, which is also stored as the row's
            // Increment, e.g. 5 gives 5, then 10, 15.
            newCounter = myInitialIncrement;

            // Set the Description
            String description = myInitialDescription;
            if ( description == null )
            {
              description = counterId;
            }
            // Positional insert, so the table columns must be in the order Counter_ID, MapName,
            // Host, EnvPort, MvxUsr, CONO, DIVI, Partner_ID, Date, Value, Increment, Description.
            String insert_str =
              "insert into"
              + ConnectionPoolWrapper.getCatalogSchemaTable("UTIL_Message_Counters")
              + " values (?,?,?,?,?,?,?,?,?,?,?,?)";

            PreparedStatement psti = con.prepareStatement(insert_str);
            psti.setString(1,counterId);
            psti.setString(2,mapName);
            psti.setString(3,host);
            psti.setString(4,port);
            psti.setString(5,user);
            psti.setInt(6,iCono);
            psti.setString(7,divi);
            psti.setString(8,partnerId);
            psti.setInt(9,iDate);
            psti.setLong(10,newCounter);
            psti.setInt(11,myInitialIncrement);
            psti.setString(12,description);

            ok = (psti.executeUpdate() == 1);                 
            psti.close();

            if ( cat.isDebugEnabled() )
            {
              cat.debug(myUUID + "[:]"
                + " Inserting new record into UTIL_Message_Counters:"
                + "\nValue = " + newCounter
                + "\nIncrement = " + myInitialIncrement
                + "\nDescription = " + description
                + "\nSuccess = " + ok
              );
            }
          }
        }
        else
        {
          ok = true;
        }
        ++nofTries;
      }
      psts.close();
    }
    catch ( SQLException e )
    {
      cat.error(myUUID + "[:] Failed to select/insert/update table UTIL_Message_Counters",e);
      // -1 marks the failure for getOldValue. ok stays false, so mode 'N' returns "-1".
      myOldCounter = -1;
    }
    finally
    {
      // Return the connection
      if ( con != null )
        ConnectionPoolWrapper.putConnection(con);
    }

    // In mode 'N' a failure is returned as "-1", never thrown.
    if ( mode == 'N' )
    {
      if ( !ok )
      {
        newCounter = -1;
        cat.error(myUUID + "[:]"
          + " Failed to update table UTIL_Message_Counters,"
          + " tried " + (nofTries + 1) +  " times!"
        );
      }

      cat.info(myUUID + "[:] New message counter value = " + newCounter);

      // Return the new/current counter
      return String.valueOf(newCounter);
    }
    else
    {
      cat.info(myUUID + "[:] Current message counter value = " + myOldCounter);

      // Return the current counter
      return String.valueOf(myOldCounter);
    }
  }  // getValue()


  /**
   * Gets the old counter value, 
   * MessageCounter.getNewValue() must be called prior to this method.
   * Otherwise, it will return -1. To distinguish between the error case 
   * and a valid value, myOldCounter is initialized as -1 and is set 
   * when MessageCounter.getValue() reaches the database access. 
   */
  public String getOldValue()
  {
    // myOldCounter holds the value read by the last getValue that reached the database: -1 before
    // any such call or after an SQL failure, and 0 after inserting a new row. An early "-1" return
    // from getValue leaves the value of the previous call.
    if ( myOldCounter != -1 )
    {
      cat.info(myUUID + "[:] Old message counter value = "
              + myOldCounter);
    }
    else
    {
      cat.error(myUUID + "[:]"
        + " MessageCounter.getNewValue() not called prior"
        + " to MessageCounter.getOldValue()!"
      );
    }
    return String.valueOf(myOldCounter);
  }  // getOldValue()  


  /**
   * Returns the current value from the UTIL_Message_Counters table
   *
   * @param counterId the 'Counter_ID' to use in the UTIL_Message_Counters table
   */
  public String getCurrentValue(String counterId)
  {
    // No key beyond Counter_ID: every other key is bound as blank or zero.
    return getValue('C',counterId,false,false,false,false,null,null,false,null);
  }


  /**
   * Returns the current value from the UTIL_Message_Counters table
   *
   * @param counterId the 'Counter_ID' to use in the UTIL_Message_Counters table
   *
   * @param keyFields The 'key fields' other than Counter_ID 
   * in the UTIL_Message_Counters table to use
   */
  public String getCurrentValue(String counterId,int keyFields)
  {
    byte keyBits = (byte) keyFields;

    return getValue('C',counterId,(keyBits & MAP_NAME) == MAP_NAME
                                 ,(keyBits & HOST) == HOST
                                 ,(keyBits & PORT) == PORT
                                 ,(keyBits & USER) == USER
                                 ,null
                                 ,null
                                 ,(keyBits & PARTNER_ID) == PARTNER_ID
                                 ,null
    );
  }


  /**
   * Returns the current value from the UTIL_Message_Counters table,
   * which has no tenant: as getCurrentValue(counterId,keyFields)
   *
   * @param tenantId the tenant (not used)
   */
  public String getCurrentValue(String counterId,int keyFields,String tenantId)
  {
    return getCurrentValue(counterId,keyFields);
  }


  /**
   * Returns the current value from the UTIL_Message_Counters table
   *
   * @param counterId the 'Counter_ID' to use in the UTIL_Message_Counters table
   *
   * @param keyFields The 'key fields' other than Counter_ID 
   * in the UTIL_Message_Counters table to use
   *
   * @param cono Company number in the UTIL_Message_Counters table
   *
   * @param divi Division in the UTIL_Message_Counters table 
   * (use NULL or blanks to ignore divi in the select statement)
   *
   * @param date Date (yyyyMMdd format) in the UTIL_Message_Counters table
   * (use NULL or 0 to ignore date in the select statement)
   */
  public String getCurrentValue(String counterId
                               ,int keyFields
                               ,String cono
                               ,String divi
                               ,String date
  )
  {
    byte keyBits = (byte) keyFields;

    return getValue('C',counterId,(keyBits & MAP_NAME) == MAP_NAME
                                 ,(keyBits & HOST) == HOST
                                 ,(keyBits & PORT) == PORT
                                 ,(keyBits & USER) == USER
                                 ,cono
                                 ,divi
                                 ,(keyBits & PARTNER_ID) == PARTNER_ID
                                 ,date
    );
  }


  /**
   * Returns the current value from the UTIL_Message_Counters table,
   * which has no tenant: as getCurrentValue(counterId,keyFields,cono,divi,date)
   *
   * @param tenantId the tenant (not used)
   */
  public String getCurrentValue(String counterId
                               ,int keyFields
                               ,String cono
                               ,String divi
                               ,String date
                               ,String tenantId
  )
  {
    return getCurrentValue(counterId,keyFields,cono,divi,date);
  }
}
