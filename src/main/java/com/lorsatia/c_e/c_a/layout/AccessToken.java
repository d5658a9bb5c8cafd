package com.lorsatia.c_e.c_a.layout;

/**
 * Marker type for the package-private comparator constructors.
 */
class AccessToken {
  // Package private constructor
  /* package-private */ AccessToken() {}
}
