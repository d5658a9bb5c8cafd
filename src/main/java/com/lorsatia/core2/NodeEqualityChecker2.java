/*
 * Matches two non-inserted items that pass equalsItem and whose owner entries are non-null and
 * equal; inserted items never match.
 */
package com.lorsatia.core2;

public class NodeEqualityChecker2 implements NodeMatcher {

  @Override
  public boolean matches(DiffItem node1, DiffItem node2) {
    
    if (!node1.equalsItem(node2)) {
      return false;
    }
    if (node1.isInserted()) {
      return false;
    }

    ElementNode entry1 = ((Section)node1).getOwnerEntry();
    ElementNode entry2 = ((Section)node2).getOwnerEntry();
    return entry1 != null && entry1.equals(entry2);

  }

}
