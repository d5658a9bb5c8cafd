package com.lorsatia.cores9api.config;

/**
 * How a preserved lexical item that differs between the inputs is processed: kept from A, from B, from both, or marked as a change.
 */
public enum PreservationProcessingMode {
  A("A"),
  AB("AB"),
  AUTOMATIC("automatic"),
  B("B"),
  BA("BA"),
  CHANGE("change");

  private final String label;

  private PreservationProcessingMode(String label) {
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
  public static PreservationProcessingMode getProcessingMode(String label) {
    return DcpValues.find(PreservationProcessingMode.class, label);
  }
}
