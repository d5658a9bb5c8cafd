package com.lorsatia.cores9api.config;

/**
 * The scope in which mixed content is detected.
 */
public enum MixedContentDetectionScope {
  DOCUMENT("document"),
  LOCAL("local");

  private final String value;

  private MixedContentDetectionScope(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (DOCUMENT)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static MixedContentDetectionScope getMixedContentDetectionScope(String value) {
    return DcpValues.get(MixedContentDetectionScope.class, value, DOCUMENT);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
