package com.lorsatia.api;

/**
 * Opens the public comparator's work after its licence check (ComparatorImplTest.deltaBehindCheck,
 * on the same objects compare() uses) to the tests of the pipelined comparators in other packages.
 */
public final class CoreComparisonBehindCheck {

  private CoreComparisonBehindCheck() {
  }

  /** @return the delta of two documents, as compare() writes it after its licence check. */
  public static String delta(String xml1, String xml2) throws LorsaTiaProcessingException {
    return ComparatorImplTest.deltaBehindCheck(xml1, xml2);
  }
}
