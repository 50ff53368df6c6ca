package com.melnotec.services.framework;

/**
 * ServiceEventListener interface can be used by interested clients of a service.
 * Clients can register with a ServiceContext to get notified of changes in the
 * state of a Service.
 * 
 * @see com.melnotec.services.framework.ServiceEvent
 * @see com.melnotec.services.framework.ServiceContext
 * 
 */
public interface ServiceEventListener
{
    /**
     * Called when an event occurs for a Service.
     * 
     * @param serviceName the name of the Service
     * @param eventType the event type, one of the ServiceEvent constants
     */
    public void serviceEvent(String serviceName, int eventType);
}
