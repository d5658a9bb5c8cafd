package com.lorsatia.license;

import java.util.Date;

/**
 * Signals that the installed licence is not valid yet.
 */
public class c_e extends Exception {

  private static final long serialVersionUID = 1L;

  private final Date date;

  public c_e(Date date) {
    super();
    this.date = date;
  }

  /**
   * @return the date from which the licence is valid.
   */
  public Date c_a() {
    return date;
  }
}
