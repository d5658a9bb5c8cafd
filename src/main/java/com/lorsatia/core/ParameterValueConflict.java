/*
 * Configuration exception holding a parameter name and a context string, with or without a cause;
 * both values are fixed at construction and read back through two getters.
 */
package com.lorsatia.core;

public class ParameterValueConflict extends DXPConfigurationException {
  private static final long serialVersionUID = 1L;
  private final String parameterName;
  private final String parameterContext;

  /**
   * Same fields as the message-only constructor, plus the underlying cause handed to
   * DXPConfigurationException.
   */
  public ParameterValueConflict(String message, Throwable e, String parameterName, String parameterContext) {
    super(message, e);
    this.parameterName = parameterName;
    this.parameterContext = parameterContext;
  }

  public ParameterValueConflict(String message, String parameterName, String parameterContext) {
    super(message);
    this.parameterName = parameterName;
    this.parameterContext = parameterContext;
  }

  public String getUnkownParameterName() {
    return parameterName;
  }

  public String getUnkownParameterContext() {
    return parameterContext;
  }

}
