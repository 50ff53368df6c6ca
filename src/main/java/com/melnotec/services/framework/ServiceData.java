package com.melnotec.services.framework;

import java.io.Serializable;
import java.util.Properties;
import java.util.Set;

/**
 * ServiceData holds descriptor information for a service.
 * 
 */

public interface ServiceData extends Serializable
{
	/**
	 * Returns the class name of the service
	 * 
	 * @return class name of the service
	 */
	public String getServiceClassName();

	/**
	 * Returns the name of the service.
	 * 
	 * @return name of the service
	 */
	public String getServiceName();

	/**
	 * Returns the Configuration file for the Service.
	 * 
	 * @return config file of the service
	 */
	public String getConfigFile();
    
    /**
     * Verifies if all the mandatory data has been set.
     * 
     * @return true if validation successful, else false.
     */
    public boolean validateConfigFile();
	
	/**
	 * Returns the service's dependencies. This is a set of service names. These
	 * services would be started before this Service is started.
	 * 
	 * @return set of service names on which this Service depends.
	 */
	public Set getDependencies();
    
    /**
     * Returns the service's optional dependencies. This is a set of service names.
     * 
     * @return set of service names on which this Service optionally depends.
     */
    public Set getOptionalDependencies();   

	/**
	 * Specifies whether the service is enabled.
	 * 
	 * @return true if the service is enabled, else false.
	 */
	public boolean isEnabled();
	
	/**
	 * ServiceData extends Serializable, so implementations must keep this Properties and every
	 * other field serializable.
	 */
	public Properties getServiceProperties();

    /**
     * returns a URL pointing to the location from where the deployable service binary can be obtained.
     * 
     * @return the String representation of the URL.
     */
	public String getServiceBinaryURL();
}
