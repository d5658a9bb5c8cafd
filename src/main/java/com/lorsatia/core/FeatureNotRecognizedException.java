package com.lorsatia.core;

/**
 * Exception thrown when a feature is not recognised.
 */
public class FeatureNotRecognizedException
extends PipelinedComparatorException {

	private static final long serialVersionUID = 1L;

	/** Name of the feature that was not recognised. */
	private final String featureName;

	public FeatureNotRecognizedException(final String message, final Throwable t,
			final String featureName) {
		super(message,t);
		this.featureName = featureName;
	}

	public FeatureNotRecognizedException(final String message, final String featureName) {
		super(message);
		this.featureName = featureName;
	}

	public FeatureNotRecognizedException(final Throwable t, final String featureName) {
		super(t);
		this.featureName = featureName;
	}

	/** @return name of unrecognized feature. */
	public String getFeatureName() {
		return featureName;
	}
}
