package com.melnotec.services.j2ee;

/**
 * An Exception indicating failure in deploying a module on a node
 * in the cluster.
 */
public class J2eeDeploymentException extends J2eeException {

    /**
     * This member variable holds a reference to the java.lang.Exception
     * which caused this exception.
     */
    Exception ex;

    /**
     * Empty constructor for the J2eeDeploymentException.
     */
    public J2eeDeploymentException () {
    }

    /**
     * Constructor for the J2eeDeploymentException that takes in a message as
     * String that provides more information regarding this exception.
     *
     * @param message  the message displayed by this exception
     */
    public J2eeDeploymentException (String message) {
        // The wrapped exception, cause and combined message stay null, so printStackTrace prints
        // only this exception's own trace.
        super(message);
    }

    /**
     * Constructor for J2eeDeploymentException. It takes in a java.lang.Exception
     * and String. The String gives information about this exception and java.lang.Exception
     * reference to the actual exception occurred.
     *
     * @param message  the message explaining this exception further
     * @param exception  the actual exception that happened in the underlying runtime/os
     */
    public J2eeDeploymentException (String message, Exception exception) {
        // Goes through setException in J2eeException, which records the wrapped exception and
        // cause and builds the combined message.
        super(message, exception);
    }

    /**
     * Constructor for J2eeDeploymentException. It takes in a java.lang.Exception to
     * detail this exception.
     *
     * @param exception  the actual exception that happened in the underlying runtime/os
     */
    public J2eeDeploymentException (Exception exception) {
        // No message is given, so the combined message starts with "Operation failure:".
        super(exception);
    }
}
