/*
 * Names the elements and attributes of the load balancer config and holds default attribute
 * values. The defaults are strings because LBConfigDomHandler writes them directly as attribute
 * values.
 */
package com.melnotec.services.framework.config.node;

/**
 * <code>LBConfigTagNames</code> has the tag names for the load balancer config.
 */
public class LBConfigTagNames {
    public static final String NODES = "nodes";
    public static final String NODE = "node";
    public static final String NAME = "name";
    public static final String HOST = "host";
    public static final String NAMING_PORT = "naming-port";
    public static final String WEB_PORT = "web-port";
    public static final String ENABLED = "enabled";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String TYPE = "type";
    public static final String SOCKET_POOL = "socket-pool";
    /**
     * min and max are attribute names. Their defaults, 20 and 50, go into each newly created
     * socket-pool, which is also marked enabled=true.
     */
    public static final String MIN_POOL_SIZE = "min";
    public static final String DEFAULT_MIN_POOL_SIZE = "20";
    public static final String MAX_POOL_SIZE = "max";
    public static final String DEFAULT_MAX_POOL_SIZE = "50";
    public static final String POOL_IDLE_TIMEOUT_SECONDS = "pool-idle-time-out-seconds";
    public static final String DEFAULT_POOL_IDLE_TIMEOUT_SECONDS = "1000";
    public static final String SOCKET_IDLE_TIMEOUT_MILLIS = "socket-idle-timeout-millis";
    public static final String DEFAULT_SOCKET_IDLE_TIMEOUT_MILLIS = "0";
    /**
     * A failover element whose failed-node-ref matches a node's name receives that node's
     * comma-joined backup names in standby-node-ref.
     */
    public static final String FAILED_NODE = "failed-node-ref";
    public static final String FAILOVER_NODECHOSER = "generic-fail-over-node-choser";
    public static final String FAILOVER_TAG = "failover";
    public static final String STANDBY_NODE = "standby-node-ref";

}
