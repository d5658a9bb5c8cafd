/*
 * Declares what an output writer adds on top of DiffOutput. Content is built by index or by node,
 * and flags are set. The result is then written to a javax.xml.transform Result, with problems
 * reported through an ErrorListener.
 */
package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.ErrorListener;

import javax.xml.transform.Result;

public interface ResultWriter extends DiffOutput {
  /**
   * Of the methods here, only the two write methods declare LorsaTiaProcessingException.
   */
  void write(Result result, ErrorListener errorListener) throws LorsaTiaProcessingException;
  /**
   * Takes the same target and listener as write, plus a boolean and a double whose use is left to
   * implementations.
   */
  void writeWithOptions(Result result, ErrorListener errorListener, boolean b, double d) throws LorsaTiaProcessingException;
  void finish();
  void clear();
  void setValidating(boolean validatingOutputUsingDTD);
  void setShowAll(boolean showAll);
  void putElementAt(int index, DiffEngine lineDiffEngine);
  void setOutputEnabled(boolean b);
  void addNodeAt(int parentNumber, Section node);
  void replaceNodeAt(int parentNumber, Section newSection);
  void setDeltaValue(String value);
  void swapAt(int i, int j);
  void replaceNode(DiffItem leftItem, DiffItem deletedItem);
  void insertNode(int matchRight, DiffItem leftItem);
  void addChange(Labelled mainElement);
  void replaceChange(Labelled oldElement, Labelled finalElement);
  void insertNodeAt(int index, Section change);
  void startElement(String name);
  void addAttributeAt(int index, Indexed change);
  void removeAttributeAt(int index, Indexed change);
  void replaceAttribute(int index, Indexed oldAtt, Indexed newAtt, boolean differenceFlagged);
}
