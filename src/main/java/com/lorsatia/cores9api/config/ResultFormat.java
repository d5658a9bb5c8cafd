package com.lorsatia.cores9api.config;

/**
 * The format of the comparison result: a delta or one of the change tracking formats.
 */
public enum ResultFormat {
  DELTA("delta"),
  ARBORTEXT_TC("arbortext-tc"),
  FRAMEMAKER_TC("framemaker-tc"),
  OXYGEN_TC("oxygen-tc"),
  XMETAL_TC("xmetal-tc");

  private final String value;

  private ResultFormat(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (DELTA)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static ResultFormat getResultFormat(String value) {
    return DcpValues.get(ResultFormat.class, value, DELTA);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
