/*
 * Boots and runs one server node as a JVM-wide singleton. initialize reads directory and node
 * settings from the given properties and may prompt on the console for credentials. It then loads
 * the XML node configuration, pushes its socket settings into the global transport configuration,
 * and creates the MBean agent and extension class loader. It ends by creating the LifeCycleManager
 * and CommandManager. start must follow: it loads the security and node services, authenticates
 * the configured user (retrying once with console input), then starts the enabled services as that
 * user. Runtime service changes and stop() go through the LifeCycleManager.
 */
package com.melnotec.services.framework.kernel;

import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.command.CommandHandler;
import com.melnotec.services.command.CommandManager;
import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.LogManager;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.NodeService;
import com.melnotec.services.framework.ProductInfo;
import com.melnotec.services.framework.RestartableService;
import com.melnotec.services.framework.ServerKernel;
import com.melnotec.services.framework.Service;
import com.melnotec.services.framework.ServiceBus;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServiceEvent;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.services.framework.config.xml.XMLConfigManager;
import com.melnotec.services.framework.config.xml.XMLNodeInfo;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.KernelException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.services.security.spi.SecurityService;
import com.melnotec.services.security.spi.ServerAccessController;
import com.melnotec.services.transport.config.GlobalTransportConfig;
import com.melnotec.services.transport.config.TransportPropertiesList;
import com.melnotec.util.io.PasswordMasker;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.security.permissions.J2eeServerImplicitPermissions;
import com.melnotec.util.security.permissions.ServerAdminPermission;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Default ServerKernel implementation, configured as a singleton.<br>
 * <br>
 * It reads the node configuration, starts the MBeanServerAgent, the security
 * and node services, authenticates the server user and then starts the
 * configured services through the LifeCycleManager.
 */
public class ServerKernelImpl implements ServerKernel {
    PLogger plogger = PLogger.getLogger(ServerKernelImpl.class.getName());

    /**
     * Loaded by name with Class.forName in startSecurityService; if the class is absent, start
     * fails with exit value SECURITY_SERVICE_START_FAILED.
     */
    public static final String SECURITY_IMPL_CLASS = "com.melnotec.security.core.SecurityServiceImpl";

    /**
     * Loaded by name in startMBeanAgent during initialize; a missing class ends start-up with
     * MBEAN_AGENT_START_FAILED.
     */
    public static final String MBEAN_AGENT_IMPL_CLASS =
        "com.melnotec.admin.base.MBeanServerAgentImpl";

    /**
     * Loaded by name in startNodeService; a missing class gives exit value UNKNOWN_ERROR.
     */
    public static final String NODE_SERVICE_IMPL_CLASS =
        "com.melnotec.services.framework.config.node.NodeConfigurator";

    public static final String SHUTDOWN_FORCE =
        "force";

    // The single instance of kernel. configured as an singleton.
    private static ServerKernelImpl kernel;

    // The Install Dir.
    private String installDir;

    // Node's configuration directory
    private String configDir;

    // Node's messages files directory
    private String messagesDir;

    // Node's working directory.
    private String nodeDir;

    // Node's logs directory.
    private String logsDir;

    // Node's lib directory.
    private String libDir;

    // The temp dir for the node
    private String tempDir;

    // The node's name.
    private String nodeName;

    /**
     * Filled only through setServerName; initialize does not set it, so it stays null until a
     * caller does.
     */
    private String serverName;

    /**
     * The caller's own Properties object is kept; checkLoginInfo writes user, password and realm
     * into it, and start sets "login" to "true" in it on a failed first login.
     */
    private Properties kernelProps;

    // The node info.
    private NodeInfo nodeInfo;

    // The kernel's configuration manager.
    private XMLConfigManager configManager;

    // The Service Container reference. Controls the life cycle events
    // related to "java component" - Service instances.
    private LifeCycleManager lifeCycleManager;

    // The Engine's Log Manager.
    private LogManager logManager;

    /**
     * Created in startMBeanAgent during initialize; setExtensionCL and setLogmanager register
     * MBeans on it, so it must exist before they run.
     */
    private MBeanServerAgent mBeanServerAgent;

    /**
     * Created only in start(); stop() and authenticateUser use it, so they need start() to have
     * run first.
     */
    private SecurityService securityService;

    private NodeService nodeService;

    /**
     * Set by authenticateUser; its subject is the identity under which start() runs startServices.
     */
    private LoginContext loginCtx;

    /**
     * Only stored and returned by this class.
     */
    private ObjectName rootmBeanObjectName;

    /**
     * Holds the security service under "securityService" and the node service under "NodeService"
     * once start() has loaded them.
     */
    ServiceBusImpl serviceBus = new ServiceBusImpl();
    
    /**
     * Set in setExtensionCL and also made the context class loader of the thread that called
     * initialize.
     */
    private com.melnotec.util.loader.ExtensionClassLoader extCL;
    
    /**
     * Created at the end of initialize, so setDefaultCommandHandler needs initialize to have run.
     */
    private CommandManager commandManager;
    
    /**
     * Read once in initialize and reused by start() when it rebuilds the config manager after a
     * console login.
     */
    private String configURL;

    /**
     * Private, so the only instance comes from getDefaultKernel.
     */
    private ServerKernelImpl() {
    }

    /**
     * Retrieves the default ServerKernel in the system.
     * 
     * @return ServerKernel : the default ServerKernel implementation in the
     *         JVM.
     */
    public static final synchronized ServerKernel getDefaultKernel() {
        // Lazy creation; the method is synchronized so two threads that both see null cannot
        // create two kernels.
        if (kernel == null) {
            kernel = new ServerKernelImpl();
        }

        return kernel;
    }

    /**
     * Initializes the server kernel.<br>
     * 
     * @param kernelProps
     *            The kernel properties holding the directories and node name.
     * @throws KernelException
     *             if the environment or the server configuration is invalid.
     */
    public void initialize(Properties kernelProps) throws KernelException {

        this.kernelProps = kernelProps;
        // A missing key leaves the field null; for example "nodes" = /opt/node1 gives tempDir
        // /opt/node1/temp on Unix, while a missing "nodes" gives "null/temp".
        this.installDir = kernelProps.getProperty("installDir");

        // Falls back to the current nodeName, which is null on the first call.
        this.nodeName = kernelProps.getProperty("node", nodeName);

        this.libDir = kernelProps.getProperty("lib");
        this.messagesDir = kernelProps.getProperty("messages");
        this.nodeDir = kernelProps.getProperty("nodes");
        this.configDir = kernelProps.getProperty("config");
        this.logsDir = kernelProps.getProperty("logs");

        // The temp-dir for the node
        tempDir = new StringBuffer().append(nodeDir).append(File.separator).append("temp").toString();


        try {

            // Any Throwable, such as a SecurityException, ends start-up with exit value
            // TEMP_DIR_CREATE_FAILED; an existing directory is left as it is.
            new File(tempDir).mkdirs();
        } catch (Throwable e) {

            // This step should be able to create this directory.
            // If this fails, then it is hopeless.
            throw new KernelException("J2EE0016", e,
            		ExitValues.TEMP_DIR_CREATE_FAILED);
        }

        // Must run before the XMLConfigManager is built, because it puts console-entered user,
        // password and realm into kernelProps, which are then handed to the config manager.
        checkLoginInfo();

        configURL = kernelProps.getProperty("config-url");
        
        try {
            // Built from the config directory, the optional config URL and the kernel properties;
            // a ConfigException maps to SERVER_CONFIG_READ_FAILED.
            configManager =
                new XMLConfigManager(this.configDir,configURL, this.kernelProps);
        } catch (ConfigException e) {
            throw new KernelException("J2EE0017", e,
            		ExitValues.SERVER_CONFIG_READ_FAILED);
        }

        // The node configuration is fetched from the config manager.
        nodeInfo = configManager.getNodeInfo();
        // The TCP transport reads its socket, thread and backlog settings from the global transport
        // properties; the node's rmi-properties hold them.
        Properties transportProps = new Properties();
        transportProps.setProperty(TransportPropertiesList.MAX_CONCURRENT_THREADS, String.valueOf(nodeInfo.getMaxRMIThreads()));
        transportProps.setProperty(TransportPropertiesList.SOCKET_TIMEOUT_SECONDS, String.valueOf(nodeInfo.getSocketTimeout()));
        transportProps.setProperty(TransportPropertiesList.SEND_BUFFER_BYTES, String.valueOf(nodeInfo.getClinetSocketSendBufferSize()));
        transportProps.setProperty(TransportPropertiesList.RECV_BUFFER_BYTES, String.valueOf(nodeInfo.getClientSocketRecvBufferSize()));
        transportProps.setProperty(TransportPropertiesList.SOCKET_CONNECT_RETRIALS, String.valueOf(nodeInfo.getNoOfRetrials()));
        transportProps.setProperty(TransportPropertiesList.ACCEPT_BACKLOG, String.valueOf(nodeInfo.getServerSocketBacklog()));
        // Applied to the JVM-wide GlobalTransportConfig singleton before the MBean agent and any
        // services are created, in this call or in start().
        GlobalTransportConfig.getGlobalConfiguration().addGlobalProperties(transportProps);
 
       
        printNodeInfo();
        
        //  Starting the MBeanServerAgent.
        plogger.logStatusMessage("J2EE0038", "MBeanServerAgent", "...");
        // Must come before setExtensionCL, which registers the extension class loader MBean on
        // this agent.
        startMBeanAgent();
        plogger.logStatusMessage("J2EE0038", "MBeanServerAgent", "STARTED");
        
        setExtensionCL();
        
        // Created last; start() and every service method call it, so calling them before
        // initialize throws a NullPointerException.
        lifeCycleManager = new LifeCycleManager(this);
        commandManager=new CommandManager();

    }
   
	/**
	 * Logs the node name, type, cluster role, user and realm, and the current time, then prints a
	 * blank line to standard output; the password is not logged.
	 */
	private void printNodeInfo() {
	
		plogger.logStatusMessage("J2EE9995V", "Server ["+nodeInfo.getNodeName()+"]", "...");
    	plogger.logMessage("J2EE0222", "Type ["+nodeInfo.getType()+"]");

    	if (nodeInfo.isCluster()) {
    		
        	String nodeType="";
        	
        	// JMS cluster takes precedence; otherwise ejb-only gives "ejb" and web-only gives
        	// "web". Both flags set, or neither set, falls to "both": isEjb=false with isWeb=false
        	// prints "both".
        	if(nodeInfo.isJMSCluster()) 
        		nodeType="jms-cluster";
        	else if(nodeInfo.isEjb() && !nodeInfo.isWeb())
        		nodeType="ejb";
        	else if(nodeInfo.isWeb() && !nodeInfo.isEjb()) 
        		nodeType="web";
        	else nodeType="both";
        	
        	plogger.logMessage("J2EE0222", "Cluster Node Type ["+nodeType+"]");
    	}

    	
    	plogger.logMessage("J2EE0222", "User ["+nodeInfo.getUsername()+"], Realm ["+nodeInfo.getRealmName()+"]");
    	plogger.logMessage("J2EE0222", (new Date(System.currentTimeMillis()))+"");
    	System.out.println();
	}

	/**
	 * Chooses the extension directory, installs the extension class loader as the thread context
	 * loader, records the chosen directory in the node info, and registers the loader as an MBean.
	 */
	private void setExtensionCL() {
		extCL= com.melnotec.util.loader.ExtensionClassLoader.getExtensionClassLoader();
		// The configured extension directory is turned into a path by PathValueExtractor, given
		// the node, config and lib directories.
		String extDir= new PathValueExtractor(nodeDir,configDir,libDir).getAbsolutePath(nodeInfo.getExtClassLoadingDir());
		// A path that does not exist falls back to <lib>/ext, for example /opt/x/lib/ext for
		// lib=/opt/x/lib. The warning is logged only when a non-empty directory was configured, so
		// an empty setting uses the default without a message.
		if(!new File(extDir).exists()) {
			if(!nodeInfo.getExtClassLoadingDir().equals(""))
				plogger.logMessage("J2EE9999V","Could not find directory for Extension classloader["+extDir+"] ,using default");		
			extDir=libDir+File.separator+"ext";
		}
		extCL.setExtensionDir(extDir);
		// Code on this thread that loads classes through the context class loader now sees the
		// extension directory.
		Thread.currentThread().setContextClassLoader(extCL);
		((XMLNodeInfo)nodeInfo).setExtCLDir(extDir);	
		plogger.logMessage("J2EE9999V","Extension Classloading directory : ["+extDir+"]");
		// This ExtensionClassLoader is the class from this package, not the fully qualified util
		// loader above; the object returned by init is what gets registered.
		ExtensionClassLoader cl=ExtensionClassLoader.init(extCL);
		try {
			// Gives the object name "MELNOTEC:type=ExtClassLoader".
			String objectName =new StringBuffer().append("MELNOTEC").append(":type=ExtClassLoader").toString();
			cl.register(mBeanServerAgent,objectName);
			plogger.logMessage("J2EE9999V","Extension Classloader MBean registered");
		} catch (MalformedObjectNameException e) {
			plogger.logMessage("J2EE999V", "Cannot register ExtClassLoader MBean:"+e.getMessage());
		} catch (MBeanRegistrationException e) {
			plogger.logMessage("J2EE999V", "Cannot register ExtClassLoader MBean:"+e.getMessage());
		} catch (NotCompliantMBeanException e) {
			plogger.logMessage("J2EE999V", "Cannot register ExtClassLoader MBean:"+e.getMessage());
		}
	}

	/**
	 * Prompts only when the "login" property is exactly "true"; any other value, or none, leaves
	 * the properties unchanged.
	 */
	private void checkLoginInfo() throws KernelException {
		String loginOpts=kernelProps.getProperty("login");
    	if("true".equals(loginOpts)) {
    		try {
				// The reader wraps System.in and is left open, since closing it would close
				// standard input for the rest of the JVM.
				BufferedReader br=new BufferedReader(new InputStreamReader(System.in));
				System.out.println("\nEnter Login Information for authentication\n");
				System.out.print("User Name #");
				String user=br.readLine();
				// readLine returns null at end of input, for example when stdin is empty or
				// redirected; that becomes an EOFException, which the catch below turns into
				// AUTHENTICATION_FAILED.
				if(user==null) throw new EOFException("No login information on the console");
				kernelProps.setProperty("user",user);
				// The password is read through the same reader, so it follows the user name line
				// on the console.
				PasswordMasker pm=new PasswordMasker(br,System.out,"Password #");
				String pwd=pm.getPassword();
				kernelProps.setProperty("password",pwd);
				System.out.print("Realm #");
				String realm=br.readLine();
				if(realm==null) throw new EOFException("No login information on the console");
				kernelProps.setProperty("realm",realm);
			} catch (IOException e) {
				plogger.logMessage("J2EE9999V", "Error getting login details from user", e);
				throw new KernelException("J2EE0021", e,ExitValues.AUTHENTICATION_FAILED);
			}
    	} 
	}

	/**
	 * Order matters: the security service must exist before authentication, and services start
	 * only after a successful login. initialize must have run, since it creates the
	 * LifeCycleManager.
	 */
	public void start() throws KernelException {
        startSecurityService();
        startNodeService();
        
		try {
			authenticateUser();
		} catch (KernelException ke){
			// 27 is the exit value authenticateUser gives an expired account, and only that
			// failure is rethrown at once. Others, such as a wrong password or a missing realm,
			// get one console retry. For example, AUTHENTICATION_FAILED leads to a prompt, a new
			// config manager and a second authenticateUser, whose failure propagates directly.
			if(ke.getExitValue()!=27) {
				// Makes checkLoginInfo prompt; the value stays "true" in kernelProps afterwards.
				kernelProps.setProperty("login","true");
				try {
					checkLoginInfo();
				} catch (KernelException noConsole) {
					// Nothing could be read from the console: the first failure stands.
					throw ke;
				}
		        try {
		        	// Rebuilt from kernelProps, which now hold the console-entered user, password
		        	// and realm, and nodeInfo is re-read from it before authenticating again.
		        	configManager =
		            	new XMLConfigManager(this.configDir,configURL, this.kernelProps);
		        } catch (ConfigException e) {
		        	throw new KernelException("J2EE0017", e,
		        			ExitValues.SERVER_CONFIG_READ_FAILED);
		        }
		        
		        nodeInfo = configManager.getNodeInfo();
		        authenticateUser();
		    } else {
		    	throw ke;
		    }
		}
		
		try {
			// startServices runs inside SecurityHelper.doAs with the login subject, so service
			// start-up runs as the authenticated server user.
			SecurityHelper.doAs(loginCtx.getSubject(), new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					startServices();
					return null;
				}
			});
		} catch (PrivilegedActionException pe) {
			// A KernelException from startServices is passed on unchanged, keeping its exit value;
			// anything else gets exit value UNKNOWN_ERROR.
			Exception e = pe.getException();
			if (e instanceof KernelException)
				throw (KernelException) e;
			else
				throw new KernelException("J2EE0024",
						e, ExitValues.UNKNOWN_ERROR);
		}
		    
	}

    /**
     * Instantiates the security service by reflection, lets the LifeCycleManager configure it, and
     * publishes it on the service bus. Any Throwable, including errors during configuration, ends
     * start-up with SECURITY_SERVICE_START_FAILED.
     */
    private void startSecurityService() throws KernelException {
    	try {
    		// instantiate security service
    		securityService=(SecurityService)Class.forName(SECURITY_IMPL_CLASS).newInstance();
    		// configure the security service
    		lifeCycleManager.configureSecurityService(securityService);
    		// set the sec service into bus
    		serviceBus.setService("securityService", securityService);
    		
    		J2eeServerImplicitPermissions serverImplPerm = new J2eeServerImplicitPermissions();
    		// Set on ServerAccessController after the security service is configured and before
    		// authenticateUser runs its permission check.
    		ServerAccessController.setImplicitPermissions(serverImplPerm);
    	} catch(ClassNotFoundException e) {
		   		//  Could not find Security service implementation class
			plogger.logMessage("J2EE0034", SECURITY_IMPL_CLASS, "securityService");
			// Only the message differs from the generic case below; the exit value is the same.
			throw new KernelException("J2EE0034", SECURITY_IMPL_CLASS, "securityService",
			  e,ExitValues.SECURITY_SERVICE_START_FAILED);

		}catch (Throwable e) {
    		plogger.logMessage("J2EE0040","securityService");
    		throw new KernelException("J2EE0040", "securityService",
   		  				  e,ExitValues.SECURITY_SERVICE_START_FAILED);
    	}
		
		
	}
    
    /**
     * Runs after the security service and before authentication; failures end start-up with exit
     * value UNKNOWN_ERROR.
     */
    private void startNodeService() throws KernelException {
    	try {
    		// instantiate node service
    		nodeService = (NodeService)Class.forName(NODE_SERVICE_IMPL_CLASS).newInstance();
    		// start the node service
            lifeCycleManager.startNodeService(nodeService); 		
    		// set the node service into bus
    		serviceBus.setService("NodeService", nodeService);
    	} catch(ClassNotFoundException e) {
		   		//  Could not find Node service implementation class
			plogger.logMessage("J2EE0034", NODE_SERVICE_IMPL_CLASS, "NodeService");
			// A missing class and any other failure both give UNKNOWN_ERROR, with different
			// message keys.
			throw new KernelException("J2EE0034", NODE_SERVICE_IMPL_CLASS, "NodeService",
			  e,ExitValues.UNKNOWN_ERROR);

		}catch (Throwable e) {
    		plogger.logMessage("J2EE0040","NodeService");
    		throw new KernelException("J2EE0040", "NodeService",
   		  				  e,ExitValues.UNKNOWN_ERROR);
    	}
		
		
	}    

	/**
	 * Logs the node's configured user into its realm, then checks that the resulting subject may
	 * start the server. Each failure type maps to its own exit value for start() to inspect.
	 */
	private void authenticateUser() throws KernelException {
		try {
			Subject subject = null;
			String hostAddress = null;
			try {
				// The client address passed to authenticate is the host's IP text followed by
				// "/SERVERSTART", or "UnknownHOST/SERVERSTART" if the local host cannot be
				// resolved.
				hostAddress = InetAddress.getLocalHost().getHostAddress();
			} catch (Exception e) {
				hostAddress = "UnknownHOST"; 
			}
			String serverStartAddress = hostAddress + "/SERVERSTART";
			
			// The realm must be one the security service lists; otherwise REALM_NONEXISTENT is
			// thrown, which start() still retries with a console login because its value is not
			// 27.
			if(securityService.getAllRealmNames().contains(nodeInfo.getRealmName())) {
		        loginCtx =
		            securityService.authenticate(
		                this.nodeInfo.getUsername(),
		                this.nodeInfo.getPassword(),
		                serverStartAddress,
		                this.nodeInfo.getRealmName());

			} else {
				throw new KernelException("J2EE0019", nodeInfo.getRealmName(), ExitValues.REALM_NONEXISTENT);
			}
			
			subject = loginCtx.getSubject();
			plogger.debug("Subject after login "+subject);
			// The subject must hold ServerAdminPermission with action "start"; a denial thrown
			// inside the action arrives as a PrivilegedActionException and maps to
			// INSUFFICIENT_PERMISSIONS_TO_START_SERVER_ERROR.
			SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					ServerAccessController.checkPermission(
						new ServerAdminPermission("ServerAdminPermission",
							"start"));
					return null;
				}
			});        
		} catch (AccountExpiredException aee) {  	
            plogger.logMessage("J2EE0020", aee);
			// Literal 27 is the one exit value start() does not retry with a console login.
			throw new KernelException("J2EE0020", aee, 
				27);
        } catch (LoginException le) { 
            plogger.logMessage("J2EE0021", le);
            throw new KernelException("J2EE0021", le,
                ExitValues.AUTHENTICATION_FAILED);
        } catch (PrivilegedActionException pe) {
        	Exception e = pe.getException();
        	if (e != null) {
				plogger.logMessage("J2EE0022", e);
				throw new KernelException("J2EE0022", e,
					ExitValues.INSUFFICIENT_PERMISSIONS_TO_START_SERVER_ERROR);
			}
        } catch (GeneralSecurityException gse) {
        	// A GeneralSecurityException reaching this point is reported as
        	// PASSWORD_DECRYPTION_ERROR.
        	plogger.logMessage("J2EE0230",gse);
        	throw new KernelException("J2EE0230", gse, ExitValues.PASSWORD_DECRYPTION_ERROR);
        }
	}

    /**
     * Any failure to create the agent ends start-up with exit value MBEAN_AGENT_START_FAILED.
     */
    public void startMBeanAgent() throws KernelException {
    	try {
    		// instantiate mbeanserver agent
    		mBeanServerAgent=(MBeanServerAgent)Class.forName(MBEAN_AGENT_IMPL_CLASS).newInstance();
    		
    	} catch(ClassNotFoundException e) {
   		   	//  Could not find MBeanServerAgent implementation class
    		plogger.logMessage("J2EE0035", MBEAN_AGENT_IMPL_CLASS, "MBeanServerAgent", e);
    		throw new KernelException("J2EE0035", MBEAN_AGENT_IMPL_CLASS, "MBeanServerAgent",
			  e,ExitValues.MBEAN_AGENT_START_FAILED);

    	}catch (Throwable e) {
    		// Any failure other than a missing class, such as an exception from the constructor,
    		// gets the same exit value under a different message key.
    		plogger.logMessage("J2EE0036", MBEAN_AGENT_IMPL_CLASS, "MBeanServerAgent", e);
    		throw new KernelException("J2EE0036", MBEAN_AGENT_IMPL_CLASS, "MBeanServerAgent",
   		  				  e,ExitValues.MBEAN_AGENT_START_FAILED);
    	}
    }

	/**
     * Starts the enabled services on the server. Called from start() as the
     * authenticated subject.
     */
    private void startServices() throws KernelException {
        try {
            // Starts, through the LifeCycleManager, the names of every service the current config
            // manager marks as enabled.
            lifeCycleManager.startServices(configManager.getServicesInfo().getEnabledServiceNames());
            // STARTED is sent only after every enabled service has started.
            lifeCycleManager.notifyEvent("AllServices",ServiceEvent.STARTED);
        } catch (ServiceInitializationException e) {
        	// The exit value of the service's own exception is kept; none (0, a normal shutdown) gives COULD_NOT_START_SERVICE.
        	throw new KernelException("J2EE0023", e,e.getExitValue()==0?ExitValues.COULD_NOT_START_SERVICE:e.getExitValue());
        } catch (ServiceStartException e) {
            throw new KernelException("J2EE0024",e,e.getExitValue()==0?ExitValues.COULD_NOT_START_SERVICE:e.getExitValue());
        }
    }

    /**
     * Starts the designated service
     * 
     * @param serviceName :
     *            name of the service
     * @param props :
     *            Properties needed for initializing the service
     * @throws ServiceInitializationException
     * @throws ServiceStartException
     */
    public void startService(String serviceName, Properties props)
        throws ServiceInitializationException, ServiceStartException {
        // A service that is already running is rejected first, so an enabled running service gets
        // "already started" rather than a second start; a name neither running nor enabled fails
        // the next check.
        if (lifeCycleManager.getRunningServices().keySet().contains(serviceName)) {
            // Service is already started - do not start again
			throw new ServiceStartException("J2EE9999",new StringBuffer().append("Service [")
                .append(serviceName).append("] already started").toString());
        }
        if (configManager.getServicesInfo().getEnabledServiceNames().contains(serviceName)) {

            // The service's configuration data comes from the config manager, not from the props
            // argument.
            lifeCycleManager.startServiceAtRuntime(configManager.getServicesInfo().getEnabledServiceData(serviceName));
        } else {
			throw new ServiceStartException("J2EE9999",new StringBuffer().append("Could not find configured service [")
                .append(serviceName).append("] to start").toString());
        }
    }
    
    /**
     * Stops the designated service
     * 
     * @param serviceName :
     *            name of the service
     * @param props :
     *            Properties for stopping the service
     * @throws ServiceStopException
     */
    public void stopService(String serviceName, Properties props)
        throws ServiceStopException {
        // Only services currently in the running map can be stopped.
        if (!lifeCycleManager.getRunningServices().containsKey(serviceName))
            throw new ServiceStopException("J2EE9999",new StringBuffer().append("Could ")
                .append("not find configured service [")
                .append(serviceName).append("] to stop").toString());

        // Boolean(String) is true only for "true" in any case: "TRUE" forces a shutdown, while
        // "yes" or a missing property ("") does not.
        boolean forceShutdown = new Boolean(props.getProperty("com.melnotec.services.forcefulshutdown", "")).booleanValue();
        Service startedService = (Service) lifeCycleManager.getRunningServices().get(serviceName);
        // Only RestartableService implementations may be stopped; any other service is rejected
        // and keeps running.
        if (RestartableService.class.isAssignableFrom(startedService.getClass())) {
            lifeCycleManager.stopService(startedService, forceShutdown);
        } else {
            throw new ServiceStopException("J2EE9999", new StringBuffer().append("Can only stop Re-startable services, [")
                .append(serviceName)
                .append("] does not implement the Restartable interface").toString());
        }
    }
    
    /**
     * Add a service
     * 
     * @param serviceName
     * @param classname
     * @param type
     * @param location
     * @param lstDepends
     * @param libs
     * @param props
     * @throws KernelException
     */
    public void addService(String serviceName, String classname, String type, String location, Set lstDepends, Set libs, Properties props) 
            throws KernelException {
        
        // Only running services are checked here; a stopped service of the same name is not
        // rejected at this point.
        if (lifeCycleManager.getRunningServices().containsKey(serviceName)) {
            throw new KernelException(
                    "J2EE9999", 
                    new StringBuffer().append("Cannot add [")
                        .append(serviceName)
						.append("] ,a service with that name is already running")
                        .toString());
            
        }
        // The deployer writes the new service into the configuration before the service is
        // started.
        ServiceDeployer serviceDeployer = new ServiceDeployer(serviceName, configManager);
        try {
            // A ConfigException here is reported without removing any configuration. Any other
            // Exception, including a start failure, triggers removeConfiguration so the failed
            // service does not stay configured.
            ServiceData data = serviceDeployer.addConfiguration(classname, location, 
                    									type, lstDepends, libs, props);
            lifeCycleManager.startServiceAtRuntime(data);
        } catch(ConfigException c) {
            throw new KernelException(
                    "J2EE9999", 
                    new StringBuffer().append("Could not add service [").append(serviceName)
                        .append("] to the server configuration").toString(), c);
        } catch (Exception e) {
            try {
                // A failure to roll back is only debug-logged, so the original start error is what
                // the caller sees.
                serviceDeployer.removeConfiguration();
            } catch (ConfigException c) {
                plogger.debug(c);
            }
            throw new KernelException("J2EE9999", new StringBuffer().append("Unhandled Error while adding service [")
                    .append(serviceName).append("]").toString(), e);
        }
    }
    
    /**
     * Remove the named service
     * 
     * @param serviceName
     * @throws KernelException
     */
    public void removeService(String serviceName, Properties props)
            throws KernelException {
        
        // Removal needs the service to be stopped: running services are refused, and so are names
        // missing from the stopped set.
        if (lifeCycleManager.getRunningServices().containsKey(serviceName)) {
			throw new KernelException("J2EE9999",new StringBuffer().append("Cannot remove running service [")
                    .append(serviceName).append("] - please stop the service first").toString());
        }
        
        if(!lifeCycleManager.getStoppedServices().contains(serviceName)) {
			throw new KernelException("J2EE9999",new StringBuffer().append("Cannot remove service [")
                    .append(serviceName).append("] - service not found in configuration").toString());
        }
        
        lifeCycleManager.getStoppedServices().remove(serviceName);
        
        ServiceDeployer deployer = new ServiceDeployer(serviceName, configManager);
        try {
            deployer.removeConfiguration();
        } catch(ConfigException c) {
            plogger.debug(new StringBuffer().append("Unable to remove configuration for service [")
                    .append(serviceName).append("]").toString(), c);
            throw new KernelException("J2EE9999", "Could not remove service configuration", c);
        }
    }

    /**
     * Returns the set of all services readily running on the server
     * 
     * @return Set
     */
    public Set getStartedServices() {
        // Returns names only, taken from the keys of the running-services map.
        return lifeCycleManager.getRunningServices().keySet();
    }

    /**
     * Returns the set of all services that have been started and stopped
     * 
     * @return Set
     */
    public Set getStoppedServices() {
        return lifeCycleManager.getStoppedServices();
    }
    
    /**
     * Returns the LoginContext initialized during the server start process
     * 
     * @return
     */
    public LoginContext getLoginContext() {
        return loginCtx;
    }

    public Properties getKernelProperties() {
        return kernelProps;
    }

    /**
     * Stops the server.
     */
    public boolean stop() {
        // PRE_SHUTDOWN goes out before the services stop and STOPPED after they have all stopped.
        lifeCycleManager.notifyEvent("AllServices",
            ServiceEvent.PRE_SHUTDOWN);
        // Runs between the PRE_SHUTDOWN and STOPPED events, so listeners see STOPPED only after
        // this returns.
        lifeCycleManager.stopServices();
        lifeCycleManager.notifyEvent("AllServices",
            ServiceEvent.STOPPED);
        // the security service is stopped last, after all other services
        // have been stopped.
        stopSecurityService();
        // Returns true whatever stopSecurityService reports, since that method only logs its
        // failures.
        return true;
    }
    
    private void stopSecurityService() {
        try {
            plogger.logStatusMessage("J2EE0038", "Security Service", "STOPPING");
            // A ServiceStopException is logged with status FAILED and not rethrown, so stop()
            // still completes.
            securityService.stop();
            plogger.logStatusMessage("J2EE0038", "Security Service", "STOPPED");
        } catch (ServiceStopException e) {
            plogger.logStatusMessage("J2EE0038", "Security Service", "FAILED",e);
        }
    }

    public void destroy() {
    }
    
    /**
     * @return
     */
    public MBeanServerAgent getMBeanServerAgent() {
        return mBeanServerAgent;
    }
    
    public NodeInfo getNodeInfo() {
        return this.nodeInfo;
    }

    public String getNodeDir() {
        return this.nodeDir;
    }

    public String getInstallDir() {
        return this.installDir;
    }

    public String getWorkingDir() {
        // Same value as getNodeDir: the node directory serves as the working directory.
        return this.nodeDir;
    }

    public String getLibDir() {
        return this.libDir;
    }
    
    public String getMessagesDir() {
        return messagesDir;
    }

    public String getConfigDir() {
        return configDir;
    }

    public String getLogsDir() {
        return logsDir;
    }

    public String getTempDir() {
        return this.tempDir;
    }
    
    public ServicesInfo getServicesInfo() {
        // Asks the current config manager on each call, so after start() rebuilds it the new
        // configuration is returned.
        return this.configManager.getServicesInfo();
    }
    
    public String getNodeName() {
        return this.nodeName;
    }

    public ServiceBus getServiceBus() {
        return serviceBus;
    }

    public ClassLoader getKernelClassLoader() {
        // The loader that loaded this class, which is separate from the extension loader returned
        // below.
        return getClass().getClassLoader();
    }
    
    public ClassLoader getExtensionClassLoader() {
		return this.extCL;
	}

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public LogManager getLogManager() {
        // Null until setLogmanager is called.
        return logManager;
    }

    public SecurityService getSecurityService() {
    	return securityService;
    }
    
    public void setRootMBeanObjectName(ObjectName objectName) {
        rootmBeanObjectName = objectName;
    }

    public ObjectName getRootMBeanObjectName() {
        return rootmBeanObjectName;
    }

    /**
     * set the server's name.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * return server's name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * This method returns null. Extending class may override to return product
     * specific information
     */
    public ProductInfo getProductInfo() {
        return null;
    }

    // does nothing by default
    public void setProductInfo(ProductInfo product) {
    }

    /**
     * return default template directory
     */
    public String getTemplateDir() {
        // Derived from installDir, for example /opt/srv gives /opt/srv/templates; a null
        // installDir gives "null/templates".
        return new String(
            installDir + File.separator + "templates");
    }
    
    public CommandManager getCommandManager() {
        return commandManager;
    }

    public void setDefaultCommandHandler(CommandHandler cmdHandler) {
        // Needs initialize to have created the CommandManager; otherwise this throws a
        // NullPointerException.
        commandManager.setDefaultCommandHandler(cmdHandler);
    }

	/**
	 * Stores the manager and, if it has no MBean object name yet, registers it on the MBean agent
	 * using nodeInfo, so initialize must run first.
	 */
	public void setLogmanager(LogManager logmanager) {
		logManager=logmanager;
		// The cast to LogManagerImpl and the registration run inside the try, so a different
		// LogManager type or a registration error is only logged.
		if(logManager.getLogManagerObjectName()==null) {
			try {
				((LogManagerImpl)logManager).register(nodeInfo,mBeanServerAgent);
			}catch(Throwable t) {
				plogger.logMessage("J2EE0004", t);
			}			
		}
	}
}
