/*
 * Wraps a business message map object and exposes its UUID, its manifest entries and a map name
 * with the version suffix removed. The constructor sets type to 2 only for
 * com.galtarel.ec.mapper.Mapping instances, and the other methods branch on type. If the object is
 * null, of another class, or throws during setup, type stays 0, myUUID keeps its initial value,
 * and the lookups return null.
 */
package com.galtarel.ecutil.util;

// Business Message Map Information
public class Mapping {

    private Object myMap = null;

    /**
     * Type 0 means the object was not recognized, and 2 means a com.galtarel.ec.mapper.Mapping.
     */
    private int type = 0;

    public String myUUID = "00000000-0000-0000-0000-000000000000";

    // Constructor

    public Mapping(Object map) {
       if (map != null) {
          // Mapping
          try {
             // Any Throwable raised while reading the UUID is swallowed, so a failure leaves the
             // wrapper unrecognized but still constructs it.
             if (map instanceof com.galtarel.ec.mapper.Mapping) {
                myMap = map;
                myUUID = ((com.galtarel.ec.mapper.Mapping) myMap).getManifestInfo("UUID");
                if (myUUID == null) {
                   // If the manifest returns null for "UUID", the map's strUUID field is used
                   // instead.
                   myUUID = ((com.galtarel.ec.mapper.Mapping) myMap).strUUID;
                }
                type = 2;
             }
          } catch (Throwable t) {}
       }
    }

    // instanceofOK

    public boolean instanceofOK() {
       // This is false whenever the constructor did not recognize the object.
       return (type > 0);
    }

    // getSuperClass

    public String getSuperClass() {
    	String className = null;
       switch (type) {
          case 1: className = "com.galtarel.ec.mapper.XMLMapper";
                  break;
          case 2: className = "com.galtarel.ec.mapper.Mapping";
                  break;
          default:
       }
       return className;
    }

    // getManifestInfo

    public String getManifestInfo(String id) {
    	String manifestInfo = null;
       switch (type) {
          // Lookups go to the wrapped map only for type 2; in every other case the result is null.
          case 2: manifestInfo = ((com.galtarel.ec.mapper.Mapping) myMap).getManifestInfo(id);
                  break;
          default:
       }
       return manifestInfo;
    }

    // getMapName
    // Strip version (and business message map revision)
    // beginning with "_v" e.g. "SOM2_i102_v070301" 
    public String getMapName() {
       String mapName = null;
       if (myMap != null) {
          // getName returns the fully qualified class name, so the package prefix stays in the
          // result.
          mapName = myMap.getClass().getName().trim();
          // $
          int index = mapName.indexOf('$');
          if (index > -1) {
             // Everything from the first '$' onward is dropped, so a nested class name reduces to
             // its outer class.
             mapName = mapName.substring(0, index);
          }
          // _v
          index = mapName.lastIndexOf("_v");
          if (index > -1) {
             int i = index + 2;
             int length = mapName.length();
             // The suffix is removed only when every character after the last "_v" is a digit or
             // '_'. So "SOM2_i102_v070301" becomes "SOM2_i102", "X_v1_2" becomes "X", and "X_vA1"
             // is left as it is.
             while (i < length && (Character.isDigit(mapName.charAt(i)) || mapName.charAt(i) == '_')) {
                i++;
             }
             if (i == length) {
                mapName = mapName.substring(0, index);
             }
          }
       }
       return mapName;
    }
}
