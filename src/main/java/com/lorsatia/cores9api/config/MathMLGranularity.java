package com.lorsatia.cores9api.config;

/**
 * The granularity of MathML change markup.
 */
public enum MathMLGranularity {
  INLINE("inline"),
  ADJACENT("adjacent"),
  DETAILED_ADJACENT("detailed-adjacent");

  private final String value;

  private MathMLGranularity(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (INLINE)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static MathMLGranularity getMathMLGranularity(String value) {
    return DcpValues.get(MathMLGranularity.class, value, INLINE);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
