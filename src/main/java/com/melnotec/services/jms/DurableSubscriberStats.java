/*
 * Holds three statistics for a durable subscriber: total active time, total inactive time and a
 * count of stored messages, each passed in by the caller and returned by getters. Unlike the other
 * stats classes it declares no metadata array and no toString of its own.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class DurableSubscriberStats extends Stats{
    TimeStatistic totalActiveTime;    
    TimeStatistic totalInactiveTime;    
    CountStatistic avgMessageStored;
    
    /**
     * Both time statistics come before the count in the parameter list; all three are kept as
     * given.
     */
    public DurableSubscriberStats(TimeStatistic totalActiveTime, TimeStatistic totalInactiveTime,
                                CountStatistic avgMessageStored){
        this.avgMessageStored = avgMessageStored;
        this.totalActiveTime = totalActiveTime;
        this.totalInactiveTime = totalInactiveTime;
    }
    
    public TimeStatistic getTotalActiveTime(){
        return this.totalActiveTime;
    }
    
    public TimeStatistic getTotalInactiveTime(){
        return this.totalInactiveTime;
    }
    
    public CountStatistic getAvgMessageStored(){
        return this.avgMessageStored;
    }
}
