/*
 * Defines a closed set of four delta markers, each wrapping one string value. getDeltaFromValue
 * maps a string back to its shared instance, and getAttributes writes the marker out as a
 * namespaced SAX attribute.
 */
package com.lorsatia.pipe.filters.dx2;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class Delta {
  
  /**
   * The constructor is private, so these four are the only instances, and callers can compare
   * deltas with ==.
   */
  public final static Delta DELTA_UNCHANGED = new Delta("A=B");
  public final static Delta DELTA_MODIFY = new Delta("A!=B");
  public final static Delta DELTA_A = new Delta("A");
  public final static Delta DELTA_B = new Delta("B");

  public static final String LORSATIA_NS = "http://www.lorsatia.com/ns/well-formed-delta-v1";
  public final static String DELTA_LOCALNAME="deltaV2";
  
  
  private final String deltaVal;
  
  
  private Delta(String deltaVal) {
    this.deltaVal = deltaVal;
  }
  
  /**
   * The match is exact and case-sensitive, so "A != B" with spaces throws
   * IllegalArgumentException, and a null argument throws NullPointerException.
   */
  public static Delta getDeltaFromValue(String delta) {
    if (delta.equals(DELTA_UNCHANGED.deltaVal)) {
      return DELTA_UNCHANGED;
    }
    else if (delta.equals(DELTA_MODIFY.deltaVal)) {
      return DELTA_MODIFY;
    }
    else if (delta.equals(DELTA_B.deltaVal)) {
      return DELTA_B;
    }
    else if (delta.equals(DELTA_A.deltaVal)) {
      return DELTA_A;
    }
    else {
      throw new IllegalArgumentException("Supplied Delta value is invalid");
    }
  }
  
  /**
   * Builds a new one-attribute list on each call; for example, DELTA_A yields lorsatia:deltaV2="A"
   * in LORSATIA_NS.
   */
  public Attributes getAttributes() {
    AttributesImpl attributes = new AttributesImpl();    
    attributes.addAttribute(LORSATIA_NS, DELTA_LOCALNAME, 
    		"lorsatia:"+DELTA_LOCALNAME,"CDATA", deltaVal);
    return attributes;
  }
  
  @Override
  public String toString() {
    return deltaVal;
  } 
}
