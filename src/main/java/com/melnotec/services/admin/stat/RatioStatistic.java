package com.melnotec.services.admin.stat;

/**
 * The ratio statistic is the compound  statistic of two counter statistics taken together.
 * The ratio statistic has three values the count for both the counter statistics and the
 * ratio between the two counter statistics. A ratio is reported as 0 when its divisor is 0.
 *
 */
public class RatioStatistic extends Statistic {

	public static final String TYPE = "Ratio Statistic";

	private long firstUnitCount;
	private long secondUnitCount;


	public RatioStatistic(
		String name,
		String unit,
		String description,
		long statStartTime,
		long lastSampleTime,
		long firstUnitCount,
		long secondUnitCount
	) {
		super(name, unit, description, statStartTime, lastSampleTime);
		this.firstUnitCount = firstUnitCount;
		this.secondUnitCount = secondUnitCount;
	}

	public long getFirstCount() {
		return firstUnitCount;
	}
	public long getSecondCount() {
		return secondUnitCount;
	}
	public double getFirstOverSecondRatio() {
        // A zero divisor yields 0 instead of infinity or NaN.
        if(secondUnitCount == 0){
            return 0;
        }

		// Adding 0.0 makes the division floating-point, so 3 over 4 gives 0.75 rather than 0.
		return (firstUnitCount / (secondUnitCount + 0.0d));
	}
	public double getSecondOverFirstRatio() {
        if(firstUnitCount == 0){
            return 0;
        }
		return (secondUnitCount / (firstUnitCount + 0.0d));
	}

	public String getType() {
		return TYPE;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb
			.append("[").append(super.toString())
			.append("\n")
			.append(" First over second : ").append(getFirstOverSecondRatio()).append(",")
			.append("\n")
			.append(" Second over first : ").append(getSecondOverFirstRatio())
			.append("]");

		return sb.toString();
	}
}
