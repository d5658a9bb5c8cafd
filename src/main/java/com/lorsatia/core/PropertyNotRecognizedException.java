package com.lorsatia.core;

/**
 * An exception indicating there has been an attempt to set or get a property that the XMLReader does not support
 */
public class PropertyNotRecognizedException extends PipelinedComparatorException {
  private static final long serialVersionUID = 1L;
  private final String propertyName; 

  /**
   * Construct a PropertyNotRecognizedException.
   * @param message - message to include in exception
   * @param e - the original exception
   * @param propertyName - the property name
   */
  public PropertyNotRecognizedException(String message, Throwable e, String propertyName) {
    super(message, e);
    this.propertyName = propertyName;
  }

  /**
   * Construct a new PropertyNotRecognizedException
   * @param message - message to include in the exception.
   * @param propertyName - the property which was not found.
   */
  public PropertyNotRecognizedException(String message, String propertyName) {
    super(message);
    this.propertyName = propertyName;
  }

  /**
   * Construct a PropertyNotRecognizedException.
   * @param e - the original exception
   * @param propertyName - the property name
   */
  public PropertyNotRecognizedException(Throwable e, String propertyName) {
    super(e);
    this.propertyName = propertyName;
  }
  
  /**
   * Get the property name which was not recognized.
   * 
   * @return - the property name
   */
  public String getPropertyName() {
    return propertyName;
  }

}
