/*
 * Base for range calculators whose subclasses also supply an upper and a lower bound; getStatistic
 * turns the parent's range snapshot into a BoundedRangeStatistic.
 */
package com.melnotec.services.admin.stat;

public abstract class BoundedRangeStatisticCalculator extends
		RangeStatisticCalculator
{
	public BoundedRangeStatisticCalculator(String name, String unit,
			String description, long samplingTimeInterval)
	{
		super(name, unit, description, samplingTimeInterval);
	}

	public BoundedRangeStatisticCalculator(String name, String unit,
			String description)
	{
		this(name, unit, description, RangeStatisticCalculator.DEFAULT_SAMPLING_INTERVAL);
	}

	protected abstract double getCurrentValue();

	protected abstract double getUpperBound();

	protected abstract double getLowerBound();

	/**
	 * Bounds are read on every call, not cached, so a changed limit shows in the next snapshot.
	 * The declared return type stays RangeStatistic, so callers cast to reach the bounds.
	 */
	public RangeStatistic getStatistic()
    {
		RangeStatistic stat =  super.getStatistic();
		double upperBound = getUpperBound();
		double lowerBound = getLowerBound();
		return new BoundedRangeStatistic(stat.getName(), stat.getUnit(), stat.getDescription(),
						stat.getStartTime(), stat.getLastSampleTime(), upperBound,
						lowerBound, stat.getHighWaterMark(), stat.getLowWaterMark(), stat.getAverage(),
						stat.getCurrent());
	}
}
