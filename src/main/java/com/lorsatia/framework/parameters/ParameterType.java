package com.lorsatia.framework.parameters;

/**
 * Whether a parameter must be given a value.
 */
public enum ParameterType {
  REQUIRED, OPTIONAL
}
