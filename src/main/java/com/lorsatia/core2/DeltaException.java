/*
 * Checked exception with an optional message, which callers must catch or declare.
 */
package com.lorsatia.core2;

public class DeltaException extends Exception {
  
  private static final long serialVersionUID = 1L;

  public DeltaException() {}

  public DeltaException(String str) {
     super(str);
  }
}
