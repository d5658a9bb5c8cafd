/*
 * Carries a parameterization failure that is tied to an XPath expression. Both constructors hand
 * the message, parameter name, node index and source step to the superclass, then keep the XPath
 * text for callers to read back.
 */
package com.lorsatia.cores9api;

import com.lorsatia.core.FilterParameterizationException;
import com.lorsatia.core.PipelineIOIdentifier;

public class XPathFilterParameterException extends FilterParameterizationException {
  
  private static final long serialVersionUID = 1;
  protected XPathFilterParameterException (String message, Throwable throwable, String parameterName, String xPath, PipelineIOIdentifier sourceStep, int nodeIndex) {
    super (message, throwable, parameterName, nodeIndex, sourceStep);
    xPathExpression = xPath;
  }
  
  /**
   * Use this form when there is no underlying cause; it passes null as the throwable.
   */
  protected XPathFilterParameterException (String message, String parameterName, String xPath, PipelineIOIdentifier sourceStep, int nodeIndex) {
    super (message, null, parameterName, nodeIndex, sourceStep);
    xPathExpression = xPath;
  }
  
  public String getXPathExpression () {
    return xPathExpression;
  }
  
  /**
   * Set once by either constructor and never changed.
   */
  private final String xPathExpression;
}
