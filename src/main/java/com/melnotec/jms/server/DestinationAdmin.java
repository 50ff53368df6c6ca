package com.melnotec.jms.server;

import com.melnotec.services.admin.stat.CountStatistic;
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
 * connections consuming from it, and its maximum message size and policy, which the server
 * honours. The server keeps no statistics and no per-destination records of producers and
 * consumers.
 */
public abstract class DestinationAdmin extends InMemoryAdmin implements DestinationMBean {

    protected JMSServerAdmin owner;

    protected RemoteServerImpl server;

    protected String name;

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
        return false;
    }

    /** The client IDs of the connections consuming from the destination. */
    public String[] getClientIDs() {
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
        return null;
    }

    public CountStatistic getCurrentMessageInMemoryCount() {
        return null;
    }

    public CountStatistic getInMsgCount() {
        return null;
    }

    public CountStatistic getOutMsgCount() {
        return null;
    }

    public CountStatistic getPersistentMessageCount() {
        return null;
    }

    public CountStatistic getRedeliveredMessageCount() {
        return null;
    }

    public CountStatistic getRedeliveryCount() {
        return null;
    }

    public CountStatistic getExpiredMessageCount() {
        return null;
    }

    public int getProducerCount() {
        return -1;
    }

    public BasicConsumerMBean[] getConsumers() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName[] getConsumerObjectNames() {
        return null;
    }

    public ProducerMBean[] getProducers() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName[] getProducerObjectNames() {
        return null;
    }
}
