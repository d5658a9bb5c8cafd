package com.lorsatia.core;

/**
 * Exception thrown when a feature setting is not supported.
 */
public class FeatureSettingNotSupportedException
extends PipelinedComparatorException {

	private static final long serialVersionUID = 1L;

	/** Name of the feature. */
	private final String featureName;

	/** Value proposed for the feature. */
	private final boolean proposedValue;

	public FeatureSettingNotSupportedException(final String message, final Throwable t,
			final String featureName, final boolean proposedValue) {
		super(message,t);
		this.featureName    = featureName;
		this.proposedValue = proposedValue;
	}

	public FeatureSettingNotSupportedException(final String message, final String featureName,
			final boolean proposedValue) {
		super(message);
		this.featureName    = featureName;
		this.proposedValue = proposedValue;
	}

	public FeatureSettingNotSupportedException(final Throwable t, final String featureName,
			final boolean proposedValue) {
		super(t);
		this.featureName    = featureName;
		this.proposedValue = proposedValue;
	}

	/** @return name of the feature. */
	public String getFeatureName() {
		return featureName;
	}

	/** @return value proposed for the feature. */
	public boolean getProposedValue() {
		return proposedValue;
	}
}
