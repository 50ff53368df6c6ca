package com.melnotec.services.admin.stat;

/**
 * unit of measurement of the statistic
 *
 */
public interface MeasurementUnit {

	/**
	 * unit for hours
	 */
	public static final String HOUR = "hour";
	
	/**
	 * unit for minutes
	 */
	public static final String MINUTE = "minute";
	
	/**
	 * unit for seconds
	 */
	public static final String SECOND = "second";
	
	/**
	 * unit for milli second
	 */
	public static final String MILLI_SECOND = "msec";

	/**
	 * unit for count
	 */
	public static final String COUNT = "";

    /**
	 * unit for sessions
	 */
	public static final String SESSIONS = "";
}
