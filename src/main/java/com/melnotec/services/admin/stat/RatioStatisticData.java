package com.melnotec.services.admin.stat;

import java.io.Serializable;

/**
 * The ratio statistic is the compound  statistic of two counter statistics taken together.
 * The ratio statistic has three values the count for both the counter statistics and the 
 * ratio between the two counter statistics.
 *
 */
public class RatioStatisticData implements Serializable {

	/**
	 * This is the same type string as RatioStatistic.
	 */
	public static final String TYPE = "Ratio Statistic";

	long firstUnitCount;
	long secondUnitCount;

	/**
	 * Constructs the data from the two counts.
	 */
	public RatioStatisticData(long firstUnitCount, long secondUnitCount) {
		this.firstUnitCount = firstUnitCount;
		this.secondUnitCount = secondUnitCount;
	}
	

	public long getFirstCount() {
		return firstUnitCount;
	}
	public long getSecondCount() {
		return secondUnitCount;
	}	
	public double getFirstOverSecondRatio(){
		// A zero divisor yields 0. For example, counts of 5 and 0 give 0 for first over second.
		if(secondUnitCount == 0){
			return 0;
		}
		// Adding 0.0 makes the division floating-point, so 1 over 3 gives about 0.333.
		return firstUnitCount/(secondUnitCount + 0.0d);
	}		
	public double getSecondOverFirstRatio(){
		if(firstUnitCount == 0){
			return 0;
		}
		return secondUnitCount/(firstUnitCount + 0.0d);	
	}
	public String getType() {
		return TYPE;
	}
}
