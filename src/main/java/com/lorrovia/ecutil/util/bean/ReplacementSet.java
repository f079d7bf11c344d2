/*
 * Builds a compact table of character and string replacements plus a list of coded processing
 * steps. chars has one int per UTF-16 code unit: a non-negative value is the replacement character
 * (0 removes it, and its own code keeps it), while a negative value v points to strings[-v-1].
 * That is the head of a chain of entries for matches starting with that character. addReplacement
 * fills both arrays through append, trim and unTrim shrink and restore chars around charsMax, and
 * toString renders the steps and rules readably.
 */
package com.lorrovia.ecutil.util.bean;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ReplacementSet implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Identity table filled once by the static block; it is copied into each new chars array, and
	 * unTrim uses it to refill the entries above charsMax.
	 */
	private static final int UNICODE_ARRAY[] = new int[65536];

	char process[][][];
	int chars[];
	/**
	 * Highest first character given a rule so far; it stays -1 while there are none, so trim would
	 * then keep nothing.
	 */
	int charsMax = -1;
	/**
	 * Slot 0 is a placeholder, so append never returns index 0 and a positive first slot in an
	 * entry can be read as a link to the next entry.
	 */
	int strings[] = { 0 };

	public char[][][] getProcess() {
		return this.process;
	}

	public void setProcess(char[][][] process) {
		this.process = process;
	}

	public int[] getChars() {
		return this.chars;
	}

	public void setChars(int[] chars) {
		this.chars = chars;
	}

	public int getCharsMax() {
		return this.charsMax;
	}

	public void setCharsMax(int charsMax) {
		this.charsMax = charsMax;
	}

	static {
		int i = 0;

		while (i < 65536)
			UNICODE_ARRAY[i] = (i++);
	}

	public int[] getStrings() {
		return this.strings;
	}

	public void setStrings(int[] strings) {
		this.strings = strings;
	}

	public ReplacementSet() {
		this.chars = new int[65536];

		System.arraycopy(UNICODE_ARRAY, 0, this.chars, 0, 65536);
		this.charsMax = -1;
	}

	/**
	 * Copies each step's strings into char arrays; toString reads process[i][0][0] as the step
	 * code (L, P, R or U) and the other arrays of the row as parameters.
	 */
	public void setProcessSteps(String[][] proc) {
		int k = proc.length;
		this.process = new char[k][][];

		for (int i = 0; i < k; ++i) {
			int l = proc[i].length;
			this.process[i] = new char[l][];

			for (int j = 0; j < l; ++j)
				this.process[i][j] = proc[i][j].toCharArray();
		}
	}

	/**
	 * Registers the rule under fromStr's first character, so fromStr must be non-empty. With
	 * ignoreCase the loop runs for the uppercase and then the lowercase first character, stopping
	 * after one pass when both are equal.
	 */
	public void addReplacement(String fromStr, boolean ignoreCase, String toStr) {
		int fLen = fromStr.length();
		int tLen = toStr.length();
		int i = ignoreCase ? Character.toUpperCase(fromStr.charAt(0))
				: fromStr.charAt(0);

		while (true) {
			if (i > this.charsMax) {
				this.charsMax = i;
			}

			// The character still has a plain mapping: a one-to-one or one-to-nothing rule
			// overwrites it directly (0 means remove), while anything longer starts a chain and
			// stores -(start)-1.
			if (this.chars[i] >= 0) {
				if ((fLen == 1) && (tLen <= 1))
					this.chars[i] = ((tLen == 1) ? toStr.charAt(0) : 0);
				else {
					this.chars[i] = (-append(fromStr, fLen, ignoreCase, toStr,
							tLen, 0, true) - 1);
				}
			} else if ((fLen == 1) && (tLen <= 1)) {
				// A chain exists and the new rule is a single character: follow the links to the
				// terminal two-slot entry and overwrite it with -tLen and the target char, or 0
				// for removal.
				int j;
				for (j = -this.chars[i] - 1; this.strings[j] > 0; j = this.strings[j])
					;
				this.strings[(j++)] = (-tLen);
				this.strings[j] = (tLen == 1 ? toStr.charAt(0) : 0);
			} else {
				// Inserts into the chain ordered by from-string length, longest first. At equal
				// length a case-sensitive rule goes before the existing ones and an ignore-case
				// rule after them; fIndex is the predecessor, and -1 means insert at the head.
				int nextOld = -this.chars[i] - 1;
				int fIndex = -1;

				while (this.strings[nextOld] > 0) {
					// l counts the first character plus the positive char slots after the case
					// flag, giving the full length of the existing from-string.
					int l = 1;
					int j = nextOld + 2;

					while (this.strings[j] > 0) {
						++l;
						++j;
					}

					if ((fLen > l) || ((fLen == l) && (!ignoreCase)))
						break;
					fIndex = nextOld;
					nextOld = this.strings[nextOld];
				}

				int nextNew = append(fromStr, fLen, ignoreCase, toStr, tLen,
						nextOld, false);

				if (fIndex == -1)
					this.chars[i] = (-nextNew - 1);
				else {
					this.strings[fIndex] = nextNew;
				}
			}

			if (!ignoreCase)
				break;
			int i2 = Character.toLowerCase(fromStr.charAt(0));
			if (i2 == i) {
				break;
			}
			i = i2;
		}
	}

	/**
	 * Appends one entry by copying strings into a larger array and returns the entry's start
	 * index. A multi-char rule is laid out as [next, case flag 0/1, from chars 1..fLen-1, -tLen,
	 * to chars], a single-char one as [-tLen, to chars]. A first multi-char entry also gets a
	 * trailing [-1, -1] fallback that keeps the character, and next points at it. Example: with
	 * strings {0}, "ab" to "x" case-sensitive gives [6,0,'b',-1,'x',-1,-1] at indices 1..7, and
	 * chars['a'] becomes -2.
	 */
	private int append(String fromStr, int fLen, boolean ignoreCase,
			String toStr, int tLen, int next, boolean first) {
		int sLen = this.strings.length;
		int aLen = 0;

		if (fLen > 1) {
			aLen = fLen + 1;
		}

		aLen += tLen + 1;

		if ((first) && (fLen > 1)) {
			next = sLen + aLen;
			aLen += 2;
		}

		int[] append = new int[aLen];
		int i = 0;

		if (fLen > 1) {
			append[0] = next;
			append[1] = ignoreCase ? 1 : 0;
			char[] tmp = new char[fLen];
			fromStr.getChars(0, fLen, tmp, 0);
			i = 2;
			for (int j = 1; j < fLen; ++j) {
				append[(i++)] = tmp[j];
			}

			tmp = null;
		}

		append[(i++)] = (-tLen);

		if (tLen > 0) {
			char[] tmp = new char[tLen];
			toStr.getChars(0, tLen, tmp, 0);
			for (int j = 0; j < tLen; ++j) {
				append[(i++)] = tmp[j];
			}

			tmp = null;
		}

		if ((first) && (fLen > 1)) {
			append[(i++)] = -1;
			append[i] = -1;
		}

		int[] temp = new int[sLen + aLen];

		System.arraycopy(this.strings, 0, temp, 0, sLen);
		System.arraycopy(append, 0, temp, sLen, aLen);
		this.strings = temp;
		temp = null;
		append = null;
		return sLen;
	}

	/**
	 * Cuts chars to charsMax+1 entries, so any index above charsMax is out of range until unTrim
	 * rebuilds the full 65536 entries with identity values above charsMax.
	 */
	public void trim() {
		int l = this.charsMax + 1;
		int[] tmp = new int[l];

		System.arraycopy(this.chars, 0, tmp, 0, l);
		this.chars = tmp;
		tmp = null;
	}

	public void unTrim() {
		int l = this.charsMax + 1;
		int[] tmp = new int[65536];

		System.arraycopy(this.chars, 0, tmp, 0, l);
		System.arraycopy(UNICODE_ARRAY, l, tmp, l, 65536 - l);
		this.chars = tmp;
		tmp = null;
	}

	/**
	 * Lists each step with its parameters, then every character up to charsMax whose mapping
	 * differs from itself, following its chain of string rules.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		String nl = "\n";

		sb.append("Process steps:" + nl);

		int l = this.process != null ? this.process.length : 0;

		for (int i = 0; i < l; ++i) {
			int m = this.process[i].length;
			for (int j = 0; j < m; ++j) {
				if (j == 0) {
					sb.append("Step " + (i + 1) + ": ");

					if (this.process[i][j] != null) {
						switch (this.process[i][j][0]) {
						case 'L':
							sb.append("LOWERCASE");
							break;

						case 'P':
							sb.append("PATTERN");
							break;

						case 'R':
							sb.append("REPLACE (see replacements below)");
							break;

						case 'U':
							sb.append("UPPERCASE");
							break;

						default:
							sb.append("UNKNOWN!");
						}

					}

				} else {
					String regex;
					sb.append("\tParameter " + j + " = \""
							+ new String(this.process[i][j]) + "\"");

					if (((this.process[i][0][0] == 'U') || (this.process[i][0][0] == 'L'))
							&& (j == 1)) {
						sb.append(" (language)");
					}

					if (this.process[i][0][0] == 'P') {
						if (j == 1) {
							regex = new String(this.process[i][j]);

							try {
								// Compiled only to report whether the pattern is valid; the
								// compiled pattern is discarded.
								Pattern.compile(regex);
								sb.append(" (regular expression, valid)");
							} catch (PatternSyntaxException pse) {
								sb.append(" (regular expression, invalid: "
										+ pse.getMessage() + ")");
							}
						} else if (j == 2) {
							sb.append(" (replacement)");
						}
					}

				}

				sb.append(nl);
			}
		}

		sb.append(nl);
		sb.append("Replacements:" + nl);

		int i2 = this.charsMax + 1;

		nextChar: for (int i = 0; i < i2; ++i) {
			if (this.chars[i] != i) {
				if (this.chars[i] < 0) {
					int j = -this.chars[i] - 1;

					// walk the chain of entries stored in strings[] for this character
					while (true) {
						int k = j;

						// A terminal entry's from-string is the character alone; the [-1,-1]
						// keep-character fallback is not printed as a rule.
						if (this.strings[k] <= 0) {
							if ((this.strings[k] != -1)
									|| (this.strings[(k + 1)] != -1)) {
								sb.append("\"" + (char) i + "\"");
							}
						} else {
							// Ignore-case rules are stored under both cases; the lowercase copy is
							// skipped so that such a rule is shown under its uppercase character.
							if (this.strings[(k + 1)] == 1) {
								char uc = Character.toUpperCase((char) i);
								char lc = Character.toLowerCase((char) i);
								if ((uc != lc) && ((char) i == lc)) {
									continue nextChar;
								}
							}

							sb.append("\"" + (char) i);
							k += 2;

							while (this.strings[k] > 0) {
								sb.append((char) this.strings[k]);
								++k;
							}

							if (this.strings[(j + 1)] != 1)
								sb.append("\", match case,");
							else {
								sb.append("\", ignore case,");
							}

						}

						if (this.strings[k] == 0) {
							sb.append(" remove" + nl);
						} else if (this.strings[k] == -1) {
							if (this.strings[(k + 1)] != -1) {
								sb.append(" to \""
										+ (char) this.strings[(k + 1)] + "\""
										+ nl);
							}
						} else {
							sb.append(" to \"");
							// The negative length gives the last to-char index: -3 at k makes l2 =
							// k+3, so slots k+1 to k+3 are printed.
							int l2 = k - this.strings[k];
							++k;

							while (k <= l2) {
								sb.append((char) this.strings[k]);
								++k;
							}

							sb.append("\"" + nl);
						}

						if (this.strings[j] <= 0) {
							break;
						}
						j = this.strings[j];
					}
				} else if (this.chars[i] == 0) {
					sb.append("\"" + (char) i + "\" remove" + nl);
				} else {
					sb.append("\"" + (char) i + "\" to \""
							+ (char) this.chars[i] + "\"" + nl);
				}
			}

		}

		return sb.toString();
	}

	/**
	 * Dumps the raw arrays slot by slot, each with its role. pointers collects the link slots
	 * found by walking each chain, and fromTo marks the char slots that follow as find text or
	 * replacement text. The size counts 4 bytes per int, 4 for charsMax and 2 per process char.
	 */
	private String toStringArrays() {
		StringBuffer sb = new StringBuffer();
		String nl = "\n";
		Hashtable<Integer, Integer> pointers = new Hashtable<Integer, Integer>();
		char fromTo = ' ';

		sb.append("process[]:" + nl);

		if (this.process != null) {
			int l = this.process.length;

			for (int i = 0; i < l; ++i) {
				int m = this.process[i].length;

				for (int j = 0; j < m; ++j) {
					int n = this.process[i][j].length;

					for (int k = 0; k < n; ++k) {
						sb.append("process[" + i + "][" + j + "][" + k + "]"
								+ " = '" + this.process[i][j][k] + "'");
						sb.append(" (step " + (i + 1) + ", "
								+ ((j == 0) ? "process)" : "parameter)") + nl);
					}
				}
			}
		}

		sb.append(nl);
		sb.append("chars[]:" + nl);

		int l = this.charsMax + 1;

		for (int i = 0; i < l; ++i) {
			if (this.chars[i] != i) {
				if (this.chars[i] < 0) {
					int j = -this.chars[i] - 1;
					sb.append("chars[" + i + "]: character '" + (char) i
							+ "' points to strings[" + j + "]");
					pointers.put(new Integer(-i), new Integer(this.strings[j]));

					while (this.strings[j] > 0) {
						pointers.put(new Integer(j),
								new Integer(this.strings[j]));
						j = this.strings[j];
					}
				} else if (this.chars[i] == 0) {
					sb.append("chars[" + i + "]: character '" + (char) i
							+ "' removed (0)");
				} else {
					sb.append("chars[" + i + "]: character '" + (char) i
							+ "' replaced with character '" + (char) this.chars[i]
							+ "'");
				}

				sb.append(nl);
			}

		}

		sb.append("charsMax = " + this.charsMax + nl);
		sb.append(nl);
		sb.append("strings[]:" + nl);

		if (this.strings != null) {
			int l2 = this.strings.length;

			for (int i = 0; i < l2; ++i) {
				sb.append("strings[" + i + "] = ");

				if (pointers.containsKey(new Integer(i))) {
					sb.append("" + this.strings[i] + "  \t(pointer)");

					if (i + 1 < l2) {
						if (this.strings[(i + 1)] == 0) {
							++i;
							sb.append(nl + "strings[" + i + "] = 0  "
									+ "\t(match case)");
						} else if (this.strings[(i + 1)] == 1) {
							++i;
							sb.append(nl + "strings[" + i + "] = 1  "
									+ "\t(ignore case)");
						}
					}

					fromTo = 'F';
				} else {
					if (this.strings[i] == 0) {
						// contains checks the map's values, that is, slots some link points to;
						// there a 0 or -1 is an entry's length, not a removal or keep-character
						// mark.
						if (pointers.contains(new Integer(i))) {
							sb.append("0  " + "\t(length)");
							fromTo = 'T';
						} else if (i > 0)
							sb.append("0  \t(remove character)");
						else {
							sb.append("0  \t(dummy)");
						}
					} else if (this.strings[i] == -1) {
						if (pointers.contains(new Integer(i))) {
							sb.append("-1 " + "\t(length)");
							fromTo = 'T';
						} else {
							sb.append("-1 \t(\"same\" character)");
						}
					} else if (this.strings[i] < -1) {
						sb.append("" + this.strings[i] + "  " + "\t(length)");
						fromTo = 'T';
					} else {
						sb.append("'" + (char) this.strings[i] + "'");

						switch (fromTo) {
						case 'F':
							sb.append("\t(\"find\" string)");
							break;

						case 'T':
							sb.append("\t(replacement string)");
						}

					}

				}

				sb.append(nl);
			}

		}

		sb.append(nl);

		int size = 0;

		if (this.chars != null)
			size = this.chars.length * 4;

		if (this.strings != null) {
			size += this.strings.length * 4;
		}

		size += 4;

		if (this.process != null) {
			int k2 = this.process.length;

			for (int i = 0; i < k2; ++i) {
				int l3 = this.process[i].length;

				for (int j = 0; j < l3; ++j) {
					size += this.process[i][j].length * 2;
				}
			}
		}

		sb.append("size (stored data) = " + size + " bytes");
		sb.append(nl);

		pointers = null;

		return sb.toString();
	}
}
