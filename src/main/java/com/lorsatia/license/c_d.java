package com.lorsatia.license;

import java.util.Date;

/**
 * Signals that the installed licence has expired.
 */
public class c_d extends Exception {

  private static final long serialVersionUID = 1L;

  private final Date date;

  public c_d(Date date) {
    super();
    this.date = date;
  }

  /**
   * @return the date on which the licence expired.
   */
  public Date c_a() {
    return date;
  }
}
