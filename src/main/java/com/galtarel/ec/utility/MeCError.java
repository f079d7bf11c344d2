/*
 * Unchecked exception that keeps an originating throwable in its own field rather than the
 * standard cause, and prints it after its own trace; the printing overloads without a flag pass
 * true.
 */
package com.galtarel.ec.utility;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Unchecked exception that supports nesting of an originating throwable.
 *
 */
public class MeCError extends RuntimeException {
  private Throwable origin;

  public MeCError(String p) {
    super(p);
  }

  public MeCError(String p, Throwable parent) {
    this(p);
    origin = parent;
  }

  public Throwable getOrigin() {
    return origin;
  }

  public void printStackTrace() {
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintStream ps) {
    printStackTrace(ps, true);
  }

  public void printStackTrace(PrintWriter pw) {
    printStackTrace(pw, true);
  }

  /**
   * Own trace comes first; the origin follows under a "Nested exception:" heading only when it is
   * non-null and includeOrigin is true.
   */
  public void printStackTrace(PrintStream ps, boolean includeOrigin) {
    super.printStackTrace(ps);
    if (origin != null && includeOrigin) {
      ps.println("\nNested exception:");
      origin.printStackTrace(ps);
    }
  }

  public void printStackTrace(PrintWriter pw, boolean includeOrigin) {
    super.printStackTrace(pw);
    if (origin != null && includeOrigin) {
      pw.println("\nNested exception:");
      origin.printStackTrace(pw);
    }
  }

  /**
   * Returns the PrintWriter overload's full output, origin included.
   */
  public String getStackAsString() {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    printStackTrace(pw);
    return sw.toString();
  }

  /**
   * Same value as getOrigin.
   */
  public Throwable getNextException() {
    return origin;
  }

}
