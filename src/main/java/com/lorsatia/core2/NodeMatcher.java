package com.lorsatia.core2;

/**
 * The Interface NodeMatcher.
 */
public interface NodeMatcher {

  /**
   * Matches on basis of input parameters.
   * 
   * @param item1 - the left hand node
   * @param item2 - the right hand node
   * @return true if a match, false if not
   */
  boolean matches(DiffItem item1, DiffItem item2);
}
