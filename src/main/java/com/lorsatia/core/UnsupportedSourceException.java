package com.lorsatia.core;

/**
 * This exception is thrown when an unsupported file is provided to a method that
 * uses the ParameterizedFilter.
 * A ParameterizedFilter will store what was initially supplied for the user.
 */
public class UnsupportedSourceException extends PipelinedComparatorException {
  private static final long serialVersionUID = 1L;
  private final Class<?> suppliedClass; 
  
  /**
   * Construct a new UnsupportedSourceException with an exception that motivated this one.
   * 
   * @param message - message to be used.
   * @param throwable - the exception being thrown.
   * @param suppliedClass - the class of the unsupported object.
   */
  public UnsupportedSourceException(String message, Throwable throwable, Class<?> suppliedClass) {
    super(message, throwable);
    this.suppliedClass = suppliedClass;
  }
  
  /**
   * Construct a new UnsupportedSourceException without any other motivating exception.
   * 
   * @param message - message to be used.
   * @param suppliedClass - the class of the unsupported object.
   */
  public UnsupportedSourceException(String message, Class<?> suppliedClass) {
    super(message);
    this.suppliedClass = suppliedClass;
  }

  /**
   *  Get the Class that was supplied and which could not be supported.
   *  
   * @return the Class of the unsupported object
   */
  public Class<?> getSuppliedClass() {
    return suppliedClass;
  }

}
