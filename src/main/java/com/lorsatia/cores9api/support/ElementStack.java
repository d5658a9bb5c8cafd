package com.lorsatia.cores9api.support;

import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.helpers.XMLFilterImpl;

public class ElementStack {
/*
  Simple implementation of Stack whose member variables can be accessed. 
  Allows modification of individual items.
*/
  
  Object[] items;
  String[] names;
  ArrayList<Map<String,String>> attributes;
  boolean[] flags;
  // elements currently on the stack
  int size;
  
  public ElementStack(int nSize) {
    items = new Object[nSize];
    names = new String[nSize];
    // separate flags for distinguishing certain elements
    flags = new boolean[nSize];
    attributes = new ArrayList<Map<String,String>>(nSize);
    for (int i=0; i<nSize; i++) {
      attributes.add(null);
    }
    size = nSize;
  }
  public Object getItem(int i) {
    if (i<0 || i>=size) {
      throw new ArrayIndexOutOfBoundsException(i);
    } else {
      return items[i];
    }
  }
  public String getName(int i) {
    if (i<0 || i>=size) {
      throw new ArrayIndexOutOfBoundsException(i);
    } else {
      return names[i];
    }
  }
  public Map<String,String> getAttributes(int i) {
    if (i<0 || i>=size) {
      throw new ArrayIndexOutOfBoundsException(i);
    } else {
      return attributes.get(i);
    }
  }
  public void setFlag(int i, boolean val) {
    if (i<0 || i>=size) {
      throw new ArrayIndexOutOfBoundsException(i);
    } else {
      flags[i] = val;
    }
  }
  public boolean isFlag(int i) {
    if (i<0 || i>=size) {
      throw new ArrayIndexOutOfBoundsException(i);
    } else {
      return flags[i];
    }
  }
  public boolean allFlagged() {
    boolean b=true;
    for (int i=0; i<size; i++) {
      if (flags[i]) {
        continue;
      }
      b=false;
      break;
    }
    return b;
  }
  
  /**
   * 
   * @return number of items in stack
   */
  public int getSize() {
    return size;
  }
  
  public int findActiveFilter() {
    int n=-1;
    // check top item is a filter?
    if (getSize()>0 && (items[getSize()-1] instanceof XMLFilterImpl)) {
      // top stack item is a filter (not element)
      if(flags[getSize()-1]) {
        // top filter is marked
      } else {
        // position just above the topmost item that is not a filter,
        // or 0 if every item is a filter
        n=0;
        for (int i=getSize()-1; i>=0; i--) {
          if (!(items[i] instanceof XMLFilterImpl)) {
            n=i+1;
            break;
          }
        }
      }
    } // else no active filter
    return n;
  }
  public int findFilterBoundary() {
    // returns the index of the last filter in the run of filters at the
    // bottom of the stack, or -1 if the bottom item is not a filter
    int n=-1;
    if (getSize()>0 && (items[0] instanceof XMLFilterImpl)) {
      n=getSize()-1;
      for (int i=0; i<getSize(); i++) {
        if (!(items[i] instanceof XMLFilterImpl)) {
          n=i-1;
          break;
        }
      }
    }
    return n;
  }
  public boolean allFlagsAfter(int i) {
    // return true if ALL items after, but NOT including, index i
    // are flagged
    if (i<0 || i>=size) {
      throw new ArrayIndexOutOfBoundsException(i);
    }
    boolean b=true;
    for (int n=i+1; n<getSize(); n++) {
      if (flags[n]) {
        continue;
      }
      b=false;
      break;
    }
    return b;
  }
  public void resetFlags() {
    // clear flags
    flags = new boolean[size];
  }
  
}
