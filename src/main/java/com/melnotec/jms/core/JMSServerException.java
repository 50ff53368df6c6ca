package com.melnotec.jms.core;

/**
 * Represent the server with JMSServerException.
 */
public class JMSServerException extends AbstractJMSException {
	
	/**
	 * Constructor. Constructs {@link com.melnotec.jms.core.JMSServerException}
	 * with default message "Exception occured on server. ".
	 */
	public JMSServerException() {
		// Uses a fixed default text when no message is given.
		super("Exception occured on server. ");
	}

	/**
	* Constructor.
	* <p>
	* @param message it will be the message.
	*/
	public JMSServerException( String message ) {
		// Each constructor passes its arguments unchanged to the matching AbstractJMSException
		// constructor.
		super( message );
	}

	/**
	* Constructor.
     * <p>
     * @param message it will be the message.
     * @param detailedMessage it will be the detail information regarding the
     *        message.
	*/
	public JMSServerException( String message, String detailedMessage ) {
		super( message, detailedMessage );
	}

	/**
	* Constructor.
	 * <p>
	 * @param message it will be the message.
	* @param cause it will be the cause.
	*/
	public JMSServerException( String message, Exception cause ) {
		// The cause is an Exception rather than a Throwable, so Errors cannot be attached.
		super( message, cause );
	}

	/**
	* Constructor.
	 * <p>
	 * @param message just message.
	 * @param detailedMessage it will be the detail information regarding the
	 *        message.
	* @param cause it will be the cause.
	*/
	public JMSServerException( String message, String detailedMessage, Exception cause ) {
		super( message, detailedMessage, cause );
	}
}
