/*
 * Exception declared by every numeric StatisticHistory getter and by the HistoryCollectorMBean
 * data queries; it passes message and cause on to MelnotecThrowable.
 */
package com.melnotec.services.admin.history;

import com.melnotec.util.exception.MelnotecThrowable;

public class NotSupportedException extends MelnotecThrowable {

    public NotSupportedException(String msg) {
        super(msg);
    }
    
    public NotSupportedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
