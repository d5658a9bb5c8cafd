package com.lorsatia.cores9api;

/**
 * Interface which will be notified - via its various methods - of the current
 * progress of the Comparator Pipeline as it runs.
 */
public interface PipelineProgressListener {
  
  /**
   * Report the total number of stages to be run.
   * @param stages total number of stages to be run
   */
  void reportNumberOfStages(int stages);
  
  
  /**
   * Report that a subchain has been entered.
   * @param location the location of the subchain.
   */
  void reportSubchainEnter(PipelineLocationEntry location);
  
  
  /**
   * Report that a subchain has been exited.
   * @param location location of the subchain
   * @param startTimeInMilliseconds start time of the subchain run in milliseconds
   * @param endTimeInMilliseconds end time of the subchain run in milliseconds
   */
  void reportSubchainExit(PipelineLocationEntry location, long startTimeInMilliseconds,
                                                              long endTimeInMilliseconds);
  
  /**
   * Report that a filter has started.
   * @param location the location of the filter.
   */
  void reportFilterStart(PipelineLocationEntry location);
 
  
  /**
   * Report that a filter has finished.
   * @param location the location of the filter
   * @param startTimeInMilliseconds start time of the filter run in milliseconds
   * @param endTimeInMilliseconds end time of the filter run in milliseconds
   */
  void reportFilterFinish(PipelineLocationEntry location, long startTimeInMilliseconds,
      long endTimeInMilliseconds);
  
  
  /**
   * Report that a filter or subchain has been skipped.
   * @param reducedStepStructure location of the filter or subchain that has
   *  been skipped.
   * @param originalStepCount the number of steps counted for the skipped filter or subchain
   */
  void reportFilterOrSubchainSkipped(PipelineLocationEntry reducedStepStructure, int originalStepCount);
  
  
  /**
   * Report that the loading of an input has started.
   * @param inputLocation the source of the input
   */
  void reportLoadStart(PipelineLocationEntry inputLocation);

  
  /**
   * Report that loading has finished.
   * @param inputLocation the source of the input
   * @param startTimeInMilliseconds start time of the load in milliseconds
   * @param endTimeInMilliseconds end time of the load in milliseconds
   */
  void reportLoadFinish(PipelineLocationEntry inputLocation, long startTimeInMilliseconds,
                                                             long endTimeInMilliseconds);
  
  /**
   * Report that saving has begun.
   */
  void reportSaveStart();
  
  
  
  /**
   * Report that saving has finished.
   * @param startTimeInMilliseconds start time of the save in milliseconds
   * @param endTimeInMilliseconds end time of the save in milliseconds
   */
  void reportSaveFinish(long startTimeInMilliseconds, long endTimeInMilliseconds);
  
  /**
   * Report start of comparison.
   */
  void reportCompareStart();
  
  /**
   * Report finishing the comparison.
   * @param startTimeInMilliseconds start time of the comparison in milliseconds
   * @param endTimeInMilliseconds end time of the comparison in milliseconds
   */
  void reportCompareFinish(long startTimeInMilliseconds, long endTimeInMilliseconds);
  
  
  /**
   * Report on the progress of a currently running compare operation.
   */
  void reportCompareHeartbeat();
}
