/*
 * Holds a snapshot of a sampled range statistic: its high and low water marks, its average and its
 * latest value, with getters that round up.
 */
package com.melnotec.services.admin.stat;

public class RangeStatistic extends Statistic {

	public static final String TYPE = "Range Statistic";
	
	private double highWaterMark;
	private double lowWaterMark;
	private double average;
	private double current;
	
	public RangeStatistic(
		String name,
		String unit,
		String description,
		long statStartTime,
		long lastSampleTime,
		double highWaterMark,
		double lowWaterMark,
		double average,
		double current
	) {
		super(name, unit, description, statStartTime, lastSampleTime);
		this.highWaterMark = highWaterMark;
		this.lowWaterMark = lowWaterMark;
		this.average = average;
		this.current = current;
	}
	
	public double getHighWaterMark() {
		// Math.ceil rounds toward positive infinity, so 2.1 reads as 3.0 and -2.5 as -2.0; all
		// four getters do this.
		return Math.ceil(highWaterMark);
	}
	
	public double getLowWaterMark() {
		return Math.ceil(lowWaterMark);
	}
	
	public double getAverage() {
		return Math.ceil(average);
	}
	
	public double getCurrent() {
		return Math.ceil(current);
	}
	
	public String getType() {
		return TYPE;
	}
	
	/**
	 * Prints the stored, unrounded values, so they may differ from what the getters return, and it
	 * leaves out the current value.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("[")
			.append(super.toString())
			.append("\n")
			.append(" High water mark : ").append(highWaterMark).append(",")
			.append("\n")
			.append(" Low water mark : ").append(lowWaterMark).append(",")
			.append("\n")
			.append(" Average : ").append(average)
			.append("]");
			
		return sb.toString();
	}
}
