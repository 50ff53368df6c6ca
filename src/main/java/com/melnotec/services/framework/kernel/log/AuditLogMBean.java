/*
 * Carries AuditLog's management interface, inheriting every operation from AdminAuditLogMBean.
 */
package com.melnotec.services.framework.kernel.log;

import com.melnotec.services.admin.spi.admin.AdminAuditLogMBean;

public interface AuditLogMBean extends AdminAuditLogMBean  {
}
