package com.melnotec.services.framework;

import java.util.Date;
import java.util.Properties;

/**
 * Behaviour interface that represents the application {server} which
 * can be same as {j2eeServer} whiich is typically instantiated by a {kernel}.
 * In case for server {services} they are deployed on providing the server-o-like implementation
 * for {kernel} able to configure the desired nodes used as part of the {appserver} to support
 * the physical high availability.
 * <p>
 * The interface is also useful for the restoration of the specific services deployed 
 * on as pertains the j2eeServer level.
 */
public interface Server {

  /**
   * Server type names. J2EE_SERVER is "server", not "J2EE" as in NodeInfo.J2EE_NODE, so the two
   * sets are not interchangeable.
   */
  public static final String J2EE_SERVER = "server";
  public static final String JMS_SERVER = "jms";
  

  /**
   * Same value as NodeInfo.DEFAULT.
   */
  public static final String DEFAULT = "default";
  public static final String SERVER_CONFIG_FILE = "server-config.xml";
  public static final String LOGGING_CONFIG_FILE = "logging-config.xml";
  public static final String LIB_DIR = "lib";
  /**
   * INSTALL_DIR and INSTALL_ROOT are distinct keys. USER_DIR is the standard Java system property
   * holding the current working directory.
   */
  public static final String INSTALL_DIR = "installDir";
  public static final String INSTALL_ROOT = "install.root";
  public static final String USER_DIR = "user.dir";
  public static final String LOG_MANAGER = "logManager";

  /**
   * Method which is used to delete the specific server instance deployd on the server.
   * @return boolean indicating the succesful or the failure of the shutdown operation.
   */
  public boolean shutdown();

  /**
   * Retrieves the name information specific to the deployed/active server. The value 
   * of the name corresponds to the server component configured on the server.
   * @return The name instance of the server
   */
  public String getName();
  
  /**
   * The ipAddress identifiers { ip specific} address to which the server is currently deployed.
   * @return String encapsulating the TCP-IP address
   */
  public String getIPAddress();

  /**
   * The activation of the port information in a deployed environment.
   * @return integer identifying the server
   */
  public int getServerPort();

  /**
   * The date instance representing the {date}  when activating the server.
   * @return Date representing the {boot} time of the server.
   */
  public Date getBootTime();

  /**
   * Retrieve node type configured on the server. 
   * @return String represent it type which is configured as part of its association with the config
   */
  public String getNodeType();
  /**
   * Declares Exception, so every caller must handle any failure while building the status text.
   */
  public String printStatus(Properties props)throws Exception;
  
  public String getLicenseDetails();
  
  /**
   * Reports the outcome as a boolean rather than an exception, so callers must check the result.
   */
  public boolean upgradeLicense(String licenseKey);
}
