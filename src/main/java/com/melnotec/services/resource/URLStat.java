/*
 * Per-URL statistics holder pairing an access counter with a response-time statistic; both are set
 * once by the constructor and exposed through getters.
 */
package com.melnotec.services.resource;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class URLStat extends Stats {

    /**
     * Statistic names here are camel-case keys, unlike the spaced labels in the pool statistics.
     * Each pairs with the DESCRIPTION constant of the same prefix.
     */
    public static final String ACCESS_COUNT = "accessCount";
    public static final String RESPONSE_TIME = "responseTime";

    public static final String ACCESS_COUNT_DESCRIPTION = "Number of times this url has been accessed";
    public static final String RESPONSE_TIME_DESCRIPTION = "Response time taken";

    public URLStat(CountStatistic accessCount, TimeStatistic responseTime) {
        this.accessCount = accessCount;
        this.responseTime = responseTime;
    }

    public CountStatistic getAccessCount() {
        return accessCount;
    }

    public TimeStatistic getResponseTime() {
        return responseTime;
    }

    private CountStatistic accessCount;
    private TimeStatistic responseTime;
}
