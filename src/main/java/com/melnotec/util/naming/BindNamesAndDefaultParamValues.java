package com.melnotec.util.naming;

/**
 * Every field here is implicitly public, static and final, so any class implementing this
 * interface sees all of them as its own members.
 */
public interface BindNamesAndDefaultParamValues {
    
    /**
     * Contains all the constants used to bind objects in the NamingService.
     */ 
     
    static final String SERVER_INTERNAL_BINDINGS = "_MelnotecInternalBindings";
    static final String LOCAL_INTERFACE_SUFFIX = "__MELNOTEC_LOCAL"; 
    /**
     * Joins the internal bindings root to each service name; changing it renames every internal
     * binding built below.
     */
    static final String NS_SEPARATOR = "/";
    /**
     * Resolves to "_MelnotecInternalBindings/_J2EEServer"; the other internal names follow the same
     * root-plus-separator pattern.
     */
    static final String SERVER_NAME = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_J2EEServer";
    static final String JMS_SERVER_NAME = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_JMSServer";
    
    static final String TX_FACTORY_NAME = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_TransactionFactory";
    
    static final String SECURITY_FACTORY_NAME = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_SecurityFactory";
    
    static final String CLUSTER_COORDINATOR = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_ClusterCoordinator";
    static final String SSN_PERSISTANCE_MGR = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_SessionPersistenceManager";
    static final String EVENT_MANAGER_NAME = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_EventManager";
    static final String SERVER_CONNECTION_MANAGER = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_ServerConnectionManager";
    static final String SYNC_UP_MANAGER = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_SyncUpMgr";
    static final String CLUSTER_INFO_MANAGER = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_ClusterInfoMgr";
    static final String LOCK_SERVER = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_MelnotecLockServer";

    /*
     * This is for use by the ApplicationClient. This service is used to load
     * the Client Jaas Configuration and instantiate the Subject and the 
     * LoginContext.
     */
    static final String SECURITY_SERVICE = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_SecurityService";

    /**
     * This is for the ClusterService which provides the service of loading a Cluster
     */
    static final String CLUSTER_SERVICE = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_ClusterService";

    static final String NODE_NAME = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_NodeName";

    /**
     * EJB_ENV_BASE is the last entry of serverBindNames. JMS_SERVER_NAME, NODE_NAME,
     * SECURITY_SERVICE and CLUSTER_SERVICE are built the same way but are not in that array.
     */
    static final String EJB_ENV_BASE = SERVER_INTERNAL_BINDINGS + NS_SEPARATOR + "_EjbEnvBase";

    /**
     * Initial server context names in clustered server.
     */

    static final String[] serverBindNames = {
            SERVER_NAME,
            TX_FACTORY_NAME,
            SECURITY_FACTORY_NAME,
            CLUSTER_COORDINATOR,
            SSN_PERSISTANCE_MGR,
            EVENT_MANAGER_NAME,
            SYNC_UP_MANAGER,
            CLUSTER_INFO_MANAGER,
            LOCK_SERVER,
            SERVER_CONNECTION_MANAGER,
            EJB_ENV_BASE
    };

    /************************************************
     * Application Types            
     ***********************************************/
    static final String WEB = "web";
    static final String EJB = "ejb";
    static final String BOTH = "both";
    static final String JMS = "jms";

    /**
     * NamingService constants
     */
    
    // the default port on which the NS works or listens to requests
    static final String DEFAULT_NAMING_SERVICE_PORT = "9191";

    // the various roles of a server when serving requests from remote naming servers.
    static final byte REQUEST_SERVER_MODE = 1;
    /**
     * These request role codes (1 to 4) reuse the byte values of the server mode codes below (1 to
     * 3), so a byte alone does not show which set it belongs to.
     */
    static final byte REQUEST_REMOTE_NAMING_SERVER_JRMP = 2;
    static final byte REQUEST_REMOTE_NAMING_SERVER_IIOP = 3;
    static final byte REQUEST_REMOTE_NAMING_SERVER_SSL = 4;
    
    /**
     * Server mode codes. They overlap the request role values above, so keep the two sets apart
     * when comparing.
     */
    static final byte SERVER_IN_STANDALONE_MODE = 1 ;
    static final byte SERVER_IN_CLUSTER_MODE = 2 ;
    static final byte JMS_IN_CLUSTER_MODE = 3 ;
    
    static final String MELNOTEC_DNS = "com.melnotec.dns";
    /**
     * Set this system property to true, if you enforce a Standalone Naming Context 
     */
    static final String FORCE_STANDALONE_CTX = "com.melnotec.force.standalone.ctx";
    
    /**
     * This is a property key, not a value; the key string is what gets looked up.
     */
    static final String AUTH_REQUIRED = "com.melnotec.naming.auth.required";
    
    static final String ROOT_SERVER_MBEAN = "root-server-mbean";

    static final String JMS_SERVER_MBEAN = "jms-server-mbean";

    static final String PROXY_PROVIDER_MBEAN = "proxy-provider-mbean";
    
    static final String SUPPORT_MBEAN = "support-mbean";
        

    /**************************************************
     *  Constants used by clients when creating InitialContext 
     **************************************************/
    
    /**
     * System Property used for client containers.
     */
    static final String CLIENT_CONTAINER = "com.melnotec.client.container";

    /* Property to enable or disable caching of lookups in InitialContext. */

    static final String CACHE_LOOKUPS = "com.melnotec.naming.cacheLookups";

    /**
     * Load Balancer constants
     */
     // Various Load Balancers - only one is supported now.
    static final String ROUNDROBINBALANCER = "roundRobin";
    
    /*
     * key used to distribute load randomly among servers on which EJB is deployed
     */
    static final String DISTRIBUTE_LOAD = "com.melnotec.naming.distributeload";


    /* Property to clear the cache of all objects on the initial context. */
    static final String CLEAR_CACHE = "com.melnotec.naming.clearcache";
    
    // Node Type
    static final String NODE_TYPE = "com.melnotec.nodeType";

    // Constants used in CSIv2
    
    // The realm to which the client logins, example file, group
    static final String REALM_NAME = "com.melnotec.naming.realm";
    /**
     * This key sits in the security audit namespace, although it is grouped with the CSIv2
     * constants.
     */
    static final String LOG_DETAILS = "com.melnotec.security.audit.details";

    /**
     * Property used by the server to start the ServerSocket on the server configured port.
     */
    static final String SERVER_SOCKET_PORT = "com.melnotec.cluster.serversocketport";

    /**
     * JNDI name of the RMI client connector
     */
    static final String RMI_CLIENT_CONNECTOR_JNDI_NAME = "rmi-client-connector";
    
    /**
     * used for  JNDI name for JMS server
     */
    static final String JMSSERVER = "melnotec_jms_server";

    /**
     * used as Sub-Deployment target 
     */
    static final String JMS_CLUSTER_TARGET_ID="jms-cluster-target-id";


}
