package com.lorsatia.core;

/**
 * Reports a filter class that is incompatible with the allowable filter classes.
 */
public class FilterClassIncompatibilityException extends
		PipelinedComparatorException {

	private static final long serialVersionUID = 1L;

	private final Class<?> proposedFilterClass;
	private final Class<?>[] allowableFilterClasses;
	private final int aggregatePosition;
	private final PipelineIOIdentifier locationId;
	// values used when the position or location is not given
	private final int         unsetPosition = -1;
	private final PipelineIOIdentifier unsetLocationId = null;

	/**
	 * @param message diagnostic detail.
	 * @param proposedFilterClass incompatible filter class.
	 * @param allowableFilterClasses supported filter classes.
	 */
	public FilterClassIncompatibilityException(final String message, final Class<?> proposedFilterClass,
			final Class<?>[] allowableFilterClasses) {
		super(message);
		this.proposedFilterClass   = proposedFilterClass;
		this.allowableFilterClasses = allowableFilterClasses;
		this.locationId             = unsetLocationId;
		this.aggregatePosition      = unsetPosition;
	}

	/**
	 * @param message diagnostic detail.
	 * @param proposedFilterClass incompatible filter class.
	 * @param allowableFilterClasses supported filter classes.
	 * @param aggregatePosition aggregate position in error.
	 */
	public FilterClassIncompatibilityException(final String message, final Class<?> proposedFilterClass,
			final Class<?>[] allowableFilterClasses, final int aggregatePosition) {
		super(message);
		this.proposedFilterClass   = proposedFilterClass;
		this.allowableFilterClasses = allowableFilterClasses;
		this.aggregatePosition      = aggregatePosition;
		this.locationId             = unsetLocationId;
	}

	/**
	 * @param message diagnostic detail.
	 * @param proposedFilterClass incompatible filter class.
	 * @param allowableFilterClasses supported filter classes.
	 * @param aggregatePosition aggregate position in error.
	 * @param locationId location in error.
	 */
	public FilterClassIncompatibilityException(final String message, final Class<?> proposedFilterClass,
			final Class<?>[] allowableFilterClasses, final int aggregatePosition,
			final PipelineIOIdentifier locationId) {
		super(message);
		this.proposedFilterClass    = proposedFilterClass;
		this.allowableFilterClasses = allowableFilterClasses;
		this.aggregatePosition      = aggregatePosition;
		this.locationId             = locationId;
	}

	/** @return incompatible filter class. */
	public Class<?> getProposedFilterClass() {
		return proposedFilterClass;
	}

	/** @return accepted filter classes. */
	public Class<?>[] getAllowableFilterClasses() {
		return allowableFilterClasses;
	}

	/** @return aggregate position in error, or -1 if not given. */
	public int getAggregatePosition() {
		return aggregatePosition;
	}

	/** @return location in error, or {@code null} if not given. */
	public PipelineIOIdentifier getLocationId() {
		return locationId;
	}
}
