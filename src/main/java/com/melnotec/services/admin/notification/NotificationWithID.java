/*
 * JMX Notification that also carries an integer id, given at construction and read back through
 * getID.
 */
package com.melnotec.services.admin.notification;

import javax.management.Notification;

public class NotificationWithID extends Notification {

    /**
     * Sentinel id of -1. The constructor stores whatever id it is given, so this value appears
     * only when an emitter passes it.
     */
    public static final int HOME_INTERFACE_ID = -1;

    private int id;

    public NotificationWithID(String type, Object source, long sequenceNumber, long timeStamp, String message, int id) {
        super(type, source, sequenceNumber, timeStamp, message);
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
