package com.lorsatia.cores9api;

/**
 * Exception thrown when a pipeline XML document has more than one step with the same name.
 */
public class DuplicateStepNameException extends PipelineException {

  private static final long serialVersionUID = 1L;
  private final String stepName;
  
  protected DuplicateStepNameException (String message, String stepName) {
    super (message, null);
    this.stepName = stepName;
  }
  
  /**
   * Returns the step name that was used more than once in a pipeline configuration.
   * @return the duplicate step name which has been used more than once in a XML pipeline configuration.
   */
  public String getDuplicateStepName () {
    return stepName;
  }
}
