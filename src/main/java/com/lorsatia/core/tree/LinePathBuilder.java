/*
 * Builds a PathSet of PartKeys while the runner walks nodes: visitText sets the position,
 * visitPair adds keys, visitNode merges in path sets the runner holds for a node, and end adds one
 * closing key only if no unmarked node was visited. visitPair may swap in a new graph object.
 */
package com.lorsatia.core.tree;

import com.lorsatia.c_e.c_a.layout.IndexPath;
import com.lorsatia.c_e.c_a.layout.PageIndex;
import com.lorsatia.c_e.c_a.layout.PartKey;
import com.lorsatia.c_e.c_a.layout.PathSet;

final class LinePathBuilder implements NodeVisitor {
  final SaxTransformRunner runner;
  PathSet graph;
  private int position;
  private int depth;
  
  /** Stays true until a node has been visited. */
  private boolean first;

  LinePathBuilder(SaxTransformRunner context) {
    this.runner = context;
    this.graph = new PathSet();
    this.depth = -1;
    this.first = true;
  }

  @Override
  public void begin(int node) {}
  
  @Override
  public void visitText(int lastSip) {
    this.position = lastSip;    
    graph.level = position;
  }

  @Override
  public void visitPair(int index, int label) {
    if (runner.isSkipped(index)) {
      return ;
    }
    if (index == runner.context.preserveOrder) {
      // at the root, re-base every collected item onto a new set
      PathSet tmp = new PathSet();
      // The position is rebased through lookupPair, so the owner, every moved key and the key
      // added below all use the new position.
      position = IndexPath.lookupPair(runner.context, position, label);
      tmp.owner = new PartKey(new int[] {position, index}, label, true, false);
      
      for (PartKey r : graph.items) {
        // Each collected key keeps only its last part, now prefixed by the new position, and the
        // old set is cleared afterwards.
        tmp.addItem(new PartKey(new int[] {position, r.parts.getLast()}, label, true, false));
      } 
      graph.clear();
      graph = tmp;
    }
    graph.addItem(new PartKey(new int[] {position, index}, label, true, false));
  }



  @Override
  public void visitNode(int node) {
    // Marked nodes add nothing and leave first unchanged, so end may still add its closing key.
    if (runner.isMarked(node)) {
      assert runner.pendingNodes.get(node) == null;
      return;
    }

    first = false;
    // a node that is not pending already has a path set
    if (!runner.hasNamedValue(node)) {
      PathSet set = runner.pendingNodes.get(node);
      assert set != null;
      runner.pendingNodes.remove(Integer.valueOf(node));
      
      // Detailed mode also passes the pending set's level, while the other mode only shifts the
      // set by the position.
      if (runner.detailed) {
        graph.appendWithCount(position, set.level, set, runner.context);
      } else {
        graph.appendShifted(position, set);
      }
      
      return;
    }
    
    
    PageIndex value = runner.nodeResults.get(node);
    // Without the cache, each node result is removed once it has been used.
    if (!runner.cacheEnabled) {
      runner.nodeResults.remove(Integer.valueOf(node));
    }

    if ( runner.detailed) {
      PathSet set = PathSet.createWith(value, runner.context);
      graph.appendWithCount(position, set.level, set, runner.context);
      return ;
    }
    
    PathSet set = PathSet.create(value);
    graph.appendShifted(position, set);
  }

  @Override
  public void visitLeaf(int node) {
    depth = node;
  } 

  @Override
  public void end() {
    // only completes the path when no node was visited
    if (!first) {
      return ;
    }
    
    int level = position;
    int depth = this.depth;
    // At a boundary the level comes from lookupSingle and depth is reset, so the fallback key
    // below is the one added.
    if (runner.isBoundary(position)) {
      level = IndexPath.lookupSingle(runner.context, position, depth);
      depth = -1;
    }
    
    graph.level = level;
    
    int[] refs = new int[] {level};
    // -1: no depth is known, fall back to the context's default level
    if (depth == -1) {
      graph.addItem(new PartKey(refs, runner.context.emptyStringId, false, false));
      return ;
    }
    graph.addItem(new PartKey(refs, depth, false, false));
  }
}
