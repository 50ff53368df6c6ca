/*
 * A server-side JMS exception for message-store errors, built with a default message, a given
 * message, or a message and a cause.
 */
package com.melnotec.jms.core;

/**
 * Server exception raised by the message store.
 */
public class MessageStoreException extends JMSServerException {


    public MessageStoreException() {
        super("Exception encountered in DurableSusbscriberHandler");
    }

    public MessageStoreException(String string) {
        super(string);
    }
    
	public MessageStoreException(String string, Exception e) {
		super(string, e);
	}

}
