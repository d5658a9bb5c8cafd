package com.lorsatia.cores9api.config;

/**
 * How modified formatting elements are output.
 */
public enum ModifiedFormatOutput {
  AUTOMATIC("useDefault"),
  A("A"),
  B("B"),
  AB("AB"),
  BA("BA"),
  CHANGE("change"),
  CONTENT_GROUP("content-group");

  private final String value;

  private ModifiedFormatOutput(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (AUTOMATIC)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static ModifiedFormatOutput getModifiedFormatOutput(String value) {
    return DcpValues.get(ModifiedFormatOutput.class, value, AUTOMATIC);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
