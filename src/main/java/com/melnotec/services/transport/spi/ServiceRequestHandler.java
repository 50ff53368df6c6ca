/*
 * Declares a handler that accepts or declines a ServiceRequest, processes it into a
 * ServiceResponse and lists its services.
 */
package com.melnotec.services.transport.spi;

import java.util.List;

public interface ServiceRequestHandler 
{
	public ServiceResponse processServiceRequest(ServiceRequest request);
	
	public boolean accept(ServiceRequest request);
	
	public List getProvidedServicesList();
}
