package com.melnotec.services.transport.spi;

import java.util.Properties;

/**
 * A <code>publicInterface</code> representing an abstract configuratioin object.
 * A configuration is responsible for setting up/starting of different layers, that are responsible
 * for network communcation.
 * Each configuration Object must have a <code>java.util.Properties</code> object. And this can
 * be used to access the properties needed for construction of a layer or similar action.
 * In general this is used in dependency injection for a IOC framework
 * @see java.util.Properties
 * 
 */

public interface Configuration {

    /**
     * Gives the properties of the Configuration object. It contains all the information related to
     * this component.
     * 
     * @return Configuration parameters of this component
     */
    public Properties getConfigurationProperties();

    /**
     * Sets the properties for the Configuration object to be based of.
     * @param properties
     */
    public void setConfigurationProperties(Properties properties);

    /**
     * Merge this <code>Configuration</code> object with another
     * @param configuration the <code>Configuration</code> object, with
     * which this <code>Configuration</code> is to be merged.
     */
    public void mergeConfiguration(Configuration configuration);
}
