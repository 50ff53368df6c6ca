/*
 * Wraps one count statistic, the number of requests that timed out during keep-alive reads,
 * labelled by the NAME and DESC constants.
 */
package com.melnotec.services.web;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;

public class KeepAliveStats extends Stats {

	public static final String NUM_REQUESTS_TIMEDOUT_NAME = "Total number of requests timedout in 'keep-alive-read'";

	/**
	 * According to this description, the count is kept per virtual host.
	 */
	public static final String NUM_REQUESTS_TIMEDOUT_DESC = "Counts of the number of requests per virtual host that got timedout coz of sockets busy in keep-alive read";

	private CountStatistic numRequestsTimedout;

	public KeepAliveStats(CountStatistic numRequestsTimedout) {
		this.numRequestsTimedout = numRequestsTimedout ;
	}

	public CountStatistic getNumberOfRequestsTimedout() {
		return this.numRequestsTimedout ;
	}

}
