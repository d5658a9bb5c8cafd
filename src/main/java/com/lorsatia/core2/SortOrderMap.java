package com.lorsatia.core2;

import com.lorsatia.core.tree.Layout;

class SortOrderMap {

  static final int[] ordinalCodes = new int[Layout.MatchMode.values().length];

  static {
    try {
      ordinalCodes[Layout.MatchMode.OrderByB.ordinal()]           = 1;
    } catch (final NoSuchFieldError e) {}
    try {
      ordinalCodes[Layout.MatchMode.OrderByA.ordinal()]           = 2;
    } catch (final NoSuchFieldError e) {}
    try {
      ordinalCodes[Layout.MatchMode.OrderByProbability.ordinal()] = 3;
    } catch (final NoSuchFieldError e) {}
  }

}
