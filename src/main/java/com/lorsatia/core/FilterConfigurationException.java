package com.lorsatia.core;

/**
 * Reports a filter configuration failure.
 */
public class FilterConfigurationException extends
		PipelinedComparatorException {

	private static final long serialVersionUID = 1L;

	private final String filterSource;
	private final int aggregatePosition;
	private final PipelineIOIdentifier pipelineId;
	// values used when the position or pipeline id is not given
	private final int         unsetPosition = -1;
	private final PipelineIOIdentifier unsetPipelineId = null;

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 * @param filterSource source of the filter in error.
	 * @param aggregatePosition aggregate position in error.
	 * @param pipelineId location in error.
	 */
	public FilterConfigurationException(final String message, final Throwable t, final String
			filterSource, final int aggregatePosition, final PipelineIOIdentifier pipelineId) {
		super(message,t);
		this.filterSource       = filterSource;
		this.aggregatePosition  = aggregatePosition;
		this.pipelineId         = pipelineId;
	}

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 * @param filterSource source of the filter in error.
	 * @param aggregatePosition aggregate position in error.
	 */
	public FilterConfigurationException(final String message, final Throwable t, final String
			filterSource,
			final int aggregatePosition) {
		super(message,t);
		this.filterSource       = filterSource;
		this.aggregatePosition  = aggregatePosition;
		this.pipelineId         = unsetPipelineId;
	}

	/**
	 * @param message diagnostic detail.
	 * @param t preserved cause.
	 * @param filterSource source of the filter in error.
	 */
	public FilterConfigurationException(final String message, final Throwable t, final String
		filterSource) {
		super(message,t);
		this.filterSource       = filterSource;
		this.pipelineId         = unsetPipelineId;
		this.aggregatePosition  = unsetPosition;
	}

	/** @return source of the filter in error. */
	public String getFilterSource() {
		return filterSource;
	}

	/** @return aggregate position in error, or -1 if not given. */
	public int getAggregatePosition() {
		return aggregatePosition;
	}

	/** @return location in error, or {@code null} if not given. */
	public PipelineIOIdentifier getPipelineId() {
		return pipelineId;
	}
}
