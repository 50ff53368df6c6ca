/*
 * Exposes the audit log held by the security service given at construction, either whole or cut
 * down to its newest entries.
 */
package com.melnotec.admin;

import com.melnotec.security.base.SecurityLocalInterface;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.spi.admin.AuditLoggerMBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The security service's audit log: a LogInfoDataObject for each action logged, the oldest first.
 */
public class AuditLoggerAdmin extends J2EEManagedObjectImpl implements AuditLoggerMBean {

    private SecurityLocalInterface service;

    AuditLoggerAdmin(SecurityLocalInterface service) {
        this.service = service;
    }

    /**
     * The last noOfEntries entries.
     */
    public List getAllData(int noOfEntries) throws SecurityServiceException {
        List all = service.getAuditLog();
        // Keeps the tail: with 10 entries and noOfEntries 3 the start is max(0, 7) = 7, giving
        // entries 7 to 9, and asking for more than there are starts at 0. subList is a view, so it
        // is copied.
        return new ArrayList(all.subList(Math.max(0, all.size() - noOfEntries), all.size()));
    }

    public List getAllData() throws SecurityServiceException {
        return service.getAuditLog();
    }
}
