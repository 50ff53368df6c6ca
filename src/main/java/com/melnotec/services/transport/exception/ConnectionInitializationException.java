package com.melnotec.services.transport.exception;

/**
 * @Class ConnectionInitializationException class extends the InitializationException 
 */
public class ConnectionInitializationException extends InitializationException {

    /**
     * @param message
     * @param t
     */
    public ConnectionInitializationException(String message, Throwable t) {
        // Subclass of InitializationException, so catch blocks for InitializationException or
        // TransportException also receive it. Every constructor passes its arguments unchanged to
        // the superclass constructor of the same shape and adds no state.
        super(message, t);
    }

    /**
     * @param message
     * @param arg1
     * @param t
     */
    public ConnectionInitializationException(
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
    public ConnectionInitializationException(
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
    public ConnectionInitializationException(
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
    public ConnectionInitializationException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3,
            Object arg4,
            Throwable t) {
        // Four separate arguments is the most any fixed-arity form takes.
        super(message, arg1, arg2, arg3, arg4, t);
    }

    /**
     * @param message
     * @param arguments
     * @param t
     */
    public ConnectionInitializationException(
            String message,
            Object[] arguments,
            Throwable t) {
        // Array form, for more arguments than the fixed-arity forms allow.
        super(message, arguments, t);
    }

    /**
     * From here on the constructors take no cause. They mirror the forms above that end in a
     * Throwable.
     */
    public ConnectionInitializationException(String message) {
        super(message);
     
    }

    public ConnectionInitializationException(String message, Object arg1) {
        super(message, arg1);
     
    }

    public ConnectionInitializationException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
     
    }

    public ConnectionInitializationException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
     
    }

    public ConnectionInitializationException(String message, Object arg1, Object arg2, Object arg3, Object arg4) {
        super(message, arg1, arg2, arg3, arg4);
     
    }

    public ConnectionInitializationException(String message, Object[] arguments) {
        super(message, arguments);
     
    }

}
