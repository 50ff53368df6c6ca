package com.melnotec.jms.server;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.DurableSubscriberMBean;
import com.melnotec.services.jms.spi.admin.TopicMBean;

import javax.management.ObjectName;

/**
 * Management of one topic of the message server: its subscribers and its maximum message size.
 * The server keeps no management objects of durable subscribers.
 */
public class TopicAdmin extends DestinationAdmin implements TopicMBean {

    public TopicAdmin(JMSServerAdmin owner, RemoteServerImpl server, String name) {
        super(owner, server, name, server.getTopicLimits(name));
    }

    /** The subscribers of the topic, durable subscriptions included. */
    public long getSubCount() {
        return server.getSubscriberCount(name);
    }

    public int getConsumerCount() {
        return server.getSubscriberCount(name);
    }

    public CountStatistic getDurableSubscriberCount() {
        return null;
    }

    public DurableSubscriberMBean[] getActiveDurableSubscribers() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName[] getActiveDurableSubscriberObjectNames() {
        return null;
    }

    public DurableSubscriberMBean[] getAllDurableSubscribers() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName[] getAllDurableSubscriberObjectNames() {
        return null;
    }
}
