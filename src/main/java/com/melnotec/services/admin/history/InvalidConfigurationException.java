/*
 * Exception for the history package that passes a message, and optionally a cause, to
 * MelnotecThrowable's constructors.
 */
package com.melnotec.services.admin.history;

import com.melnotec.util.exception.MelnotecThrowable;

public class InvalidConfigurationException extends MelnotecThrowable {

    public InvalidConfigurationException(String msg) {
        super(msg);
    }
    
    public InvalidConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }    
}
