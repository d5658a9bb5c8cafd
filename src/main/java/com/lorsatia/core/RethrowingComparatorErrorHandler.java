package com.lorsatia.core;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.ErrorListener;

/**
 * A simple ErrorListener for usage by DocumentComparator instances
 * ignores warnings and simply rethrows errors and fatal errors.
 */
public class RethrowingComparatorErrorHandler implements ErrorListener {
  
  private boolean fatalDetected = false;
  
  /**
   * Warnings are ignored.
   * 
   * @param e - the warning
   */
  public void warning(LorsaTiaProcessingException e) {
  }

  /**
   * Rethrow the Error.
   * 
   * @param e - the error
   * @throws LorsaTiaProcessingException - the provided exception
   */
  public void error(LorsaTiaProcessingException e) throws LorsaTiaProcessingException {
    throw e;
  }

  /**
   * Set the fatalDetected boolean to true and rethrow the fatal Error.
   * 
   * @param e - the fatal error
   * @throws LorsaTiaProcessingException - the provided exception
   */
  public void fatalError(LorsaTiaProcessingException e) throws LorsaTiaProcessingException {
    fatalDetected = true;
    throw e;
  }

  @Override
  public boolean getFatalDetected() {
    return fatalDetected;
  }

}
