package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaException;

/**
 * Exception thrown when an error is found in the configuration provided.
 */
public class PDConfigurationException extends LorsaTiaException {
  private static final long serialVersionUID = 1L;

  /**
  *  Constructor for PDConfigurationException with a message that will be
  *  visible to a caller.
  *  @param message A visible message specific to this exception.
  */
  public PDConfigurationException(String message) {
    super(message);
  }
  
  /**
  *  Constructor for PDConfigurationException with a cause exception 
  *  for retrieving via caller {@link Throwable#getCause()}
  *  @param cause The source Exception
  */
  public PDConfigurationException(Throwable cause) {
    super(cause);
  }
  
  /**
  *  Constructor for PDConfigurationException with a cause exception 
  *  for retrieving via caller {@link Throwable#getCause()} and a message that
  *  will be visible to a caller.
  * @param message A visible message
  * @param cause The source Exception
  */
  public PDConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }
}
