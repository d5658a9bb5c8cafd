/*
 * Base visitor whose visitNode passes each node to the DiffEngine with a visitor from
 * createVisitor; subclasses supply the other callbacks.
 */
package com.lorsatia.core.tree;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.DiffEngine;

public abstract class DelegatingVisitor implements NodeVisitor {

  
  protected final ComparisonConfig owner;
  protected final DiffEngine sink;

  protected DelegatingVisitor(ComparisonConfig owner, DiffEngine writer) {
    super();
    this.owner = owner;
    sink = writer;
  }
  
  
  protected abstract NodeVisitor createVisitor() ;
  
  @Override
  public void visitNode(int node) {
    // A new visitor per node, so no state carries between nodes.
    sink.insertOperation(createVisitor(), node);
  }



}
