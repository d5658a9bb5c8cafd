/*
 * Configuration exception carrying a parameter name and a context string, both stored unchanged by
 * its single constructor and returned by the two getters, with no cause attached.
 */
package com.lorsatia.core;

public class UnknownParameterException extends DXPConfigurationException {
  private static final long serialVersionUID = 1L;
  private final String parameterName;
  private final String parameterContext;

  public UnknownParameterException (String message, String parameterName, String context) {
    super(message);
    this.parameterName = parameterName;
    parameterContext = context;
  }

  public String getUnkownParameterName() {
    return parameterName;
  }

  public String getUnkownParameterContext() {
    return parameterContext;
  }

}
