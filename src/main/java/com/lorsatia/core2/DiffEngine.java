/*
 * Declares an engine, also a DiffOutput, that processes a Source with an ErrorListener and a
 * property map, takes NodeVisitor operations inserted at given positions, and offers pushTag,
 * popTag, finish and close.
 */
package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.ErrorListener;
import com.lorsatia.core.tree.NodeVisitor;
import com.lorsatia.c_e.c_a.layout.PageIndex;

import java.util.Map;

import javax.xml.transform.Source;

public interface DiffEngine extends  DiffOutput {
  
  boolean isActive();
  
  void setActive(boolean active);
  
  boolean isValid();
  
  void process(Source source, ErrorListener el0, Map<String, Object> propsMap ) throws LorsaTiaProcessingException;
  
  int size2();

  void insertOperation(NodeVisitor operation, int position);
  
  PageIndex pushTag(int index);
  
  void popTag();
  
  void finish();
  
  void close();
  
}
