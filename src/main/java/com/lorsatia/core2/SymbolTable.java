package com.lorsatia.core2;

import java.util.HashSet;
import java.util.Set;

// A string interning table which allows some strings to be marked.

public class SymbolTable extends StringTable {

  final private Set<Integer> markedIds = new HashSet<>();

  synchronized public int intern2(String s, boolean isMarked) {
    final int id = this.add(s);
    if (isMarked) {
      markedIds.add(id);
    }
    return id;
  }    

  public boolean isMarked(int id) {
    return markedIds.contains(id);
  }

}
