package com.melnotec.jmx.connector;

/**
 * Told by a ClientConnector when the connector can no longer reach the MBean server.
 */
public interface ClientConnectorStateListener {

	/**
	 * @param connector the connector that was deactivated
	 */
	public void onClientConnectorDeactivated(ClientConnector connector);
}
