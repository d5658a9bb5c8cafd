/*
 * Configuration exception recording an optional parameter name alongside its message, read back
 * through a single getter.
 */
package com.lorsatia.core;

public class NonUniqueParameterNameException extends DXPConfigurationException {
  private static final long serialVersionUID = 1L;
  private final String parameterName;

  public NonUniqueParameterNameException (String message, String parameterName) {
    super(message);
    this.parameterName = parameterName;
  }
  
  public NonUniqueParameterNameException (String message) {
    super(message);
    // Left null so getParameterName returns null for instances built from a message alone.
    this.parameterName = null;
  }

  public String getParameterName() {
    return parameterName;
  }
}
