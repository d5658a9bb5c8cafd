/*
 * An ElementNode built from a buffer and its first index that also keeps a second index, which
 * getIndex2 returns.
 */
package com.lorsatia.core.tree;

import com.lorsatia.core2.Indexed;

public class IndexedRegion extends ElementNode implements Indexed {
  private final int index3;
  
  public IndexedRegion(AbstractTagBuffer buffer, int index1, int index2) {
    super(buffer, index1);
    this.index3 = index2;
  }
  
  @Override
  public int getIndex2() {
    return index3;
  }
}
