package com.melnotec.services.j2ee.spi;

/**
 * Listener for application state changes
 */
public interface ApplicationStateListener {
    
    /**
     * called when an application has been started
     */
    public void applicationStarted();
    
    /**
     * Called when an application has stopped
     */
    public void applicationStopped();
    
    /**
     * called when an application has been prepared.
     */
    public void applicationPrepared();
    
    /**
     * Called after the application has been removed
     */
    public void applicationRemoved();
}
