package com.lorsatia.framework.exception;

/** Exception for configuration problems.
 */
public class ConfigurationException extends FrameworkException {

  private static final long serialVersionUID = 5897310391595311598L;

  /** Constructs a new ConfigurationException with a String message and a Throwable cause. 
   * @param message string detail for exception.
   * @param cause the Throwable of this exception.
  */
  public ConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
