package com.melnotec.services.framework;

import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;

import java.util.Properties;

/**
 * Service interface represents a service
 * 
 */

public interface Service
{
	/**
	 * Returns the name of the service.
	 * 
	 * @return name of the service.
	 */
	public String getName();
	
	/**
	 * Initialises the service, using the given serviceData
	 * 
	 * @param serviceData
	 *            ServiceData for initialising the service.
	 * @throws ServiceInitializationException
	 */
	public void initialize(ServiceData serviceData)
			throws ServiceInitializationException;
    
    /**
     * Sets the ServiceContext for this service.
     * 
     * @param serviceContext the ServiceContext to be associated with this 
     *        Service.
     */
    public void setContext(ServiceContext serviceContext);
    
	/**
	 * Hands the service a new Properties set. What the boolean return means is left to each
	 * implementation.
	 */
	public boolean refreshProperties(Properties props);
	
	/**
	 * Starts the service
	 * 
	 * @throws ServiceStartException
	 */
	public void start() throws ServiceStartException;

	/**
	 * Stops the service
	 * 
	 * @throws ServiceStopException
	 */
	public void stop() throws ServiceStopException;
    
    /**
     * Destroys this service.
     * 
     * @return true if destroy was successful. 
     */
    public boolean destroy();

}
