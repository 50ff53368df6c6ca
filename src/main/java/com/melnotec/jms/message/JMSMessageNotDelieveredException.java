package com.melnotec.jms.message;

import javax.jms.JMSException;

public class JMSMessageNotDelieveredException extends JMSException {

	/**
	 * Creates a new instance of JMSMessageNotDelieveredException with an
	 * empty error message.
	 **/
	public JMSMessageNotDelieveredException() {
		super("");
	}

	/**
	 * Create a new instance of JMSMessageNotDelieveredException with the given
	 * error message.
	 * 
	 * @param message
	 *                the error message.
	 **/
	public JMSMessageNotDelieveredException(String message) {
		super(message);
	}
}
