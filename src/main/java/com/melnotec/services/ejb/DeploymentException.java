package com.melnotec.services.ejb;

/**
 * The exception to be thrown by the Deployment service.
 */
public class DeploymentException extends Exception {
    /**
     * Default constructor.
     */
    public DeploymentException() {
        // No message is set here, so getMessage() returns null for this instance.
        super();
    }

    /**
     * @param message the message
     */
    public DeploymentException(String message) {
        super(message);
    }
}
