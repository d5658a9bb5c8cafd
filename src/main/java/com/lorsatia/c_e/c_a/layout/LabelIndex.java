/*
 * Groups two maps from PartKey to integer id sets, two id sets and a map of Pair<Integer> weights
 * into one object whose final fields are set once through the private constructor.
 */
package com.lorsatia.c_e.c_a.layout;

import java.util.Map;
import java.util.Set;

/**
 * Immutable holder of part-to-version indexes, id sets and pairwise weights.
 */
final class LabelIndex {
  private final Map<PartKey, Set<Integer>> forwardIndex;
  private final Map<PartKey, Set<Integer>> reverseIndex;
  private final Set<Integer> firstIds;
  private final Set<Integer> secondIds;
  private final Map<Pair<Integer>, Double> weights;

  /**
   * Assigns each argument as given without copying, so the object holds the caller's maps and sets
   * by reference.
   */
  private LabelIndex(Map<PartKey, Set<Integer>> forwardIndex,
      Map<PartKey, Set<Integer>> reverseIndex,
      Set<Integer> firstIds,
      Set<Integer> secondIds,
      Map<Pair<Integer>, Double> weights) {
    this.forwardIndex = forwardIndex;
    this.reverseIndex = reverseIndex;
    this.firstIds = firstIds;
    this.secondIds = secondIds;
    this.weights = weights;
  }
}
