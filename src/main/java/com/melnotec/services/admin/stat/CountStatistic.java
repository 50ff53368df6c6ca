/*
 * Holds one count and reports it with the type Count Statistic. Statistic keeps the name, unit,
 * description and both times, and toString wraps Statistic's text with the count.
 */
package com.melnotec.services.admin.stat;

/**
 * A count, such as the number of requests, since the statistic was started.
 */
public class CountStatistic extends Statistic {

	public static final String TYPE = "Count Statistic";

	private long count;

	public CountStatistic(String name, String unit, String description,
			long startTime, long lastSampleTime, long count) {
		super(name, unit, description, startTime, lastSampleTime);
		this.count = count;
	}

	public long getCount() {
		return count;
	}

	public String getType() {
		return TYPE;
	}

	/**
	 * With a count of 7 this gives "[ Name : ..., Last sample time : ..., Count : 7]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[")
			.append(super.toString())
			.append(",")
			.append(" Count : ").append(count)
			.append("]");
		return sb.toString();
	}
}
