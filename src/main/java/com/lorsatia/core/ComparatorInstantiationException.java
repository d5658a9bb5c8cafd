package com.lorsatia.core;

/** Reports a failure while instantiating a comparator component. */
public class ComparatorInstantiationException
extends PipelinedComparatorException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 */
	public ComparatorInstantiationException(final String message, final Throwable t) {
		super(message,t);		
	}

	/** @param message diagnostic detail. */
	public ComparatorInstantiationException(final String message) {
		super(message);
	}

	/** @param t preserved cause. */
	public ComparatorInstantiationException(final Throwable t) {
		super(t);		
	}
}
