package com.melnotec.jms.server;

import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.ConnectionConsumerMBean;
import com.melnotec.services.jms.spi.admin.ConnectionMBean;
import com.melnotec.services.jms.spi.admin.DestinationMBean;
import com.melnotec.services.jms.spi.admin.SessionMBean;

import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Management of one client connection of the message server: who made it, from where, of
 * which type, its open sessions and the destinations it consumes from. Stopping it closes it on
 * the server. The server keeps no management objects of sessions and connection consumers.
 */
public class ConnectionAdmin extends InMemoryAdmin implements ConnectionMBean {

    private JMSServerAdmin owner;

    private RemoteServerImpl server;

    private String clientID;

    private JMSClientInfo info;

    private long startTime = System.currentTimeMillis();

    private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

    public ConnectionAdmin(JMSServerAdmin owner, RemoteServerImpl server, JMSClientInfo info) {
        this.owner = owner;
        this.server = server;
        this.clientID = info.getClientID();
        this.info = info;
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
        return "ClientID [" + clientID + "] IP [" + getClientIP() + "] User [" + getUserName() + "] Type ["
                + getConnectionType() + "] Factory [" + info.getConnectionFactoryName() + "]";
    }

    public long getActiveSessions() {
        return Math.max(0, server.getSessionCount(clientID));
    }

    public boolean isMessageListenerSet() {
        return server.hasListener(clientID);
    }

    public CountStatistic getUnacknowledgeMessageCount() {
        return null;
    }

    /** The destinations the connection consumes from. */
    public DestinationMBean[] getDestinations() throws MelnotecJMSException {
        List names = server.getDestinationNames(clientID);
        return owner.getDestinations((String[]) names.toArray(new String[0]));
    }

    public ObjectName[] getDestinationObjectNames() {
        List names = server.getDestinationNames(clientID);
        return owner.getDestinationObjectNames((String[]) names.toArray(new String[0]));
    }

    public SessionMBean[] getSessions() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName[] getSessionObjectNames() {
        return null;
    }

    public ConnectionConsumerMBean[] getConnectionConsumers() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName[] getConnectionConsumerObjectNames() {
        return null;
    }

    // ---- StateManageable ----

    public int getState() {
        return server.getClientInfo(clientID) != null ? RUNNING : STOPPED;
    }

    public long getStartTime() {
        return startTime;
    }

    public void start() throws CouldNotStartException {
        if (getState() != RUNNING)
            throw new CouldNotStartException("A closed connection is opened by its client only", (Exception) null);
    }

    public void startRecursive() throws CouldNotStartException {
        start();
    }

    /** Closes the connection on the server. */
    public void stop() throws CouldNotStopException {
        try {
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
