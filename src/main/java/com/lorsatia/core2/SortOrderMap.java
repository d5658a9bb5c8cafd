/*
 * Maps MatchMode constants by ordinal to fixed codes: OrderByB 1, OrderByA 2, OrderByProbability
 * 3, and any other mode 0.
 */
package com.lorsatia.core2;

import com.lorsatia.c_e.c_a.layout.MatchMode;

class SortOrderMap {

  static final int[] ordinalCodes = new int[MatchMode.values().length];

  static {
    // Each assignment is guarded separately, so a missing constant's NoSuchFieldError is swallowed
    // and leaves only that slot at 0.
    try {
      ordinalCodes[MatchMode.OrderByB.ordinal()]           = 1;
    } catch (final NoSuchFieldError e) {}
    try {
      ordinalCodes[MatchMode.OrderByA.ordinal()]           = 2;
    } catch (final NoSuchFieldError e) {}
    try {
      ordinalCodes[MatchMode.OrderByProbability.ordinal()] = 3;
    } catch (final NoSuchFieldError e) {}
  }

}
