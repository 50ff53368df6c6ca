package com.melnotec.jms.server;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.admin.base.ObjectNameGenerator;
import com.melnotec.jms.bridge.BridgeManagerImpl;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.XARemoteJMSServer;
import com.melnotec.jms.util.JMSUtility;
import com.melnotec.services.cluster.spi.NodeData;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.config.node.JMSConfigTagNames;
import com.melnotec.services.framework.config.node.NodeConstants;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.JMSService;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.jms.spi.admin.ConnectionFactoryMBean;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.jms.spi.admin.PersistenceStoreMBean;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.xml.XMLUtil;

import java.io.File;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.Destination;
import javax.management.ObjectName;
import javax.naming.NamingException;

import org.w3c.dom.Element;

/**
 * The kernel's JMS service. start() creates the message server, exports it over
 * RMI and binds it in the kernel's naming service as
 * "melnotec_jms_server:&lt;transport&gt;:&lt;secure&gt;", where JMS connections look it
 * up. Clients in the server VM reach the same object through
 * getRemoteJMSServer(). Its management object, which the jms shell uses, is
 * bound as "jms-server-mbean". The destinations and connection factories
 * listed under administered-objects in the service's configuration
 * (jms-config.xml) are created and bound at start (those the management object
 * creates or deletes are kept there), the persistent store the
 * configuration names is opened, and the bridges of the node's bridge-config.xml
 * are started.
 */
public class MelnotecMessageService implements JMSService {

    public static final String SERVICE_NAME = "JMSService";

    /** Prefix of the name the server is bound under. */
    public static final String JMS_SERVER = "melnotec_jms_server";

    /** The name the management object is bound under. */
    public static final String JMS_SERVER_MBEAN = "jms-server-mbean";

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.server.MelnotecMessageService");

    private static RemoteServerImpl remoteJMSServer = null;

    /** The remote proxy of the management object of the running server */
    private static JMSServerMBean jmsServerMBean = null;

    private ServiceContext serviceContext = null;
    private Remote exported = null;
    private JMSServerAdmin admin = null;
    private String boundName = null;
    private int state = DEAD;

    /** The jms-server element of the service's configuration, or null */
    private Element configRoot = null;

    private XMLConfiguration config = null;

    private ServerKernelImpl kernel = null;

    private BridgeManagerImpl bridgeManager = null;

    /**
     * The message server of this VM, or null when the service has not started.
     */
    public static XARemoteJMSServer getRemoteJMSServer() {
        return remoteJMSServer;
    }

    /**
     * The management object of the message server of this VM, reachable from
     * remote clients, or null when the service has not started.
     */
    public static JMSServerMBean getJMSServerMBean() {
        return jmsServerMBean;
    }

    public String getName() {
        return SERVICE_NAME;
    }

    public void initialize(ServiceData serviceData) throws ServiceInitializationException {
    }

    public void setContext(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    public boolean refreshProperties(Properties props) {
        return false;
    }

    public void configure(Configuration config) throws ConfigException {
        if (config instanceof XMLConfiguration) {
            this.config = (XMLConfiguration) config;
            configRoot = this.config.getDocumentElement();
        }
    }

    /** The ObjectName of the JMS server MBean, while the service runs. */
    public ObjectName getServiceRootObjectName() {
        return admin == null ? null : admin.getObjectName();
    }

    /**
     * Creates, exports and binds the message server.
     */
    public void start() throws ServiceStartException {
        if (remoteJMSServer != null)
            return;
        state = WARMING_UP;
        NamingService namingService = (serviceContext == null) ? null
                : (NamingService) serviceContext.getService("NamingService");
        String host;
        try {
            host = InetAddress.getLocalHost().getHostAddress();
        } catch (java.net.UnknownHostException e) {
            host = "127.0.0.1";
        }
        String port = (namingService == null) ? "" : String.valueOf(namingService.getServicePort());
        RemoteServerImpl server = new RemoteServerImpl(System.getProperty("com.melnotec.nodename", host),
                host + ":" + port);
        JMSServerMBean mbean;
        try {
            exported = UnicastRemoteObject.exportObject(server, 0);
            kernel = (serviceContext != null && serviceContext.getKernel() instanceof ServerKernelImpl)
                    ? (ServerKernelImpl) serviceContext.getKernel() : null;
            if (kernel != null) {
                server.setSecurityService(kernel.getSecurityService(), kernel.getNodeInfo().getRealmName());
                server.setClusterNode(kernel.getNodeInfo().isJMSCluster());
            }
            admin = new JMSServerAdmin(this, server, namingService, kernel);
            if (kernel != null && kernel.getMBeanServerAgent() != null) {
                admin.register(kernel.getMBeanServerAgent().getMBeanServer(), ObjectNameGenerator.getRootObjectName(kernel), true);
            }
            createAdministeredObjects(admin);
            Element store = persistentStore();
            admin.setPersistence(createStore(server), store != null && "true".equals(store.getAttribute("enabled")));
            mbean = (JMSServerMBean) RemoteMBeanWrapper.getRemoteProxy(admin);
            if (namingService != null) {
                boundName = JMS_SERVER + ":" + ConnectionFactoryMBean.RMI_TRANSPORT + ":false";
                namingService.rebind(boundName, exported);
                namingService.rebind(JMS_SERVER_MBEAN, mbean);
            }
        } catch (Exception e) {
            state = DEAD;
            if (admin != null)
                admin.register(null, null, false);
            try {
                UnicastRemoteObject.unexportObject(server, true);
            } catch (java.rmi.NoSuchObjectException e2) {
                tracer.throwing(Level.WARNING, e2);
            }
            tracer.throwing(Level.SEVERE, e);
            throw new ServiceStartException("JMS server could not be started", SERVICE_NAME, e);
        }
        remoteJMSServer = server;
        jmsServerMBean = mbean;
        JMSUtility.setServerVM(true);
        state = ACTIVE;
        server.setServerStatus(state);
        bridgeManager = new BridgeManagerImpl(new File(kernel == null ? "." : kernel.getConfigDir(),
                NodeConstants.BRIDGE_CONFIG), admin.bridgeRegistrar());
        admin.setBridgeManager(bridgeManager);
        bridgeManager.start();
    }

    /**
     * Creates the destinations and connection factories of the configuration,
     * each element naming one by its name attribute.
     */
    private void createAdministeredObjects(JMSServerAdmin admin) throws MelnotecJMSException {
        Element objects = (configRoot == null) ? null
                : XMLUtil.getFirstNodeUnder(configRoot, JMSConfigTagNames.ADMINISTERED_OBJECTS);
        if (objects == null)
            return;
        for (Iterator it = XMLUtil.getVectorOfNodesUnder(objects, JMSConfigTagNames.QUEUE).iterator(); it.hasNext();)
            admin.createQueue(((Element) it.next()).getAttribute("name"));
        for (Iterator it = XMLUtil.getVectorOfNodesUnder(objects, JMSConfigTagNames.TOPIC).iterator(); it.hasNext();)
            admin.createTopic(((Element) it.next()).getAttribute("name"));
        for (Iterator it = XMLUtil.getVectorOfNodesUnder(objects, JMSConfigTagNames.QUEUE_CONNECTION_FACTORY)
                .iterator(); it.hasNext();)
            admin.createQueueConnectionFactory(((Element) it.next()).getAttribute("name"));
        for (Iterator it = XMLUtil.getVectorOfNodesUnder(objects, JMSConfigTagNames.TOPIC_CONNECTION_FACTORY)
                .iterator(); it.hasNext();)
            admin.createTopicConnectionFactory(((Element) it.next()).getAttribute("name"));
        for (Iterator it = XMLUtil.getVectorOfNodesUnder(objects, JMSConfigTagNames.XA_QUEUE_CONNECTION_FACTORY)
                .iterator(); it.hasNext();)
            admin.createXAQueueConnectionFactory(((Element) it.next()).getAttribute("name"));
        for (Iterator it = XMLUtil.getVectorOfNodesUnder(objects, JMSConfigTagNames.XA_TOPIC_CONNECTION_FACTORY)
                .iterator(); it.hasNext();)
            admin.createXATopicConnectionFactory(((Element) it.next()).getAttribute("name"));
    }

    // ---- the persistent store, under persistent-store in the configuration ----

    private Element persistentStore() {
        return configRoot == null ? null : XMLUtil.getFirstNodeUnder(configRoot, JMSConfigTagNames.PERSISTENT_STORE);
    }

    /** The data source the configuration names for the database store, or null. */
    String getDataSourceName() {
        Element db = configRoot == null ? null : XMLUtil.getFirstNodeUnder(configRoot, JMSConfigTagNames.DB_STORE);
        return db == null ? null : XMLUtil.getTextFor(db, JMSConfigTagNames.DATA_SOURCE_NAME).trim();
    }

    /**
     * The store the configuration names: with persistence-type db-store the database store in the
     * table of the data source named under db-store, else the file store in the folder
     * jms-messages of the node, or the folder its file-store element names.
     */
    MessageStore createStore(RemoteServerImpl server) {
        String type = configRoot == null ? "" : XMLUtil.getTextFor(configRoot, JMSConfigTagNames.PERSISTENCE_TYPE).trim();
        return createStore(server, JMSConfigTagNames.DB_STORE.equals(type) ? PersistenceStoreMBean.DB_STORE
                : PersistenceStoreMBean.FILE_STORE, getDataSourceName());
    }

    /**
     * The store of that type (PersistenceStoreMBean.FILE_STORE or DB_STORE), the database store in
     * the table of the given data source, before the configuration names them.
     */
    MessageStore createStore(RemoteServerImpl server, int type, String dataSourceName) {
        if (type == PersistenceStoreMBean.DB_STORE) {
            Element db = configRoot == null ? null : XMLUtil.getFirstNodeUnder(configRoot, JMSConfigTagNames.DB_STORE);
            String prefix = db == null ? "" : XMLUtil.getTextFor(db, JMSConfigTagNames.JMS_TABLE_NAME_PREFIX).trim();
            return new DBStore(server, dataSourceName,
                    prefix.length() == 0 ? JMSConfigTagNames.DEFAULT_TABLE_NAME_PREFIX : prefix);
        }
        Element file = configRoot == null ? null : XMLUtil.getFirstNodeUnder(configRoot, "file-store");
        String dir = file == null ? "" : file.getAttribute("jms-messages-dir");
        if (dir.length() == 0)
            dir = (kernel == null ? "." : kernel.getNodeDir()) + java.io.File.separator + "jms-messages";
        return new FileStore(server, dir);
    }

    /**
     * Keeps the persistence type, whether persistence is on and, when given, the data source of
     * the database store in the configuration, and saves it.
     */
    synchronized void savePersistence(int type, boolean enabled, String dataSourceName) throws MelnotecJMSException {
        if (config == null)
            throw new MelnotecJMSException("The JMS service has no configuration to keep the persistent store in");
        Element typeElement = XMLUtil.getFirstNodeUnder(configRoot, JMSConfigTagNames.PERSISTENCE_TYPE);
        if (typeElement == null)
            typeElement = XMLUtil.addNode(configRoot, JMSConfigTagNames.PERSISTENCE_TYPE);
        XMLUtil.setTextFor(typeElement, JMSConfigTagNames.PERSISTENCE_TYPE,
                type == PersistenceStoreMBean.DB_STORE ? JMSConfigTagNames.DB_STORE : "file-store");
        Element store = persistentStore();
        if (store == null)
            store = XMLUtil.addNode(configRoot, JMSConfigTagNames.PERSISTENT_STORE);
        store.setAttribute("enabled", String.valueOf(enabled));
        if (dataSourceName != null) {
            Element db = XMLUtil.getFirstNodeUnder(store, JMSConfigTagNames.DB_STORE);
            if (db == null) {
                db = XMLUtil.addNode(store, JMSConfigTagNames.DB_STORE);
                XMLUtil.addTextNode(db, JMSConfigTagNames.DATA_SOURCE_NAME, dataSourceName);
                XMLUtil.addTextNode(db, JMSConfigTagNames.JMS_TABLE_NAME_PREFIX, JMSConfigTagNames.DEFAULT_TABLE_NAME_PREFIX);
            } else {
                XMLUtil.setTextFor(db, JMSConfigTagNames.DATA_SOURCE_NAME, dataSourceName);
            }
        }
        save();
    }

    /**
     * Keeps a destination or connection factory the management object has created (added true) or
     * deleted in the administered-objects of the configuration, as an element of that tag (queue,
     * topic, queue-connection-factory...) naming it, and saves it, so that the next start creates it.
     */
    synchronized void saveAdministeredObject(String tag, String name, boolean added) throws MelnotecJMSException {
        if (configRoot == null)
            return;
        Element objects = XMLUtil.getFirstNodeUnder(configRoot, JMSConfigTagNames.ADMINISTERED_OBJECTS);
        if (objects == null)
            objects = XMLUtil.addNode(configRoot, JMSConfigTagNames.ADMINISTERED_OBJECTS);
        Element present = XMLUtil.getFirstNode(objects, tag, "name", name);
        if (added == (present != null))
            return;
        if (added) {
            String group = JMSConfigTagNames.QUEUE.equals(tag) || JMSConfigTagNames.TOPIC.equals(tag)
                    ? JMSConfigTagNames.DESTINATIONS : JMSConfigTagNames.CONNECTION_FACTORY;
            Element parent = XMLUtil.getFirstNodeUnder(objects, group);
            if (parent == null)
                parent = XMLUtil.addNode(objects, group);
            XMLUtil.addNode(parent, tag).setAttribute("name", name);
        } else {
            XMLUtil.removeChild(present);
        }
        save();
    }

    private void save() throws MelnotecJMSException {
        try {
            if (kernel != null)
                kernel.getConfigManager().saveConfiguration(SERVICE_NAME, config);
        } catch (ConfigException e) {
            throw new MelnotecJMSException("Could not save the JMS configuration", e);
        }
    }

    public void activate() throws ServiceStartException {
        start();
    }

    /**
     * Unbinds the message server, its destinations and connection factories,
     * and unexports it; its messages are gone.
     */
    public void stop() throws ServiceStopException {
        RemoteServerImpl server = remoteJMSServer;
        if (server == null)
            return;
        if (bridgeManager != null)
            bridgeManager.stop();
        bridgeManager = null;
        remoteJMSServer = null;
        jmsServerMBean = null;
        state = DEAD;
        server.setServerStatus(state);
        try {
            server.setStore(null);
        } catch (JMSServerException e) {
            tracer.throwing(Level.WARNING, e);
        }
        admin.register(null, null, false);
        try {
            if (boundName != null) {
                NamingService namingService = (NamingService) serviceContext.getService("NamingService");
                if (namingService != null) {
                    namingService.unbind(boundName);
                    namingService.unbind(JMS_SERVER_MBEAN);
                    admin.unbindAll();
                }
            }
        } catch (NamingException e) {
            tracer.throwing(Level.WARNING, e);
        } catch (MelnotecJMSException e) {
            tracer.throwing(Level.WARNING, e);
        }
        try {
            UnicastRemoteObject.unexportObject(server, true);
        } catch (java.rmi.NoSuchObjectException e) {
            tracer.throwing(Level.WARNING, e);
        }
    }

    public boolean destroy() {
        return true;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (remoteJMSServer != null)
            remoteJMSServer.setServerStatus(state);
    }

    // ---- cluster hooks: a single node owns all its destinations ----

    public Object handleClusterSynchup(String nodeID, Object[] object) throws MelnotecJMSException {
        throw new MelnotecJMSException("JMS server " + SERVICE_NAME + " is not clustered");
    }

    public Object getJMSSynchInfo() throws MelnotecJMSException {
        return null;
    }

    public void setJMSSynchInfo(Object optimisedSLS) throws MelnotecJMSException {
        throw new MelnotecJMSException("JMS server " + SERVICE_NAME + " is not clustered");
    }

    public NodeData getOwnerNodeForDestination(Destination destination) {
        return null;
    }

    public NodeData[] getActiveJMSNodes() {
        return new NodeData[0];
    }

    public NodeData[] getWorkingNodes(Destination dest) {
        return new NodeData[0];
    }

    public NodeData getOwnerNodeFromJMSSLS(Destination dest, NodeData defaultNode) {
        return defaultNode;
    }

    public void handleFailover(String nodeID, List nodes) {
    }

    public Map getDestVsOwnerNodesFromJMSSLS() {
        return Collections.EMPTY_MAP;
    }

    public Object handleClusterDelivery(String nodeID, Object[] arguments) throws MelnotecJMSException {
        throw new MelnotecJMSException("JMS server " + SERVICE_NAME + " is not clustered");
    }
}
