/*
 * Serializable description of one JMS connector: its name, the class that implements it, its
 * connection properties and a ping interval.
 */
package com.melnotec.services.jms;

import java.util.Properties;

public class JMSConnector implements java.io.Serializable {

	private String connectorName;

	/**
	 * Default implementation class, kept when the constructor receives an empty string.
	 */
	private String connectorImplClass = "com.melnotec.jms.bridge.jms.JMSServerConnector";; 

	private Properties connectorProperties;

	int pingInetrval;

	public JMSConnector(String connectorName, String connectorImplClass,
			Properties connectorProperties, int pingInetrval) {
		this.connectorName = connectorName;
		// Any non-empty name replaces the default; a null name throws NullPointerException here.
		if (!connectorImplClass.equals("")) {
			this.connectorImplClass = connectorImplClass;
		}
		this.connectorProperties = connectorProperties;
		this.pingInetrval = pingInetrval;
	}

	public String getConnectorName() {
		return connectorName;
	}

	public int getPingInterval() {
		return pingInetrval;
	}

	public Properties getConnectorProperties() {
		return connectorProperties;
	}

	public String getConnectorImplClass() {
		return connectorImplClass;
	}
}
