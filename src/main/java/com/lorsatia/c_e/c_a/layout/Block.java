/*
 * Holds an index, an optional head key and a fixed list of child keys, and sums their weights into
 * one cost.
 */
package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.timing.ReflectiveClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Block {
  public final int index;
  public final PartKey head;
  public final List<PartKey> children;
  
  public Block(int index, PartKey head, List<PartKey> children) {
    this.index = index;
    this.head = head;
    // The list is copied before it is wrapped, so later changes to the caller's list do not reach
    // this block.
    this.children = Collections.unmodifiableList(new ArrayList<PartKey>(children));
  }
  
  public long totalCost() {
    return ReflectiveClock.read(this) 
            + (head != null ? head.weight() : 0L)
            + children.stream().map(c->c.weight()).reduce(0L, Long::sum);
  }
}
