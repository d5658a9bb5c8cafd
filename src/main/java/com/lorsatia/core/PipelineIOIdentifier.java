package com.lorsatia.core;

/**
 * Identifies a document of a pipeline: one of its two inputs or its result.
 */
public enum PipelineIOIdentifier {
  INPUT_A, INPUT_B, RESULT
}
