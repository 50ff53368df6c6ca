package com.melnotec.services.j2ee.spi;

/**
 * Listener for application started event.
 * 
 * <p>Services which are interested in Application start event can implement
 * this interface. 
 */
public interface ApplicationStartedListener {
    
    /**
     * Gets called when an application starts
     * @param startedApp the started application
     */
    public void applicationStarted(ApplicationObject startedApp);

}
