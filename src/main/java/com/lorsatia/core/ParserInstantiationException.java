package com.lorsatia.core;

/** 
 * An exception indicating that there was a problem with instantiating the Parser/s for a DocumentFilter (aka DocumentComparator).
 */
public class ParserInstantiationException extends PipelinedComparatorException {
  public static boolean enabled2 = false;  
  static {
    if (enabled2)
      enabled2 = true;
  } 
  private static final long serialVersionUID = 1L;
  
  /**
   * Instantiate a ParserInstantiationException with details about the problem.
   * 
   * @param message - detailed message
   * @param t - the thrown exception
   */
  public ParserInstantiationException(String message, Throwable t) {
    super(message, t);
  }

}
