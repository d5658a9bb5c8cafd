/*
 * Thrown by XMLCombinerFactory.newInstance when the class-name property cannot be read, the name
 * is empty, or the class cannot be loaded, accessed or instantiated.
 */
package com.lorsatia.api;

public class XMLCombinerFactoryConfigurationError extends LorsaTiaError {

	private static final long serialVersionUID = 1L;

	public XMLCombinerFactoryConfigurationError(String message) {
		super(message);
	}

	public XMLCombinerFactoryConfigurationError(Exception cause) {
		super(cause);
	}

	public XMLCombinerFactoryConfigurationError(String message, Exception cause) {
		super(message, cause);
	}
}
