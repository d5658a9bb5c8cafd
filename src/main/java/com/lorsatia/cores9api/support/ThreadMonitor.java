package com.lorsatia.cores9api.support;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadMXBean;

public class ThreadMonitor extends BasicMonitor {

  ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
  MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
  private final boolean userTimeOnly;  
  
  public ThreadMonitor(boolean userTimeOnly) {
    this.userTimeOnly = userTimeOnly;
  }

  public ThreadMonitor() {
    userTimeOnly = false;
  }

  /**
   * Uses {@link ThreadMXBean#getCurrentThreadUserTime()} or
   * {@link ThreadMXBean#getCurrentThreadCpuTime()} to get the amount
   * of this Thread's time in nanoseconds.
   * 
   * @see ResourceMonitor#getTime()
   * @see ThreadMXBean#getCurrentThreadCpuTime()
   */
  @Override
  public long getTime() {
    long t;
    if (userTimeOnly) {
      t = threadBean.getCurrentThreadUserTime();
    } else {
      t = threadBean.getCurrentThreadCpuTime() ;
    }
    return t;
  }

  /**
   * Returns the number of bytes of heap memory currently used, using 
   * {@link MemoryMXBean#getHeapMemoryUsage()}.
   * 
   * @see ResourceMonitor#getUsedMemory()
   * @see MemoryMXBean#getHeapMemoryUsage()
   */
  @Override
  public long getUsedMemory() {
    return memoryBean.getHeapMemoryUsage().getUsed();
  }

  /**
   * @see ResourceMonitor#getMaxMemory()
   * @see MemoryMXBean
   */
  @Override
  public long getMaxMemory() {
    return memoryBean.getHeapMemoryUsage().getMax();
  }
  
}
