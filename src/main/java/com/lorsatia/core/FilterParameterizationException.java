package com.lorsatia.core;

/**
 * Used to indicate an error has occurred when attempting to set a parameter on a DocumentFilter.
 */
public class FilterParameterizationException extends PipelinedComparatorException {
  private static final long serialVersionUID = 1L;
  private final String parameterName;
  private final int aggregatePosition;
  private final PipelineIOIdentifier locationId;
  private final int defaultPosition = -1;
  private final PipelineIOIdentifier defaultLocation = null;

  /**
   * Create a new FilterParameterizationException.
   *
   * @param message - message to be used.
   * @param throwable - the exception being thrown.
   * @param parameterName - the parameter name.
   */
  public FilterParameterizationException(String message, Throwable throwable, String parameterName) {
    super(message, throwable);
    this.parameterName = parameterName;
    aggregatePosition = defaultPosition;
    locationId = defaultLocation;
  }

  /**
   * Create a new new FilterParameterizationException.
   *
   * @param message - message to be used.
   * @param parameterName - the parameter name.
   */
  public FilterParameterizationException(String message, String parameterName) {
    super(message);
    this.parameterName = parameterName;
    aggregatePosition = defaultPosition;
    locationId = defaultLocation;
  }

  /**
   * Create a new new FilterParameterizationException.
   * <br/>
   * Used within a list passed to a Pipeline.
   *
   * @param message - message to be used.
   * @param throwable - the exception being thrown.
   * @param parameterName - the parameter name.
   * @param aggregatePosition - position in the list.
   * @param locationId - see {@link PipelineIOIdentifier}.
   */
  public FilterParameterizationException(String message, Throwable throwable, String parameterName,
      int aggregatePosition,
      PipelineIOIdentifier locationId) {
    super(message, throwable);
    this.parameterName = parameterName;
    this.locationId = locationId;
    this.aggregatePosition = aggregatePosition;
  }

  /**
   * Get the parameter name.
   *
   * @return the name of the parameter
   */
  public String getParameterName() {
    return parameterName;
  }

  /**
   * Get the location of the construction pipeline in which the error occurred, if the Pipeline wasn't directly supplied.
   *
   * @return see {@link PipelineIOIdentifier}
   */
  public PipelineIOIdentifier getLocationId() {
    return locationId;
  }

  /**
   * Get the filter position incase the filter came from a list of filters to be used to construct a Pipeline.
   *
   * @return the position in the list, -1 if a DocumentFilter wasn't supplied as part of a list
   */
  public int getAggregatePosition() {
    return aggregatePosition;
  }
}
