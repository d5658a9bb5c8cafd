package com.lorsatia.cores9api;

/**
 * Exception thrown if there is a licensing problem.
 */
public class LicenseException extends PipelinedComparatorS9Exception {
  private static final long serialVersionUID = 1L;
  
  /**
   * Constructor with a message and an exception.
   * @param message message to attach to this exception.
   * @param ex exception to attach to this exception.
   */
  public LicenseException(String message, Throwable ex) {
    super(message, ex);
  }
}
