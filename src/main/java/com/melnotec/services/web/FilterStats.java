/*
 * Groups two filter statistics for reporting. One counts how often a filter was accessed; the
 * other is a multiple statistic that holds a count for each exception type.
 */
package com.melnotec.services.web;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.Stats;

public class FilterStats extends Stats {
    
    private CountStatistic hitCount;
    /**
     * Per its description, this keeps a separate count for each exception type rather than one
     * total.
     */
    private MultipleStatistic exceptionCount;
    
    /**
     * These name and description strings label the two statistics held by this class.
     */
    public static final String HIT_COUNT_NAME = "Hit count";
    public static final String HIT_COUNT_DESC = "Number of times a filter has been accessed";
    public static final String EXCP_COUNT_NAME = "Exception count";
    public static final String EXCP_COUNT_DESC = "Number of times each type of exception has occured";
    
    public FilterStats(CountStatistic hitCount, MultipleStatistic exceptionCount) {
        this.hitCount = hitCount;
        this.exceptionCount = exceptionCount;
    }
    
    public CountStatistic getHitCount() {
        return hitCount;
    }
    
    public MultipleStatistic getExceptionCount() {
        return exceptionCount;
    }
}
