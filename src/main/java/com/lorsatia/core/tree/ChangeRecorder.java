/*
 * Collects path entries for one walk of the node tree into a current PathSet, and records per-node
 * span info and change sets in maps keyed by opcode. visitText sets the position that later pairs
 * are rooted at; visitPair adds entries, and the separator pair starts a fresh set; visitNode
 * files a SpanInfo and a PathSet for a child node; end adds one closing entry only if no node was
 * visited. ScopeTracker runs the walk with insertOperation, then reads changes, nodes and
 * toChange() to build a PageIndex.
 */
package com.lorsatia.core.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.lorsatia.c_e.c_a.layout.Block;
import com.lorsatia.c_e.c_a.layout.IndexPath;
import com.lorsatia.c_e.c_a.layout.PageIndex;
import com.lorsatia.c_e.c_a.layout.PartKey;
import com.lorsatia.c_e.c_a.layout.PathSet;
import com.lorsatia.c_e.c_a.layout.SpanInfo;

final class ChangeRecorder implements NodeVisitor {
  
  
  final SaxTransformRunner runner;
  /**
   * Node opcode to its PathSet, taken from pendingNodes or built from a nodeResults entry.
   */
  final Map<Integer,PathSet> changes;
  final Map<Integer,SpanInfo> nodes;
  
  private PathSet currentChange;
  private int position;
  private int endPosition ;
  /**
   * Stays true until the first visitNode; end adds its closing entry only while it is still true.
   */
  private boolean open ;
  private int nodeCount ;
  /**
   * Running count per name index; the second node with the same name index is stored with count
   * ZERO + 2.
   */
  private final Map<Integer, Integer> depthCounts;

  
  ChangeRecorder(SaxTransformRunner runner) {      
      this.runner = runner;
      changes = new HashMap<>();
      currentChange = new PathSet();
      endPosition = -1;
      open = true;
      nodes = new HashMap<>();
      nodeCount = 0;
      depthCounts =   new HashMap<>();
  
  }


  @Override
  public void begin(int opcode) { }
  
  @Override
  public void visitText( int opcode) {
    position = opcode;
  }

  @Override
  public void visitPair(int prm1, int prm2) {
    
    // Skipped pairs leave both position and the current set unchanged.
    if (runner.isSkipped(prm1)) {
      return;
    }
    
    // A separator starts a new change set; the collected items are re-rooted at the new position.
    if (prm1 == runner.context.preserveOrder) {
      var newChange = new PathSet();
      
      position = IndexPath.lookupPair(runner.context, position, prm2);
      
      var p0 = new int[] {position, prm1};
      newChange.owner   = new PartKey( p0, prm2 , true, false); 
      for (Object entry : currentChange.items) {
        PartKey prm = (PartKey) entry;
        // Each old entry keeps only its last part, now paired with the new position, and takes
        // prm2 as its value.
        var p1 = new int[] {position, prm.parts.getLast()};
        newChange.addItem (new PartKey( p1, prm2 , true, false));
      }
        
      currentChange.clear();
      currentChange = newChange;
    }
      
    // Record the elements opcode
    var info = new int[] {position, prm1};
    // After a separator the pair is also added here, so it is both the owner and an item of the
    // new set.
    currentChange.addItem(new PartKey(info, prm2, true, false));
  }
    
  @Override
  public void visitNode(int opcode) {
    
    var depth = runner.nameIndexOf(opcode);
    depthCounts.computeIfAbsent(depth, k-> SaxTransformRunner.ZERO);
    // computeIfAbsent seeds ZERO, so a first occurrence is stored as ZERO + 1.
    depthCounts.computeIfPresent(depth, (k,v) -> v + 1);
    open = false;
    
    if(!runner.hasNamedValue(opcode))
    {
      var content = runner.pendingNodes.get(opcode);
      
      // The node must already be in pendingNodes; removing it means each entry is consumed once.
      assert content != null;
      nodes.put(opcode, new SpanInfo(depth, depthCounts.get(depth), ++nodeCount, runner.isMarked(opcode), Optional.ofNullable(content.owner)));
      runner.pendingNodes.remove(Integer.valueOf(opcode));
      changes.put(opcode, content);
      
    }
    else {
      var content = runner.nodeResults.get(opcode);
      
      // The nodeResults entry survives only when caching is on.
      if (!runner.cacheEnabled) {
        runner.nodeResults.remove(Integer.valueOf(opcode));
      }
      nodes.put(opcode, new SpanInfo(depth, depthCounts.get(depth), ++nodeCount, runner.isMarked(opcode), Optional.ofNullable(content.source.head)));
    
      var info = runner.stats 
          ? PathSet.createWith(content, runner.context)
          : PathSet.create(content);
      changes.put(opcode, info);
    }
  }
  
  
  @Override
  public void visitLeaf(int endPosition) {
    this.endPosition = endPosition;
  }

  
  @Override
  public void end() {
    if (open) {
      int start;
      int end;
      // If endPosition is still -1 and position is not a boundary, end is -1 and the emptyStringId
      // branch is taken.
      if (runner.isBoundary(position)) {
        start = IndexPath.lookupSingle(runner.context, position, endPosition);
        end = -1;
      } else {
        start = position;
        end = endPosition;
      }

      var p0 = new int[] {start};
      if (end == -1) {
        this.currentChange.addItem(new PartKey(p0, runner.context.emptyStringId, false, false));
      } else {
        this.currentChange.addItem(new PartKey(p0, end, false, false));
      }
    }
  }
  
    
  /**
   * The owner is set in this class only by the separator branch of visitPair.
   */
  public Block toChange() {
    return new Block(position, currentChange.owner, currentChange.items);
  }
  
}
