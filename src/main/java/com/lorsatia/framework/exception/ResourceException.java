package com.lorsatia.framework.exception;

/** Exception for problems with resources. */

public class ResourceException extends FrameworkException {

  private static final long serialVersionUID = 1595737333770283394L;
   
  /** Constructs a new ResourceException with a String message and a Throwable cause. 
   * @param message string detail for exception.
   * @param cause the Throwable of this exception.
  */
  public ResourceException(String message, Throwable cause) {
    super(message,cause);
  }
}
