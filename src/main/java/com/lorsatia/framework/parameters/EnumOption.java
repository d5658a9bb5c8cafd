package com.lorsatia.framework.parameters;

/**
 * Contains Information about a single enum option for use in
 * {@link com.lorsatia.framework.parameters.AbstractEnumParameter}.
 */

public class EnumOption <T extends Enum< ? >> {
  private String name;
  private String description;
  private T value;

  /**
   * Construct a value object.
   * @param name - name.
   * @param description  - description.
   * @param value - value.
   */
  public EnumOption(String name, String description, T value) {
    this.name = name;
    this.description = description;
    this.value = value;
  }

  /**
   * get the name.
   * @return - The name as entered.
   */
  public String getName() {
    return name;
  }

  /**
   * set the name.
   * @param name -  The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * get the description.
   * @return - description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * set the description.
   * @param description - description to set
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * get the value , typed by enum.
   * @return - The enum value.
   */
  public T getValue() {
    return value;
  }

  /**
   * Set the value - typed by enum.
   * @param value - to set.
   */
  public void setValue(T value) {
    this.value = value;
  }
}
