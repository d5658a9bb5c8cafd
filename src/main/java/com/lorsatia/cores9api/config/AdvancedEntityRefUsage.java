package com.lorsatia.cores9api.config;

/**
 * How preserved entity references are used when their replacement text has changed.
 */
public enum AdvancedEntityRefUsage {
  AUTOMATIC("automatic"),
  CHANGE("change"),
  REPLACE("replace"),
  SPLIT("split");

  private final String label;

  private AdvancedEntityRefUsage(String label) {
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
  public static AdvancedEntityRefUsage getAdvancedEntityRefUsage(String label) {
    return DcpValues.find(AdvancedEntityRefUsage.class, label);
  }
}
