package com.melnotec.util.java;

/**
 * Thrown by a JavaTypeLoader when a type cannot be located, read or parsed. When another exception
 * caused it, that exception is the cause.
 */
public class JavaTypeLoaderException extends Exception {

    public JavaTypeLoaderException(String msg) {
        super(msg);
    }

    public JavaTypeLoaderException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
