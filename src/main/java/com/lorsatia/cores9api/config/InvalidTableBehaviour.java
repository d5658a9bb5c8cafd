package com.lorsatia.cores9api.config;

/**
 * What happens when a table is invalid.
 */
public enum InvalidTableBehaviour {
  COMPARE_AS_XML("compareAsXml"),
  FAIL("fail"),
  PROPAGATE_UP("propagateUp");

  private final String value;

  private InvalidTableBehaviour(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (PROPAGATE_UP)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static InvalidTableBehaviour getInvalidTableBehaviour(String value) {
    return DcpValues.get(InvalidTableBehaviour.class, value, PROPAGATE_UP);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
