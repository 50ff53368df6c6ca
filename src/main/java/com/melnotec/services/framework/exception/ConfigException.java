/*
 * A ServiceException subtype that adds no state or behaviour of its own. Every constructor passes
 * a message, an array of message arguments and an optional cause up to ServiceException. None of
 * them takes an exit value, so getExitValue on an instance returns 0 unless a subclass assigns the
 * inherited protected field.
 */
package com.melnotec.services.framework.exception;

import com.melnotec.util.exception.MelnotecThrowable;

public class ConfigException extends ServiceException {
    /**
     * The caller's array is passed on as given; this class neither copies nor checks it.
     */
    public ConfigException(String aMessage, Object[] some_args) {
        super(aMessage, some_args);
    }

    public ConfigException(String aMessage, Object[] some_args, Throwable a_cause) {
        super(aMessage, some_args, a_cause);
    }

    public ConfigException(String aMessage, Object[] some_args, MelnotecThrowable a_cause) {
        super(aMessage, some_args, a_cause);
    }

    /**
     * No message arguments here. The superclass gets a new empty array, so it never sees null for
     * the arguments.
     */
    public ConfigException(String aMessage, Throwable a_cause) {
        super(aMessage, new Object[0], a_cause);
    }

    /**
     * Throwable is more specific than Object, so new ConfigException("m", x, e) with e declared as
     * an IOException binds here and e becomes the cause. If e is declared as Object, the same call
     * binds to the two-argument form below, and e becomes a message argument.
     */
    public ConfigException(String aMessage, Object arg0, Throwable a_cause) {
        super(aMessage, new Object[] { arg0 }, a_cause);
    }

    public ConfigException(String aMessage, Object arg0, Object arg1, Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1 }, a_cause);
    }

    public ConfigException(String aMessage, Object arg0, Object arg1, Object arg2, Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
    }

    public ConfigException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3, Throwable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
    }

    /**
     * A cause whose declared type is MelnotecThrowable selects this family of overloads instead of
     * the Throwable one.
     */
    public ConfigException(String aMessage, MelnotecThrowable a_cause) {
        super(aMessage, new Object[0], a_cause);
    }

    public ConfigException(String aMessage, Object arg0, MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0 }, a_cause);
    }

    public ConfigException(String aMessage, Object arg0, Object arg1, MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1 }, a_cause);
    }

    public ConfigException(String aMessage, Object arg0, Object arg1, Object arg2, MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
    }

    public ConfigException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3, MelnotecThrowable a_cause) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
    }

    /**
     * Message-only form with an empty argument array and no cause.
     */
    public ConfigException(String aMessage) {
        super(aMessage, new Object[0]);
    }

    public ConfigException(String aMessage, Object arg0) {
        super(aMessage, new Object[] { arg0 });
    }

    public ConfigException(String aMessage, Object arg0, Object arg1) {
        super(aMessage, new Object[] { arg0, arg1 });
    }

    public ConfigException(String aMessage, Object arg0, Object arg1, Object arg2) {
        super(aMessage, new Object[] { arg0, arg1, arg2 });
    }

    /**
     * Four is the most separate arguments any constructor takes; more must be passed through the
     * Object[] forms.
     */
    public ConfigException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3) {
        super(aMessage, new Object[] { arg0, arg1, arg2, arg3 });
    }
}
