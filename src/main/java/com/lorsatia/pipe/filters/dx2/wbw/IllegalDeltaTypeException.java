package com.lorsatia.pipe.filters.dx2.wbw;

/**
 * Use this exception when the input delta instance is of an illegal delta type,
 * i.e. changes-only.
 *
 */
public class  IllegalDeltaTypeException extends Exception {

  private static final long serialVersionUID = 1L;
  
  private static final String MESSAGE = "Word by word comparison does not support changes-only deltas.";
  
  public IllegalDeltaTypeException() {
    super(MESSAGE);
  }

}
