/*
 * Groups the request dispatcher statistics: total requests, successful dispatches, failovers and
 * dispatch time. Each is stored as passed to the constructor and returned by its getter, and the
 * key constants and space-padded descriptions label them.
 */
package com.melnotec.services.web;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class RequestDispatcherStats extends Stats {

    public static final String TOTAL_REQUESTS = "totalRequests";

    public static final String SUCCESSFUL_DISPATCHES = "successfulDispatches";

    public static final String DISPATCH_TIME = "dispatchTime";

    public static final String FAILOVERS = "failovers";

    public static final String TOTAL_REQUESTS_DESCRIPTION = "Total requests                     ";

    public static final String SUCCESSFUL_DISPATCHES_DESCRIPTION = "Successful dispatches              ";

    /**
     * The description says average dispatch service time, but the stored value is just the
     * TimeStatistic passed in; this class does no averaging.
     */
    public static final String DISPATCH_TIME_DESCRIPTION = "Average dispatch service time      ";

    public static final String FAILOVER_DESCRIPTION = "Number of times failover occurred  ";

    private CountStatistic totalRequests; // Stores the total number of requests.

    private CountStatistic successfulDispatches; // Stores the successful dispatches.

    private CountStatistic failovers; // Stores the failovers.

    private TimeStatistic dispatchTime; // Stores the time taken to do the dispatch.

    /**
     * Failovers is the third parameter, before dispatchTime, while the key constants list
     * DISPATCH_TIME before FAILOVERS. The three CountStatistic arguments share a type, so swapping
     * them compiles without any warning.
     */
    public RequestDispatcherStats(CountStatistic totalRequests,
            CountStatistic successfulDispatches,
            CountStatistic failovers,
            TimeStatistic dispatchTime) {
        this.totalRequests = totalRequests;
        this.successfulDispatches = successfulDispatches;
        this.failovers = failovers;
        this.dispatchTime = dispatchTime;
    }

    public CountStatistic getTotalRequests() {
        return this.totalRequests;
    }

    public CountStatistic getFailovers() {
        return this.failovers;
    }

    public CountStatistic getSuccessfulDispatches() {
        return this.successfulDispatches;
    }

    public TimeStatistic getDispatchTime() {
        return this.dispatchTime;
    }
}
