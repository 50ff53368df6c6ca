package com.melnotec.jms.server;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.admin.SecurityServiceAdmin;
import com.melnotec.jms.bridge.BridgeManagerImpl;
import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.JMSQueue;
import com.melnotec.jms.core.JMSQueueConnectionFactory;
import com.melnotec.jms.core.JMSTopic;
import com.melnotec.jms.core.JMSTopicConnectionFactory;
import com.melnotec.jms.core.JMSXAQueueConnectionFactory;
import com.melnotec.jms.core.JMSXATopicConnectionFactory;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.JVMMBean;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.spi.admin.LogManagerMBean;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.framework.config.node.JMSConfigTagNames;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.jms.JMSServerStats;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.JMSService;
import com.melnotec.services.jms.spi.admin.BridgeManager;
import com.melnotec.services.jms.spi.admin.ConnectionFactoryMBean;
import com.melnotec.services.jms.spi.admin.ConnectionMBean;
import com.melnotec.services.jms.spi.admin.DbPersistenceStore;
import com.melnotec.services.jms.spi.admin.DestinationMBean;
import com.melnotec.services.jms.spi.admin.FileStoreMBean;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.jms.spi.admin.PersistenceStoreMBean;
import com.melnotec.services.jms.spi.admin.QueueMBean;
import com.melnotec.services.jms.spi.admin.TopicMBean;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.thread.ThreadPoolMBean;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Management of the message server, bound in naming as "jms-server-mbean"
 * and used by the jms shell: it creates and deletes the destinations and the
 * connection factories, binding them in the naming service under their names,
 * lists them, sets the limits of a queue, and reports the state of the server
 * and of each connection factory. A factory it binds carries
 * the naming environment of this server, so a connection made from it finds
 * the message server wherever the factory was looked up. It and the management
 * objects of the queues, topics, connection factories, connections, the
 * persistent store and the bridges are registered in the kernel's MBean server
 * under the root MBean, for JMX clients; remote clients get them as RMI
 * proxies. Its stats are the server's counts of connections, queues and
 * topics. Thread pools are not part of this server; those members are refused.
 */
public class JMSServerAdmin extends InMemoryAdmin implements JMSServerMBean {

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.server.JMSServerAdmin");

    private static final String CLIENT_CONTEXT_FACTORY = "com.melnotec.naming.client.MelnotecClientContextFactory";

    private JMSService service;

    private RemoteServerImpl server;

    private NamingService namingService;

    private ServerKernelImpl kernel;

    /** Queue name vs its QueueAdmin */
    private Map queueAdmins = new LinkedHashMap();

    /** Topic name vs its TopicAdmin */
    private Map topicAdmins = new LinkedHashMap();

    /** Client ID vs the ConnectionAdmin of a connection */
    private Map connectionAdmins = new LinkedHashMap();

    /** The persistent store, whether persistence is enabled or not */
    private MessageStore persistenceStore = null;

    private boolean persistenceEnabled = false;

    private BridgeManagerImpl bridgeManager = null;

    /** The MBean server the management objects are registered in, or null */
    private MBeanServer mbeanServer = null;

    /** The ObjectName of this object, whose keys its children's ObjectNames carry */
    private ObjectName objectName = null;

    /** Factory type vs (factory name vs its ConnectionFactoryAdmin) */
    private Map factories = new LinkedHashMap();

    /** The names this server has bound in naming */
    private List boundNames = java.util.Collections.synchronizedList(new ArrayList());

    private SecurityServiceMBean securityService = null;

    private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

    private long startTime = System.currentTimeMillis();

    public JMSServerAdmin(JMSService service, RemoteServerImpl server, NamingService namingService,
            ServerKernelImpl kernel) {
        this.service = service;
        this.server = server;
        this.namingService = namingService;
        this.kernel = kernel;
        factories.put(ConnectionFactoryMBean.TYPE_TOPIC, new LinkedHashMap());
        factories.put(ConnectionFactoryMBean.TYPE_QUEUE, new LinkedHashMap());
        factories.put(ConnectionFactoryMBean.TYPE_XA_TOPIC, new LinkedHashMap());
        factories.put(ConnectionFactoryMBean.TYPE_XA_QUEUE, new LinkedHashMap());
    }

    // ---- destinations ----

    public TopicMBean createTopic(String name) throws MelnotecJMSException {
        bind(name, new JMSTopic(name));
        server.createTopic(name);
        saveAdministeredObject(JMSConfigTagNames.TOPIC, name, true);
        return getTopicMBean(name);
    }

    public QueueMBean createQueue(String name) throws MelnotecJMSException {
        bind(name, new JMSQueue(name));
        server.createQueue(name);
        saveAdministeredObject(JMSConfigTagNames.QUEUE, name, true);
        return getQueueMBean(name);
    }

    /** Creates the queue holding at most maximumSize messages, as setMaximumQueueSize sets it. */
    public QueueMBean createQueue(String name, int maximumSize) throws MelnotecJMSException {
        QueueMBean queue = createQueue(name);
        setMaximumQueueSize(name, Integer.valueOf(maximumSize));
        return queue;
    }

    public void deleteTopic(String topicName) throws MelnotecJMSException {
        if (!server.deleteTopic(topicName))
            throw new MelnotecJMSException("Invalid topic name:" + topicName);
        synchronized (topicAdmins) {
            unregister(topicAdmins.remove(topicName));
        }
        unbind(topicName);
        saveAdministeredObject(JMSConfigTagNames.TOPIC, topicName, false);
    }

    public void deleteQueue(String queueName) throws MelnotecJMSException {
        if (!server.deleteQueue(queueName))
            throw new MelnotecJMSException("Invalid queue name:" + queueName);
        synchronized (queueAdmins) {
            unregister(queueAdmins.remove(queueName));
        }
        unbind(queueName);
        saveAdministeredObject(JMSConfigTagNames.QUEUE, queueName, false);
    }

    public void deleteTopic(TopicMBean topic) throws MelnotecJMSException {
        deleteTopic(topic.getDestinationName());
    }

    public void deleteQueue(QueueMBean queue) throws MelnotecJMSException {
        deleteQueue(queue.getDestinationName());
    }

    public void deleteTopic(ObjectName topicObjectName) throws MelnotecJMSException {
        deleteTopic(unquote(topicObjectName.getKeyProperty("Topic")));
    }

    public void deleteQueue(ObjectName queueObjectName) throws MelnotecJMSException {
        deleteQueue(unquote(queueObjectName.getKeyProperty("Queue")));
    }

    public List getTopics() throws JMSException {
        return server.getTopicNames();
    }

    public List getQueues() throws JMSException {
        return server.getQueueNames();
    }

    /**
     * The management object of the queue, reachable from remote clients, or
     * null when there is no such queue.
     */
    public QueueMBean getQueueMBean(String queueName) throws MelnotecJMSException {
        QueueMBean queue = getQueue(queueName);
        try {
            return (QueueMBean) RemoteMBeanWrapper.getRemoteProxy(queue);
        } catch (RemoteException e) {
            throw new MelnotecJMSException("Could not export the queue MBean of " + queueName, e);
        }
    }

    public QueueMBean getQueue(String queueName) {
        if (server.getQueueSize(queueName) < 0)
            return null;
        synchronized (queueAdmins) {
            QueueAdmin queue = (QueueAdmin) queueAdmins.get(queueName);
            if (queue == null) {
                queue = new QueueAdmin(this, server, queueName);
                queueAdmins.put(queueName, queue);
                register(queue, QueueMBean.class, "Queue", queueName);
            }
            return queue;
        }
    }

    /**
     * The management object of the topic, reachable from remote clients, or
     * null when there is no such topic.
     */
    public TopicMBean getTopicMBean(String topicName) throws MelnotecJMSException {
        return (TopicMBean) remote(getTopicAdmin(topicName));
    }

    public TopicMBean getTopic(String topicName) {
        return (TopicMBean) remote(getTopicAdmin(topicName));
    }

    TopicAdmin getTopicAdmin(String topicName) {
        if (!server.getTopicNames().contains(topicName))
            return null;
        synchronized (topicAdmins) {
            TopicAdmin topic = (TopicAdmin) topicAdmins.get(topicName);
            if (topic == null) {
                topic = new TopicAdmin(this, server, topicName);
                topicAdmins.put(topicName, topic);
                register(topic, TopicMBean.class, "Topic", topicName);
            }
            return topic;
        }
    }

    /** The management objects of the queues, reachable from remote clients. */
    public QueueMBean[] getQueueArray() {
        List names = server.getQueueNames();
        QueueMBean[] queues = new QueueMBean[names.size()];
        for (int i = 0; i < queues.length; i++)
            queues[i] = (QueueMBean) remote(getQueue((String) names.get(i)));
        return queues;
    }

    /** The management objects of the topics, reachable from remote clients. */
    public TopicMBean[] getTopicArray() {
        List names = server.getTopicNames();
        TopicMBean[] topics = new TopicMBean[names.size()];
        for (int i = 0; i < topics.length; i++)
            topics[i] = getTopic((String) names.get(i));
        return topics;
    }

    /** The management objects of the queues and the topics, reachable from remote clients. */
    public DestinationMBean[] getDestinations() {
        return getDestinations(destinationNames());
    }

    /** The names of the queues, then of the topics. */
    private String[] destinationNames() {
        List all = new ArrayList(server.getQueueNames());
        all.addAll(server.getTopicNames());
        return (String[]) all.toArray(new String[0]);
    }

    /** The management object of the queue or else the topic of that name, null when there is neither. */
    private DestinationAdmin destinationAdmin(String name, List queueNames) {
        return queueNames.contains(name) ? (DestinationAdmin) getQueue(name) : getTopicAdmin(name);
    }

    /** The management objects of the named queues or topics. */
    DestinationMBean[] getDestinations(String[] names) {
        List queues = server.getQueueNames();
        DestinationMBean[] result = new DestinationMBean[names.length];
        for (int i = 0; i < names.length; i++)
            result[i] = (DestinationMBean) remote(destinationAdmin(names[i], queues));
        return result;
    }

    ObjectName[] getDestinationObjectNames(String[] names) {
        List queues = server.getQueueNames();
        List admins = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            DestinationAdmin admin = destinationAdmin(names[i], queues);
            if (admin != null)
                admins.add(admin);
        }
        return objectNames(admins);
    }

    /** Sets the most messages the queue holds; returns that size. */
    public int setMaximumQueueSize(String queueName, Integer maximumSize) throws MelnotecJMSException {
        QueueMBean queue = getQueue(queueName);
        if (queue == null)
            throw new MelnotecJMSException("Invalid queue name:" + queueName);
        queue.setMaximumSize(maximumSize.intValue());
        return queue.getMaximumSize();
    }

    public String getDeadMessageQueueName() {
        return RemoteServerImpl.DEAD_MESSAGE_QUEUE;
    }

    // ---- connection factories ----

    public void createTopicConnectionFactory(String connectionFactoryName) throws MelnotecJMSException {
        createTopicConnectionFactory(connectionFactoryName, new Properties());
    }

    public void createQueueConnectionFactory(String connectionFactoryName) throws MelnotecJMSException {
        createQueueConnectionFactory(connectionFactoryName, new Properties());
    }

    public void createXATopicConnectionFactory(String connectionFactoryName) throws MelnotecJMSException {
        createXATopicConnectionFactory(connectionFactoryName, new Properties());
    }

    public void createXAQueueConnectionFactory(String connectionFactoryName) throws MelnotecJMSException {
        createXAQueueConnectionFactory(connectionFactoryName, new Properties());
    }

    public void createTopicConnectionFactory(String connectionFactoryName, Properties props)
            throws MelnotecJMSException {
        props = factoryProperties(connectionFactoryName, props);
        bind(connectionFactoryName, new JMSTopicConnectionFactory(connectionFactoryName, props));
        putFactory(ConnectionFactoryMBean.TYPE_TOPIC, connectionFactoryName, props);
    }

    public void createQueueConnectionFactory(String connectionFactoryName, Properties props)
            throws MelnotecJMSException {
        props = factoryProperties(connectionFactoryName, props);
        bind(connectionFactoryName, new JMSQueueConnectionFactory(connectionFactoryName, props));
        putFactory(ConnectionFactoryMBean.TYPE_QUEUE, connectionFactoryName, props);
    }

    public void createXATopicConnectionFactory(String connectionFactoryName, Properties props)
            throws MelnotecJMSException {
        props = factoryProperties(connectionFactoryName, props);
        bind(connectionFactoryName, new JMSXATopicConnectionFactory(connectionFactoryName, props));
        putFactory(ConnectionFactoryMBean.TYPE_XA_TOPIC, connectionFactoryName, props);
    }

    public void createXAQueueConnectionFactory(String connectionFactoryName, Properties props)
            throws MelnotecJMSException {
        props = factoryProperties(connectionFactoryName, props);
        bind(connectionFactoryName, new JMSXAQueueConnectionFactory(connectionFactoryName, props));
        putFactory(ConnectionFactoryMBean.TYPE_XA_QUEUE, connectionFactoryName, props);
    }

    public void deleteTopicConnectionFactory(String connectionFactoryName) throws MelnotecJMSException {
        deleteFactory(ConnectionFactoryMBean.TYPE_TOPIC, connectionFactoryName);
    }

    public void deleteQueueConnectionFactory(String connectionFactoryName) throws MelnotecJMSException {
        deleteFactory(ConnectionFactoryMBean.TYPE_QUEUE, connectionFactoryName);
    }

    public void deleteXATopicConnectionFactory(String connectionFactoryName) throws MelnotecJMSException {
        deleteFactory(ConnectionFactoryMBean.TYPE_XA_TOPIC, connectionFactoryName);
    }

    public void deleteXAQueueConnectionFactory(String connectionFactoryName) throws MelnotecJMSException {
        deleteFactory(ConnectionFactoryMBean.TYPE_XA_QUEUE, connectionFactoryName);
    }

    public List getQueueConnectionFactories() throws JMSException {
        return factoryNames(ConnectionFactoryMBean.TYPE_QUEUE);
    }

    public List getTopicConnectionFactories() throws JMSException {
        return factoryNames(ConnectionFactoryMBean.TYPE_TOPIC);
    }

    public List getXAQueueConnectionFactories() throws JMSException {
        return factoryNames(ConnectionFactoryMBean.TYPE_XA_QUEUE);
    }

    public List getXATopicConnectionFactories() throws JMSException {
        return factoryNames(ConnectionFactoryMBean.TYPE_XA_TOPIC);
    }

    public String[] getQueueConnectionFactoryArray() throws MelnotecJMSException {
        return (String[]) factoryNames(ConnectionFactoryMBean.TYPE_QUEUE).toArray(new String[0]);
    }

    public String[] getTopicConnectionFactoryArray() throws MelnotecJMSException {
        return (String[]) factoryNames(ConnectionFactoryMBean.TYPE_TOPIC).toArray(new String[0]);
    }

    public String[] getXAQueueConnectionFactoryArray() throws MelnotecJMSException {
        return (String[]) factoryNames(ConnectionFactoryMBean.TYPE_XA_QUEUE).toArray(new String[0]);
    }

    public String[] getXATopicConnectionFactoryArray() throws MelnotecJMSException {
        return (String[]) factoryNames(ConnectionFactoryMBean.TYPE_XA_TOPIC).toArray(new String[0]);
    }

    /** The management objects of all the factories, reachable from remote clients. */
    public ConnectionFactoryMBean[] getConnectionFactories() {
        List all = allFactories();
        ConnectionFactoryMBean[] result = new ConnectionFactoryMBean[all.size()];
        try {
            for (int i = 0; i < result.length; i++)
                result[i] = (ConnectionFactoryMBean) RemoteMBeanWrapper.getRemoteProxy(all.get(i));
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not export the connection factory MBeans: " + e.getMessage());
        }
        return result;
    }

    /** The management object of the factory, reachable from remote clients, or null when there is none. */
    public ConnectionFactoryMBean getConnectionFactory(String connectionFactoryName) {
        return (ConnectionFactoryMBean) remote(factory(connectionFactoryName));
    }

    private ConnectionFactoryAdmin factory(String name) {
        for (Iterator it = factories.values().iterator(); it.hasNext();) {
            Map names = (Map) it.next();
            synchronized (names) {
                if (names.containsKey(name))
                    return (ConnectionFactoryAdmin) names.get(name);
            }
        }
        return null;
    }

    /** Binds the factory again with its changed properties. */
    void rebindFactory(String type, String name, Properties props) {
        Object factory;
        if (ConnectionFactoryMBean.TYPE_QUEUE.equals(type))
            factory = new JMSQueueConnectionFactory(name, props);
        else if (ConnectionFactoryMBean.TYPE_TOPIC.equals(type))
            factory = new JMSTopicConnectionFactory(name, props);
        else if (ConnectionFactoryMBean.TYPE_XA_QUEUE.equals(type))
            factory = new JMSXAQueueConnectionFactory(name, props);
        else
            factory = new JMSXATopicConnectionFactory(name, props);
        if (namingService == null)
            return;
        try {
            namingService.rebind(name, factory);
        } catch (NamingException e) {
            throw new IllegalStateException("Could not bind " + name + " again: " + e.getMessage());
        }
    }

    // ---- clients and state ----

    public String[] getClientInfo() throws MelnotecJMSException {
        return (String[]) server.getClientDescriptions().toArray(new String[0]);
    }

    public int getActiveConnections() {
        return server.getConnectionCount();
    }

    public void deregisterConnection(String clientID) throws MelnotecJMSException {
        server.destroy(clientID);
    }

    /**
     * The connections made, destroyed through the admin, failed over and closed by their clients,
     * the topics and queues created and deleted, and the active connections sampled.
     */
    public Stats getStats() {
        RemoteServerImpl.ServerCounts c = server.getServerCounts();
        return new JMSServerStats(count(JMSServerStats.CONN_CREATED, JMSServerStats.CONN_CREATED_DESC, c.since,
                c.connections), count(JMSServerStats.CONN_DESTROYED, JMSServerStats.CONN_DESTROYED_DESC, c.since,
                c.destroyed), count(JMSServerStats.CONN_FAILED, JMSServerStats.CONN_FAILED_DESC, c.since, c.failed),
                count(JMSServerStats.CONN_CLOSED, JMSServerStats.CONN_CLOSED_DESC, c.since, c.closed),
                count(JMSServerStats.QUEUES_CREATED, JMSServerStats.QUEUES_CREATED_DESC, c.since, c.queues),
                count(JMSServerStats.TOPICS_CREATED, JMSServerStats.TOPICS_CREATED_DESC, c.since, c.topics),
                count(JMSServerStats.TOPICS_DESTROYED, JMSServerStats.TOPICS_DESTROYED_DESC, c.since,
                        c.topicsDeleted), count(JMSServerStats.QUEUES_DESTROYED,
                        JMSServerStats.QUEUES_DESTROYED_DESC, c.since, c.queuesDeleted), sampled(
                        JMSServerStats.AVG_ACTIVE_CONN, JMSServerStats.AVG_ACTIVE_CONN_DESC, c.since,
                        server.getConnectionCount()));
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return JMSServerStats.getStatisticMetadata();
    }

    public void deregisterConnection(ObjectName connectionName) throws MelnotecJMSException {
        deregisterConnection(unquote(connectionName.getKeyProperty("Connection")));
    }

    public void deregisterConnection(ConnectionMBean connection) throws MelnotecJMSException {
        deregisterConnection(connection.getClientID());
    }

    public String status() throws MelnotecJMSException {
        StringBuffer buff = new StringBuffer();
        buff.append("\n JMS Server [").append(getServerName()).append("]");
        buff.append("\n State [").append(isActive() ? "ACTIVE" : "INACTIVE").append("]");
        buff.append("\n Queues [").append(server.getQueueNames().size()).append("]");
        buff.append("\n Topics [").append(server.getTopicNames().size()).append("]");
        buff.append("\n Connections [").append(server.getConnectionCount()).append("]");
        buff.append("\n Durable Subscriptions [").append(server.getDurableSubscriptionCount()).append("]");
        return buff.toString();
    }

    public String getServerName() throws MelnotecJMSException {
        try {
            return server.getNodeName();
        } catch (RemoteException e) {
            throw new MelnotecJMSException(e);
        }
    }

    public boolean isActive() {
        return service.getState() == JMSService.ACTIVE;
    }

    /** Stops the JMS service; its messages are gone. */
    public void shutdown() throws MelnotecJMSException {
        try {
            service.stop();
        } catch (ServiceStopException e) {
            throw new MelnotecJMSException("JMS Server shutdown not successful", e);
        }
    }

    public long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public String getServerVendor() {
        return "Example Vendor";
    }

    public String getServerVersion() {
        return "1.0.2";
    }

    public String getHardwareType() {
        return System.getProperty("os.arch");
    }

    public String getOSType() {
        return System.getProperty("os.name");
    }

    public String[] getIPAddresses() {
        try {
            return new String[] { InetAddress.getLocalHost().getHostAddress() };
        } catch (UnknownHostException e) {
            return new String[0];
        }
    }

    /** The security service of the kernel, for clients logging in through a JMS node. */
    public synchronized SecurityServiceMBean getSecurityService() {
        if (securityService == null && kernel != null) {
            try {
                securityService = (SecurityServiceMBean) RemoteMBeanWrapper.getRemoteProxy(
                        new SecurityServiceAdmin(kernel));
            } catch (RemoteException e) {
                throw new IllegalStateException("Could not export the security service MBean: " + e.getMessage());
            }
        }
        return securityService;
    }

    public ObjectName getSecurityServiceObjectName() {
        return (ObjectName) rootAttribute("SecurityServiceObjectName");
    }

    // ---- StateManageable ----

    public int getState() {
        return isActive() ? RUNNING : STOPPED;
    }

    public long getStartTime() {
        return startTime;
    }

    public void start() throws CouldNotStartException {
        try {
            service.activate();
        } catch (ServiceStartException e) {
            throw new CouldNotStartException(e);
        }
    }

    public void startRecursive() throws CouldNotStartException {
        start();
    }

    public void stop() throws CouldNotStopException {
        try {
            service.stop();
        } catch (ServiceStopException e) {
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

    // ---- parts this server does not have ----

    public J2EEResource[] getServiceManagers() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public ObjectName[] getServiceManagerObjectNames() {
        return null;
    }

    public J2EEResource getServiceManager(String name) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public ObjectName getServiceManagerObjectName(String name) {
        return null;
    }

    /** The management objects of the connections, reachable from remote clients. */
    public ConnectionMBean[] getConnections() {
        return getConnections((String[]) server.getClientIDs().toArray(new String[0]));
    }

    public ObjectName[] getConnectionObjectNames() {
        return getConnectionObjectNames((String[]) server.getClientIDs().toArray(new String[0]));
    }

    ConnectionMBean[] getConnections(String[] clientIDs) {
        List list = connectionAdmins(clientIDs);
        ConnectionMBean[] result = new ConnectionMBean[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (ConnectionMBean) remote(list.get(i));
        return result;
    }

    ObjectName[] getConnectionObjectNames(String[] clientIDs) {
        return objectNames(connectionAdmins(clientIDs));
    }

    /**
     * The management objects of the connections of the server, registered as
     * they come; those of closed connections are unregistered.
     */
    List connectionAdmins(String[] clientIDs) {
        List result = new ArrayList();
        synchronized (connectionAdmins) {
            List connected = server.getClientIDs();
            for (Iterator it = connectionAdmins.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (!connected.contains(e.getKey())) {
                    unregister(e.getValue());
                    it.remove();
                }
            }
            for (int i = 0; i < clientIDs.length; i++) {
                ConnectionAdmin admin = (ConnectionAdmin) connectionAdmins.get(clientIDs[i]);
                JMSClientInfo info = server.getClientInfo(clientIDs[i]);
                if (admin == null && info != null) {
                    admin = new ConnectionAdmin(this, server, info);
                    connectionAdmins.put(clientIDs[i], admin);
                    register(admin, ConnectionMBean.class, "Connection", clientIDs[i]);
                }
                if (admin != null)
                    result.add(admin);
            }
        }
        return result;
    }

    /** The manager of the bridges of this node, reachable from remote clients. */
    public BridgeManager getBridgeManager() {
        return (BridgeManager) remote(bridgeManager);
    }

    void setBridgeManager(BridgeManagerImpl bridgeManager) {
        this.bridgeManager = bridgeManager;
        register(bridgeManager, BridgeManager.class, "BridgeManager", "BridgeManager");
    }

    /** Registers the bridges' management objects under their names. */
    BridgeManagerImpl.Registrar bridgeRegistrar() {
        return new BridgeManagerImpl.Registrar() {
            public ObjectName registerBridge(Object bridge, Class iface, String name) {
                return register(bridge, iface, "Bridge", name);
            }

            public void unregisterBridge(Object bridge) {
                unregister(bridge);
            }
        };
    }

    /**
     * Makes the store of that type (PersistenceStoreMBean.FILE_STORE or
     * DB_STORE) the persistent store, kept in the node's jms-config.xml; with
     * persistence enabled the server keeps its persistent messages there from
     * now on. Returns the store's management object. A store that cannot be
     * opened is refused, and the configuration is left as it was.
     */
    public PersistenceStoreMBean setPersistenceType(int persistencestoretype) {
        if (persistencestoretype != PersistenceStoreMBean.FILE_STORE
                && persistencestoretype != PersistenceStoreMBean.DB_STORE)
            throw new IllegalArgumentException("No persistence type " + persistencestoretype);
        MelnotecMessageService jms = (MelnotecMessageService) service;
        try {
            setPersistence(jms.createStore(server, persistencestoretype, jms.getDataSourceName()), persistenceEnabled);
            jms.savePersistence(persistencestoretype, persistenceEnabled, null);
        } catch (MelnotecJMSException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return getPersistenceStore();
    }

    /** The store and whether it is in use, as the service configured them. */
    synchronized void setPersistence(MessageStore store, boolean enabled) throws MelnotecJMSException {
        // a store no longer kept up to date (turned off or replaced) is emptied, so that what it holds
        // does not come back; the new store, or the old one again if it does not open, gets what the server holds
        if (persistenceEnabled && (!enabled || persistenceStore != store))
            persistenceStore.clear();
        try {
            server.setStore(enabled ? store : null);
        } catch (Exception e) {
            // the store in use before stays in use
            try {
                server.setStore(persistenceEnabled ? persistenceStore : null);
            } catch (Exception reopen) {
                tracer.throwing(Level.WARNING, reopen);
            }
            throw new MelnotecJMSException("Could not open the persistent store: " + e.getMessage(), e);
        }
        if (persistenceStore != null && persistenceStore != store)
            unregister(persistenceStore);
        if (persistenceStore != store)
            register(store, store instanceof FileStore ? (Class) FileStoreMBean.class : DbPersistenceStore.class,
                    "PersistenceStore", store instanceof FileStore ? "FileStore" : "DBStore");
        persistenceStore = store;
        persistenceEnabled = enabled;
    }

    public boolean isPersistenceEnabled() {
        return persistenceEnabled;
    }

    /**
     * Turns persistence on or off, kept in the node's jms-config.xml: while it
     * is on, the PERSISTENT messages of the queues and durable subscriptions
     * are kept in the persistent store and come back after a restart. A store
     * that cannot be opened is refused, and the configuration is left as it was.
     */
    public void enablePersistence(boolean enabled) {
        try {
            setPersistence(persistenceStore, enabled);
            ((MelnotecMessageService) service).savePersistence(persistenceStore.getPersistenceType(), enabled, null);
        } catch (MelnotecJMSException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The management object of the persistent store, reachable from remote clients. */
    public PersistenceStoreMBean getPersistenceStore() {
        return (PersistenceStoreMBean) remote(persistenceStore);
    }

    public ObjectName getPersistenceStoreObjectName() {
        return persistenceStore == null ? null : persistenceStore.getObjectName();
    }

    /** The ports, as the root MBean of the node answers them. */
    public PortMBean[] getPorts() {
        return (PortMBean[]) rootAttribute("Ports");
    }

    public ObjectName[] getPortObjectNames() {
        return (ObjectName[]) rootAttribute("PortsObjectNames");
    }

    public ObjectName[] getDestinationObjectNames() {
        return getDestinationObjectNames(destinationNames());
    }

    public ObjectName[] getTopicObjectNames() {
        return getDestinationObjectNames((String[]) server.getTopicNames().toArray(new String[0]));
    }

    public ObjectName[] getQueueObjectNames() {
        return getDestinationObjectNames((String[]) server.getQueueNames().toArray(new String[0]));
    }

    /** The JVM, as the root MBean of the node answers it. */
    public JVMMBean getJVM() {
        return (JVMMBean) rootAttribute("JVM");
    }

    public ObjectName getJVMObjectName() {
        return (ObjectName) rootAttribute("JVMObjectName");
    }

    /** The log manager, as the root MBean of the node answers it. */
    public LogManagerMBean getLogManager() {
        return (LogManagerMBean) rootAttribute("LogManager");
    }

    public ObjectName getLogManagerObjectName() {
        return (ObjectName) rootAttribute("LogManagerObjectName");
    }

    public ThreadPoolMBean getTopicDeliveryThreadPoolMBean() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ThreadPoolMBean getMsgQueueThreadPoolMBean() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName getTopicDeliveryThreadPoolObjectName() {
        return null;
    }

    public ObjectName getMsgQueueThreadPoolObjectName() {
        return null;
    }

    public ObjectName createTopicObjectName(String name) throws MelnotecJMSException {
        createTopic(name);
        return getTopicAdmin(name).getObjectName();
    }

    public ObjectName createQueueObjectName(String name) throws MelnotecJMSException {
        createQueue(name);
        return ((QueueAdmin) getQueue(name)).getObjectName();
    }

    public ObjectName createQueueObjectName(String name, int maximumSize) throws MelnotecJMSException {
        createQueue(name, maximumSize);
        return ((QueueAdmin) getQueue(name)).getObjectName();
    }

    public ObjectName[] getConnectionFactoriesObjectName() {
        return objectNames(allFactories());
    }

    /** The ConnectionFactoryAdmins of all the factories, of every type. */
    private List allFactories() {
        List all = new ArrayList();
        for (Iterator it = factories.values().iterator(); it.hasNext();) {
            Map names = (Map) it.next();
            synchronized (names) {
                all.addAll(names.values());
            }
        }
        return all;
    }

    public ObjectName getConnectionFactoryObjectName(String connectionFactoryName) {
        ConnectionFactoryAdmin factory = factory(connectionFactoryName);
        return factory == null ? null : factory.getObjectName();
    }

    /**
     * Names the JDBC data source of the node (its MBean's ObjectName) the
     * database store keeps its table in; kept in the node's jms-config.xml. While
     * the database store is in use, one that cannot be opened over it is refused,
     * and the configuration is left as it was.
     */
    public void setDataSource(ObjectName resObjectName) throws MelnotecJMSException {
        String name = resObjectName.getKeyProperty("JDBCDataSource");
        if (name == null)
            throw new MelnotecJMSException("Not the ObjectName of a JDBC data source: " + resObjectName);
        MelnotecMessageService jms = (MelnotecMessageService) service;
        if (persistenceStore instanceof DBStore)
            setPersistence(jms.createStore(server, PersistenceStoreMBean.DB_STORE, name), persistenceEnabled);
        jms.savePersistence(persistenceStore.getPersistenceType(), persistenceEnabled, name);
    }

    /** The ObjectName of the data source the configuration names for the database store. */
    public ObjectName getDataSource() throws MelnotecJMSException {
        return dataSourceObjectName(((MelnotecMessageService) service).getDataSourceName());
    }

    /** The ObjectName of the MBean of the JDBC data source of that name, or null. */
    private ObjectName dataSourceObjectName(String name) throws MelnotecJMSException {
        if (name == null || name.length() == 0)
            return null;
        try {
            java.util.Set found = mbeanServer == null ? java.util.Collections.EMPTY_SET
                    : mbeanServer.queryNames(new ObjectName("*:type=JDBCDataSource,JDBCDataSource=" + quote(name) + ",*"), null);
            return found.isEmpty() ? null : (ObjectName) found.iterator().next();
        } catch (javax.management.MalformedObjectNameException e) {
            throw new MelnotecJMSException(e);
        }
    }

    /** The ObjectName of the data source the database store in use keeps its table in. */
    public ObjectName getCurrentDataSource() throws MelnotecJMSException {
        return persistenceStore instanceof DBStore
                ? dataSourceObjectName(((DBStore) persistenceStore).getDataSourceName()) : null;
    }

    /** The JDBC resources of the node's resource service, as the root MBean of the node answers them. */
    public JDBCResourceMBean getJDBCResourceService() throws MelnotecJMSException {
        return (JDBCResourceMBean) resourceService("JDBCResourceService");
    }

    public ObjectName getJDBCResourceServiceObjectName() {
        return (ObjectName) rootAttribute("JDBCResourceServiceObjectName");
    }

    /** The mail resources of the node's resource service, as the root MBean of the node answers them. */
    public MailResourceServiceMBean getMailResourceService() throws MelnotecJMSException {
        return (MailResourceServiceMBean) resourceService("MailResourceService");
    }

    public ObjectName getMailResourceServiceObjectName() {
        return (ObjectName) rootAttribute("MailResourceServiceObjectName");
    }

    /** An attribute of the root MBean naming a part of the resource service; refused where none runs. */
    private Object resourceService(String attribute) throws MelnotecJMSException {
        Object mbean = rootAttribute(attribute);
        if (mbean == null)
            throw new MelnotecJMSException("No resource service runs on the node of this JMS server");
        return mbean;
    }

    public Object executeCommand(String command) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    // ---- internals ----

    /**
     * Registers the management objects of the server under the root MBean's
     * ObjectName, this one first; unregisters them when given false.
     */
    void register(MBeanServer mbeanServer, ObjectName root, boolean on) {
        if (!on) {
            for (Iterator it = new ArrayList(registered).iterator(); it.hasNext();)
                unregister(it.next());
            unregister(this);
            this.mbeanServer = null;
            return;
        }
        this.mbeanServer = mbeanServer;
        try {
            Hashtable keys = new Hashtable(root.getKeyPropertyList());
            keys.remove("type");
            keys.put("type", "JMSServer");
            keys.put("JMSServer", "JMSServer");
            objectName = new ObjectName(root.getDomain(), keys);
            mbeanServer.registerMBean(new StandardMBean(this, JMSServerMBean.class), objectName);
            preRegister(mbeanServer, objectName);
            postRegister(Boolean.TRUE);
        } catch (Exception e) {
            tracer.throwing(Level.WARNING, e);
            this.mbeanServer = null;
        }
    }

    /** The management objects registered besides this one */
    private List registered = new ArrayList();

    /** Registers a management object of the server under the given type and name. */
    synchronized ObjectName register(Object mbean, Class iface, String type, String name) {
        if (mbeanServer == null || objectName == null)
            return null;
        try {
            Hashtable keys = new Hashtable(objectName.getKeyPropertyList());
            keys.put("type", type);
            keys.put(type, quote(name));
            ObjectName on = new ObjectName(objectName.getDomain(), keys);
            mbeanServer.registerMBean(new StandardMBean(mbean, iface), on);
            ((J2EEManagedObjectImpl) mbean).preRegister(mbeanServer, on);
            ((J2EEManagedObjectImpl) mbean).postRegister(Boolean.TRUE);
            registered.add(mbean);
            return on;
        } catch (Exception e) {
            tracer.throwing(Level.WARNING, e);
            return null;
        }
    }

    synchronized void unregister(Object mbean) {
        if (!(mbean instanceof J2EEManagedObjectImpl))
            return;
        J2EEManagedObjectImpl managed = (J2EEManagedObjectImpl) mbean;
        registered.remove(mbean);
        if (mbeanServer == null || managed.getObjectName() == null)
            return;
        try {
            mbeanServer.unregisterMBean(managed.getObjectName());
        } catch (Exception e) {
            tracer.throwing(Level.WARNING, e);
        }
        managed.postDeregister();
    }

    private static ObjectName[] objectNames(List mbeans) {
        List names = new ArrayList();
        for (Iterator it = mbeans.iterator(); it.hasNext();) {
            ObjectName on = ((J2EEManagedObjectImpl) it.next()).getObjectName();
            if (on != null)
                names.add(on);
        }
        return (ObjectName[]) names.toArray(new ObjectName[0]);
    }

    /** A name as an ObjectName value, quoted where it holds characters a value may not. */
    private static String quote(String name) {
        for (int i = 0; i < name.length(); i++)
            if (",=:\"*?\n".indexOf(name.charAt(i)) >= 0)
                return ObjectName.quote(name);
        return name;
    }

    private static String unquote(String value) {
        if (value == null)
            return null;
        return value.startsWith("\"") ? ObjectName.unquote(value) : value;
    }

    /** An attribute of the root MBean of the node, or null when there is none. */
    private Object rootAttribute(String name) {
        ObjectName root = kernel == null ? null : kernel.getRootMBeanObjectName();
        if (root == null || mbeanServer == null)
            return null;
        try {
            return mbeanServer.getAttribute(root, name);
        } catch (Exception e) {
            tracer.throwing(Level.WARNING, e);
            return null;
        }
    }

    /** The remote proxy of a management object, null for null. */
    private static Object remote(Object mbean) {
        try {
            return RemoteMBeanWrapper.getRemoteProxy(mbean);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not export the MBean: " + e.getMessage());
        }
    }

    /**
     * The properties of a new factory: the given ones, with the naming
     * environment of this server added where they name none.
     */
    private Properties factoryProperties(String name, Properties props) {
        Properties all = new Properties();
        if (props != null)
            all.putAll(props);
        all.setProperty("name", name);
        if (all.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null)
            all.setProperty(Context.INITIAL_CONTEXT_FACTORY, CLIENT_CONTEXT_FACTORY);
        if (all.getProperty(Context.PROVIDER_URL) == null && namingService != null) {
            String host;
            try {
                host = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                host = "localhost";
            }
            all.setProperty(Context.PROVIDER_URL, "rmi://" + host + ":" + namingService.getServicePort());
        }
        return all;
    }

    private void putFactory(String type, String name, Properties props) throws MelnotecJMSException {
        Map names = (Map) factories.get(type);
        ConnectionFactoryAdmin factory = new ConnectionFactoryAdmin(this, type, name, props);
        synchronized (names) {
            names.put(name, factory);
        }
        register(factory, ConnectionFactoryMBean.class, "ConnectionFactory", name);
        saveAdministeredObject(factoryTag(type), name, true);
    }

    private void deleteFactory(String type, String name) throws MelnotecJMSException {
        Map names = (Map) factories.get(type);
        synchronized (names) {
            Object factory = names.remove(name);
            if (factory == null)
                throw new MelnotecJMSException("Invalid " + type + " name:" + name);
            unregister(factory);
        }
        unbind(name);
        saveAdministeredObject(factoryTag(type), name, false);
    }

    /** The element of jms-config.xml that names a factory of that type. */
    private static String factoryTag(String type) {
        if (ConnectionFactoryMBean.TYPE_QUEUE.equals(type))
            return JMSConfigTagNames.QUEUE_CONNECTION_FACTORY;
        if (ConnectionFactoryMBean.TYPE_TOPIC.equals(type))
            return JMSConfigTagNames.TOPIC_CONNECTION_FACTORY;
        if (ConnectionFactoryMBean.TYPE_XA_QUEUE.equals(type))
            return JMSConfigTagNames.XA_QUEUE_CONNECTION_FACTORY;
        return JMSConfigTagNames.XA_TOPIC_CONNECTION_FACTORY;
    }

    /** Keeps the created or deleted destination or factory in the service's configuration. */
    private void saveAdministeredObject(String tag, String name, boolean added) throws MelnotecJMSException {
        ((MelnotecMessageService) service).saveAdministeredObject(tag, name, added);
    }

    private List factoryNames(String type) {
        Map names = (Map) factories.get(type);
        synchronized (names) {
            return new ArrayList(names.keySet());
        }
    }

    private void bind(String name, Object obj) throws MelnotecJMSException {
        if (name == null || name.length() == 0)
            throw new MelnotecJMSException("A name is needed");
        if (namingService == null)
            return;
        try {
            namingService.bind(name, obj);
            boundNames.add(name);
        } catch (NamingException e) {
            throw new MelnotecJMSException("Could not bind " + name + ": " + e.getMessage(), e);
        }
    }

    private void unbind(String name) throws MelnotecJMSException {
        if (namingService == null)
            return;
        try {
            namingService.unbind(name);
            boundNames.remove(name);
        } catch (NamingException e) {
            throw new MelnotecJMSException("Could not unbind " + name + ": " + e.getMessage(), e);
        }
    }

    /**
     * Unbinds the destinations and connection factories this server has bound;
     * called when the service stops, so that a restart can bind them again.
     */
    void unbindAll() throws MelnotecJMSException {
        for (Iterator it = new ArrayList(boundNames).iterator(); it.hasNext();)
            unbind((String) it.next());
    }
}
