package com.lorsatia.core;

import com.lorsatia.api.LorsaTiaException;

/** Reports invalid component configuration. */
public class DXPConfigurationException
extends LorsaTiaException {

	private static final long serialVersionUID = 1L;

	private static String defaultMessage;

	static {
		if(getDefaultMessage()==null) {
			setDefaultMessage("");
		}
	}

	/** @param message diagnostic detail. */
	public DXPConfigurationException(final String message) {
		super(message);
	}

	/** @param t preserved cause. */
	public DXPConfigurationException(final Throwable t) {
		super(t);
	}

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 */
	public DXPConfigurationException(final String message, final Throwable t) {
		super(message,t);
	}

	/** @param dm new default message. */
	public static void setDefaultMessage(final String dm) {
		defaultMessage = dm;
	}

	/** @return default configuration message. */
	public static String getDefaultMessage() {
		return defaultMessage;
	}
}
