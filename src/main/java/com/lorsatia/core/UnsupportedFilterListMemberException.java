package com.lorsatia.core;

/**
 * This exception can be thrown when supplied with a list of DocumentFilters to create a Pipelines.
 */
public class UnsupportedFilterListMemberException extends PipelinedComparatorException {

  private static final long serialVersionUID = 1L;
  private final Class<?> filterClass;
  private final int aggregatePosition;
  private final PipelineIOIdentifier locationId;
  private final int defaultPosition = -1;
  private final PipelineIOIdentifier defaultLocation = null;
  
  /**
   * Create a new UnsupportedFilterListMemberException.
   * 
   * <p>This exception will also have a defaulted aggregate position</p>
   * @param message - message to be used
   * @param filterClass - class of the DocumentFilter that could not be supported.
   */
  public UnsupportedFilterListMemberException(String message, Class<?> filterClass) {
    super(message);
    this.filterClass = filterClass;
    aggregatePosition = defaultPosition;
    locationId = defaultLocation;
  }

  /**
   * Create a new UnsupportedFilterListMemberException.
   * 
   * @param message - message to be used
   * @param filterClass - Class of the DocumentFilter that could not be supported.
   * @param aggregatePosition - position in the list that was supplied. The first element is numbered 0.
   */
  public UnsupportedFilterListMemberException(String message, Class<?> filterClass,
      int aggregatePosition) {
    super(message);
    this.filterClass = filterClass;
    this.aggregatePosition = aggregatePosition;
    locationId = defaultLocation;
  }
  
  /**
   * Create a new UnsupportedFilterListMemberException.
   * 
   * @param message - message to be used
   * @param filterClass - Class of the DocumentFilter that could not be supported.
   * @param aggregatePosition - position in the list that was supplied. The first element is numbered 0.
   * @param locationId - the locationId specifying where the input was provided to the Pipeline being constructed.
   */
  public UnsupportedFilterListMemberException(String message, Class<?> filterClass,
      int aggregatePosition, PipelineIOIdentifier locationId) {
    super(message);
    this.filterClass = filterClass;
    this.aggregatePosition = aggregatePosition;
    this.locationId = locationId;
  }

  /**
   * Get the location of the construction pipeline in which the error occurred.
   * 
   * @return see {@link PipelineIOIdentifier}
   */
  public PipelineIOIdentifier getLocationId() {
    return locationId;
  }

  /**
   * Get the Class of the DocumentFilter that could not be supported.
   * 
   * @return the class of the DocumentFilter
   */
  public Class<?> getFilterClass() {
    return filterClass;
  }

  /**
   * Get the position of the filter in the list supplied in the list.
   * 
   * @return the position in the list of the filter if supplied as part of a list of filters. Numbering begins at 0. 
   * Otherwise, return -1.
   */
  public int getAggregatePosition() {
    return aggregatePosition;
  }
}
