package com.lorsatia.cores9api.support;

/**
 * <p>A default implementation of a {@link ResourceMonitor}.</p>
 */
public class BasicMonitor implements ResourceMonitor {

  /**
   * Returns the current nano-time.
   * @see ResourceMonitor#getTime()
   */
  @Override
  public long getTime() {
    return getNanoTime();
  }

  /**
   * Uses {@link System#nanoTime()} to get the wall clock time in nanoseconds. 
   * @see ResourceMonitor#getNanoTime()
   * @see System#nanoTime()
   */
  @Override
  public long getNanoTime() {
    return System.nanoTime();
  }

  /**
   * Returns the value -1 indicating that the memory usage is unknown.
   * @see ResourceMonitor#getUsedMemory()
   */
  @Override
  public long getUsedMemory() {
    return -1;
  }

  /**
   * Returns the value -1 indicating that the maximum memory usage is unknown.
   * @see ResourceMonitor#getMaxMemory()
   */
  @Override
  public long getMaxMemory() {
    return -1;
  }

}
