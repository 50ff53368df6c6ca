package com.melnotec.services.jms.spi.admin;

/**
 * Contains constant variables representing the mbeans types registered for various
 * entities in the jms server.
 * 
 */
public class MBeanType {

	public static final String JMSSERVER = "JMSServer";

	public static final String CONNECTION = "Connection";

	public static final String SESSION = "Session";

	public static final String PRODUCER = "Producer";

	/**
	 * Multi-word type strings contain spaces, so they differ from the interface names and must be
	 * matched through these constants.
	 */
	public static final String CONNECTION_CONSUMER = "Connection Consumer";

	public static final String CONSUMER = "Consumer";

	public static final String DURABLE_SUBSCRIBER = "Durable Subscriber";

	public static final String DURABLE_CONNECTION_CONSUMER = "Durable Connection Consumer";

	public static final String QUEUE = "Queue";

	public static final String TOPIC = "Topic";

}
