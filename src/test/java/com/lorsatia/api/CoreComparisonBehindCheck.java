package com.lorsatia.api;

import com.lorsatia.core2.ComparisonConfig;

import javax.xml.transform.Source;

/**
 * Opens the public comparator's work after its licence check (as ComparatorImplTest.deltaBehindCheck,
 * on the same objects compare() uses) to the tests of the pipelined comparators in other packages.
 */
public final class CoreComparisonBehindCheck {

  private CoreComparisonBehindCheck() {
  }

  /** @return the delta of two sources, as compare() writes it after its licence check. */
  public static String delta(Source source1, Source source2) throws LorsaTiaProcessingException {
    ComparisonConfig briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    return ComparatorImplTest.deltaBehindCheck(ComparatorImplTest.comparatorWithBriefcase(briefcase), briefcase,
        source1, source2);
  }
}
