package com.lorsatia.cores9api.config;

/**
 * How attributes given their values by default from the DTD are processed.
 */
public enum DefaultAttProcessingMode {
  A("A"),
  AB("AB"),
  AUTOMATIC("automatic"),
  B("B"),
  BA("BA"),
  CHANGE("change"),
  DEFAULT("default"),
  EXPLICIT("explicit");

  private final String label;

  private DefaultAttProcessingMode(String label) {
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
  public static DefaultAttProcessingMode getDefaultAttProcessingMode(String label) {
    return DcpValues.find(DefaultAttProcessingMode.class, label);
  }
}
