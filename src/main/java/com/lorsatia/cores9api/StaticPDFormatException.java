package com.lorsatia.cores9api;

/**An exception detected during the configuration of the API, where the preference data
 * supplied is not in a valid format. */
public class StaticPDFormatException extends PDConfigurationException {
  private static final long serialVersionUID = 1L;
  /** Constructs an StaticPDFormatException given a message 
   * @param message an error message */
  public StaticPDFormatException(String message) {
    super(message);
  }
  /**Constructs an StaticPDFormatException given a Throwable cause
   * @param cause a Throwable */
  public StaticPDFormatException(Throwable cause) {
    super(cause);
  }
  /**Constructs an StaticPDFormatException given a message and a Throwable cause
   * @param message an error message 
   * @param cause a Throwable */
  public StaticPDFormatException(String message, Throwable cause) {
    super(message, cause);
  }
}
