package com.lorsatia.resources;

/**
 * Reports a malformed Clark-notation name and the kind of error found in it.
 */
public class NameFormatException extends Exception {

  private static final long serialVersionUID = 1L;
  private final NameErrorKind kind;

  public NameFormatException(String message, NameErrorKind kind) {
    super(message);
    this.kind = kind;
  }

  public NameErrorKind getKind() {
    return kind;
  }
}
