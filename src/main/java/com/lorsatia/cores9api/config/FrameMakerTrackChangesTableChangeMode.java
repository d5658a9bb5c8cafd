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
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
