/*
 * Checked exception whose constructors all pass straight to Exception's.
 */
package com.lorsatia.base64;

public class WrappedException extends Exception {

  private static final long serialVersionUID = 1L;
  
  /**
   * Public, mutable and shared; ReportPrinter.setOptions stores a null map as given only while
   * this is nonzero.
   */
  public static int flag;
  
  static {
    if (flag != 0) {
      flag = 111;
    }
  }
  
  public WrappedException() {
    super();
  }

  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }

  public WrappedException(String message) {
    super(message);
  }

  public WrappedException(Throwable cause) {
    super(cause);
  }

}
