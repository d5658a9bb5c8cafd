/*
 * Timer contract: start, stop, reset, running check, mode and elapsed-time snapshot.
 */
package com.lorsatia.timing;

interface Stopwatch {
  public ProfileKey mode();
  public void start();
  public void stop();
  public void reset();
  public Elapsed snapshot();
  public boolean isRunning();
}
