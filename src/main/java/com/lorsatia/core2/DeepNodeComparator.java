/*
 * Matches two items only if equalsItem holds; inserted items then fall back to equals, and all
 * others are compared as Sections by matching their children through Combiner.
 */
package com.lorsatia.core2;

public class DeepNodeComparator implements NodeMatcher {

  @Override
  public boolean matches(DiffItem node1, DiffItem node2) {

    if (!node1.equalsItem(node2))
      return false;
    
    if (node1.isInserted())
      return node1.equals(node2);

    Section section1 = (Section) node1;
    Section section2 = (Section) node2;

    boolean shouldConsumeMarkup = true;
    // Attributes take part in the child match only when verbose output is on.
    boolean matchingAttributes = OutputOptions.isVerbose();
    boolean restrictOnFixed = false;
    
    return Combiner.childrenMatch(shouldConsumeMarkup, matchingAttributes, restrictOnFixed, section1, section2, null);
    
  }

}
