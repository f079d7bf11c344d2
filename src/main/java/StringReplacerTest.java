/*
 * Runs one of seven manual checks of StringReplacer, chosen by the first command-line argument,
 * and prints the inputs, the outputs and the elapsed milliseconds through SystemCp850.out; the
 * second half of case 7 prints through SystemCp850.err instead. Cases 1, 4, 5 and 6 repeat a
 * replacement with a fresh StringReplacer instance so that the two results and timings can be
 * compared. Several cases fill or query named sets such as "TEST", "TEST4" and "TEST5" through
 * instance methods. Cases 2 and 3 call static replace overloads that take the find, ignore-case
 * and replacement values directly. Every run ends by printing the JVM's used heap.
 */
import com.galtarel.ecutil.util.SystemCp850;
import com.lorrovia.ecutil.util.StringReplacer;

public class StringReplacerTest {
	public static void main(String[] args) {
		// args: 1=test nr, 2..=test parameters

		String str;
		String out;
		long millis;
		
		// A missing or non-numeric first argument throws before any test runs. A number outside 1
		// to 7 matches no case, so only the memory line at the end is printed. Too few arguments
		// for the chosen case end the run with ArrayIndexOutOfBoundsException.
		int id = Integer.parseInt(args[0]);
		switch (id) {
		case 1:
			{
				str = args[1];
				// The timed span includes constructing the StringReplacer as well as the replace
				// call.
				millis = System.currentTimeMillis();

				StringReplacer sr = new StringReplacer();
				out = sr.replace("TEST", str);

				millis = System.currentTimeMillis() - millis;
				
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
				SystemCp850.out.println();
				
				// The second run uses a separate instance and the set name "TEST2", and is timed
				// on its own so the two timings can be compared.
				millis = System.currentTimeMillis();
				StringReplacer sr2 = new StringReplacer();
				out = sr2.replace("TEST2", str);
				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
			}
			break;
		case 2:
			{
				// Arguments for this case are args[1] find string, args[2] ignore-case flag,
				// args[3] replacement and args[4] input.
				String from = args[1];
				// Only the exact text "1" turns ignore case on; "true", "Y" or any other value
				// leaves it off.
				boolean ignoreCase = args[2].equals("1");
				String to = args[3];
				str = args[4];
				millis = System.currentTimeMillis();
				out = StringReplacer.replace(from, ignoreCase, to, str);
				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("\"Find\" string = \"" + from + "\"");
				SystemCp850.out.println("Ignore case = " + ignoreCase);
				SystemCp850.out.println("Replacement string = \"" + to + "\"");
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
			}
			break;
		case 3:
			{
				// from, ignoreCase and to are parallel arrays in which entry i pairs from[i] with
				// ignoreCase[i] and to[i], so all three must keep the same length, 13 here. The
				// last entry of each comes from args[1], args[2] and args[3], which adds one extra
				// rule from the command line.
				String from[] = {"Assar", "if", "IFS", "I", "Å", "Ä", "Ö", "å", "ä", "ö", ".", "A", args[1]};
				boolean ignoreCase[] = {false, true, false, false, false, false, false, false, false, false, false, false, args[2].equals("1")};
				String to[] = {"Allram", "Om", "Galtarel", "i", "Aa", "Ae", "O", "a", "a", "o", "", "", args[3]};
				str = args[4];
				millis = System.currentTimeMillis();
				out = StringReplacer.replace(from, ignoreCase, to, str);
				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("\"Find\" string, Ignore case, Replacement string:");
				// The length of from bounds the loop over all three arrays, so the arrays must
				// stay equal in length.
				int l = from.length;
				for (int i = 0; i < l; i++)
					SystemCp850.out.println(from[i] + ", " + ignoreCase[i] + ", " + to[i]);
				SystemCp850.out.println();
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
			}
			break;
		case 4:
			{
				str = args[1];
				millis = System.currentTimeMillis();

				// The same find strings as in case 3 are added one by one to set "TEST4". "IFS" is
				// added twice, first case-sensitive and last ignoring case.
				StringReplacer sr2 = new StringReplacer();
				sr2.addReplacement("TEST4", "Assar", false, "Allram");
				sr2.addReplacement("TEST4", "if", true, "Om");
				sr2.addReplacement("TEST4", "IFS", false, "Galtarel");
				sr2.addReplacement("TEST4", "I", false, "i");
				sr2.addReplacement("TEST4", "Å", false, "Aa");
				sr2.addReplacement("TEST4", "Ä", false, "Ae");
				sr2.addReplacement("TEST4", "Ö", false, "O");
				sr2.addReplacement("TEST4", "å", false, "a");
				sr2.addReplacement("TEST4", "ä", false, "a");
				sr2.addReplacement("TEST4", "ö", false, "o");
				sr2.addReplacement("TEST4", ".", false, "");
				sr2.addReplacement("TEST4", "A", false, "");
				sr2.addReplacement("TEST4", "IFS", true, "Galtarel");

				out = sr2.replace("TEST4", str);
				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
				SystemCp850.out.println();
							
				// Using process steps
				String[][] p = {{"R"}, {"U"}};
				// The steps are set through sr2, but the replace call below uses the new instance
				// sr3, so its output shows what a fresh instance does with "TEST4" after this
				// call.
				sr2.setProcessSteps("TEST4", p);

				millis = System.currentTimeMillis();
				StringReplacer sr3 = new StringReplacer();
				out = sr3.replace("TEST4", str);
				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
			}
			break;
		case 5:
			{
				// Replacements defined in string arrays
				String from[] = {"Assar", "if", "IFS", "I", "Å", "Ä", "Ö", "å", "ä", "ö", ".", "A"};
				// ignoreCase and to line up with from by index, as in case 3, but without the
				// command-line entry, so each array holds 12 elements.
				boolean ignoreCase[] = {false, true, false, false, false, false, false, false, false, false, false, false};
				String to[] = {"Allram", "Om", "Galtarel", "i", "Aa", "Ae", "O", "a", "a", "o", "", ""};
				str = args[1];
				millis = System.currentTimeMillis();

				StringReplacer sr3 = new StringReplacer();
				// The array form adds all 12 rules in one call, and the extra "IFS" rule that
				// ignores case follows, as in case 4.
				sr3.addReplacement("TEST5", from, ignoreCase, to);
				sr3.addReplacement("TEST5", "IFS", true, "Galtarel");

				out = sr3.replace("TEST5", str);
				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
				SystemCp850.out.println("Replacement set TEST5:");
				// toString(String) takes the set name; this is separate from the no-argument
				// toString used when sr5 is printed below.
				SystemCp850.out.println(sr3.toString("TEST5"));
				SystemCp850.out.println("End");
				SystemCp850.out.println();

				millis = System.currentTimeMillis();
				StringReplacer sr4 = new StringReplacer();
				out = sr4.replace("TEST5", str);
				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
				SystemCp850.out.println();

				// Nothing is added through sr5, so its contains result and printout show what a
				// new instance reports for "TEST5".
				StringReplacer sr5 = new StringReplacer();
				SystemCp850.out.println("sr3.contains(\"TEST5\") = " + sr5.contains("TEST5"));
				SystemCp850.out.println("The whole hash table:");
				SystemCp850.out.println(sr5);
				
				// Three set names are removed before the same contains check and printout are
				// repeated, so the two listings can be compared.
				sr5.remove("TEST5");
				sr5.remove("TEST");
				sr5.remove("TEST2");
				SystemCp850.out.println("sr3.contains(\"TEST5\") = " + sr5.contains("TEST5"));
				SystemCp850.out.println("The whole hash table:");
				SystemCp850.out.println(sr5);
				
				// Using process steps
				String[][] p = {{"U", "ru"}, {"P", "[^\\w- ]", "?"}};
				sr5.setProcessSteps("TEST5", p);
				
				millis = System.currentTimeMillis();
				out = sr4.replace("TEST5", str);
				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
				SystemCp850.out.println();
				
				// Six more set names are filled through sr3 before sr5 is printed again. The
				// odd-numbered sets get the full arrays plus an "IFS" rule that ignores case, and
				// the even-numbered sets get only a case-sensitive "IFS" rule. Each replacement
				// ends in its set's number.
				sr3.addReplacement("TEST5.1", from, ignoreCase, to);
				sr3.addReplacement("TEST5.1", "IFS", true, "Galtarel1");
				sr3.addReplacement("TEST5.2", "IFS", false, "Galtarel2");
				sr3.addReplacement("TEST5.3", from, ignoreCase, to);
				sr3.addReplacement("TEST5.3", "IFS", true, "Galtarel3");
				sr3.addReplacement("TEST5.4", "IFS", false, "Galtarel4");
				sr3.addReplacement("TEST5.5", from, ignoreCase, to);
				sr3.addReplacement("TEST5.5", "IFS", true, "Galtarel5");
				sr3.addReplacement("TEST5.6", "IFS", false, "Galtarel6");
				SystemCp850.out.println("The whole hash table:");
				SystemCp850.out.println(sr5);
			}
			break;
		case 6:
			{
				// Using ID instead of map name
				String id2 = args[1];
				str = args[2];
				millis = System.currentTimeMillis();

				// args[1] is passed where the other cases pass a set name. Both runs use new
				// instances and the same input, and sr7, which had nothing added to it, is printed
				// whole at the end.
				StringReplacer sr6 = new StringReplacer();
				out = sr6.replace(id2, str);

				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("ID = \"" + id2 + "\"");
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
				SystemCp850.out.println();

				millis = System.currentTimeMillis();
				StringReplacer sr7 = new StringReplacer();

				out = sr7.replace(id2, str);

				millis = System.currentTimeMillis() - millis;
				SystemCp850.out.println("ID = \"" + id2 + "\"");
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
				SystemCp850.out.println();

				SystemCp850.out.println("The whole hash table:");
				SystemCp850.out.println(sr7);
			}
			break;
		case 7:
			{
				// Using map name + partner ID instead of ID
				// with setters and getters

				millis = System.currentTimeMillis();

				// Map name and partner ID are set on the instance before the one-argument replace
				// is called. getID() is printed afterwards to show the ID found for that pair.
				StringReplacer sr8 = new StringReplacer();
				sr8.setMapName(args[1]);
				sr8.setPartnerID(args[2]);
				str = args[3];
				out = sr8.replace(str);

				millis = System.currentTimeMillis() - millis;

				SystemCp850.out.println("Map name   = \"" + sr8.getMapName() + "\"");
				SystemCp850.out.println("Partner ID = \"" + sr8.getPartnerID() + "\"");
				SystemCp850.out.println("ID found   = \"" + sr8.getID() + "\"");
				SystemCp850.out.println("Input string  = \"" + str + "\"");
				SystemCp850.out.println("Output string = \"" + out + "\"");
				SystemCp850.out.println("time = " + millis + "ms");
				SystemCp850.out.println();

				// Partner ID is only set when one is given
				
				millis = System.currentTimeMillis();

				StringReplacer sr9 = new StringReplacer();
				sr9.setMapName(args[1]);
				// An empty args[2] skips setPartnerID, so this run shows the partner ID and ID
				// that the instance reports when no partner ID was set. These results go to
				// SystemCp850.err.
				if (args[2].length() > 0)
					sr9.setPartnerID(args[2]);
				out = sr9.replace(str);

				millis = System.currentTimeMillis() - millis;

				SystemCp850.err.println("Map name   = \"" + sr9.getMapName() + "\"");
				SystemCp850.err.println("Partner ID = \"" + sr9.getPartnerID() + "\"");
				SystemCp850.err.println("ID found   = \"" + sr9.getID() + "\"");
				SystemCp850.err.println("Input string  = \"" + str + "\"");
				SystemCp850.err.println("Output string = \"" + out + "\"");
				SystemCp850.err.println("time = " + millis + "ms");
			}
			break;
		}
		
		// totalMemory minus freeMemory gives the bytes of heap in use at this moment, including
		// garbage that has not yet been collected.
		Runtime rt = Runtime.getRuntime();
		SystemCp850.out.println("Used memory: " + (rt.totalMemory() - rt.freeMemory()));
	}
}
