package com.lorsatia.cores9api;

/**
 * Configuration exception relating to a filter.
 */
public class PDFilterConfigurationException extends PDConfigurationException {
  private static final long serialVersionUID = 1L;

  /**
  *  Constructor for PDFilterConfigurationException with a message that will be
  *  visible to a caller.
  *  @param message A visible message specific to this exception.
  */
  public PDFilterConfigurationException(String message) {
    super(message);
  }
  
  /**
  *  Constructor for PDFilterConfigurationException with a cause exception 
  *  for retrieving via caller {@link Throwable#getCause()}
  *  @param cause The source Exception
  */
  public PDFilterConfigurationException(Throwable cause) {
    super(cause);
  }
  
  /**
  *  Constructor for PDFilterConfigurationException with a cause exception 
  *  for retrieving via caller {@link Throwable#getCause()} and a message that
  *  will be visible to a caller.
  * @param message A visible message
  * @param cause The source Exception
  */
  public PDFilterConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }
}
