/*
 * Declares one no-argument callback, heartbeatEvent, for implementers to receive heartbeat
 * notifications.
 */
package com.lorsatia.api;

public interface ComparisonHeartbeatListener {
  public void heartbeatEvent();
}
