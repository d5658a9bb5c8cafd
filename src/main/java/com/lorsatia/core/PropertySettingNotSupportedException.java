package com.lorsatia.core;

/**
 * An exception indicating that a property could not be set because of the class of the supplied value.
 */
public class PropertySettingNotSupportedException extends PipelinedComparatorException {
  private static final long serialVersionUID = 1L;
  private final Class<?> suppliedClass;
  private final Class<?> requiredClass;
  private final String propertyName; 

  /**
   * Construct a PropertySettingNotSupportedException.
   * @param message - message to include in exception
   * @param e - the original exception
   * @param propertyName - the property name
   * @param suppliedClass - the class that was supplied when attempting to set the property
   * @param requiredClass - the required class for the property
   */
  public PropertySettingNotSupportedException(String message, Throwable e, String propertyName,
      Class<?> suppliedClass, Class<?> requiredClass) {
    super(message, e);
    this.propertyName = propertyName;
    this.suppliedClass = suppliedClass;
    this.requiredClass = requiredClass;
  }

  /**
   * Construct a new PropertySettingNotSupportedException, where the requiredClass is unknown.
   * @param message - message to include in the exception.
   * @param propertyName - the property which could not be set.
   * @param suppliedClass - the class that was supplied when attempting to set the property
   */
  public PropertySettingNotSupportedException(String message, String propertyName, Class<?> suppliedClass) {
    super(message);
    this.propertyName = propertyName;
    this.suppliedClass = suppliedClass;
    requiredClass = null;
  }

  /**
   * Construct a PropertySettingNotSupportedException.
   * @param message - message to include in exception
   * @param propertyName - the property name
   * @param suppliedClass - the class that was supplied when attempting to set the property
   * @param requiredClass - the required class for the property
   */
  public PropertySettingNotSupportedException(String message, String propertyName,
      Class<?> suppliedClass, Class<?> requiredClass) {
    super(message);
    this.propertyName = propertyName;
    this.suppliedClass = suppliedClass;
    this.requiredClass = requiredClass;
  }

  /**
   * Construct a PropertySettingNotSupportedException.
   * @param e - the original exception
   * @param propertyName - the property name
   * @param suppliedClass - the class that was supplied when attempting to set the property
   * @param requiredClass - the required class for the property
   */
  public PropertySettingNotSupportedException(Throwable e, String propertyName,
      Class<?> suppliedClass, Class<?> requiredClass) {
    super(e);
    this.propertyName = propertyName;
    this.suppliedClass = suppliedClass;
    this.requiredClass = requiredClass;
  }
  
  /**
   * Get the Class that was supplied when attempting to set the property.
   * 
   * @return the Class of the Object that was given as a value for the property
   */
  public Class<?> getSuppliedClass() {
    return suppliedClass;
  }

  /**
   * Get the Class required for this property.
   * 
   * @return the Class of the Object that should be supplied as the value for this property
   */
  public Class<?> getRequiredClass() {
    return requiredClass;
  }

  /**
   * Get the name of the property which could not be set.
   * 
   * @return - the property name
   */
  public String getPropertyName() {
    return propertyName;
  }
}
