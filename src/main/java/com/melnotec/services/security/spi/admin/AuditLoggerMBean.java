/*
 * Management interface that returns audit log entries as lists, either every entry or a given
 * number of entries.
 */
package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.security.SecurityServiceException;

import java.util.List;

public interface AuditLoggerMBean extends J2EEManagedObject {
    public List getAllData(int noOfEntries) throws SecurityServiceException;

    public List getAllData()throws SecurityServiceException;
}
