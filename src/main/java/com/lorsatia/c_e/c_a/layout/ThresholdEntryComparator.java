package com.lorsatia.c_e.c_a.layout;

import java.util.Comparator;
import java.util.Map;

/**
 * A ThresholdEntryComparator is a map entry comparator reversing the
 * standard ordering of the (Pair, double) entries, everything within the given
 * threshold is considered to be equal.
 *
 */
class ThresholdEntryComparator implements Comparator<Map.Entry<Pair<Integer>, Double>> {
  final double threshold;
  
  private ThresholdEntryComparator(final double theThreshold) {
    threshold = theThreshold;
  }
  
  @Override
  public int compare(final Map.Entry<Pair<Integer>, Double> o1,
      final Map.Entry<Pair<Integer>, Double> o2) {
    double s1 = o1.getValue().doubleValue();
    double s2 = o2.getValue().doubleValue();
    if (DoubleComparisons.eq(s1, s2, threshold)) {
      return 0;
    }
    return (s1 < s2) ? 1 : -1;
  }

  ThresholdEntryComparator(final double theThreshold, final AccessToken token) {
    this(theThreshold);
  }
}
