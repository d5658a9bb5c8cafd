/*
 * Declares a sequence of DiffItem nodes whose positions can be tested for equality against another
 * sequence.
 */
package com.lorsatia.core2;

public interface Sequence2 {

  boolean isEqualAt(Sequence2 a1, int a, Sequence2 b1, int b, NodeMatcher matcher);

  int getLength();
  
  int getIndex(); 
  
  void setSavedIndex(int i);

  void setOffset(int i);

  /**
   * NodeSequence computes offset + index - 1, so index 1 with offset 0 maps to slot 0.
   */
  int toIndex(int index);
    
  int getStart();
  
  boolean isFixed();
  
  int getCount();
  
  int getEnd();
  
  DiffItem getNode(int i);
  
  Sequence2 duplicate();
  
}
