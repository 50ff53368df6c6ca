package com.melnotec.services.web;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.Stats;

/**
 * This Stat class holds data about a servlet inside the 
 * apps deployed in the container.
 */

public class ServletStats extends Stats {

	private MultipleStatistic methodExecutionTimes;

	private CountStatistic hitCount;
	
	private MultipleStatistic exceptionCount;
	
	public static final String MTHD_EXC_TIMES_NAME = "SERVICE Method execution times";
	public static final String MTHD_EXC_TIMES_DESC = "Times of execution of SERVICE method for GET/POST requests";
	public static final String HIT_COUNT_NAME = "Hits";
	public static final String HIT_COUNT_DESC = "Number of times this servlet has been requested for";
	public static final String EXCPTN_COUNT_NAME = "Exceptions";
	public static final String EXCPTN_COUNT_DESC = "Number of times each type of exception has occured";
	/**
	 * @param methodExecutionTimes
	 * @param hitCount
	 * @param exceptionCount
	 */
	public ServletStats(MultipleStatistic methodExecutionTimes,
			CountStatistic hitCount, MultipleStatistic exceptionCount) {
		// References are stored as passed; a null argument is accepted and later returned
		// unchanged by its getter.
		this.methodExecutionTimes = methodExecutionTimes;
		this.hitCount = hitCount;
		this.exceptionCount = exceptionCount;
	}
	/**
	 * @return Returns the method execution times.
	 */
	public MultipleStatistic getMethodStatistics() {
		// The getter name differs from the field it returns, methodExecutionTimes. Both
		// MultipleStatistic fields share a type, so a swapped constructor call compiles.
		return methodExecutionTimes;
	}
	/**
	 * @return Returns the hitCount.
	 */
	public CountStatistic getHitCount() {
		return hitCount;
	}
	/**
	 * @return Returns the exceptionCount.
	 */
	public MultipleStatistic getExceptionCount() {
		return exceptionCount;
	}
}
