/*
 * Snapshot of a producer's single statistic, the count of messages sent, with static metadata
 * naming it and a bracketed text form.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;

public class ProducerStats extends Stats {
    public static final String MSG_COUNT = "Message count";
    public static final String MSG_COUNT_DESC = "Nimber of messages sent by the producer";
    
    CountStatistic msgCount;

    /**
     * Shared one-entry array, returned as is by getStatisticMetadata.
     */
    public static StatisticMetadata[] metadataArray = {
            new StatisticMetadata(MSG_COUNT,MSG_COUNT_DESC)};

    public static StatisticMetadata[] getStatisticMetadata(){
        return metadataArray;
    }
    
    public ProducerStats(CountStatistic msgCount){
        this.msgCount = msgCount;
    }
    
    public CountStatistic getMsgCount(){
        return this.msgCount;
    }

    public String toString(){
        // Gives "[Message count" directly followed by the count's own toString and "]"; msgCount
        // must be non-null.
        return  new StringBuffer("[").append(MSG_COUNT).append(msgCount.toString()).append("]").toString();
    }
}
