package com.lorsatia.framework.progress;

/**
 * Hears the progress of a pipeline run: the number of stages, then each stage as it starts and completes.
 */
public interface IPipelineProgressListener {

  void stages(int stages);

  void started(int started, int completed, String details);

  void completed(int started, int completed, String details);
}
