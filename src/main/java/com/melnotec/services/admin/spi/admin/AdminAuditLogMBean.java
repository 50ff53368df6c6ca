/*
 * Management interface for reading admin audit log records, either all of them or those within a
 * given number of days; both reads may throw IOException.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.util.logger.adminauditlogger.AdminAuditLogRecord;

import java.io.IOException;

import javax.management.ObjectName;

public interface AdminAuditLogMBean {

    public AdminAuditLogRecord[] getAllAdminAuditLogRecords() throws IOException;
    
    public AdminAuditLogRecord[] getAdminAuditLogRecords(int days) throws IOException;
    
    public ObjectName getObjectName();
}
