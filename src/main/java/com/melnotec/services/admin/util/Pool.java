package com.melnotec.services.admin.util;

import com.melnotec.services.admin.base.J2EEManagedObject;

import javax.management.NotificationBroadcaster;

/**
 * This interface is implemented by any class which represents a Pool. This interface is used by
 * PoolManager for managing the Pool.
 */
public interface Pool extends J2EEManagedObject, NotificationBroadcaster {

    public int getPoolSize();

    public int getTargetPoolSize();

    public void setTargetPoolSize(int poolSize);

    public int getInUsePoolSize();

    public int getFreePoolSize();

    /**
     * The returned PoolStatus is a snapshot. For example, a size of 10 with 4 free reports 6 in
     * use.
     */
    public PoolStatus getCurrentPoolStatus();

    public void setPoolManager(PoolManager poolManager);

    public PoolManager getPoolManager();
}
