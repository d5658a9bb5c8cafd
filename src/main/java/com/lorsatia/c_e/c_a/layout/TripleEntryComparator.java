/*
 * Orders map entries keyed by integer pairs by their int-array values, comparing the first three
 * elements in ascending lexicographic order; outside code must pass an AccessToken to construct
 * one.
 */
package com.lorsatia.c_e.c_a.layout;

import java.util.Comparator;
import java.util.Map;

class TripleEntryComparator implements Comparator<Map.Entry<Pair<Integer>, int[]>> {
  
  private TripleEntryComparator () {}
  
  @Override
  public int compare(final Map.Entry<Pair<Integer>, int[]> o1
      , final Map.Entry<Pair<Integer>, int[]> o2) {
    // Values need at least three elements; for {1,5,0} against {1,3,9} the first elements tie, so
    // the second element decides and 1 is returned.
    final int id11 = o1.getValue()[0];
    final int id12 = o1.getValue()[1];
    final int id13 = o1.getValue()[2];
    final int id21 = o2.getValue()[0];
    final int id22 = o2.getValue()[1];
    final int id23 = o2.getValue()[2];
    if (id11 != id21) {
      return (id11 < id21) ? -1 : 1;
    }
    if (id12 != id22) {
      return (id12 < id22) ? -1 : 1;
    }
    if (id13 != id23) {
      return (id13 < id23) ? -1 : 1;
    }
    return 0;
  }

  TripleEntryComparator(final AccessToken token) {
    this();
  }

}
