package com.melnotec.util.timing;

import java.util.HashMap;
import java.util.Map;

/**
 * in-mem timer to cache (id, starttime), which will be accessed when end method
 * will be called with same ID which was received during the start. Calculation
 * of max time, min time, cumulative time and count is done for all start/end
 * calls represented in above mentioned tuple
 */

public class SimpleIDTimer {

	private long maxTime;
	private long minTime;
	private long cumulativeTime;
	private long count;
	private Map dataMap;

	public SimpleIDTimer() {
		dataMap = new HashMap(11);
	}

	/**
	 * The given map holds the open start times directly, so it can be shared with the caller.
	 */
	public SimpleIDTimer(Map startTimeMap) {
		dataMap = startTimeMap;
	}

	/**
	 * Starting an ID that is still open replaces its start time.
	 */
	public synchronized void start(Object id) {
		long startTime = System.currentTimeMillis();
		dataMap.put(id, new Long(startTime));
	}

	public synchronized long stop(Object id) {
		long stopTime = System.currentTimeMillis();
		long elapsedTime = 0;
		// An ID never started, or already stopped, gives 0 and is not counted.
		Long startTime2 = (Long) dataMap.remove(id);
		if (startTime2 != null) {
			long startTime = startTime2.longValue();
			elapsedTime = stopTime - startTime;
			updateData(elapsedTime);
		}
		return elapsedTime;
	}

	/**
	 * returns the time data for collection of start-end with same id.
	 * 
	 * @return timeStatistic
	 */
	public TimeStatistic getStatistic() {
		// Returns a snapshot; later stops do not change it.
		return new TimeStatistic(count, maxTime, minTime, cumulativeTime);
	}

	protected synchronized void resetData() {
		minTime = 0;
		maxTime = 0;

		cumulativeTime = 0;
		count = 0;
	}

	public Map getDataMap() {
		return dataMap;
	}

	private void updateData(long newTime) {
		count = count + 1;
		cumulativeTime = cumulativeTime + newTime;

		if (count == 1 || newTime > maxTime)
			maxTime = newTime;
		if (count == 1 || newTime < minTime)
			minTime = newTime;
	}
}
