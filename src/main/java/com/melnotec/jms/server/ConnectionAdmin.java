/*
 * Serves management queries for one client connection, reading almost every value from the server
 * by client ID on each call, so the answers follow the connection as it is now. The JMSClientInfo
 * given at construction supplies who made the connection, from where and through which factory.
 * Sessions and connection consumers become management objects through two AdminCache instances,
 * which are handed the server's current IDs on every query. Deregistering clears both caches. The
 * state is RUNNING while the server still knows the client ID, and stopping asks the owner to
 * deregister the connection.
 */
package com.melnotec.jms.server;

import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.SessionData;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.jms.ConnectionStats;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.ConnectionConsumerMBean;
import com.melnotec.services.jms.spi.admin.ConnectionMBean;
import com.melnotec.services.jms.spi.admin.DestinationMBean;
import com.melnotec.services.jms.spi.admin.MBeanType;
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
 * Management of one client connection of the message server: who made it, from where, of
 * which type, its open sessions and connection consumers and the destinations it consumes from.
 * Stopping it closes it on the server.
 */
public class ConnectionAdmin extends InMemoryAdmin implements ConnectionMBean {

    /**
     * The server-wide admin: it resolves destination names to their management objects, closes the
     * connection in stop(), and is passed on to the child caches and child admins.
     */
    private JMSServerAdmin owner;

    /**
     * Queried on each call with clientID, so counts, sessions and consumers are never held here.
     */
    private RemoteServerImpl server;

    /**
     * Copied from info once; it is the key of every server query this object makes.
     */
    private String clientID;

    private JMSClientInfo info;

    /**
     * The start time of every statistic this object reports and the value of getStartTime(), taken
     * when this management object is created.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Holds the listeners registered through the three NotificationBroadcaster methods at the end.
     */
    private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

    /**
     * Holds the SessionAdmin objects made by sessionAdmins(); cleared in postDeregister().
     */
    private AdminCache sessions;

    /**
     * Holds the ConnectionConsumerAdmin objects made by connectionConsumerAdmins(); cleared in
     * postDeregister().
     */
    private AdminCache connectionConsumers;

    /**
     * info must not be null, because its client ID is read here.
     */
    public ConnectionAdmin(JMSServerAdmin owner, RemoteServerImpl server, JMSClientInfo info) {
        this.owner = owner;
        this.server = server;
        this.clientID = info.getClientID();
        this.info = info;
        sessions = new AdminCache(owner, SessionMBean.class, MBeanType.SESSION);
        connectionConsumers = new AdminCache(owner, ConnectionConsumerMBean.class, MBeanType.CONNECTION_CONSUMER);
    }

    public String getClientID() {
        return clientID;
    }

    public String getUserName() {
        return info.getUserName();
    }

    public String getClientIP() {
        return info.getClientIP();
    }

    public String getConnectionType() {
        return info.getConnectionType();
    }

    public boolean isXA() {
        return info.isXA();
    }

    public String getClientInfo() {
        // Reads the identity fields through the getters and the factory name straight from info,
        // so every part comes from the snapshot taken at construction.
        return "ClientID [" + clientID + "] IP [" + getClientIP() + "] User [" + getUserName() + "] Type ["
                + getConnectionType() + "] Factory [" + info.getConnectionFactoryName() + "]";
    }

    public long getActiveSessions() {
        // Clamps a negative count from the server to zero; for example, -1 is reported as 0.
        return Math.max(0, server.getSessionCount(clientID));
    }

    public boolean isMessageListenerSet() {
        return server.hasListener(clientID);
    }

    /** The queue and durable subscription messages delivered to the connection and not acknowledged. */
    public CountStatistic getUnacknowledgeMessageCount() {
        // Pairs this object's startTime with the server's current count for the connection.
        return count("UnacknowledgeMessageCount", "Messages delivered to the connection and not acknowledged",
                startTime, server.getUnacknowledgedCount(clientID));
    }

    /** The sessions opened and closed on the connection, open now, and the durable subscribers made through it. */
    public Stats getStats() {
        // A single read of the counts, so the opened, closed and durable figures come from the
        // same moment; the active count is sampled separately through getActiveSessions().
        RemoteServerImpl.ConnectionCounts c = server.getConnectionCounts(clientID);
        return new ConnectionStats(count(ConnectionStats.SESSION_COUNT, ConnectionStats.SESSION_COUNT_DESC,
                startTime, c.sessions), count(ConnectionStats.DSTR_SESSION_COUNT,
                ConnectionStats.DSTR_SESSION_COUNT_DESC, startTime, c.sessionsClosed), sampled(
                ConnectionStats.ACTV_SESSION_COUNT, ConnectionStats.ACTV_SESSION_COUNT_DESC, startTime,
                getActiveSessions()), count(ConnectionStats.DURSUB_COUNT, ConnectionStats.DURSUB_COUNT_DESC,
                startTime, c.durables));
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return ConnectionStats.getStatisticMetadata();
    }

    /** The destinations the connection consumes from. */
    public DestinationMBean[] getDestinations() throws MelnotecJMSException {
        // The server gives the names and the owner maps them to its destination objects.
        List names = server.getDestinationNames(clientID);
        return owner.getDestinations((String[]) names.toArray(new String[0]));
    }

    public ObjectName[] getDestinationObjectNames() {
        List names = server.getDestinationNames(clientID);
        return owner.getDestinationObjectNames((String[]) names.toArray(new String[0]));
    }

    public SessionMBean[] getSessions() throws MelnotecJMSException {
        // The empty array fixes the element type of the returned array.
        return (SessionMBean[]) AdminCache.remote(sessionAdmins(), new SessionMBean[0]);
    }

    public ObjectName[] getSessionObjectNames() {
        return AdminCache.objectNames(sessionAdmins());
    }

    public ConnectionConsumerMBean[] getConnectionConsumers() throws MelnotecJMSException {
        return (ConnectionConsumerMBean[]) AdminCache.remote(connectionConsumerAdmins(),
                new ConnectionConsumerMBean[0]);
    }

    public ObjectName[] getConnectionConsumerObjectNames() {
        return AdminCache.objectNames(connectionConsumerAdmins());
    }

    /** The management objects of the connection's open sessions. */
    private List sessionAdmins() {
        // A LinkedHashMap keeps the server's order and keeps one entry per ID; for example,
        // sessions [s1, s2, s1 again] give the keys [s1, s2], with s1 mapped to the later data.
        final Map byID = new LinkedHashMap();
        for (Iterator it = server.getSessions(clientID).iterator(); it.hasNext();) {
            SessionData session = (SessionData) it.next();
            byID.put(session.getSessionID(), session);
        }
        // The maker is given an ID from byID's keys, so the lookup inside it always finds that
        // session's data; byID is final so the anonymous class can read it.
        return sessions.admins(new ArrayList(byID.keySet()), new AdminCache.Maker() {
            public J2EEManagedObjectImpl make(String id) {
                return new SessionAdmin(owner, server, clientID, (SessionData) byID.get(id));
            }
        });
    }

    /** The management object of the connection's open session of that ID, or null. */
    SessionAdmin sessionAdmin(String sessionID) {
        // Rebuilds the list from the server on every call and searches it in order, so a session
        // that has closed is not found.
        for (Iterator it = sessionAdmins().iterator(); it.hasNext();) {
            SessionAdmin admin = (SessionAdmin) it.next();
            if (admin.session().getSessionID().equals(sessionID))
                return admin;
        }
        return null;
    }

    /** The management objects of the connection's connection consumers. */
    private List connectionConsumerAdmins() {
        final Map byID = new LinkedHashMap();
        for (Iterator it = server.getConnectionConsumers(clientID).iterator(); it.hasNext();) {
            ConnectionConsumerData consumer = (ConnectionConsumerData) it.next();
            byID.put(consumer.getConnectionConsumerID(), consumer);
        }
        return connectionConsumers.admins(new ArrayList(byID.keySet()), new AdminCache.Maker() {
            public J2EEManagedObjectImpl make(String id) {
                return new ConnectionConsumerAdmin(owner, server, (ConnectionConsumerData) byID.get(id));
            }
        });
    }

    /** Its sessions' and connection consumers' management objects go with its own. */
    public void postDeregister() {
        // The child caches are emptied before the superclass finishes the deregistration.
        sessions.clear();
        connectionConsumers.clear();
        super.postDeregister();
    }

    // ---- StateManageable ----

    public int getState() {
        // A connection is reported as stopped once the server no longer has client info for its
        // ID.
        return server.getClientInfo(clientID) != null ? RUNNING : STOPPED;
    }

    public long getStartTime() {
        return startTime;
    }

    public void start() throws CouldNotStartException {
        // Does nothing on a running connection; the server cannot reopen a closed one, so that
        // case throws.
        if (getState() != RUNNING)
            throw new CouldNotStartException("A closed connection is opened by its client only", (Exception) null);
    }

    public void startRecursive() throws CouldNotStartException {
        // No child is started separately, so this is the same as start().
        start();
    }

    /** Closes the connection on the server. */
    public void stop() throws CouldNotStopException {
        try {
            // The owner closes the connection; its JMS failure is passed on as the cause of a
            // CouldNotStopException, and afterwards getState() follows the server.
            owner.deregisterConnection(clientID);
        } catch (MelnotecJMSException e) {
            throw new CouldNotStopException(e);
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
