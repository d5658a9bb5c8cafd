package com.lorsatia.cores9api;

/**
 * Configuration exception relating to advanced configuration.
 */
public class PDAdvancedConfigException extends PDConfigurationException {
  private static final long serialVersionUID = 1L;

  /**
  *  Constructor for PDAdvancedConfigException with a message that will be
  *  visible to a caller.
  *  @param message A visible message specific to this exception.
  */
  public PDAdvancedConfigException(String message) {
    super(message);
  }
  
  /**
  *  Constructor for PDAdvancedConfigException with a cause exception 
  *  for retrieving via caller {@link Throwable#getCause()}
  *  @param cause The source Exception
  */
  public PDAdvancedConfigException(Throwable cause) {
    super(cause);
  }
  
  /**
  *  Constructor for PDAdvancedConfigException with a cause exception 
  *  for retrieving via caller {@link Throwable#getCause()} and a message that
  *  will be visible to a caller.
  * @param message A visible message
  * @param cause The source Exception
  */
  public PDAdvancedConfigException(String message, Throwable cause) {
    super(message, cause);
  }
}
