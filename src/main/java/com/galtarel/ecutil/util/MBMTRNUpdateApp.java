/*
 * Parses command-line switches and an optional map name, then runs MBMTRNUpdate with the resulting
 * flags, or prints help if any argument is rejected. Switches may start with "-" or "/" and are
 * matched without regard to case. Each setting group (output, log, update mode, cumulative)
 * accepts only its first switch: a repeat or a conflicting switch in the same group disables the
 * run. The first plain argument is taken as the map name and makes cumulative the default unless a
 * cumulative switch has already been seen.
 */
package com.galtarel.ecutil.util;

import com.galtarel.ec.utility.MecException;

public class MBMTRNUpdateApp {
	public static void main(java.lang.String[] args) throws MecException{
		String mapName = null;
	    // The defaults apply when no switch is given: console output, no log, update with asking,
	    // and non-cumulative.
	    boolean output = true;
	    boolean log = false;
	    boolean update = true;
	    boolean ask = true;
	    boolean cumulative = false;
	    // These flags record that a group has already been set, so a later switch for the same
	    // group falls through to the rejecting branch.
	    boolean outputSet = false;
	    boolean logSet = false;
	    boolean updateSet = false;
	    boolean cumulativeSet = false;
	    boolean mapNameSet = false;
	    boolean run = true;
		for (int i = 0; i < args.length; i++) {
	      // Only the leading character is removed before lowercasing, so "--log" becomes "-log"
	      // and is rejected.
	      if (args[i].startsWith("-") || args[i].startsWith("/")) {
	    	  String arg = args[i].substring(1).toLowerCase();
	    	  if (arg.equals("nooutput") && !outputSet) {
	        	  output = false;
	              outputSet = true;
	          }
	          else if (arg.equals("log") && !logSet) {
	        	  log = true;
	              logSet = true;
	          }
	          else if (arg.equals("noupdate") && !updateSet) {
	        	  // Unlike the other update switches, -noUpdate also turns asking off, so nothing
	        	  // is prompted when no update happens.
	        	  update = false;
	        	  ask = false;
                  updateSet = true;
	          }
	          else if (arg.equals("update") && !updateSet) {
                  update = true;
                  ask = false;
                  updateSet = true;
	          }
	          else if (arg.equals("ask") && !updateSet) {
                  update = true;
                  ask = true;
                  updateSet = true;
	          }
	          else if (arg.equals("nocumulative") && !cumulativeSet) {
	        	  cumulative = false;
	              cumulativeSet = true;
	          }
	          else if (arg.equals("cumulative") && !cumulativeSet) {
	        	  cumulative = true;
	              cumulativeSet = true;
	          }
	          else {
	              // An unknown switch such as "-help", a repeat such as a second "-log", or a
	              // conflicting pair such as "-update -ask" all end up here and lead to the help
	              // text.
	              run = false;
	          }
		  }
	      else if (args[i].indexOf("?") != -1) {
	    	  // A plain argument that contains "?" anywhere requests help rather than naming a
	    	  // map.
	    	  run = false;
	      }
	      else if (!mapNameSet) {
	    	  // Only the first plain argument is kept. When no cumulative switch has appeared so
	    	  // far, cumulative defaults to true, but a cumulative switch placed later still
	    	  // replaces that default because cumulativeSet is still false.
	    	  mapName = args[i];
              mapNameSet = true;
             // Default
              if (!cumulativeSet) {
            	  cumulative = true;
              }
	      }
	      else {
	    	  // A second plain argument is rejected, so only one map can be selected per run.
	    	  run = false;
	      }
		}
		if (run) {
			// The map name can be null here, meaning that no map was named on the command line.
			MBMTRNUpdate mu = new MBMTRNUpdate();
			mu.run(mapName, output, log, update, ask, cumulative);
		}
        else {
          System.out.println();
          System.out.println("Search for M3 Business Message data translations in the user");
          System.out.println("functions in all published M3 Enterprise Collaborator business message maps.");
          System.out.println("Insert metadata into the M3 table MBMTRN for all data translations");
          System.out.println("found.");
          System.out.println();
          System.out.println("Parameters: [-options] [mapname]");
          System.out.println();
          System.out.println("where options include:");
          System.out.println("   -noOutput     The output for business message map information is written");
          System.out.println("                 to the file MBMTRNUpdate.txt instead of System.out");
          System.out.println("   -log          The log file MBMTRNUpdateLog.txt is created");
          System.out.println("                 with all data translations found listed");
          System.out.println("                 (suitable for Excel)");
          System.out.println("   -noUpdate     The M3 table MBMTRN is NOT updated");
          System.out.println("   -update       The M3 table MBMTRN is updated with metadata");
          System.out.println("                 for new or changed data translations");
          System.out.println("   -ask          Same as -update, but you will be asked to update");
          System.out.println("                 or skip for each API Reference (host + port + 1st user)");
          System.out.println("                 in the Partner Register (default)");
          System.out.println("   -noCumulative Unused records in MBMTRN with status 10 are deleted");
          System.out.println("                 and unused records with status 20 are updated to");
          System.out.println("                 status 90 (only valid if -update or -ask) (default*)");
          System.out.println("   -cumulative   Unused records in MBMTRN remain untouched (default**)");
          System.out.println("   -help         Display command line options");
          System.out.println();
          System.out.println("* Default if no mapname is given");
          System.out.println("** Default if a mapname is given");
          System.out.println();
          System.out.println("If a mapname is given only that business message map is selected.");
          System.out.println("It must be published.");
          System.out.println("If a mapname is not given all published business message maps are selected.");
        }
	}
}
