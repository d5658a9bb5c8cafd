package com.lorsatia.core;

/**
 * Reports that a filter class could not be instantiated.
 */
public class FilterClassInstantiationException
extends PipelinedComparatorException {

	private static final long serialVersionUID = 1L;

	private final Class<?> filterClass;
	private final int aggregatePosition;
	private final PipelineIOIdentifier locationId;
	// values used when the position or location is not given
	private final int         unsetPosition = -1;
	private final PipelineIOIdentifier unsetLocationId = null;

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 * @param filterClass filter class in error.
	 */
	public FilterClassInstantiationException(final String message, final Throwable t, final Class<?>
		filterClass) {
		super(message,t);
		this.filterClass        = filterClass;
		this.aggregatePosition  = unsetPosition;
		this.locationId         = unsetLocationId;
	}

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 * @param filterClass filter class in error.
	 * @param aggregatePosition aggregate position in error.
	 */
	public FilterClassInstantiationException(final String message, final Throwable t, final Class<?>
		filterClass,
		final int aggregatePosition) {
		super(message,t);
		this.filterClass         = filterClass;
		this.aggregatePosition   = aggregatePosition;
		this.locationId          = unsetLocationId;
	}

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 * @param filterClass filter class in error.
	 * @param aggregatePosition aggregate position in error.
	 * @param pipelineId location in error.
	 */
	public FilterClassInstantiationException(final String message, final Throwable t, final Class<?>
		filterClass,
		final int aggregatePosition, final PipelineIOIdentifier pipelineId) {
		super(message,t);
		this.filterClass         = filterClass;
		this.aggregatePosition   = aggregatePosition;
		this.locationId          = pipelineId;
	}

	/** @return location in error, or {@code null} if not given. */
	public PipelineIOIdentifier getLocationId() {
		return locationId;
	}

	/** @return filter class in error. */
	public Class<?> getFilterClass() {
		return filterClass;
	}

	/** @return aggregate position in error, or -1 if not given. */
	public int getAggregatePosition() {
		return aggregatePosition;
	}
}
