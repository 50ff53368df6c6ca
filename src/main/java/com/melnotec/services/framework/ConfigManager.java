package com.melnotec.services.framework;

import com.melnotec.services.framework.exception.ConfigException;

import java.util.Properties;

/**
 * The manager which acts as containerfor the environment 
 * configuration information and the associated configuration
 * of the deployed applications onto.
 * <P>
 * The ConfigManager provides following functionality for 
 * for services.
 * <ul>
 * <li>ConfigurationLoading and unLoading for the deployed services.</li>
 * <li>Storing and designation of the configuration of the deployed services</li>
 * <li>Retrieving the ServiceInformation,Node- Information corresponding to the Deployed Servers. </li>
 * </ul> 
 */
public interface ConfigManager  {

  /**
   * Property keys. UPLOAD_CONFIG has the same value as CommandLineParams.UPLOAD_CONFIG, so a
   * command-line flag and a config lookup use the same string.
   */
  public static final String USE_LOCAL_CONFIG = "updatelocalconfig";
  public static final String USE_LOCAL_CONFIG_FOR = "updatelocalconfigfor";
  public static final String UPLOAD_CONFIG = "uploadconfig";
  /**
   * Default frequency for addConfigListener. ConfigurationListener states that configModified
   * fires only when the frequency given there is non-zero, so passing zero disables callbacks for
   * that key.
   */
  public static final int MONITOR_FREQUENCY = 30;
  /**
   * Same value as NodeService.CONFIG_DIR and ServerKernel's configuration directory name; changing
   * one alone splits lookups between two directory names.
   */
  public static final String CONFIG_DIR = "config";	
  /**
   * Persistence type names. They equal NodeService.FILE ("file") and NodeService.DATABASE ("db"),
   * and code comparing types may use either interface's constant, so the values must stay in step.
   */
  public static final String FILE = "file";
  public static final String DB = "db";

  /**
   * Method which is used to retrieve the services and its attributes
   * associated to the server deployed on the application node { system}
   * @return Returns {@link ServicesInfo} which represents all servers deployed 
   * on a node system.
   */
  public ServicesInfo getServicesInfo();

  /**
   * Method which is used to retrieve the configuration representing the node 
   * information deployed on the appplication node {system}
   * @return NodeInfo
   */
  public NodeInfo getNodeInfo();

  /**
   * Method  which loads the configuration of specific services deployed 
   * on the node {system} as specified by configuration identified within 
   * the system.
   * @param key used to identify the service whose configuration needs
   * to be retrived. 
   * @return Configuration retrieved for the applicationService.
   * @throws ConfigException
   */
  public Configuration getConfiguration(String key) throws ConfigException;

  /**
   * Method which saves the properties to the specified applicationService
   * configuration.
   * @param key used for identify the specific applicationService service.
   * @param props Properties which represent the application service 
   * properties.
   * @throws ConfigException
   */
  public void saveServiceProperties(String key,Properties props) throws ConfigException;

  /**
   * Method which is principally used to persist the configuration 
   * data object passed as parameter to an map defined as string as
   * identified by the key within the system.
   * @param key String for which configuration is store
   * @param config which needs to be persisted.
   * @throws ConfigException
   */
  public void saveConfiguration(String key,Configuration config) throws ConfigException;

  /**
   * The method represents the contract of the configManager by which the 
   * configuration properties  that need to be monitored and whenever its state is modified 
   * notification events needs to be send to the associated ConfigurationListener.
   * @param listener
   * @param key
   * @param frequency
   * @throws ConfigException
   */
  public void addConfigListener(ConfigurationListener listener,String key, int frequency) throws ConfigException;

  /**
   * Registers an configuration with the underlying configuration store 
   * and the call is made by the service to seek for a specific configuration.
   * @param serviceName
   * @param configHandler
   * @return the registered configuration
   * @throws ConfigException
   */
  public Configuration registerConfiguration(
    String serviceName,
    ConfigurationHandler configHandler) throws ConfigException;

  /**
   * The method acts as a gateway to define the the specific configuration
   * details of a service, where management for the resources associated to
   *  are identified as defined in the same.
   * @param service
   * @throws ConfigException
   */
  public void addServiceConfiguration(ServiceData service) throws ConfigException;

  /**
   * Method which eliminates the configuration specified by the serviceName
   * from the underlying system.
   * @param serviceName
   * @throws ConfigException
   */
  public void removeServiceConfiguration(String serviceName) throws ConfigException;

  /**
   * Retrieve the configuration of persistence
   * @return PersistenceConfig 
   */
  public PersistenceConfig getPersistenceConfig();

}
