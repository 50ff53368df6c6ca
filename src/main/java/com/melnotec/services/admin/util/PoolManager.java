package com.melnotec.services.admin.util;

import com.melnotec.services.admin.base.J2EEManagedObject;

import javax.management.NotificationListener;

/**
 * PoolManager defines the operations which has to be done on any generic pool. This interface gathers statistical information of the pool and takes
 * decision to increase / decrease the pool size if it is necessary. And it also provides methods for throttling & unthrottling of requests based on
 * resource thresholds (like pool size, queue size etc).
 */
public interface PoolManager extends J2EEManagedObject, NotificationListener {

    /**
     * This method starts the management of the pool. This method is called when a new pool is added into the system
     */
    public void startManagement(Pool gPool);

    /**
     * This method stops the management of the pool. This method is called when the pool is removed from the system.
     */
    public void stopManagement();

}
