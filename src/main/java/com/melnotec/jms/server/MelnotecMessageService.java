package com.melnotec.jms.server;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.jms.core.XARemoteJMSServer;
import com.melnotec.jms.util.JMSUtility;
import com.melnotec.services.cluster.spi.NodeData;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.config.node.JMSConfigTagNames;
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
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.xml.XMLUtil;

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
 * (jms-config.xml) are created and bound at start.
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
        if (config instanceof XMLConfiguration)
            configRoot = ((XMLConfiguration) config).getDocumentElement();
    }

    public ObjectName getServiceRootObjectName() {
        return null;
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
            ServerKernelImpl kernel = (serviceContext != null && serviceContext.getKernel() instanceof ServerKernelImpl)
                    ? (ServerKernelImpl) serviceContext.getKernel() : null;
            if (kernel != null)
                server.setSecurityService(kernel.getSecurityService(), kernel.getNodeInfo().getRealmName());
            admin = new JMSServerAdmin(this, server, namingService, kernel);
            createAdministeredObjects(admin);
            mbean = (JMSServerMBean) RemoteMBeanWrapper.getRemoteProxy(admin);
            if (namingService != null) {
                boundName = JMS_SERVER + ":" + ConnectionFactoryMBean.RMI_TRANSPORT + ":false";
                namingService.rebind(boundName, exported);
                namingService.rebind(JMS_SERVER_MBEAN, mbean);
            }
        } catch (Exception e) {
            state = DEAD;
            tracer.throwing(Level.SEVERE, e);
            throw new ServiceStartException("JMS server could not be started", SERVICE_NAME, e);
        }
        remoteJMSServer = server;
        jmsServerMBean = mbean;
        JMSUtility.setServerVM(true);
        state = ACTIVE;
        server.setServerStatus(state);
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
        remoteJMSServer = null;
        jmsServerMBean = null;
        state = DEAD;
        server.setServerStatus(state);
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
