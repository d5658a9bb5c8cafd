package com.lorsatia.core2;

/**
 * Provides counts of the number of items marked deleted, inserted, modified and unchanged. 
 */
public class DiffCounts {
  /** default: 0 */
  private int added = 0;
  /** default: 0 */
  private int removed = 0;
  /** default: 0 */
  private int changed = 0;
  /** default: 0 */
  private int same = 0;

  /** 
   * Set the number of items that have been added.
   * @param a new number of added items
   */
  void setAdded(final int a) {
    added = a;
  }
  
  /** 
   * Set the number of items that have been removed.
   * @param r new number of removed items
   */
  void setRemoved(final int r) {
    removed = r;
  }
  
  /** 
   * Set the number of items that have changed.
   * @param c new number of changed items
   */
  void setChanged(final int c) {
    changed = c;
  }
  
  /** 
   * Set the number of items that have not changed.
   * @param s new number of unchanged items
   */
  void setSame(final int s) {
    same = s;
  }
  
  /**   
   * @return the number of items that have been added.
   */ 
  int getAdded() { return added; }
  /**   
   * @return the number of items that have been removed.
   */ 
  int getRemoved() { return removed; }
  /**   
   * @return the number of items that have been changed.
   */ 
  int getChanged() { return changed; }
  /**   
   * @return the number of items that have been unchanged.
   */ 
  int getSame() { return same; }
}
