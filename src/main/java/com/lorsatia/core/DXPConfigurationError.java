package com.lorsatia.core;

import com.lorsatia.api.LorsaTiaError;

/** Fatal core configuration error. */
public class DXPConfigurationError
extends LorsaTiaError {

	private static final long serialVersionUID = 1L;

	/** @param message diagnostic detail. */
	public DXPConfigurationError(final String message) {
		super(message);
	}

	/** @param t preserved cause. */
	public DXPConfigurationError(final Throwable t) {
		super(t);
	}

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 */
	public DXPConfigurationError(final String message, final Throwable t) {
		super(message,t);
	}
}
