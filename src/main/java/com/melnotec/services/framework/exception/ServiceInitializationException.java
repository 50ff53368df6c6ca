package com.melnotec.services.framework.exception;

import com.melnotec.util.exception.MelnotecThrowable;

/**
 * ServiceInitializationException
 * 
 * Thrown by the Service during its initialization phase. 
 * Can optionally carry an exit value.
 **/
public class ServiceInitializationException extends ServiceException {

    /**
     * A String[] or other reference array resolves here and is spread into message arguments. The
     * exit value stays 0.
     */
    public ServiceInitializationException(String aMessage, Object[] some_args) {
        super(aMessage, some_args);
    }

    public ServiceInitializationException(String aMessage, Object[] some_args, int exitValue) {
        // Routes to the exit-value form of ServiceException, so getExitValue returns this value.
        // Forms without a trailing int leave it at 0.
        super(aMessage, some_args, exitValue);
    }

    public ServiceInitializationException(String aMessage, Object[] some_args, Throwable a_cause) {
        // A third argument declared as Throwable is stored as the cause.
        super(aMessage, some_args, a_cause);
    }

    public ServiceInitializationException(String aMessage, Object[] some_args, Throwable a_cause, int exitCode) {
        // exitCode is stored in the same exitValue field of ServiceException. Only the parameter
        // name differs.
        super(aMessage, some_args, a_cause, exitCode);
    }

    public ServiceInitializationException(String aMessage, Object[] some_args, MelnotecThrowable a_cause) {
        // A cause declared as MelnotecThrowable selects this overload instead of the Throwable one.
        super(aMessage, some_args, a_cause);
    }

    public ServiceInitializationException(String aMessage, Object[] some_args, MelnotecThrowable a_cause,
            int exitCode) {
        super(aMessage, some_args, a_cause, exitCode);
    }

    public ServiceInitializationException(String aMessage, Throwable a_cause) {
        // A Throwable declared second argument resolves here, not to the single-argument form. An
        // empty array is passed, not null.
        super(aMessage, new Object[0], a_cause);
    }

    public ServiceInitializationException(String aMessage, Throwable a_cause, int exitCode) {
        super(aMessage, new Object[0], a_cause, exitCode);
    }

    public ServiceInitializationException(String aMessage, Object arg0, Throwable a_cause) {
        // A last argument declared as Object instead of Throwable would pick the two-argument form
        // and put the cause into the array.
        super(aMessage, new Object[] { arg0 }, a_cause);
    }

    public ServiceInitializationException(String aMessage, Object arg0, Throwable a_cause, int exitCode) {
        super(aMessage, new Object[] { arg0 }, a_cause, exitCode);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1 }, a_cause);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Throwable a_cause,
            int exitCode) {
        super(aMessage, new Object[] { arg0, arg1 }, a_cause, exitCode);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            Throwable a_cause,
            int exitCode) {
        super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause, exitCode);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            Object arg3,
            Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            Object arg3,
            Throwable a_cause,
            int exitCode) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause, exitCode);
    }

    public ServiceInitializationException(String aMessage, MelnotecThrowable a_cause) {
        // Empty argument array and exit value 0; the cause is kept as a MelnotecThrowable.
        super(aMessage, new Object[0], a_cause);
    }

    public ServiceInitializationException(String aMessage, MelnotecThrowable a_cause, int exitCode) {
        super(aMessage, new Object[0], a_cause, exitCode);
    }

    public ServiceInitializationException(String aMessage, Object arg0, MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0 }, a_cause);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            MelnotecThrowable a_cause,
            int exitCode) {
        super(aMessage, new Object[] { arg0 }, a_cause, exitCode);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1 }, a_cause);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            MelnotecThrowable a_cause,
            int exitCode) {
        super(aMessage, new Object[] { arg0, arg1 }, a_cause, exitCode);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            MelnotecThrowable a_cause,
            int exitCode) {
        super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause, exitCode);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            Object arg3,
            MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
    }

    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            Object arg3,
            MelnotecThrowable a_cause,
            int exitCode) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause, exitCode);
    }

    /**
     * Convenience constructor for passing in a message.
     * 
     * @param aMessage
     */
    public ServiceInitializationException(String aMessage) {
        // Passes an empty argument array, not null, and leaves the exit value at 0.
        super(aMessage, new Object[0]);
    }

    /**
     * Constructor that takes in an exit value for the Exception
     * @param aMessage
     * @param exitValue
     */
    public ServiceInitializationException(String aMessage, int exitValue) {
        // An int literal resolves here rather than to (String, Object) because no boxing is
        // needed. For example, new ServiceInitializationException("m", 2) has exit value 2 and no
        // message arguments.
        super(aMessage, new Object[0], exitValue);
    }

    /**
     * Convenience constructor for passing in a message and an argument
     * 
     * @param aMessage
     * @param arg0
     */
    public ServiceInitializationException(String aMessage, Object arg0) {
        // Reached by an Integer object or other reference. A bare int goes to the exit-value form
        // instead.
        super(aMessage, new Object[] { arg0 });
    }

    /**
     * Convenience constructor for passing in a message and an argument an exit value
     * 
     * @param aMessage
     * @param arg0
     */
    public ServiceInitializationException(String aMessage, Object arg0, int exitValue) {
        // ("m", "a", 4) gives one message argument and exit value 4.
        super(aMessage, new Object[] { arg0 }, exitValue);
    }

    /**
     * Convenience constructor for passing in a message and two arguments
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     */
    public ServiceInitializationException(String aMessage, Object arg0, Object arg1) {
        super(aMessage, new Object[] { arg0, arg1 });
    }

    /**
     * Convenience constructor for passing in a message and two argument and an exit value
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     */
    public ServiceInitializationException(String aMessage, Object arg0, Object arg1, int exitValue) {
        // ("m", "a", "b", 4) gives two message arguments and exit value 4.
        super(aMessage, new Object[] { arg0, arg1 }, exitValue);
    }

    /**
     * Convenience constructor for passing in a message and three arguments
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     */
    public ServiceInitializationException(String aMessage, Object arg0, Object arg1, Object arg2) {
        super(aMessage, new Object[] { arg0, arg1, arg2 });
    }

    /**
     * Convenience constructor for passing in a message and four arguments and an exit value
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     */
    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            Object arg3,
            int exitValue) {
        // ("m", a, b, c, d, 1) gives four message arguments and exit value 1.
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, exitValue);
    }

    /**
     * Convenience constructor for passing in a message and four arguments
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     */
    public ServiceInitializationException(
            String aMessage,
            Object arg0,
            Object arg1,
            Object arg2,
            Object arg3) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 });
    }
}
