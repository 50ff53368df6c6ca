/*
 * Client side of a JMS connection. init reads the factory properties into a client info and a
 * naming environment, picks a clustered or XA server wrapper, registers the client, and can start
 * a bulk sender, a shutdown hook and the ping thread. Sessions and connection consumers report
 * themselves through addSession, addSessionForDestination and closeConnectionConsumer, which keep
 * the per-destination tables that receiveMessage uses. init must run before anything else.
 * setClientID only works before start, stop, setExceptionListener or getMetaData, each of which
 * clears canSetClientID. close flushes pending sends, closes the children and, while the
 * connection is still valid, unregisters from the server.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.MsgData;
import com.melnotec.jms.core.MultipleMessageBundle;
import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.ConnectionData;
import com.melnotec.jms.core.data.ConnectionStatInfo;
import com.melnotec.jms.core.data.SessionStatInfo;
import com.melnotec.jms.xa.XARemoteServerImplWrapper;
import com.melnotec.jms.util.UniqueIDGenerator;
import com.melnotec.services.jms.spi.admin.ConnectionFactoryMBean;
import com.melnotec.util.jms.selector.Parser;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.thread.MelnotecThreadManager;

import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionMetaData;
import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.InvalidClientIDException;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Base of the queue and topic connections. It registers the client with the JMS
 * server through a RemoteServerImplWrapper, keeps the sessions and connection
 * consumers per destination, and, while started, runs a MessageSeeker that
 * fetches the messages the server holds for this client and a ProcessorThread
 * that hands them to receiveMessage of the subclass.
 * <p>The factory properties give the transport ("transport-type"), security
 * ("secure"), compression and message defaults; properties starting with
 * "java.naming." give the naming environment the server is looked up in.
 */
public abstract class JMSConnection implements Connection {

    /** Factory property naming the transport the server is reached over. */
    public static final String TRANSPORT_TYPE = "transport-type";

    /** Factory property telling whether the server is reached securely. */
    public static final String SECURE = "secure";

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.client.JMSConnection");

    /** Client IDs of the open connections of this VM, kept alive by the PingThread. */
    private static List clientIDs = Collections.synchronizedList(new ArrayList());

    /**
     * Set once in init; every call to the server goes through it.
     */
    protected RemoteServerImplWrapper rSvrImpl;
    /**
     * Cleared when a server call throws InvalidConnectionException. After that, start refuses to
     * run and close skips the server-side cleanup.
     */
    protected boolean isValid = true;
    protected boolean closed = false;
    protected boolean started = false;
    /**
     * Cleared by start, stop, setExceptionListener, getMetaData and a successful setClientID, so
     * the ID can be changed at most once and only first.
     */
    protected boolean canSetClientID = true;
    /**
     * Names the failed call with the exception message appended, e.g. "checkSenderAccess("
     * followed by the server's text; start reports it.
     */
    protected String invalidationString = "";
    protected String clientID;
    protected String connectionType;
    protected JMSClientInfo clientInfo;
    /** Destination vs the List of sessions that have consumers on it */
    protected Hashtable destinationVsSessions = new Hashtable();
    /** Destination vs the List of non-durable connection consumers on it */
    protected Hashtable destinationVsConnConsumers = new Hashtable();
    /** Subscription name vs durable connection consumer; created on first use */
    protected Map durableConnConsumers = null;
    /**
     * Guards numMsgsBeingProcessed and nothing else.
     */
    protected Object lockObject = new Object();
    protected int numMsgsBeingProcessed = 0;
    /**
     * -1 unless the "maxunacknowledgedmessages" property is set.
     */
    protected int maximumUnacknowledgedMessages = -1;
    /**
     * While set, removeShutdownHook leaves the hook alone, since the VM refuses removal during
     * shutdown.
     */
    protected boolean shutdownInProgress = false;

    /**
     * Package-visible so ClientExceptionHandler can read the listener directly without the closed
     * check of getExceptionListener.
     */
    ExceptionListener exceptionListener = null;

    /**
     * Starts empty, so a null factory properties object still gives defaults from every getter.
     */
    private Properties properties = new Properties();
    private boolean isXA = false;
    private boolean forAppServer = false;
    private ClientExceptionHandler exceptionHandler = null;
    private Parser parser = new Parser();
    private ConnectionData connectionData = null;
    /**
     * Synchronized list; every iteration over it also locks it, as updateConnectionData and close
     * do.
     */
    private List sessions = Collections.synchronizedList(new LinkedList());
    /**
     * Pre-incremented in getUniqueSessionNo, so the first session gets 1.
     */
    private int sessionNo = 0;
    private int connectionConsumerNo = 0;
    private String serverIdentifier = null;
    private String userName = null;
    private Thread shutdownHook = null;
    private MessageSeeker messageSeeker = null;
    /**
     * Null unless the factory asks for bulk sending; send and close both test it.
     */
    private MessageSender messageSender = null;

    /**
     * Sets up the connection: looks the server up, registers the client and
     * installs the shutdown hook.
     * @param props the factory properties
     * @param userName the user, or null
     * @param clusterName the cluster the client belongs to, or null
     * @param serverAddress the server to connect to, or null for the one in props
     * @throws JMSClientException if the server cannot be reached
     */
    protected void init(Properties props, String userName, String clusterName, String serverAddress)
            throws JMSClientException {
        // A null argument keeps the empty Properties instead of replacing it.
        if (props != null)
            properties = props;
        this.userName = userName;
        exceptionHandler = new ClientExceptionHandler(this);
        // A non-numeric value makes parseInt throw NumberFormatException out of init.
        String value = properties.getProperty("maxunacknowledgedmessages");
        if (value != null)
            maximumUnacknowledgedMessages = Integer.parseInt(value.trim());

        // A generated ID that setClientID may later replace.
        clientID = UniqueIDGenerator.getUniqueIDGenerator().getClientID();
        String clientIP;
        try {
            clientIP = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // The loopback address stands in when the local host name cannot be resolved.
            clientIP = "127.0.0.1";
        }
        // connectionType is copied here, so a subclass must set it before calling init.
        clientInfo = new JMSClientInfo(clientID, clientIP, connectionType,
                properties.getProperty("name"), userName);
        // isXA is read here, so markXA has to be called before init for the registered info to
        // carry it.
        clientInfo.markXA(isXA);
        clientInfo.setAutoAckServer(Boolean.valueOf(properties.getProperty(
                ConnectionFactoryMBean.AUTO_ACK_SERVER, ConnectionFactoryMBean.AUTO_ACK_SERVER_DEFAULT))
                .booleanValue());
        connectionData = new ConnectionData(clientID, connectionType,
                Collections.synchronizedList(new LinkedList()),
                Collections.synchronizedList(new LinkedList()));

        // Only keys beginning with "java.naming." reach the naming context; the other factory
        // properties stay local.
        Hashtable env = new Hashtable();
        for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith("java.naming."))
                env.put(key, properties.getProperty(key));
        }
        if (serverAddress != null && serverAddress.indexOf("://") > 0)
            env.put(Context.PROVIDER_URL, serverAddress);
        // A JVM-wide node type of "jms-cluster" is passed on to the naming environment.
        if ("jms-cluster".equals(System.getProperty("com.melnotec.nodeType")))
            env.put("com.melnotec.nodeType", "jms-cluster");
        Context context;
        try {
            context = new InitialContext(env);
        } catch (NamingException e) {
            throw new JMSClientException("Could not create the naming context of the JMS server. ", e);
        }
        // Either marker, the one in the environment passed in or the one the created context
        // reports, selects the clustered wrapper.
        if ("jms-cluster".equals(env.get("com.melnotec.nodeType")) || isClusterContext(context))
            rSvrImpl = new ClusteredRemoteServerImplWrapper(context, this);
        else
            rSvrImpl = new XARemoteServerImplWrapper(context, this);

        try {
            rSvrImpl.registerConnection(clientInfo, clientID, userName);
        } catch (InvalidClientIDException e) {
            // A rejected client ID surfaces as JMSClientException, the only exception init
            // declares.
            throw new JMSClientException("Could not register the connection: " + e.getMessage(), e);
        }
        // The ID is listed only after registration succeeded, so a failed init leaves no stale
        // entry.
        clientIDs.add(clientID);
        serverIdentifier = rSvrImpl.getServerIdentifier(clientInfo);

        if (Boolean.valueOf(properties.getProperty(ConnectionFactoryMBean.BULK_SEND,
                ConnectionFactoryMBean.BULK_SEND_DEFAULT)).booleanValue()) {
            // The rate comes from the factory property or its default, trimmed before parsing.
            messageSender = new MessageSender(this, Integer.parseInt(properties.getProperty(
                    ConnectionFactoryMBean.BULK_SEND_RATE, ConnectionFactoryMBean.BULK_SEND_RATE_DEFAULT).trim()));
            // Daemon threads, here and in start, do not keep the VM alive.
            messageSender.setDaemon(true);
            messageSender.start();
            MelnotecThreadManager.getThreadManager().registerThread(messageSender,
                    "JMS:Message Sender Thread for bulk send:client:" + clientID);
        }

        // The hook holds only a soft reference, so it does not by itself keep the connection
        // reachable when memory runs short.
        shutdownHook = new Thread(new ShutdownRunnable(new SoftReference(this)));
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        PingThread.getPingThread(rSvrImpl, this);
    }

    /**
     * Whether the naming of a JMS cluster node made the context: it marks its environment (not
     * the one it was given, which InitialContext copies) with the node type.
     */
    private static boolean isClusterContext(Context context) {
        try {
            return "jms-cluster".equals(context.getEnvironment().get("com.melnotec.nodeType"));
        } catch (NamingException e) {
            // A context whose environment cannot be read is treated as not clustered, which
            // selects the XA wrapper.
            return false;
        }
    }

    /**
     * Logs the user in on the server.
     * @throws JMSSecurityException if the server refuses the user
     */
    protected void login(String user, String password, String realm) throws JMSSecurityException {
        rSvrImpl.login(user, password, clientID, realm);
    }

    protected void markXA(boolean isXA) {
        this.isXA = isXA;
    }

    protected void removeShutdownHook() {
        // The check and the catch both cover a VM that is already exiting; the field is nulled
        // either way, so a second call does nothing.
        if (shutdownHook != null && !shutdownInProgress) {
            try {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
            } catch (IllegalStateException e) {
                // the VM is already shutting down
            }
        }
        shutdownHook = null;
    }

    /**
     * Closes the connection when the VM exits.
     */
    protected void shutdown() throws JMSException {
        close();
    }

    public boolean isValid() {
        return isValid;
    }

    public boolean isConnectionClosed() {
        return closed;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isXA() {
        return isXA;
    }

    public JMSClientInfo getClientInfo() {
        return clientInfo;
    }

    public String getClientID() throws javax.jms.IllegalStateException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        return clientID;
    }

    /**
     * Gives this connection the client ID the application chose. It must be
     * the first thing done with the connection, and no other connection may
     * use the same ID.
     */
    public void setClientID(String newClientID) throws JMSException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        if (!canSetClientID)
            throw new javax.jms.IllegalStateException("Client ID can only be set before the connection is used. ");
        // A null or empty ID is refused before the server is asked whether the ID is in use.
        if (newClientID == null || newClientID.length() == 0)
            throw new InvalidClientIDException("Client ID can not be empty. ");
        if (rSvrImpl.isClientRegistered(newClientID))
            throw new InvalidClientIDException("Client ID " + newClientID + " is already in use. ");
        String oldClientID = clientID;
        // The new info copies every field of the old one except the ID, including the XA and
        // auto-ack flags.
        JMSClientInfo newInfo = new JMSClientInfo(newClientID, clientInfo.getClientIP(),
                clientInfo.getConnectionType(), clientInfo.getConnectionFactoryName(), clientInfo.getUserName());
        newInfo.markXA(clientInfo.isXA());
        newInfo.setAutoAckServer(clientInfo.isAutoAckServer());
        // The server is changed first; the local ID, data and static list change only after this
        // call returns.
        rSvrImpl.changeClientID(oldClientID, newInfo);
        clientInfo = newInfo;
        clientID = newClientID;
        connectionData.setClientID(newClientID);
        clientIDs.remove(oldClientID);
        clientIDs.add(newClientID);
        canSetClientID = false;
    }

    public static List getClientIDs() {
        synchronized (clientIDs) {
            // The copy is taken under the list's lock because iterating a synchronized list needs
            // manual locking.
            return new ArrayList(clientIDs);
        }
    }

    public String getServerIdentifier() {
        return serverIdentifier;
    }

    public String getTransportType() {
        // Falls back to the RMI transport when the property is absent.
        return properties.getProperty(TRANSPORT_TYPE, ConnectionFactoryMBean.RMI_TRANSPORT);
    }

    public boolean isSecure() {
        // Only "true", in any case, counts as secure; any other value is false.
        return Boolean.valueOf(properties.getProperty(SECURE, "false")).booleanValue();
    }

    public ClientExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public ExceptionListener getExceptionListener() throws JMSException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        return exceptionListener;
    }

    public void setExceptionListener(ExceptionListener listener) throws JMSException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        canSetClientID = false;
        exceptionListener = listener;
    }

    public ConnectionMetaData getMetaData() throws JMSException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        canSetClientID = false;
        return new JMSConnectionMetaData();
    }

    public Parser getParser() {
        return parser;
    }

    public synchronized int getUniqueSessionNo() {
        return ++sessionNo;
    }

    /**
     * Pre-incremented, so numbering starts at 1.
     */
    public synchronized int getConnectionConsumerNo() {
        return ++connectionConsumerNo;
    }

    public void addConnectionConsumerData(ConnectionConsumerData data) {
        connectionData.addConnectionConsumerData(data);
    }

    protected void registerConnectionConsumer(ConnectionConsumerData data, JMSConnectionConsumer connConsumer)
            throws InvalidDestinationException, InvalidSelectorException, JMSServerException,
            InvalidConnectionException {
        try {
            rSvrImpl.registerConnectionConsumer(data);
        } catch (InvalidConnectionException e) {
            // Same invalidation pattern as checkSenderAccess, checkReceiverAccess and acknowledge:
            // mark invalid, record the call, rethrow.
            isValid = false;
            invalidationString = "registerConnectionConsumer(" + e.getMessage();
            throw e;
        }
    }

    /**
     * Takes a closed connection consumer out of this connection and the server.
     */
    public void closeConnectionConsumer(JMSConnectionConsumer connConsumer, ConnectionConsumerData data)
            throws InvalidConnectionException {
        // A durable consumer is looked up by subscription name and closed on the server, while a
        // non-durable one is removed from its destination's list and unregistered. Both are then
        // dropped from the connection data.
        if (connConsumer.isDurable()) {
            if (durableConnConsumers != null)
                durableConnConsumers.remove(connConsumer.getName());
            rSvrImpl.closeConnectionConsumer(data);
        } else {
            List list = (List) destinationVsConnConsumers.get(connConsumer.getDestination());
            if (list != null) {
                synchronized (list) {
                    list.remove(connConsumer);
                }
            }
            rSvrImpl.unregisterConnectionConsumer(data);
        }
        connectionData.removeConnectionConsumerData(data);
    }

    public void setForAppServer(boolean forAppServer) {
        this.forAppServer = forAppServer;
    }

    public boolean getForAppServer() {
        return forAppServer;
    }

    protected void checkSenderAccess(JMSDestination dest) throws JMSSecurityException, InvalidConnectionException {
        try {
            rSvrImpl.checkSenderAccess(clientID, dest);
        } catch (InvalidConnectionException e) {
            isValid = false;
            invalidationString = "checkSenderAccess(" + e.getMessage();
            throw e;
        }
    }

    protected void checkReceiverAccess(JMSDestination dest) throws JMSSecurityException, InvalidConnectionException {
        try {
            rSvrImpl.checkReceiverAccess(clientID, dest);
        } catch (InvalidConnectionException e) {
            isValid = false;
            invalidationString = "checkReceiverAccess(" + e.getMessage();
            throw e;
        }
    }

    /**
     * Deletes a temporary destination of this connection.
     */
    public void deleteTemporaryDestination(JMSDestination dest) throws JMSClientException, JMSServerException {
        // The map entry is dropped only when the server call returns, so a failed delete keeps the
        // destination routed.
        rSvrImpl.deleteTemporaryDestination(dest);
        destinationVsSessions.remove(dest);
    }

    /**
     * Gives messages nobody here took back to the server, so that other consumers get them.
     * The list is emptied.
     */
    protected void handleUndeliveredMessages(List msgs) {
        // A message whose ID cannot be read is traced and skipped; the rest are still returned.
        List ids = new ArrayList(msgs.size());
        for (Iterator it = msgs.iterator(); it.hasNext();) {
            try {
                ids.add(((Message) it.next()).getJMSMessageID());
            } catch (JMSException e) {
                tracer.throwing(Level.SEVERE, e);
            }
        }
        // The list is cleared even if some IDs failed, and the server is called only when at least
        // one ID was collected.
        msgs.clear();
        if (ids.size() != 0)
            rSvrImpl.messageNotDelivered(clientInfo, ids);
    }

    protected void handleUndeliveredMessages(String msgID) {
        rSvrImpl.messageNotDelivered(clientInfo, msgID);
    }

    protected void acknowledge(String clientID, MsgData msgData) throws JMSServerException, InvalidConnectionException {
        try {
            rSvrImpl.acknowledge(clientID, msgData);
        } catch (InvalidConnectionException e) {
            isValid = false;
            invalidationString = "acknowledge(String, MsgData)" + e.getMessage();
            throw e;
        }
    }

    /**
     * Sends messages in one call; used by the bulk MessageSender.
     */
    protected void send(List msgs) throws JMSServerException, InvalidDestinationException,
            javax.jms.IllegalStateException, InvalidConnectionException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        // A copy is sent so the caller may clear its list afterwards; an empty list sends nothing.
        if (msgs.size() != 0)
            rSvrImpl.sendMessage(new ArrayList(msgs));
    }

    /**
     * Sends one message, through the bulk sender when the factory asks for bulk sending.
     */
    protected void send(Message msg) throws JMSServerException, InvalidDestinationException,
            javax.jms.IllegalStateException, InvalidConnectionException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        // With bulk sending the message is only queued here and reaches the server later.
        if (messageSender != null)
            messageSender.add(msg);
        else
            rSvrImpl.sendMessage(msg);
    }

    /**
     * Delivers the messages of a bundle, keyed by destination, to the sessions or connection
     * consumers of this connection.
     */
    protected abstract void receiveMessage(Map destinationVsMsgs);

    protected MultipleMessageBundle checkForNewMessages() throws InvalidConnectionException {
        return rSvrImpl.checkForNewMessages(connectionData, false);
    }

    /**
     * Applies the statistics switches the server sent to the sessions' data.
     */
    protected void updateConnectionData(ConnectionStatInfo stats) {
        // A null session list leaves all sessions unchanged.
        List infos = stats.getSessionStatInfo();
        if (infos == null)
            return;
        for (Iterator it = infos.iterator(); it.hasNext();) {
            SessionStatInfo info = (SessionStatInfo) it.next();
            synchronized (sessions) {
                // Each statistics entry scans every session and updates those with a matching ID.
                for (Iterator s = sessions.iterator(); s.hasNext();) {
                    JMSSession session = (JMSSession) s.next();
                    if (session.getSessionID().equals(info.getSessionID()))
                        session.updateSessionData(info);
                }
            }
        }
    }

    public int getNumMsgsBeingProcessed() {
        synchronized (lockObject) {
            return numMsgsBeingProcessed;
        }
    }

    public void decrementMsgsBeingProcessed() {
        synchronized (lockObject) {
            // Stops at zero, so extra decrements cannot make the count negative.
            if (numMsgsBeingProcessed > 0)
                numMsgsBeingProcessed--;
        }
    }

    public long getTimeDiffClientServer() {
        return 0;
    }

    public boolean isEnableCompression() {
        return Boolean.valueOf(properties.getProperty(ConnectionFactoryMBean.ENABLE_COMPRESSION, "false"))
                .booleanValue();
    }

    /**
     * The size in bytes above which bodies are compressed; the property is in kilobytes.
     */
    public long getMinCompressionSize() {
        String kb = properties.getProperty(ConnectionFactoryMBean.MIN_COMPRESSION_SIZE);
        // The property is in kilobytes: "4" gives 4096 bytes, and an absent property gives 0.
        return (kb == null) ? 0 : Long.parseLong(kb.trim()) * 1024;
    }

    public long getDefaultTimeToLive() {
        String value = properties.getProperty(ConnectionFactoryMBean.TIME_TO_LIVE);
        // An absent time to live gives 0, which means no expiry.
        return (value == null) ? 0 : Long.parseLong(value.trim());
    }

    public int getDefaultDeliveryMode() {
        String value = properties.getProperty(ConnectionFactoryMBean.DELIVERY_MODE);
        // Persistent delivery unless the factory sets a mode.
        return (value == null) ? DeliveryMode.PERSISTENT : Integer.parseInt(value.trim());
    }

    public int getDefaultPriority() {
        String value = properties.getProperty(ConnectionFactoryMBean.MESSAGE_PRIORITY);
        // Priority 4, the JMS default, unless the factory sets one.
        return (value == null) ? Message.DEFAULT_PRIORITY : Integer.parseInt(value.trim());
    }

    public RemoteServerImplWrapper getRemoteServerImplWrapper() {
        return rSvrImpl;
    }

    /** Called by a new session of this connection. */
    void addSession(JMSSession session) {
        sessions.add(session);
        // The session's data goes into the connection data that checkForNewMessages sends to the
        // server.
        connectionData.addSessionData(session.getSessionData());
    }

    /** Called by a session when it closes. */
    void removeSession(JMSSession session) {
        sessions.remove(session);
        connectionData.removeSessionData(session.getSessionData());
        // Every destination list is scanned, since a session may consume from several
        // destinations.
        synchronized (destinationVsSessions) {
            for (Iterator it = destinationVsSessions.values().iterator(); it.hasNext();) {
                List list = (List) it.next();
                synchronized (list) {
                    list.remove(session);
                }
            }
        }
    }

    /** Records that the session has a consumer on dest, so that messages for dest reach it. */
    void addSessionForDestination(javax.jms.Destination dest, JMSSession session) {
        List list;
        // The map lock covers only the get-or-create; the add then locks just that list, and a
        // session already in the list is not added again.
        synchronized (destinationVsSessions) {
            list = (List) destinationVsSessions.get(dest);
            if (list == null) {
                list = new LinkedList();
                destinationVsSessions.put(dest, list);
            }
        }
        synchronized (list) {
            if (!list.contains(session))
                list.add(session);
        }
    }

    public void start() throws JMSException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        if (!isValid)
            throw new javax.jms.IllegalStateException("Connection is invalidated : " + invalidationString);
        // Cleared even when the connection is already started.
        canSetClientID = false;
        if (started)
            return;
        // The server is told before started is set, so if it fails the connection stays stopped.
        rSvrImpl.startConnection(clientInfo);
        started = true;
        synchronized (this) {
            // New threads are made only when no seeker is alive, so a restart after stop reuses
            // threads that are still running. The processor is started before the seeker that is
            // given it.
            if (messageSeeker == null || !messageSeeker.isAlive()) {
                ProcessorThread processor = new ProcessorThread(this);
                processor.setDaemon(true);
                messageSeeker = new MessageSeeker(this, processor);
                messageSeeker.setDaemon(true);
                processor.start();
                MelnotecThreadManager.getThreadManager().registerThread(processor,
                        "JMS:Processor Thread:client:" + clientID);
                messageSeeker.start();
                MelnotecThreadManager.getThreadManager().registerThread(messageSeeker,
                        "JMS:Message Seeker Thread:client:" + clientID);
            }
        }
    }

    public void stop() throws JMSException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        canSetClientID = false;
        if (!started)
            return;
        started = false;
        // Only the server is told; the seeker and processor threads are not stopped here.
        rSvrImpl.stopConnection(clientInfo);
    }

    /**
     * Closes the sessions and connection consumers, deletes the temporary destinations
     * and unregisters the client from the server. Closing twice does nothing.
     */
    public void close() throws JMSException {
        synchronized (this) {
            // The closed flag is tested and set under the lock, so concurrent calls run the
            // teardown only once.
            if (closed)
                return;
            closed = true;
        }
        started = false;
        if (messageSender != null) {
            // the messages the bulk sender still holds go now; woken, it sees the close and ends
            List pending = messageSender.getMessageList();
            synchronized (pending) {
                try {
                    if (pending.size() != 0)
                        rSvrImpl.sendMessage(new ArrayList(pending));
                } catch (JMSException e) {
                    tracer.throwing(Level.SEVERE, e);
                } finally {
                    // In finally, so the queue is emptied and the sender woken even when the flush
                    // fails.
                    pending.clear();
                    pending.notifyAll();
                }
            }
        }
        List toClose;
        synchronized (sessions) {
            // Copied because a closing session calls removeSession, which changes this list while
            // it would be iterated.
            toClose = new ArrayList(sessions);
        }
        for (Iterator it = toClose.iterator(); it.hasNext();) {
            try {
                ((JMSSession) it.next()).close();
            } catch (JMSException e) {
                tracer.throwing(Level.SEVERE, e);
            }
        }
        // Collected first because closing a consumer removes it from these tables through
        // closeConnectionConsumer.
        List consumers = new ArrayList();
        synchronized (destinationVsConnConsumers) {
            for (Iterator it = destinationVsConnConsumers.values().iterator(); it.hasNext();)
                consumers.addAll((List) it.next());
        }
        if (durableConnConsumers != null)
            consumers.addAll(durableConnConsumers.values());
        for (Iterator it = consumers.iterator(); it.hasNext();) {
            try {
                ((JMSConnectionConsumer) it.next()).close();
            } catch (JMSException e) {
                tracer.throwing(Level.SEVERE, e);
            }
        }
        clientIDs.remove(clientID);
        try {
            // An invalidated connection skips the server cleanup, since the server already
            // rejected it.
            if (isValid) {
                rSvrImpl.deleteTemporaryDestinations(clientInfo);
                rSvrImpl.close(clientID);
            }
        } finally {
            // The hook is removed even when the server cleanup throws.
            removeShutdownHook();
        }
    }
}
