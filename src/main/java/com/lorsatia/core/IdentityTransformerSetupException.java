/*
 * Exception with no state of its own; its three constructors hand a message, a cause, or both
 * unchanged to PipelinedComparatorException.
 */
package com.lorsatia.core;

public class IdentityTransformerSetupException extends PipelinedComparatorException {
  
  private static final long serialVersionUID = 1L;

  public IdentityTransformerSetupException(String message, Throwable e) {
    super(message, e);
  }

  public IdentityTransformerSetupException(String message) {
    super(message);
  }
  public IdentityTransformerSetupException(Throwable e) {
    super(e);
  }

}
