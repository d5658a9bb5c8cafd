package com.lorsatia.base64;

/**
 * The status of a licence report.
 */
public enum Status {
  VALID, INVALID
}
