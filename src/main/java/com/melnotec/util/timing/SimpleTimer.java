/*
 * Records all stops of one task into a single TimeStatistic stored in the task map under the task
 * name, with no nesting. The statistic is created and put on the first stop. clearData switches to
 * the map from TimerCalculator.getDataMap and drops the statistic, so the next stop starts fresh.
 */
package com.melnotec.util.timing;

import java.util.Map;

/**
 * Simple counter, no real stack.
 */

public class SimpleTimer implements Timer {

	protected TimeStatistic ts;
	protected String task;
	protected Map taskMap;
    protected boolean histogramEnabled;
    
	public SimpleTimer(boolean istatTask, Map map, String task) {
		histogramEnabled=istatTask;
		taskMap = map;
		this.task = task;
	}

	public SimpleTimer(Map taskMap, String task) {
        histogramEnabled=true;                                             //enabling histogram by default
		this.taskMap = taskMap;
		this.task = task;
	}    

	/**
	 * No stack is kept here, so the counter is always 0.
	 */
	public short start() {
	    
		return 0;
	}

	/**
	 * The counter is ignored; only the supplied time is recorded.
	 */
	public void stop(short now, long timeTkn) {
		if (ts == null) {
			ts = new TimeStatistic(histogramEnabled);
			taskMap.put(task, ts);
		}
		ts.updateData(timeTkn);
	}

	public TimeStatistic getTimeStatistic() {
		return ts;
	}

	public void clearData() {
        taskMap = TimerCalculator.getDataMap();
		ts = null;
	}

	public String toString() {
		long min = 0L, max = 0L, totlTime = 0L, cnt = 0L;
		Histogram histogram=null;
		if (ts != null) {
			min = ts.getMinTime();
			max = ts.getMaxTime();
			totlTime = (long)ts.getTotalTime();
			cnt = ts.getCount();
			histogram = ts.getHistogram();
		}

		StringBuffer sb = new StringBuffer();
		// Integer average of the truncated total: a total of 10 over 3 calls prints 3, and no
		// calls prints 0.
		int average=((cnt != 0L) ? (int) (totlTime / cnt) : 0); 
		sb.append("[" + min + ", " + max + "]  avg : " + average
				+ " in " + cnt + " calls. ");
		if (histogram != null) {
			sb.append("\n" + histogram.toString());
		}
		return sb.toString();
	}

}
