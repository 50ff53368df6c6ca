package com.melnotec.jms.core;

/**
 * Represent the client with JMSClientException in case of any client container
 * related errors.
 */
public class JMSClientException extends AbstractJMSException {

    /**
     * Constructor. Constructs {@link com.melnotec.jms.core.JMSClientException}
     * with default message "Exception occured in client container of JMS. ".
     */
    public JMSClientException() {
        // Uses a fixed default text when no message is given.
        super("Exception occured in client container of JMS. ");
    }

    /**
     * Constructor. Constructs {@link com.melnotec.jms.core.JMSClientException}
     * with message passed.
     * <p>
     * @param message it will be the message.
     */
    public JMSClientException(String message) {
        // Each constructor passes its arguments unchanged to the matching AbstractJMSException
        // constructor.
        super(message);
    }

    /**
     * Constructor. Constructs {@link com.melnotec.jms.core.JMSClientException}
     * with message and detail information passed.
     * <p>
     * @param message it will be the message.
     * @param detailedMessage it will be the detail information regarding the
     *        message.
     */
    public JMSClientException(String message, String detailedMessage) {
        // detailedMessage is carried separately from message.
        super(message, detailedMessage);
    }

    /**
     * Constructor. Constructs {@link com.melnotec.jms.core.JMSClientException}
     * with message and cause for JMSClientException passed.
     * <p>
     * @param message it will be the message.
     * @param cause it will be the cause.
     */
    public JMSClientException(String message, Exception cause) {
        // The cause is an Exception rather than a Throwable, so Errors cannot be attached here.
        super(message, cause);
    }

    /**
     * Constructor. Constructs {@link com.melnotec.jms.core.JMSClientException}
     * with message, detail message and cause for JMSClientException passed.
     * <p>
     * @param message just message.
     * @param detailedMessage it will be the Exception occured in client
     *        regarding the JMS.
     * @param cause it will be the cause.
     */
    public JMSClientException(String message, String detailedMessage,
            Exception cause) {
        super(message, detailedMessage, cause);
    }
}
