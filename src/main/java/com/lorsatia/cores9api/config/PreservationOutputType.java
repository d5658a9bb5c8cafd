package com.lorsatia.cores9api.config;

/**
 * How a preserved lexical item is represented in the comparison result.
 */
public enum PreservationOutputType {
  AUTOMATIC("automatic"),
  ENCODED("encoded"),
  NORMAL("normal");

  private final String label;

  private PreservationOutputType(String label) {
    this.label = label;
  }

  /**
   * @return the string used for this value in DXP and DCP files.
   */
  @Override
  public String toString() {
    return label;
  }

  /**
   * Gets the value for the string used in DXP and DCP files.
   * @param label the string form, as returned by toString()
   * @return the value, or null if the string is not recognised
   */
  public static PreservationOutputType getOutputType(String label) {
    return DcpValues.find(PreservationOutputType.class, label);
  }
}
