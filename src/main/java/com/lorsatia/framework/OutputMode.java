package com.lorsatia.framework;

/**
 * Where a pipeline writes its result.
 */
public enum OutputMode {
  FILE
}
