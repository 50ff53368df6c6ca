package com.melnotec.jms.server;

import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.jms.ConsumerStats;
import com.melnotec.services.jms.spi.admin.ConsumerMBean;
import com.melnotec.services.jms.spi.admin.MBeanType;

/**
 * Management of one queue receiver or (non-durable) topic subscriber of a session: its
 * selector, destination, the messages waiting for it and what the server delivered to it.
 */
public class ConsumerAdmin extends BasicConsumerAdmin implements ConsumerMBean {

    private ConsumerData consumer;

    public ConsumerAdmin(JMSServerAdmin owner, RemoteServerImpl server, ConsumerData consumer) {
        super(owner, server, consumer.getConsumerID());
        this.consumer = consumer;
    }

    protected RemoteServerImpl.Counts counts() {
        return server.getConsumerCounts(id);
    }

    protected String destinationName() {
        return ((JMSDestination) consumer.getDestination()).getName();
    }

    public String getMsgSelector() {
        return consumer.getMessageSelector();
    }

    public String getConsumerType() {
        return MBeanType.CONSUMER;
    }

    /** The messages of its queue, or published to its topic and not yet fetched, its selector takes. */
    public long getPendingMsgCount() {
        return server.getPendingCount(consumer);
    }

    public Stats getStats() {
        return new ConsumerStats(getReceivedMessageCount(), pendingMsgCount(getPendingMsgCount()), msgWaitTime());
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return ConsumerStats.getStatisticMetadata();
    }
}
