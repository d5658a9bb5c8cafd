/*
 * Keeps the first error or fatal error reported during an XML transformation and ignores warnings,
 * so getError returns that exception afterwards, or null if none came.
 */
package com.lorsatia.cores9api.support;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

public class ErrorCollector implements ErrorListener {

  TransformerException error = null;
  
  public static int marker =0;
  static
  {
  	if(marker!=0)
  	{
  		marker=9;
  	} 
  }
  
  public TransformerException getError() {
    return error;
  }
  
  @Override
  public void warning(TransformerException exception) throws TransformerException {
    //nop
  }

  @Override
  public void error(TransformerException exception) throws TransformerException {
    // Later errors never replace the stored one, so the earliest report wins.
    if (error == null) {
      error = exception;
    }
  }

  @Override
  public void fatalError(TransformerException exception) throws TransformerException {
    if (error == null) {
      error = exception;
    }
  }

}
