/*
 * Bundles a set of PartKey labels with two integer id sets, all kept in final fields set by the
 * private constructor.
 */
package com.lorsatia.c_e.c_a.layout;

import java.util.Set;

/** Immutable container for label and version id collections. */
final class LabelSets {
  private final Set<PartKey> labels;
  private final Set<Integer> originalIds;
  private final Set<Integer> versionIds;

  /**
   * Keeps the passed sets by reference rather than copying them.
   */
  private LabelSets(Set<PartKey> labels, Set<Integer> originalIds, Set<Integer> versionIds) {
    this.labels = labels;
    this.originalIds = originalIds;
    this.versionIds = versionIds;
  }
}
