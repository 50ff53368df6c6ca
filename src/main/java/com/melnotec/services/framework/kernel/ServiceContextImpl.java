package com.melnotec.services.framework.kernel;

import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.framework.ServerKernel;
import com.melnotec.services.framework.Service;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceEventListener;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.util.messages.PLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides the service related information to Services.
 */
public class ServiceContextImpl implements ServiceContext {

	/** Reference to the Kernel */
	private ServerKernel kernel;

	/**
	 * Holds the Listeners for the various Services.
	 * Key is the <Service Name> and the Value is the List of Listeners
	 */
	private Map serviceEventListeners = new HashMap();

	//Name of the requesting Service
	private String serviceName;

	//Logging using PLogger
	private PLogger logger =
		PLogger.getLogger (
			ServiceContextImpl.class.getName ());

	/**
	 * Constructor ServiceContextImpl .
	 * @param kernel
	 */
	public ServiceContextImpl(ServerKernel kernel) {
		// The kernel is held for the life of this context; every directory, node name and agent
		// getter below reads it on each call rather than caching a value.
		this.kernel = kernel;			
	}

	/**
	 * @see com.melnotec.services.framework.ServiceContext#getService(String)
	 */
	public Service getService(String serviceName) throws ServiceUnavailableException {
		
		//Delegate to the ServiceBus and get the Service
		
		Service service = null;
		
		try {
			
			// Every call goes to the kernel's ServiceBus; nothing is cached here, so a service
			// that becomes unavailable later fails on the next lookup.
			service = kernel.getServiceBus().getService(serviceName);
			
		} catch (ServiceUnavailableException e) {
			//Re-throw the ServiceUnavailableExceptions 
			throw e;
		}

		return service;
	}
	
	/**
	 * @see com.melnotec.services.framework.ServiceContext#getService(Class)
	 */
	public Service getService(Class serviceIntf) throws ServiceUnavailableException {
		return null;
	}

	/**
	 * Sets the requesting Service Name.
	 * @param serviceName <code>String</code> Name of the requesting Service.
	 */
	public void setServiceName(String serviceName) {
		// Each service gets its own context, and this records which service asked.
		this.serviceName = serviceName;
	}

	/**
	 * @see com.melnotec.services.framework.ServiceContext#getAllIntfs(String)
	 */
	public String[] getAllIntfs(String serviceName) throws ServiceUnavailableException {
		return new String[0];
	}

	/**
	 * Registers a ServiceEventListener.
	 * @param serviceName <code>String</code> identifies the Service.
	 * @param serviceEventListener <code>ServiceEventListener</code> provides the callback methods on Service Events.
	 */
	public void registerServiceEventListener(
		String serviceName,
		ServiceEventListener serviceEventListener) {

		//Make a mapping from Service Name to ServiceEventListener.
		List list = (List) serviceEventListeners.get(serviceName);

		// The listener list for a name is created on the first registration, so names nobody
		// registered for have no entry at all.
		if (list == null) {
			list = new ArrayList();
			serviceEventListeners.put(serviceName, list);
		}

		// Duplicates are kept: registering the same listener twice puts it in the list twice.
		list.add(serviceEventListener);
	}
	
	/**
	 * Gives the list of Listeners for a given Service
	 */
	public List getListeners(String serviceName) {
		// Returns null when no listener was ever registered for the name. The stored list itself
		// is returned, so changes a caller makes alter the registrations.
		return (List) serviceEventListeners.get(serviceName);
	}
	
	

	/**
	 * @see com.melnotec.services.framework.ServiceContext#getInstallDir()
	 */
	public String getInstallDir() {
		return kernel.getInstallDir();
	}
	
	/**
	 * @see com.melnotec.services.framework.ServiceContext#
	 * getWorkingDir()
	 */
	public String getWorkingDir() {
		return kernel.getWorkingDir();
	}

	/**
	 * @see com.melnotec.services.framework.ServiceContext#getTempDir()
	 */
	public String getTempDir() {
		// The temp directory sits under the node directory, not the working directory; a node
		// directory "/srv/node1" gives "/srv/node1/temp".
		return (kernel.getNodeDir() + File.separator + "temp");
	}

	/**
	 * @see com.melnotec.services.framework.ServiceContext#
	 * getNodeName()
	 */
	public String getNodeName() {
		return kernel.getNodeName();
	}
	
	
	public ServerKernel getKernel()
	{
		return kernel;
	}
	
	/**
	 * @see com.melnotec.services.framework.ServiceContext#
	 * getMessagesSourceLocation()
	 */
	public String getMessagesSourceLocation() {
		return kernel.getMessagesDir();
	}
	
	/**
	 * @see com.melnotec.services.framework.ServiceContext#
	 * getMBeanServerAgent()
	 */
	public MBeanServerAgent getMBeanServerAgent() {
		return kernel.getMBeanServerAgent();
	}

}
