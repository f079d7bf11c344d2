/*
 * Wraps standard out and standard err in print streams that encode text as Cp850 and flush
 * automatically. Both are built once, when the class is first loaded. If building one throws, that
 * field stays null for the rest of the run.
 */
package com.galtarel.ecutil.util;

import java.io.PrintStream;

/**
Print streams for standard out and standard err using the Cp850 encoding.
*/
public final class SystemCp850{
//-----------------------------------------------------------------------------
private SystemCp850(){
}
//-----------------------------------------------------------------------------
public static final PrintStream out = encodedPrintStreamOut();
//-----------------------------------------------------------------------------
public static final PrintStream err = encodedPrintStreamErr();
//-----------------------------------------------------------------------------
private static final PrintStream encodedPrintStreamOut(){
try{

// The second argument turns on autoflush, so println output reaches the console at once.
return new PrintStream(
  System.out
, true
, "Cp850"
);

}catch(Exception e){
// Any failure, such as the charset being unavailable, leaves the out field null.
return null;
}
}
//-----------------------------------------------------------------------------
private static final PrintStream encodedPrintStreamErr(){
try{

return new PrintStream(
  System.err
, true
, "Cp850"
);

}catch(Exception e){
return null;
}
}
//-----------------------------------------------------------------------------

}
