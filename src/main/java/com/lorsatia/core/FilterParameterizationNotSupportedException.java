/*
 * Configuration-free exception that records which processor class could not be parameterized,
 * alongside the message and cause passed to PipelinedComparatorException.
 */
package com.lorsatia.core;

public class FilterParameterizationNotSupportedException extends
    PipelinedComparatorException {
  private static final long serialVersionUID = 1L;
  private final Class<?> processorClass;

  public FilterParameterizationNotSupportedException(String message, Throwable e, Class<?> processorClass) {
    super(message, e);
    this.processorClass = processorClass;
  }
  public Class<?> getProcessorClass() {
    return processorClass;
  }
}
