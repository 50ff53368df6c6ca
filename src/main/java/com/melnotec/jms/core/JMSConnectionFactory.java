package com.melnotec.jms.core;

import java.io.Serializable;
import java.util.Properties;

/**
 * Base of the queue and topic connection factories. It holds the name the
 * factory is bound under, its type and the properties given to every
 * connection it creates (transport, security, compression, message defaults
 * and the naming environment of the JMS server).
 */
public class JMSConnectionFactory implements Serializable {

	/** Property holding the realm the connection's user logs in to. */
	public static final String REALM = "realm";

	private String name = null;

	private String type = null;

	private Properties properties = null;

	public JMSConnectionFactory() {
		this(null, new Properties());
	}

	public JMSConnectionFactory(String name, Properties properties) {
		this.name = name;
		this.properties = (properties == null) ? new Properties() : properties;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * The realm from the factory properties, or null when none is set.
	 */
	public String getRealmName() {
		return properties.getProperty(REALM);
	}
}
