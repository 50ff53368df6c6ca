/*
 * Names the XML elements and attributes of the server configuration file, grouped by area. Readers
 * in this package match configuration nodes by these strings. DefaultServiceData uses the service
 * group to read names, flags, dependencies and properties. SecurityPersistenceHandler uses
 * TABLENAME and BELONGS_TO_CLUSTER as keys into its database details. Changing a value changes
 * what those readers find in existing files.
 */
package com.melnotec.services.framework.config.xml;

/**
 * Interface which defines all the 
 * XML tags names that are used in the 
 * xml file during configuration.
 */
public interface ServerConfigTagNames {

	// Server related tag names

	public static final String SERVER                   = "server";
	public static final String SERVER_NODE              = "server-node";
	/**
	 * Same value as the TYPE in PersistenceConfigTagNames.
	 */
	public static final String TYPE                     = "type";

	//Login Related Tags
	public static final String DEFAULT_LOGIN_INFO       = "default-login-info";
	

	//Login related tag
	public static final String CLASS_FILE_SERVER        = "class-file-server";
	public static final String PORT                     = "port";
	public static final String USER_NAME                = "username" ;
	public static final String PASSWORD                 = "password" ;
	public static final String REALM                    = "realm";
	public static final String MASK                     = "mask";
	public static final String ALGO_NAME                = "algo-name";

	//	RMI related tag names
	public static final String RMI_PROPERTIES           = "rmi-properties";
	public static final String SOCKET_TIME_OUT          = "socket-timeout-seconds";
	public static final String SSL_EXPORT_PORT          = "ssl-export-port";
	public static final String EXPORT_PORT              = "export-port";
	public static final String SSL_PROTOCOL_ENABLED     = "ssl-protocol-enabled";
	public static final String MAX_RMI_THREADS          = "max-rmi-concurrent-threads";


//	Ext Loader related tag names
	public static final String BELONGS_TO_CLUSTER       = "belongs-to-cluster";
	public static final String EXT_CLASSLOADER_DIR 		= "ext-classloader-dir";
	public static final String IC_HTTP_TUNNELING        = "ic-http-tunneling";

//	Socket configuration related tag names
	public static final String CLIENT_SOCKET_PROPERTIES = "client-socket-properties";
    public static final String SERVER_SOCKET_PROPERTIES = "server-socket-properties";
    public static final String SEND_BUFFER_BYTES        = "send-buffer-bytes";
    public static final String RECV_BUFFER_BYTES        = "receive-buffer-bytes";
    public static final String SOCKET_CONNECT_RETRIALS  = "socket-connect-retrials";
    public static final String ACCEPT_BACKLOG           = "accept-backlog";   

	// Services related tag names
	public static final String SERVICE                  = "service";
	public static final String SERVICES                 = "services";
	/**
	 * Service attribute read by getServiceName. It alone decides service equality and hash codes.
	 */
	public static final String NAME                     = "name";
	/**
	 * Service attribute parsed with Boolean rules, so only "true" in any letter case enables a
	 * service.
	 */
	public static final String ENABLED                  = "enabled";
	public static final String DEPENDS                  = "depends";
	public static final String DEPENDS_OPTIONAL         = "depends-optional";
	/**
	 * Read as element text, not as an attribute, by isServiceMandatory.
	 */
	public static final String MANDATORY                = "mandatory";
	public static final String SERVICE_CLASS_NAME  		= "class-name";
	/**
	 * Element text, where empty text is treated the same as a missing element.
	 */
	public static final String SERVICE_BINARY_URL  		= "service-class-url";
	/**
	 * Same value as FilePersistenceHandler.CONFIGURATION_FILE, which uses it as a property key
	 * rather than a tag.
	 */
	public static final String CONFIGURATION_FILE       = "config-file";
	/**
	 * Only the first such child under a service is read, for both dependency lists.
	 */
	public static final String REQUIRES                 = "requires";
	/**
	 * Comma-separated service names; spaces around each name are trimmed.
	 */
	public static final String REQUIRES_ALWAYS          = "always";
	public static final String REQUIRES_IF_ENABLED      = "if-enabled";
	/**
	 * Used both as an attribute of the config-file element and as a property key in
	 * FilePersistenceHandler.
	 */
	public static final String VALIDATE                 = "validate";
	/**
	 * All elements with this name under a service are collected into its service properties.
	 */
	public static final String PROPERTY                 = "property";
	public static final String VALUE                 	= "value";
	public static final String CLUSTER_NAME             = "cluster-name"; 

	//	Configuration persistence related tag names

	public static final String CONFIG_PERSISTENCE       = "configuration-persistence";
	public static final String  USE  	                = "use";
	public static final String  FILE 					= "file";
	/**
	 * Key into the database details in SecurityPersistenceHandler. It has the same value as
	 * TABLE_NAME in PersistenceConfigTagNames.
	 */
	public static final String  TABLENAME 	            = "tablename";
	public static final String  URL 	                = "url";
	public static final String  DRIVER 					= "driver";
	public static final String  USER                    = "user";

//	Config tag names

	public static final String ROTATION_TYPE             = "rotation-type";
	public static final String MAX_FILE_SIZE             = "max-file-size-kb";
	public static final String ROTATION_TIME             = "rotation-time-hrs";
	public static final String DEBUGLOGGINMODE           = "debug-mode-enabled";
	public static final String EVENTLOGGINMODE           = "event-mode-enabled";
	/**
	 * XML names are case-sensitive, so this mixed-case value must match the file exactly.
	 */
	public static final String DELETE_AFTER_DAYS         = "deleteAfter-days";

//	Request Sniffing Attributes

	public static final String REQUEST_SNIFFING          = "request-sniffing";
	public static final String ENABLE_SNIFFING           = "enable-sniffing";
	public static final String ENABLE_TRACEING           = "enable-tracing";
	public static final String DEFAULT_OUTPUT_FILE       = "default-output-file";
}
