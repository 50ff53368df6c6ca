package com.melnotec.services.j2ee.spi;

/**
 * Implementations receive the old and the new configuration value as plain strings on each change.
 */
public interface ApplicationConfigListener {
    
    /**
     * @param oldConfig old configuration
     * @param newConfig  new configuration
     */
    public void configurationChanged(String oldConfig, String newConfig);
}
