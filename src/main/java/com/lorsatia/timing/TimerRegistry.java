package com.lorsatia.timing;

public interface TimerRegistry {

  /**
   * Start timing an activity with the given {@link ProfileKey}
   * 
   * @param name of the timer
   * @param mode kind of timer to use
   */
  void start(String name, ProfileKey mode);

  /**
   * Stop the timer with the given name
   *
   * @param name of the timer to stop
   */
  void stop(String name);

  /**
   * Return the elapsed time for a timer
   * 
   * @param name of the timer
   * @return the elapsed time of that timer
   */
  Elapsed elapsed(String name);

  /** Lists the timers and their elapsed times, indented by the given number of tabs. */
  String report(int indent) ;

  
  /** Tracing flag; always false. */
  public final static boolean TRACING = false;
  
  /**
   * Registry that records nothing and reports an unknown elapsed time.
   */
  public static final TimerRegistry NOOP = new NoOpTimerRegistry();

}
