/*
 * Orders map entries by one coordinate of their Pair value, the second when compareRight is set
 * and the first otherwise.
 */
package com.lorsatia.core.tree;

import com.lorsatia.c_e.c_a.layout.Pair;

import java.util.Comparator;
import java.util.Map;

final class EntryComparator implements Comparator<Map.Entry<Integer, Pair<Integer>>> {
  private final boolean compareRight;

  EntryComparator(boolean compareRight) {
    this.compareRight = compareRight;
  }

  EntryComparator(boolean compareRight, AccessMarker marker) {
    this(compareRight);
  }

  @Override
  public int compare(Map.Entry<Integer, Pair<Integer>> e1, Map.Entry<Integer, Pair<Integer>> e2) {
    Pair<Integer> p1 = e1.getValue();
    Pair<Integer> p2 = e2.getValue();
    if (compareRight) {
      // Example: values (3,7) and (5,2) give 7 - 2 = 5, so the first entry sorts after the second.
      return (p1.second - p2.second);
    } else {
      return (p1.first - p2.first);
    }
  }
}
