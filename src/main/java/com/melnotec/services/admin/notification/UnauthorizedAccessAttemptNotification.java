/*
 * JMX Notification that adds a resource ObjectName and a user name to the standard notification
 * fields. Both are set once by the constructor and exposed through getters; there are no setters.
 */
package com.melnotec.services.admin.notification;

import javax.management.Notification;
import javax.management.ObjectName;

public class UnauthorizedAccessAttemptNotification extends Notification {
    
    /**
     * The constructor stores both values without checking them, so either one is null when the
     * emitter passed null.
     */
    private ObjectName secureResource;
    
    private String userName;

    public UnauthorizedAccessAttemptNotification(String type, Object source, long sequenceNumber, long timeStamp, String message, ObjectName secureResource, String userName) {
        super(type, source, sequenceNumber, timeStamp, message);
        this.secureResource = secureResource;
        this.userName = userName;
    }

    public ObjectName getSecureResource() {
        return secureResource;
    }
    
    public String getUserName() {
        return userName;
    }
}
