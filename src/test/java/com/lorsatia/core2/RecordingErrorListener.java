package com.lorsatia.core2;

import com.lorsatia.api.ErrorListener;
import com.lorsatia.api.LorsaTiaProcessingException;

import java.util.ArrayList;
import java.util.List;

/** An error listener for the engine tests: it records what the engine reports and throws nothing. */
class RecordingErrorListener implements ErrorListener {

  final List<LorsaTiaProcessingException> reported = new ArrayList<>();

  public void error(LorsaTiaProcessingException e) { reported.add(e); }
  public void warning(LorsaTiaProcessingException e) { reported.add(e); }
  public void fatalError(LorsaTiaProcessingException e) { reported.add(e); }
  /**
   * Any recorded report, a warning included, counts as fatal here.
   */
  public boolean getFatalDetected() { return !reported.isEmpty(); }
}
