/*
 * Thrown by comparator feature and property methods and declared by the factory's creation
 * methods; each constructor forwards its message, cause or both to LorsaTiaException.
 */
package com.lorsatia.api;

public class XMLComparatorConfigurationException extends LorsaTiaException {

	private static final long serialVersionUID = 1L;

	public XMLComparatorConfigurationException(String message) {
		super(message);
	}

	public XMLComparatorConfigurationException(Throwable cause) {
		super(cause);
	}

	public XMLComparatorConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
