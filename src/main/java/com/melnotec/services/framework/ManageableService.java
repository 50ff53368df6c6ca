package com.melnotec.services.framework;

import javax.management.ObjectName;

/**
 * <p>This interface represents a service which uses JMX based 
 * management (MBeans) for its monitoring.
 */
public  interface ManageableService extends Service {

    /** 
     * Returns the root of MBean's with in this service
     */
      public ObjectName getServiceRootObjectName();
}
