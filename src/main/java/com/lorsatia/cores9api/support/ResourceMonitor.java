package com.lorsatia.cores9api.support;

/**
 * <p>An interface back to a monitoring mechanism. This interface allows the
 * calling code to determine how long particular parts of the algorithm take
 * to complete, as well as determine the amount of memory being used.</p>
 */
public interface ResourceMonitor {
  
  /**
   * Get the time used for monitoring activity. If the underlying object
   * provides a method for getting the <q>CPU time</q> or <q>user time</q> then
   * that method would be preferable to using the system clock.
   * @return the CPU time or some other system clock time. This method needs
   * to be consistent in the time units it returns.
   */
  long getTime();
  
  /**
   * Get the system time with a nano-second granularity, such as is provided
   * by the JDK's {@link System#nanoTime()} method.
   * @return the system clock time in nanoseconds.
   * @see System#nanoTime()
   */
  long getNanoTime();
  
  /**
   * The amount of memory currently being used by the program.
   * @return the amount of memory being used, or -1 if unknown.
   */
  long getUsedMemory();
  
  /**
   * @return The maximum memory that may be used by the runtime, or -1 if unknown.
   */
  long getMaxMemory();

}
