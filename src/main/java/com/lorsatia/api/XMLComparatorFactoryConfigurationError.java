/*
 * Thrown by XMLComparatorFactory.newInstance when the class-name system property cannot be read or
 * the named class cannot be loaded, accessed or instantiated; constructors forward to
 * LorsaTiaError.
 */
package com.lorsatia.api;

public class XMLComparatorFactoryConfigurationError extends LorsaTiaError {

	private static final long serialVersionUID = 1L;

	public XMLComparatorFactoryConfigurationError(String message) {
		super(message);
	}

	public XMLComparatorFactoryConfigurationError(Exception cause) {
		super(cause);
	}

	public XMLComparatorFactoryConfigurationError(String message, Exception cause) {
		super(message, cause);
	}
}
