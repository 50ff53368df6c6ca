package com.melnotec.util.j2ee;

/**
 * This interface holds the Strings by which the various services of Melnotec
 * are identified.
 * <p>
 * This is a central place where the names of all the services are maintained.
 * Thus changing the name will imply change only in this file.
 *
 */
public interface ServerNames {

	//////////////////////  SERVER-LEVEL SERVICES	//////////////////////   
	/** The J2EE Server service name */
	public static final String J2EE_SERVER = "j2ee_server";

	/** Naming service for Melnotec*/
	static final String NAMING_SERVICE = "naming_service";

	/**
	 * Fields below without "public" are still public static final, as every interface field is.
	 */
	public static final String RESOURCE_MANAGER = "resource_manager";
	public static final String RESOURCE_SERVICE = "resource_service";
	public static final String EMBEDDED_JMS_RESOURCE_SERVICE = "embedded_jms_resource_service";
	/** Secure Security Service **/
	public static final String SECURE_SECURITY_SERVICE = "sec_security_service";  

	public static final String SECURITY_MANAGER = "security_manager";
	public static final String SECURITY_SERVICE = "security_service";
	public static final String LOAD_BALANCING_SERVICE = "load_balancing_service";
	//For setting the System level policy
	public static final String SERVER_POLICY = "server-policy";   	
	
	public static final String LOCK_SERVICE = "lock-service";
	public static final String TRANSACTION_FACTORY = "trans_factory";
    
    public static final String MBEAN_SERVER_AGENT_CLASSNAME = "mbeanserverAgentClassName";
    public static final String LOGGING_CLASSNAME = "loggingClassName";
    public static final String TRACE_ADMIN_CLASSNAME = "traceAdminClassName";
    
    /**
     * Same value as WebServerNames.PUBLIC_HTML.
     */
    public static final String DOCUMENT_ROOT = "public_html";

	/* Jms Service name */
 	public static final String JMS_SERVICE = "jms-service";
	
	/* NodeInfo name */
	public static final String NODE_INFO = "node_info";
    
	///////////////////   EJB-CONTAINER-LEVEL SERVICES	  ///////////////////
	/** Container */
	public static final String EJB_CONTAINER = "ejb_container";

	/** User Tranaction Wrapper */
	static final String USER_TRANSACTION_WRAPPER = "user-transaction-wrapper";

	/** User Transaction Manager */
	static final String USER_TRANSACTION = "user-transaction";
	
	/** Transaction service */
	static final String TRANSACTION_SERVICE = "trans_service";
	
	// file system object store
	static final String FOS_DIR = "file-object-store";
	
	/**
	 * RuntimeRepository.init uses this both as a map key and as the folder name under archives.
	 */
	static final String BOOTSTRAPCLIENTCLASSPATH = "clientclasses";
	
	static final String CLASS_FILE_SERVER ="class_file_server";

	static final String ARCHIVES = "archives";
	
	static final String ARCHIVES_IMPL = "archivesImpl";
	
	static final String COMMON_CONFIG_FILE_PATH = "common_config_file_path";
	static final String CLASS_LOADER = "class_loader";
	
	static final String CLUSTER_SERVICE = "cluster_service";
	static final String CLUSTER_COORDINATOR = "cluster_coordinator";
	static final String DEPLOY_TOOL = "deploy_tool";
	static final String SSN_PERSISTANCE_MGR = "session-persistance-manager";
	
    public static final String MELNOTEC_J2EE_SERVER_NAMING_PORT = "melnotec-j2ee-naming-port";
    static final String CLUSTER_J2EEADMIN = "cluster-j2ee-admin";


    public static final String TIMER_SERVICE = "timer-service";
	static final String LICENSE_MANAGER = "lic-manager";
    
    static final String TRANSACTION_MANAGER = "trans_manager";
    
    static final String APPLICATION = "application";
    public static final String LOGIN_CONTEXT = "login_context";
    
    /*************Web Container Session Statistics*************************/
    
    public static final String THREAD = "thread";
    
    public static final String WEB_SESSION = "session";
    
    public static final String WEB_CONNECTION = "connection";

	public static final String WEB_CONTAINER = "web_container";
	/**
	 * RuntimeRepository implements this and WebServerNames. A field name declared in both would
	 * make unqualified uses there ambiguous and fail to compile.
	 */
	public static final String VERBOSE = "verbose";

}
