package com.lorsatia.core;

/** 
 * Exception indicating there was a problem instatiating a Transformer.
 */
public class TransformerInstantiationException extends PipelinedComparatorException {
  private static final long serialVersionUID = 1L;
  
  /**
   * Instantiate a new TransformerInstantiationException with further detailed about the problem and the causing exception.
   * @param message - detailed message
   * @param t - the thrown exception
   */
  public TransformerInstantiationException(String message, Throwable t) {
    super(message, t);
  }

  /**
   * Instatiate a new TransformerInstantiationException with further detailed about the problem.
   * @param message - detailed message
   */
  public TransformerInstantiationException(String message) {
    super(message);
  }

}
