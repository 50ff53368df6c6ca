package com.melnotec.jmx.connector;

import java.io.Serializable;

/**
 * Where a connector runs and which protocol it speaks, such as "RMI".
 */
public class ConnectorInfo implements Serializable {

	private String hostName;
	private String protocol;

	public ConnectorInfo(String hostName, String protocol) {
		this.hostName = hostName;
		this.protocol = protocol;
	}

	public String getHostName() {
		return hostName;
	}

	public String getProtocol() {
		return protocol;
	}

	public String toString() {
		return protocol + " connector on " + hostName;
	}
}
