/*
 * Declares a named comparison of two Sequence2 values yielding DiffCounts.
 */
package com.lorsatia.core2;

interface Differ {
  
  String getName();

  DiffCounts compare(Sequence2 sequence1, Sequence2 sequence2);

}
