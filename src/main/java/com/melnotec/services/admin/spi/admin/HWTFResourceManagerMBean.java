/*
 * Statistics-providing managed object for one resource, with a settable size, a count of waiting
 * threads, a type string and an object name string.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

public interface HWTFResourceManagerMBean extends StatisticsProvider, J2EEManagedObject {

    public String getType();

    public int getWaitingThreads();

    public int getSize();

    public void setSize(int size);

    public String getObjName();
}
