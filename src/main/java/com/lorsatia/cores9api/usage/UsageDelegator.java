package com.lorsatia.cores9api.usage;

/**
 * Holds the flags that the usage writers check while they build and send a record;
 * the writers do their work while the flags are non-null.
 */
class UsageDelegator {

  private static final int[] flags = new int[0];

  private UsageDelegator() {
  }

  static int[] getFlags() {
    return flags;
  }
}
