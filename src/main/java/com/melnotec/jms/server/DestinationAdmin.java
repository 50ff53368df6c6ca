/*
 * Answers management queries for one destination by asking the server with its name, so the
 * figures follow the destination as it is now. The connections using it are found by scanning
 * every client's destination names. Its consumers and producers are reached through each
 * connection's session admin, so the objects returned are the ones held in those caches. The size
 * limit and overflow policy are fields of a QueueLimits object that the setters change in place.
 */
package com.melnotec.jms.server;

import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.BasicConsumerMBean;
import com.melnotec.services.jms.spi.admin.ConnectionMBean;
import com.melnotec.services.jms.spi.admin.DestinationMBean;
import com.melnotec.services.jms.spi.admin.ProducerMBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.ObjectName;

/**
 * What the management objects of a queue and a topic share: the destination's name, the
 * connections, consumers and producers using it, what the server counted for it, and its maximum
 * message size and policy, which the server honours.
 */
public abstract class DestinationAdmin extends InMemoryAdmin implements DestinationMBean {

    protected JMSServerAdmin owner;

    protected RemoteServerImpl server;

    protected String name;

    /**
     * Shared with the caller that passed it in; the setters write straight into its fields.
     */
    protected RemoteServerImpl.QueueLimits limits;

    protected DestinationAdmin(JMSServerAdmin owner, RemoteServerImpl server, String name,
            RemoteServerImpl.QueueLimits limits) {
        this.owner = owner;
        this.server = server;
        this.name = name;
        this.limits = limits;
    }

    public String getDestinationName() {
        return name;
    }

    public boolean isTemporaryDestination() {
        return server.isTemporaryDestination(name);
    }

    /** The client IDs of the connections consuming from the destination. */
    public String[] getClientIDs() {
        // Scans every client on the server, so the cost grows with the number of connections.
        List ids = new ArrayList();
        for (Iterator it = server.getClientIDs().iterator(); it.hasNext();) {
            String id = (String) it.next();
            if (server.getDestinationNames(id).contains(name))
                ids.add(id);
        }
        return (String[]) ids.toArray(new String[0]);
    }

    public ConnectionMBean[] getConnections() throws MelnotecJMSException {
        return owner.getConnections(getClientIDs());
    }

    public ObjectName[] getConnectionObjectNames() {
        return owner.getConnectionObjectNames(getClientIDs());
    }

    /** The largest message the destination takes, in KB, -1 for any size. */
    public int getMaxMessageSize() {
        return limits.maxMessageSize;
    }

    public void setMaxMessageSize(int maxMsgSizeInKB) {
        // Stored with no range check; -1 means any size.
        limits.maxMessageSize = maxMsgSizeInKB;
    }

    /** DISCARD drops a bigger message; any other policy refuses it. */
    public int getMsgSizeOverflowPolicy() {
        return limits.msgSizeOverflowPolicy;
    }

    public void setMsgSizeOverflowPolicy(int policy) {
        limits.msgSizeOverflowPolicy = policy;
    }

    public CountStatistic getCurrentMessageCount() {
        // Uses the time from the destination's counts as the start of the statistic.
        return count("CurrentMessageCount", "Messages the destination holds", counts().since,
                server.getCurrentMessageCount(name));
    }

    /** All the messages are held in memory, those in the persistent store too. */
    public CountStatistic getCurrentMessageInMemoryCount() {
        return count("CurrentMessageInMemoryCount", "Messages the destination holds in memory", counts().since,
                server.getCurrentMessageCount(name));
    }

    public CountStatistic getInMsgCount() {
        // One read of the counts, so the start time and the value come from the same snapshot.
        RemoteServerImpl.Counts c = counts();
        return count("InMsgCount", "Messages sent to the destination", c.since, c.in);
    }

    public CountStatistic getOutMsgCount() {
        RemoteServerImpl.Counts c = counts();
        return count("OutMsgCount", "Messages delivered from the destination", c.since, c.out);
    }

    public CountStatistic getPersistentMessageCount() {
        return count("PersistentMessageCount", "Messages of the destination in the persistent store",
                counts().since, server.getPersistentMessageCount(name));
    }

    public CountStatistic getRedeliveredMessageCount() {
        RemoteServerImpl.Counts c = counts();
        return count("RedeliveredMessageCount", "Redelivered messages delivered from the destination", c.since,
                c.redelivered);
    }

    public CountStatistic getRedeliveryCount() {
        RemoteServerImpl.Counts c = counts();
        return count("RedeliveryCount", "Messages given back to the destination for redelivery", c.since,
                c.redeliveries);
    }

    public CountStatistic getExpiredMessageCount() {
        RemoteServerImpl.Counts c = counts();
        return count("ExpiredMessageCount", "Expired messages dropped from the destination", c.since, c.expired);
    }

    /** The counts of the destination, as its attributes answer them. */
    public Stats getStats() {
        // Each getter reads the counts again, so the figures in one Stats object may come from
        // different moments.
        return new DestinationStats(getCurrentMessageCount(), getCurrentMessageInMemoryCount(), getInMsgCount(),
                getOutMsgCount(), getPersistentMessageCount(), getRedeliveredMessageCount(), getRedeliveryCount(),
                getExpiredMessageCount());
    }

    RemoteServerImpl.Counts counts() {
        return server.getDestinationCounts(name);
    }

    /** The open producers that send to the destination. */
    public int getProducerCount() {
        // Counts the list returned for the name alone.
        return server.getProducers(null, null, name).size();
    }

    public BasicConsumerMBean[] getConsumers() throws MelnotecJMSException {
        return (BasicConsumerMBean[]) AdminCache.remote(consumerAdmins(), new BasicConsumerMBean[0]);
    }

    public ObjectName[] getConsumerObjectNames() {
        return AdminCache.objectNames(consumerAdmins());
    }

    public ProducerMBean[] getProducers() throws MelnotecJMSException {
        return (ProducerMBean[]) AdminCache.remote(producerAdmins(), new ProducerMBean[0]);
    }

    public ObjectName[] getProducerObjectNames() {
        return AdminCache.objectNames(producerAdmins());
    }

    /** The management objects of the open receivers or subscribers of the destination. */
    protected List consumerAdmins() {
        // For each open consumer, it finds its connection's admin, then the session's admin, then
        // the consumer's admin; a consumer is left out when any step finds nothing, for example
        // when its session has just closed.
        List admins = new ArrayList();
        for (Iterator it = server.getConsumers(null, null, name).iterator(); it.hasNext();) {
            ConsumerData consumer = (ConsumerData) it.next();
            SessionAdmin session = sessionAdmin(consumer.getClientID(), consumer.getSessionID());
            Object admin = session == null ? null : session.consumerAdmin(consumer.getConsumerID());
            if (admin != null)
                admins.add(admin);
        }
        return admins;
    }

    private List producerAdmins() {
        // Follows the same path as consumerAdmins(), ending at the producer's admin.
        List admins = new ArrayList();
        for (Iterator it = server.getProducers(null, null, name).iterator(); it.hasNext();) {
            ProducerData producer = (ProducerData) it.next();
            SessionAdmin session = sessionAdmin(producer.getClientID(), producer.getSessionID());
            Object admin = session == null ? null : session.producerAdmin(producer.getProducerID());
            if (admin != null)
                admins.add(admin);
        }
        return admins;
    }

    private SessionAdmin sessionAdmin(String clientID, String sessionID) {
        // Asks the owner for the connection admin of that one client ID; an empty list means the
        // connection is gone.
        List connections = owner.connectionAdmins(new String[] { clientID });
        // A single ID was asked for, so the first element is the connection.
        return connections.isEmpty() ? null : ((ConnectionAdmin) connections.get(0)).sessionAdmin(sessionID);
    }

    /** The counts of a destination. */
    public static class DestinationStats extends Stats {

        /**
         * The statistics are computed by the destination's getters before construction and only
         * held here.
         */
        private CountStatistic currentMessageCount, currentMessageInMemoryCount, inMsgCount, outMsgCount,
                persistentMessageCount, redeliveredMessageCount, redeliveryCount, expiredMessageCount;

        public DestinationStats(CountStatistic currentMessageCount, CountStatistic currentMessageInMemoryCount,
                CountStatistic inMsgCount, CountStatistic outMsgCount, CountStatistic persistentMessageCount,
                CountStatistic redeliveredMessageCount, CountStatistic redeliveryCount,
                CountStatistic expiredMessageCount) {
            this.currentMessageCount = currentMessageCount;
            this.currentMessageInMemoryCount = currentMessageInMemoryCount;
            this.inMsgCount = inMsgCount;
            this.outMsgCount = outMsgCount;
            this.persistentMessageCount = persistentMessageCount;
            this.redeliveredMessageCount = redeliveredMessageCount;
            this.redeliveryCount = redeliveryCount;
            this.expiredMessageCount = expiredMessageCount;
        }

        public CountStatistic getCurrentMessageCount() {
            return currentMessageCount;
        }

        public CountStatistic getCurrentMessageInMemoryCount() {
            return currentMessageInMemoryCount;
        }

        public CountStatistic getInMsgCount() {
            return inMsgCount;
        }

        public CountStatistic getOutMsgCount() {
            return outMsgCount;
        }

        public CountStatistic getPersistentMessageCount() {
            return persistentMessageCount;
        }

        public CountStatistic getRedeliveredMessageCount() {
            return redeliveredMessageCount;
        }

        public CountStatistic getRedeliveryCount() {
            return redeliveryCount;
        }

        public CountStatistic getExpiredMessageCount() {
            return expiredMessageCount;
        }
    }
}
