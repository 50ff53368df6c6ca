package com.melnotec.services.ejb;

import com.melnotec.util.exception.LinkedException;

/**
 * Exception to be thrown while preparing a bean.
 */
public class PrepareException extends LinkedException {
    
    /**
     * Constructs with the given message and cause.
     * @param message the message
     * @param cause the cause
     */
    public PrepareException(String message, Throwable cause) {
        // There are no message values, so an empty array rather than null is passed along with the
        // cause.
        super(message, new Object[0], cause);
    }

    /**
     * Constructs with the given message, message values and cause.
     * @param message the message
     * @param param1 the first message value
     * @param cause the cause
     */
    public PrepareException(String message, Object param1, Throwable cause) {
        // When the last argument is a Throwable, Java picks this overload over the two-value form
        // without a cause, because this one is more specific. A Throwable meant as a message value
        // therefore ends up as the cause.
        super(message, new Object[]{param1}, cause);
    }

    /**
     * Constructs with the given message, message values and cause.
     * @param message the message
     * @param param1 the first message value
     * @param param2 the second message value
     * @param cause the cause
     */
    public PrepareException(String message, Object param1, Object param2, Throwable cause) {
        super(message, new Object[]{param1, param2}, cause);
    }

    /**
     * Constructs with the given message, message values and cause.
     * @param message the message
     * @param param1 the first message value
     * @param param2 the second message value
     * @param param3 the third message value
     * @param cause the cause
     */
    public PrepareException(String message, Object param1, Object param2, Object param3, Throwable cause) {
        super(message, new Object[]{param1, param2, param3}, cause);
    }

     /**
     * Constructs with the given message, message values and cause.
     * @param message the message
     * @param param1 the first message value
     * @param param2 the second message value
     * @param param3 the third message value
     * @param param4 the fourth message value
     * @param cause the cause
     */
    public PrepareException(String message,
                            Object param1,
                            Object param2,
                            Object param3,
                            Object param4,
                            Throwable cause) {
        // Values keep their argument order in the array. For more than four values, use the array
        // form.
        super(message, new Object[]{param1, param2, param3, param4}, cause);
    }

    /**
     * Constructs with the given message, message values and cause.
     * @param message the message
     * @param params the message values
     * @param cause the cause
     */
    public PrepareException(String message, Object[] params, Throwable cause) {
        // The caller's array is handed on as is, with no length or null check.
        super(message, params, cause);
    }

    
    /**
     * Constructs with the given message.
     * @param message the message
     */
    public PrepareException(String message) {
        // This form and the ones below set no cause. They use the superclass constructor that
        // takes only a message and values.
        super(message, new Object[0]);
    }

    /**
     * Constructs with the given message and message values.
     * @param message the message
     * @param param1 the first message value
     */
    public PrepareException(String message, Object param1) {
        super(message, new Object[]{param1});
    }

    /**
     * Constructs with the given message and message values.
     * @param message the message
     * @param param1 the first message value
     * @param param2 the second message value
     */
    public PrepareException(String message, Object param1, Object param2) {
        super(message, new Object[]{param1, param2});
    }

    /**
     * Constructs with the given message and message values.
     * @param message the message
     * @param param1 the first message value
     * @param param2 the second message value
     * @param param3 the third message value
     */
    public PrepareException(String message, Object param1, Object param2, Object param3) {
        super(message, new Object[]{param1, param2, param3});
    }

    /**
     * Constructs with the given message and message values.
     * @param message the message
     * @param param1 the first message value
     * @param param2 the second message value
     * @param param3 the third message value
     * @param param4 the fourth message value
     */
    public PrepareException(String message, Object param1, Object param2, Object param3, Object param4) {
        super(message, new Object[]{param1, param2, param3, param4});
    }

    /**
     * Constructs with the given message and message values.
     * @param message the message
     * @param params the message values
     */
    public PrepareException(String message, Object[] params) {
        // A bare null as the second argument resolves here rather than to the one-value form,
        // since Object[] is more specific than Object. The params then arrive as null.
        super(message, params);
    }

   
}
