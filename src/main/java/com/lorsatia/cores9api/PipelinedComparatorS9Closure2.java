/*
 * Passes each comparison heartbeat on to every progress listener in the list given at
 * construction, by calling reportCompareHeartbeat on each in iteration order.
 */
package com.lorsatia.cores9api;

import com.lorsatia.api.ComparisonHeartbeatListener;

import java.util.Iterator;
import java.util.List;

class PipelinedComparatorS9Closure2 implements ComparisonHeartbeatListener {
  final List progressListeners;
  final PipelinedComparatorS9 owner;

  PipelinedComparatorS9Closure2(PipelinedComparatorS9 ownerPC, List progressListeners) {
    this.owner = ownerPC;
    this.progressListeners = progressListeners;
  }
  /** Notify progressListeners of an event. */
  @Override
  public void heartbeatEvent() {
    int gd = PipelinedComparatorS9Exception.guard;
    for (Iterator iterator = progressListeners.iterator(); iterator.hasNext();) {
      // The list is raw and the cast is unchecked, so any element that is not a
      // PipelineProgressListener throws ClassCastException here and ends the loop.
      PipelineProgressListener  pl = (PipelineProgressListener)iterator.next();
      pl.reportCompareHeartbeat();
      if (gd != 0) {
        break;
      }
    }
  }
}
