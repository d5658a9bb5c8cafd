package com.lorsatia.cores9api;

import com.lorsatia.core.PipelineIOIdentifier;

public class FilterProcessingRangeException extends FilterProcessingException {
  private static final long serialVersionUID = 1L;

  private final int startPosition;
  private final int endPosition;

  public FilterProcessingRangeException(String message, Throwable t,
      PipelineIOIdentifier locationIdentifier, int startPosition, int endPosition) {
    super(message, t, locationIdentifier);
    this.startPosition = startPosition;
    this.endPosition = endPosition;
  }

  /**
   * Get the start position of the filters that failed.
   * 
   * @return start position of filters
   */
  public int getStartPosition() {
    return startPosition;
  }

  /**
   * Get the end position of the filters that failed.
   * 
   * @return end position of filters
   */
  public int getEndPosition() {
    return endPosition;
  }

}
