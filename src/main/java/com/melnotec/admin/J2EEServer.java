/*
 * Acts as the root management object of a running node. register builds it from the started
 * kernel, puts it and its child MBeans into the kernel's MBean server, publishes a remote proxy in
 * local naming, starts the RMI connector and may then start the console shell. Most getters reach
 * services through the kernel's service bus and treat a service that cannot be found as not
 * running, answering with null, an empty array, false or an error naming the missing service.
 * Objects held here are handed out as remote proxies, others are found by object name through the
 * MBean server. The state moves from starting to running after registration and to stopping when
 * stop is called.
 */
package com.melnotec.admin;

import com.melnotec.admin.base.JMXConnectorAgent;
import com.melnotec.admin.base.ObjectNameGenerator;
import com.melnotec.license.LicenseManager;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.JVMMBean;
import com.melnotec.services.admin.base.OSMBean;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.base.ProgressListenerMBean;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.admin.spi.admin.LogManagerMBean;
import com.melnotec.services.admin.spi.admin.TraceAdminMBean;
import com.melnotec.services.command.CommandManager;
import com.melnotec.services.command.j2ee.J2EECommandHandler;
import com.melnotec.services.command.jms.JMSCommandHandler;
import com.melnotec.services.command.kernel.KernelCommandHandler;
import com.melnotec.services.command.resource.ResourceCommandHandler;
import com.melnotec.services.command.security.SecurityCommandHandler;
import com.melnotec.services.cluster.LoadBalancerData;
import com.melnotec.services.cluster.spi.ClusterService;
import com.melnotec.services.cluster.spi.admin.ClusterNodeMBean;
import com.melnotec.services.ejb.spi.EJBService;
import com.melnotec.services.ejb.spi.admin.EJBContainerMBean;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.ManageableService;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.services.framework.SysPropsManager;
import com.melnotec.services.framework.exception.KernelException;
import com.melnotec.services.framework.kernel.LogManagerImpl;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.framework.kernel.ServiceNames;
import com.melnotec.services.j2ee.J2eeDeploymentException;
import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.DeployService;
import com.melnotec.services.j2ee.spi.DeployedAppInfo;
import com.melnotec.services.j2ee.spi.admin.DeployServiceMBean;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.j2ee.spi.admin.KernelMBean;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.naming.spi.admin.NamingServiceMBean;
import com.melnotec.services.resource.spi.ResourceService;
import com.melnotec.services.resource.spi.admin.ConnectorResourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterManagerMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.resource.spi.admin.ResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.URLResourceMBean;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.services.transaction.TransactionServiceImpl;
import com.melnotec.services.transaction.spi.TransactionService;
import com.melnotec.services.transaction.spi.admin.TransactionManagerMBean;
import com.melnotec.services.web.spi.WebService;
import com.melnotec.services.web.spi.admin.WebContainerMBean;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.BindNamesAndDefaultParamValues;
import com.melnotec.util.thread.MelnotecThreadManager;
import com.melnotec.util.validator.AbstractResponse;
import com.melnotec.util.validator.ValidationException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.JMException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;
import javax.management.StandardMBean;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The root MBean of a running server. It is registered with the kernel's
 * MBean server and bound in the naming service as "root-server-mbean", from
 * where the remote shell and the client login modules reach the server.
 */
public class J2EEServer extends J2EEManagedObjectImpl implements J2EEServerMBean {

    /**
     * Used for registration failures and for debug traces of failed lookups.
     */
    private static PLogger logger = PLogger.getLogger(J2EEServer.class.getName());

    /**
     * Object name of the RMI connector MBean of the MBean server.
     */
    public static final String RMI_CONNECTOR_OBJECT_NAME = "MELNOTEC:type=RMIConnector";

    /**
     * One message for every delegation below that finds no deploy service on the bus.
     */
    private static final String NO_DEPLOY_SERVICE = "Deploy service is not up";

    private ServerKernelImpl kernel;

    /**
     * Built in the constructor and registered as children in registerChildren; getKernel and
     * getSecurityService hand out remote proxies of these same objects.
     */
    private KernelAdmin kernelMBean;

    private SecurityServiceAdmin securityMBean;

    /**
     * Created with the server object; registerChildren gives them their object names.
     */
    private JVMAdmin jvm = new JVMAdmin();

    private OSAdmin os = new OSAdmin();

    /**
     * Stays null when no naming service was on the bus at registration, which getPorts and
     * getPortsObjectNames turn into empty arrays.
     */
    private PortAdmin namingPort;

    /**
     * Holds the listeners added on the root MBean.
     */
    private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

    /**
     * STARTING until register has finished every registration, RUNNING after that, STOPPING once
     * stop(int) is called.
     */
    private int state = STARTING;

    /**
     * Taken when this object is built, which register does after the kernel has started.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Counts asynchronous prepare and deploy requests to keep progress MBean names distinct;
     * changed only inside the synchronized startAsynch.
     */
    private int asynchCount;

    public J2EEServer(ServerKernelImpl kernel) {
        this.kernel = kernel;
        kernelMBean = new KernelAdmin(kernel);
        securityMBean = new SecurityServiceAdmin(kernel);
    }

    /**
     * Registers the root MBean and the RMI connector of a started server,
     * binds the root MBean in the naming service and, if asked, starts the
     * server's shell on the console.
     */
    public static J2EEServer register(ServerKernelImpl kernel, boolean startShell) throws KernelException {
        J2EEServer server = new J2EEServer(kernel);
        try {
            MBeanServerAgent agent = kernel.getMBeanServerAgent();
            // The root is registered with no parent, and its name then becomes the parent of every
            // child name and of the progress MBeans.
            ObjectName name = registerMBean(agent.getMBeanServer(), null, server, J2EEServerMBean.class);
            // The kernel learns the root name before the children are registered.
            kernel.setRootMBeanObjectName(name);
            server.registerChildren(agent.getMBeanServer(), name);

            Properties env = new Properties();
            // The local context factory works on this JVM's naming service, and rebind overwrites
            // any object already bound under the name instead of failing.
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.MelnotecLocalContextFactory");
            Context ctx = new InitialContext(env);
            ctx.rebind(BindNamesAndDefaultParamValues.ROOT_SERVER_MBEAN, RemoteMBeanWrapper.getRemoteProxy(server));
            // The RMI connector is given the MBean server, its client JNDI name, the fixed object
            // name and the same naming context.
            new JMXConnectorAgent(agent.getMBeanServer()).registerRMIConnector(
                    BindNamesAndDefaultParamValues.RMI_CLIENT_CONNECTOR_JNDI_NAME, new ObjectName(RMI_CONNECTOR_OBJECT_NAME), ctx);
        } catch (Exception e) {
            // Any failure, checked or unchecked, is logged and rethrown as a KernelException,
            // which J2eeServer.main catches and turns into a process exit.
            logger.logMessage("J2EE0024", e);
            throw new KernelException("J2EE0024", e, 30);
        }
        // Set only after every registration and binding has succeeded; the shell starts after that
        // so its first commands see a running server.
        server.state = RUNNING;
        if (startShell)
            server.startShell();
        return server;
    }

    /**
     * Starts the kernel's command manager on the console, with the j2ee shell
     * as the default shell, the kernel shell, and the resource and JMS shells
     * of the enabled services and the security shell, as the user the server was started by.
     */
    private void startShell() {
        final CommandManager commandManager = kernel.getCommandManager();
        J2EECommandHandler j2eeHandler = new J2EECommandHandler(this);
        commandManager.registerCommandHandler(new KernelCommandHandler(this));
        // Resource and JMS commands are offered only when those services are among the enabled
        // ones; the kernel and security shells are always added.
        if (getServicesInfo().getEnabledServiceNames().contains("ResourceService"))
            commandManager.registerCommandHandler(new ResourceCommandHandler(this));
        if (getServicesInfo().getEnabledServiceNames().contains("JMSService"))
            commandManager.registerCommandHandler(new JMSCommandHandler(this));
        // The security shell gets the remote proxy from getSecurityService, not the local object.
        commandManager.registerCommandHandler(new SecurityCommandHandler(this, getSecurityService()));
        // The j2ee handler is registered last and is also set as the kernel's default command
        // handler.
        commandManager.registerCommandHandler(j2eeHandler);
        kernel.setDefaultCommandHandler(j2eeHandler);
        Thread shell = new Thread("ServerShell") {
            public void run() {
                try {
                    // The console loop runs inside doAs with the subject of the kernel's login
                    // context, so commands run as the user who started the server.
                    SecurityHelper.doAs(kernel.getLoginContext().getSubject(), new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            commandManager.interactive();
                            return null;
                        }
                    });
                } catch (Exception e) {
                    // When the loop ends with an error, the shell thread ends; the error is
                    // written only at debug level and the server keeps running.
                    logger.debug("server shell ended", e);
                }
            }
        };
        // Daemon, so the shell thread alone does not keep the JVM alive; J2eeServer.main keeps it
        // running by waiting on a latch.
        shell.setDaemon(true);
        shell.start();
    }

    /**
     * Registers the MBeans the root MBean answers for by name: the kernel's, the security
     * service's, the JVM's, the OS's and the naming port's.
     */
    private void registerChildren(MBeanServer mbeanServer, ObjectName root) throws JMException {
        // Order: kernel, security service, JVM, OS, then the naming port; the security MBean
        // registers itself through its own register method.
        registerMBean(mbeanServer, root, kernelMBean, KernelMBean.class);
        securityMBean.register(mbeanServer, root);
        registerMBean(mbeanServer, root, jvm, JVMMBean.class);
        registerMBean(mbeanServer, root, os, OSMBean.class);
        NamingService naming = getNamingServiceImpl();
        // The port MBean is made only when a naming service is on the bus at this moment; a naming
        // service found later is not reflected in the ports.
        if (naming != null) {
            namingPort = new PortAdmin(PortMBean.NAMING_PORT, naming.getServicePort());
            registerMBean(mbeanServer, root, namingPort, PortMBean.class);
        }
    }

    /**
     * Registers an MBean under the name ObjectNameGenerator gives it below its parent.
     */
    static ObjectName registerMBean(MBeanServer mbeanServer, ObjectName parent, J2EEManagedObjectImpl mbean, Class iface)
            throws JMException {
        // Wrapping the object in a StandardMBean with the given interface exposes only that
        // interface's methods, whatever else the object implements.
        return registerMBean(mbeanServer, ObjectNameGenerator.generateObjectName(parent, mbean), mbean,
                new StandardMBean(mbean, iface));
    }

    private static ObjectName registerMBean(MBeanServer mbeanServer, ObjectName name, J2EEManagedObjectImpl mbean,
            StandardMBean standard) throws JMException {
        // If the MBean server rejects the registration, the object is never told a name.
        mbeanServer.registerMBean(standard, name);
        // The MBean server makes its registration callbacks on the StandardMBean wrapper, not on
        // the wrapped object, so they are made here by hand to let the object learn its name and
        // server.
        mbean.preRegister(mbeanServer, name);
        mbean.postRegister(Boolean.TRUE);
        return name;
    }

    /**
     * MBean getters declare no IOException, so an export failure becomes an unchecked
     * IllegalStateException carrying the message.
     */
    private Object remote(Object mbean) {
        try {
            return RemoteMBeanWrapper.getRemoteProxy(mbean);
        } catch (IOException e) {
            logger.debug("could not export mbean", e);
            throw new IllegalStateException("Could not export the MBean : " + e.getMessage());
        }
    }

    /**
     * Unlike remote(), failures here give null: a missing name, a lookup error or an export error
     * all read as no such MBean, with the cause only at debug level.
     */
    private Object getMBeanProxy(ObjectName name) {
        if (name == null)
            return null;
        try {
            return remote(kernel.getMBeanServerAgent().getProxy(name));
        } catch (Exception e) {
            logger.debug("no mbean " + name, e);
            return null;
        }
    }

    // ------------------------------------------------------------ state

    public int getState() {
        return state;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * This object is only built once the server runs, so a start request always fails, and
     * startRecursive with it.
     */
    public void start() throws CouldNotStartException {
        throw new CouldNotStartException("Server [" + getServerName() + "] is already running", null);
    }

    public void startRecursive() throws CouldNotStartException {
        start();
    }

    public void stop() {
        // Plain stop exits the JVM with 0.
        stop(0);
    }

    /**
     * Stops the server: the JVM exits with the given code once this call has
     * returned to the caller, and the shutdown hook stops the kernel.
     */
    public void stop(final int exitCode) {
        // Set first so getServerDetails already reports stopping while the exit is pending.
        state = STOPPING;
        logger.logMessage("J2EE9999V", "Server [" + getServerName() + "] shutting down");
        Thread stopper = new Thread("ServerStop") {
            public void run() {
                try {
                    // The half-second pause lets this call return to a remote caller before the
                    // JVM goes away.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                // System.exit runs the shutdown hook J2eeServer.main installed, which stops the
                // kernel and then the logging.
                System.exit(exitCode);
            }
        };
        stopper.start();
    }

    public void restart() throws CouldNotStopException {
        throw new CouldNotStopException("Restart of server [" + getServerName() + "] is not supported; stop it and start it again", null);
    }

    /**
     * This node leaves its cluster: its ClusterService stops and naming is standalone again.
     */
    public void stopCluster() throws CouldNotStopException {
        // A standalone node is refused before anything is stopped.
        if (!kernel.getNodeInfo().isCluster())
            throw new CouldNotStopException("Server [" + getServerName() + "] does not belong to a cluster", null);
        try {
            kernel.stopService("ClusterService", new Properties());
        } catch (Exception e) {
            throw new CouldNotStopException("Could not stop the cluster service of server [" + getServerName() + "]", e);
        }
    }

    // ------------------------------------------------------------ notifications

    public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
        broadcaster.addNotificationListener(listener, filter, handback);
    }

    public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
        broadcaster.removeNotificationListener(listener);
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
        return broadcaster.getNotificationInfo();
    }

    // ------------------------------------------------------------ server info

    public String getServerName() {
        return kernel.getServerName();
    }

    public String getNodeType() {
        // Checks run in order: a standalone node is STANDALONE whatever else is set, and a JMS
        // cluster wins over the ejb and web flags; then ejb alone gives ejb and web alone gives
        // web. Any other combination, both flags or neither, gives both: a cluster node with ejb
        // and web true returns both.
        NodeInfo nodeInfo = kernel.getNodeInfo();
        if (!nodeInfo.isCluster())
            return "STANDALONE";
        if (nodeInfo.isJMSCluster())
            return "jms-cluster";
        if (nodeInfo.isEjb() && !nodeInfo.isWeb())
            return "ejb";
        if (nodeInfo.isWeb() && !nodeInfo.isEjb())
            return "web";
        return "both";
    }

    public String getServerConfigNodeType() {
        // The type string as the node configuration states it, unlike the derived value of
        // getNodeType.
        return kernel.getNodeInfo().getType();
    }

    public String getServerVendor() {
        return "Melnotec";
    }

    public Properties getServerVersionProperties() {
        // Only the running JVM's version and vendor are reported.
        Properties props = new Properties();
        props.setProperty("java.version", System.getProperty("java.version"));
        props.setProperty("java.vendor", System.getProperty("java.vendor"));
        return props;
    }

    public ServicesInfo getServicesInfo() {
        return kernel.getServicesInfo();
    }

    public long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public String getHardwareType() {
        return System.getProperty("os.arch");
    }

    public String getOsType() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    public String[] getIpAddresses() {
        try {
            // Resolves the local host name back to all its addresses; a lookup failure, which is
            // an IOException, yields an empty array instead of an error.
            InetAddress[] addrs = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
            String[] ips = new String[addrs.length];
            for (int i = 0; i < addrs.length; i++)
                ips[i] = addrs[i].getHostAddress();
            return ips;
        } catch (IOException e) {
            return new String[0];
        }
    }

    /**
     * Describes the server and, for each key of the status command that is "true", the status
     * of that service as the service prints it, or that it is not running; with "all" or
     * "verbose" the kernel properties are added.
     */
    public String getServerDetails(Properties propNames) {
        StringBuffer buff = new StringBuffer();
        buff.append("\n Server Name      [").append(getServerName()).append("]");
        buff.append("\n Node Type        [").append(getNodeType()).append("]");
        // Any state other than RUNNING prints as stopping.
        buff.append("\n State            [").append(state == RUNNING ? "running" : "stopping").append("]");
        // The start time is printed through Date.toString, in the JVM's default time zone.
        buff.append("\n Up Since         [").append(new java.util.Date(startTime)).append("]");
        // Byte counts are shown in whole KB: 268,435,456 free bytes print as 262144.
        buff.append("\n Memory           [free ").append(getFreeMemory() / 1024).append(" KB, max ")
            .append(getMaxMemory() / 1024).append(" KB]");
        // The service collections are copied into lists so they print in list form, as [a, b].
        buff.append("\n Started Services ").append(new ArrayList(kernel.getStartedServices()));
        buff.append("\n Stopped Services ").append(new ArrayList(kernel.getStoppedServices()));
        NamingService naming = getNamingServiceImpl();
        // The naming port is shown only when naming_service is true and a naming service is on the
        // bus.
        if (naming != null && "true".equals(propNames.getProperty("naming_service")))
            buff.append("\n Naming Port      [").append(naming.getServicePort()).append("]");
        // Service status goes to a separate buffer through a PrintWriter, since the services print
        // to a writer.
        StringWriter status = new StringWriter();
        PrintWriter out = new PrintWriter(status);
        // Keys are visited in this fixed order, whatever order the caller set them in, and only
        // those whose value is exactly the string true are printed.
        String[] keys = { "ejb_container", "web_container", "session", "connection", "socket", "resource_service",
                "trans_service", "load_balancing_service", "cluster_service", "thread", "application" };
        for (int i = 0; i < keys.length; i++) {
            if (!"true".equals(propNames.getProperty(keys[i])))
                continue;
            // A blank line separates each service section.
            out.println();
            try {
                printStatus(keys[i], propNames, out);
            } catch (Exception e) {
                // A failing service prints its error in its own section and the remaining keys are
                // still handled.
                out.println(" Could not get the status : " + e);
            }
        }
        out.flush();
        buff.append(status.toString());
        if ("true".equals(propNames.getProperty("all")) || "true".equals(propNames.getProperty("verbose")))
            buff.append("\n Kernel Properties ").append(kernel.getKernelProperties());
        return buff.toString();
    }

    /**
     * Prints the status of the service a key of the status command names.
     */
    private void printStatus(String key, Properties propNames, PrintWriter out) throws Exception {
        if (key.equals("ejb_container")) {
            EJBService ejb = (EJBService) getBusService(ServiceNames.EJB_SERVICE);
            // The argument is split on whitespace, so a value of two names prints the status of
            // each in turn; without it the status of the whole container is printed.
            String arg = propNames.getProperty(EJBService.EJB_SERVICE_STATUS_ARGUMENT);
            if (ejb == null)
                out.println(" EJB Container is not running");
            else if (arg == null)
                ejb.printStatus(out);
            else
                for (StringTokenizer names = new StringTokenizer(arg); names.hasMoreTokens();)
                    ejb.printStatus(out, names.nextToken());
            return;
        }
        // Four keys share the web service: web_container and session have their own printers,
        // while connection and socket both print the socket status.
        if (key.equals("web_container") || key.equals("session") || key.equals("connection") || key.equals("socket")) {
            WebService web = (WebService) getBusService(ServiceNames.WEB_SERVICE);
            if (web == null)
                out.println(" Web Container is not running");
            else if (key.equals("web_container"))
                web.printStatus(out, propNames);
            else if (key.equals("session"))
                web.printSessionStatus(out, propNames);
            else
                web.printSocketStatus(out);
            return;
        }
        if (key.equals("resource_service")) {
            ResourceService rs = (ResourceService) getBusService(ServiceNames.RESOURCE_SERVICE);
            // The resource service receives a copy of the command properties with the status
            // argument put under name; propNames itself is left unchanged.
            Properties props = new Properties();
            props.putAll(propNames);
            if (propNames.getProperty(ResourceService.RESOURCE_SERVICE_STATUS_ARGUMENT) != null)
                props.setProperty("name", propNames.getProperty(ResourceService.RESOURCE_SERVICE_STATUS_ARGUMENT));
            if (rs == null) {
                out.println(" Resource Service is not running");
            } else {
                out.println(" Resource Service");
                rs.printStatus(out, props);
            }
            return;
        }
        if (key.equals("trans_service")) {
            TransactionService ts = (TransactionService) getBusService(ServiceNames.TRANSACTION_SERVICE);
            if (ts == null)
                out.println(" Transaction Service is not running");
            else
                ts.printStatus(out, propNames);
            return;
        }
        if (key.equals("load_balancing_service") || key.equals("cluster_service")) {
            // Both cluster keys need the cluster service; a node without it prints that it is not
            // in a cluster for either key.
            ClusterService cluster = (ClusterService) getBusService(ServiceNames.CLUSTER_SERVICE);
            if (cluster == null) {
                out.println(" Server [" + getServerName() + "] does not belong to a cluster");
            } else if (key.equals("cluster_service")) {
                cluster.printStatus(out);
            } else {
                LoadBalancerData lb = cluster.getLoadBalancerData();
                out.println(" Load Balancer    [" + (lb == null ? "none" : lb.getClassName() + "] " + lb.getProperties()));
            }
            return;
        }
        if (key.equals("thread")) {
            // all gives the full thread listing, anything else the summary.
            if ("true".equals(propNames.getProperty("all")))
                MelnotecThreadManager.getThreadManager().printStatus(out);
            else
                MelnotecThreadManager.getThreadManager().printStatusSummary(out);
            return;
        }
        // Every key not handled above falls through to here; of the keys getServerDetails passes,
        // only application does.
        DeployService deploy = (DeployService) getBusService(ServiceNames.DEPLOY_SERVICE);
        String app = propNames.getProperty(ApplicationObject.APPLICATION_STATUS_ARGUMENT);
        if (deploy == null) {
            out.println(" " + NO_DEPLOY_SERVICE);
        } else if (app != null) {
            DeployedAppInfo info = deploy.getApplication(app);
            out.println(info == null ? " Application [" + app + "] is not deployed" : " " + info);
        } else {
            DeployedAppInfo[] apps = deploy.getAllApplications();
            out.println(" Applications     [" + apps.length + "]");
            for (int i = 0; i < apps.length; i++)
                out.println(" " + apps[i]);
        }
    }

    /**
     * Any exception from the bus lookup reads as null, so every caller treats a failed lookup like
     * a service that is not running.
     */
    private Object getBusService(String name) {
        try {
            return kernel.getServiceBus().getService(name);
        } catch (Exception e) {
            return null;
        }
    }

    private NamingService getNamingServiceImpl() {
        return (NamingService) getBusService("NamingService");
    }

    // ------------------------------------------------------------ system properties

    public void setSystemProperty(String key, String value) {
        SysPropsManager.setSystemProperty(key, value);
    }

    public String getSystemProperty(String key) {
        return SysPropsManager.getSystemProperty(key);
    }

    public Properties getSystemProperties() {
        // A copy, so changes the caller makes to the returned object do not reach the system
        // properties.
        Properties props = new Properties();
        props.putAll(System.getProperties());
        return props;
    }

    public void saveCurrentSystemProperties() throws IOException {
        SysPropsManager.saveCurrentProperties();
    }

    public boolean enableHttpTunneling(boolean enable) {
        return false;
    }

    // ------------------------------------------------------------ licence

    public String getLicenseDetails() {
        return LicenseManager.getLicenseDetails();
    }

    public boolean upgradeLicense(String filePath) {
        return LicenseManager.upgradeLicense(filePath);
    }

    // ------------------------------------------------------------ child MBeans

    public KernelMBean getKernel() {
        // Kernel, security, JVM, OS and port objects are held here and exported directly as remote
        // proxies, as are the deploy and resource services taken from the bus; log manager, trace,
        // naming and cluster MBeans are found by object name in the MBean server and proxied from
        // there.
        return (KernelMBean) remote(kernelMBean);
    }

    public ObjectName getKernelObjectName() {
        return kernelMBean.getObjectName();
    }

    public SecurityServiceMBean getSecurityService() {
        return (SecurityServiceMBean) remote(securityMBean);
    }

    public ObjectName getSecurityServiceObjectName() {
        return securityMBean.getObjectName();
    }

    public LogManagerMBean getLogManager() {
        return (LogManagerMBean) getMBeanProxy(getLogManagerObjectName());
    }

    public ObjectName getLogManagerObjectName() {
        // The cast holds because J2eeServer.main hands the kernel a LogManagerImpl through
        // setLogmanager.
        return ((LogManagerImpl) kernel.getLogManager()).getLogManagerObjectName();
    }

    public TraceAdminMBean getTraceAdmin() {
        return (TraceAdminMBean) getMBeanProxy(getTraceAdminObjectName());
    }

    public ObjectName getTraceAdminObjectName() {
        return ((LogManagerImpl) kernel.getLogManager()).getTraceAdminObjectName();
    }

    public J2EEResource[] getServiceManagers() {
        return new J2EEResource[0];
    }

    public ObjectName[] getServiceManagersObjectNames() {
        return new ObjectName[0];
    }

    public EJBContainerMBean getEJBContainer() {
        return null;
    }

    public ObjectName getEJBContainerObjectName() {
        return null;
    }

    public WebContainerMBean getWebContainer() {
        return null;
    }

    public ObjectName getWebContainerObjectName() {
        return null;
    }

    public NamingServiceMBean getNamingService() {
        // null when no naming service is on the bus, since getMBeanProxy returns null for a null
        // name.
        return (NamingServiceMBean) getMBeanProxy(getNamingServiceObjectName());
    }

    public ObjectName getNamingServiceObjectName() {
        NamingService naming = getNamingServiceImpl();
        return naming == null ? null : naming.getServiceRootObjectName();
    }

    public DeployServiceMBean getDeployService() {
        return (DeployServiceMBean) remote(getBusService("DeployService"));
    }

    public ObjectName getDeployServiceObjectName() {
        ManageableService ds = (ManageableService) getBusService("DeployService");
        return ds == null ? null : ds.getServiceRootObjectName();
    }

    public ClusterNodeMBean getClusterService() {
        return (ClusterNodeMBean) getMBeanProxy(getClusterServiceObjectName());
    }

    public ObjectName getClusterServiceObjectName() {
        ManageableService cs = (ManageableService) getBusService("ClusterService");
        return cs == null ? null : cs.getServiceRootObjectName();
    }

    public ResourceServiceMBean getResourceService() {
        return (ResourceServiceMBean) remote(getBusService("ResourceService"));
    }

    public ObjectName getResourceServiceObjectName() {
        // The resource service object on the bus is cast to its MBean interface; the sub-resource
        // getters below return its MBeans as it gives them, without the remote export
        // getResourceService applies.
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getObjectName();
    }

    public JDBCResourceMBean getJDBCResourceService() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getJDBCResourceMBean();
    }

    public ObjectName getJDBCResourceServiceObjectName() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getJDBCResourceObjectName();
    }

    public JMSServerAdapterManagerMBean getJMSResourceService() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getJMSServerAdapterManagerMBean();
    }

    public ObjectName getJMSResourceServiceObjectName() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getJMSServerAdapterManagerObjectName();
    }

    public ConnectorResourceMBean getConnectorResourceService() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getConnectorResourceMBean();
    }

    public ObjectName getConnectorResourceServiceObjectName() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getConnectorResourceObjectName();
    }

    public MailResourceServiceMBean getMailResourceService() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getMailResourceServiceMBean();
    }

    public ObjectName getMailResourceServiceObjectName() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getMailResourceServiceObjectName();
    }

    public URLResourceMBean getURLResourceService() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getURLResourceMBean();
    }

    public ObjectName getURLResourceServiceObjectName() {
        ResourceServiceMBean rs = (ResourceServiceMBean) getBusService("ResourceService");
        return rs == null ? null : rs.getURLResourceObjectName();
    }

    public TransactionManagerMBean getTransactionService() {
        TransactionServiceImpl ts = (TransactionServiceImpl) getBusService("TransactionService");
        // The transaction manager MBean comes from the concrete TransactionServiceImpl and is
        // exported as a remote proxy.
        return ts == null ? null : (TransactionManagerMBean) remote(ts.getTransactionManagerMBean());
    }

    public ObjectName getTransactionServiceObjectName() {
        TransactionServiceImpl ts = (TransactionServiceImpl) getBusService("TransactionService");
        return ts == null ? null : ts.getServiceRootObjectName();
    }

    public boolean startJMSServer() throws IllegalArgumentException {
        throw new IllegalArgumentException("JMS service is not configured on server [" + getServerName() + "]");
    }

    public void stopJMSServer() throws IllegalArgumentException {
        throw new IllegalArgumentException("JMS service is not configured on server [" + getServerName() + "]");
    }

    public JMSServerMBean getJMSServerMBean() {
        // Taken from the message service's static accessor, not from the service bus.
        return com.melnotec.jms.server.MelnotecMessageService.getJMSServerMBean();
    }

    public int getJMSNamingPort() {
        NamingService naming = getNamingServiceImpl();
        // -1 stands for no naming service on the bus.
        return naming == null ? -1 : naming.getServicePort();
    }

    public PortMBean[] getPorts() {
        // The naming port is the only port reported.
        return namingPort == null ? new PortMBean[0] : new PortMBean[] { (PortMBean) remote(namingPort) };
    }

    public ObjectName[] getPortsObjectNames() {
        return namingPort == null ? new ObjectName[0] : new ObjectName[] { namingPort.getObjectName() };
    }

    /**
     * getJVM and getOSMBean export the objects built with this server, so each call proxies the
     * same instance.
     */
    public JVMMBean getJVM() {
        return (JVMMBean) remote(jvm);
    }

    public ObjectName getJVMObjectName() {
        return jvm.getObjectName();
    }

    public OSMBean getOSMBean() {
        return (OSMBean) remote(os);
    }

    public ObjectName getOSMBeanObjectName() {
        return os.getObjectName();
    }

    // ------------------------------------------------------------ applications (deploy service)

    /**
     * The node's deploy service, which the application members hand on to; null when it is not
     * running.
     */
    private DeployServiceMBean deployService() {
        // Looked up anew on each call, never cached.
        return (DeployServiceMBean) getBusService(ServiceNames.DEPLOY_SERVICE);
    }

    public J2EEApplicationMBean[] getApplications() {
        DeployServiceMBean ds = deployService();
        // The listing, lookup, removal and undeploy members answer an absent deploy service with
        // empty arrays, null or false; the prepare, deploy, distribute and validate members throw
        // instead.
        return ds == null ? new J2EEApplicationMBean[0] : ds.getApplications();
    }

    public ObjectName[] getApplicationsObjectNames() {
        DeployServiceMBean ds = deployService();
        return ds == null ? new ObjectName[0] : ds.getApplicationsObjectNames();
    }

    public ResourceAdapterModuleMBean[] getDeployedRARModules() {
        DeployServiceMBean ds = deployService();
        return ds == null ? new ResourceAdapterModuleMBean[0] : ds.getDeployedRARModules();
    }

    public ObjectName[] getDeployedRARModuleObjectNames() {
        DeployServiceMBean ds = deployService();
        return ds == null ? new ObjectName[0] : ds.getDeployedRARModuleObjectNames();
    }

    public ProgressListenerMBean prepareApplicationAsynch(String appName, byte[] archiveData, Properties prepareProps) {
        // Same operation as prepareApplicationReturnObjectName; this one hands back a remote proxy
        // of the progress MBean, the other its object name.
        return (ProgressListenerMBean) remote(startAsynch(false, appName, archiveData, prepareProps));
    }

    public ObjectName prepareApplicationReturnObjectName(String appName, byte[] archiveData, Properties prepareProps) {
        return startAsynch(false, appName, archiveData, prepareProps).getObjectName();
    }

    /**
     * Registers a progress MBean below the root MBean, named after the application and the count
     * of asynchronous operations so far, and starts the prepare or deploy with it.
     */
    private synchronized ProgressListenerAdmin startAsynch(boolean deploy, String appName, byte[] archiveData,
            Properties props) {
        DeployService ds = (DeployService) getBusService(ServiceNames.DEPLOY_SERVICE);
        // Throws unchecked here, since the asynchronous members declare no exceptions.
        if (ds == null)
            throw new IllegalStateException(NO_DEPLOY_SERVICE);
        ProgressListenerAdmin progress = new ProgressListenerAdmin();
        try {
            // Names carry the application and a running count starting at 1, so the third
            // asynchronous request overall, for an application shop, gets shop-3 below the root
            // name; the StandardEmitterMBean lets the progress object's notifications reach
            // listeners through the MBean server.
            registerMBean(kernel.getMBeanServerAgent().getMBeanServer(), ObjectNameGenerator.generateObjectName(
                    getObjectName(), "ProgressListener", appName + "-" + ++asynchCount), progress,
                    new StandardEmitterMBean(progress, ProgressListenerMBean.class, progress));
        } catch (JMException e) {
            throw new IllegalStateException("Could not register the progress MBean of [" + appName + "]: "
                    + e.getMessage(), e);
        }
        // Work starts only after the MBean is registered; a registration failure means the prepare
        // or deploy is never started.
        progress.start(ds, deploy, appName, archiveData, props);
        return progress;
    }

    /**
     * The synchronous prepare and deploy members pass straight to the deploy service and let its
     * exceptions through; only a missing service is reported here.
     */
    public void prepareApplicationSync(String appName, byte[] appData, Properties props) throws J2eePrepareException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eePrepareException(NO_DEPLOY_SERVICE);
        ds.prepareApplicationSync(appName, appData, props);
    }

    public void prepareApplicationSync(String appUrl, Properties prepareProps) throws J2eePrepareException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eePrepareException(NO_DEPLOY_SERVICE);
        ds.prepareApplicationSync(appUrl, prepareProps);
    }

    public boolean removeApplication(J2EEApplicationMBean appMBean) {
        DeployServiceMBean ds = deployService();
        return ds != null && ds.removeApplication(appMBean);
    }

    public boolean removeApplication(ObjectName appMBeanObjectName) {
        DeployServiceMBean ds = deployService();
        return ds != null && ds.removeApplication(appMBeanObjectName);
    }

    public void makePreparedArchive(String appURL) throws J2eePrepareException {
        makePreparedArchive(appURL, new Properties());
    }

    public void makePreparedArchive(String appURL, Properties props) throws J2eePrepareException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eePrepareException(NO_DEPLOY_SERVICE);
        ds.makePreparedArchive(appURL, props);
    }

    public void distributeApplication(String appName, byte[] appData) throws IOException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new IOException(NO_DEPLOY_SERVICE);
        // Deploy errors are reported as IOException, the only exception this member declares, with
        // the cause kept.
        try {
            ds.distributeApplication(appName, appData);
        } catch (J2eeDeploymentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public ProgressListenerMBean deployApplicationAsynch(String appName, byte[] archiveData, Properties deployProps) {
        return (ProgressListenerMBean) remote(startAsynch(true, appName, archiveData, deployProps));
    }

    public ObjectName deployApplicationAsynchReturnObjectName(String appName, byte[] archiveData, Properties deployProps) {
        return startAsynch(true, appName, archiveData, deployProps).getObjectName();
    }

    public void deployApplicationSync(String archiveName, Properties props) throws J2eeDeploymentException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eeDeploymentException(NO_DEPLOY_SERVICE);
        ds.deployApplicationSync(archiveName, props);
    }

    public void deployApplicationSync(String archiveName, Properties props, Map connectorProperties) throws J2eeDeploymentException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eeDeploymentException(NO_DEPLOY_SERVICE);
        ds.deployApplicationSync(archiveName, props, connectorProperties);
    }

    public void deployApplicationSync(String appName, byte[] archiveData, Properties props) throws J2eeDeploymentException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eeDeploymentException(NO_DEPLOY_SERVICE);
        ds.deployApplicationSync(appName, archiveData, props);
    }

    public void deployExplodedApplication(String earUrl, Properties props) throws J2eeDeploymentException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eeDeploymentException(NO_DEPLOY_SERVICE);
        try {
            // A string that is not a URL is reported as a deployment error rather than as
            // MalformedURLException.
            ds.deployApplication(new URL(earUrl), props);
        } catch (MalformedURLException e) {
            throw new J2eeDeploymentException("[" + earUrl + "] is not a URL: " + e.getMessage(), e);
        }
    }

    public void deployConnector(String connectorArchivePath) throws J2eeDeploymentException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eeDeploymentException(NO_DEPLOY_SERVICE);
        ds.deployConnector(connectorArchivePath);
    }

    public void deployConnector(String connectorArchivePath, byte[] connectorArchiveContent) throws J2eeDeploymentException {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new J2eeDeploymentException(NO_DEPLOY_SERVICE);
        ds.deployConnector(connectorArchivePath, connectorArchiveContent);
    }

    public boolean undeployConnector(String connectorArchivePath) {
        DeployServiceMBean ds = deployService();
        return ds != null && ds.undeployConnector(connectorArchivePath);
    }

    public boolean undeployApplication(J2EEApplicationMBean appMBean) {
        DeployServiceMBean ds = deployService();
        return ds != null && ds.undeployApplication(appMBean);
    }

    public boolean undeployApplication(ObjectName appMBeanObjectName) {
        DeployServiceMBean ds = deployService();
        return ds != null && ds.undeployApplication(appMBeanObjectName);
    }

    public J2EEApplicationMBean getApplicationMBean(String appId) {
        DeployServiceMBean ds = deployService();
        return ds == null ? null : ds.getApplicationMBean(appId);
    }

    public ObjectName getApplicationMBeanObjectName(String appId) {
        DeployServiceMBean ds = deployService();
        return ds == null ? null : ds.getApplicationMBeanObjectName(appId);
    }

    public AbstractResponse validateAppStart(String appId, Properties props) {
        DeployServiceMBean ds = deployService();
        if (ds == null)
            throw new IllegalStateException(NO_DEPLOY_SERVICE);
        try {
            return ds.validateAppStart(appId, props);
        } catch (ValidationException e) {
            // Validation failures reach the caller as IllegalArgumentException with the validation
            // message and cause; a missing deploy service is an IllegalStateException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
