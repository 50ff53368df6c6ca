/*
 * Serializable settings for polling a mail server: host, port, protocol, poll interval in
 * milliseconds and the name of a converter for JMS messages, all set once and read through
 * getters.
 */
package com.melnotec.services.jms;

public class MailConnector implements java.io.Serializable {

	String host;
	int port;
	String protocol;
	/**
	 * Stored as given; the constructor checks no range.
	 */
	int pollIntervalMillis;
	String jmsMessageConverter;
	
	public MailConnector(String host, int port, String protocol,
			int pollIntervalMillis, String jmsMessageConverter) {
		super();
		this.host = host;
		this.port = port;
		this.protocol = protocol;
		this.pollIntervalMillis = pollIntervalMillis;
		this.jmsMessageConverter = jmsMessageConverter;
	}

	public String getHost() {
		return host;
	}

	public int getPollIntervalMillis() {
		return pollIntervalMillis;
	}

	public int getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getJmsMessageConverter() {
		return jmsMessageConverter;
	}
	
	
}
