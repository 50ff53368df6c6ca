/*
 * A ConfigException subtype, and through it a ServiceException, that declares no fields or
 * methods. Each constructor hands a message, a message-argument array and an optional cause up the
 * chain. Only ConfigException's array-taking constructors are called, so the separate-argument
 * forms here build their own arrays. No constructor sets an exit value, so getExitValue returns 0.
 * A catch clause for ConfigException or ServiceException also catches this type.
 */
package com.melnotec.services.framework.exception;

import com.melnotec.util.exception.MelnotecThrowable;

public class PersistenceException extends ConfigException {


    /**
     * The array is handed up unchanged, with no copy made at this level.
     */
    public PersistenceException(String aMessage, Object[] some_args) {
        super(aMessage, some_args);
    }

    public PersistenceException(
        String aMessage,
        Object[] some_args,
        Throwable a_cause) {
        super(aMessage, some_args, a_cause);
    }

    public PersistenceException(
        String aMessage,
        Object[] some_args,
        MelnotecThrowable a_cause) {
        super(aMessage, some_args, a_cause);
    }

    /**
     * The cause-only form supplies a new empty argument array, so nothing is formatted into the
     * message.
     */
    public PersistenceException(String aMessage, Throwable a_cause) {
        super(aMessage, new Object[0], a_cause);
    }

    /**
     * The single argument is wrapped in a one-element array before it is passed up. For example,
     * ("m", id, ex) with ex declared as an IOException binds here, so ex becomes the cause. If ex
     * is declared as Object, the call binds to the two-argument form without a cause.
     */
    public PersistenceException(
        String aMessage,
        Object arg0,
        Throwable a_cause) {
        super(aMessage, new Object[] { arg0 }, a_cause);
    }

    public PersistenceException(
        String aMessage,
        Object arg0,
        Object arg1,
        Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1 }, a_cause);
    }

    public PersistenceException(
        String aMessage,
        Object arg0,
        Object arg1,
        Object arg2,
        Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
    }

    public PersistenceException(
        String aMessage,
        Object arg0,
        Object arg1,
        Object arg2,
        Object arg3,
        Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
    }

    public PersistenceException(String aMessage, MelnotecThrowable a_cause) {
        // A cause declared as MelnotecThrowable selects this overload instead of the Throwable one.
        super(aMessage, new Object[0], a_cause);
    }

    /**
     * Same packing as the Throwable family, chosen when the cause's declared type is
     * MelnotecThrowable.
     */
    public PersistenceException(
        String aMessage,
        Object arg0,
        MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0 }, a_cause);
    }

    public PersistenceException(
        String aMessage,
        Object arg0,
        Object arg1,
        MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1 }, a_cause);
    }

    public PersistenceException(
        String aMessage,
        Object arg0,
        Object arg1,
        Object arg2,
        MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
    }

    public PersistenceException(
        String aMessage,
        Object arg0,
        Object arg1,
        Object arg2,
        Object arg3,
        MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
    }

    /**
     * Message only: an empty argument array and no cause.
     */
    public PersistenceException(String aMessage) {
        super(aMessage, new Object[0]);
    }

    /**
     * The argument is placed at index 0 of a new array, in the order given.
     */
    public PersistenceException(String aMessage, Object arg0) {
        super(aMessage, new Object[] { arg0 });
    }

    public PersistenceException(String aMessage, Object arg0, Object arg1) {
        super(aMessage, new Object[] { arg0, arg1 });
    }

    public PersistenceException(
        String aMessage,
        Object arg0,
        Object arg1,
        Object arg2) {
        super(aMessage, new Object[] { arg0, arg1, arg2 });
    }

    /**
     * Four is the most separate arguments; longer lists must go through the Object[] constructors.
     */
    public PersistenceException(
        String aMessage,
        Object arg0,
        Object arg1,
        Object arg2,
        Object arg3) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 });
    }
}
