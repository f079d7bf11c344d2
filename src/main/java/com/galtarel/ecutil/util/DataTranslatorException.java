package com.galtarel.ecutil.util;

/**
 * This is an exception class which should be used when a data translator error occurs.
 * An exception is thrown to prevent further processing.
 */
public class DataTranslatorException extends RuntimeException
{
  /**
   * Unique identifier.
   */
  private static final long serialVersionUID = -8458884289014969974L;

  /**
   * Constructor.
   */
  public DataTranslatorException()
  {
    // Message and cause both stay null.
    super();
  }

  /**
   * Constructor.
   * @param pMessage ..
   */
  public DataTranslatorException(final String pMessage)
  {
    // Unchecked, so translation failures propagate without throws clauses; getMessage() returns
    // this text.
    super(pMessage);
  }
}
