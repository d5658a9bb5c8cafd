/*
 * Tallies four counts (common, left-only, right-only and changed) that callers build up through
 * the add and set methods and read back through getters. A changed item counts toward both sides'
 * totals.
 */
package com.lorsatia.core2;

import java.io.PrintStream;

public class ChangeCounts {
  
  public static final int SAME = 1;
  public static final int ADDED = 2;
  public static final int DELETED = 3;
  public static final int CHANGED = 4;
  /**
   * ADDED_SIDE and DELETED_SIDE share the values of ADDED and DELETED, so these codes cannot be
   * told apart by value.
   */
  public static final int ADDED_SIDE = 2;
  public static final int DELETED_SIDE = 3;
  private int common;
  private int left;
  private int right;
  private int changed;
  
  public ChangeCounts() {
    common = 0;
    left = 0;
    right = 0;
    changed = 0;
  }
  
  public ChangeCounts(int common, int left, int right, int changed) {
    this.common = common;
    this.left = left;
    this.right = right;
    this.changed = changed;
  }
  
  public int getCommon() {
    return common;
  }
  
  public int getLeft() {
    return left;
  }
  
  public int getRight() {
    return right;
  }
  
  public int getChanged() {
    return changed;
  }
  
  /**
   * With left 3 and changed 2 this returns 5; getTotalRight works the same way using right.
   */
  public int getTotalLeft() {
    return left+changed;
  }
  
  public int getTotalRight() {
    return right+changed;
  }
  
  public void addCommon(int i) {
    this.common+=i;
  }
  
  public void addChanged(int i) {
    this.changed+=i;
  }
  
  
  public void print(PrintStream out) {
    out.println(common+" "+left+" "+right+" "+changed);
  }

  public void setCommon(int i) {
    this.common = i;
  }

  public void setChanged(int i) {
    this.changed = i;
  }

  public void setLeft(int i) {
    this.left = i;
  }
  
  public void setRight(int i) {
    this.right = i;
  }
  


}
