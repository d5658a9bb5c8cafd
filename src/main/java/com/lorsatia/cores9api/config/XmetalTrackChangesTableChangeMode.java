package com.lorsatia.cores9api.config;

/**
 * How table changes are marked in XMetaL change tracking markup.
 */
public enum XmetalTrackChangesTableChangeMode {
  DOWN("down"),
  IGNORE("ignore"),
  UP("up");

  private final String value;

  private XmetalTrackChangesTableChangeMode(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (DOWN)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static XmetalTrackChangesTableChangeMode getXmetalTrackChangesTableChangeMode(String value) {
    return DcpValues.get(XmetalTrackChangesTableChangeMode.class, value, DOWN);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
