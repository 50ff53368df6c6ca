package com.melnotec.jms.core;

/**
 * class to be used when any error occurs with DurableSubscriberHandler
 */

public class DSHandlerException extends JMSServerException {
	/**
	 * Uses a fixed message.
	 */
	public DSHandlerException(){
		super("Exception encountered in DurableSusbscriberHandler");
	}

    public DSHandlerException(String msg) {
        super(msg);
    }

    public DSHandlerException(String msg, Exception nestedException) {
        super(msg, nestedException);
    }
}
