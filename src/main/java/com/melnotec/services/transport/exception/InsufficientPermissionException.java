package com.melnotec.services.transport.exception;

/**
 * @Class InsufficientPermissionException class extends TransportException class
 */
public class InsufficientPermissionException extends TransportException {

    /**
     * @param message
     * @param t
     */
    public InsufficientPermissionException(String message, Throwable t) {
        // Subclass of TransportException, so a TransportException handler also catches it. Every
        // constructor passes its arguments unchanged to the superclass and adds no fields.
        super(message, t);
    }

    /**
     * @param message
     * @param arg1
     * @param t
     */
    public InsufficientPermissionException(
            String message,
            Object arg1,
            Throwable t) {
        super(message, arg1, t);
    }

    /**
     * @param message
     * @param arg1
     * @param arg2
     * @param t
     */
    public InsufficientPermissionException(
            String message,
            Object arg1,
            Object arg2,
            Throwable t) {
        super(message, arg1, arg2, t);
    }

    /**
     * @param message
     * @param arg1
     * @param arg2
     * @param arg3
     * @param t
     */
    public InsufficientPermissionException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3,
            Throwable t) {
        super(message, arg1, arg2, arg3, t);
    }

    /**
     * @param message
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @param t
     */
    public InsufficientPermissionException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3,
            Object arg4,
            Throwable t) {
        super(message, arg1, arg2, arg3, arg4, t);
    }

    /**
     * @param message
     * @param arguments
     * @param t
     */
    public InsufficientPermissionException(
            String message,
            Object[] arguments,
            Throwable t) {
        // Array form, covering any number of arguments.
        super(message, arguments, t);
    }

    /**
     * Constructors from here on carry no cause. Each matches a form above that ends in a
     * Throwable.
     */
    public InsufficientPermissionException(String message) {
        super(message);
     
    }

    /**
     * @param message
     * @param arg1
     */
    public InsufficientPermissionException(String message, Object arg1) {
        super(message, arg1);
     
    }

    public InsufficientPermissionException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
     
    }

    public InsufficientPermissionException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
     
    }

    public InsufficientPermissionException(String message, Object arg1, Object arg2, Object arg3, Object arg4) {
        super(message, arg1, arg2, arg3, arg4);
     
    }

    public InsufficientPermissionException(String message, Object[] arguments) {
        super(message, arguments);
     
    }

}
