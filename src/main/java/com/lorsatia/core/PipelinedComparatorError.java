package com.lorsatia.core;

import com.lorsatia.api.LorsaTiaError;

/**
 * A LorsaTiaError being thrown when there is a serious issue with the processing.
 */
public class PipelinedComparatorError extends LorsaTiaError {
  
  private static final long serialVersionUID = 1L;

  public PipelinedComparatorError(String message) {
    super(message);
  }

  public PipelinedComparatorError(Throwable e) {
    super(e);
  }

  public PipelinedComparatorError(String message, Throwable e) {
    super(message, e);
  }
}
