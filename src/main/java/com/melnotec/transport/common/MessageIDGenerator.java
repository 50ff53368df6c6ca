/*
 * Issues message IDs for one transport, using the current time in milliseconds as a sequence that
 * strictly increases with each call on the same generator.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.MessageID;
import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.util.messages.PLogger;

/**
 * @see com.melnotec.services.transport.spi.MessageID
 *  
 */
public class MessageIDGenerator {
	private long lastMessageID = 0;

	private TransportID myTransportID;

	private static PLogger logger = PLogger.getLogger(MessageIDGenerator.class.getName());

	public MessageIDGenerator(TransportID transportID) {
		myTransportID = transportID;
	}

	public TransportID getTransportID() {
		return myTransportID;
	}

	public MessageID getMessageID() {
		long currTime;
		synchronized (this) {
			currTime = System.currentTimeMillis();

			// keep ids strictly increasing even within the same millisecond
			if (lastMessageID >= currTime) {
				currTime = lastMessageID + 1;
			}

			lastMessageID = currTime;
		}
		return (new MessageID(myTransportID, currTime));
	}
}
