package com.lorsatia.cores9api.config;

/**
 * How the results of orderless comparison are presented.
 */
public enum OrderlessPresentationMode {
  A_MATCHES_DELETES_ADDS("a-matches-deletes-adds"),
  B_MATCHES_ADDS_DELETES("b-matches-adds-deletes"),
  A_ADDS("a-adds"),
  B_DELETES("b-deletes");

  private final String value;

  private OrderlessPresentationMode(String value) {
    this.value = value;
  }

  /**
   * Returns the constant for the value used in DCP files.
   * @param value the DCP value, or null for the default (A_MATCHES_DELETES_ADDS)
   * @return the matching constant
   * @throws IllegalArgumentException if the value names no constant
   */
  public static OrderlessPresentationMode getOrderlessPresentationMode(String value) {
    return DcpValues.get(OrderlessPresentationMode.class, value, A_MATCHES_DELETES_ADDS);
  }

  /**
   * @return the value used in DCP files
   */
  @Override
  public String toString() {
    return value;
  }
}
