package com.lorsatia.cores9api;

import com.lorsatia.core.PipelineIOIdentifier;

/**
 * Exception thrown if there is a problem with the
 * execution of the pipelined comparator.
 *
 */
public class PipelineException extends PipelinedComparatorS9Exception {
  private static final long serialVersionUID = 1L;

  private final PipelineIOIdentifier pipelineId;
  
  /**
   * Constructor taking a message and a cause.
   * @param message Message associated with this exception
   * @param ex Cause of the exception
   */
  protected PipelineException(String message, Throwable ex) {
    super(message, ex);
    this.pipelineId = null;
  }

  /**
   * Constructor taking a message, a cause and a pipeline identifier.
   * @param message Message associated with this exception
   * @param ex Cause of the exception
   * @param pipelineId pipeline identifier that is associated with the exception.
   */
  protected PipelineException(String message, Throwable ex, PipelineIOIdentifier pipelineId) {
    super(message, ex);
    this.pipelineId = pipelineId;
  }
  
  /**
   * Get the pipeline location identifier associated with the exception.
   * @return the identifier of the location, or null if none was given.
   */
  public PipelineIOIdentifier getPipelineId() {
    return pipelineId;
  }
}
