import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Test program for converting map code that creates DataTranslator objects.
 * <p>
 * The code is split into tokens and comments are skipped. Lines that read the manifest
 * values "cmn:from", "cmn:to", "com:mvxHost", "com:mvxPort", "env:to" and "env:from" are
 * removed, as are the lines declaring DataTranslator instances. The first declaration is
 * replaced by a single instantiation assigned to the given data translator name, and calls
 * to toMovex or toMessage on the removed instances are redirected to that name.
 * The EDI standard, version and message parameters must be string literals.
 */
public class TestJavaCode {
    
    /**
     * Returns the rewritten code, or the input unchanged if an EDI parameter is not a string
     * literal.
     */
    public static String convertTranslationsFunc(String code, String dtName) {
        StringBuffer sb = new StringBuffer(code.length());
        final int COMMENT_NONE                      = 0;
        final int COMMENT_MULTI_LINE                = 1;
        final int COMMENT_SINGLE_LINE               = 2;
        int comment = COMMENT_NONE; // No commenting at start
        final int NOT_FOUND = -1;
        String classDataTranslator = "DataTranslator";
        String cmnFrom = "\"cmn:from\"";
        String cmnTo = "\"cmn:to\"";
        String comMvxHost = "\"com:mvxHost\"";
        String comMvxPort = "\"com:mvxPort\"";
        String envTo = "\"env:to\"";
        String envFrom = "\"env:from\"";
        boolean error = false;
        // Parts of the DataTranslator declaration
        boolean classFound = false;
        boolean instanceFound = false;
        boolean constructorFound = false;
        // Variables that make up the dt command string
        int constructorParameters = 0;
        String instance = null;
        String cono = null;
        String divi = null;
        String ediStandard = null;
        String ediSubVersion = null;
        String ediType = null;
        // Line handling
        int lineStartPos = 0;
        boolean removeLine = false;
        boolean first = true;
        boolean createNewInstantiation = false;
        int instancePos = NOT_FOUND;
        String lastInstance = "";
        // Names of the DataTranslator instances found so far
        Hashtable instances = new Hashtable();
        // The double quote is not a delimiter, so a literal such as "cmn:from" arrives as one
        // token with its quotes, which is how the manifest keys and checkParameter match it. A
        // literal that contains a delimiter, such as "g002/NAD", is split into several tokens.
        String delim = " \t\n\r.,()';=/*"; // Delimiters are returned as tokens as well
        // The added "\n" gives the last line a line break, so a flagged last line is still
        // removed. The final return cuts this character off again.
        StringTokenizer st = new StringTokenizer(code + "\n", delim, true);
        String lastToken = ""; // Starts with token equals nothing
        for (String s = ""; st.hasMoreTokens() && !error; lastToken = s) {
            s = st.nextToken();
            // A line break ending a single line comment on a line to be removed is handled below as any other line break
            if (removeLine && comment == COMMENT_SINGLE_LINE && ("\r".equals(s) || "\n".equals(s))) comment = COMMENT_NONE;
            // Outside of comments
            if (comment == COMMENT_NONE) {
                // Handle switching from commented to uncommented further below
                /* Multi line comment ... */
                if ("*".equals(s) && "/".equals(lastToken)) {
                    // Comment markers and comment text are still copied to sb; only their contents
                    // are not examined.
                    comment = COMMENT_MULTI_LINE;
                    /* ... is found */
                }
                // Single line comment //
                else if ("/".equals(s) && "/".equals(lastToken)) {
                    comment = COMMENT_SINGLE_LINE;
                }
                // If token is a single delimiter - examine it more closely
                else if(s.length() == 1 && delim.indexOf(s.charAt(0)) > NOT_FOUND) {
                    // Handle start of next line
                    if ("\r".equals(s) || "\n".equals(s)) {
                        if (removeLine) {
                            System.out.println("Removing line \"" + sb.substring(lineStartPos) + "\"");
                            String indent = "";
                            if (createNewInstantiation) {
                                int pos = lineStartPos;
                                while (pos < sb.length() && (sb.charAt(pos) == ' ' || sb.charAt(pos) == '\t')) pos ++;
                                indent = sb.substring(lineStartPos, pos);
                            }
                            // Truncating to lineStartPos drops the whole line, including the text
                            // before the token that flagged it. The indentation is read first so
                            // the new instantiation can reuse it.
                            sb.setLength(lineStartPos);
                            removeLine = false; // We handled this
                            if (createNewInstantiation) {
                                String line = indent + "// Instantiate a DataTranslator object to be used in the whole map";
                                System.out.println("Adding line   \"" + line + "\"");
                                sb.append(line + "\n");
                                // When CONO and DIVI are passed as those plain identifiers, the
                                // shorter constructor is generated; otherwise both values are
                                // passed on as written.
                                if (cono.equals("CONO") && divi.equals("DIVI")) {
                                    line = indent + dtName + " = new DataTranslator(myMap, \"" + 
                                        ediStandard + "\", \"" + ediSubVersion + "\", \"" + ediType + "\");";
                                }
                                else {
                                    line = indent + dtName + " = new DataTranslator(myMap, " + 
                                        cono + ", " + divi + ", \"" + ediStandard + "\", \"" + ediSubVersion + "\", \"" + ediType + "\");";
                                }
                                System.out.println("Adding line   \"" + line + "\"");
                                sb.append(line);
                                createNewInstantiation = false;
                                // Adds 1 because the current line-break token is appended at the
                                // end of the loop.
                                lineStartPos = sb.length() + 1; // The next line starts after this line break
                            }
                            // Skip the line break of the removed line
                            else {
                                // For "\r\n" the "\n" is consumed too, so both characters of the
                                // removed line's break are dropped.
                                if ("\r".equals(s) && st.hasMoreTokens()) s = st.nextToken();
                                if (!st.hasMoreTokens()) sb.append(s); // Keep the delimiter added at the end, it is skipped below
                                lastToken = s;        
                                continue;
                            }
                        }
                        else {
                            lineStartPos = !("\n".equals(s)) ? sb.length() + 2 : sb.length() + 1; // If EOL is only \n then skip only that, otherwise both \r and \n
                        }
                    } // next line
                }
                // Ok, we have a text token other than delimiter/operator symbols
                else {
                    // A declaration is matched over text tokens only. In DataTranslator dt = new
                    // DataTranslator(host, port, CONO, DIVI, mvxAddr, extAddr, "EDIFACT", "D93A",
                    // "ORDERS"), dt is the instance and "new" is skipped. host and port are
                    // parameters 0 and 1, CONO and DIVI are 2 and 3, mvxAddr and extAddr are 4 and
                    // 5, and the literals are 6 to 8. Each argument must be a single token, or the
                    // count shifts.
                    if (!classFound) {
                        // Start of a DataTranslator declaration
                        if (classDataTranslator.equals(s)) {
                            classFound = true;
                        }
                        // Remove lines reading these manifest values
                        else if (cmnFrom.equals(s) ||
                            cmnTo.equals(s) ||
                            comMvxHost.equals(s) ||
                            comMvxPort.equals(s) ||
                            envTo.equals(s) ||
                            envFrom.equals(s)) {
                            removeLine = true;
                        }
                        // Known instance other than the target data translator
                        else if (instances.get(s) != null && !s.equals(dtName)) {
                            // Recorded before the name is appended, so instancePos is where the
                            // name starts in sb. dtName is excluded because its calls need no
                            // redirection.
                            instancePos = sb.length(); // Remember it
                            lastInstance = s;
                        }
                        // Token following a known instance
                        else if (instancePos > NOT_FOUND) {
                            // Is this the "toMovex" or "toMessage" method?
                            if ("toMovex".equals(s) || "toMessage".equals(s)) {
                                // sb holds the name plus the delimiters after it, for example
                                // "dt2." at instancePos. The name is swapped for dtName, giving
                                // "dt." before "toMovex" is appended.
                                String newToken = dtName + sb.substring(instancePos + lastInstance.length());
                                System.out.println("Replacing \"" + sb.substring(instancePos) + s + "\" with \"" + newToken + s + "\"");
                                sb.setLength(instancePos);
                                sb.append(newToken);
                            }
                            // Any other following text token cancels the match, so only a direct
                            // name.toMovex or name.toMessage call is redirected.
                            instancePos = NOT_FOUND;
                            lastInstance = "";
                        }
                    }
                    // Collect the parts
                    else if (!instanceFound) {
                        // Remember the instance name
                        instance = s;
                        instanceFound = true;
                    }
                    // Wait for the constructor after "new"
                    else if (!constructorFound) {
                        if (classDataTranslator.equals(s)) {
                            constructorFound = true;
                        }
                    }
                    // Skip the first two constructor parameters
                    else if (constructorParameters < 2) constructorParameters ++;
                    else if (constructorParameters == 2) {
                        // CONO parameter
                        cono = s;
                        constructorParameters ++;
                    }
                    else if (constructorParameters == 3) {
                        // DIVI parameter
                        divi = s;
                        constructorParameters ++;
                    }
                    // Skip the fifth and sixth constructor parameters
                    else if (constructorParameters < 6) constructorParameters ++;
                    else if (constructorParameters == 6) {
                        // EDI standard parameter
                        ediStandard = checkParameter(s);
                        // error ends the loop through its condition, and the input is then
                        // returned unchanged.
                        if (ediStandard == null) error = true; // Signal to exit
                        constructorParameters ++;
                    }
                    else if (constructorParameters == 7) {
                        // Version parameter
                        ediSubVersion = checkParameter(s);
                        if (ediSubVersion == null) error = true; // Signal to exit
                        constructorParameters ++;
                    }
                    else if (constructorParameters == 8) {
                        // EDI message parameter
                        ediType = checkParameter(s);
                        if (ediType == null) error = true; // Signal to exit
                        // Remember it
                        instances.put(instance, "");
                        // The line is cut only when its line break is reached, so the rest of the
                        // statement is copied first.
                        removeLine = true; // Remove line, only one instantiation is needed
                        // Only the first declaration produces a replacement instantiation; later
                        // ones are removed and their calls are redirected.
                        if (first) {
                            createNewInstantiation = true;
                            first = false;
                        }
                        // Initialize for next instance
                        classFound = false;
                        instanceFound = false;
                        constructorFound = false;
                        constructorParameters = 0;
                    }
                }
            }
            // Inside a comment
            else {
                // Multi line comment end found
                if (comment == COMMENT_MULTI_LINE) {
                    if ("/".equals(s) && "*".equals(lastToken)) {
                        comment = COMMENT_NONE;
                        // Text up to and including the comment end stays in place if this line is
                        // removed later.
                        if (!removeLine) // A line to be removed is removed from its start
                            lineStartPos = sb.length() + 1;
                    }
                }
                // Single line comment end found? Then we can keep first \r or \n
                else if(comment == COMMENT_SINGLE_LINE && ("\r".equals(s) || "\n".equals(s))) {
                    // Reset
                    comment = COMMENT_NONE;
                    lineStartPos = !("\n".equals(s)) ? sb.length() + 2 : sb.length() + 1; // If EOL is only \n then skip only that, otherwise both \r and \n
                }
            }
            // Tokens are always added, except for skipped line breaks
            sb.append(s);
        }
        if (error) return code; // A variable parameter: the code is kept unchanged
        return sb.substring(0, sb.length() - 1); // Skip the delimiter added at the end "manually"
    }

    private static String checkParameter(String parameter) {
        int l = parameter.length() - 1;
        // Accepts only a token that starts and ends with a double quote, and returns it without
        // them: "EDIFACT" with its quotes gives EDIFACT.
        if (parameter.charAt(0) == '"' && parameter.charAt(l) == '"') {
            return parameter.substring(1, l);
        }
        System.out.print(" ERROR: Variable " + parameter + " not allowed as parameter!");
        return null;
    }
    
    public static void main(String[] args) {
        String code = 
                "\t\t// A comment\n" + 
                "\t\t/* Another comment */\n" + 
                "\t\tString s = \"Marlo\"; // Comment\n" + 
                "\t\tStringBuffer sb = new /*StringBuffer()*/StringBuffer(5);\n" + 
                "\t\tfor (int i = 0; i < s.length(); i++);\n" + 
                "\t\tfor (int i = 0; i < s.length(); i++) i = i + 1 - 1;/* aaa\n" + 
                "\t\tblah blah blah\n" + 
                "\t\tbbb\n" + 
                "\t\t*/\n" + 
                "\t\twhile (true) {\n" + 
                "\t\t\tif (false) break;\n" + 
                "\t\t}\n" + 
                "//\t\tOutbound message:\n" + 
                "//\t\tFirst the constructor\n" + 
                "\t\tString mvxAddr = getManifestInfo(\"cmn:from\");\n" + 
                "\t\tString extAddr = getManifestInfo(\"cmn:to\");\n" + 
                "\t\tString host = getManifestInfo(\"com:mvxHost\");\n" + 
                "\t\tString port = getManifestInfo(\"com:mvxPort\");\n" + 
                "\t\tDataTranslator dt = new DataTranslator(host, port, CONO, DIVI, mvxAddr, extAddr, \"EDIFACT\", \"D93A\", \"ORDERS\");\n" + 
                "\n" + 
                "//\t\tThen the actual translation (from the variable CUNO to the variable e01_3039)\n" + 
                "\t\te01_3039 = dt.toMessage(\"g002/NAD\", \"e01_3039\", CUNO, \"e01_3035\", \"BY\", \"OCUSMA\", \"OKCUNO\");\n" + 
                "\n" + 
                "//\t\tInbound message:\n" + 
                "//\t\tFirst the constructor\n" + 
                "\t\tString mvxAddr = getManifestInfo(\"env:to\");\n" + 
                "\t\tString extAddr = getManifestInfo(\"env:from\");\n" + 
                "\t\tString host = getManifestInfo(\"com:mvxHost\");\n" + 
                "\t\tString port = getManifestInfo(\"com:mvxPort\");\n" + 
                "\t\tDataTranslator dt2 = new DataTranslator(host, port, CONO, DIVI, mvxAddr, extAddr, \"EDIFACT\", \"D93A\", \"ORDERS\");\n" + 
                "\n" + 
                "//\t\tThen the actual translation (from the variable e01_3039 to the variable CUNO)\n" + 
                "\t\tCUNO = dt2.toMovex(\"g002/NAD\", \"e01_3039\", e01_3039, \"e01_3035\", \"BY\", \"OCUSMA\", \"OKCUNO\");\n" + 
                "\n";
        System.out.println(code);
        // In this sample both declarations and the manifest lines are removed, and one "dt = new
        // DataTranslator(myMap, ...)" line replaces the first declaration. dt2.toMovex becomes
        // dt.toMovex, and dt.toMessage is kept as it is.
        String parsedCode = convertTranslationsFunc(code, "dt");
        System.out.println();
        System.out.println(parsedCode);
    }
}
