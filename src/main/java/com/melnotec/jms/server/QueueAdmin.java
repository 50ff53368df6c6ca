package com.melnotec.jms.server;

import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.QueueMBean;

/**
 * Management of one queue of the message server: its size and purging, and its
 * settings, which the server honours: the maximum size, the redelivery limit,
 * limit policy and delay, whether it takes more than one receiver, its cache
 * size and overflow policy, the priority, time to live and delivery mode its
 * messages get, and the maximum message size and its policy.
 */
public class QueueAdmin extends DestinationAdmin implements QueueMBean {

    public QueueAdmin(JMSServerAdmin owner, RemoteServerImpl server, String name) {
        super(owner, server, name, server.getQueueLimits(name));
    }

    public int getConsumerCount() {
        return server.getReceiverCount(name);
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

    /** Whether more than one receiver may take messages from the queue at a time. */
    public boolean isMultipleReceivers() {
        return limits.multipleReceivers;
    }

    public void setMultipleReceivers(boolean mutlipleRecivers) {
        limits.multipleReceivers = mutlipleRecivers;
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

    /** The messages the queue holds, -1 for any number; past it the cache overflow policy applies. */
    public int getMaxCacheSize() {
        return limits.maxCacheSize;
    }

    public void setMaxCacheSize(int newSize) {
        limits.maxCacheSize = newSize;
    }

    /** HANDLE_WITH_PERSISTENCE, THROW_EXCEPTION or BLOCK_SENDERS */
    public int getCacheOverflowPolicy() {
        return limits.cacheOverflowPolicy;
    }

    public void setCacheOverflowPolicy(int policyConstVal) {
        limits.cacheOverflowPolicy = policyConstVal;
    }

    /** The priority every message sent to the queue gets, -1 for the sender's. */
    public int getOverrideMsgPriority() {
        return limits.overridePriority;
    }

    public void setOverrideMsgPriority(int overrideMsgPriority) {
        limits.overridePriority = overrideMsgPriority;
    }

    /** The time to live in ms every message sent to the queue gets (0 for ever), -1 for the sender's. */
    public long getOverrideMsgTtl() {
        return limits.overrideTtl;
    }

    public void setOverrideMsgTtl(long overrideMsgTtl) {
        limits.overrideTtl = overrideMsgTtl;
    }

    /** The delivery mode every message sent to the queue gets, -1 for the sender's. */
    public int getOverrideMsgDeliverymode() {
        return limits.overrideDeliveryMode;
    }

    public void setOverrideMsgDeliverymode(int overrideMsgDeliverymode) {
        limits.overrideDeliveryMode = overrideMsgDeliverymode;
    }
}
