package com.galtarel.ecutil.util;

import com.galtarel.ec.utility.MecException;

/**
 * This class is obsolete.
 * @deprecated Do not use.
 */
@Deprecated
public class DelayUtil
{
  /**
   * Does nothing.
   * @param millis Not used.
   * @throws InterruptedException Declared only, never thrown.
   * @throws MecException Declared only, never thrown.
   * @deprecated Do not use.
   */
  @Deprecated
  public static void delay(@SuppressWarnings("unused") final long millis) throws InterruptedException, MecException {}
}
