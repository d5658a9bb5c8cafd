package com.lorsatia.core;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * A simple ErrorListener for usage by DocumentComparator instances
 * ignores warnings and simply rethrows errors and fatal errors.
 */
class RethrowingTransformerErrorHandler implements ErrorListener {
  
  /**
   * Warnings are ignored.
   * 
   * @param e - the warning
   */
  public void warning(TransformerException e) throws TransformerException {
  }

  /**
   * Rethrow the Error.
   * 
   * @param e - the error
   * 
   * @throws TransformerException - the provided exception.
   */
  public void error(TransformerException e) throws TransformerException {
    throw e;    
  }

  /**
   * Rethrow the fatal error
   * 
   * @param e - the fatal error
   * 
   * @throws TransformerException - the provided exception
   */
  public void fatalError(TransformerException e) throws TransformerException {
    throw e;
  }

}
