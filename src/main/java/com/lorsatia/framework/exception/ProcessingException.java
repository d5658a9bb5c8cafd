package com.lorsatia.framework.exception;

/** Exception for problems during processing. */
public class ProcessingException extends FrameworkException {

  private static final long serialVersionUID = 1L;

  /** Constructs a new ProcessingException with a String message and a Throwable cause. 
   * @param message string detail for exception.
   * @param cause the Throwable of this exception.
  */
  public ProcessingException(String message, Throwable cause) {
    super(message, cause);
  }

}
