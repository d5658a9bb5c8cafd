/*
 * A word-by-word element for whitespace tokens; without a constructor argument, the delta stays
 * null until setDelta is called.
 */
package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.filters.dx2.Delta;

public class DeltaSpaceElement extends WordByWordElement {

  public DeltaSpaceElement() {
    super();
  }
  
  public DeltaSpaceElement(Delta delta) {
    super(delta);
  }
  
  @Override
  public String getLocalName() {
    return "space";
  }
  
}
