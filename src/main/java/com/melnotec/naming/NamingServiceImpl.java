/*
 * Runs the server's naming service in a fixed order: setContext and initialize come before start,
 * which uses the service context and the configured port. start exports the naming server over
 * RMI, plus a second one over SSL when the node enables it. It then opens the naming port,
 * installs the initial context factory builder, starts a daemon acceptor thread that hands each
 * connection to its own thread, and registers the management MBean. stop undoes this, and closing
 * the socket ends the acceptor loop. The typed bind methods write through a root
 * MelnotecLocalContext and record each name in one of five lists, which unbind prunes.
 */
package com.melnotec.naming;

import com.melnotec.admin.base.ObjectNameGenerator;
import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.naming.spi.admin.NamingServiceMBean;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.BindNamesAndDefaultParamValues;
import com.melnotec.util.rmi.ProtonRemoteObject;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;

/**
 *
 * The naming service of the server. It keeps the naming tree, exports the
 * naming server over RMI and listens on the naming port (property
 * "namingport", default 9191) for clients that ask for the server mode or
 * for the naming server's stub.
 * 
 */
public class NamingServiceImpl implements NamingService, BindNamesAndDefaultParamValues, Runnable {

    public static final String SERVICE_NAME = "NamingService";

    private static PLogger logger = PLogger.getLogger(NamingServiceImpl.class.getName());

    private ServiceContext serviceContext;

    /**
     * Starts at the default from the naming constants. initialize may replace it, and start opens
     * the server socket on whatever value is set by then.
     */
    private int port = Integer.parseInt(DEFAULT_NAMING_SERVICE_PORT);

    /**
     * Sent to clients that ask for the server mode; it stays standalone until setServerMode
     * changes it.
     */
    private byte serverMode = SERVER_IN_STANDALONE_MODE;

    private ServerSocket serverSocket;

    private Thread acceptor;

    /**
     * Both RMI servers stay null until start. The SSL one also stays null when the node does not
     * enable SSL, and SSL stub requests are then answered with null.
     */
    private RemoteNamingServerImpl namingServer;

    private SecureRemoteNamingServer secureNamingServer;

    /**
     * Root context, so the names passed to it are full names. It reaches the tree through
     * MelnotecLocalContext's own static server, not through namingServer.
     */
    private Context context = new MelnotecLocalContext();

    /**
     * Null until the MBean is registered, and set back to null when registration fails or when
     * stop unregisters it.
     */
    private ObjectName objectName;

    // names bound through the typed bind methods, by kind
    private List ejbNames = new ArrayList();
    /**
     * These are plain ArrayLists: a name bound twice through a typed method is recorded twice, and
     * unbind removes one occurrence from each list.
     */
    private List ejbJndiNames = new ArrayList();
    private List ejbLocalNames = new ArrayList();
    private List resourceNames = new ArrayList();
    private List externalNames = new ArrayList();

    public String getName() {
        return SERVICE_NAME;
    }

    public void initialize(ServiceData serviceData) throws ServiceInitializationException {
        Properties props = serviceData.getServiceProperties();
        // Without the property the default port stays. A value is trimmed before parsing, so "
        // 9200 " gives 9200.
        String namingPort = (props == null) ? null : props.getProperty(NAMING_PORT);
        if (namingPort != null)
            port = Integer.parseInt(namingPort.trim());
        // Only a case-insensitive "true" switches the builder to the local factory; any other
        // value leaves that setting as it is.
        if (props != null && "true".equalsIgnoreCase(props.getProperty(USE_LOCAL_CONTEXT_FACTORY)))
            MelnotecInitialContextFactoryBuilder.setUseLocalContextFactory(true);
    }

    public void setContext(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    public boolean refreshProperties(Properties props) {
        // Answers false for any properties: none are applied while the service runs.
        return false;
    }

    public void start() throws ServiceStartException {
        // serviceContext is dereferenced here, so setContext must have been called first.
        NodeInfo nodeInfo = serviceContext.getKernel().getNodeInfo();
        try {
            namingServer = new RemoteNamingServerImpl();
            // An IOException from exporting or from opening the socket ends start with a
            // ServiceStartException that names the port.
            ProtonRemoteObject.exportObject(namingServer, nodeInfo.getExportPort());
            if (nodeInfo.isSSLProtocolEnabled()) {
                secureNamingServer = new SecureRemoteNamingServer();
                ProtonRemoteObject.exportObject(secureNamingServer, nodeInfo.getSSLExportPort(),
                    new javax.rmi.ssl.SslRMIClientSocketFactory(), new javax.rmi.ssl.SslRMIServerSocketFactory());
            }
            serverSocket = new ServerSocket(port, nodeInfo.getServerSocketBacklog());
        } catch (IOException e) {
            logger.logMessage("J2EE9999V", "Could not start the naming service on port [" + port + "]", e);
            throw new ServiceStartException("J2EE9999", "Could not start the naming service on port [" + port + "]", e);
        }
        try {
            // The builder gets the naming port and whether this node is both in a cluster and a
            // web node.
            NamingManager.setInitialContextFactoryBuilder(new MelnotecInitialContextFactoryBuilder(port, nodeInfo.isCluster() && nodeInfo.isWeb()));
        } catch (Exception e) {
            // a builder is already installed in this JVM
            logger.debug("initial context factory builder not set", e);
        }
        // Daemon, so the acceptor does not keep the JVM alive; it runs run() until the server
        // socket is closed.
        acceptor = new Thread(this, "NamingService-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
        logger.logMessage("J2EE9999V", "Naming service listening on port [" + port + "]");
        // Registration comes last, after the port is being served; a failure there is only logged
        // and does not fail start.
        registerMBean();
    }

    /**
     * Registers the NamingServiceMBean under the root MBean's name, which is registered only
     * after the services have started.
     */
    private void registerMBean() {
        MBeanServerAgent agent = serviceContext.getMBeanServerAgent();
        // Without an agent nothing is registered and objectName stays null, so stop skips
        // unregistration and getServiceRootObjectName returns null.
        if (agent == null)
            return;
        try {
            NamingServiceAdmin admin = new NamingServiceAdmin(this);
            admin.setMBeanServerAgent(agent);
            objectName = ObjectNameGenerator.generateObjectName(ObjectNameGenerator.getRootObjectName(serviceContext.getKernel()), admin);
            // The server registers the StandardMBean wrapper, which exposes only admin's
            // NamingServiceMBean interface. Because the wrapper, not admin, is registered, admin's
            // own preRegister and postRegister are called directly below.
            agent.getMBeanServer().registerMBean(new StandardMBean(admin, NamingServiceMBean.class), objectName);
            admin.setObjectName(objectName);
            admin.preRegister(agent.getMBeanServer(), objectName);
            admin.postRegister(Boolean.TRUE);
        } catch (Exception e) {
            // Any failure leaves the service running without its MBean.
            objectName = null;
            logger.debug("could not register the NamingServiceMBean", e);
        }
    }

    /**
     * Serves the naming port: a client writes one request byte and gets back
     * the server mode or the stub of the naming server.
     */
    public void run() {
        // stop closes the socket; a blocked accept then throws, and this check ends the loop.
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                // Accept errors after the socket is closed are expected at shutdown and are not
                // logged.
                if (!serverSocket.isClosed())
                    logger.debug("naming port accept failed", e);
                continue;
            }
            // Each connection gets its own daemon thread, so a slow client does not hold up
            // accept.
            Thread handler = new Thread("NamingRequest") {
                public void run() {
                    serve(socket);
                }
            };
            handler.setDaemon(true);
            handler.start();
        }
    }

    private void serve(Socket socket) {
        try {
            // The ObjectInputStream constructor reads a serialization stream header, so a client
            // must send one before its request byte.
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            byte request = in.readByte();
            // The output stream is opened only after the request is read. Its header and the
            // answer leave together at flush.
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            switch (request) {
                case REQUEST_SERVER_MODE:
                    out.writeByte(serverMode);
                    break;
                case REQUEST_REMOTE_NAMING_SERVER_JRMP:
                    out.writeObject(RemoteObject.toStub(namingServer));
                    break;
                case REQUEST_REMOTE_NAMING_SERVER_SSL:
                    // Without SSL, the client receives a null object instead of a stub.
                    out.writeObject(secureNamingServer == null ? null : RemoteObject.toStub(secureNamingServer));
                    break;
                default:
                    // An unknown byte gets no answer object, but the flush below still sends the
                    // stream header before the socket closes.
                    logger.debug("unknown naming request [" + request + "]");
            }
            out.flush();
        } catch (IOException e) {
            logger.debug("naming request failed", e);
        } finally {
            try {
                // The socket is closed after every request, whether it succeeded or not, so one
                // connection carries exactly one request; close errors are ignored.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    public void stop() throws ServiceStopException {
        // The MBean goes first. Its name is cleared even when unregistering fails, so a second
        // stop does not try again.
        if (objectName != null) {
            try {
                serviceContext.getMBeanServerAgent().getMBeanServer().unregisterMBean(objectName);
            } catch (Exception e) {
                logger.debug("could not unregister the NamingServiceMBean", e);
            }
            objectName = null;
        }
        try {
            // Closing the socket ends the acceptor loop in run.
            if (serverSocket != null)
                serverSocket.close();
            if (namingServer != null)
                ProtonRemoteObject.unexportObject(namingServer, true);
            if (secureNamingServer != null)
                ProtonRemoteObject.unexportObject(secureNamingServer, true);
        } catch (IOException e) {
            // An IOException from closing the socket or unexporting surfaces as a
            // ServiceStopException.
            throw new ServiceStopException("J2EE9999", "Could not stop the naming service", e);
        }
    }

    public boolean destroy() {
        return true;
    }

    public ObjectName getServiceRootObjectName() {
        return objectName;
    }

    /**
     * In a cluster mode the binds of clients are passed to the other nodes.
     */
    public void setServerMode(byte type) {
        // The mode is stored for later server-mode requests. Any mode other than standalone marks
        // the servers that already exist as clustered; servers not yet created are left alone.
        serverMode = type;
        if (namingServer != null)
            namingServer.setClustered(type != SERVER_IN_STANDALONE_MODE);
        if (secureNamingServer != null)
            secureNamingServer.setClustered(type != SERVER_IN_STANDALONE_MODE);
    }

    public int getServicePort() {
        return port;
    }

    public void bindReference(String name, String classType, String factory, String factoryLocation,
            String addrip, Properties addr) throws NamingException {
        Reference ref = new Reference(classType, factory, factoryLocation);
        // Each property becomes a StringRefAddr whose type is the key: {"url": "x"} adds one
        // address of type "url" with content "x".
        if (addr != null) {
            for (Iterator it = addr.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                ref.add(new StringRefAddr(key, addr.getProperty(key)));
            }
        }
        // The reference is recorded as an external name.
        bindExternal(name, ref);
    }

    public void bindRemoteEJBReference(String name, String homeClass, String factory, String loc,
            String addrip) throws NamingException {
        Reference ref = new Reference(homeClass, factory, loc);
        // The address type is the remote-EJB prefix constant, and its content is addrip.
        ref.add(new StringRefAddr(REMOTE_EJB_REF_PREFIX, addrip));
        // Rebind replaces any earlier binding under the name; the name is then recorded among the
        // EJB names.
        context.rebind(name, ref);
        ejbNames.add(name);
    }

    public void bindEnvEntry(String name, String classType, String value, String factory,
            String factoryLocation, String addrip) throws NamingException {
        Reference ref = new Reference(classType, factory, factoryLocation);
        // The entry's value travels as an address of type "value"; the name is recorded as a
        // resource.
        ref.add(new StringRefAddr("value", value));
        bindResource(name, ref);
    }

    public void bindLocalHome(String ejbName, Object localHome) throws NamingException {
        // Bound under the EJB name plus the local-interface suffix but recorded without the
        // suffix. unbind strips the suffix and getEjbLocalHome adds it, to match.
        context.rebind(ejbName + LOCAL_INTERFACE_SUFFIX, localHome);
        ejbLocalNames.add(ejbName);
    }

    public void bindResource(String name, Object object) throws NamingException {
        context.rebind(name, object);
        resourceNames.add(name);
    }

    public void bindExternal(String name, Object object) throws NamingException {
        context.rebind(name, object);
        externalNames.add(name);
    }

    public void bind(String name, Object obj) throws NamingException {
        // Plain bind and rebind go to the tree without recording the name in any list.
        context.bind(name, obj);
    }

    public void rebind(String name, Object obj) throws NamingException {
        context.rebind(name, obj);
    }

    public void unbind(String name) throws NamingException {
        // The binding is removed first, and if that throws, the lists stay as they were. The name
        // is then dropped from every list, because the caller does not say which kind it was.
        context.unbind(name);
        ejbNames.remove(name);
        ejbJndiNames.remove(name);
        ejbLocalNames.remove(name);
        if (name.endsWith(LOCAL_INTERFACE_SUFFIX))
            ejbLocalNames.remove(name.substring(0, name.length() - LOCAL_INTERFACE_SUFFIX.length()));
        resourceNames.remove(name);
        externalNames.remove(name);
    }

    public Object lookup(String name) throws NamingException {
        return context.lookup(name);
    }

    /**
     * No names are recorded per application here, so there is nothing to unbind.
     */
    public void unbindApplication(String appName) throws NamingException {
    }

    public void unbindJndiNames(List jndiNames) throws NamingException {
        // Names are unbound in order, and the first NamingException stops the loop, leaving the
        // later names bound.
        for (Iterator it = jndiNames.iterator(); it.hasNext();)
            unbind((String) it.next());
    }

    public String[] listAllBindings() {
        // Taken from the naming tree's root node rather than from the recorded lists; each entry
        // is a node's full name.
        List nodes = NamingTreeNode.getRootNode().getAllNodes();
        String[] names = new String[nodes.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((NamingTreeNode) nodes.get(i)).getFullName();
        return names;
    }

    public void clearLocalCache() {
    }

    public List getBoundEJBNames() {
        // Each getter returns a new copy, so callers cannot change the recorded lists.
        return new ArrayList(ejbNames);
    }

    public List getBoundResourceNames() {
        return new ArrayList(resourceNames);
    }

    public List getBoundExternalNames() {
        return new ArrayList(externalNames);
    }

    public List getBoundEjbJndiNames() {
        return new ArrayList(ejbJndiNames);
    }

    public List getBoundEjbLocalNames() {
        return new ArrayList(ejbLocalNames);
    }

    public void bindEjbRemoteHome(String contextName, Object ejbRemoteHome) throws NamingException {
        context.rebind(contextName, ejbRemoteHome);
        // Recorded among the EJB JNDI names, which listEJBJndiNames reports.
        ejbJndiNames.add(contextName);
    }

    public void bindEjbLocalHome(String contextName, Object ejbLocalHome) throws NamingException {
        context.rebind(contextName + LOCAL_INTERFACE_SUFFIX, ejbLocalHome);
        ejbLocalNames.add(contextName);
    }

    public Object getEjbLocalHome(String localJndiName) throws NamingException {
        // Looks up the suffixed name that bindEjbLocalHome and bindLocalHome bind under.
        return context.lookup(localJndiName + LOCAL_INTERFACE_SUFFIX);
    }

    /**
     * No names are recorded per module here: the map is always empty.
     */
    public Map getBindingsForModule(String applicationName, String moduleName) {
        return new HashMap();
    }
}
