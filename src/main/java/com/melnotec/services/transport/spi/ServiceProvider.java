/*
 * Declares a named provider that tests a ServiceRequest with accept, executes it into a
 * ServiceResponse, lists its services, and registers or deregisters ServiceRequestHandler
 * instances.
 */
package com.melnotec.services.transport.spi;

import java.util.List;

public interface ServiceProvider 
{
	public String getServiceProviderName();
	
	public List getProvidedServicesList();
	
	public boolean accept(ServiceRequest request);
	
	public ServiceResponse executeServiceRequest(ServiceRequest request);
	
	public void registerServiceRequestHandler(ServiceRequestHandler handler);
	
	public void deregisterServiceRequestHandler(ServiceRequestHandler handler);
}
