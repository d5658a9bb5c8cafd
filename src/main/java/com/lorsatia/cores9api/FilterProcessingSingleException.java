package com.lorsatia.cores9api;

import com.lorsatia.core.PipelineIOIdentifier;

public class FilterProcessingSingleException extends FilterProcessingException {
  private static final long serialVersionUID = 1L;

  private final String filterSource;
  private final int aggregatePosition;

  public FilterProcessingSingleException(String message, Throwable t,
      PipelineIOIdentifier locationIdentifier, int filterPosition, String filterSrc) {
    super(message, t, locationIdentifier);
    this.aggregatePosition = filterPosition;
    this.filterSource = filterSrc;
  }

  /**
   * Get the string representation of the filter that failed when processing the pipeline.
   * 
   * @return String representation of the failed filter
   */
  public String getFilterSource() {
    return filterSource;
  }

  /**
   * Get the aggregate position of the filter in the pipeline that encountered an error during
   * processing.
   * 
   * @return filter's position within its pipeline.
   */
  public int getAggregatePosition() {
    return aggregatePosition;
  }

}
