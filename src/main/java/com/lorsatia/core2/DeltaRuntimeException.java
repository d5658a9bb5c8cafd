/*
 * Unchecked exception with an optional message and cause; OutputOptions throws it when isOrderless
 * meets an unknown ordering mode.
 */
package com.lorsatia.core2;

public class DeltaRuntimeException extends RuntimeException {
  
  private static final long serialVersionUID = 1L;

  public DeltaRuntimeException() {}

  public DeltaRuntimeException(String str) {
     super(str);
  }

  public DeltaRuntimeException(String str, Throwable cause) {
    super(str, cause);
 }
}
