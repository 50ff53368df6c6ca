package com.melnotec.jms.server;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.admin.SecurityServiceAdmin;
import com.melnotec.jms.core.JMSQueue;
import com.melnotec.jms.core.JMSQueueConnectionFactory;
import com.melnotec.jms.core.JMSTopic;
import com.melnotec.jms.core.JMSTopicConnectionFactory;
import com.melnotec.jms.core.JMSXAQueueConnectionFactory;
import com.melnotec.jms.core.JMSXATopicConnectionFactory;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.JVMMBean;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.spi.admin.LogManagerMBean;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.JMSService;
import com.melnotec.services.jms.spi.admin.BridgeManager;
import com.melnotec.services.jms.spi.admin.ConnectionFactoryMBean;
import com.melnotec.services.jms.spi.admin.ConnectionMBean;
import com.melnotec.services.jms.spi.admin.DestinationMBean;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.jms.spi.admin.PersistenceStoreMBean;
import com.melnotec.services.jms.spi.admin.QueueMBean;
import com.melnotec.services.jms.spi.admin.TopicMBean;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.util.thread.ThreadPoolMBean;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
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
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Management of the message server, bound in naming as "jms-server-mbean"
 * and used by the jms shell: it creates and deletes the destinations and the
 * connection factories, binding them in the naming service under their names,
 * lists them, sets the limits of a queue, and reports the state of the server
 * and of each connection factory. A factory it binds carries
 * the naming environment of this server, so a connection made from it finds
 * the message server wherever the factory was looked up. Persistence, bridges,
 * thread pools and statistics are not part of this in-memory server; those
 * members are refused.
 */
public class JMSServerAdmin extends InMemoryAdmin implements JMSServerMBean {

    private static final String CLIENT_CONTEXT_FACTORY = "com.melnotec.naming.client.MelnotecClientContextFactory";

    private JMSService service;

    private RemoteServerImpl server;

    private NamingService namingService;

    private ServerKernelImpl kernel;

    /** Queue name vs its QueueAdmin */
    private Map queueAdmins = new LinkedHashMap();

    /** Factory type vs (factory name vs its ConnectionFactoryAdmin) */
    private Map factories = new LinkedHashMap();

    /** The names this server has bound in naming */
    private List boundNames = new ArrayList();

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
        return null;
    }

    public QueueMBean createQueue(String name) throws MelnotecJMSException {
        bind(name, new JMSQueue(name));
        server.createQueue(name);
        return getQueueMBean(name);
    }

    public QueueMBean createQueue(String name, int maximumSize) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public void deleteTopic(String topicName) throws MelnotecJMSException {
        if (!server.deleteTopic(topicName))
            throw new MelnotecJMSException("Invalid topic name:" + topicName);
        unbind(topicName);
    }

    public void deleteQueue(String queueName) throws MelnotecJMSException {
        if (!server.deleteQueue(queueName))
            throw new MelnotecJMSException("Invalid queue name:" + queueName);
        synchronized (queueAdmins) {
            queueAdmins.remove(queueName);
        }
        unbind(queueName);
    }

    public void deleteTopic(TopicMBean topic) throws MelnotecJMSException {
        deleteTopic(topic.getDestinationName());
    }

    public void deleteQueue(QueueMBean queue) throws MelnotecJMSException {
        deleteQueue(queue.getDestinationName());
    }

    public void deleteTopic(ObjectName topicObjectName) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public void deleteQueue(ObjectName queueObjectName) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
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
                queue = new QueueAdmin(server, queueName);
                queueAdmins.put(queueName, queue);
            }
            return queue;
        }
    }

    /** Topics have no management objects here. */
    public TopicMBean getTopicMBean(String topicName) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public TopicMBean getTopic(String topicName) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public QueueMBean[] getQueueArray() {
        List names = server.getQueueNames();
        QueueMBean[] queues = new QueueMBean[names.size()];
        for (int i = 0; i < queues.length; i++)
            queues[i] = getQueue((String) names.get(i));
        return queues;
    }

    public TopicMBean[] getTopicArray() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public DestinationMBean[] getDestinations() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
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
        List all = new ArrayList();
        for (Iterator it = factories.values().iterator(); it.hasNext();) {
            Map names = (Map) it.next();
            synchronized (names) {
                all.addAll(names.values());
            }
        }
        ConnectionFactoryMBean[] result = new ConnectionFactoryMBean[all.size()];
        try {
            for (int i = 0; i < result.length; i++)
                result[i] = (ConnectionFactoryMBean) RemoteMBeanWrapper.getRemoteProxy(all.get(i));
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not export the connection factory MBeans: " + e.getMessage());
        }
        return result;
    }

    public ConnectionFactoryMBean getConnectionFactory(String connectionFactoryName) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    // ---- clients and state ----

    public String[] getClientInfo() throws MelnotecJMSException {
        return (String[]) server.getClientDescriptions().toArray(new String[0]);
    }

    public int getActiveConnections() {
        return server.getConnectionCount();
    }

    public void deregisterConnection(String clientID) throws MelnotecJMSException {
        try {
            server.close(clientID);
        } catch (Exception e) {
            throw new MelnotecJMSException("Could not deregister client " + clientID, e);
        }
    }

    public void deregisterConnection(ObjectName arg0) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public void deregisterConnection(ConnectionMBean arg0) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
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
        return null;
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

    public ConnectionMBean[] getConnections() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public ObjectName[] getConnectionObjectNames() {
        return null;
    }

    public BridgeManager getBridgeManager() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public PersistenceStoreMBean setPersistenceType(int persistencestoretype) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public boolean isPersistenceEnabled() {
        return false;
    }

    public void enablePersistence(boolean enabled) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public PersistenceStoreMBean getPersistenceStore() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public ObjectName getPersistenceStoreObjectName() {
        return null;
    }

    public PortMBean[] getPorts() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public ObjectName[] getPortObjectNames() {
        return null;
    }

    public ObjectName[] getDestinationObjectNames() {
        return null;
    }

    public ObjectName[] getTopicObjectNames() {
        return null;
    }

    public ObjectName[] getQueueObjectNames() {
        return null;
    }

    public JVMMBean getJVM() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public ObjectName getJVMObjectName() {
        return null;
    }

    public LogManagerMBean getLogManager() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public ObjectName getLogManagerObjectName() {
        return null;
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
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName createQueueObjectName(String name) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName createQueueObjectName(String name, int maximumSize) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName[] getConnectionFactoriesObjectName() {
        return null;
    }

    public ObjectName getConnectionFactoryObjectName(String connectionFactoryName) {
        return null;
    }

    public void setDataSource(ObjectName resObjectName) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName getDataSource() throws MelnotecJMSException {
        return null;
    }

    public ObjectName getCurrentDataSource() throws MelnotecJMSException {
        return null;
    }

    public JDBCResourceMBean getJDBCResourceService() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName getJDBCResourceServiceObjectName() {
        return null;
    }

    public MailResourceServiceMBean getMailResourceService() throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    public ObjectName getMailResourceServiceObjectName() {
        return null;
    }

    public Object executeCommand(String command) throws MelnotecJMSException {
        throw new MelnotecJMSException(NOT_SUPPORTED);
    }

    // ---- internals ----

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

    private void putFactory(String type, String name, Properties props) {
        Map names = (Map) factories.get(type);
        synchronized (names) {
            names.put(name, new ConnectionFactoryAdmin(type, name, props));
        }
    }

    private void deleteFactory(String type, String name) throws MelnotecJMSException {
        Map names = (Map) factories.get(type);
        synchronized (names) {
            if (names.remove(name) == null)
                throw new MelnotecJMSException("Invalid " + type + " name:" + name);
        }
        unbind(name);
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
