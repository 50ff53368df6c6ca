package com.melnotec.services.admin.stat;

import java.io.Serializable;
import java.util.Date;

/**
 * Base class of the statistics of the server: a named, described measurement in some unit, taken
 * between the time the statistic was started and the time of its last sample. Subclasses add the
 * values and tell their kind through getType.
 */
public abstract class Statistic implements Serializable {

	private String name;
	private String unit;
	private String description;
	private long startTime;
	private long lastSampleTime;

	/**
	 * @param name name of the statistic
	 * @param unit unit of the values
	 * @param description what the statistic measures
	 * @param startTime time the measurement started, in milliseconds
	 * @param lastSampleTime time of the last sample, in milliseconds
	 */
	public Statistic(String name, String unit, String description, long startTime,
			long lastSampleTime) {
		this.name = name;
		this.unit = unit;
		this.description = description;
		this.startTime = startTime;
		this.lastSampleTime = lastSampleTime;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the time the measurement started, in milliseconds
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @return the time of the last sample, in milliseconds
	 */
	public long getLastSampleTime() {
		return lastSampleTime;
	}

	/**
	 * @return the kind of statistic, such as "Range Statistic"
	 */
	public abstract String getType();

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" Name : ").append(name).append(",")
			.append(" Unit : ").append(unit).append(",")
			.append(" Description : ").append(description).append(",")
			.append(" Start time : ").append(new Date(startTime)).append(",")
			.append(" Last sample time : ").append(new Date(lastSampleTime));
		return sb.toString();
	}
}
