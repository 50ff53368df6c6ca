package com.melnotec.services.framework;

import com.melnotec.services.framework.config.node.ConvertNodeInfo;
import com.melnotec.services.framework.exception.ConfigException;

import java.util.List;
import java.util.Map;

/**
 * Represent an service functionality which inturn used for the configure 
 * of the node by the serialization of the nodes & cluster.
 */
public interface NodeService extends Service{
	
	 /**
	  * Same value as NodeInfo.NODES and NodeInfo.NODE_DIR; keep them equal so both name the same
	  * directory.
	  */
	 public static final String NODE_DIR = "nodes";
	 /**
	  * Same value as ServerKernel.TEMPLATE_DIR.
	  */
	 public static final String TEMPLATE_DIR = "templates";
	/**
	 * The value "install-dir" differs from Server.INSTALL_DIR ("installDir") and
	 * ServerKernel.WORKING_DIR ("workingDir"), so a key written with one constant is not found
	 * with another.
	 */
	public static final String WORKING_DIR = "install-dir";	 
	/**
	 * Same value as ConfigManager.CONFIG_DIR.
	 */
	public static final String CONFIG_DIR  = "config";	
	public static final String ARCHIVES_DIR = "archives";
	/**
	 * NODE_NAME here is "server-node", not NodeInfo.NODE_NAME ("node"); use the constant that
	 * matches the map being read.
	 */
	public final static String NODE_CONFIG_FILE = "config-file";	
	public final static String NODE_NAME = "server-node";
	public final static String NODE_TYPE = "type";
	public final static String SERVICE_NAMES = "services";
	public final static String PERSISTENCE_PROPS = "persistence-prop";
	public final static String PERSISTENCE_TYPE = "persistence-type";
	public final static String NODE_PROPERTY = "node-property";
	public final static String LB_PROPERTY = "lb-property";
	//Constants for Ejb Webs persistence properties
	public final static String EJB_SESSION_PERSISTENCE = "Ejb-Session-Persistence";
	/**
	 * These keys are matched as exact strings, including case and punctuation. Any change to a
	 * value must be made everywhere the key is written or read.
	 */
	public final static String WEB_SESSION_PERSISTENCE = "Web=Session-Persistence";
	public final static String EJB_PERSISTENCE_PROPS = "EJB-Persistence-Props";
	public final static String WEB_PERSISTENCE_PROPS = "WEB-Persistence-Props";
	public final static String CLUSTER_INFO = "Cluster-Info";
	public final static String IS_CONVERT   = "Is-Convert";
	public final static String CONVERT_NODE_INFO = "Convert-Info";
	public final static String AUTO_START_APPS = "Auto-Start-Apps";	

	//constants for type
	public final static String HOST = "host";
	/**
	 * DATABASE and FILE share values with ConfigManager.DB and ConfigManager.FILE.
	 */
	public final static String DATABASE = "db";
	public final static String FILE = "file";
	
	//constants for dir info under persistence props
	public final static String SOURCE_DIR = "source-dir";
	public final static String TARGET_DIR = "target-dir";
	
	//constant for node type values
	public final static String SAS = "StandAloneServer";
	/**
	 * Node type values use mixed case and separators; JMS_CLUSTER, for example, is lower-case
	 * "jms-cluster". Compare them exactly as written.
	 */
	public final static String CLUSTER = "Cluster";
	public final static String J2EE_CLUSTER = "J2EECluster";
	public final static String JMS = "JMSServer";
	public final static String JMS_CLUSTER = "jms-cluster";	
	public final static String WEB_CLUSTER = "WebCluster";
	public final static String EJB_CLUSTER = "EjbCluster";	
	/**
	 * LB and ADMINSERVICE carry the same values as NodeInfo.LB_NODE and
	 * NodeInfo.ADMINSERVICE_NODE. The other type names here do not match NodeInfo's.
	 */
	public final static String LB = "LB";
	public final static String ADMINSERVICE = "AdminService";
	
	//constants for contaier config info
	public final static String CONN_FACTORY_INFO = "cf-info";
	public final static String LOGIN_INFO = "login-info";
	public final static String CF_PROPERTIES = "connection-property";	

	//constants of DB_PROPS
	public final static String DB_PROPERTIES = "database-property";	
	public final static String JMS_DB_PARAMS = "jms-db-params";

	

	//constants of session persistence for WEB 
	public final static String WEB_CACHE = "WebCache";		
	//session replication types 
	public final static String EJB = "EJB";		
	/**
	 * Replication type values. IN_MEMORY is lower-case with a hyphen while EJB, WEB and BOTH are
	 * upper-case, so exact comparison is needed.
	 */
	public final static String WEB = "WEB";		
	public final static String BOTH = "BOTH";		
	public final static String IN_MEMORY = "in-memory";	
	
	public final static String AUTODEPLOY_DIR = "autodeploy";	
	public final static String EXPLODED_APPS = "exploded-apps";
	
	/**
	 * Method used for the storage of node configuration pertaining to the creation of specific
	 * attributes of the node within the kernel.configuration system. 
	 * @param servernode_name used for the identification of the node
	 * @param type
	 * @param propertyMap
	 * @throws ConfigException
	 */
	public void createNode(String servernode_name,String type,Map propertyMap) throws ConfigException ;
	
	/**
     * Method which intern induces the creation of a node configuration for 
     * name specified by as best akin to the standalone project.
     * @param nodeconfig_name String which specified by the config for the node
     * @param sampleNode_name samplename sepcfied by teh samplenode
     * @param serviceNames service name to be configured per node
     * @param clusterNames for the specified node is part of 
     * @param propertyMap properties map represented by the node.
     * @throws ConfigException 
     */
	public void createNode(
			String nodeconfig_name,String sampleNode_name,List serviceNames,
			List clusterNames,Map propertyMap) throws ConfigException ;

	
	/**
	 * This method should convert a EmbeddedNode type to a ClusteredNode.
	 * @param nodeConfigName
	 * @param convertInfo
	 * @param propertyMap
	 * @throws ConfigException
	 */
	public void convertNode(String nodeConfigName, ConvertNodeInfo convertInfo,Map propertyMap) throws ConfigException ;


	/**
	 * Service specific configuration interface to specified as 
	 * pattern for the effective node formation. By identifying
	 * the configuration specific {@code clusterName} symbolic 
	 * name by th node identification corresponding to the node.
	 *  Also the configuration Properties are used adhere 
	 * {@link PropertyConstants#COMMAND_LINE_DATA_KEY} within the configuration object.
	 * @param nodeConfigName  specified by the name specified for the node configuration.
	 * @param clusterName  used as the symbolic cluster identificaion name
	 * @param propertyMap set which is used with exact {key-values} or specific to command line 
	 * data {keys} 
	 * @throws ConfigException for failure case of the command execution.
	 */
	public void createJMSClusterConfiguration(String nodeConfigName,String clusterName,Map propertyMap) throws ConfigException ;

	/**
	 * Method which intern update to the configuration symbolic {name},using the 
	 * {@link PropertyConstants#NODE_TYPE} to identify the associated configuration
	 * data with.Map which adhere/or specific the works with {@link PropertyConstants#COMMAND_LINE_DATA_KEY}
	 * used for the processing of the specified.
	 * @param nodeConfigName symbolic {name} for configuration
	 * @param newName
	 * @param services associated within the specfied for node configuration
	 * @param propertyMap set which used for the exact match of the corresponding configuration 
	 * configuration or with {@link PropertyConstants#COMMAND_LINE_DATA_KEY} as an {key}.
	 * @throws ConfigException 
	 */
	public void updateNodeConfiguration(String nodeConfigName,String newName, List services,Map propertyMap) throws ConfigException ;
	
	/**
	 * Creation counterpart to updateClusterConfiguration. As with the other create methods,
	 * settings arrive in propertyMap and failures surface as ConfigException.
	 */
	public void createClusterConfiguration(String clusterName,String serviceName, Map propertyMap) throws ConfigException ;
	/**
	 * To Update Cluster configuration
	 * @param clusterConfigName
	 * @param propertyMap
	 * @throws ConfigException
	 */
	
	public void updateClusterConfiguration(String clusterConfigName, Map propertyMap) throws ConfigException;
	
	public void uploadConfig(String sourcePath,String destination,String serverURL,Map propertyMap) throws ConfigException  ; 
	
	/**
	 * listAllConfiguredNodes and listDetails declare no ConfigException, unlike the create, update
	 * and delete methods. They therefore report no checked failure to their callers.
	 */
	public List listAllConfiguredNodes(String type);
	
	public Map listDetails(String configuredName,String type, List filter);
	
	public void deleteConfigured(String configuredName,String serviceName) throws ConfigException ;
}
