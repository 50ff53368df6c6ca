package com.melnotec.services.admin.stat;

/**
 * Snapshot of an average statistic. Its values are fixed at construction, and
 * AverageStatisticCalculator.getStatistic builds a new one from its running counters.
 */
public class AverageStatistic extends Statistic {

	public static final String TYPE = "Average Statistic";

	private long count;
	private long maxUnits;
	private long minUnits;
	private long totalUnits;

    public AverageStatistic(String name, String unit, String description,
                            long startTime, long lastSampleTime, long count,
										long maxUnits, long minUnits, long totalUnit) {
        super(name, unit, description, startTime, lastSampleTime);
        this.count = count;
		this.maxUnits = maxUnits;
		this.minUnits = minUnits;
		this.totalUnits = totalUnit;
    }

	/**
	 * Number of samples for this time statistic
	 */
	public long getCount() {
		return count;
	}

	/**
	 * Maximum value for this time statistic
	 */
	public long getMaxUnits() {
		return maxUnits;
	}

	/**
	 * Minimum value for this time statistic
	 */
	public long getMinUnits() {
		return minUnits;
	}

	/**
	 * Total time recorded for this sample
	 */
	public long getTotalUnits() {
		return totalUnits;
	}

	/**
	 * Average time for each sample
	 */
	public double getAverageUnits() {
		// The division is in double, so a count of 0 gives NaN rather than an exception. For
		// example, a total of 300 over a count of 4 gives 75.0.
		return ((double) totalUnits) / (count + 0.0);
	}

	/**
	 * Request rate = number of samples/(lastSampleTime - startStatTime)
	 */
	public double getRequestRate() {
		// Samples per unit of the sample times. For example, 120 samples over a span of 60000
		// gives 0.002. Equal start and last sample times give Infinity, or NaN if the count is 0.
		double rate = ((double) count / (this.getLastSampleTime() - this.getStartTime()+ 0.0));
		return rate;
	}

    public String getType() {
        return TYPE;
    }

}
