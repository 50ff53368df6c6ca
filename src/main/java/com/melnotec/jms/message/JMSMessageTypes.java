/*
 * Integer codes 1 through 6 naming the five JMS body kinds plus a catch-all for any other message.
 */
package com.melnotec.jms.message;

public interface JMSMessageTypes {

	// ByteMessage
	public static final int BYTE_MESSAGE = 1;

	// MapMessage
	public static final int MAP_MESSAGE = 2;

	// TextMessage
	public static final int TEXT_MESSAGE = 3;

	// ObjectMessage
	public static final int OBJECT_MESSAGE = 4;

	// StreamMessage
	public static final int STREAM_MESSAGE = 5;

	// Other Messages
	public static final int OTHER_MESSAGE = 6;

}
