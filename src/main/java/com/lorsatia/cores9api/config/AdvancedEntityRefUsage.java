package com.lorsatia.cores9api.config;

import java.util.HashMap;
import java.util.Map;

/**
 * How preserved entity references are used when their replacement text has changed.
 */
public enum AdvancedEntityRefUsage {
  AUTOMATIC("automatic"),
  CHANGE("change"),
  REPLACE("replace"),
  SPLIT("split");

  private static final Map<String, AdvancedEntityRefUsage> LOOKUP = new HashMap<String, AdvancedEntityRefUsage>();
  static {
    for (AdvancedEntityRefUsage value : values()) {
      LOOKUP.put(value.label, value);
    }
  }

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
    return LOOKUP.get(label);
  }
}
