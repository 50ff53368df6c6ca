package com.melnotec.services.framework;

import com.melnotec.services.framework.exception.ServiceUnavailableException;

/**
 * The ServiceBus interface provides methods to access a particular service.<br>
 * 
 */
public interface ServiceBus
{
	/**
	 * Returns the service that has been registered with the specified name. If
	 * no service has been registered with that name, a
	 * ServiceUnavailableException is thrown.
	 * 
	 * @param serviceName
	 *            name of the service.
	 * @return the service that has been registered with the specified name.
	 * @throws ServiceUnavailableException
	 */
	public Service getService(String serviceName)
			throws ServiceUnavailableException;

	/**
	 * Looks for the service that has been registered under the specified
	 * implementation class and returns it. If there is no service registered
	 * under the given class, a ServiceUnavailableException is thrown.
	 * 
	 * @return the service that has been registered under the specified
	 *         implementation class
	 * @throws ServiceUnavailableException
	 */
	public Service getService(Class serviceClass)
			throws ServiceUnavailableException;
}
