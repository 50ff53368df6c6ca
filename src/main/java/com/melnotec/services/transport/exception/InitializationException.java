package com.melnotec.services.transport.exception;

/**
 * @Class InitializationException class extends from TransportException
 */
public class InitializationException extends TransportException {

    /**
     * @param message
     * @param t
     */
    public InitializationException(String message, Throwable t) {
        // Extends TransportException, and ConnectionInitializationException extends this class.
        // Each constructor only calls the TransportException constructor of the same shape, so a
        // new overload here needs a matching one there.
        super(message, t);
    }

    /**
     * @param message
     * @param arg1
     * @param t
     */
    public InitializationException(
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
    public InitializationException(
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
    public InitializationException(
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
    public InitializationException(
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
    public InitializationException(
            String message,
            Object[] arguments,
            Throwable t) {
        // Array form, used when there are more than four arguments.
        super(message, arguments, t);
    }

    /**
     * Forms without a cause start here. They mirror the forms above that take a Throwable.
     */
    public InitializationException(String message) {
        super(message);
     
    }

    public InitializationException(String message, Object arg1) {
        super(message, arg1);
     
    }

    public InitializationException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
     
    }

    public InitializationException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
     
    }

    public InitializationException(String message, Object arg1, Object arg2, Object arg3, Object arg4) {
        super(message, arg1, arg2, arg3, arg4);
     
    }

    public InitializationException(String message, Object[] arguments) {
        super(message, arguments);
     
    }

}
