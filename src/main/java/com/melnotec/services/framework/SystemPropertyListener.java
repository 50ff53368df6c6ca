package com.melnotec.services.framework;

/**
 * This interface is used by listeners for changes to System Properties
 */
public interface SystemPropertyListener {

    /**
     * This is the method that is called when a system property to which this
     * listener is listening is set
     * 
     * @param key
     * @param value
     */
    public void propertySet(String key, String value);

}
