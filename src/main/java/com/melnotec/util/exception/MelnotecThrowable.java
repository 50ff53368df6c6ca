/*
 * Builds throwables whose text is looked up from a message key and parameters on every getMessage
 * call, with an optional next link and a separately held cause. Every constructor ends in the
 * key-and-params one; the cause overloads then store the cause, and the MelnotecThrowable-typed
 * ones first unwrap one level. Unlike LinkedException, setting the next link copies nothing, so
 * getMessages and printStackTraces read only this object's own cause.
 */
package com.melnotec.util.exception;

import com.melnotec.util.messages.MsgBuilder;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Akin to java.lang.Throwable, but with messages localised from a message key
 * and parameters. MelnotecThrowable is to java.lang.Throwable what
 * LinkedException is to java.lang.Exception.
 * 
 * @see LinkedException
 */
public class MelnotecThrowable extends Throwable {
    /**
     * Next link, set only through setNextException; the constructors never fill it.
     */
    private MelnotecThrowable next = null;

    /**
     * This field shadows Throwable's cause: getCause returns it, and Throwable's printing follows
     * getCause, so a cause stored here shows under Caused by.
     */
    private Throwable cause = null;

    private int errorCode = -1;

    /**
     * Every constructor overwrites this default, since each one reaches the two-argument
     * constructor.
     */
    String msgKey = "NOT_INITIALIZED";

    Object[] params = null;

    /**
     * A plain Throwable cause is stored as given; an argument whose compile-time type is
     * MelnotecThrowable selects the unwrapping overloads instead.
     */
    public MelnotecThrowable(String msgKey, Throwable cause) {
        this(msgKey, new Object[] {}, cause);
    }

    public MelnotecThrowable(String msgKey, Object param1, Throwable cause) {
        this(msgKey, new Object[] { param1 }, cause);
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2,
            Throwable cause) {
        this(msgKey, new Object[] { param1, param2 }, cause);
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2,
            Object param3, Throwable cause) {
        this(msgKey, new Object[] { param1, param2, param3 }, cause);
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2,
            Object param3, Object param4, Throwable cause) {
        this(msgKey, new Object[] { param1, param2, param3, param4 }, cause);
    }

    /**
     * Stores the cause exactly as passed, including null.
     */
    public MelnotecThrowable(String msgKey, Object params[], Throwable cause) {
        this(msgKey, params);
        this.cause = cause;
    }

    public MelnotecThrowable(String msgKey, MelnotecThrowable cause) {
        this(msgKey, new Object[] {}, cause);
    }

    public MelnotecThrowable(String msgKey, Object param1,
            MelnotecThrowable cause) {
        this(msgKey, new Object[] { param1 }, cause);
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2,
            MelnotecThrowable cause) {
        this(msgKey, new Object[] { param1, param2 }, cause);
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2,
            Object param3, MelnotecThrowable cause) {
        this(msgKey, new Object[] { param1, param2, param3 }, cause);
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2,
            Object param3, Object param4, MelnotecThrowable cause) {
        this(msgKey, new Object[] { param1, param2, param3, param4 }, cause);
    }

    /**
     * A MelnotecThrowable argument picks this overload over the Throwable one. cause must be
     * non-null. If cause has its own cause, that inner throwable is stored and the given cause
     * itself is dropped.
     */
    public MelnotecThrowable(String msgKey, Object params[],
            MelnotecThrowable cause) {
        this(msgKey, params);
        if (cause.getCause() == null) {
            this.cause = cause;
        } else {
            this.cause = cause.getCause();
        }
    }

    /**
     * Passes an empty parameter array rather than null to the lookup.
     */
    public MelnotecThrowable(String msgKey) {

        this(msgKey, new Object[] {});
    }

    public MelnotecThrowable(String msgKey, Object param1) {
        this(msgKey, new Object[] { param1 });
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2) {
        this(msgKey, new Object[] { param1, param2 });
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2,
            Object param3) {
        this(msgKey, new Object[] { param1, param2, param3 });
    }

    public MelnotecThrowable(String msgKey, Object param1, Object param2,
            Object param3, Object param4) {
        this(msgKey, new Object[] { param1, param2, param3, param4 });
    }

    public MelnotecThrowable(String msgKey, Object params[]) {
        this.msgKey = msgKey;
        this.params = params;
    }

    /**
     * The text is looked up again on each call; nothing is cached.
     */
    public String getMessage() {
        return getLocalisedMessage();
    }

    public String getLocalisedMessage() {
        return MsgBuilder.getMessageString(msgKey, params);
    }

    /**
     * Only sets the link; the next link's cause is not copied here, so getMessages on this object
     * leaves that cause out.
     */
    public void setNextException(MelnotecThrowable nextException) {
        next = nextException;
    }

    public MelnotecThrowable getNextException() {
        return next;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    /**
     * Gives the messages of this link and each later link in order, then this object's cause
     * message; a link to B with cause IOException("disk") gives [own text, B's text, "disk"].
     */
    public String[] getMessages() {
        List messages = new LinkedList();
        MelnotecThrowable nestedException = this;
        while (nestedException != null) {
            messages.add(nestedException.getMessage());
            nestedException = nestedException.getNextException();
        }

        Throwable cause = getCause();
        if (cause != null) {
            messages.add(cause.getMessage());
        }

        return (String[]) messages.toArray(new String[0]);
    }

    public void printStackTraces() {
        printStackTraces(System.err);
    }

    /**
     * Each link's printStackTrace goes through toString, which repeats the messages of that link
     * and every later one, and it also prints that link's own cause under Caused by; this object's
     * cause is then printed at the end as well.
     */
    public void printStackTraces(PrintStream out) {
        // print linked exceptions stack traces
        MelnotecThrowable nested = this;
        while (nested != null) {
            nested.printStackTrace(out);
            nested = nested.getNextException();
        }

        // print cause stack traces
        Throwable cause = getCause();
        if (cause != null) {
            cause.printStackTrace(out);
        }
    }

    public void printStackTraces(PrintWriter writer) {
        // print linked exceptions stack traces
        MelnotecThrowable nested = this;
        while (nested != null) {
            nested.printStackTrace(writer);
            nested = nested.getNextException();
        }

        // print cause stack traces
        Throwable cause = getCause();
        if (cause != null) {
            cause.printStackTrace(writer);
        }
    }

    /**
     * The name is always the base class name, even for subclasses. The output looks like
     * "com.melnotec.util.exception.MelnotecThrowable:\n[first, second]".
     */
    public String toString() {
        return MelnotecThrowable.class.getName() + ":\n" + Arrays.toString(this.getMessages());
    }

    /**
     * The version the serialization runtime computed for this class before its static
     * class-lookup helper went, so instances written by earlier builds still read back.
     */
    private static final long serialVersionUID = -7108475928034148623L;
}
