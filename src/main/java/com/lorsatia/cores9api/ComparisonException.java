package com.lorsatia.cores9api;

/**
 * Thrown to indicate that a general problem has occured during the comparison process. 
 */
public class ComparisonException extends PipelinedComparatorS9Exception {

  private static final long serialVersionUID = 1L;
  
  /**
   * Construct a new ComparisonException.
   */
  public ComparisonException(String message, Throwable throwable) {
    super(message, throwable);
  }

}
