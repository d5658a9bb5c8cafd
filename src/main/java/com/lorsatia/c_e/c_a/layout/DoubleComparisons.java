package com.lorsatia.c_e.c_a.layout;

/**
 * Comparison of double values within a tolerance.
 */
final class DoubleComparisons {

  private DoubleComparisons() { }

  static boolean eq(double a, double b, double epsilon) {
    return a == b || Math.abs(a - b) <= epsilon;
  }
}
