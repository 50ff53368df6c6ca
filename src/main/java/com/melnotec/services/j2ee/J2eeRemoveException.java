package com.melnotec.services.j2ee;

/**
 * This is an Exception signifying a failure of removing an application on an application
 * server or on a node in the cluster.
 */
public class J2eeRemoveException extends Exception {
    /**
     * The member variable that holds a reference to the java.lang.Exception
     * instance if this exception has been constructed with an explicit java.lang.Exception.
     * This can be null if this is instantiated with the no-argument constructor.
     */
    Exception ex;

    /**
     * No-argument constructor for the J2eeRemoveException.
     */
    public J2eeRemoveException() {
    }

    /**
     * Constructor for the J2eeRemoveException that takes in a String message, which
     * is the details of message value for this exception. The getException method
     * from this constructor returns the this reference that will be the representative
     * of the exception that caused the throw.
     *
     * @param message  details describing this exception
     */
    public J2eeRemoveException(String message) {
        // Extends Exception, not J2eeException. A catch of J2eeException does not catch it, and it
        // gets no cause chaining or combined message.
        super(message);
    }

    /**
     * Constructor for J2eeRemoveException that takes in a String and a java.lang.Exception.
     * The getException method from this constructor returns the java.lang.Exception
     * instance that caused the throw of this exception.
     *
     * @param message  details describing this exception
     * @param ex  the actual java.lang.Exception that caused the throw of this
     */
    public J2eeRemoveException(String message, Exception ex) {
        // The wrapped exception is kept only in ex and is not passed to Exception, so getCause
        // returns null unless initCause is called.
        super(message);
        this.ex = ex;
    }

    /**
     * The identification instance returned from a call to get the exception that caused this exception to be thrown.
     *
     * @return the java.lang.Exception that caused this exception to be thrown.
     */
    public Exception getException() {
        // Never returns null. When no exception was wrapped, the result is this exception itself.
        if (this.ex != null)
            return this.ex;
        else return (Exception)this;
    }
}
