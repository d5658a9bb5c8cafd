package com.lorsatia.core;

/**
 * This exception is thrown if a version of Pipeline is supplied to the PipelineLoader that LorsaTia cannot parse.
 */
public class UnsupportedDXPVersionException extends InvalidPipelineException {
  private static final long serialVersionUID = 1L;
  private final String currentVersion;
  private final String supportedVersion;
  
  public UnsupportedDXPVersionException(String message, String current, String supported) {
    super(message);
    currentVersion = current;
    supportedVersion = supported;
  }

  /**
   * Get the Pipeline version being used in the Pipeline configuration.
   * 
   * @return the current version of the pipeline configuration.
   */
  public String getCurrent() {
    return currentVersion;
  }

  /**
   * Get a supported Pipeline Configuration version.
   * 
   * @return a supported version of the pipeline configuration.
   */
  public String getSupported() {
    return supportedVersion;
  }

}
