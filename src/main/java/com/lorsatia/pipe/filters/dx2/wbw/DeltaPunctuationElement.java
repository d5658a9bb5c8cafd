/*
 * A word-by-word element for punctuation tokens; the no-argument constructor leaves the delta null
 * until setDelta is called.
 */
package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.filters.dx2.Delta;

public class DeltaPunctuationElement extends WordByWordElement {

  public DeltaPunctuationElement() {
    super();
  }
  
  public DeltaPunctuationElement(Delta delta) {
    super(delta);
  }
  
  @Override
  public String getLocalName() {
    return "punctuation";
  }

}
