package com.lorsatia.api;

/**
 * LorsaTiaError is the superclass for unchecked LorsaTia errors: failures of configuration
 * or set-up that a caller is not expected to recover from.
 */
public class LorsaTiaError extends Error {

	private static final long serialVersionUID = 1L;

	public LorsaTiaError(String message) {
		super(message);
	}

	public LorsaTiaError(Throwable cause) {
		super(cause);
	}

	public LorsaTiaError(String message, Throwable cause) {
		super(message, cause);
	}
}
