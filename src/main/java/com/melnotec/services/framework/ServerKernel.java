package com.melnotec.services.framework;

import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.command.CommandHandler;
import com.melnotec.services.command.CommandManager;
import com.melnotec.services.framework.exception.KernelException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;

import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;
import javax.security.auth.login.LoginContext;

/**
 * The Kernal of the framework is basically framework program which runs
 * on the highest system. The underlying framework basically an operating
 * session in which the service deployed could be seen as an application
 * deployed on the existing systems.It acts as the starting agent of the 
 * container specific services on application-server specific installation.
 * <p>
 * In Typical networking environment an server should represent a device which 
 * would just host the servers and all the underlying resources specific servers
 * within the span of the install root associated within the kernel space.
 * Such a kernel could be a root of the a {server} kernel, {jms} or any {mq}
 * specific server who needs to be instantiated on the server.
 * <p>
 * <ul>
 * <li>Kernel started in the server with a java command shall be referred as  as 
 * its respective {server like server,jms,mq etc.} ie. for instance in 
 * <tt>java -classpath <arg> \ServerKernel --start arg</tt> - server
 * <li>The no of kernels instantiate on the server varies with the kernel 
 * 
 */

public interface ServerKernel {

  
  /**
   * CONFIG_FILE shares its value with NodeService.NODE_CONFIG_FILE ("config-file").
   */
  public static final String CONFIG_URL = "config-url";
  public static final String CONFIG_FILE = "config-file";
  public static final String SERVICE_URL = "service-url";
  /**
   * WORKING_DIR is "workingDir" here but "install-dir" in NodeService.WORKING_DIR. Use the
   * constant of the interface whose data is being read.
   */
  public static final String WORKING_DIR = "workingDir";
  public static final String SECURITY_CONFIG = "securityConfig";
  public static final String TEMP_DIR = "temp";
  public static final String SECURITY_SERVICE = "securityService";
  public static final String MBEAN_SERVER_AGENT = "MBeanServerAgent";
  public static final String NODE_SERVICE = "NodeService";
	 /**
	  * Same value as NodeService.TEMPLATE_DIR; the two must stay equal to name one directory.
	  */
	 public static final String TEMPLATE_DIR = "templates";
	 public static final String EXT ="ext";
  /** 
  * String to indicate whether a stop shutdown should stop the
  * dependent services first. 
  */
  public static final String SHUTDOWN_DEPENDENT = "alldependent";

  /**
   * Initializes framework with the given properties.
   */
  public void initialize(Properties props) throws KernelException;

  /**
   * Starts the framework.
   */
  public void start() throws KernelException;

  /**
   * Starts a service with given name and properties.
   */
  public void startService(String serviceName, Properties props)
    throws ServiceInitializationException, ServiceStartException;

  /**
   * Stops a service with given name and properties.
   */
  public void stopService(String serviceName, Properties props)
    throws ServiceStopException;

  /**
   * Adds a service to the framework with given name, given class and
   * location for implementation classes and configuration properties. Accepts
   * a set of service names which this service depends on. Also accepts a set
   * of service names which depend on this service.
   */
  public void addService(
    String serviceName,
    String serviceClass,
    String classLocation,
    String configFile,
    Set requiredServices,
    Set dependentServices,
    Properties props)
    throws KernelException;

  /**
   * Removes a service from the framework with given name and properties.
   */
  public void removeService(String serviceName, Properties props)
    throws KernelException;

  /**
   * Returns the set of services that have started. A service which has gone
   * through prepare and start is said to be started.
   */
  public Set getStartedServices();
  /**
   * Returns the set of services that have stopped . A service which has 
   * gone through unprepare is said to be stopped.
   */
  public Set getStoppedServices();
  public Properties getKernelProperties();  
  /**
   * stop returns a success flag, like Server.shutdown, while destroy reports nothing, so only stop
   * can signal failure.
   */
  public boolean stop();  
  public void destroy();
  
   /**
    * Returns the same agent type that MBeanAgent extends.
    */
   public MBeanServerAgent getMBeanServerAgent(); 
   
   /**
    * Returns the object representation of node.xml. All behavior
    * related to different kinds of nodes(stand alone, embedded,
    * cluster..) come from this.
    */
   public NodeInfo getNodeInfo();
   
   /**
    * The location of the node specific to the current server.
    * @return location of the node
    */
   public String getNodeDir();
   
   /*
    * @return the install directory of the kernel.
    */
   public String getInstallDir();
   
   /**
    * The location of the workingDir identified by the {kernel}.
    */
   public String getWorkingDir();
   
   /**
    * The location of the lib directory identified by the {kernel}.
    */
   public String getLibDir();
   
   /**
    * The location of the messages directory identified by the {kernel}.
    */
   public String getMessagesDir();
   
   /**
    * The location of the config directory identified by the {kernel}.
    */
   public String getConfigDir();
   
   /**
    * @return the log directory of the current kernel instantiated 
    * on the server.
    */
   public String getLogsDir();
   
   /**
    * The location of the tempDir identified by the {installDir}.
    */
   public String getTempDir();
   
   /**
    * ConfigManager exposes getServicesInfo and getNodeInfo as well, so the kernel and the config
    * manager offer two routes to this data.
    */
   public ServicesInfo getServicesInfo();
   
   public String getNodeName();
   
   public ServiceBus getServiceBus();
   
   /** 
    * The symbolic location of the name of the server represented by the kernel.
    */
   public String getServerName();
   
  
   /**
    * @return Returns the ClassLoader instance.
    */
   public ClassLoader getKernelClassLoader();
   
   /**
    * Returned separately from getKernelClassLoader, so callers choose which loader to use for
    * extension classes.
    */
   public ClassLoader getExtensionClassLoader();
   
   /*
    * @return get current config manager.
    */
   public ConfigManager getConfigManager();
 
   /**
    * Returns the log manager of the kernel, which gives access to the logs
    * and their directory.
    */
   public LogManager getLogManager();
   
   /**
    * Replaces the log manager that getLogManager returns.
    */
   public void setLogmanager(LogManager logManager);
   
   /*
    * Returns the login context passed to this ServerKernel.
    */
   public LoginContext getLoginContext();
   
   /**
    * Server name, root MBean name and product info have setters, so unlike the directory getters
    * they can change during the kernel's life.
    */
   public void setServerName(String serverName);
   
   /**
    * Kernel-wide root; ManageableService.getServiceRootObjectName gives each service its own root.
    */
   public ObjectName getRootMBeanObjectName();
   
   public void setRootMBeanObjectName(ObjectName rootObjectName);
   
   public ProductInfo getProductInfo();
   
   public void setProductInfo(ProductInfo productInfo);
   
   /**
    * Location that goes with the TEMPLATE_DIR directory name.
    */
   public String getTemplateDir();
   
   public CommandManager getCommandManager();
   
   public void setDefaultCommandHandler(CommandHandler commandHandler);
   
}
