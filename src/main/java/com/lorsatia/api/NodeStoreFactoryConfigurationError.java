package com.lorsatia.api;

/**
 * Signals a configuration problem in a node store factory.
 */
public class NodeStoreFactoryConfigurationError extends LorsaTiaError {
  public NodeStoreFactoryConfigurationError(String message, Throwable cause) {
    super(message, cause);
  }
}
