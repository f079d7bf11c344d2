/*
 * Checked exception that keeps an originating throwable in a protected field rather than the
 * standard cause, and prints it after its own trace; the printing overloads without a flag pass
 * printNested true.
 */
package com.galtarel.ec.utility;

import java.io.PrintStream;
import java.io.PrintWriter;

public class MecException extends Exception {
  private static final long serialVersionUID = 1L;
  protected Throwable origin;

  public MecException(String p) {
    super(p);
  }

  public MecException(String p, Throwable parent) {
    super(p);
    origin = parent;
  }

  /**
   * Sets no message; only origin is stored.
   */
  public MecException(Throwable parent) {
    origin = parent;
  }

  public void printStackTrace() {
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintStream ps) {
    printStackTrace(ps, true);
  }

  /**
   * The origin's trace follows a blank line and a "Nested exception:" heading, and prints only
   * when origin is non-null and printNested is true.
   */
  public void printStackTrace(PrintStream ps, boolean printNested) {
    super.printStackTrace(ps);
    if (origin != null && printNested) {
      ps.println();
      ps.println("Nested exception:");
      origin.printStackTrace(ps);
    }
  }

  public void printStackTrace(PrintWriter pw) {
    printStackTrace(pw, true);
  }

  public void printStackTrace(PrintWriter pw, boolean printNested) {
    super.printStackTrace(pw);
    if (origin != null && printNested) {
      pw.println();
      pw.println("Nested exception:");
      origin.printStackTrace(pw);
    }
  }

  public Throwable getNextException() {
    return origin;
  }

}
