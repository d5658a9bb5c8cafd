package com.lorsatia.cores9api.config;

/**
 * How modified attributes are output.
 */
public enum ModifiedAttributeMode {
  AUTOMATIC("automatic"),
  CHANGE("change"),
  DOCUMENT_A("A"),
  DOCUMENT_A_THEN_B("AB"),
  DOCUMENT_B("B"),
  DOCUMENT_B_THEN_A("BA"),
  ENCODE_AS_ATTRIBUTES("encode-as-attributes");

  private final String value;

  private ModifiedAttributeMode(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (AUTOMATIC)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static ModifiedAttributeMode getModifiedAttributeMode(String value) {
    return DcpValues.get(ModifiedAttributeMode.class, value, AUTOMATIC);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
