package com.lorsatia.cores9api;

import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.cores9api.support.MonitorFactory;
import com.lorsatia.cores9api.support.PipelineLocation;
import com.lorsatia.cores9api.support.ResourceMonitor;

import java.io.File;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;

/**
 * Runs the steps of a {@link FilterChain} over a document: each enabled step whose condition
 * holds is applied in turn to the result of the one before, at its location in the pipeline,
 * and the progress listeners hear each step start and finish.
 */
class RunnableFilterChain {
  private final FilterChain chain;
  private final PipelineIOIdentifier locationId;
  private PipelineLocationEntry location;
  private Iterable<PipelineProgressListener> progressListeners;

  /**
   * @param chain the chain to run
   * @param locationId the input or result the chain is run on, or null for a sub-chain
   */
  RunnableFilterChain(FilterChain chain, PipelineIOIdentifier locationId) {
    this.chain = chain;
    this.locationId = locationId;
    this.location = PipelineLocation.forIdentifier(locationId);
  }

  void setProgressListeners(Iterable<PipelineProgressListener> listeners) {
    this.progressListeners = listeners;
  }

  void setLocation(PipelineLocationEntry location) {
    this.location = location;
  }

  XdmNode run(XdmNode source) throws FilterProcessingSingleException {
    ResourceMonitor monitor = MonitorFactory.create();
    XdmNode current = source;
    int position = 0;
    for (FilterStep step : chain.steps.values()) {
      position++;
      if (!step.isEnabled()) {
        continue;
      }
      PipelineLocationEntry stepLocation = new PipelineLocation(location, position, step);
      boolean subchain = step instanceof FilterChain;
      try {
        if (!step.conditionHolds(current)) {
          int counted = subchain ? ((FilterChain) step).countEnabledLeafSteps() : 1;
          if (progressListeners != null) {
            for (PipelineProgressListener listener : progressListeners) {
              listener.reportFilterOrSubchainSkipped(stepLocation, counted);
            }
          }
          continue;
        }
        if (progressListeners != null) {
          for (PipelineProgressListener listener : progressListeners) {
            if (subchain) {
              listener.reportSubchainEnter(stepLocation);
            } else {
              listener.reportFilterStart(stepLocation);
            }
          }
        }
        long startTime = monitor.getNanoTime();
        long startCpuTime = monitor.getTime();
        current = step.applyFilterStep(current, stepLocation, progressListeners);
        long elapsed = monitor.getNanoTime() - startTime;
        long cpuTime = monitor.getTime() - startCpuTime;
        if (progressListeners != null) {
          for (PipelineProgressListener listener : progressListeners) {
            if (subchain) {
              listener.reportSubchainExit(stepLocation, elapsed, cpuTime);
            } else {
              listener.reportFilterFinish(stepLocation, elapsed, cpuTime);
            }
          }
        }
      } catch (FilterProcessingSingleException e) {
        if (e.getAggregatePosition() >= 0 && (e.getLocationId() != null || locationId == null)) {
          throw e;
        }
        throw new FilterProcessingSingleException(e.getMessage(), e.getCause(),
            e.getLocationId() != null ? e.getLocationId() : locationId,
            e.getAggregatePosition() >= 0 ? e.getAggregatePosition() : position, e.getFilterSource());
      }
      if (chain.isDebug() && !subchain) {
        writeDebugFile(current, position, step);
      }
    }
    return current;
  }

  private void writeDebugFile(XdmNode node, int position, FilterStep step) {
    File dir = chain.getDebugDir();
    dir.mkdirs();
    File file = new File(dir, position + "-" + step.getStepName() + ".xml");
    try {
      chain.processor.writeXdmValue(node, chain.processor.newSerializer(file));
    } catch (SaxonApiException e) {
      // a debug copy that cannot be written does not stop the chain
    }
  }
}
