/*
 * Snapshot of two statistics for a connection consumer, a message count and a message wait time,
 * which the caller supplies and the getters return unchanged. The static metadata array names and
 * describes both in the order count then wait time, the same order toString prints them.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class ConnectionConsumerStats extends Stats{

    public static final String MSG_COUNT = "Message count";
    public static final String MSG_COUNT_DESC = "Total Number of messages received by this Connection consumer";

    public static final String MSG_WAIT_TIME = "Message wait time";
    public static final String MSG_WAIT_TIME_DESC = "Message wait time for the messages for the messages received by this connection consumer";

    /**
     * Shared by every instance; getStatisticMetadata returns this same array rather than a copy,
     * so a change to an element is seen by all callers.
     */
    public static StatisticMetadata[] metadataArray = {
            new StatisticMetadata(MSG_COUNT,MSG_COUNT_DESC),
            new StatisticMetadata(MSG_WAIT_TIME, MSG_WAIT_TIME_DESC)};

    public static StatisticMetadata[] getStatisticMetadata(){
        return metadataArray;
    }

    CountStatistic msgCount;
    TimeStatistic msgWaitTime;

    public ConnectionConsumerStats(CountStatistic msgCount, TimeStatistic msgWaitTime){
        this.msgCount = msgCount;
        this.msgWaitTime = msgWaitTime;
    }

    public CountStatistic getMsgCount(){
        return this.msgCount;
    }

    public TimeStatistic getMsgWaitTime(){
        return this.msgWaitTime;
    }


    /**
     * Each label is joined straight to the statistic's own toString with no separator, giving
     * "[Message count" + msgCount + ",\n" + "Message wait time" + msgWaitTime + "]"; both
     * statistics must be non-null or this throws NullPointerException.
     */
    public String toString(){

        return  new StringBuffer("[").append(MSG_COUNT).append(msgCount.toString()).append(",\n")
                                     .append(MSG_WAIT_TIME).append(msgWaitTime.toString()).append("]").toString();
    }

}
