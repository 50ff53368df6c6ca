/*
 * Serves the management view of one session: its transaction flag and acknowledgement mode come
 * from the stored session data, while its producers, consumers and durable subscribers are looked
 * up on the server each time they are asked for. Producer and consumer lists are keyed by ID and
 * handed to a per-kind AdminCache, whose Maker builds a ProducerAdmin or ConsumerAdmin from the
 * matching server data. Durable subscriber objects are not cached here but fetched from the owning
 * topic's management object. Notification listeners are held by a private broadcaster, and
 * deregistration clears both caches.
 */
package com.melnotec.jms.server;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.jms.core.data.SessionData;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.ConsumerMBean;
import com.melnotec.services.jms.spi.admin.DurableSubscriberMBean;
import com.melnotec.services.jms.spi.admin.MBeanType;
import com.melnotec.services.jms.spi.admin.ProducerMBean;
import com.melnotec.services.jms.spi.admin.SessionMBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Management of one open session of a connection: whether it is transacted, its acknowledgement
 * mode, and its producers, consumers and active durable subscribers.
 */
public class SessionAdmin extends J2EEManagedObjectImpl implements SessionMBean {

    /**
     * Shared by both caches and by every admin this session builds, and used to find the topic
     * admin of a durable subscription.
     */
    private JMSServerAdmin owner;

    /**
     * Queried on every list or lookup, so results follow the server's current state rather than a
     * snapshot.
     */
    private RemoteServerImpl server;

    private String clientID;

    private SessionData session;

    private AdminCache producers;

    private AdminCache consumers;

    /**
     * Listeners added through this object are held here and nowhere else.
     */
    private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

    public SessionAdmin(JMSServerAdmin owner, RemoteServerImpl server, String clientID, SessionData session) {
        this.owner = owner;
        this.server = server;
        this.clientID = clientID;
        this.session = session;
        // Both caches get the same owner, and are told the interface and management type of the
        // objects they hold.
        producers = new AdminCache(owner, ProducerMBean.class, MBeanType.PRODUCER);
        consumers = new AdminCache(owner, ConsumerMBean.class, MBeanType.CONSUMER);
    }

    public ProducerMBean[] getProducers() throws MelnotecJMSException {
        // The empty array only gives the element type of the returned array.
        return (ProducerMBean[]) AdminCache.remote(producerAdmins(), new ProducerMBean[0]);
    }

    public ObjectName[] getProducerObjectNames() {
        return AdminCache.objectNames(producerAdmins());
    }

    public ConsumerMBean[] getConsumers() throws MelnotecJMSException {
        return (ConsumerMBean[]) AdminCache.remote(consumerAdmins(), new ConsumerMBean[0]);
    }

    public ObjectName[] getConsumerObjectNames() {
        return AdminCache.objectNames(consumerAdmins());
    }

    public DurableSubscriberMBean[] getDurableSubscribers() throws MelnotecJMSException {
        return (DurableSubscriberMBean[]) AdminCache.remote(durableAdmins(), new DurableSubscriberMBean[0]);
    }

    public ObjectName[] getDurableSubscriberObjectNames() {
        return AdminCache.objectNames(durableAdmins());
    }

    public boolean isTransacted() {
        return session.isTransacted();
    }

    public int getAcknowledgementMode() {
        return session.getAcknowledgeMode();
    }

    SessionData session() {
        return session;
    }

    /** The management objects of the session's open producers. */
    List producerAdmins() {
        // A LinkedHashMap keeps the server's order and merges repeated IDs: for IDs a, b, a the
        // keys are [a, b], and a maps to the later data.
        final Map byID = new LinkedHashMap();
        for (Iterator it = server.getProducers(clientID, session.getSessionID(), null).iterator(); it.hasNext();) {
            ProducerData producer = (ProducerData) it.next();
            byID.put(producer.getProducerID(), producer);
        }
        // The Maker reads byID, which must be final to be seen from the anonymous class.
        return producers.admins(new ArrayList(byID.keySet()), new AdminCache.Maker() {
            public J2EEManagedObjectImpl make(String id) {
                return new ProducerAdmin(owner, server, (ProducerData) byID.get(id));
            }
        });
    }

    /** The management objects of the session's open receivers and subscribers. */
    List consumerAdmins() {
        final Map byID = new LinkedHashMap();
        for (Iterator it = server.getConsumers(clientID, session.getSessionID(), null).iterator(); it.hasNext();) {
            ConsumerData consumer = (ConsumerData) it.next();
            byID.put(consumer.getConsumerID(), consumer);
        }
        return consumers.admins(new ArrayList(byID.keySet()), new AdminCache.Maker() {
            public J2EEManagedObjectImpl make(String id) {
                return new ConsumerAdmin(owner, server, (ConsumerData) byID.get(id));
            }
        });
    }

    /** The management object of the session's open producer of that ID, or null. */
    ProducerAdmin producerAdmin(String id) {
        // Each lookup rebuilds the whole producer list, then returns the first admin whose ID
        // equals the argument.
        for (Iterator it = producerAdmins().iterator(); it.hasNext();) {
            ProducerAdmin admin = (ProducerAdmin) it.next();
            if (admin.getProducerID().equals(id))
                return admin;
        }
        return null;
    }

    /** The management object of the session's open receiver or subscriber of that ID, or null. */
    ConsumerAdmin consumerAdmin(String id) {
        // Like producerAdmin: the consumer list is rebuilt, then scanned for the first ID match.
        for (Iterator it = consumerAdmins().iterator(); it.hasNext();) {
            ConsumerAdmin admin = (ConsumerAdmin) it.next();
            if (admin.getConsumerID().equals(id))
                return admin;
        }
        return null;
    }

    /** The management objects of the durable subscriptions a subscriber of the session is active on. */
    private List durableAdmins() {
        List admins = new ArrayList();
        // A key whose info, topic admin or durable admin is missing is skipped, so the result can
        // be shorter than the key list.
        for (Iterator it = server.getDurableKeysOfSession(clientID, session.getSessionID()).iterator(); it.hasNext();) {
            String key = (String) it.next();
            DurableSubscriberInfo info = server.getDurableInfo(key);
            TopicAdmin topic = info == null ? null : owner.getTopicAdmin(info.getTopicName());
            Object admin = topic == null ? null : topic.durableAdmin(key);
            if (admin != null)
                admins.add(admin);
        }
        return admins;
    }

    /** Its producers' and consumers' management objects go with its own. */
    public void postDeregister() {
        // The caches are cleared before the superclass step runs.
        producers.clear();
        consumers.clear();
        super.postDeregister();
    }

    // ---- NotificationBroadcaster ----

    public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
        // Registration, removal and notification info are all passed to the broadcaster unchanged.
        broadcaster.addNotificationListener(listener, filter, handback);
    }

    public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
        broadcaster.removeNotificationListener(listener);
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
        return broadcaster.getNotificationInfo();
    }
}
