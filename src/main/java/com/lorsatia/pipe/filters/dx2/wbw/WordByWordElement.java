/*
 * Holds one token of a word-by-word comparison: a delta plus separate A, B and unchanged text
 * values. Subclasses add only the element local name.
 */
package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.filters.dx2.Delta;

public abstract class WordByWordElement {
  
  /**
   * This is null after the no-argument constructor, and nothing here checks that the filled text
   * fields agree with it.
   */
  private Delta elemDelta;
  private String aVal;
  private String bVal;
  private String unchangedVal;
  
  
  public WordByWordElement() {
     
  }
  
  public WordByWordElement(Delta delta) {
    this.elemDelta = delta;
  }
   
  public Delta getDelta() {
    return elemDelta;
  }
  public void setDelta(Delta delta) {
    this.elemDelta = delta;
  }
  
  public String getBValue() {
    return bVal;
  }
  
  public void setBValue(String bval) {
    this.bVal = bval;
  }
  
  public String getAValue() {
    return aVal;
  }
  
  public void setAValue(String aval) {
    this.aVal = aval;
  }
  
  public String getUnchangedValue() {
    return unchangedVal;
  }
  
  public void setUnchangedValue(String val) {
    unchangedVal = val;
  }
  
  /**
   * Each subclass returns a fixed name: "word", "space" or "punctuation".
   */
  public abstract String getLocalName();
}
