package com.lorsatia.cores9api.config;

/**
 * Finds the constant of a settings enum from the string used for it in DXP and DCP files
 * (the string each constant's toString() returns).
 */
final class DcpValues {

  private DcpValues() {
  }

  /**
   * @return the constant whose string equals the value, or null if the value is null or names no constant
   */
  static <E extends Enum<E>> E find(Class<E> type, String value) {
    for (E constant : type.getEnumConstants()) {
      if (constant.toString().equals(value)) {
        return constant;
      }
    }
    return null;
  }

  /**
   * @return the constant whose string equals the value, or the default if the value is null
   * @throws IllegalArgumentException if the value names no constant
   */
  static <E extends Enum<E>> E get(Class<E> type, String value, E defaultValue) {
    if (value == null) {
      return defaultValue;
    }
    E constant = find(type, value);
    if (constant == null) {
      throw new IllegalArgumentException(value);
    }
    return constant;
  }
}
