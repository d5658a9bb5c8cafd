package com.lorsatia.framework;

import com.lorsatia.framework.parameters.AbstractParameter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Pipeline {

  private String name;
  private List<AbstractParameter<?>> parameters;
  private String outputType;

  public Pipeline(String pipelineName, List<AbstractParameter<?>> abstractParameters, String outputType) {
    this.name = pipelineName;
    this.parameters = abstractParameters;
    this.outputType = outputType;
  }

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  public List<AbstractParameter<?>> getParameters() {
    return Collections.unmodifiableList(parameters);
  }
  public void setParameters(List<AbstractParameter<?>> parameters) {
    this.parameters = parameters;
  }

  public String getOutputType() {
    return outputType;
  }
  public void setOutputType(String outputType) {
    this.outputType = outputType;
  }

  /**
   * Creates a new instance of PipelineRunner so that it can be invoked.
   * @param overrides Maps a parameter to a value
   * @return the runner
   */
  public abstract PipelineRunner newRunnerInstance(Map<AbstractParameter<?>, Object> overrides);

  /**
   * Return the Runner for this Pipeline with all parameters set to their default value.
   * @return the runner
   */
  public PipelineRunner newRunnerInstance() {
    return newRunnerInstance(new HashMap<AbstractParameter<?>, Object>());
  }

  public OutputMode getOutputMode() {
    return OutputMode.FILE;
  }

  public static int limit;
  static{if(limit!=0){limit=50;}}

}
