package com.lorsatia.cores9api;

public interface DocumentProgressListener extends PipelineProgressListener {
    
  /*
   * Reports that the flattening preprocessing stage of a document pipeline is starting.
   */
  void reportFlatteningPreProcessingStart(PipelineLocationEntry stage);
  
  /*
   * Reports that the flattening preprocessing stage of a document pipeline has finished.
   */
  void reportFlatteningPreProcessingFinish(PipelineLocationEntry stage, long elapsedTimeNS, long threadCPUTimeNS);
  
}
