package com.melnotec.jms.server;

import com.melnotec.jms.core.XARemoteJMSServer;
import com.melnotec.jms.util.JMSUtility;
import com.melnotec.services.cluster.spi.NodeData;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.JMSService;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.jms.spi.admin.ConnectionFactoryMBean;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.Destination;
import javax.management.ObjectName;
import javax.naming.NamingException;

/**
 * The kernel's JMS service. start() creates the message server, exports it over
 * RMI and binds it in the kernel's naming service as
 * "melnotec_jms_server:&lt;transport&gt;:&lt;secure&gt;", where JMS connections look it
 * up. Clients in the server VM reach the same object through
 * getRemoteJMSServer().
 */
public class MelnotecMessageService implements JMSService {

    public static final String SERVICE_NAME = "JMSService";

    /** Prefix of the name the server is bound under. */
    public static final String JMS_SERVER = "melnotec_jms_server";

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.server.MelnotecMessageService");

    private static RemoteServerImpl remoteJMSServer = null;

    private ServiceContext serviceContext = null;
    private Remote exported = null;
    private String boundName = null;
    private int state = DEAD;

    /**
     * The message server of this VM, or null when the service has not started.
     */
    public static XARemoteJMSServer getRemoteJMSServer() {
        return remoteJMSServer;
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
        try {
            exported = UnicastRemoteObject.exportObject(server, 0);
            if (namingService != null) {
                boundName = JMS_SERVER + ":" + ConnectionFactoryMBean.RMI_TRANSPORT + ":false";
                namingService.rebind(boundName, exported);
            }
        } catch (Exception e) {
            state = DEAD;
            tracer.throwing(Level.SEVERE, e);
            throw new ServiceStartException("JMS server could not be started", SERVICE_NAME, e);
        }
        remoteJMSServer = server;
        JMSUtility.setServerVM(true);
        state = ACTIVE;
        server.setServerStatus(state);
    }

    public void activate() throws ServiceStartException {
        start();
    }

    /**
     * Unbinds and unexports the message server; its messages are gone.
     */
    public void stop() throws ServiceStopException {
        RemoteServerImpl server = remoteJMSServer;
        if (server == null)
            return;
        remoteJMSServer = null;
        state = DEAD;
        server.setServerStatus(state);
        try {
            if (boundName != null) {
                NamingService namingService = (NamingService) serviceContext.getService("NamingService");
                if (namingService != null)
                    namingService.unbind(boundName);
            }
        } catch (NamingException e) {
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
