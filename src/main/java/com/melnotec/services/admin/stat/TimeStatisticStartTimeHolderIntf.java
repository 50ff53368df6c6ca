package com.melnotec.services.admin.stat;

/**
 * Holds the start time of one timed task for a TimeStatisticCalculator, for tasks that do not start
 * and stop on the same thread: executionStarted(holder) sets the time and executionStopped(holder)
 * reads it back.
 */
public interface TimeStatisticStartTimeHolderIntf {

	/**
	 * @param startTime the time the task started, in milliseconds
	 */
	public void setStartTime(long startTime);

	/**
	 * @return the time set by setStartTime, or 0 or less if none was set
	 */
	public long getStartTime();
}
