package com.melnotec.services.admin.stat;

import java.io.Serializable;

/**
 * statistic data object of average type of statistic
 */
public class AverageStatisticData implements Serializable {

    // data
	long count;
	long maxUnits;
	long minUnits;
	long totalUnits;
	/**
	 * Supplies the time span for getRequestRate and must be set before that is called. The fields
	 * are package-private and set directly.
	 */
	Statistic stat;

    // type of this statistic
    public static final String TYPE = "Average Statistic";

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
	 * Request rate = number of samples/(lastSampleTime - startStatTime)
	 */
	public double getRequestRate() {
		// Same formula as AverageStatistic. Equal start and last sample times give Infinity, or
		// NaN with a count of 0.
		double rate = ((double) count / (stat.getLastSampleTime() - stat.getStartTime() + 0.0));
		return rate;
	}

	/**
	 * Average time for each sample
	 */
	public double getAverageUnits() {
		// A count of 0 gives NaN, not an exception. For example, 300 over 4 gives 75.0.
		return ((double) totalUnits) / (count + 0.0);
	}

	/**
	 * type of statistic, for which this class is data
	 */
    public String getType() {
        return TYPE;
    }

}
