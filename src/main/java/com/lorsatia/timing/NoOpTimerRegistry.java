/*
 * Implements TimerRegistry with no effect: start and stop do nothing, every name's elapsed time is
 * one shared ElapsedTime of -1, and the report is empty.
 */
package com.lorsatia.timing;

public class NoOpTimerRegistry implements TimerRegistry { 

  private static final Elapsed UNKNOWN = new ElapsedTime(-1);
  
  @Override
  public void start(String timerName, ProfileKey mode) { }

  @Override
  public void stop(String timerName) { }

  @Override
  public Elapsed elapsed(String name) {
    return UNKNOWN;
  }

  @Override
  public String report(int indent) { return ""; }

}
