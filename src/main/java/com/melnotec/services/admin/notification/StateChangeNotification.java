/*
 * JMX Notification that records a transition as a pair of integer states, previous and current,
 * both set by the only constructor and read back through getters.
 */
package com.melnotec.services.admin.notification;

import javax.management.Notification;

public class StateChangeNotification extends Notification {
    
    /**
     * The -1 initializers are always overwritten by the constructor, so -1 appears only when a
     * caller passes it.
     */
    private int previousState = -1;
    private int currentState = -1;
    
    public StateChangeNotification(String type, Object source, long sequenceNumber, long timeStamp, String message, int previousState, int currentState) {
        super(type, source, sequenceNumber, timeStamp, message);
        this.previousState = previousState;
        this.currentState = currentState;
    }
    
    public int getPreviousState() {
        return previousState;
    }
    
    public int getCurrentState() {
        return currentState;
    }
    
}
