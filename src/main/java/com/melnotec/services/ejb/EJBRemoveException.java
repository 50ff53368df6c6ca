package com.melnotec.services.ejb;

/**
 * Exception to be thrown when an EJB cannot be removed.
 */
public class EJBRemoveException extends Exception {
    /**
     * Default Constructor.
     */
    public EJBRemoveException() {
        // Leaves both message and cause unset, so getMessage() returns null.
        super();
    }

    /**
     * @param message the message
     */
    public EJBRemoveException(String message) {
        super(message);
    }

   
}
