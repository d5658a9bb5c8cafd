package com.lorsatia.timing;

/**
 * Kind of timer a {@link TimerRegistry} keeps, with the registry-wide tracing switch.
 */
public enum ProfileKey {
  ELAPSED_ACCUMULATOR;

  private static boolean tracing = false;

  public static boolean isTracing() { return tracing; }

  public static void setTracing(boolean value) { tracing = value; }
}
