package com.melnotec.jms.server;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.BasicConsumerMBean;
import com.melnotec.services.jms.spi.admin.ConnectionMBean;
import com.melnotec.services.jms.spi.admin.ProducerMBean;
import com.melnotec.services.jms.spi.admin.QueueMBean;

import javax.management.ObjectName;

/**
 * Management of one queue of the message server: its size and purging, its
 * maximum size and its redelivery limit, limit policy and delay, which the
 * server honours. The server keeps no statistics, cache or override settings
 * for its in-memory queues, so those members are refused.
 */
public class QueueAdmin extends InMemoryAdmin implements QueueMBean {

    private RemoteServerImpl server;

    private String name;

    private RemoteServerImpl.QueueLimits limits;

    public QueueAdmin(RemoteServerImpl server, String name) {
        this.server = server;
        this.name = name;
        limits = server.getQueueLimits(name);
    }

    public String getDestinationName() {
        return name;
    }

    public boolean isTemporaryDestination() {
        return false;
    }

    /** Drops the messages waiting in the queue. */
    public void purge() throws MelnotecJMSException {
        if (server.getQueueSize(name) < 0)
            throw new MelnotecJMSException("Invalid queue name:" + name);
        server.purgeQueue(name);
    }

    public long getQueueSize() {
        return server.getQueueSize(name);
    }

    /** The most messages the queue holds, -1 for no limit. */
    public int getMaximumSize() {
        return limits.maximumSize;
    }

    public void setMaximumSize(int maximumSize) throws MelnotecJMSException {
        limits.maximumSize = maximumSize;
    }

    /** Any number of receivers may take messages from the queue. */
    public boolean isMultipleReceivers() {
        return true;
    }

    public void setMultipleReceivers(boolean mutlipleRecivers) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /** The redeliveries a message may have, -1 for any number. */
    public int getRedeliveryLimit() {
        return limits.redeliveryLimit;
    }

    /** DISCARD or ADD_TO_DEAD_MESSAGE_QUEUE */
    public int getRedeliveryLimitPolicy() {
        return limits.redeliveryLimitPolicy;
    }

    public long getRedeliveryDelayInMillis() {
        return limits.redeliveryDelay;
    }

    public void setRedeliveryLimit(int rlimit) throws MelnotecJMSException {
        limits.redeliveryLimit = rlimit;
    }

    public void setRedeliveryLimitPolicy(int policy) throws MelnotecJMSException {
        limits.redeliveryLimitPolicy = policy;
    }

    public void setRedeliveryDelayInMillis(long delayInMillis) throws MelnotecJMSException {
        limits.redeliveryDelay = delayInMillis;
    }

    public int getMaxCacheSize() {
        return -1;
    }

    public void setMaxCacheSize(int newSize) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public int getCacheOverflowPolicy() {
        return -1;
    }

    public void setCacheOverflowPolicy(int policyConstVal) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public int getOverrideMsgPriority() {
        return -1;
    }

    public void setOverrideMsgPriority(int overrideMsgPriority) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public long getOverrideMsgTtl() {
        return -1;
    }

    public void setOverrideMsgTtl(long overrideMsgTtl) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public int getOverrideMsgDeliverymode() {
        return -1;
    }

    public void setOverrideMsgDeliverymode(int overrideMsgDeliverymode) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    // ---- DestinationMBean: the server keeps no per-destination records ----

    public ConnectionMBean[] getConnections() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName[] getConnectionObjectNames() {
        return null;
    }

    public String[] getClientIDs() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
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

    public int getConsumerCount() {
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

    public int getMaxMessageSize() {
        return -1;
    }

    public void setMaxMessageSize(int maxMsgSizeInKB) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public int getMsgSizeOverflowPolicy() {
        return -1;
    }

    public void setMsgSizeOverflowPolicy(int policy) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }
}
