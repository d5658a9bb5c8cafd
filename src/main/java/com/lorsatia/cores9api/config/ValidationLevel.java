package com.lorsatia.cores9api.config;

/**
 * The level of validation applied to tables: STRICT needs full DTD validity, RELAXED checks element relations and mandatory attributes.
 */
public enum ValidationLevel {
  STRICT("strict"),
  RELAXED("relaxed");

  private final String value;

  private ValidationLevel(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (RELAXED)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static ValidationLevel getValidationLevel(String value) {
    return DcpValues.get(ValidationLevel.class, value, RELAXED);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
