package com.melnotec.util.j2ee.xml;

/**
 * <p>
 * This interface declares the string constants representing the tag names used
 * in the server specific deployment descriptors.
 * </p>
 */
public interface DeployTagNames extends EjbTagNames {

    /**
     * the "bean-reference" tag.
     */
    public static final String BEAN_REFERENCE = "bean-reference";

    /**
     * the "bean-ref-name" tag.
     */
    public static final String BEAN_REF_NAME = "bean-ref-name";

    /**
     * the "cmp-jndi-name" tag.
     */
    public static final String CMP_JNDI_NAME = "cmp-jndi-name";

    /**
     * the "cmp-link" tag.
     */
    public static final String CMP_LINK = "cmp-link";

    /**
     * the "cmp-name" tag.
     */
    public static final String CMP_NAME = "cmp-name";

    /**
     * the root tag of the deployment descriptor.
     */
    public static final String DEPLOY_MODULE = "melnotec-j2ee-server";

    /**
     * the "ejb" tag.
     */
    public static final String EJB = "ejb";

    /**
     * the "ejb-module" tag.
     */
    public static final String EJB_MODULE = "ejb-module";

    /**
     * the "is-secure" tag.
     */
    public static final String IS_SECURE = "is-secure";

    /**
     * the "is-clustered" tag.
     */
	public static final String IS_CLUSTERED = "is-clustered";

	/**
	 * the "jndi-name" tag.
	 */
	public static final String JNDI_NAME = "jndi-name";

	/**
	 * the "local-jndi-name" tag.
	 */
	public static final String LOCAL_JNDI_NAME = "local-jndi-name";

    /**
     * the "enable-freepool" tag.
     */
	public static final String ENABLE_FREE_POOL = "enable-freepool";

	/**
	 * the "pk-waittimeout-millis" tag.
	 */
	 public static final String PK_WAITTIMEOUT_MILLIS = "pk-waittimeout-millis";

	 /**
	  * the "pool-waittimeout-millis" tag.
	  */
	  public static final String POOL_WAITTIMEOUT_MILLIS = "pool-waittimeout-millis";

	 /**
	  * the "lock-bmp" tag.
	  */
	  public static final String LOCK_BMP = "lock-bmp";
	
	/**
	 * the "max-pool-size" tag.
	 */
	public static final String MAX_POOL_SIZE = "max-pool-size";

	/**
     * the "min-pool-size" tag.
     */
	public static final String MIN_POOL_SIZE = "min-pool-size";

	/**
     * the "module-name" tag.
     */
	public static final String MODULE_NAME = "module-name";

	/**
     * the "name" tag.
     */
	public static final String NAME = "name";
	
	/**
	 * the "or-map" tag.
	 */
	public static final String OR_MAP = "or-map";
	
	/**
     * the "persistant-methods" tag.
     */
	public static final String PERSISTANT_METHODS = "persistant-methods";

	/**
	 * the "primary-key-class-name" tag
	 */
	public static final String PK_CLASS_NAME = "primary-key-class-name";
	
	/**
	 * the "primary-key-class-type" tag
	 */
	public static final String PK_CLASS_TYPE = "primary-key-class-type";
	
	/**
	 * the "compound" tag
	 */
	public static final String PK_COMPOUND = "compound";
	
	/**
	 * the "field" tag, used to mark the jField and cmpField tags used by the 
	 * cmp-field-mapping tag(s)...
	 */
	public static final String PK_FIELD_NAME = "field";

	/**
	 * the "primitive" tag
	 */
	public static final String PK_PRIMITIVE = "primitive";
	
	/**
     * the "pool-size" tag.
     */
	public static final String POOL_SIZE = "pool-size";

	/**
	 * the "query-mapping" tag
	 */
	public static final String QUERY_MAPPING = "query-mapping";
	
	/**
	 * the "query-name" tag
	 */
	public static final String QUERY_NAME = "query-name";
	
	/**
     * the "realm-name" tag.
     */
	public static final String REALM_NAME = "realm-name";

	/**
	 * tag name for reference jndi name
	 */
	public static final String REF_JNDI_NAME = "ref-jndi-name";
	
	/**
	 * tag name for Resource Link
	 */
	public static final String RESOURCE_LINK = "resource-link";

	/**
	 * tag name for Resource Mapping
	 */
	public static final String RESOURCE_MAPPPING = "resource-mapping";
	
	/**
	 * tag name for Resource Name
	 */
	public static final String RESOURCE_NAME = "resource-name";
		
	/**
	 * tag name for Resource Type
	 */
	public static final String RESOURCE_TYPE = "resource-type";

	/**
     * the "role-mapping" tag.
     */
	public static final String ROLE_MAPPPING = "role-mapping";

	/**
	 * the "run-as-principal" tag
	 */
	public static final String RUN_AS_PRINCIPAL = "run-as-principal";
	
	/**
     * the "session-timeout" tag.
     */
	public static final String SESSION_TIMEOUT = "session-timeout";
	
	/**
     * the "table-name" tag.
     */
	public static final String TABLE_NAME = "table-name";
	
	/**
     * the "vhost-name" tag.
     */
	public static final String VHOST_NAME = "vhost-name";

	/**
     * the "web-module" tag.
     */
	public static final String WEB_MODULE = "web-module";


	/**
	 * the "auto-start" flag.
	 */
	public static final String AUTO_START = "auto-start";
	
	/**
	 * The constant's name differs from its tag text. The tag written is client-jar-path.
	 */
	public static final String APPLICATION_CLIENT_JAR_PATH = "client-jar-path";
	
	/**
	 * The tag for indicating the member of the cmr field pair which should be cascade deleted....
	 */
	public static final String CASCADE_DELETE = "cascade-delete";
	
	/**
	 * The tag for identifying the CMR link....
	 */
	public static final String CMR_LINK = "cmr-link";
	
	/**
	 * The tage for identifying the CMR field name....
	 */
	public static final String CMR_NAME = "cmr-name";
	
	/**
	 * the "deployment-module" tag.
	 */
	public static final String DEPLOYMENT_MODULE = "deployment-module";

	/**
	 * the "deployment-type" tag.
	 */
	public static final String DEPLOYMENT_TYPE = "deployment-type";
	
	/**
	 * the "do" tag.
	 */
	public static final String DO = "do";
	
	public static final String LOW_ACTIVITY_INTERVAL = "low-activity-interval";

	public static final String MAX_MESSAGES = "max-messages";
	
	/**
	 * Same text as RESOURCE_ENV_REF, so both name one tag. Changing only one of them would make
	 * code using the two names disagree.
	 */
	public static final String RESOURCE_ENV_MAPPPING = "resource-env-ref";
	public static final String RESOURCE_ENV_REF = "resource-env-ref";
	
	public static final String RESOURCE_ENV_REF_LINK = "resource-env-ref-link";
	public static final String	RESOURCE_ENV_REF_NAME = "resource-env-ref-name";
	public static final String	RESOURCE_ENV_REF_TYPE = "resource-env-ref-type";
	
	public static final String SERVER_SESSION = "server-session";

	public static final String THREAD_POOL = "thread-pool";
	
	public static final String JMS_SERVER_NAME = "jms-server-name";
	
	public static final String DESTINATION_LINK = "destination-link";
	
	public static final String IS_HIERARCHICAL = "is-hierarchical";
	
	public static final String DESTINATION_USER_NAME = "destination-user-name";
	
	public static final String DESTINATION_PASSWORD = "destination-password";
	
    public static final String DESTINATION_MAPPING = "destination-mapping";
	
	public static final String MELNOTEC_APPLICATION_CLIENT_MODULE = "melnotec-application-client";
	
	public static final String CONN_FACTORY = "conn-factory";
	/**
	 * Separates a JMS server name from a resource name within one string. Neither part may contain
	 * it, or splitting becomes ambiguous.
	 */
	public static final String JMS_SERVER_RESOURCE_SEPARATOR = "#";

	public static final String VERSION = "version";
	/**
	 * Written as text under the version tag. Compare it as a string, not as a number.
	 */
	public static final String CURRENT_VERSION = "3.5";

	public static final String CONNECTOR_MODULE = "connector-module";
	public static final String JCA_CONNECTION_FACTORY = "jca-connection-factory";
	public static final String CONFIG_PROPERTY = "config-property";
	public static final String CONFIG_NAME = "config-name";
	public static final String CONFIG_TYPE = "config-type";
	public static final String CONFIG_VALUE = "config-value";

	//=================================================================
	// Constants for hold on to classloader flag at APP and WEB levels
	//=================================================================
	public static final String PREFER_DEPLOYED_CLASSES_FOR = "prefer-deployed-classes";

	/**
	 * Attribute of prefer-deployed-classes that names the level it applies to. Its values are the
	 * three constants below.
	 */
	public static final String FOR = "for";

	public static final String PREFER_FOR_APPLICATION = "application";

	/**
	 * Same text as WEB_MODULE, but used here as an attribute value, not as a tag name.
	 */
	public static final String PREFER_FOR_WEB_MODULE = "web-module";

	public static final String NONE = "none";

    /**
     * Tag for the flag read by useSingleClassloaderForApp.
     */
    public static final String USE_SINGLE_CLASSLOADER_FOR_APP = "use-single-classloader-for-app";

    /**
     * To provide a flag in deployment xml to determine to enable proxies for stubs.
     */
	public static final String ENABLE_PROXIES = "enable-proxies";

}
