/*
 * Checked exception that only passes the caller's message to Exception.
 */
package com.lorsatia.base64;

public class MessageException extends Exception {

  private static final long serialVersionUID = 1L;

  public MessageException(String message) {
    super(message);
  }
}
