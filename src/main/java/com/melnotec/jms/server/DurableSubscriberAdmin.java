package com.melnotec.jms.server;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.jms.ConsumerStats;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.DurableSubscriberMBean;
import com.melnotec.services.jms.spi.admin.MBeanType;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * Management of one durable subscription of a topic, whose ID is its key (client ID and
 * subscriber name): whether a subscriber is active on it, the messages it holds, what the server
 * delivered from it; purging it and unsubscribing.
 */
public class DurableSubscriberAdmin extends BasicConsumerAdmin implements DurableSubscriberMBean {

    private DurableSubscriberInfo info;

    private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

    public DurableSubscriberAdmin(JMSServerAdmin owner, RemoteServerImpl server, DurableSubscriberInfo info) {
        super(owner, server, info.getDSKey());
        this.info = info;
    }

    protected RemoteServerImpl.Counts counts() {
        return server.getDurableCounts(id);
    }

    protected String destinationName() {
        return info.getTopicName();
    }

    public String getMsgSelector() {
        return info.getMessageSelector();
    }

    public String getConsumerType() {
        return MBeanType.DURABLE_SUBSCRIBER;
    }

    /** The messages the subscription holds and has not delivered. */
    public long getPendingMsgCount() {
        return server.getDurablePendingCount(id);
    }

    public Stats getStats() {
        return new ConsumerStats(getReceivedMessageCount(), pendingMsgCount(getPendingMsgCount()), msgWaitTime());
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return ConsumerStats.getStatisticMetadata();
    }

    public boolean getActive() {
        return server.isDurableActive(id);
    }

    /** Drops the messages the subscription holds and has not delivered. */
    public void purge() throws MelnotecJMSException {
        server.purgeDurable(id);
    }

    /** Deletes the subscription, which no subscriber may be active on. */
    public void unsubscribe() throws MelnotecJMSException {
        try {
            server.unsubscribe(info.getClientID(), info.getSubscriberName(), null);
        } catch (Exception e) {
            throw new MelnotecJMSException("Could not unsubscribe " + info.getSubscriberName() + ": "
                    + e.getMessage(), e);
        }
    }

    // ---- NotificationBroadcaster ----

    public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
        broadcaster.addNotificationListener(listener, filter, handback);
    }

    public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
        broadcaster.removeNotificationListener(listener);
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
        return broadcaster.getNotificationInfo();
    }
}
