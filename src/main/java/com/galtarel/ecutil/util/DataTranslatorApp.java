/*
 * Interactive console driver that exercises DataTranslator by hand. At start it reads a set of
 * working values and ten saved user slots from DataTranslatorApp.properties. A numbered menu read
 * from standard input then lets the operator edit those values, copy them to and from the slots,
 * and run outbound or inbound translations, either inline with timing or on several
 * DataTranslatorAppThread objects. The working values live in local variables of main, while the
 * Properties object holds the slots; menu choices copy between the two. The file is read once
 * before the menu and written once after the menu loop ends, so slot edits made during a run stay
 * in memory until exit.
 */
package com.galtarel.ecutil.util;

import com.galtarel.ec.utility.MecException;
import com.lorrovia.ecutil.util.DataTranslator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * A command-line based test application
 * for the utility class DataTranslator
 *
 * @see         DataTranslator
 */

public class DataTranslatorApp
{
   /**
    * Starts DataTranslatorApp from command line, using no arguments:
    *
    * <pre>
    * <p>java com.galtarel.ecutil.util.DataTranslatorApp
    * </pre>
    *
    * @param       args     No arguments used at all
    * @exception   MecException If an Exception occurs
    */
   public static void main(String args[]) throws MecException
   {
      // Set "pre-defined defaults"
         String DHOST = "HOSTNAME", DHOSTIRD = "m3host.example";
         // These constants are the fallback for every field: they seed the working values below
         // and fill any user slot key missing from the file, while the second constant of a pair,
         // ending in IRD, is used only by the unlisted menu choice 99.
         String DPORT = "6800", DPORTIRD = "6001";
         String DUSER = "USER", DUSERIRD = "USER";
         String DCONO = "001", DCONOIRD = "510";
         // Because DDIVI is empty, a start without a properties file sends an empty DIVI;
         // showValues prints it as an empty quoted string rather than as n/a.
         String DDIVI = "", DDIVIIRD = "AAA";
         String DMVXADDR = "M3", DEXTADDR = "Partner";
         String DSTANDARD = "EDIFACT", DVERSION = "D93A";
         String DMESSAGE = "ORDERS";
         String DPARENTELEMENTS = "g002/NAD", DDATAELEMENT = "e01_3039";
         // The data field is the only value that may be null; in the file a null data is written
         // as the text null, so a real text value null cannot be kept apart from it.
         String DDATA = "data", DDATAIRD = "510AAA";
         // An empty conditionElement or conditionData means no condition: the prompts and
         // showValues show it as n/a, and typing n/a sets it back to empty.
         String DCONDITIONELEMENT = "e01_3035", DCONDITIONDATA = "BY";

      // (Global) variables
         boolean newConstructor = true; // set default constructur to use (true = new, false = old)
         // These locals are the working values for the whole session; menu choices read or
         // overwrite them, and at exit they are written back under the default keys, from which
         // the next run starts.
         String host, port, user, cono, divi;
         String mvxAddr, extAddr, standard;
         String version, message;
         String parentElements, dataElement, data;
         String conditionElement, conditionData;

      // Seeding from the constants before the file is read keeps every working value set when the
      // file is missing or cannot be read, because those paths never assign them again.
      host=DHOST; port=DPORT; user=DUSER;
      cono=DCONO; divi=DDIVI;
      mvxAddr=DMVXADDR; extAddr=DEXTADDR; standard=DSTANDARD;
      version=DVERSION; message=DMESSAGE;
      parentElements=DPARENTELEMENTS; dataElement=DDATAELEMENT; data=DDATA;
      conditionElement=DCONDITIONELEMENT; conditionData=DCONDITIONDATA;

      // prop holds whatever the file contained plus the ten user slots, keyed
      // DataTranslatorApp.user0 to DataTranslatorApp.user9; it lives until the end of main and is
      // what gets stored at exit.
      Properties prop = new Properties();

      // Load default properties
      try
      {
         // The file is opened relative to the current working directory; a missing file raises
         // FileNotFoundException and lands in the first catch, any other read failure in the
         // second.
         FileInputStream fis = new FileInputStream("DataTranslatorApp.properties");
         // The inner finally closes the stream even when load fails, before the exception reaches
         // the outer catch blocks.
         try { prop.load(fis); }
         finally { fis.close(); }
         // Each working value falls back to its constant when its default key is absent, so a file
         // holding only some keys still yields a complete set.
         host=prop.getProperty("DataTranslatorApp.default.host", DHOST);
         port=prop.getProperty("DataTranslatorApp.default.port", DPORT);
         user=prop.getProperty("DataTranslatorApp.default.user", DUSER);
         cono=prop.getProperty("DataTranslatorApp.default.cono", DCONO);
         divi=prop.getProperty("DataTranslatorApp.default.divi", DDIVI);
         mvxAddr=prop.getProperty("DataTranslatorApp.default.mvxAddr", DMVXADDR);
         extAddr=prop.getProperty("DataTranslatorApp.default.extAddr", DEXTADDR);
         standard=prop.getProperty("DataTranslatorApp.default.standard", DSTANDARD);
         version=prop.getProperty("DataTranslatorApp.default.version", DVERSION);
         message=prop.getProperty("DataTranslatorApp.default.message", DMESSAGE);
         parentElements=prop.getProperty("DataTranslatorApp.default.parentElements", DPARENTELEMENTS);
         dataElement=prop.getProperty("DataTranslatorApp.default.dataElement", DDATAELEMENT);
         data=prop.getProperty("DataTranslatorApp.default.data", DDATA);
         // The text null stands for a null data value, matching how it is written at exit; any
         // other text, an empty one included, is kept as it is.
         if (data.equals("null")) data = null;
         conditionElement=prop.getProperty("DataTranslatorApp.default.conditionElement", DCONDITIONELEMENT);
         conditionData=prop.getProperty("DataTranslatorApp.default.conditionData", DCONDITIONDATA);
         // The loop runs i from 0 to 9 inclusive, ten slots. Each slot key is rewritten with its
         // own value or its constant, so afterwards every slot has every key and the later lookups
         // with an empty default get a real value. For example a file with only user3.host set
         // leaves slot 3 with that host and constants for everything else.
         for (int i=0; i<=9; i++)
         {
            prop.setProperty("DataTranslatorApp.user" + i + ".description", prop.getProperty("DataTranslatorApp.user" + i + ".description", ""));
            prop.setProperty("DataTranslatorApp.user" + i + ".host",        prop.getProperty("DataTranslatorApp.user" + i + ".host",        DHOST));
            prop.setProperty("DataTranslatorApp.user" + i + ".port",        prop.getProperty("DataTranslatorApp.user" + i + ".port",        DPORT));
            prop.setProperty("DataTranslatorApp.user" + i + ".user",        prop.getProperty("DataTranslatorApp.user" + i + ".user",        DUSER));
            prop.setProperty("DataTranslatorApp.user" + i + ".cono",        prop.getProperty("DataTranslatorApp.user" + i + ".cono",        DCONO));
            prop.setProperty("DataTranslatorApp.user" + i + ".divi",        prop.getProperty("DataTranslatorApp.user" + i + ".divi",        DDIVI));
            prop.setProperty("DataTranslatorApp.user" + i + ".mvxAddr",     prop.getProperty("DataTranslatorApp.user" + i + ".mvxAddr",     DMVXADDR));
            prop.setProperty("DataTranslatorApp.user" + i + ".extAddr",     prop.getProperty("DataTranslatorApp.user" + i + ".extAddr",     DEXTADDR));
            prop.setProperty("DataTranslatorApp.user" + i + ".standard",    prop.getProperty("DataTranslatorApp.user" + i + ".standard",    DSTANDARD));
            prop.setProperty("DataTranslatorApp.user" + i + ".version",     prop.getProperty("DataTranslatorApp.user" + i + ".version",     DVERSION));
            prop.setProperty("DataTranslatorApp.user" + i + ".message",     prop.getProperty("DataTranslatorApp.user" + i + ".message",     DMESSAGE));
            prop.setProperty("DataTranslatorApp.user" + i + ".parentElements",prop.getProperty("DataTranslatorApp.user" + i + ".parentElements",DPARENTELEMENTS));
            prop.setProperty("DataTranslatorApp.user" + i + ".dataElement", prop.getProperty("DataTranslatorApp.user" + i + ".dataElement", DDATAELEMENT));
            prop.setProperty("DataTranslatorApp.user" + i + ".data",        prop.getProperty("DataTranslatorApp.user" + i + ".data",        DDATA));
            prop.setProperty("DataTranslatorApp.user" + i + ".conditionElement",prop.getProperty("DataTranslatorApp.user" + i + ".conditionElement",DCONDITIONELEMENT));
            prop.setProperty("DataTranslatorApp.user" + i + ".conditionData",  prop.getProperty("DataTranslatorApp.user" + i + ".conditionData",  DCONDITIONDATA));
         }
      }
      catch (FileNotFoundException e)
      {
         // With no file, every slot gets the constants, the same result the loop above gives for
         // an empty file, and the working values keep the constants assigned before the try.
         System.out.println("DataTranslatorApp.properties not found, using pre-defined default values");
         for (int i=0; i<=9; i++)
         {
            prop.setProperty("DataTranslatorApp.user" + i + ".description", "");
            prop.setProperty("DataTranslatorApp.user" + i + ".host",        DHOST);
            prop.setProperty("DataTranslatorApp.user" + i + ".port",        DPORT);
            prop.setProperty("DataTranslatorApp.user" + i + ".user",        DUSER);
            prop.setProperty("DataTranslatorApp.user" + i + ".cono",        DCONO);
            prop.setProperty("DataTranslatorApp.user" + i + ".divi",        DDIVI);
            prop.setProperty("DataTranslatorApp.user" + i + ".mvxAddr",     DMVXADDR);
            prop.setProperty("DataTranslatorApp.user" + i + ".extAddr",     DEXTADDR);
            prop.setProperty("DataTranslatorApp.user" + i + ".standard",    DSTANDARD);
            prop.setProperty("DataTranslatorApp.user" + i + ".version",     DVERSION);
            prop.setProperty("DataTranslatorApp.user" + i + ".message",     DMESSAGE);
            prop.setProperty("DataTranslatorApp.user" + i + ".parentElements",DPARENTELEMENTS);
            prop.setProperty("DataTranslatorApp.user" + i + ".dataElement", DDATAELEMENT);
            prop.setProperty("DataTranslatorApp.user" + i + ".data",        DDATA);
            prop.setProperty("DataTranslatorApp.user" + i + ".conditionElement",DCONDITIONELEMENT);
            prop.setProperty("DataTranslatorApp.user" + i + ".conditionData",  DCONDITIONDATA);
         }
      }
      catch (IOException e)
      {
         // On any other read error the working values keep their constants and the slot loop is
         // skipped, so a slot key the file did not supply stays absent; choices 10 to 19 and 50 to
         // 59 then get empty strings for it, and the file is still overwritten at exit.
         System.out.println("DataTranslatorApp Fatal Error 01: IOException while reading DataTranslatorApp.properties");
         e.printStackTrace();
      }

      // Create input
         BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

      // Menu
         int choice; String menu, s;

         menu = "";
         int nofThreads;
         try
         {
            // The thread count prompt repeats until it gets zero or more: an empty line or end of
            // input means 0, text that is not a number sets -999 to force another round, and a
            // negative number also repeats. For example typing abc prints the hint and asks again,
            // while typing 4 makes every later translation run on four threads.
            do
            {
               System.out.println();
               System.out.print("Enter number of new threads for each translation (0) : ");
               menu = input.readLine();
               if (menu==null) menu="";
               if (menu.length()>0)
               {
                  try { nofThreads = Integer.parseInt(menu); }
                  catch (NumberFormatException ne)
                  { System.out.print("Only numbers, pleeease..."); nofThreads=-999; }
               } else nofThreads = 0;
            } while (nofThreads<0);

            // Remote control is switched off before the menu starts; the unlisted choices 90 and
            // 91 change it later.
            DataTranslator.setRemoteControl(false);
            do
            {
               System.out.println();
               System.out.println("DataTranslator test menu : ");
               System.out.println(" 1 - Set host, port, user, CONO, DIVI, mvxAddr, extAddr,");
               System.out.println("     standard, version, message");
               System.out.println(" 2 - Translate data from M3 to message (outbound)");
               System.out.println(" 3 - Translate data from message to M3 (inbound)");
               System.out.println(" 5 - Show default values");
               System.out.println(" 6 - Reload next time");
               System.out.println(" 7 - Reload now");
               // The label for choice 9 names the constructor the choice would switch to, not the
               // one in use.
               if (newConstructor)
                  System.out.println(" 9 - Use old constructor (deprecated)");
               else System.out.println(" 9 - Use new constructor");
               // Choices 90, 91 and 99 are handled in the switch below but are not listed in this
               // menu text.
               System.out.println(" 10...19 - Get user values 0...9");
               System.out.println(" 20...29 - Set user values 0...9");
               System.out.println(" 50...59 - Show user values 0...9");
               System.out.println(" 0 - Exit");
               System.out.println();
               // Blank lines re-prompt; end of input becomes 0 so the loop ends and the values are
               // saved, instead of reading null over and over.
               do
               {
                  System.out.print("Enter your choice : ");
                  menu = input.readLine();
                  if (menu==null) menu="0"; // end of input: exit
               } while (menu.trim().equals(""));

               // parseInt does not trim, so a choice typed with surrounding spaces fails here; 999
               // matches no case and sends the input to the default branch.
               try { choice = Integer.parseInt(menu); }
               catch (NumberFormatException ne)
               { System.out.print("Only numbers, pleeease..."); choice=999; }

               switch (choice)
               {
                  // Choice 0 only prints a farewell; the loop condition ends the menu, after which
                  // the values are saved.
                  case 0: // Exit from menu
                     System.out.println();
                     System.out.println("Bye bye...");
                     break;
   
                  case 1: // Set host, port, user, CONO, DIVI, mvxAddr, extAddr, standard, version, message
                     // Each prompt shows the current value in parentheses; an empty line or end of
                     // input keeps it, any other text replaces it exactly as typed, with no
                     // trimming.
                     System.out.println();
                     System.out.println("For default values (within parenthesis) press Return");
                     System.out.print("Enter host (" + host + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) host = s;
                     System.out.print("Enter port (" + port + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) port = s;
                     System.out.print("Enter user (" + user + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) user = s;
                     System.out.print("Enter CONO (" + cono + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) cono = s;
                     System.out.print("Enter DIVI (" + divi + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) divi = s;
                     System.out.print("Enter mvxAddr (" + mvxAddr + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) mvxAddr = s;
                     System.out.print("Enter extAddr (" + extAddr + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) extAddr = s;
                     System.out.print("Enter standard (" + standard + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) standard = s;
                     System.out.print("Enter version (" + version + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) version = s;
                     System.out.print("Enter message (" + message + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) message = s;
                     break;
   
                  // Choices 2 and 3 share the prompts and the printed sample code and differ only
                  // in which translation method is called, picked by the inner switches on choice.
                  case 2: // Translate data from M3 to message (outbound)
                  case 3: // Translate data from message to M3 (inbound)
                     System.out.println();
                     System.out.println("For default values (within parenthesis) press Return");
                     System.out.print("Enter parentElements (" + parentElements + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) parentElements = s;
                     System.out.print("Enter dataElement (" + dataElement + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0) dataElement = s;
                     // Only data accepts null: text that trims to null sets it to null, while any
                     // other text is stored untrimmed. For example typing null passes a null data
                     // argument, and typing a value with spaces around it passes the spaces along.
                     System.out.print("Enter data or null (" + data + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0)
                     {
                        data = s;
                        if (data.trim().equals("null")) data = null;
                     }
                     // An empty condition is prompted as n/a; typing n/a in any letter case clears
                     // it to an empty string, which is also what the translator receives.
                     if (conditionElement.equals(""))
                        System.out.print("Enter conditionElement or n/a (n/a) : ");
                     else System.out.print("Enter conditionElement or n/a (" + conditionElement + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0)
                     {
                        if (s.trim().equalsIgnoreCase("n/a"))
                           conditionElement="";
                        else conditionElement = s;
                     }
                     if (conditionData.equals(""))
                        System.out.print("Enter conditionData or n/a (n/a) : ");
                     else System.out.print("Enter conditionData or n/a (" + conditionData + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     if (s.length()>0)
                     {
                        if (s.trim().equalsIgnoreCase("n/a"))
                           conditionData=""; else conditionData = s;
                     }
                     // The printed snippet mirrors the call made below with the current values
                     // filled in as literals; host and port appear only for the old constructor,
                     // because the new-constructor sample shows a placeholder map argument
                     // instead.
                     System.out.println();
                     System.out.println("The Java code...");
                     System.out.println("------------------------------------------------------------");
                     if (!newConstructor)
                     {
                        System.out.println(" String host = \"" + host + "\";");
                        System.out.println(" String port = \"" + port + "\";");
                     }
                     System.out.println(" String CONO = \"" + cono + "\";");
                     System.out.println(" String DIVI = \"" + divi + "\";");
                     if (newConstructor)
                     {
                        System.out.println(" DataTranslator dt = new DataTranslator(myMap,CONO,DIVI,");
                        System.out.println("                                        \"" + standard + "\",\"" + version + "\",\"" + message + "\");");
                     }
                     else
                     {
                        System.out.println(" String mvxAddr = \"" + mvxAddr + "\";");
                        System.out.println(" String extAddr = \"" + extAddr + "\";");
                        System.out.println(" DataTranslator dt = new DataTranslator(host,port,CONO,DIVI,mvxAddr,extAddr,");
                        System.out.println("                                        \"" + standard + "\",\"" + version + "\",\"" + message + "\");");
                     }
                     System.out.println();
                     // A null data prints as a bare null so the snippet shows a null literal
                     // rather than a quoted string.
                     if (data==null)
                        System.out.println(" String data = " + data + ";");
                     else System.out.println(" String data = \"" + data + "\";");
                     switch (choice)
                     {
                        case 2: // Translate data from M3 to message (outbound)
                           // The TABLE and COLUMN literals here are the same fixed arguments the
                           // real call below passes.
                           System.out.println(" String result = dt.toMessage(\"" + parentElements + "\",\"" + dataElement + "\",data,");
                           System.out.println("                              \"" + conditionElement + "\",\"" + conditionData + "\",");
                           System.out.println("                              \"TABLE\",\"COLUMN\");");
                           break;
                        case 3: // Translate data from message to M3 (inbound)
                           System.out.println(" String result = dt.toMovex(\"" + parentElements + "\",\"" + dataElement + "\",data,");
                           System.out.println("                            \"" + conditionElement + "\",\"" + conditionData + "\",");
                           System.out.println("                            \"TABLE\",\"COLUMN\");");
                           break;
                     }
                     System.out.println("------------------------------------------------------------");
                     if (nofThreads > 0)
                     {
                        System.out.println("...will give the following result in " + nofThreads + " new threads,");
                        System.out.println("press return when finished:");
                        System.out.println();

                        // Every thread object is created before any is started.
                        DataTranslatorAppThread[] dtt = new DataTranslatorAppThread[nofThreads];
                        int i;
                        for (i=0; i<nofThreads; i++)
                           dtt[i] = new DataTranslatorAppThread(newConstructor,host,port,user,cono,divi,mvxAddr,extAddr,
                                                                standard,version,message,(choice==2?'O':'I'),
                                                                parentElements,dataElement,data,conditionElement,conditionData);
                        i=0;
                        while (i<nofThreads) dtt[i++].start();
                        // The main thread does not wait for the threads; this readLine only holds
                        // the menu back until the operator presses Return, and the text read is
                        // discarded.
                        input.readLine();
                     }
                     else
                     {
                        System.out.println("...will give the following result:");
                        System.out.println();
                        // millis first holds the start time and is turned into elapsed
                        // milliseconds after the call, so the time includes building the
                        // translator as well as the translation itself.
                        long millis = 0; // Start time
                        try
                        {
                           String result = null;
                           boolean translated = false;

                           switch (choice)
                           {
                              case 2: // Translate data from M3 to message (outbound)
                                 if (newConstructor)
                                 {
                                    millis = System.currentTimeMillis();
                                    // The new constructor takes an array whose last two entries
                                    // repeat mvxAddr and extAddr, and it is the only path that
                                    // passes user; the old constructor takes host and port
                                    // directly.
                                    String[] dtParameters = new String[] { host,port,user,mvxAddr,extAddr,
                                                                                   mvxAddr,extAddr };
                                    DataTranslator dt = new DataTranslator(dtParameters,cono,divi,
                                                                           standard,version,message);
                                    result = dt.toMessage(parentElements,dataElement,data,conditionElement,conditionData,
                                                          "TABLE","COLUMN");
                                    millis = System.currentTimeMillis() - millis; // Elapsed time
                                    // translated() is read from the same instance right after the
                                    // call, so it reports on this translation only.
                                    translated = dt.translated();
                                 }
                                 else
                                 {
                                    millis = System.currentTimeMillis();
                                    DataTranslator dt = new DataTranslator(host,port,cono,divi,mvxAddr,extAddr,
                                                                           standard,version,message);
                                    result = dt.toMessage(parentElements,dataElement,data,conditionElement,conditionData,
                                                          "TABLE","COLUMN");
                                    millis = System.currentTimeMillis() - millis; // Elapsed time
                                    translated = dt.translated();
                                 }
                                 break;

                              case 3: // Translate data from message to M3 (inbound)
                                 if (newConstructor)
                                 {
                                    millis = System.currentTimeMillis();
                                    String[] dtParameters = new String[] { host,port,user,mvxAddr,extAddr,
                                                                                   mvxAddr,extAddr };
                                    DataTranslator dt = new DataTranslator(dtParameters,cono,divi,
                                                                           standard,version,message);
                                    // The inbound branch builds the translator exactly as the
                                    // outbound one does and differs only in the method called.
                                    result = dt.toMovex(parentElements,dataElement,data,conditionElement,conditionData,
                                                        "TABLE","COLUMN");
                                    millis = System.currentTimeMillis() - millis; // Elapsed time
                                    translated = dt.translated();
                                 }
                                 else
                                 {
                                    millis = System.currentTimeMillis();
                                    DataTranslator dt = new DataTranslator(host,port,cono,divi,mvxAddr,extAddr,
                                                                           standard,version,message);
                                    result = dt.toMovex(parentElements,dataElement,data,conditionElement,conditionData,
                                                        "TABLE","COLUMN");
                                    millis = System.currentTimeMillis() - millis; // Elapsed time
                                    translated = dt.translated();
                                 }
                                 break;
                           }

                           // A null result prints without quotes, so it can be told apart from a
                           // returned text null.
                           if (result==null)
                              System.out.println("result = " + result+"");
                           else System.out.println("result = \"" + result + "\"");
                           System.out.println("dt.translated() = " + translated);
                        }
                        catch (DataTranslatorException e)
                        {
                           // On a DataTranslatorException the elapsed time is computed here
                           // instead, so the finally line still prints a duration rather than the
                           // start timestamp.
                           millis = System.currentTimeMillis() - millis; // Elapsed time
                           System.out.println("Error occured: " + e.getMessage());
                        }
                        finally
                        {
                           System.out.println("time = " + millis + "ms");
                        }
                     }
                     break;
   
                  case 5: // Show default values
                     // Shows the working values, which are what choices 2 and 3 offer as their
                     // defaults.
                     showValues("Default values",
                                host,port,user,cono,divi,mvxAddr,extAddr,standard,version,message,
                                parentElements,dataElement,data,conditionElement,conditionData);
                     break;
   
                  case 6: // Reload next time
                     // loadNext and loadNow are static calls, so they need no translator instance
                     // from choices 2 and 3.
                     DataTranslator.loadNext();
                     System.out.println("OK, DataTranslator will reload the next time!");
                     break;
   
                  case 7: // Reload now
                     // Only the loadNow call itself is timed.
                     long millis7 = System.currentTimeMillis(); // Start time
                     DataTranslator.loadNow();
                     millis7 = System.currentTimeMillis() - millis7; // Elapsed time
                     System.out.println("time = " + millis7 + "ms");
                     break;
   
                  case 9: // Use old/new constructor
                     // The flag chooses both the printed sample code and the constructor used
                     // inline, and it is passed to threads created by later translations.
                     if (newConstructor) {
                        newConstructor = false;
                        System.out.println("The old deprecated constructor will be used!");
                     } else {
                        newConstructor = true;
                        System.out.println("The new constructor will be used!");
                     }
                     break;
   
                  case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19:    // Get user values 0...9
                     // i maps the choice to a slot, so choice 13 loads slot 3. The declarations of
                     // i and description here are also used by cases 20 to 29 and 50 to 59, which
                     // share the switch block, so they cannot move into a narrower block.
                     int i = choice-10;
                     String description=prop.getProperty("DataTranslatorApp.user" + i + ".description", "");
                     // Lookups fall back to empty strings; after the startup fill every slot key
                     // exists, unless the file could not be read.
                     host=prop.getProperty("DataTranslatorApp.user" + i + ".host",        "");
                     port=prop.getProperty("DataTranslatorApp.user" + i + ".port",        "");
                     user=prop.getProperty("DataTranslatorApp.user" + i + ".user",        "");
                     cono=prop.getProperty("DataTranslatorApp.user" + i + ".cono",        "");
                     divi=prop.getProperty("DataTranslatorApp.user" + i + ".divi",        "");
                     mvxAddr=prop.getProperty("DataTranslatorApp.user" + i + ".mvxAddr", "");
                     extAddr=prop.getProperty("DataTranslatorApp.user" + i + ".extAddr", "");
                     standard=prop.getProperty("DataTranslatorApp.user" + i + ".standard","");
                     version=prop.getProperty("DataTranslatorApp.user" + i + ".version",  "");
                     message=prop.getProperty("DataTranslatorApp.user" + i + ".message",  "");
                     parentElements=prop.getProperty("DataTranslatorApp.user" + i + ".parentElements","");
                     dataElement=prop.getProperty("DataTranslatorApp.user" + i + ".dataElement",      "");
                     data=prop.getProperty("DataTranslatorApp.user" + i + ".data",        "");
                     // The stored text null becomes a null data value, as at startup.
                     if (data.equals("null")) data = null;
                     conditionElement=prop.getProperty("DataTranslatorApp.user" + i + ".conditionElement","");
                     conditionData=prop.getProperty("DataTranslatorApp.user" + i + ".conditionData",      "");
                     System.out.println();
                     System.out.println("User values " + i +" \"" + description + "\" are now default values!");
                     showValues("Default values",
                                host,port,user,cono,divi,mvxAddr,extAddr,standard,version,message,
                                parentElements,dataElement,data,conditionElement,conditionData);
                     break;
   
                  case 20: case 21: case 22: case 23: case 24: case 25: case 26: case 27: case 28: case 29:// Set user values 0...9
                     // i and description are only assigned here, for example choice 25 targets
                     // slot 5.
                     i = choice-20;
                     description=prop.getProperty("DataTranslatorApp.user" + i + ".description", "");
                     System.out.println();
                     System.out.print("Enter description for user values " + i+ " or cancel (" + description + ") : ");
                     s = input.readLine();
                     if (s==null) s = "";
                     // Cancel, in any letter case and with surrounding spaces, leaves the slot
                     // untouched.
                     if (s.trim().equalsIgnoreCase("cancel"))
                     {
                        System.out.println("Operation canceled!");
                        break;
                     }
                     // An empty line keeps the old description. The slot then receives a full copy
                     // of the current working values, held in memory until the file is written at
                     // exit.
                     if (s.length()>0) description = s;
                     prop.setProperty("DataTranslatorApp.user" + i + ".description", description);
                     prop.setProperty("DataTranslatorApp.user" + i + ".host",        host);
                     prop.setProperty("DataTranslatorApp.user" + i + ".port",        port);
                     prop.setProperty("DataTranslatorApp.user" + i + ".user",        user);
                     prop.setProperty("DataTranslatorApp.user" + i + ".cono",        cono);
                     prop.setProperty("DataTranslatorApp.user" + i + ".divi",        divi);
                     prop.setProperty("DataTranslatorApp.user" + i + ".mvxAddr",     mvxAddr);
                     prop.setProperty("DataTranslatorApp.user" + i + ".extAddr",     extAddr);
                     prop.setProperty("DataTranslatorApp.user" + i + ".standard",    standard);
                     prop.setProperty("DataTranslatorApp.user" + i + ".version",     version);
                     prop.setProperty("DataTranslatorApp.user" + i + ".message",     message);
                     prop.setProperty("DataTranslatorApp.user" + i + ".parentElements",parentElements);
                     prop.setProperty("DataTranslatorApp.user" + i + ".dataElement", dataElement);
                     // Properties cannot hold null, so a null data is stored as the text null and
                     // turned back at once, leaving the working value null as before.
                     if (data == null) data = "null";
                     prop.setProperty("DataTranslatorApp.user" + i + ".data",        data);
                     if (data.equals("null")) data = null;
                     prop.setProperty("DataTranslatorApp.user" + i + ".conditionElement",conditionElement);
                     prop.setProperty("DataTranslatorApp.user" + i + ".conditionData",  conditionData);
                     System.out.println();
                     System.out.println("User values "+i+" \""+description+"\" are set!");
                     break;
   
                  case 50: case 51: case 52: case 53: case 54: case 55: case 56: case 57: case 58: case 59: // Show user values 0...9
                     // Shows a slot straight from prop without touching the working values; data
                     // is passed as text, and showValues prints the text null as null.
                     i = choice-50;
                     showValues("User values " + i + " \"" + prop.getProperty("DataTranslatorApp.user" + i + ".description", "") + "\"",
                                prop.getProperty("DataTranslatorApp.user" + i + ".host",       ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".port",       ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".user",       ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".cono",       ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".divi",       ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".mvxAddr",    ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".extAddr",    ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".standard",   ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".version",    ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".message",    ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".parentElements",""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".dataElement",      ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".data",       ""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".conditionElement",""),
                                prop.getProperty("DataTranslatorApp.user" + i + ".conditionData",  ""));
                     break;

                  case 90: // Remote control off
                     // Remote control off, the same state set before the menu started.
                     DataTranslator.setRemoteControl(false);
                     System.out.println("Remote control off!");
                     break;
   
                  case 91: // Remote control on
                     // Remote control on, for later translations in this run.
                     DataTranslator.setRemoteControl(true);
                     System.out.println("Remote control on!");
                     break;

                  case 99: // Use (fixed) IRD values
                     // Choice 99 sets host, port, user, CONO, DIVI and data from the IRD constants
                     // and the other fields from the ordinary constants, then prints the result.
                     host              = DHOSTIRD;
                     port              = DPORTIRD;
                     user              = DUSERIRD;
                     cono              = DCONOIRD;
                     divi              = DDIVIIRD;
                     mvxAddr           = DMVXADDR;
                     extAddr           = DEXTADDR;
                     standard          = DSTANDARD;
                     version           = DVERSION;
                     message           = DMESSAGE;
                     parentElements    = DPARENTELEMENTS;
                     dataElement       = DDATAELEMENT;
                     data              = DDATAIRD;
                     conditionElement  = DCONDITIONELEMENT;
                     conditionData     = DCONDITIONDATA;
                     System.out.println();
                     System.out.println("Pre-defined default values are set!");
                     showValues("Default values",
                                host,port,user,cono,divi,mvxAddr,extAddr,standard,version,message,
                                parentElements,dataElement,data,conditionElement,conditionData);
                     break;
   
                  // Also reached by 999 from unparsable input and by unlisted numbers such as 4 or
                  // 8.
                  default:
                     System.out.println();
                     System.out.println("Wrong menu choice!");
                     break;
               }
            } while (choice != 0);
         } catch (IOException ie) {}

      // Reached after choice 0, after end of input, or after an IOException while reading the
      // console, which the empty catch above swallows; in each case the working values are stored
      // as the defaults for the next run.
      prop.setProperty("DataTranslatorApp.default.host",        host);
      prop.setProperty("DataTranslatorApp.default.port",        port);
      prop.setProperty("DataTranslatorApp.default.user",        user);
      prop.setProperty("DataTranslatorApp.default.cono",        cono);
      prop.setProperty("DataTranslatorApp.default.divi",        divi);
      prop.setProperty("DataTranslatorApp.default.mvxAddr",     mvxAddr);
      prop.setProperty("DataTranslatorApp.default.extAddr",     extAddr);
      prop.setProperty("DataTranslatorApp.default.standard",    standard);
      prop.setProperty("DataTranslatorApp.default.version",     version);
      prop.setProperty("DataTranslatorApp.default.message",     message);
      prop.setProperty("DataTranslatorApp.default.parentElements",parentElements);
      prop.setProperty("DataTranslatorApp.default.dataElement",         dataElement);
      // A null data is written as the text null, which the startup code turns back into null.
      if (data == null) data="null";
      prop.setProperty("DataTranslatorApp.default.data",        data);
      prop.setProperty("DataTranslatorApp.default.conditionElement",   conditionElement);
      prop.setProperty("DataTranslatorApp.default.conditionData",      conditionData);

      // Save new default properties
      try
      {
         // The whole file is rewritten with the default keys and all ten slots; store adds its own
         // header, and any comments the old file had are not kept.
         FileOutputStream fos = new FileOutputStream("DataTranslatorApp.properties");
         prop.store(fos, "Default and user values for DataTranslatorApp");
         fos.close();
      }
      catch (IOException e)
      {
         // A write failure is only printed; defaults and slot edits from this run are then lost.
         System.out.println("DataTranslatorApp Fatal Error 02: IOException while writing DataTranslatorApp.properties");
         e.printStackTrace();
      }
   }

   /**
    * Prints one value set in the order of the constructor arguments, then the translation
    * arguments; callers pass either the working values or a slot read from prop, and nothing
    * outside the method changes.
    */
   private static void showValues(String description,
                                  String host,String port,String user,String cono,String divi,
                                  String mvxAddr,String extAddr,String standard,String version,
                                  String message,String parentElements,String dataElement,String data,
                                  String conditionElement,String conditionData)
   {
      System.out.println();
      System.out.println(description);
      System.out.println();
      System.out.println("Values for DataTranslator constructor:");
      System.out.println(" host     = \"" + host     + "\"");
      System.out.println(" port     = \"" + port     + "\"");
      System.out.println(" user     = \"" + user     + "\"");
      System.out.println(" CONO     = \"" + cono     + "\"");
      System.out.println(" DIVI     = \"" + divi     + "\"");
      System.out.println(" mvxAddr  = \"" + mvxAddr  + "\"");
      System.out.println(" extAddr  = \"" + extAddr  + "\"");
      System.out.println(" standard = \"" + standard + "\"");
      System.out.println(" version  = \"" + version  + "\"");
      System.out.println(" message  = \"" + message  + "\"");
      System.out.println();
      System.out.println("Values for translation:");
      System.out.println(" parentElements   = \"" + parentElements + "\"");
      System.out.println(" dataElement      = \"" + dataElement     + "\"");
      // data may arrive as null from the working values or as the text null from a slot; both
      // print the same way, and only the local parameter is reassigned.
      if (data==null) data = "null";
      if (data.equals("null"))
         System.out.println(" data             = null");
      else System.out.println(" data             = \"" + data            + "\"");
      // Empty condition fields print as n/a, matching the prompts; every caller passes non-null
      // condition values, since all sources use empty strings rather than null.
      if (conditionElement.equals(""))
         System.out.println(" conditionElement = n/a");
      else System.out.println(" conditionElement = \"" + conditionElement + "\"");
      if (conditionData.equals(""))
         System.out.println(" conditionData    = n/a");
      else System.out.println(" conditionData    = \"" + conditionData    + "\"");
      System.out.println();
   }
}
