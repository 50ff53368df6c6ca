package com.melnotec.services.j2ee.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.services.framework.exception.KernelException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;

import java.util.Properties;
import java.util.Set;

/**
 * Kernel management: starts, stops, adds and removes services by name and reports their state.
 */
public interface KernelMBean extends J2EEManagedObject {

	/**
	 * Start can fail in initialization or in start; each case has its own exception.
	 */
	public void startService(String serviceName, Properties props)
			throws ServiceInitializationException, ServiceStartException;

	public void stopService(String serviceName, Properties props)
			throws ServiceStopException;

	/**
	 * Adds a new service using the given specification. If any exception
	 * occurs while creation, that exception will be thrown.
	 * 
	 * @param serviceName
	 * @param serviceClass
	 * @param serviceInterface
	 * @param serviceImpl
	 * @param dependencies
	 * @param optionalDeps
	 * @param serviceProps
	 * @throws KernelException
	 */
	public void addService(String serviceName, String serviceClass,
			String serviceInterface, String serviceImpl, Set dependencies,
			Set optionalDeps, Properties serviceProps) throws KernelException;

	/**
	 * Removal takes properties and reports any failure as KernelException.
	 */
	public void removeService(String serviceName, Properties props)
			throws KernelException;

	public ServicesInfo getServicesInfo();

	/**
	 * Started and stopped services are returned as separate sets.
	 */
	public Set getStartedServices();

	public Set getStoppedServices();

	/**
	 * Return Kernel properties.
	 */
	public Properties getKernelProperties();

}
