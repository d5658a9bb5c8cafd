/*
 * Signals a combiner feature or property name or value that is not accepted; each constructor
 * forwards its message, cause or both to LorsaTiaException.
 */
package com.lorsatia.api;

public class XMLCombinerConfigurationException extends LorsaTiaException {

	private static final long serialVersionUID = 1L;

	public XMLCombinerConfigurationException(String message) {
		super(message);
	}

	public XMLCombinerConfigurationException(Throwable cause) {
		super(cause);
	}

	public XMLCombinerConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
