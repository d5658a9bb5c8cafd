/*
 * Defines a node in a tree with a prefix, namespace and local name, a text value and start and end
 * positions. It exposes its child sections, its diff items and its named ElementNode entries as
 * lists, sets and maps. It is itself a DiffItem and can be ordered against other sections through
 * Comparable.
 */
package com.lorsatia.core2;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Section extends DiffItem, Comparable<Section> {

  String getName2();

  String getPrefix();

  String getNamespace();

  String getLocalName();

  String getValue2();

  int getStart();

  int getEnd();

  boolean hasName(String name);

  boolean isMatch(String prefix, String name);

  boolean hasAttributes();

  boolean accepts(boolean resolve);

  int getDepth();

  List<Section> getChildren();

  List<Section> collectChildren(boolean include);

  List<DiffItem> getItems();

  List<DiffItem> collectItems(boolean include);

  List<Labelled> getFragments();

  ElementNode findEntry(String name);

  Set<ElementNode> getEntries();

  Set<ElementNode> collectEntries(boolean include);

  Map<String, ElementNode> getEntryMap();

  Map<String, ElementNode> collectEntryMap(boolean include);

  Set<ElementNode> selectEntries(Map<String, ElementNode> map);

  Map<String, ElementNode> indexEntries(Set<ElementNode> entries);

  int compareWith(String prefix, String name);

  void reset();

  void normalize();

  DiffOutput getKind();

  boolean isResolved();

  ElementNode getOwnerEntry();

  boolean isMutable();

  boolean isLeaf();
  
  /**
   * Implementations that don't override this report every section as not optional.
   */
  default boolean isOptional() { return false; }
}
