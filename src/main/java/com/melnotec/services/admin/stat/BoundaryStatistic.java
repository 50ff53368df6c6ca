package com.melnotec.services.admin.stat;

/**
 * Statistic with an upper and a lower bound.
 */
public class BoundaryStatistic extends Statistic {

	/**
	 * Same string as BoundedRangeStatistic.TYPE, so getType alone cannot tell the two apart. Here
	 * the bounds are long; there they are double.
	 */
	public static final String TYPE = "Bounded Range Statistic";

	private long upperBound;
	private long lowerBound;

    public BoundaryStatistic(String name, String unit, String description,
                            long startTime, long lastSampleTime, 
										long upperBound, long lowerBound) {
        super(name, unit, description, startTime, lastSampleTime);
		this.upperBound = upperBound;
		this.lowerBound = lowerBound;
    }

	/**
	 * upper bound for this boundary statistic
	 */
	public long getUpperBound() {
		return upperBound;
	}

	/**
	 * lower bound for this boundary statistic
	 */
	public long getLowerBound() {
		return lowerBound;
	}

    public String getType() {
        return TYPE;
    }

}
