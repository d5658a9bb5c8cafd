package com.lorsatia.cores9api.config;

/**
 * How modified whitespace is shown in the result.
 */
public enum ModifiedWhitespaceBehaviour {
  AUTOMATIC("automatic"),
  IGNORE("ignore"),
  KEEP_A("keepA"),
  NORMALIZE("normalize"),
  SHOW("show");

  private final String value;

  private ModifiedWhitespaceBehaviour(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (AUTOMATIC)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static ModifiedWhitespaceBehaviour getModifedWhitespaceBehaviour(String value) {
    return DcpValues.get(ModifiedWhitespaceBehaviour.class, value, AUTOMATIC);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
