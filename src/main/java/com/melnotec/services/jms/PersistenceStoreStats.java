/*
 * Snapshot of one persistence store statistic, the average number of messages stored, held as a
 * range statistic supplied by the caller, with matching static metadata and a bracketed text form.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;

public class PersistenceStoreStats extends Stats {
    public static final String AVG_MSG_COUNT = "Average Msgs";
    public static final String AVG_MSG_COUNT_DESC = "Average number of messages stored in the persistence stored";

    RangeStatistic avgMsgsStored;

    public static StatisticMetadata[] metadataArray = {
            new StatisticMetadata(AVG_MSG_COUNT, AVG_MSG_COUNT_DESC)};

    public PersistenceStoreStats(RangeStatistic avgMsgsStored){
        this.avgMsgsStored = avgMsgsStored;
    }

    public RangeStatistic getAvgMessageStored(){
        return this.avgMsgsStored;
    }

    public static StatisticMetadata[] getStatisticMetadata(){
        return metadataArray;
    }

    /**
     * The only stats class here that puts a colon between label and value, giving "[Average Msgs:"
     * + the statistic's text + "]"; a null statistic throws NullPointerException.
     */
    public String toString(){
        StringBuffer sbuff = new StringBuffer("[");
        sbuff.append(AVG_MSG_COUNT).append(":").append(avgMsgsStored.toString()).append("]");
        return sbuff.toString();
    }


}
