package com.lorsatia.cores9api;

import java.util.NoSuchElementException;

/**
 * Represents a location in the filter pipeline.
 * 
 */
public interface PipelineLocationEntry {

  /**
   * Provide a link to the parent PipelineLocationEntry.
   * @return the parent PipelineLocationEntry
   */
  PipelineLocationEntry getParent();

  /**
   * Provide the position of this PipelineLocationEntry.
   * @return The position of this PipelineLocationEntry.
   * @throws NoSuchElementException if there is no position associated with this.
   */
  int getPosition() throws NoSuchElementException;

  /**
   * Provide the depth of this entry in the filter pipeline.
   * @return The depth
   */
  int getDepth();

  /**
   * Provide the name of this PipelineLocationEntry
   * @return the name of this entry
   */
  String getName();

  /**
   * Provide the <b>source name</b> of this PipelineLocationEntry.
   * @return the name of the <b>source</b>  
   */
  String getSource();

  
  /**
   * Produces a human-readable String version of this PipelineLocationEntry.
   * @return the description of the location of this pipeline location entry within the pipeline.
   */
  @Override
  String toString();

}
