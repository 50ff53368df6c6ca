package com.melnotec.jms.server;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSConfigParameters;
import com.melnotec.jms.core.JMSClientConnectionData;
import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSQueue;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.JMSTopic;
import com.melnotec.jms.core.MsgData;
import com.melnotec.jms.core.MultipleMessageBundle;
import com.melnotec.jms.core.PingFailedException;
import com.melnotec.jms.core.TxInfo;
import com.melnotec.jms.core.TxStatus;
import com.melnotec.jms.core.XARemoteJMSServer;
import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.ConnectionData;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.jms.core.data.SessionData;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.services.jms.spi.JMSService;
import com.melnotec.services.jms.spi.admin.QueueMBean;
import com.melnotec.services.security.spi.SecurityService;
import com.melnotec.util.jms.selector.Parser;
import com.melnotec.util.jms.selector.Selector;
import com.melnotec.util.jms.selector.SelectorException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidClientIDException;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The JMS message server. It keeps the queues, the topic subscriptions and the
 * durable subscriptions in memory while it runs. A queue message goes to one
 * consumer: a synchronous receive() takes it, or it is pushed to a connection
 * that has a listener on the queue whose selector takes it. A topic message is
 * copied to every subscribed connection and every durable subscription whose
 * selector takes it. A delivered message is kept until it is acknowledged; a
 * message handed back (recover, rollback, close) is delivered again, marked
 * redelivered, once its queue's redelivery delay has passed; past the queue's
 * redelivery limit it is discarded or moved to the dead message queue, as the
 * queue's limit policy says. A send to a queue holding its maximum size is
 * refused. The clients fetch pushed messages with checkForNewMessages.
 * <p>All state is guarded by this object's monitor.
 */
public class RemoteServerImpl implements XARemoteJMSServer {

    /** How long a poll with nothing to deliver waits for a message, in ms. */
    private static final long POLL_WAIT = 200;

    /** Most queue messages pushed to one connection in one bundle. */
    private static final int MAX_PUSH = 100;

    /** The queue messages redelivered past their queue's limit are moved to, under that policy. */
    public static final String DEAD_MESSAGE_QUEUE = "DeadMessageQueue";

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.server.RemoteServerImpl");

    private String nodeName;
    private String serverIdentifier;
    private int status = 0;

    /** Queue name vs its LinkedList of waiting messages */
    private Map queues = new LinkedHashMap();
    /** Queue name vs its QueueLimits, for queues whose limits were asked for */
    private Map limits = new HashMap();
    /** Topic name vs its QueueLimits, for topics whose limits were asked for */
    private Map topicLimits = new HashMap();
    /** The store of the PERSISTENT messages; null while persistence is off */
    private MessageStore store = null;
    /** Topic names known to the server */
    private Map topics = new LinkedHashMap();
    /** Client ID vs ClientConnection */
    private Map connections = new HashMap();
    /** Message ID vs Delivery of queue messages delivered and not yet acknowledged */
    private Map delivered = new HashMap();
    /** Consumer ID vs ConsumerData of the queue receivers */
    private Map receivers = new HashMap();
    /** Durable subscription key vs Durable */
    private Map durables = new HashMap();
    /** Temporary destination name vs the client ID that owns it */
    private Map temporaryOwners = new HashMap();
    /** Xid vs prepared TxInfo */
    private Map prepared = new HashMap();
    /** Selector string vs parsed Selector */
    private Map selectors = new HashMap();
    private Parser parser = new Parser();
    private SecurityService securityService = null;
    private boolean clusterNode = false;
    private String defaultRealm = null;

    public RemoteServerImpl(String nodeName, String serverIdentifier) {
        this.nodeName = nodeName;
        this.serverIdentifier = serverIdentifier;
    }

    /** A client connection as the server sees it. */
    private static class ClientConnection {
        JMSClientInfo info;
        boolean started = false;
        long lastAccessTime = System.currentTimeMillis();
        /** Consumer ID vs ConsumerData of queue receivers with a listener */
        Map queueListeners = new HashMap();
        /** Consumer ID vs ConsumerData of topic subscribers */
        Map topicSubscribers = new HashMap();
        /** Connection consumer ID vs ConnectionConsumerData of non-durable connection consumers */
        Map connConsumers = new HashMap();
        /** Topic vs List of messages published to it and not yet fetched */
        Map pendingTopicMessages = new LinkedHashMap();
        /** Session ID vs SessionData of the open sessions */
        Map sessions = new LinkedHashMap();
        /** Producer ID vs ProducerData of the open producers */
        Map producers = new LinkedHashMap();
        ConnectionCounts counts = new ConnectionCounts();
        ClientConnection(JMSClientInfo info) {
            this.info = info;
        }
        boolean isTopic() {
            return JMSClientInfo.TOPIC_CONNECTION.equals(info.getConnectionType());
        }
    }

    /** A queue message delivered to a client and not yet acknowledged. */
    private static class Delivery {
        JMSMessage msg;
        String clientID;
        String consumerID;
        Delivery(JMSMessage msg, String clientID, String consumerID) {
            this.msg = msg;
            this.clientID = clientID;
            this.consumerID = consumerID;
        }
    }

    /**
     * What passed through a destination, a consumer or a producer since it came: messages in
     * (sent), out (delivered), persistent ones sent, redelivered ones delivered, ones given back
     * for redelivery, expired, given back undelivered, and acknowledged in committed or given
     * back in rolled back transactions; for a consumer also how long the messages delivered to it
     * waited since they were sent (how many were timed, in all, the longest and the shortest).
     */
    static class Counts implements Cloneable {
        final long since = System.currentTimeMillis();
        long in, out, persistent, redelivered, redeliveries, expired, failed, commits, rollbacks;
        long waits, waitTotal, waitMax, waitMin;
        /** Counts a message delivered now to the consumer, timing it from its send time. */
        void delivered(JMSMessage msg) {
            out++;
            long sent = timestamp(msg);
            if (sent <= 0)
                return;
            long wait = Math.max(0, System.currentTimeMillis() - sent);
            waitMin = waits++ == 0 ? wait : Math.min(waitMin, wait);
            waitMax = Math.max(waitMax, wait);
            waitTotal += wait;
        }
        Counts copy() {
            try {
                return (Counts) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
    }

    /** Destination name vs its Counts */
    private Map destinationCounts = new HashMap();
    /** Consumer ID (of receivers, subscribers and connection consumers) vs its Counts */
    private Map consumerCounts = new HashMap();
    /** Producer ID vs its Counts */
    private Map producerCounts = new HashMap();

    /** The sessions opened and closed on a connection and the durable subscribers made through it. */
    static class ConnectionCounts extends Counts {
        long sessions, sessionsClosed, durables;
    }

    /**
     * The connections made, closed by their client, destroyed through the admin and failed over to
     * the server, and the queues and topics (temporary ones too) created and deleted.
     */
    static class ServerCounts extends Counts {
        long connections, closed, destroyed, failed, queues, topics, queuesDeleted, topicsDeleted;
    }

    private ServerCounts serverCounts = new ServerCounts();

    /**
     * The settings of a destination, set through its QueueAdmin or TopicAdmin: the maximum
     * message size and its policy for both; the rest for queues only.
     */
    static class QueueLimits {
        volatile int maximumSize = JMSConfigParameters.DEFAULT_MAX_QUEUE_SIZE;
        /** Redeliveries a message may have; -1 for any number */
        volatile int redeliveryLimit = -1;
        volatile int redeliveryLimitPolicy = QueueMBean.DISCARD;
        volatile long redeliveryDelay = 0;
        volatile boolean multipleReceivers = true;
        /** Messages the queue holds in memory, -1 for any number; past it the overflow policy applies */
        volatile int maxCacheSize = -1;
        /** HANDLE_WITH_PERSISTENCE takes the message, THROW_EXCEPTION refuses it, BLOCK_SENDERS waits for room */
        volatile int cacheOverflowPolicy = QueueMBean.THROW_EXCEPTION;
        /** The priority, time to live and delivery mode every message of the queue gets; -1 for the sender's */
        volatile int overridePriority = -1;
        volatile long overrideTtl = -1;
        volatile int overrideDeliveryMode = -1;
        /** The largest message taken, in KB, -1 for any size; a bigger one is discarded (DISCARD) or refused */
        volatile int maxMessageSize = -1;
        volatile int msgSizeOverflowPolicy = QueueMBean.THROW_EXCEPTION;
    }

    /** A durable subscription and the messages it holds. */
    private static class Durable {
        DurableSubscriberInfo info;
        String activeClientID = null;
        LinkedList pending = new LinkedList();
        Map delivered = new LinkedHashMap();
        /** The session of the subscriber while it is active, if known */
        String sessionID = null;
        Counts counts = new Counts();
        Durable(DurableSubscriberInfo info) {
            this.info = info;
        }
    }

    // ---- connections ----

    public synchronized void registerConnection(JMSClientInfo clientInfo, String connectionName,
            String messageSelector) throws RemoteException, InvalidClientIDException {
        if (connections.containsKey(clientInfo.getClientID()))
            throw new InvalidClientIDException("Client ID " + clientInfo.getClientID() + " is already in use. ");
        connections.put(clientInfo.getClientID(), new ClientConnection(clientInfo));
        serverCounts.connections++;
    }

    public synchronized void startConnection(JMSClientInfo clientInfo) throws RemoteException, JMSServerException {
        ClientConnection conn = (ClientConnection) connections.get(clientInfo.getClientID());
        if (conn == null)
            throw new JMSServerException("Connection " + clientInfo.getClientID() + " is not registered. ");
        conn.started = true;
        notifyAll();
    }

    public synchronized void stopConnection(JMSClientInfo clientInfo) throws RemoteException, JMSServerException,
            InvalidConnectionException {
        connection(clientInfo.getClientID()).started = false;
    }

    public synchronized void changeClientID(String oldClientID, JMSClientInfo clientInfo) throws RemoteException,
            InvalidConnectionException {
        ClientConnection conn = connection(oldClientID);
        connections.remove(oldClientID);
        conn.info = clientInfo;
        connections.put(clientInfo.getClientID(), conn);
    }

    public synchronized boolean isClientRegistered(String clientID) throws RemoteException {
        return connections.containsKey(clientID);
    }

    /**
     * Forgets the client: what it was delivered and did not acknowledge goes back to the
     * destinations, its durable subscriptions become inactive, its temporary destinations go.
     */
    public synchronized void close(String clientID) throws RemoteException, JMSServerException,
            InvalidConnectionException {
        if (remove(clientID))
            serverCounts.closed++;
    }

    /** Closes the connection through the admin. */
    synchronized void destroy(String clientID) {
        if (remove(clientID))
            serverCounts.destroyed++;
    }

    /** Forgets the client; false when it is not connected. */
    private boolean remove(String clientID) {
        ClientConnection conn = (ClientConnection) connections.remove(clientID);
        if (conn == null)
            return false;
        List ids = new ArrayList();
        for (Iterator it = delivered.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (clientID.equals(((Delivery) e.getValue()).clientID))
                ids.add(e.getKey());
        }
        returnToQueues(ids, true);
        for (Iterator it = receivers.values().iterator(); it.hasNext();) {
            ConsumerData receiver = (ConsumerData) it.next();
            if (clientID.equals(receiver.getClientID())) {
                it.remove();
                consumerCounts.remove(receiver.getConsumerID());
            }
        }
        consumerCounts.keySet().removeAll(conn.topicSubscribers.keySet());
        consumerCounts.keySet().removeAll(conn.connConsumers.keySet());
        producerCounts.keySet().removeAll(conn.producers.keySet());
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (clientID.equals(d.activeClientID))
                deactivate(d);
        }
        removeTemporaryDestinations(clientID);
        notifyAll();
        return true;
    }

    public synchronized void ping(String clientID) throws RemoteException, PingFailedException {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        if (conn == null)
            throw new PingFailedException("Connection " + clientID + " is not registered. ");
        conn.lastAccessTime = System.currentTimeMillis();
    }

    public synchronized void updatedLastAccessTime(List clientIDs) throws RemoteException {
        long now = System.currentTimeMillis();
        for (Iterator it = clientIDs.iterator(); it.hasNext();) {
            ClientConnection conn = (ClientConnection) connections.get(it.next());
            if (conn != null)
                conn.lastAccessTime = now;
        }
    }

    public int getServerStatus() throws RemoteException {
        return status;
    }

    void setServerStatus(int status) {
        this.status = status;
    }

    public boolean isXASupported() throws RemoteException {
        return true;
    }

    /** Whether this server runs on a node of a JMS cluster, which takes the connections of a failed node. */
    void setClusterNode(boolean clusterNode) {
        this.clusterNode = clusterNode;
    }

    /**
     * Takes over the connection of a client whose node of the JMS cluster went down: the
     * connection as it was (started or not), its sessions, its receivers, listeners and
     * subscribers, its durable subscriptions and connection consumers, and its temporary
     * destinations.
     */
    public synchronized void failoverConnection(JMSClientConnectionData connData) throws JMSServerException,
            RemoteException {
        if (!clusterNode)
            throw new JMSServerException("This JMS server is not part of a cluster; it takes no failed over connections. ");
        JMSClientInfo info = connData.getClientInfo();
        String clientID = info.getClientID();
        try {
            remove(clientID);
            ClientConnection conn = new ClientConnection(info);
            conn.started = connData.isStarted();
            connections.put(clientID, conn);
            serverCounts.connections++;
            serverCounts.failed++;
            for (Iterator it = new ArrayList(connData.getTemporaryDestinations()).iterator(); it.hasNext();)
                createTemporaryDestination(info, (JMSDestination) it.next());
            for (Iterator it = connData.getMapSessionIdVsSessionData().values().iterator(); it.hasNext();) {
                SessionData session = (SessionData) it.next();
                conn.sessions.put(session.getSessionID(), session);
                conn.counts.sessions++;
                for (Iterator p = session.getProducerDataList().iterator(); p.hasNext();) {
                    ProducerData producer = (ProducerData) p.next();
                    conn.producers.put(producer.getProducerID(), producer);
                }
                for (Iterator c = new ArrayList(session.getConsumerDataList()).iterator(); c.hasNext();) {
                    ConsumerData consumer = (ConsumerData) c.next();
                    if (consumer.isDurable())
                        continue;
                    registerReceiver(consumer, consumer.getDestination());
                    if (consumer.isMsgListenerSet())
                        setMessageListener(consumer, consumer.getDestination());
                }
            }
            for (Iterator it = connData.getDurableSubscriberInfoList().iterator(); it.hasNext();) {
                DurableSubscriberInfo durable = (DurableSubscriberInfo) it.next();
                Durable d = (Durable) durables.get(durable.getDSKey());
                if (d == null || !clientID.equals(d.activeClientID))
                    activateDurable(durable);
            }
            for (Iterator it = new ArrayList(connData.getConnectionConsumerDataList()).iterator(); it.hasNext();)
                registerConnectionConsumer((ConnectionConsumerData) it.next());
        } catch (JMSServerException e) {
            throw e;
        } catch (JMSException e) {
            throw new JMSServerException("Could not take over connection " + clientID + ": " + e.getMessage(), e);
        }
        notifyAll();
    }

    public String getNodeName() throws RemoteException {
        return nodeName;
    }

    public String getServerIdentifier(JMSClientInfo clientInfo) throws RemoteException {
        return serverIdentifier;
    }

    // ---- security: a connection's user logs in to the node's security service; every
    // registered client may use every destination ----

    /** The security service the connections' users log in to, and the realm they log in to by default. */
    void setSecurityService(SecurityService securityService, String defaultRealm) {
        this.securityService = securityService;
        this.defaultRealm = defaultRealm;
    }

    /**
     * Checks the user and password of a connection against the node's security service, in the
     * realm the connection factory names or else the realm the server logged in to. A refused
     * connection is forgotten.
     */
    public void login(String userName, String password, String clientID, String realm)
            throws RemoteException, JMSSecurityException {
        if (securityService == null)
            return;
        if (realm == null || realm.length() == 0)
            realm = defaultRealm;
        try {
            securityService.authenticate(userName, password, "JMS/" + clientID, realm);
        } catch (Exception e) {
            try {
                close(clientID);
            } catch (JMSException closing) {
                tracer.throwing(Level.WARNING, closing);
            }
            JMSSecurityException jse = new JMSSecurityException("Login of user " + userName + " in realm " + realm
                    + " failed: " + e.getMessage());
            jse.setLinkedException(e);
            throw jse;
        }
    }

    public synchronized void logout(String clientID) throws RemoteException, JMSSecurityException,
            InvalidConnectionException {
        connection(clientID);
    }

    public synchronized void checkSenderAccess(String clientID, JMSDestination destination) throws RemoteException,
            JMSSecurityException, InvalidConnectionException {
        connection(clientID);
    }

    public synchronized void checkReceiverAccess(String clientID, JMSDestination destination)
            throws RemoteException, JMSSecurityException, InvalidConnectionException {
        connection(clientID);
    }

    public synchronized void checkDurableSubscriberAccess(String clientID, JMSDestination destination)
            throws RemoteException, JMSSecurityException, InvalidConnectionException {
        connection(clientID);
    }

    public synchronized void checkQueueBrowserAccess(String clientID, JMSDestination destination)
            throws RemoteException, JMSSecurityException, InvalidConnectionException {
        connection(clientID);
    }

    public synchronized void checkUnsubscribeAccess(String clientID, String durableSubscriberName)
            throws RemoteException, InvalidDestinationException, JMSSecurityException, InvalidConnectionException {
        connection(clientID);
        if (!durables.containsKey(DurableSubscriberInfo.getDSKey(clientID, durableSubscriberName)))
            throw new InvalidDestinationException("No durable subscription " + durableSubscriberName
                    + " for client " + clientID);
    }

    // ---- sessions and producers ----

    /**
     * The sessions pass their ID second, their connection type third, whether they are
     * transacted fourth and their maximum of unacknowledged messages last.
     */
    public synchronized void registerSession(String clientID, String sessionID, String connectionType,
            boolean transacted, int acknowledgeMode, int maxUnacknowledged) throws RemoteException,
            InvalidConnectionException {
        SessionData session = new SessionData(sessionID, new ArrayList(), new ArrayList());
        session.setSessionType(connectionType);
        session.setTransacted(transacted);
        session.setAcknowledgeMode(acknowledgeMode);
        session.setMaximumUnacknowledgedMessages(maxUnacknowledged);
        ClientConnection conn = connection(clientID);
        conn.sessions.put(sessionID, session);
        conn.counts.sessions++;
    }

    /** The sessions pass their ID second. */
    public synchronized void unregisterSession(String clientID, String sessionID) throws RemoteException,
            InvalidConnectionException {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        if (conn != null && conn.sessions.remove(sessionID) != null)
            conn.counts.sessionsClosed++;
    }

    public synchronized void registerProducer(ProducerData producerData, Destination destination)
            throws RemoteException, InvalidDestinationException, InvalidConnectionException {
        ClientConnection conn = connection(producerData.getClientID());
        if (destination != null)
            destinationKnown(destination, true);
        conn.producers.put(producerData.getProducerID(), producerData);
    }

    public synchronized void unregisterProducer(ProducerData producerData, Destination producerDestination)
            throws RemoteException, InvalidConnectionException {
        ClientConnection conn = (ClientConnection) connections.get(producerData.getClientID());
        if (conn != null)
            conn.producers.remove(producerData.getProducerID());
        producerCounts.remove(producerData.getProducerID());
    }

    public synchronized void sendMessage(Message msg) throws RemoteException, JMSServerException,
            InvalidDestinationException, InvalidConnectionException {
        store((JMSMessage) msg);
        sent((JMSMessage) msg);
        notifyAll();
    }

    public synchronized void sendMessage(List msgs) throws RemoteException, JMSServerException,
            InvalidDestinationException, InvalidConnectionException {
        for (Iterator it = msgs.iterator(); it.hasNext();) {
            JMSMessage msg = (JMSMessage) it.next();
            store(msg);
            sent(msg);
        }
        notifyAll();
    }

    /**
     * Counts a sent message for its producer: the one whose ID it carries, else the producer of
     * its session for its destination, else the session's producer without a destination.
     */
    private void sent(JMSMessage msg) {
        ClientConnection conn = (ClientConnection) connections.get(msg.getClientID());
        if (conn == null)
            return;
        ProducerData producer = (ProducerData) conn.producers.get(msg.getProducerID());
        // a received message has the session's ID as bytes; this rebuilds its String form
        msg.getSessionIDAsBytes();
        String sessionID = msg.getSessionID();
        for (Iterator it = conn.producers.values().iterator(); producer == null && it.hasNext();) {
            ProducerData p = (ProducerData) it.next();
            if (sessionID != null && sessionID.equals(p.getSessionID()) && p.getDestination() != null
                    && name(p.getDestination()).equals(name(destination(msg))))
                producer = p;
        }
        for (Iterator it = conn.producers.values().iterator(); producer == null && it.hasNext();) {
            ProducerData p = (ProducerData) it.next();
            if (sessionID != null && sessionID.equals(p.getSessionID()) && p.getDestination() == null)
                producer = p;
        }
        if (producer == null)
            return;
        Counts counts = counts(producerCounts, producer.getProducerID());
        counts.in++;
        if (persistent(msg))
            counts.persistent++;
    }

    // ---- consumers ----

    public synchronized void registerReceiver(ConsumerData receiverInfo, Destination destination)
            throws RemoteException, InvalidDestinationException, JMSServerException, InvalidSelectorException,
            InvalidConnectionException {
        ClientConnection conn = connection(receiverInfo.getClientID());
        destinationKnown(destination, true);
        selector(receiverInfo.getMessageSelector());
        if (destination instanceof Queue) {
            QueueLimits limit = (QueueLimits) limits.get(name(destination));
            if (limit != null && !limit.multipleReceivers && getReceiverCount(name(destination)) > 0)
                throw new JMSServerException("Queue " + name(destination) + " takes one receiver at a time. ");
            receivers.put(receiverInfo.getConsumerID(), receiverInfo);
        }
        else
            conn.topicSubscribers.put(receiverInfo.getConsumerID(), receiverInfo);
    }

    public synchronized void setMessageListener(ConsumerData msgReceiver, Destination destination)
            throws RemoteException, InvalidDestinationException, JMSServerException, InvalidSelectorException,
            InvalidConnectionException {
        ClientConnection conn = connection(msgReceiver.getClientID());
        if (destination instanceof Queue)
            conn.queueListeners.put(msgReceiver.getConsumerID(), msgReceiver);
        notifyAll();
    }

    public synchronized void unregisterConsumer(String clientID, JMSDestination destination, String connectionID,
            boolean isDurable, ConsumerData consumerData) throws RemoteException, InvalidConnectionException {
        receivers.remove(consumerData.getConsumerID());
        consumerCounts.remove(consumerData.getConsumerID());
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        if (conn != null) {
            conn.queueListeners.remove(consumerData.getConsumerID());
            conn.topicSubscribers.remove(consumerData.getConsumerID());
            if (!subscribed(conn, destination.getName()))
                conn.pendingTopicMessages.remove(destination);
        }
        notifyAll();
    }

    /**
     * Takes the first message of the queue the receiver's selector accepts, waiting for one as
     * long as timeOutTime says: -1 not at all, 0 until one comes or the receiver goes, else that
     * many ms.
     */
    public synchronized Message receive(String clientId, String consumerId, Queue dest, long timeOutTime)
            throws RemoteException, JMSServerException, InvalidDestinationException, InvalidConnectionException {
        ClientConnection conn = connection(clientId);
        ConsumerData receiver = (ConsumerData) receivers.get(consumerId);
        long deadline = (timeOutTime > 0) ? System.currentTimeMillis() + timeOutTime : 0;
        while (true) {
            LinkedList queue = queue(dest);
            Selector selector = selectorOrNull(receiver == null ? null : receiver.getMessageSelector());
            long now = System.currentTimeMillis();
            long next = 0;
            for (Iterator it = queue.iterator(); conn.started && connections.get(clientId) == conn && it.hasNext();) {
                JMSMessage msg = (JMSMessage) it.next();
                if (expired(msg)) {
                    it.remove();
                    unstore(MessageStore.QUEUE_KEY, msg);
                    counts(destinationCounts, name(dest)).expired++;
                    continue;
                }
                if (msg.getRedeliveryTime() > now) {
                    // its redelivery delay has not passed yet
                    if (next == 0 || msg.getRedeliveryTime() < next)
                        next = msg.getRedeliveryTime();
                    continue;
                }
                if (accepts(selector, msg)) {
                    it.remove();
                    delivered(msg, clientId, consumerId);
                    return msg;
                }
            }
            if (timeOutTime < 0)
                return null;
            long wait = POLL_WAIT * 5;
            if (deadline != 0) {
                wait = deadline - System.currentTimeMillis();
                if (wait <= 0)
                    return null;
            }
            if (next != 0)
                wait = Math.max(1, Math.min(wait, next - System.currentTimeMillis()));
            if (!connections.containsKey(clientId) || !receivers.containsKey(consumerId))
                return null;
            try {
                wait(wait);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    public MultipleMessageBundle checkForNewMessages(ConnectionData connectionData) throws RemoteException,
            InvalidConnectionException {
        return checkForNewMessages(connectionData, false);
    }

    /**
     * Hands the client what was pushed to it: queue messages for its listeners, topic messages
     * for its subscribers and the messages of its active durable subscriptions. Waits a little
     * when there is nothing; null when there is still nothing or the connection is stopped.
     */
    public synchronized MultipleMessageBundle checkForNewMessages(ConnectionData connectionData, boolean blocking)
            throws RemoteException, InvalidConnectionException {
        ClientConnection conn = connection(connectionData.getClientID());
        conn.lastAccessTime = System.currentTimeMillis();
        MultipleMessageBundle bundle = collect(conn);
        if (bundle == null && conn.started) {
            try {
                wait(POLL_WAIT);
            } catch (InterruptedException e) {
                return null;
            }
            if (connections.get(connectionData.getClientID()) == conn)
                bundle = collect(conn);
        }
        return bundle;
    }

    private MultipleMessageBundle collect(ClientConnection conn) {
        if (!conn.started)
            return null;
        MultipleMessageBundle bundle = new MultipleMessageBundle();
        String clientID = conn.info.getClientID();
        List listeners = new ArrayList(conn.queueListeners.values());
        for (Iterator it = conn.connConsumers.values().iterator(); it.hasNext() && !conn.isTopic();) {
            ConnectionConsumerData cc = (ConnectionConsumerData) it.next();
            listeners.add(new ConsumerData(cc.getConnectionConsumerID(), clientID, null,
                    new JMSQueue(cc.getDestinationName()), cc.getMsgSelector(), false, false));
        }
        int pushed = 0;
        long now = System.currentTimeMillis();
        for (Iterator it = listeners.iterator(); it.hasNext() && pushed < MAX_PUSH;) {
            ConsumerData listener = (ConsumerData) it.next();
            Selector selector = selectorOrNull(listener.getMessageSelector());
            LinkedList queue = (LinkedList) queues.get(((JMSDestination) listener.getDestination()).getName());
            if (queue == null)
                continue;
            for (Iterator m = queue.iterator(); m.hasNext() && pushed < MAX_PUSH;) {
                JMSMessage msg = (JMSMessage) m.next();
                if (expired(msg)) {
                    m.remove();
                    unstore(MessageStore.QUEUE_KEY, msg);
                    counts(destinationCounts, name(destination(msg))).expired++;
                } else if (msg.getRedeliveryTime() <= now && accepts(selector, msg)) {
                    m.remove();
                    delivered(msg, clientID, listener.getConsumerID());
                    bundle.addMessage(destination(msg), msg);
                    pushed++;
                }
            }
        }
        for (Iterator it = conn.pendingTopicMessages.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            List msgs = (List) e.getValue();
            bundle.addMessageList((Destination) e.getKey(), msgs);
            counts(destinationCounts, name((Destination) e.getKey())).out += msgs.size();
            for (Iterator s = conn.topicSubscribers.values().iterator(); s.hasNext();) {
                ConsumerData subscriber = (ConsumerData) s.next();
                if (!name(subscriber.getDestination()).equals(name((Destination) e.getKey())))
                    continue;
                Selector selector = selectorOrNull(subscriber.getMessageSelector());
                for (Iterator m = msgs.iterator(); m.hasNext();) {
                    JMSMessage msg = (JMSMessage) m.next();
                    if (accepts(selector, msg))
                        counts(consumerCounts, subscriber.getConsumerID()).delivered(msg);
                }
            }
        }
        conn.pendingTopicMessages.clear();
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (!clientID.equals(d.activeClientID))
                continue;
            while (!d.pending.isEmpty()) {
                JMSMessage msg = (JMSMessage) d.pending.removeFirst();
                if (expired(msg)) {
                    unstore(d.info.getDSKey(), msg);
                    counts(destinationCounts, d.info.getTopicName()).expired++;
                    continue;
                }
                d.delivered.put(id(msg), msg);
                Counts counts = counts(destinationCounts, d.info.getTopicName());
                counts.out++;
                d.counts.delivered(msg);
                if (redeliveredFlag(msg)) {
                    counts.redelivered++;
                    d.counts.redelivered++;
                }
                bundle.addDurableMessage(d.info.getSubscriberName(), msg);
            }
        }
        return bundle.isEmpty() ? null : bundle;
    }

    public synchronized List browseMessageQueueForDestination(Queue dest) throws RemoteException, JMSServerException {
        List result = new ArrayList();
        LinkedList queue = (LinkedList) queues.get(name(dest));
        if (queue != null) {
            for (Iterator it = queue.iterator(); it.hasNext();) {
                JMSMessage msg = (JMSMessage) it.next();
                if (!expired(msg))
                    result.add(msg);
            }
        }
        return result;
    }

    public synchronized void acknowledge(String clientID, Set messageIds) throws RemoteException, JMSServerException,
            InvalidConnectionException {
        for (Iterator it = messageIds.iterator(); it.hasNext();)
            acknowledged((String) it.next());
    }

    public synchronized void acknowledge(String clientID, MsgData msgData) throws RemoteException,
            JMSServerException, InvalidConnectionException {
        acknowledged(msgData.getMsgID());
    }

    /** A delivered queue message is acknowledged: it is gone from the server and the store. */
    private void acknowledged(String msgID) {
        if (delivered.remove(msgID) != null && store != null)
            store.remove(MessageStore.QUEUE_KEY, msgID);
    }

    /**
     * Gives delivered queue messages back for delivery again, marked redelivered; a transacted
     * session gives them back by its rollback, counted for the receiver.
     */
    public synchronized void redeliverMessages(String connectionId, List failedMessages) throws RemoteException {
        for (Iterator it = failedMessages.iterator(); it.hasNext();) {
            Delivery delivery = (Delivery) delivered.get(it.next());
            ConsumerData receiver = (delivery == null) ? null : (ConsumerData) receivers.get(delivery.consumerID);
            if (receiver != null && transacted(receiver.getClientID(), receiver.getSessionID()))
                counts(consumerCounts, delivery.consumerID).rollbacks++;
        }
        returnToQueues(failedMessages, true);
        notifyAll();
    }

    /** Gives back messages the client could not hand to any consumer. */
    public synchronized void messageNotDelivered(JMSClientInfo clientInfo, List messages) throws RemoteException {
        returnToQueues(messages, false);
        notifyAll();
    }

    public synchronized void messageNotDelivered(JMSClientInfo clientInfo, String failedMessageID)
            throws RemoteException {
        List ids = new ArrayList();
        ids.add(failedMessageID);
        messageNotDelivered(clientInfo, ids);
    }

    // ---- durable subscriptions ----

    public synchronized void registerDurableTopicSubscriber(ConsumerData subscriberInfo,
            DurableSubscriberInfo durableSubscriber) throws RemoteException, javax.jms.IllegalStateException,
            JMSServerException, InvalidDestinationException, InvalidSelectorException, InvalidConnectionException {
        ClientConnection conn = connection(durableSubscriber.getClientID());
        activateDurable(durableSubscriber);
        conn.counts.durables++;
        ((Durable) durables.get(durableSubscriber.getDSKey())).sessionID = subscriberInfo.getSessionID();
    }

    public synchronized void registerDurableConnectionConsumer(ConnectionConsumerData connConsumer,
            DurableSubscriberInfo durableSubs) throws RemoteException, javax.jms.IllegalStateException,
            JMSServerException, InvalidDestinationException, InvalidSelectorException, InvalidConnectionException {
        ClientConnection conn = connection(durableSubs.getClientID());
        activateDurable(durableSubs);
        conn.counts.durables++;
    }

    private void activateDurable(DurableSubscriberInfo info) throws javax.jms.IllegalStateException,
            InvalidSelectorException, JMSServerException {
        selector(info.getMessageSelector());
        topics.put(info.getTopicName(), Boolean.TRUE);
        Durable d = (Durable) durables.get(info.getDSKey());
        if (d != null && d.activeClientID != null)
            throw new javax.jms.IllegalStateException("Durable subscriber " + info.getSubscriberName()
                    + " is already active. ");
        if (d == null || !d.info.getTopicName().equals(info.getTopicName())
                || !same(d.info.getMessageSelector(), info.getMessageSelector())) {
            // a new subscription, or a changed one, which starts empty
            if (store != null)
                store.putSubscription(info);
            d = new Durable(info);
            durables.put(info.getDSKey(), d);
        }
        d.activeClientID = info.getClientID();
        notifyAll();
    }

    public synchronized void closeDurableSubscriber(String clientID, String subscriberName, String connectionName)
            throws RemoteException, InvalidConnectionException {
        Durable d = (Durable) durables.get(DurableSubscriberInfo.getDSKey(clientID, subscriberName));
        if (d != null)
            deactivate(d);
    }

    public synchronized void unsubscribe(String clientId, String subscriberName, String connectionName)
            throws javax.jms.IllegalStateException, RemoteException, JMSServerException {
        String key = DurableSubscriberInfo.getDSKey(clientId, subscriberName);
        Durable d = (Durable) durables.get(key);
        if (d == null)
            throw new JMSServerException("No durable subscription " + subscriberName + " for client " + clientId);
        if (d.activeClientID != null)
            throw new javax.jms.IllegalStateException("Durable subscriber " + subscriberName + " is active. ");
        durables.remove(key);
        if (store != null)
            store.removeSubscription(key);
    }

    /**
     * Acknowledges one delivered durable message, or with rollback set gives it back for
     * redelivery.
     */
    public synchronized void acknowledgeDurable(String clientID, String subscriberName, String messageID,
            boolean rollback, Destination topic) throws JMSServerException, RemoteException {
        Durable d = (Durable) durables.get(DurableSubscriberInfo.getDSKey(clientID, subscriberName));
        if (d == null)
            return;
        JMSMessage msg = (JMSMessage) d.delivered.remove(messageID);
        if (rollback && msg != null) {
            redelivered(msg);
            d.counts.redeliveries++;
            if (transacted(clientID, d.sessionID))
                d.counts.rollbacks++;
            d.pending.addFirst(msg);
            notifyAll();
        } else if (msg != null) {
            unstore(d.info.getDSKey(), msg);
        }
    }

    /** Acknowledges, per subscription name, the Collection of message IDs given. */
    public synchronized void acknowledgeDurable(String clientID, Map durableAckMap) throws JMSServerException,
            RemoteException {
        for (Iterator it = durableAckMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Durable d = (Durable) durables.get(DurableSubscriberInfo.getDSKey(clientID, (String) e.getKey()));
            if (d == null)
                continue;
            for (Iterator ids = ((Collection) e.getValue()).iterator(); ids.hasNext();) {
                JMSMessage msg = (JMSMessage) d.delivered.remove(ids.next());
                if (msg != null)
                    unstore(d.info.getDSKey(), msg);
            }
        }
    }

    // ---- connection consumers ----

    public synchronized void registerConnectionConsumer(ConnectionConsumerData connConsumer) throws RemoteException,
            InvalidDestinationException, JMSServerException, InvalidSelectorException, InvalidConnectionException {
        ClientConnection conn = connection(connConsumer.getClientID());
        selector(connConsumer.getMsgSelector());
        conn.connConsumers.put(connConsumer.getConnectionConsumerID(), connConsumer);
        if (conn.isTopic()) {
            topics.put(connConsumer.getDestinationName(), Boolean.TRUE);
            conn.topicSubscribers.put(connConsumer.getConnectionConsumerID(), new ConsumerData(
                    connConsumer.getConnectionConsumerID(), connConsumer.getClientID(), null,
                    new JMSTopic(connConsumer.getDestinationName()), connConsumer.getMsgSelector(), false, false));
        } else {
            queue(new JMSQueue(connConsumer.getDestinationName()));
        }
        notifyAll();
    }

    public synchronized void unregisterConnectionConsumer(ConnectionConsumerData connConsumer)
            throws RemoteException, InvalidConnectionException {
        ClientConnection conn = (ClientConnection) connections.get(connConsumer.getClientID());
        if (conn != null) {
            conn.connConsumers.remove(connConsumer.getConnectionConsumerID());
            conn.topicSubscribers.remove(connConsumer.getConnectionConsumerID());
        }
    }

    public synchronized void closeConnectionConsumer(ConnectionConsumerData connConsumer) throws RemoteException,
            InvalidConnectionException {
        closeDurableSubscriber(connConsumer.getClientID(), connConsumer.getSubscriberName(), null);
    }

    // ---- temporary destinations ----

    public synchronized void createTemporaryDestination(JMSClientInfo clientInfo, JMSDestination tempDest)
            throws JMSServerException, RemoteException {
        temporaryOwners.put(tempDest.getName(), clientInfo.getClientID());
        if (tempDest instanceof Queue) {
            queues.put(tempDest.getName(), new LinkedList());
            serverCounts.queues++;
        } else {
            topics.put(tempDest.getName(), Boolean.TRUE);
            serverCounts.topics++;
        }
    }

    public synchronized void deleteTemporaryDestination(JMSDestination tempDestination) throws RemoteException,
            JMSServerException {
        String name = tempDestination.getName();
        for (Iterator it = receivers.values().iterator(); it.hasNext();)
            if (name.equals(((JMSDestination) ((ConsumerData) it.next()).getDestination()).getName()))
                throw new JMSServerException("Temporary destination " + name + " has receivers. ");
        for (Iterator it = connections.values().iterator(); it.hasNext();)
            if (subscribed((ClientConnection) it.next(), name))
                throw new JMSServerException("Temporary destination " + name + " has subscribers. ");
        temporaryOwners.remove(tempDestination.getName());
        removeTemporary(tempDestination.getName());
    }

    /** Removes the temporary queue or topic of that name (their names differ), counting it deleted. */
    private void removeTemporary(Object name) {
        if (queues.remove(name) != null)
            serverCounts.queuesDeleted++;
        if (topics.remove(name) != null)
            serverCounts.topicsDeleted++;
    }

    public synchronized void deleteTemporaryDestinations(JMSClientInfo clientInfo) throws RemoteException,
            JMSServerException {
        removeTemporaryDestinations(clientInfo.getClientID());
    }

    private void removeTemporaryDestinations(String clientID) {
        for (Iterator it = temporaryOwners.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (clientID.equals(e.getValue())) {
                removeTemporary(e.getKey());
                it.remove();
            }
        }
    }

    // ---- transactions ----

    public synchronized void setAssociatedXIDs(JMSClientInfo clientInfo, List xidList) throws RemoteException,
            JMSServerException, InvalidConnectionException {
        connection(clientInfo.getClientID());
    }

    public synchronized void prepare(TxInfo txInfo) throws RemoteException, XAException {
        if (txInfo.getXid() == null)
            throw new XAException(XAException.XAER_INVAL);
        txInfo.setStatus(TxStatus.PREPARED);
        prepared.put(txInfo.getXid(), txInfo);
    }

    /**
     * Makes the sends of the transaction visible and its acknowledgements final.
     */
    public synchronized void commit(TxInfo txInfo) throws RemoteException, XAException, InvalidConnectionException {
        try {
            for (Iterator it = txInfo.getSentMessages().iterator(); it.hasNext();) {
                JMSMessage msg = (JMSMessage) it.next();
                enqueue(msg);
                sent(msg);
            }
        } catch (JMSException e) {
            XAException xe = new XAException(XAException.XAER_RMERR);
            xe.initCause(e);
            throw xe;
        }
        for (Iterator it = new ArrayList(txInfo.getAcknowledgedMessages()).iterator(); it.hasNext();) {
            String msgID = (String) it.next();
            String subscriberName = txInfo.getSubscriberName(msgID);
            if (subscriberName == null) {
                Delivery delivery = (Delivery) delivered.get(msgID);
                if (delivery != null && consumerCounts.containsKey(delivery.consumerID))
                    counts(consumerCounts, delivery.consumerID).commits++;
                acknowledged(msgID);
            } else {
                Durable d = (Durable) durables.get(DurableSubscriberInfo.getDSKey(txInfo.getClientID(msgID),
                        subscriberName));
                if (d != null && d.delivered.containsKey(msgID))
                    d.counts.commits++;
                if (d != null && d.delivered.remove(msgID) != null && store != null)
                    store.remove(d.info.getDSKey(), msgID);
            }
        }
        txInfo.setStatus(TxStatus.COMMITTED);
        notifyAll();
    }

    public synchronized void commit(Xid gxid) throws RemoteException, XAException {
        TxInfo txInfo = (TxInfo) prepared.remove(gxid);
        if (txInfo == null)
            throw new XAException(XAException.XAER_NOTA);
        try {
            commit(txInfo);
        } catch (InvalidConnectionException e) {
            XAException xe = new XAException(XAException.XAER_RMERR);
            xe.initCause(e);
            throw xe;
        }
    }

    /** Drops the sends of a prepared transaction and gives its received messages back. */
    public synchronized void rollback(Xid gxid) throws RemoteException, XAException {
        TxInfo txInfo = (TxInfo) prepared.remove(gxid);
        if (txInfo == null)
            throw new XAException(XAException.XAER_NOTA);
        List queueIDs = new ArrayList();
        for (Iterator it = new ArrayList(txInfo.getAcknowledgedMessages()).iterator(); it.hasNext();) {
            String msgID = (String) it.next();
            String subscriberName = txInfo.getSubscriberName(msgID);
            if (subscriberName == null) {
                queueIDs.add(msgID);
                Delivery delivery = (Delivery) delivered.get(msgID);
                if (delivery != null && consumerCounts.containsKey(delivery.consumerID))
                    counts(consumerCounts, delivery.consumerID).rollbacks++;
            } else {
                Durable d = (Durable) durables.get(DurableSubscriberInfo.getDSKey(txInfo.getClientID(msgID),
                        subscriberName));
                JMSMessage msg = (d == null) ? null : (JMSMessage) d.delivered.remove(msgID);
                if (msg != null) {
                    redelivered(msg);
                    d.counts.redeliveries++;
                    d.counts.rollbacks++;
                    d.pending.addFirst(msg);
                }
            }
        }
        returnToQueues(queueIDs, true);
        txInfo.setStatus(TxStatus.ROLLEDBACK);
        notifyAll();
    }

    public synchronized void forget(Xid gxid) throws RemoteException, XAException {
        prepared.remove(gxid);
    }

    /** True on a node of a JMS cluster whose server is active. */
    public boolean isReadyForFailover() throws RemoteException {
        return clusterNode && status == JMSService.ACTIVE;
    }

    // ---- administration ----

    /** Creates the queue if it does not exist. */
    public synchronized void createQueue(String name) {
        if (!queues.containsKey(name)) {
            queues.put(name, new LinkedList());
            serverCounts.queues++;
        }
    }

    /** Creates the topic if it does not exist. */
    public synchronized void createTopic(String name) {
        if (topics.put(name, Boolean.TRUE) == null)
            serverCounts.topics++;
    }

    /** Removes the queue, its messages and limits; false when there is no such queue. */
    public synchronized boolean deleteQueue(String name) {
        limits.remove(name);
        purgeQueue(name);
        destinationCounts.remove(name);
        if (queues.remove(name) == null)
            return false;
        serverCounts.queuesDeleted++;
        return true;
    }

    /** Removes the topic and its durable subscriptions; false when there is no such topic. */
    public synchronized boolean deleteTopic(String name) {
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (d.info.getTopicName().equals(name)) {
                it.remove();
                if (store != null)
                    store.removeSubscription(d.info.getDSKey());
            }
        }
        topicLimits.remove(name);
        destinationCounts.remove(name);
        if (topics.remove(name) == null)
            return false;
        serverCounts.topicsDeleted++;
        return true;
    }

    public synchronized List getQueueNames() {
        return new ArrayList(queues.keySet());
    }

    public synchronized List getTopicNames() {
        return new ArrayList(topics.keySet());
    }

    /** Whether the destination is a temporary queue or topic of a client. */
    synchronized boolean isTemporaryDestination(String name) {
        return temporaryOwners.containsKey(name);
    }

    /** The number of messages waiting in the queue, -1 when there is no such queue. */
    public synchronized int getQueueSize(String name) {
        LinkedList queue = (LinkedList) queues.get(name);
        return (queue == null) ? -1 : queue.size();
    }

    /** The limits of the queue, null when there is no such queue. */
    synchronized QueueLimits getQueueLimits(String name) {
        if (!queues.containsKey(name))
            return null;
        QueueLimits limit = (QueueLimits) limits.get(name);
        if (limit == null) {
            limit = new QueueLimits();
            limits.put(name, limit);
        }
        return limit;
    }

    /** Drops the waiting messages of the queue; returns how many there were. */
    public synchronized int purgeQueue(String name) {
        LinkedList queue = (LinkedList) queues.get(name);
        if (queue == null)
            return 0;
        int size = queue.size();
        for (Iterator it = queue.iterator(); it.hasNext();)
            unstore(MessageStore.QUEUE_KEY, (JMSMessage) it.next());
        queue.clear();
        return size;
    }

    /** The settings of the topic, null when there is no such topic. */
    synchronized QueueLimits getTopicLimits(String name) {
        if (!topics.containsKey(name))
            return null;
        QueueLimits limit = (QueueLimits) topicLimits.get(name);
        if (limit == null) {
            limit = new QueueLimits();
            topicLimits.put(name, limit);
        }
        return limit;
    }

    /** The receivers registered on the queue. */
    synchronized int getReceiverCount(String queueName) {
        int count = 0;
        for (Iterator it = receivers.values().iterator(); it.hasNext();)
            if (queueName.equals(name(((ConsumerData) it.next()).getDestination())))
                count++;
        return count;
    }

    /** The subscribers of the topic, durable ones included. */
    synchronized int getSubscriberCount(String topicName) {
        int count = 0;
        for (Iterator it = connections.values().iterator(); it.hasNext();) {
            ClientConnection conn = (ClientConnection) it.next();
            for (Iterator s = conn.topicSubscribers.values().iterator(); s.hasNext();)
                if (topicName.equals(name(((ConsumerData) s.next()).getDestination())))
                    count++;
        }
        for (Iterator it = durables.values().iterator(); it.hasNext();)
            if (((Durable) it.next()).info.getTopicName().equals(topicName))
                count++;
        return count;
    }

    /** The client IDs of the connections. */
    public synchronized List getClientIDs() {
        return new ArrayList(connections.keySet());
    }

    /** The connection's client information, null when it is not connected. */
    synchronized JMSClientInfo getClientInfo(String clientID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn == null ? null : conn.info;
    }

    /** The sessions the connection has open, -1 when it is not connected. */
    synchronized int getSessionCount(String clientID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn == null ? -1 : conn.sessions.size();
    }

    /** The SessionData of the connection's open sessions. */
    synchronized List getSessions(String clientID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn == null ? new ArrayList() : new ArrayList(conn.sessions.values());
    }

    /** The SessionData of the open session, null when it is closed. */
    synchronized SessionData getSession(String clientID, String sessionID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn == null ? null : (SessionData) conn.sessions.get(sessionID);
    }

    /** Whether the open session is transacted: what it gives back, its rollback gives back. */
    private boolean transacted(String clientID, String sessionID) {
        SessionData session = getSession(clientID, sessionID);
        return session != null && session.isTransacted();
    }

    /**
     * The ProducerData of the open producers of a connection (null for all) and session (null
     * for all) that send to the destination (null for any).
     */
    synchronized List getProducers(String clientID, String sessionID, String destinationName) {
        List list = new ArrayList();
        for (Iterator it = connections.values().iterator(); it.hasNext();) {
            ClientConnection conn = (ClientConnection) it.next();
            if (clientID != null && !clientID.equals(conn.info.getClientID()))
                continue;
            for (Iterator p = conn.producers.values().iterator(); p.hasNext();) {
                ProducerData producer = (ProducerData) p.next();
                if ((sessionID == null || sessionID.equals(producer.getSessionID()))
                        && (destinationName == null || producer.getDestination() != null
                                && destinationName.equals(name(producer.getDestination()))))
                    list.add(producer);
            }
        }
        return list;
    }

    /**
     * The ConsumerData of the open queue receivers and topic subscribers, durable ones and
     * connection consumers aside, of a connection (null for all) and session (null for all)
     * that consume from the destination (null for any).
     */
    synchronized List getConsumers(String clientID, String sessionID, String destinationName) {
        List all = new ArrayList(receivers.values());
        for (Iterator it = connections.values().iterator(); it.hasNext();) {
            ClientConnection conn = (ClientConnection) it.next();
            for (Iterator s = conn.topicSubscribers.values().iterator(); s.hasNext();) {
                ConsumerData subscriber = (ConsumerData) s.next();
                if (!conn.connConsumers.containsKey(subscriber.getConsumerID()))
                    all.add(subscriber);
            }
        }
        List list = new ArrayList();
        for (Iterator it = all.iterator(); it.hasNext();) {
            ConsumerData c = (ConsumerData) it.next();
            if ((clientID == null || clientID.equals(c.getClientID()))
                    && (sessionID == null || sessionID.equals(c.getSessionID()))
                    && (destinationName == null || destinationName.equals(name(c.getDestination()))))
                list.add(c);
        }
        return list;
    }

    /** The ConnectionConsumerData of the connection's connection consumers. */
    synchronized List getConnectionConsumers(String clientID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn == null ? new ArrayList() : new ArrayList(conn.connConsumers.values());
    }

    /** Whether the consumer (receiver, subscriber or connection consumer) is open. */
    synchronized boolean isConsumerOpen(String clientID, String consumerID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn != null && (receivers.containsKey(consumerID) || conn.topicSubscribers.containsKey(consumerID)
                || conn.connConsumers.containsKey(consumerID));
    }

    /** Whether the producer is open. */
    synchronized boolean isProducerOpen(String clientID, String producerID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn != null && conn.producers.containsKey(producerID);
    }

    /** A copy of the counts of the destination. */
    synchronized Counts getDestinationCounts(String name) {
        return counts(destinationCounts, name).copy();
    }

    /** A copy of the counts of the consumer, or of the connection consumer. */
    synchronized Counts getConsumerCounts(String consumerID) {
        Counts counts = (Counts) consumerCounts.get(consumerID);
        return counts == null ? new Counts() : counts.copy();
    }

    /** A copy of the counts of the connection, new ones when it is closed. */
    synchronized ConnectionCounts getConnectionCounts(String clientID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn == null ? new ConnectionCounts() : (ConnectionCounts) conn.counts.copy();
    }

    /** A copy of the counts of the server. */
    synchronized ServerCounts getServerCounts() {
        return (ServerCounts) serverCounts.copy();
    }

    /** A copy of the counts of the producer. */
    synchronized Counts getProducerCounts(String producerID) {
        Counts counts = (Counts) producerCounts.get(producerID);
        return counts == null ? new Counts() : counts.copy();
    }

    /**
     * The messages waiting for a queue receiver or topic subscriber: those of its queue, or
     * published to its topic for its connection and not yet fetched, that its selector takes.
     */
    synchronized long getPendingCount(ConsumerData consumer) {
        ClientConnection conn = (ClientConnection) connections.get(consumer.getClientID());
        List msgs = (List) queues.get(name(consumer.getDestination()));
        if (msgs == null && conn != null)
            msgs = (List) conn.pendingTopicMessages.get(consumer.getDestination());
        if (msgs == null)
            return 0;
        Selector selector = selectorOrNull(consumer.getMessageSelector());
        long count = 0;
        for (Iterator it = msgs.iterator(); it.hasNext();)
            if (accepts(selector, (Message) it.next()))
                count++;
        return count;
    }

    /** The messages held for the destination: waiting in a queue, or for the topic's subscribers. */
    synchronized int getCurrentMessageCount(String name) {
        LinkedList queue = (LinkedList) queues.get(name);
        if (queue != null)
            return queue.size();
        int count = 0;
        for (Iterator it = connections.values().iterator(); it.hasNext();) {
            ClientConnection conn = (ClientConnection) it.next();
            for (Iterator m = conn.pendingTopicMessages.entrySet().iterator(); m.hasNext();) {
                Map.Entry e = (Map.Entry) m.next();
                if (name.equals(name((Destination) e.getKey())))
                    count += ((List) e.getValue()).size();
            }
        }
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (d.info.getTopicName().equals(name))
                count += d.pending.size();
        }
        return count;
    }

    /** The messages of the destination in the persistent store, 0 while persistence is off. */
    synchronized int getPersistentMessageCount(String name) {
        if (store == null)
            return 0;
        int count = 0;
        for (Iterator it = store.getPersMsgIDsAndDest().values().iterator(); it.hasNext();)
            if (name.equals(it.next()))
                count++;
        return count;
    }

    /** The keys of the topic's durable subscriptions, of the active ones only if asked. */
    synchronized List getDurableKeys(String topicName, boolean activeOnly) {
        List keys = new ArrayList();
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (d.info.getTopicName().equals(topicName) && (!activeOnly || d.activeClientID != null))
                keys.add(d.info.getDSKey());
        }
        return keys;
    }

    /** The keys of the durable subscriptions active in the session. */
    synchronized List getDurableKeysOfSession(String clientID, String sessionID) {
        List keys = new ArrayList();
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (clientID.equals(d.activeClientID) && sessionID.equals(d.sessionID))
                keys.add(d.info.getDSKey());
        }
        return keys;
    }

    /** The subscription of the durable subscriber, null when it is unsubscribed. */
    synchronized DurableSubscriberInfo getDurableInfo(String key) {
        Durable d = (Durable) durables.get(key);
        return d == null ? null : d.info;
    }

    synchronized boolean isDurableActive(String key) {
        Durable d = (Durable) durables.get(key);
        return d != null && d.activeClientID != null;
    }

    /** The messages the durable subscription holds and has not delivered. */
    synchronized int getDurablePendingCount(String key) {
        Durable d = (Durable) durables.get(key);
        return d == null ? 0 : d.pending.size();
    }

    /** The queue and durable subscription messages delivered to the connection and not yet acknowledged. */
    synchronized int getUnacknowledgedCount(String clientID) {
        int count = 0;
        for (Iterator it = delivered.values().iterator(); it.hasNext();)
            if (clientID.equals(((Delivery) it.next()).clientID))
                count++;
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (clientID.equals(d.activeClientID))
                count += d.delivered.size();
        }
        return count;
    }

    /** A copy of the counts of the durable subscription. */
    synchronized Counts getDurableCounts(String key) {
        Durable d = (Durable) durables.get(key);
        return d == null ? new Counts() : d.counts.copy();
    }

    /** Drops the messages the durable subscription holds and has not delivered. */
    synchronized void purgeDurable(String key) {
        Durable d = (Durable) durables.get(key);
        if (d == null)
            return;
        for (Iterator it = d.pending.iterator(); it.hasNext();)
            unstore(key, (JMSMessage) it.next());
        d.pending.clear();
    }

    /** Whether the connection has a message listener on a queue or a topic subscriber. */
    synchronized boolean hasListener(String clientID) {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        return conn != null && (!conn.queueListeners.isEmpty() || !conn.topicSubscribers.isEmpty());
    }

    /** The names of the destinations the connection consumes from. */
    synchronized List getDestinationNames(String clientID) {
        List names = new ArrayList();
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        if (conn == null)
            return names;
        List consumers = new ArrayList(conn.topicSubscribers.values());
        for (Iterator it = receivers.values().iterator(); it.hasNext();) {
            ConsumerData c = (ConsumerData) it.next();
            if (clientID.equals(c.getClientID()))
                consumers.add(c);
        }
        for (Iterator it = consumers.iterator(); it.hasNext();) {
            String name = name(((ConsumerData) it.next()).getDestination());
            if (!names.contains(name))
                names.add(name);
        }
        return names;
    }

    // ---- persistence ----

    /**
     * Keeps the PERSISTENT messages in the store from now on, or with null stops keeping them.
     * A new store gets the persistent messages and durable subscriptions the server holds; what
     * it held before comes back into the server.
     */
    synchronized void setStore(MessageStore newStore) throws JMSServerException {
        if (store != null)
            store.close();
        store = null;
        if (newStore == null)
            return;
        List subscriptions = new ArrayList();
        Map saved = newStore.open(subscriptions);
        store = newStore;
        for (Iterator it = subscriptions.iterator(); it.hasNext();) {
            DurableSubscriberInfo info = (DurableSubscriberInfo) it.next();
            topics.put(info.getTopicName(), Boolean.TRUE);
            if (!durables.containsKey(info.getDSKey()))
                durables.put(info.getDSKey(), new Durable(info));
        }
        Set known = new java.util.HashSet();
        for (Iterator it = queues.values().iterator(); it.hasNext();)
            for (Iterator m = ((List) it.next()).iterator(); m.hasNext();)
                known.add(id((JMSMessage) m.next()));
        for (Iterator it = delivered.keySet().iterator(); it.hasNext();)
            known.add(it.next());
        for (Iterator it = saved.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Durable d = (Durable) durables.get(e.getKey());
            for (Iterator m = ((List) e.getValue()).iterator(); m.hasNext();) {
                JMSMessage msg = (JMSMessage) m.next();
                if (MessageStore.QUEUE_KEY.equals(e.getKey())) {
                    if (known.add(id(msg)))
                        insertRestored(msg);
                } else if (d != null && !d.pending.contains(msg) && !d.delivered.containsKey(id(msg))) {
                    d.pending.add(msg);
                }
            }
        }
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (saved.containsKey(d.info.getDSKey()))
                continue;
            store.putSubscription(d.info);
            for (Iterator m = d.pending.iterator(); m.hasNext();)
                persist(d.info.getDSKey(), (JMSMessage) m.next());
            for (Iterator m = d.delivered.values().iterator(); m.hasNext();)
                persist(d.info.getDSKey(), (JMSMessage) m.next());
        }
        Map stored = store.getPersMsgIDsAndDest();
        for (Iterator it = queues.values().iterator(); it.hasNext();)
            for (Iterator m = ((List) it.next()).iterator(); m.hasNext();) {
                JMSMessage msg = (JMSMessage) m.next();
                if (!stored.containsKey(id(msg)))
                    persist(MessageStore.QUEUE_KEY, msg);
            }
        for (Iterator it = delivered.values().iterator(); it.hasNext();) {
            JMSMessage msg = ((Delivery) it.next()).msg;
            if (!stored.containsKey(id(msg)))
                persist(MessageStore.QUEUE_KEY, msg);
        }
        notifyAll();
    }

    private void insertRestored(JMSMessage msg) {
        try {
            insert(queue((Queue) destination(msg)), msg);
        } catch (JMSException e) {
            tracer.throwing(Level.WARNING, e);
        }
    }

    /** Drops the stored messages from the queues and the durable subscriptions, and the store. */
    synchronized void deletePersistentMessages() {
        if (store == null)
            return;
        Map stored = store.getPersMsgIDsAndDest();
        for (Iterator it = queues.values().iterator(); it.hasNext();)
            for (Iterator m = ((List) it.next()).iterator(); m.hasNext();)
                if (stored.containsKey(id((JMSMessage) m.next())))
                    m.remove();
        for (Iterator it = durables.values().iterator(); it.hasNext();)
            for (Iterator m = ((Durable) it.next()).pending.iterator(); m.hasNext();)
                if (stored.containsKey(id((JMSMessage) m.next())))
                    m.remove();
        List subscriptions = new ArrayList();
        for (Iterator it = durables.values().iterator(); it.hasNext();)
            subscriptions.add(((Durable) it.next()).info);
        store.clear();
        for (Iterator it = subscriptions.iterator(); it.hasNext();) {
            try {
                store.putSubscription((DurableSubscriberInfo) it.next());
            } catch (JMSServerException e) {
                tracer.throwing(Level.WARNING, e);
            }
        }
    }

    /** Drops the expired messages waiting in the queues and the durable subscriptions. */
    synchronized void deleteExpiredMessages() {
        for (Iterator it = queues.values().iterator(); it.hasNext();)
            for (Iterator m = ((List) it.next()).iterator(); m.hasNext();) {
                JMSMessage msg = (JMSMessage) m.next();
                if (expired(msg)) {
                    m.remove();
                    unstore(MessageStore.QUEUE_KEY, msg);
                    counts(destinationCounts, name(destination(msg))).expired++;
                }
            }
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            for (Iterator m = d.pending.iterator(); m.hasNext();) {
                JMSMessage msg = (JMSMessage) m.next();
                if (expired(msg)) {
                    m.remove();
                    unstore(d.info.getDSKey(), msg);
                    counts(destinationCounts, d.info.getTopicName()).expired++;
                }
            }
        }
    }

    /** Stores a PERSISTENT message while persistence is on. */
    private void persist(String key, JMSMessage msg) throws JMSServerException {
        try {
            if (store != null && msg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT)
                store.put(key, msg);
        } catch (JMSServerException e) {
            throw e;
        } catch (JMSException e) {
            throw new JMSServerException("Could not store the message: " + e.getMessage(), e);
        }
    }

    private void unstore(String key, JMSMessage msg) {
        if (store != null)
            store.remove(key, id(msg));
    }

    public synchronized int getConnectionCount() {
        return connections.size();
    }

    public synchronized int getDurableSubscriptionCount() {
        return durables.size();
    }

    /** One line per connected client: client ID, address, user and connection type. */
    public synchronized List getClientDescriptions() {
        List list = new ArrayList();
        for (Iterator it = connections.values().iterator(); it.hasNext();) {
            JMSClientInfo info = ((ClientConnection) it.next()).info;
            list.add("ClientID [" + info.getClientID() + "] IP [" + info.getClientIP() + "] User ["
                    + info.getUserName() + "] Type [" + info.getConnectionType() + "]");
        }
        return list;
    }

    // ---- internals ----

    private void store(JMSMessage msg) throws InvalidDestinationException, JMSServerException {
        try {
            enqueue(msg);
        } catch (InvalidDestinationException e) {
            throw e;
        } catch (JMSException e) {
            throw new JMSServerException("Could not store the message: " + e.getMessage(), e);
        }
    }

    /**
     * Stores a sent message: into its queue, ordered by priority, unless the queue holds its
     * maximum size, or to every subscription of its topic. The stored copy is read-only, as
     * received messages are.
     */
    private void enqueue(JMSMessage msg) throws JMSException {
        Destination dest = msg.getJMSDestination();
        if (dest == null)
            throw new InvalidDestinationException("Message has no destination. ");
        msg.setMessageReadOnly();
        msg.setMessagePropertiesReadOnly();
        if (dest instanceof Queue) {
            LinkedList queue = queue((Queue) dest);
            QueueLimits limit = (QueueLimits) limits.get(name(dest));
            if (limit != null && limit.maximumSize >= 0 && queue.size() >= limit.maximumSize)
                throw new JMSServerException("Queue " + name(dest) + " is full: it holds its maximum of "
                        + limit.maximumSize + " messages. ");
            if (limit != null) {
                if (tooBig(msg, limit))
                    return;
                if (limit.overridePriority >= 0)
                    msg.setJMSPriority(limit.overridePriority);
                if (limit.overrideDeliveryMode >= 0)
                    msg.setJMSDeliveryMode(limit.overrideDeliveryMode);
                if (limit.overrideTtl >= 0)
                    msg.setJMSExpiration(limit.overrideTtl == 0 ? 0 : System.currentTimeMillis() + limit.overrideTtl);
                while (limit.maxCacheSize >= 0 && queue.size() >= limit.maxCacheSize
                        && limit.cacheOverflowPolicy != QueueMBean.HANDLE_WITH_PERSISTENCE) {
                    if (limit.cacheOverflowPolicy != QueueMBean.BLOCK_SENDERS)
                        throw new JMSServerException("Queue " + name(dest) + " holds its cache size of "
                                + limit.maxCacheSize + " messages. ");
                    try {
                        wait(POLL_WAIT);
                    } catch (InterruptedException e) {
                        throw new JMSServerException("Interrupted waiting for room in queue " + name(dest));
                    }
                    queue = queue((Queue) dest);
                }
            }
            persist(MessageStore.QUEUE_KEY, msg);
            insert(queue, msg);
            counts(destinationCounts, name(dest)).in++;
            return;
        }
        String topicName = ((Topic) dest).getTopicName();
        QueueLimits topicLimit = (QueueLimits) topicLimits.get(topicName);
        if (topicLimit != null && tooBig(msg, topicLimit))
            return;
        topics.put(topicName, Boolean.TRUE);
        counts(destinationCounts, topicName).in++;
        for (Iterator it = connections.values().iterator(); it.hasNext();) {
            ClientConnection conn = (ClientConnection) it.next();
            if (!subscribed(conn, topicName))
                continue;
            List list = (List) conn.pendingTopicMessages.get(dest);
            if (list == null) {
                list = new ArrayList();
                conn.pendingTopicMessages.put(dest, list);
            }
            list.add(msg);
        }
        for (Iterator it = durables.values().iterator(); it.hasNext();) {
            Durable d = (Durable) it.next();
            if (d.info.getTopicName().equals(topicName)
                    && accepts(selectorOrNull(d.info.getMessageSelector()), msg)) {
                persist(d.info.getDSKey(), msg);
                d.pending.add(msg);
            }
        }
    }

    /** Puts the message into the queue behind those of its priority and higher. */
    private static void insert(LinkedList queue, JMSMessage msg) throws JMSException {
        int priority = msg.getJMSPriority();
        ListIterator it = queue.listIterator(queue.size());
        while (it.hasPrevious()) {
            if (((JMSMessage) it.previous()).getJMSPriority() >= priority) {
                it.next();
                break;
            }
        }
        it.add(msg);
    }

    /**
     * Whether the message is bigger than the destination's maximum message size: it is then
     * dropped, under the DISCARD policy, or refused.
     */
    private static boolean tooBig(JMSMessage msg, QueueLimits limit) throws JMSException {
        if (limit.maxMessageSize < 0)
            return false;
        long size;
        try {
            size = MessageStore.bytes(msg).length;
        } catch (java.io.IOException e) {
            throw new JMSServerException("Could not measure the message: " + e.getMessage(), e);
        }
        if (size <= limit.maxMessageSize * 1024L)
            return false;
        if (limit.msgSizeOverflowPolicy == QueueMBean.DISCARD)
            return true;
        throw new JMSServerException("The message of " + size + " bytes is bigger than the maximum message size of "
                + name(msg.getJMSDestination()) + ", " + limit.maxMessageSize + " KB. ");
    }

    private boolean subscribed(ClientConnection conn, String topicName) {
        for (Iterator it = conn.topicSubscribers.values().iterator(); it.hasNext();) {
            Destination d = ((ConsumerData) it.next()).getDestination();
            if (d instanceof Topic && topicName.equals(((JMSDestination) d).getName()))
                return true;
        }
        return false;
    }

    /**
     * Puts delivered queue messages back at the head of their queues. A redelivered one waits
     * out its queue's redelivery delay; past the queue's redelivery limit it goes as the limit
     * policy says.
     */
    private void returnToQueues(List msgIDs, boolean markRedelivered) {
        for (int i = msgIDs.size() - 1; i >= 0; i--) {
            Delivery delivery = (Delivery) delivered.remove(msgIDs.get(i));
            if (delivery == null)
                continue;
            JMSMessage msg = delivery.msg;
            Counts consumer = (Counts) consumerCounts.get(delivery.consumerID);
            if (consumer != null && markRedelivered)
                consumer.redeliveries++;
            else if (consumer != null)
                consumer.failed++;
            try {
                QueueLimits limit = (QueueLimits) limits.get(name(msg.getJMSDestination()));
                if (markRedelivered) {
                    redelivered(msg);
                    msg.setRedeliveryCount(msg.getRedeliveryCount() + 1);
                    if (limit != null && limit.redeliveryLimit >= 0
                            && msg.getRedeliveryCount() > limit.redeliveryLimit) {
                        overRedeliveryLimit(msg, limit.redeliveryLimitPolicy);
                        continue;
                    }
                    if (limit != null)
                        msg.setRedeliveryTime(System.currentTimeMillis() + limit.redeliveryDelay);
                }
                queue((Queue) msg.getJMSDestination()).addFirst(msg);
            } catch (JMSException e) {
                tracer.throwing(Level.SEVERE, e);
            }
        }
    }

    /**
     * A queue message redelivered more often than its queue allows is discarded, or moved to the
     * dead message queue carrying the name of the queue it came from.
     */
    private void overRedeliveryLimit(JMSMessage msg, int policy) throws JMSException {
        unstore(MessageStore.QUEUE_KEY, msg);
        if (policy != QueueMBean.ADD_TO_DEAD_MESSAGE_QUEUE)
            return;
        // the stored message's properties are read-only (0x80 is the properties-writable flag)
        msg.parseByte((byte) (msg.prepareAdditionalInfoByte() | 0x80));
        msg.setOriginalDestination(name(msg.getJMSDestination()), JMSMessage.QUEUE_TYPE);
        msg.setRedeliveryCount(0);
        msg.setJMSDestination(new JMSQueue(DEAD_MESSAGE_QUEUE));
        enqueue(msg);
    }

    private void deactivate(Durable d) {
        d.activeClientID = null;
        d.sessionID = null;
        List msgs = new ArrayList(d.delivered.values());
        d.delivered.clear();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            JMSMessage msg = (JMSMessage) msgs.get(i);
            redelivered(msg);
            d.counts.redeliveries++;
            d.pending.addFirst(msg);
        }
    }

    /** Marks a message given back for redelivery, counted for its destination. */
    private void redelivered(JMSMessage msg) {
        try {
            msg.setJMSRedelivered(true);
            counts(destinationCounts, name(msg.getJMSDestination())).redeliveries++;
        } catch (JMSException e) {
            tracer.throwing(Level.SEVERE, e);
        }
    }

    /** Records a queue message delivered to a consumer, counted for its queue and the consumer. */
    private void delivered(JMSMessage msg, String clientID, String consumerID) {
        delivered.put(id(msg), new Delivery(msg, clientID, consumerID));
        Counts queue = counts(destinationCounts, name(destination(msg)));
        Counts consumer = counts(consumerCounts, consumerID);
        queue.out++;
        consumer.delivered(msg);
        if (redeliveredFlag(msg)) {
            queue.redelivered++;
            consumer.redelivered++;
        }
    }

    private static boolean redeliveredFlag(JMSMessage msg) {
        try {
            return msg.getJMSRedelivered();
        } catch (JMSException e) {
            return false;
        }
    }

    /** The time the message was sent, 0 when it carries none. */
    private static long timestamp(JMSMessage msg) {
        try {
            return msg.getJMSTimestamp();
        } catch (JMSException e) {
            return 0;
        }
    }

    private static boolean persistent(JMSMessage msg) {
        try {
            return msg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT;
        } catch (JMSException e) {
            return false;
        }
    }

    /** The Counts kept under the key in the map, new ones when there are none. */
    private static Counts counts(Map map, String key) {
        Counts counts = (Counts) map.get(key);
        if (counts == null) {
            counts = new Counts();
            map.put(key, counts);
        }
        return counts;
    }

    private LinkedList queue(Queue dest) throws InvalidDestinationException {
        String name = ((JMSDestination) dest).getName();
        LinkedList queue = (LinkedList) queues.get(name);
        if (queue == null) {
            if (temporaryOwners.containsKey(name) || dest instanceof javax.jms.TemporaryQueue)
                throw new InvalidDestinationException("Temporary queue " + name + " does not exist. ");
            queue = new LinkedList();
            queues.put(name, queue);
        }
        return queue;
    }

    private void destinationKnown(Destination destination, boolean create) throws InvalidDestinationException {
        if (destination == null)
            throw new InvalidDestinationException("Null destination. ");
        String name = ((JMSDestination) destination).getName();
        if (destination instanceof javax.jms.TemporaryQueue || destination instanceof javax.jms.TemporaryTopic) {
            if (!temporaryOwners.containsKey(name))
                throw new InvalidDestinationException("Temporary destination " + name + " does not exist. ");
        } else if (create) {
            if (destination instanceof Queue)
                createQueue(name);
            else
                topics.put(name, Boolean.TRUE);
        }
    }

    private ClientConnection connection(String clientID) throws InvalidConnectionException {
        ClientConnection conn = (ClientConnection) connections.get(clientID);
        if (conn == null)
            throw new InvalidConnectionException("Connection " + clientID + " is not registered with the server. ");
        return conn;
    }

    private Selector selector(String selectorStr) throws InvalidSelectorException {
        if (selectorStr == null || selectorStr.length() == 0)
            return null;
        Selector selector = (Selector) selectors.get(selectorStr);
        if (selector == null) {
            selector = parser.parse(selectorStr);
            selectors.put(selectorStr, selector);
        }
        return selector;
    }

    private Selector selectorOrNull(String selectorStr) {
        try {
            return selector(selectorStr);
        } catch (InvalidSelectorException e) {
            return null;
        }
    }

    private static boolean accepts(Selector selector, Message msg) {
        if (selector == null)
            return true;
        try {
            return selector.accept(msg);
        } catch (SelectorException e) {
            return false;
        }
    }

    private static boolean expired(JMSMessage msg) {
        try {
            long expiration = msg.getJMSExpiration();
            return expiration != 0 && expiration <= System.currentTimeMillis();
        } catch (JMSException e) {
            return false;
        }
    }

    private static String id(JMSMessage msg) {
        try {
            return msg.getJMSMessageID();
        } catch (JMSException e) {
            throw new IllegalStateException("Message without ID");
        }
    }

    private static Destination destination(JMSMessage msg) {
        try {
            return msg.getJMSDestination();
        } catch (JMSException e) {
            throw new IllegalStateException("Message without destination");
        }
    }

    private static String name(Destination dest) {
        return ((JMSDestination) dest).getName();
    }

    private static boolean same(String a, String b) {
        if (a == null || a.length() == 0)
            return b == null || b.length() == 0;
        return a.equals(b);
    }
}
