package com.lorsatia.core;

/**
 * Indicates that something has gone wrong with the licensing of LorsaTia components.
 */
public class LicenseException extends PipelinedComparatorException {
  private static final long serialVersionUID = 1L;
  
  public LicenseException(String message, Throwable e) {
    super(message, e);
  }

}
