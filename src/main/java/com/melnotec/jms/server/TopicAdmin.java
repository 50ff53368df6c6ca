package com.melnotec.jms.server;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.DurableSubscriberMBean;
import com.melnotec.services.jms.spi.admin.MBeanType;
import com.melnotec.services.jms.spi.admin.TopicMBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.ObjectName;

/**
 * Management of one topic of the message server: its subscribers, durable ones too, and its
 * maximum message size.
 */
public class TopicAdmin extends DestinationAdmin implements TopicMBean {

    private AdminCache durables;

    public TopicAdmin(JMSServerAdmin owner, RemoteServerImpl server, String name) {
        super(owner, server, name, server.getTopicLimits(name));
        durables = new AdminCache(owner, DurableSubscriberMBean.class, MBeanType.DURABLE_SUBSCRIBER);
    }

    /** The subscribers of the topic, durable subscriptions included. */
    public long getSubCount() {
        return server.getSubscriberCount(name);
    }

    public int getConsumerCount() {
        return server.getSubscriberCount(name);
    }

    /** The durable subscriptions of the topic, active or not. */
    public CountStatistic getDurableSubscriberCount() {
        return count("DurableSubscriberCount", "Durable subscriptions of the topic", counts().since,
                server.getDurableKeys(name, false).size());
    }

    public DurableSubscriberMBean[] getActiveDurableSubscribers() throws MelnotecJMSException {
        return (DurableSubscriberMBean[]) AdminCache.remote(durableAdmins(true), new DurableSubscriberMBean[0]);
    }

    public ObjectName[] getActiveDurableSubscriberObjectNames() {
        return AdminCache.objectNames(durableAdmins(true));
    }

    public DurableSubscriberMBean[] getAllDurableSubscribers() throws MelnotecJMSException {
        return (DurableSubscriberMBean[]) AdminCache.remote(durableAdmins(false), new DurableSubscriberMBean[0]);
    }

    public ObjectName[] getAllDurableSubscriberObjectNames() {
        return AdminCache.objectNames(durableAdmins(false));
    }

    /** The subscribers of the topic and all its durable subscriptions. */
    protected List consumerAdmins() {
        List admins = super.consumerAdmins();
        admins.addAll(durableAdmins(false));
        return admins;
    }

    /** The management objects of the topic's durable subscriptions, of the active ones only if asked. */
    private List durableAdmins(boolean activeOnly) {
        List keys = server.getDurableKeys(name, false);
        List admins = durables.admins(keys, maker());
        if (!activeOnly)
            return admins;
        List active = new ArrayList();
        for (Iterator it = server.getDurableKeys(name, true).iterator(); it.hasNext();) {
            int i = keys.indexOf(it.next());
            if (i >= 0)
                active.add(admins.get(i));
        }
        return active;
    }

    /** The management object of the topic's durable subscription of that key, or null. */
    DurableSubscriberAdmin durableAdmin(String key) {
        return (DurableSubscriberAdmin) durables.admin(server.getDurableKeys(name, false), maker(), key);
    }

    private AdminCache.Maker maker() {
        return new AdminCache.Maker() {
            public J2EEManagedObjectImpl make(String key) {
                return new DurableSubscriberAdmin(owner, server, server.getDurableInfo(key));
            }
        };
    }

    /** Its durable subscriptions' management objects go with its own. */
    public void postDeregister() {
        durables.clear();
        super.postDeregister();
    }
}
