/*
 * Snapshot of a range statistic (high and low water marks, average, current value) that also
 * carries an upper and a lower bound. Both constructors hand the range fields to RangeStatistic
 * and store the bounds here, and getType reports the bounded-range type text.
 */
package com.melnotec.services.admin.stat;

public class BoundedRangeStatistic extends
		RangeStatistic
{
	/**
	 * Same text as BoundaryStatistic.TYPE, so the type string alone does not tell those two
	 * classes apart.
	 */
	public static final String TYPE = "Bounded Range Statistic";

	private double upperBound;
	private double lowerBound;

	public BoundedRangeStatistic(String name, String unit,
			String description, long startTime, long lastSampleTime,
			double upperBound, double lowerBound, double highWaterMark,
			double lowWaterMark, double avg, double current) {

		super(name, unit, description, startTime, lastSampleTime,
				highWaterMark, lowWaterMark, avg, current);

		this.upperBound = upperBound;
		this.lowerBound = lowerBound;

	}

	/**
	 * Copies each range field out of an existing RangeStatistic through its getters, so a plain
	 * range snapshot can be given bounds after it was taken.
	 */
	public BoundedRangeStatistic(RangeStatistic orgStatistic,
			double upperBound, double lowerBound) {

		super(orgStatistic.getName(), orgStatistic.getUnit(), orgStatistic
				.getDescription(), orgStatistic.getStartTime(), orgStatistic
				.getLastSampleTime(), orgStatistic.getHighWaterMark(),
				orgStatistic.getLowWaterMark(), orgStatistic.getAverage(),
				orgStatistic.getCurrent());

		this.upperBound = upperBound;
		this.lowerBound = lowerBound;
	}

	/**
	 * upper bound for this boundary statistic
	 */
	public double getUpperBound()
	{
		return upperBound;
	}

	/**
	 * lower bound for this boundary statistic
	 */
	public double getLowerBound()
	{
		return lowerBound;
	}

	public String getType()
	{
		return TYPE;
	}
}
