package com.lorsatia.c_e.c_a.layout;

/**
 * The side whose order is followed when the ordering option is Default.
 */
public enum ChangeKind {
  A_ADDS, B_DELETES, A_MATCHES_DELETES_ADDS, B_MATCHES_ADDS_DELETE;

  public boolean isOrderByA() {
    return this == A_ADDS || this == A_MATCHES_DELETES_ADDS;
  }
}
