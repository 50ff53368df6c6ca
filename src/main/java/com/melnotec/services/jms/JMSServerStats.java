/*
 * Snapshot of server-wide statistics: counts of connections created, destroyed, failed and closed,
 * counts of topics and queues created and destroyed, and a range statistic for active connections.
 * The statistic objects are built elsewhere and passed to the constructor, which stores them as
 * given, and the getters return those same objects. A static metadata array names and describes
 * the nine statistics in the order toString prints them, an order that differs from the
 * constructor's arguments in one place.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;

public class JMSServerStats extends Stats {

    public static final String CONN_CREATED = "Connections created count";
    public static final String CONN_CREATED_DESC = "Total no of connections created";

    public static final String CONN_DESTROYED = "Connections destroyed count";
    public static final String CONN_DESTROYED_DESC = "Total no of connections destroyed";

    public static final String CONN_FAILED = "Connections failed count";
    public static final String CONN_FAILED_DESC = "Total no of connections failed";

    public static final String CONN_CLOSED = "Connections closed count";
    public static final String CONN_CLOSED_DESC = "Total no of connections closed";

    public static final String TOPICS_CREATED = "Topics created count";
    public static final String TOPICS_CREATED_DESC = "Total no of topics created";

    public static final String QUEUES_CREATED = "Queues created count";
    public static final String QUEUES_CREATED_DESC = "Total no of queues created";

    public static final String TOPICS_DESTROYED = "Topics destroyed count";
    public static final String TOPICS_DESTROYED_DESC = "Total no of topics destroyed";

    public static final String QUEUES_DESTROYED = "Queues destroyed count";
    public static final String QUEUES_DESTROYED_DESC = "Total no of queues created count";

    /**
     * Paired with a RangeStatistic field, the only statistic here that is not a count.
     */
    public static final String AVG_ACTIVE_CONN = "Average active connections";
    public static final String AVG_ACTIVE_CONN_DESC = "Average no of active connections in the JMSServer over stat on time";

    /**
     * Order is connections created, destroyed, failed, closed, then topics created, queues
     * created, topics destroyed, queues destroyed, then average active; getStatisticMetadata
     * returns this shared array itself.
     */
    public static StatisticMetadata[] metadataArray = { new StatisticMetadata(CONN_CREATED, CONN_CREATED_DESC),
            new StatisticMetadata(CONN_DESTROYED, CONN_DESTROYED_DESC),
            new StatisticMetadata(CONN_FAILED, CONN_FAILED_DESC),
            new StatisticMetadata(CONN_CLOSED, CONN_CLOSED_DESC),
            new StatisticMetadata(TOPICS_CREATED, TOPICS_CREATED_DESC),
            new StatisticMetadata(QUEUES_CREATED, QUEUES_CREATED_DESC),
            new StatisticMetadata(TOPICS_DESTROYED, TOPICS_DESTROYED_DESC),
            new StatisticMetadata(QUEUES_DESTROYED, QUEUES_DESTROYED_DESC),
            new StatisticMetadata(AVG_ACTIVE_CONN, AVG_ACTIVE_CONN_DESC) };

    public static StatisticMetadata[] getStatisticMetadata() {
        return metadataArray;
    }

    /**
     * Eight counts and one range, all set once in the constructor and never replaced.
     */
    CountStatistic connectionsCreated;
    CountStatistic connectionsDestroyed;
    CountStatistic connectionsFailed;
    CountStatistic connectionsClosed;
    CountStatistic topicsCreated;
    CountStatistic queuesCreated;
    CountStatistic topicsDestroyed;
    CountStatistic queuesDestroyed;
    RangeStatistic avgActiveConections;

    /**
     * Queues created is the fifth argument and topics created the sixth, the reverse of the
     * metadata and toString order. Both are CountStatistic, so passing them in metadata order
     * still compiles but exchanges the two values.
     */
    public JMSServerStats(CountStatistic connectionsCreated,
            CountStatistic connectionsDestroyed, CountStatistic connectionsFailed,
            CountStatistic connectionsClosed, CountStatistic queuesCreated,
            CountStatistic topicsCreated, CountStatistic topicsDestroyed,
            CountStatistic queuesDestroyed, RangeStatistic avgActiveConections) {
        this.connectionsCreated = connectionsCreated;
        this.connectionsDestroyed = connectionsDestroyed;
        this.connectionsFailed = connectionsFailed;
        this.connectionsClosed = connectionsClosed;
        this.queuesCreated = queuesCreated;
        this.topicsCreated = topicsCreated;
        this.topicsDestroyed = topicsDestroyed;
        this.queuesDestroyed = queuesDestroyed;
        this.avgActiveConections = avgActiveConections;
    }

    public CountStatistic getConnectionsCreated() {
        return this.connectionsCreated;
    }

    public CountStatistic getConnectionsDestroyed() {
        return this.connectionsDestroyed;
    }

    public CountStatistic getConnectionsFailed() {
        return this.connectionsFailed;
    }

    public CountStatistic getConnectionsClosed() {
        return this.connectionsClosed;
    }

    public CountStatistic getQueuesCreated() {
        return this.queuesCreated;
    }

    public CountStatistic getTopicsCreated() {
        return this.topicsCreated;
    }

    public CountStatistic getTopicsDestroyed() {
        return this.topicsDestroyed;
    }

    public CountStatistic getQueuesDestroyed() {
        return this.queuesDestroyed;
    }

    /**
     * Returns the range statistic that the metadata calls average active connections.
     */
    public RangeStatistic getAvgActiveConections() {
        return this.avgActiveConections;
    }

    /**
     * Each label is followed directly by its statistic's toString, and entries are joined by a
     * bare comma with no newline, unlike the other stats classes here. For example, the first two
     * entries give "[Connections created count" + created + "," + "Connections destroyed count" +
     * destroyed, and the output ends with "]". Every statistic must be non-null or this throws
     * NullPointerException.
     */
    public String toString() {

        return new StringBuffer("[").append(CONN_CREATED).append(
                connectionsCreated.toString()).append(",").append(
                CONN_DESTROYED).append(connectionsDestroyed.toString()).append(
                ",").append(CONN_FAILED).append(connectionsFailed.toString())
                .append(",").append(CONN_CLOSED).append(
                        connectionsClosed.toString()).append(",").append(
                        TOPICS_CREATED).append(topicsCreated.toString())
                .append(",").append(QUEUES_CREATED).append(
                        queuesCreated.toString()).append(",").append(
                        TOPICS_DESTROYED).append(topicsDestroyed.toString())
                .append(",").append(QUEUES_DESTROYED).append(
                        queuesDestroyed.toString()).append(",").append(
                        AVG_ACTIVE_CONN).append(
                        avgActiveConections.toString()).append("]").toString();
    }
}
