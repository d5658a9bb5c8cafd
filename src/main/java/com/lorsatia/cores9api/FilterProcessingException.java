/*
 * Abstract base for filter-processing failures; it pairs the message and cause with the pipeline
 * input/output identifier where the failure occurred, which subclasses extend with filter
 * positions.
 */
package com.lorsatia.cores9api;

import com.lorsatia.core.PipelineIOIdentifier;

public abstract class FilterProcessingException extends PipelinedComparatorS9Exception {

  /**
   * Stored exactly as passed, since the constructor does no null check, so getLocationId can
   * return null.
   */
  private final PipelineIOIdentifier locationId;

  public FilterProcessingException(String message, Throwable t,
      PipelineIOIdentifier locationIdentifier) {
    super(message, t);
    this.locationId = locationIdentifier;
  }

  public PipelineIOIdentifier getLocationId() {
    return locationId;
  }
}
