package com.melnotec.services.transport.exception;

/**
 * @Class NameAlreadyExistsException class extends TransportException class    
 */
public class NameAlreadyExistsException extends TransportException {

    /**
     * @param message
     * @param t
     */
    public NameAlreadyExistsException(String message, Throwable t) {
        // Thrown by GlobalTransportConfig.addInterceptor when the name is already registered.
        // Subclass of TransportException, and every constructor only passes its arguments to the
        // superclass.
        super(message, t);
    }

    /**
     * @param message
     * @param arg1
     * @param t
     */
    public NameAlreadyExistsException(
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
    public NameAlreadyExistsException(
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
    public NameAlreadyExistsException(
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
    public NameAlreadyExistsException(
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
    public NameAlreadyExistsException(
            String message,
            Object[] arguments,
            Throwable t) {
        // Array form, for more than four arguments.
        super(message, arguments, t);
    }

    /**
     * Forms without a cause follow, each matching a form above that takes a Throwable.
     */
    public NameAlreadyExistsException(String message) {
        super(message);
     
    }

    public NameAlreadyExistsException(String message, Object arg1) {
        super(message, arg1);
     
    }

    public NameAlreadyExistsException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
     
    }

    public NameAlreadyExistsException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
     
    }

    public NameAlreadyExistsException(String message, Object arg1, Object arg2, Object arg3, Object arg4) {
        super(message, arg1, arg2, arg3, arg4);
     
    }

    public NameAlreadyExistsException(String message, Object[] arguments) {
        super(message, arguments);
     
    }

}
