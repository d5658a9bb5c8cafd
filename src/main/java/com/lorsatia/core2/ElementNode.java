package com.lorsatia.core2;

import java.util.Map;
import java.util.Set;

public interface ElementNode extends DiffItem {
  /**
   * Gets the local name.
   *
   * @return the local name
   */
  String getLocalName();

  /**
   * Gets the namespace URI.
   *
   * @return the namespace URI
   */
  String getNamespaceUri();

  /**
   * Gets the qualified name.
   * @return qualified name
   */
  String getQualifiedName();
  
  /**
   * Gets value3 string.
   *
   * @return String
   */
  String getValue3();
  
  /**
   * Gets kind string.
   *
   * @return String
   */
  String getKind();
  
  /**
   * Gets the id string.
   *
   * @return String
   */
  String getId();

  /**
   * Gets the children.
   * @return the set of children
   */
  Set<ElementNode> getChildren();
  
  /**
   * Tells if is leaf.
   *
   * @return true, a leaf or not (false).
   */
  boolean isLeaf();
  
  /**
   * Gets the attributes.
   * @return the attributes Map (Name-ElementNode).
   */
  Map<String, ElementNode> getAttributes();
  
}
