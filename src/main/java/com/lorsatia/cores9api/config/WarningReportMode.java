package com.lorsatia.cores9api.config;

/**
 * How warnings about invalid tables are reported.
 */
public enum WarningReportMode {
  COMMENTS("comments"),
  MESSAGE("message"),
  PROCESSING_INSTRUCTIONS("processingInstructions");

  private final String value;

  private WarningReportMode(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (COMMENTS)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static WarningReportMode getWarningReportMode(String value) {
    return DcpValues.get(WarningReportMode.class, value, COMMENTS);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
