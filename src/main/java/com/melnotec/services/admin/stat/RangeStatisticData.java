package com.melnotec.services.admin.stat;

import java.io.Serializable;

/**
 * This is the data that will be stored for a range stat
 *
 */
public class RangeStatisticData implements Serializable {
	
	public static final String TYPE = "Range Statistic";
	
	/** high mark value */
	long highWaterMark;
	
	/** low mark value */
	long lowWaterMark;
	
	/** cumulative value for average calculation */
	long cumulative;
	
	/** current value */
	long current;
	
	/** number of samples, to use for average calculation */
	int numberOfSamples;
	
	
	public long getHighWaterMark(){
		return highWaterMark;
	}

	public long getLowWaterMark(){
		return lowWaterMark;
	}

	public double  getAverage(){
		// Adding 0.0 forces floating-point division, so 7 over 2 gives 3.5. With no samples the
		// result is NaN or infinity rather than an exception.
		return cumulative/(numberOfSamples + 0.0d);
	}

	public long getCurrent(){
		return current;
	}
	
	/**
	 * Returns the type of the statistic.
	 */	
	public String getType() {
		return TYPE;
	}

}
