package com.lorsatia.cores9api;

/** A <code>PipelineSerializationException</code> occurs when a Java XML Pipeline is unable to serialize the result document.
 */

public class PipelineSerializationException extends PipelinedComparatorS9Exception {
  private static final long serialVersionUID = 1L;
  
  /** Constructs the exception with a message and a cause.
   * @param message the String message. 
   * @param cause the cause.  */
  public PipelineSerializationException(String message, Throwable cause) {
    super(message, cause);
  }

}
