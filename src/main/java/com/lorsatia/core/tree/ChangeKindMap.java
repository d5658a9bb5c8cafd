/*
 * Maps each ChangeKind ordinal to a code: 1 to 4 for the four listed kinds, 0 for any other kind.
 */
package com.lorsatia.core.tree;

import com.lorsatia.c_e.c_a.layout.ChangeKind;

class ChangeKindMap {
  static final int [] kindIndex = new int[ChangeKind.values().length] ;

  static {
    // If a kind is absent at run time, the NoSuchFieldError is swallowed and its slot stays 0.
    try { kindIndex[ChangeKind.A_ADDS.ordinal()]              = 1; } catch (NoSuchFieldError e) {}
    try { kindIndex[ChangeKind.B_DELETES.ordinal()]           = 2; } catch (NoSuchFieldError e) {}
    try { kindIndex[ChangeKind.A_MATCHES_DELETES_ADDS.ordinal()]  = 3; } catch (NoSuchFieldError e) {}
    try { kindIndex[ChangeKind.B_MATCHES_ADDS_DELETE.ordinal()]   = 4; } catch (NoSuchFieldError e) {}
  }
}
