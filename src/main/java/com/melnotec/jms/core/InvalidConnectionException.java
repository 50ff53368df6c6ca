package com.melnotec.jms.core;

/**
 * Thrown when a connection is invalid.
 */

public class InvalidConnectionException extends AbstractJMSException {
    /**
     * Uses a fixed default message.
     */
    public InvalidConnectionException() {
        super("Exception occured on server. ");
    }

    /**
     * Constructs a InvalidConnectionException with a given reason.
     * 
     * 
     * @param reason
     *            a description of the exception
     */
    public InvalidConnectionException(String reason) {
        super(reason);
    }

    /**
     * Constructs a InvalidConnectionException with a given reason and error
     * code.
     * 
     * 
     * @param reason
     *            a description of the exception
     * @param errorCode
     *            a String specifying the vendor-specific error code
     */
    public InvalidConnectionException(String reason, String errorCode) {
        super(reason, errorCode);
    }

    /**
     * Constructs a InvalidConnectionException with a given reason and error
     * code and linked exception.
     * 
     * 
     * @param reason
     *            a description of the exception
     * @param errorCode
     *            a String specifying the vendor-specific error code
     * @param ex
     *            an exception object to be linked with this exception
     */

    public InvalidConnectionException(String reason, String errorCode,
            Exception ex) {
        // The linked exception is printed after this one by AbstractJMSException's
        // printStackTrace.
        super(reason, errorCode, ex);
    }

    /**
     * @param string
     *            a description of the exception
     * @param exception
     *            an exception object to be linked with this exception
     */
    public InvalidConnectionException(String string, Exception exception) {
        // Links the exception through setLinkedException rather than as the cause.
        super(string, exception);

    }
}
