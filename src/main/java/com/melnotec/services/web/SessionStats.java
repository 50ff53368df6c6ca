package com.melnotec.services.web;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;

/**
 * This class holds Session data.
 */

public class SessionStats extends Stats{
    
    /** This counts the number of times a session was accessed  */
    private CountStatistic[] hitCount;
    
    public static final String HIT_COUNT_NAME = "Hit Count";
    public static final String HIT_COUNT_DESC = "Number of times this session has been accessed";

    
    /**
     * @param hitCount
     */
    public SessionStats(CountStatistic[] hitCount) {
        // The array is kept as the same instance, so writes into its slots by any holder are seen
        // through getHitCount.
        this.hitCount = hitCount;
    }

    /**
     * @return Returns the hitCount.
     */
    public CountStatistic[] getHitCount() {
        return hitCount;
    }
}
