package com.melnotec.util.java;

/**
 * This exception thrown by one of the JavaTypeLoader.getJavaType() methods when
 * a circular loop of types loading each other is detected.
 */
public class CircularJavaTypeLoaderException extends JavaTypeLoaderException {

    /**
     * Only the message is passed up; no underlying cause is kept.
     */
    public CircularJavaTypeLoaderException(String msg) {
        super(msg);
    }

}
