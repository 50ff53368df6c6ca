package com.melnotec.services.admin.stat;

import java.io.Serializable;

/**
 * statistic data objects for count type of statistic
 */
public class CountStatisticData implements Serializable {

    // data
    long count;

	/**
	 * type of statistic, for which this class is data
	 */
    public static final String TYPE = "Count Statistic";

	/**
	 * get count sample of this statistic configuration data
	 */
	public long getCount() {
		// count is package-private and changed directly by MultipleCountStatisticCalculator. TYPE
		// matches MultipleStatistic.TYPE_COUNT.
		return count;
	}

	/**
	 * get type of statistic, for which this configuration data is created
	 */
    public String getType() {
        return TYPE;
    }

}
