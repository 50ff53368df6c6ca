/*
 * Builds the statistics object for a stateless session bean by passing its count, range, multiple
 * and time statistics up to SessionBeanStats.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.TimeStatistic;

public class StatlessSessionBeanStats extends SessionBeanStats {

    public StatlessSessionBeanStats(
            CountStatistic checkPassivateStats,
            CountStatistic checkActivateStats,
            CountStatistic poolSizeStats,
            RangeStatistic totalMethodCountStats,
            RangeStatistic avgMethodCountStats,
            RangeStatistic avgCreateTimeStats,
            RangeStatistic cusioncountStats,
            MultipleStatistic totalMethodCallsPerMethod,
            TimeStatistic avgTxWaitTimeStats,
            TimeStatistic avgTxBusyTimeStats,
            TimeStatistic avgTxDuratonTime) {
        // Passes the arguments on in the order received, except that null is put in as the seventh
        // argument, between avgCreateTimeStats and cusioncountStats. As a result, this subclass
        // never supplies a value for that slot.
        super(
            checkPassivateStats,
            checkActivateStats,
            poolSizeStats,
            totalMethodCountStats,
            avgMethodCountStats,
            avgCreateTimeStats,
            null,
            cusioncountStats,
            totalMethodCallsPerMethod,
            avgTxWaitTimeStats,
            avgTxBusyTimeStats,
            avgTxDuratonTime);
    }
}
