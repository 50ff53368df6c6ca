/*
 * Maps an MBean's ObjectName to the HistoryCollectorMBean that holds its history.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;

import javax.management.ObjectName;

public interface HistoryManagerMBean extends J2EEManagedObject {

    public HistoryCollectorMBean getHistoryMBean(ObjectName mbeanName);
}
