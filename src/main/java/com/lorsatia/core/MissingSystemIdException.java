/*
 * Configuration exception carrying only a message, passed straight to DXPConfigurationException.
 */
package com.lorsatia.core;

public class MissingSystemIdException extends DXPConfigurationException {
  private static final long serialVersionUID = 1L;

  public MissingSystemIdException(String message) {
    super(message);
  }
}
