package com.lorsatia.framework.exception;

/** Exception for data that fails validation. */
public class ValidationException extends FrameworkException {

  private static final long serialVersionUID = -1181138581823211529L;

  /** Constructs a new ValidationException with a String message and a Throwable cause. 
   * @param message string detail for exception.
   * @param cause the Throwable of this exception.
  */
  public ValidationException(String message, Throwable cause) {
    super(message, cause);
  }

}
