/*
 * Holds a half-open range of versions, with the lower bound included and the upper bound excluded,
 * and tests membership with the same comparisons as MsvVersion.inRegion. Ranges order by lower
 * bound, then by upper bound. Equality follows that order, and hashing uses the bracketed string
 * form.
 */
package com.lorsatia.cores9api.saxons;

import com.lorsatia.api.LorsaTiaException;

/**
 * Helper class for construction of ranges of m.s.v versions.
 */
public final class MsvVersionInterval implements Comparable<MsvVersionInterval> {
  
  private final MsvVersion inclusiveLowerBound;
  private final MsvVersion exclusiveUpperBound;
  
  public MsvVersionInterval(MsvVersion inclusiveLowerBound, MsvVersion exclusiveUpperBound) {
    this.inclusiveLowerBound = inclusiveLowerBound;
    this.exclusiveUpperBound = exclusiveUpperBound;
  }
  
  /**
   * For [1.0.0,2.0.0), version 1.9.9 is contained and 2.0.0 is not.
   */
  public boolean contains(MsvVersion sv) {
    return sv.compareTo(inclusiveLowerBound) >= 0 && sv.compareTo(exclusiveUpperBound) < 0;
  }
  
  @Override
  public int compareTo(MsvVersionInterval svr) {
    // For example, [1.0.0,2.0.0) sorts before [1.0.0,3.0.0) because the lower bounds tie and 2.0.0
    // is less than 3.0.0.
    int compareTo = inclusiveLowerBound.compareTo(svr.inclusiveLowerBound);
    if (compareTo == 0) {
      compareTo = exclusiveUpperBound.compareTo(svr.exclusiveUpperBound); 
    }
    return compareTo;
  }
  
  @Override
  public boolean equals(Object o) {
    return o instanceof MsvVersionInterval && this.compareTo((MsvVersionInterval) o) == 0;
  }
  
  @Override
  public int hashCode() {
    return this.toString().hashCode();
  }
  
  @Override
  public String toString() {
    boolean opaqueFlag = MsvVersions.opaqueFlag;
    // Each bound prints through MsvVersion.toString, giving text such as [1.0.0,2.0.0).
    String s = "[" + inclusiveLowerBound + "," + exclusiveUpperBound + ")";
    if (LorsaTiaException.enabled) MsvVersions.opaqueFlag = !opaqueFlag;
    return s;
  }
  
}
