/*
 * Holds the statistics objects for one queue: message rates in and out, total and expired message
 * counts, message wait time, and average queue, producer and consumer sizes. All of them are
 * handed in once through the constructor and read back through getters, so the class itself
 * neither computes nor updates any value. A static metadata array pairs each display-name constant
 * with its description for callers that list the statistics. toString reuses the same name
 * constants as labels.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class QueueStats extends Stats
{
	/**
	 * The display names below do two jobs: they name the entries in metadataArray and they label
	 * the parts of toString's output, so renaming one changes both.
	 */
	public static final String MSG_COUNT = "Total";
	public static final String MSG_COUNT_DESC = "Total Number of messages sent to this queue";
	public static final String EXP_MSG_COUNT = "Expired messages";
	public static final String EXP_MSG_COUNT_DESC = "Number of expired messages removed from this queue";    
    public static final String IN_RATE = "Received";
    public static final String IN_RATE_DESC =  "Rate at which the messages are being sent to this queue";
    public static final String OUT_RATE = "Delivered";
    public static final String OUT_RATE_DESC = "Rate at which the messages are being received from this queue";
    public static final String MSG_WAIT_TIME = "Message wait time";
    public static final String MSG_WAIT_TIME_DESC = "Message wait time for the messages in this queue";
    public static final String AVG_QUEUE_SIZE = "Avg queue size";
    public static final String AVG_PRODUSER_SIZE = "Avg producer size";
    public static final String AVG_CONSUMER_SIZE = "Avg consumer size";
    public static final String AVG_QUEUE_SIZE_DESC = "Average queue size of  this queue";
    public static final String AVG_PRODUCER_SIZE_DESC = "Average number of produsers on this queue";
    public static final String AVG_CONSUMER_SIZE_DESC = "Average number of consumers on this queue";
    public static final String MSG_RATE = "msgs/sec";
    
	/**
	 * Eight entries, one for each statistic field, listed in display order rather than constructor
	 * order. The descriptions are the matching *_DESC constants.
	 */
	public static StatisticMetadata[] metadataArray = {
            new StatisticMetadata(MSG_COUNT, MSG_COUNT_DESC),
            new StatisticMetadata(EXP_MSG_COUNT, EXP_MSG_COUNT_DESC),
            new StatisticMetadata(AVG_QUEUE_SIZE, AVG_QUEUE_SIZE_DESC),
            new StatisticMetadata(IN_RATE,IN_RATE_DESC),
            new StatisticMetadata(OUT_RATE,OUT_RATE_DESC),
            new StatisticMetadata(MSG_WAIT_TIME, MSG_WAIT_TIME_DESC),
            new StatisticMetadata(AVG_PRODUSER_SIZE, AVG_PRODUCER_SIZE_DESC),
            new StatisticMetadata(AVG_CONSUMER_SIZE, AVG_CONSUMER_SIZE_DESC)
     };
    /** messages per second received by this queue. */
    RangeStatistic inMessageRate;

    /** messages per second delivered from this queue. */
    RangeStatistic outMessageRate;

    /** total number of messages sent to this queue. */
    CountStatistic messageCount;

    /** number of messages that were expired. */
    CountStatistic expiredMessageCount;

    /** average message wait at the queue. */
    TimeStatistic  messageWaitTime;

    /** average queue size at the queue. */
    RangeStatistic avgQueueSize;
    /**
     * These two fields are reachable from outside only through getAvgProducerSize and
     * getAvgConsumerSize.
     */
    private RangeStatistic avgProducerSize;
    private RangeStatistic avgConsumerSize;
    

    /**
     * Stores each reference as given, with no checks or copies. Callers must pass the arguments in
     * this order, which differs from metadataArray's order. The three RangeStatistic arguments at
     * the end are easy to swap, because the compiler cannot tell them apart.
     */
    public QueueStats(RangeStatistic inMessageRate, RangeStatistic outMessageRate,
            CountStatistic messageCount, CountStatistic expiredMessageCount, 
            TimeStatistic messageWaitTime, RangeStatistic avgQueueSize,
            RangeStatistic avgProducerSize, RangeStatistic avgConsumerSize)
    {
        this.inMessageRate = inMessageRate;
        this.outMessageRate = outMessageRate;
        this.messageCount = messageCount;
        this.expiredMessageCount = expiredMessageCount;
        this.messageWaitTime = messageWaitTime;
        this.avgQueueSize = avgQueueSize;
        this.avgProducerSize = avgProducerSize;
        this.avgConsumerSize = avgConsumerSize;
    }
    /**
     * Returns the shared static array itself, not a copy, so an element changed by one caller is
     * seen by every later caller.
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
    public CountStatistic getExpiredMessageCount()
    {
        return expiredMessageCount;
    }
    public TimeStatistic getMessageWaitTime()
    {
        return messageWaitTime;
    }
    public RangeStatistic getAvgQueueSize()
    {
        return avgQueueSize;
    }
    public RangeStatistic getAvgProducerSize()
    {
        return avgProducerSize;
    }
    public RangeStatistic getAvgConsumerSize()
    {
        return avgConsumerSize;
    }
    /**
     * Prints six of the statistics: in rate, out rate, total, expired, average queue size and wait
     * time. Each label runs straight into the statistic's own string, with ",\n" between entries,
     * giving "[Received<in>,\nDelivered<out>,\n...Message wait time<wait>]". Every one of these
     * six fields must be non-null, or the toString call on it throws NullPointerException.
     */
    public String toString()
    {
        return new StringBuffer()
                      .append("[" + IN_RATE).append(inMessageRate.toString()).append(",\n")
                      .append(OUT_RATE).append(outMessageRate.toString()).append(",\n")
                      .append(MSG_COUNT).append(messageCount.toString()).append(",\n")
                      .append(EXP_MSG_COUNT).append(expiredMessageCount.toString()).append(",\n")
                      .append(AVG_QUEUE_SIZE).append(avgQueueSize.toString()).append(",\n")
                      .append(MSG_WAIT_TIME).append(messageWaitTime.toString()).append("]")
                      .toString();
    }


}
