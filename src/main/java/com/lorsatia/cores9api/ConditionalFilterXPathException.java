package com.lorsatia.cores9api;

import com.lorsatia.core.DXPConfigurationException;

/**
 * Thrown to indicate that there is a problem evaluating a conditional
 * filter XPath expression.
 *
 */
public class ConditionalFilterXPathException extends DXPConfigurationException {

  private static final long serialVersionUID = 1L;
  
  private final String xPathExpression;

  /**
   * Create a conditional filter xpath exception.
   * 
   * @param message
   * @param xPathExpression expression which caused the exception.
   */
  protected ConditionalFilterXPathException(String message, String xPathExpression) {
    super(message);
    this.xPathExpression = xPathExpression;
  }
  
  /**
   * Create a conditional filter xpath exception with an underlying cause.
   * 
   * @param message
   * @param cause
   * @param xPathExpression
   */
  protected ConditionalFilterXPathException(String message, Throwable cause, String xPathExpression) {
    super(message, cause);
    this.xPathExpression = xPathExpression;
  }


  /**
   * Get the xpath expression which caused the exception.
   */
  public String getXPathExpression() {
    return xPathExpression;
  }
}
