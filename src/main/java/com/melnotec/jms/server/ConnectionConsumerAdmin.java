/*
 * Reports one connection consumer, taking its selector, destination, loading limit and durability
 * from the ConnectionConsumerData given at construction. Its counts and its open state come live
 * from the server, keyed by the connection consumer ID that the superclass stores as id.
 */
package com.melnotec.jms.server;

import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.jms.ConnectionConsumerStats;
import com.melnotec.services.jms.spi.admin.ConnectionConsumerMBean;
import com.melnotec.services.jms.spi.admin.MBeanType;

/**
 * Management of one connection consumer of a connection: its selector, destination, the most
 * messages it loads at once and what the server delivered to it.
 */
public class ConnectionConsumerAdmin extends BasicConsumerAdmin implements ConnectionConsumerMBean {

    /**
     * A snapshot of the consumer's settings; it does not change when the consumer closes.
     */
    private ConnectionConsumerData consumer;

    public ConnectionConsumerAdmin(JMSServerAdmin owner, RemoteServerImpl server, ConnectionConsumerData consumer) {
        super(owner, server, consumer.getConnectionConsumerID());
        this.consumer = consumer;
    }

    protected RemoteServerImpl.Counts counts() {
        // Uses the same per-consumer counts as an ordinary consumer, keyed by the connection
        // consumer ID.
        return server.getConsumerCounts(id);
    }

    protected String destinationName() {
        return consumer.getDestinationName();
    }

    public String getMsgSelector() {
        return consumer.getMsgSelector();
    }

    public String getConsumerType() {
        return MBeanType.CONNECTION_CONSUMER;
    }

    public Stats getStats() {
        // Unlike ConsumerAdmin, the statistics carry no pending count: only the received count and
        // the wait time.
        return new ConnectionConsumerStats(getReceivedMessageCount(), msgWaitTime());
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return ConnectionConsumerStats.getStatisticMetadata();
    }

    public long getMaxMsgsPerLoading() {
        return consumer.getMaxMsgsPerLoading();
    }

    public boolean isDurable() {
        return consumer.isDurable();
    }

    /** Whether it is still open. */
    public boolean getActive() {
        // Asked of the server by client ID and consumer ID, so it turns false after the consumer
        // closes, even though the snapshot stays.
        return server.isConsumerOpen(consumer.getClientID(), id);
    }
}
