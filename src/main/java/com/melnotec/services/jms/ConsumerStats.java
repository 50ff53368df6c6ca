/*
 * Snapshot of three consumer statistics: total messages received as a count, pending messages as a
 * range, and message wait time as a time statistic. Values come in through the constructor and go
 * out unchanged through getters and toString, and the static metadata lists the three names and
 * descriptions in that same order.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class ConsumerStats extends Stats {

    public static final String MSG_COUNT = "Message count";
    public static final String MSG_COUNT_DESC = "Total Number of messages received by this consumer";

    public static final String PND_MSG_COUNT = "Pending Message count";
    public static final String PND_MSG_COUNT_DESC = "Pending messages for this consumer";

    public static final String MSG_WAIT_TIME = "Message wait time";
    public static final String MSG_WAIT_TIME_DESC = "Message wait time for the messages in this queue";

    /**
     * One array shared by all instances and returned as is by getStatisticMetadata.
     */
    public static StatisticMetadata[] metadataArray = {
            new StatisticMetadata(MSG_COUNT,MSG_COUNT_DESC),
            new StatisticMetadata(PND_MSG_COUNT,PND_MSG_COUNT_DESC),
            new StatisticMetadata(MSG_WAIT_TIME, MSG_WAIT_TIME_DESC)};

    public static StatisticMetadata[] getStatisticMetadata(){
        return metadataArray;
    }

    CountStatistic msgCount;
    RangeStatistic pendingMsgCount;
    TimeStatistic msgWaitTime;

    /**
     * Stores references only; no argument is checked, so toString later fails on any null.
     */
    public ConsumerStats(CountStatistic msgCount, RangeStatistic pendingMsgCount, TimeStatistic msgWaitTime){
        this.msgCount = msgCount;
        this.pendingMsgCount = pendingMsgCount;
        this.msgWaitTime = msgWaitTime;
    }

    public CountStatistic getMsgCount(){
        return this.msgCount;
    }

    public RangeStatistic getPendingMsgCount(){
        return this.pendingMsgCount;
    }

    public TimeStatistic getMsgWaitTime(){
        return this.msgWaitTime;
    }


    /**
     * Builds "[" then, for each statistic, its label followed immediately by the statistic's own
     * text, with ",\n" between entries and "]" at the end.
     */
    public String toString(){

        StringBuffer sbuff = new StringBuffer("[");

        sbuff.append(MSG_COUNT).append(msgCount.toString()).append(",\n").
                append(PND_MSG_COUNT).append(pendingMsgCount.toString()).append(",\n").
                        append(MSG_WAIT_TIME).append(msgWaitTime.toString()).append("]");

        return sbuff.toString();
    }
}
