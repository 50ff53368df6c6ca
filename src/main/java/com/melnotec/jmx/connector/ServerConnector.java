package com.melnotec.jmx.connector;

/**
 * Marks the server side of a connector: the object, registered with the MBean server, through
 * which remote clients reach that server.
 */
public interface ServerConnector {
}
