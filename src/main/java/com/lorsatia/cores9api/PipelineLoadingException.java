package com.lorsatia.cores9api;

import com.lorsatia.core.PipelineIOIdentifier;

/**
 * Exception indicating that an error arose while loading a comparator input.
 */
public class PipelineLoadingException extends PipelinedComparatorS9Exception {
  private static final long serialVersionUID = 1L;
  private final PipelineIOIdentifier locationId;

  /**
   * Constructor for PipelineLoadingException.
   * @param message A visible message specific to this exception.
   * @param cause The source Exception
   * @param locationIdentifier The identifier of the location where the
   * problem occurred.
   */
  public PipelineLoadingException(String message, Throwable cause,
                     PipelineIOIdentifier locationIdentifier) {
    super(message, cause);
    this.locationId = locationIdentifier;
  }

  /**
   * Retrieve the location identifier.
   * @return The location identifier
   */
  public PipelineIOIdentifier getLocationId() {
    return locationId;
  }
}
