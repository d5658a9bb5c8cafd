package com.lorsatia.cores9api.config;

/**
 * How table changes are marked in FrameMaker change tracking markup.
 */
public enum FrameMakerTrackChangesTableChangeMode {
  DOWN("down"),
  IGNORE("ignore"),
  UP("up");

  private final String value;

  private FrameMakerTrackChangesTableChangeMode(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (DOWN)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static FrameMakerTrackChangesTableChangeMode getFrameMakerTrackChangesTableChangeMode(String value) {
    if (value == null) {
      return DOWN;
    }
    for (FrameMakerTrackChangesTableChangeMode constant : values()) {
      if (constant.value.equals(value)) {
        return constant;
      }
    }
    throw new IllegalArgumentException(value);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
