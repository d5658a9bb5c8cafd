package com.lorsatia.core;

/**
 * <p>An exception thrown when something has gone wrong during the processing (e.g. comparing) of the input files.</p>
 */
public class PipelineProcessingException extends PipelinedComparatorException {
  
  private static final long serialVersionUID = 1L;

  public PipelineProcessingException(String message, Throwable e) {
    super(message, e);
  }

  public PipelineProcessingException(String message) {
    super(message);
  }

  public PipelineProcessingException(Throwable e) {
    super(e);
  }

}
