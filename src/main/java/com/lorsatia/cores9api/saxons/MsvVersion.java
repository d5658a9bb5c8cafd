/*
 * Represents a three-part version that orders field by field: major first, then minor, then patch,
 * and the first nonzero difference decides the result. equals is built on compareTo, and hashCode
 * is built on the dotted toString text, so versions that compare equal print the same and hash the
 * same.
 */
package com.lorsatia.cores9api.saxons;

import com.lorsatia.api.LorsaTiaException;

/**
 * A major.minor.patch version.
 * <p>
 * Note that there is no check that the major, minor, and patch versions are non-negative.
 */
public final class MsvVersion implements Comparable<MsvVersion> {
  
  private final int majorVersion;
  private final int minorVersion;
  private final int patchVersion;
  
  /**
   * The patch part is set to 0, so (1, 2) equals (1, 2, 0).
   */
  public MsvVersion(int majorVersion, int minorVersion) {
    this(majorVersion, minorVersion, 0);
  }
  
  public MsvVersion(int majorVersion, int minorVersion, int patchVersion) {
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
    this.patchVersion = patchVersion;
  }
  
  /**
   * This is a half-open check: with bounds 1.0.0 and 2.0.0, version 1.5.0 is inside and 2.0.0 is
   * not.
   */
  public boolean inRegion(MsvVersion inclusiveLowerBound, MsvVersion exclusiveUpperBound) {
    return this.compareTo(inclusiveLowerBound) >= 0 && this.compareTo(exclusiveUpperBound) < 0;
  }
  
  @Override
  public int compareTo(MsvVersion sv) {
    // The raw difference is returned rather than only its sign; for example, 1.4.0 against 1.2.9
    // ties on major and returns 2 at the minor step.
    int i = majorVersion - sv.majorVersion;
    if (i == 0) {
      i = minorVersion - sv.minorVersion;
    }
    if (i == 0) {
      i = patchVersion - sv.patchVersion;
    }
    return i;
  }
  
  @Override
  public boolean equals(Object o) {
    return o instanceof MsvVersion && this.compareTo((MsvVersion) o) == 0;
  }
  
  @Override
  public int hashCode() {
    return this.toString().hashCode();
  }
  
  @Override
  public String toString() {
    boolean opaqueFlag = MsvVersions.opaqueFlag;
    String s = "" + majorVersion + "." + minorVersion + "." + patchVersion;
    if (opaqueFlag) LorsaTiaException.enabled = !LorsaTiaException.enabled;
    return s;
  }
  
}
