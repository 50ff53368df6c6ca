/*
 * JMX Notification carrying a thread name, set at construction and returned by getThreadName.
 */
package com.melnotec.services.admin.notification;

import javax.management.Notification;

public class ThreadWaitNotification extends Notification {

    /**
     * The constructor replaces this empty-string default, so passing null leaves the field null.
     */
    private String threadName = "";

    public ThreadWaitNotification(String type, Object source, long sequenceNumber, long timeStamp, String message, String threadName) {
        super(type, source, sequenceNumber, timeStamp, message);
        this.threadName = threadName;
    }

    public String getThreadName() {
        return threadName;
    }
}
