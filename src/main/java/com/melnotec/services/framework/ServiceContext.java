package com.melnotec.services.framework;

import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.framework.exception.ServiceUnavailableException;

/**
 * The ServiceContext interface provides methods to access a particular service.<br>
 */
public interface ServiceContext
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
	 * Looks for the service that has been registered with the specified remote
	 * interface or implementation class and returns it. If there is no service
	 * registered with the given class, a ServiceUnavailableException is thrown.
	 * 
	 * @return the service that has been registered with the specified Interface
	 * @throws ServiceUnavailableException
	 */
	public Service getService(Class serviceClass)
			throws ServiceUnavailableException;

	/**
	 * 
	 * @param implClass - the class whose interfaces need to be found
	 * @return an array of String containing the fully qualified interface names for the class hierarchy
	 * @throws ServiceUnavailableException
	 */
	public String[] getAllIntfs(String implClass) throws ServiceUnavailableException;

    /**
     * Registers a ServiceEventListener for a particular Service.
     * 
     * @param listener the ServiceEventListener to be registered.
     */
    public void registerServiceEventListener(String serviceName,
        ServiceEventListener listener);    

    /**
     * Directories are returned as String paths, not File objects.
     */
    public String getInstallDir();
    
    public String getWorkingDir();

    public String getTempDir();
    
    /**
     * Interface methods are implicitly public, so this is as visible as the other methods.
     */
    String getNodeName();
    
    /**
     * Gives services access to the kernel and the MBean server agent as well as to other services.
     */
    public ServerKernel getKernel();

    public String getMessagesSourceLocation();
    
    public MBeanServerAgent getMBeanServerAgent();
}
