/*
 * Marks a section that carries an index and is optional by default.
 */
package com.lorsatia.core2;

public interface Indexed extends Section {
  
  public int getIndex2();
  
  @Override
  default public boolean isOptional() { return true; }

}
