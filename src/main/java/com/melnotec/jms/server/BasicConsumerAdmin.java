package com.melnotec.jms.server;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.TimeStatistic;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.BasicConsumerMBean;
import com.melnotec.services.jms.spi.admin.DestinationMBean;

import javax.management.ObjectName;

/**
 * What the management objects of the consumers of the message server share: the consumer's ID,
 * selector and destination, and what the server counted for it.
 */
public abstract class BasicConsumerAdmin extends InMemoryAdmin implements BasicConsumerMBean {

    protected JMSServerAdmin owner;

    protected RemoteServerImpl server;

    protected String id;

    protected BasicConsumerAdmin(JMSServerAdmin owner, RemoteServerImpl server, String id) {
        this.owner = owner;
        this.server = server;
        this.id = id;
    }

    /** The counts of the consumer. */
    protected abstract RemoteServerImpl.Counts counts();

    /** The name of the destination the consumer consumes from. */
    protected abstract String destinationName();

    public String getConsumerID() {
        return id;
    }

    public CountStatistic getReceivedMessageCount() {
        RemoteServerImpl.Counts c = counts();
        return count("ReceivedMessageCount", "Messages delivered to the consumer", c.since, c.out);
    }

    public CountStatistic getRedeliveredMessageCount() {
        RemoteServerImpl.Counts c = counts();
        return count("RedeliveredMessageCount", "Redelivered messages delivered to the consumer", c.since,
                c.redelivered);
    }

    public CountStatistic getRedeliveryCount() {
        RemoteServerImpl.Counts c = counts();
        return count("RedeliveryCount", "Messages the consumer gave back for redelivery", c.since, c.redeliveries);
    }

    public CountStatistic getFailedMessageCount() {
        RemoteServerImpl.Counts c = counts();
        return count("FailedMessageCount", "Messages given back undelivered to the consumer", c.since, c.failed);
    }

    public CountStatistic getTransactionCommitCount() {
        RemoteServerImpl.Counts c = counts();
        return count("TransactionCommitCount", "Messages of the consumer acknowledged by a commit", c.since,
                c.commits);
    }

    public CountStatistic getTransactionRollbackCount() {
        RemoteServerImpl.Counts c = counts();
        return count("TransactionRollbackCount", "Messages of the consumer given back by a rollback", c.since,
                c.rollbacks);
    }

    /** How long the messages delivered to the consumer waited since they were sent, in ms. */
    protected TimeStatistic msgWaitTime() {
        RemoteServerImpl.Counts c = counts();
        return new TimeStatistic("MsgWaitTime", "ms", "Time from the send of a message to its delivery", c.since,
                System.currentTimeMillis(), c.waits, c.waitMax, c.waitMin, c.waitTotal);
    }

    /**
     * The pending count now, with the highest, lowest and average of the counts sampled each time
     * the stats are asked for.
     */
    protected RangeStatistic pendingMsgCount(long value) {
        return sampled("PendingMsgCount", "Messages pending for the consumer", counts().since, value);
    }

    public DestinationMBean getDestination() throws MelnotecJMSException {
        DestinationMBean[] destinations = owner.getDestinations(new String[] { destinationName() });
        return destinations.length == 0 ? null : destinations[0];
    }

    public ObjectName getDestinationObjectName() {
        ObjectName[] names = owner.getDestinationObjectNames(new String[] { destinationName() });
        return names.length == 0 ? null : names[0];
    }
}
