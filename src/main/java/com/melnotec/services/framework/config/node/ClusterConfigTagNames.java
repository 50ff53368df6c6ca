/*
 * String constants for the XML tag names of the cluster node configuration document, plus two
 * persistence type values. ClusterConfigDomHandler uses them to find and write elements.
 */
package com.melnotec.services.framework.config.node;

public class ClusterConfigTagNames {

    /**
     * ClusterConfigDomHandler also spells "nodes", "node", "backup-nodes" and "backup-node" as
     * literals in its node update code. Renaming NODES, NODE, BACKUP_NODES or BACKUP_NODE here
     * changes only the lookups that use these constants.
     */
    public static final String NODES = "nodes";

    public static final String NODE = "node";

    public static final String LOAD_BALANCER = "ejb-load-balancer-properties";

    public static final String LB_INIT_OPTIONS = "lb-init-options";

    public static final String LB_ENTRY = "lb-entry";

    public static final String VALUE = "value";

    public static final String PERSIST_INFO = "persist-info";
    
    public static final String WEB_CLUSTER_PERSIST_INFO = "web-cluster-persist-info";

    public static final String URL = "url";

    public static final String DRIVER = "driver";

    public static final String USER = "user";

    public static final String PASSWORD = "password";

    public static final String TABLENAME = "table-name";

    /**
     * Used for the name child of both node elements and lb-entry elements.
     */
    public static final String NAME = "name";

    public static final String IP = "ip";

    public static final String COMPUTER_NAME = "computer-name";

    public static final String NAMING_PORT = "naming-port";

    public static final String NODE_TYPE = "node-type";

    public static final String NODE_ID = "node-id";

    public static final String HTTP_PORT = "http-port";

    public static final String BACKUP_NODES = "backup-nodes";

    public static final String BACKUP_NODE = "backup-node";

    public static final String SYNCUP_NODES = "syncup-nodes";

    public static final String SYNCUP_NODE = "syncup-node";
    
    public static final String EJB_SESSION_PERSISTENCE="ejb-session-persistence";
    
    public static final String WEB_SESSION_PERSISTENCE="web-session-persistence";
    
    public static final String ENABLE="enable";
        
    public static final String WEB_CLUSTER = "web-cluster";
    
    /**
     * These two are persistence type values rather than tags. The "in-memory" value is also
     * written as a literal default in ClusterCreateNodeInfo.
     */
    public static final String DATABASE_PERSISTENCE="database";
    
    public static final String INMEMORY_PERSISTENCE="in-memory";

	public static final String REPLICATION_ON_ALL_NODES = "replication-on-all-nodes";  
}
