/*
 * A word-by-word element for word tokens; without a constructor argument, the delta stays null
 * until setDelta is called.
 */
package com.lorsatia.pipe.filters.dx2.wbw;

import com.lorsatia.pipe.filters.dx2.Delta;

public class DeltaWordElement extends WordByWordElement {

  public DeltaWordElement()  {
    super();
  }
  
  public DeltaWordElement(Delta delta) {
    super(delta);
  }
  
  @Override
  public String getLocalName() {
    return "word";
  }

}
