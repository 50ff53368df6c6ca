/*
 * Holds the statistics objects for one topic: message rates in and out, total and expired message
 * counts, subscriber count, average subscriber count and message wait time. They are set once
 * through the constructor and exposed through getters, with no computation in the class. A static
 * metadata array pairs each display name with its description, and toString builds a bracketed
 * summary from the name constants.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class TopicStats extends Stats
{
	/**
	 * These names are separate from QueueStats' constants. For example, the total label here is
	 * "Total Message" where the queue's is "Total", so the two classes do not share labels.
	 */
	public static final String MSG_COUNT = "Total Message";
    public static final String MSG_COUNT_DESC = "Total Number of messages sent to this topic";
    public static final String EXP_MSG_COUNT = "Expired Messages";
    public static final String EXP_MSG_COUNT_DESC = "Number of expired messages removed from this topic";    
    public static final String IN_RATE = "Received";
    public static final String IN_RATE_DESC =  "Rate at which the messages are being sent to this topic";
    public static final String OUT_RATE = "Delivered";
    public static final String OUT_RATE_DESC = "Rate at which the messages are being received from this topic";
    public static final String MSG_WAIT_TIME = "Message wait time";
    public static final String MSG_WAIT_TIME_DESC = "Message wait time for the messages in this topic";
    public static final String SUB_COUNT = "Total Subscribers";
    public static final String SUB_COUNT_DESC = "Average number of subscribers for this topic";
    public static final String AVG_SUB_COUNT = "Avg subscribers";
    public static final String AVG_SUB_COUNT_DESC = "Average number of subscribers for this topic";
    public static final String MSG_RATE = "msgs/sec";
 
    /**
     * Seven entries, one per statistic field, in display order. This order differs from the
     * constructor's parameter order.
     */
    public static StatisticMetadata[] metadataArray = {
        new StatisticMetadata(IN_RATE,IN_RATE_DESC),
        new StatisticMetadata(OUT_RATE,OUT_RATE_DESC),
        new StatisticMetadata(MSG_COUNT, MSG_COUNT_DESC),
        new StatisticMetadata(EXP_MSG_COUNT, EXP_MSG_COUNT_DESC),
        new StatisticMetadata(SUB_COUNT, SUB_COUNT_DESC),
        new StatisticMetadata(AVG_SUB_COUNT, AVG_SUB_COUNT_DESC),
        new StatisticMetadata(MSG_WAIT_TIME, MSG_WAIT_TIME_DESC)
    };


    /** messages per second sent to this topic. */
    RangeStatistic inMessageRate;

    /** messages per second delivered from this topic. */
    RangeStatistic outMessageRate;

    /** total number of messages sent to this topic. */
    CountStatistic messageCount;

    /** number of subscribers. */
    CountStatistic subscriberCount;
    /**
     * Held as a RangeStatistic, while subscriberCount is a CountStatistic. This field is not part
     * of toString's output.
     */
    RangeStatistic avgSubscriberCount;

    /** number of messages that were expired. */
    CountStatistic expMsgCount;

    /** average message wait at the topic. */
    TimeStatistic  messageWaitTime;

    /**
     * Stores the references unchanged, with no checks. Positional mistakes are easy because two
     * RangeStatistic and three CountStatistic parameters sit side by side. For example, swapping
     * messageCount and subscriberCount still compiles.
     */
    public TopicStats(RangeStatistic inMessageRate, RangeStatistic outMessageRate,
            CountStatistic messageCount, CountStatistic subscriberCount, RangeStatistic avgSubscriberCount,
            CountStatistic expMsgCount, TimeStatistic messageWaitTime)
    {
        this.inMessageRate = inMessageRate;
        this.outMessageRate = outMessageRate;
        this.messageCount = messageCount;
        this.subscriberCount = subscriberCount;
        this.avgSubscriberCount = avgSubscriberCount;
        this.expMsgCount = expMsgCount;
        this.messageWaitTime = messageWaitTime;
    }

    /**
     * Hands back the shared static array, not a copy.
     */
    public static StatisticMetadata[] getStatisticMetadata()
    {
		return metadataArray;
	}

    public RangeStatistic getInMessageRate()
    {
        return inMessageRate;
    }

    public RangeStatistic getOutMessageRate()
    {
        return outMessageRate;
    }
    public CountStatistic getMessageCount()
    {
        return messageCount;
    }
    public CountStatistic getSubscriberCount()
    {
        return subscriberCount;
    }
    public RangeStatistic getAvgSubscriberCount() 
    {
        return avgSubscriberCount;
    }
    public CountStatistic getExpMsgCount()
    {
        return expMsgCount;
    }
    public TimeStatistic getMessageWaitTime()
    {
        return messageWaitTime;
    }

    /**
     * Prints in rate, out rate, total, expired, subscriber count and wait time, each label
     * followed directly by the statistic's string and joined with ",\n". Each of these six fields
     * must be non-null, or a NullPointerException is thrown.
     */
    public String toString()
    {
        return new StringBuffer()
                      .append("[" + IN_RATE).append(inMessageRate.toString()).append(",\n")
                      .append(OUT_RATE).append(outMessageRate.toString()).append(",\n")
                      .append(MSG_COUNT).append(messageCount.toString()).append(",\n")
                      .append(EXP_MSG_COUNT).append(expMsgCount.toString()).append(",\n")
                      .append(SUB_COUNT).append(subscriberCount.toString()).append(",\n")
                      .append(MSG_WAIT_TIME).append(messageWaitTime.toString()).append("]")
                      .toString();
    }

}
