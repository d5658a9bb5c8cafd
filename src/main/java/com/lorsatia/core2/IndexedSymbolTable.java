/*
 * Interns an indexed form of a stored string, carrying over its mark.
 */
package com.lorsatia.core2;

public class IndexedSymbolTable extends SymbolTable {
  
  synchronized public int internIndexed(int stringId, int index) {
    final String s = get(stringId);
    // For example, "a" with index 2 becomes "a[2]".
    final String newS = s + "[" + index + "]";
    return intern2(newS, isMarked(stringId));
  }

}
