package com.lorsatia.core;

/**
 * This exception is being thrown when the PipelineConfiguration provided to the PipelineLoader is invalid.
 */
public class InvalidPipelineException extends DXPConfigurationException {
  private static final long serialVersionUID = 1L;

  /**
   * Instantiate a new InvalidPipelineException with details about the provided problem.
   *
   * @param message - detailed message
   */
  public InvalidPipelineException(String message) {
    super(message);
  }
}
