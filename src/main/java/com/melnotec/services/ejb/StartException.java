package com.melnotec.services.ejb;

import com.melnotec.util.exception.LinkedException;

/**
 * The exception to be thrown on start failure.
 */
public class StartException extends LinkedException {
    public StartException() {
        // Unlike every other constructor here, this one passes two fixed literals instead of a
        // message and an Object array. So it reaches a different superclass constructor and
        // carries no message values.
        super("ANY", "");
    }

    
    /** 
     * Constrcut with a message and a linked exception.
     */
    public StartException(String message, Throwable cause) {
        // An empty array, not null, stands for no message values.
        super(message, new Object[0], cause);
    }

    /**
     * Constrcut with a message and a linked exception with message params.
     */
    public StartException(String message, Object param1, Throwable cause) {
        // A Throwable in last place binds to cause here, not to a second message value, because
        // this overload is more specific.
        super(message, new Object[]{param1}, cause);
    }

    /**
     * Constrcut with a message and a linked exception with message params.
     */
    public StartException(String message, Object param1, Object param2, Throwable cause) {
        super(message, new Object[]{param1, param2}, cause);
    }

    /**
     * Constrcut with a message and a linked exception with message params.
     */
    public StartException(String message, Object param1, Object param2, Object param3,
                        Throwable cause) {
        super(message, new Object[]{param1, param2, param3}, cause);
    }

    /**
     * Constrcut with a message and a linked exception with message params.
     */
    public StartException(String message, Object param1, Object param2, Object param3, Object param4,
                        Throwable cause) {
        super(message, new Object[]{param1, param2, param3, param4}, cause);
    }

    /**
     * Constrcut with a message and a linked exception with message params.
     * @param message the message
     * @param params message params
     * @param cause linked cause
     */
    public StartException(String message, Object[] params, Throwable cause) {
        super(message, params, cause);
    }

    /** 
     * Constrcut with a message.
     */
    public StartException(String message) {
        super(message, new Object[0]);
    }

    /**
     * Constrcut with a message with message params.
     */
    public StartException(String message, Object param1) {
        super(message, new Object[]{param1});
    }

    /**
     * Constrcut with a message with message params.
     */
    public StartException(String message, Object param1, Object param2) {
        super(message, new Object[]{param1, param2});
    }

    /**
     * Constrcut with a message with message params.
     */
    public StartException(String message, Object param1, Object param2, Object param3) {
        super(message, new Object[]{param1, param2, param3});
    }

    /**
     * Constrcut with a message with message params.
     */
    public StartException(String message, Object param1, Object param2, Object param3, Object param4) {
        super(message, new Object[]{param1, param2, param3, param4});
    }

    /**
     * Constrcut with a message with message params.
     * @param message the message
     * @param params message params
     */
    public StartException(String message, Object[] params) {
        // A bare null second argument resolves here rather than to the one-value form, and arrives
        // as a null array.
        super(message, params);
    }
}
