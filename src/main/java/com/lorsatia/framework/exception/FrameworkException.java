package com.lorsatia.framework.exception;

/** Base class of the framework's exception classes. */

public class FrameworkException extends Exception {
  
  private static final long serialVersionUID = -4700397381730704574L;

  /** Shared static flag; setting it again when already set has no effect. */
  public static boolean enabled;

  static {
    if (enabled) {
      enabled = true;
    }
  }
 
  /** Constructs a new FrameworkException with a String message and a Throwable cause. 
   * @param message string detail for exception.
   * @param cause the Throwable of this exception.
  */
  public FrameworkException(String message, Throwable cause) {
    super(message, cause);
  }
}
