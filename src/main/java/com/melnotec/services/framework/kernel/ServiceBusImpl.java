package com.melnotec.services.framework.kernel;

import com.melnotec.services.framework.Service;
import com.melnotec.services.framework.ServiceBus;
import com.melnotec.services.framework.exception.ServiceUnavailableException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Name-keyed registry of running Service instances; the kernel puts in "securityService" and
 * "NodeService", and lookups are case-sensitive.
 */
public class ServiceBusImpl implements ServiceBus {

    // Local map containing the Service instances registered under the
    // Service Bus.
    private Map serviceMap = Collections.synchronizedMap(new HashMap());

    /*
     *  (non-Javadoc)
     * @see com.melnotec.services.framework.ServiceBus#setService(java.lang.String, com.melnotec.services.framework.Service)
     */
    public void setService(String appName, Service serviceInstance) {
        // A second service under the same name replaces the first.
        serviceMap.put(appName, serviceInstance);
    }

    /**
     *  (non-Javadoc)
     * @see com.melnotec.services.framework.ServiceBus#getService(java.lang.String)
     */
    public Service getService(String appName) throws ServiceUnavailableException {

        Service service = (Service) serviceMap.get(appName);
        // A missing name and a name stored with a null service are both reported as unavailable.
        if (service == null) {
        	throw new ServiceUnavailableException(new StringBuffer().append("Could not find service [")
                .append(appName).append("]").toString());
        }

        return service;
    }
    
    // Lookup by class is not supported; always returns null.
    public Service getService(Class clazz) throws ServiceUnavailableException {
    	return null;
    }
}
