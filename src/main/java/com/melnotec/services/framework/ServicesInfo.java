package com.melnotec.services.framework;

import java.io.Serializable;
import java.util.Set;

/**
 * This interfaces provides information about the services.
 *
 * ServiceData is the container for holding all data pertaining to a service.
 * 
 */
public interface ServicesInfo extends Serializable  {

    /**
     * Returns all the discovered services.
     * 
     * @return a Set of all the discovered services.
     */
    public Set getAllServices();

    /**
     * Returns the set of service names for all enabled services.
     * 
     * @return a Set of service names marked as enabled.
     */
    public Set getEnabledServiceNames();

    /**
     * Returns the ServiceData for the enabled service name passed.
     * 
     * @param enabledServiceName
     *            the enabled service name.
     * @return the ServiceData object for the enabled service name passed.
     */
    public ServiceData getEnabledServiceData(String enabledServiceName);
    
    /**
     * Returns the set of all disabled services. 
     * 
     * @return a Set of services marked as disabled.
     */
    public Set getDisabledServices();
}
