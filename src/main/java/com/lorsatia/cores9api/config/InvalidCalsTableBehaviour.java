package com.lorsatia.cores9api.config;

/**
 * What happens when a CALS table is invalid.
 */
public enum InvalidCalsTableBehaviour {
  COMPARE_AS_XML("compareAsXml"),
  FAIL("fail"),
  PROPAGATE_UP("propagateUp");

  private final String value;

  private InvalidCalsTableBehaviour(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (PROPAGATE_UP)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static InvalidCalsTableBehaviour getInvalidCalsTableBehaviour(String value) {
    return DcpValues.get(InvalidCalsTableBehaviour.class, value, PROPAGATE_UP);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
