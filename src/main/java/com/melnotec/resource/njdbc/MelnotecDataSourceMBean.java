/*
 * Names a management interface that adds no members to JDBCSelfManagedDataSourceMBean.
 */
package com.melnotec.resource.njdbc;

import com.melnotec.services.resource.spi.admin.JDBCSelfManagedDataSourceMBean;

public interface MelnotecDataSourceMBean extends JDBCSelfManagedDataSourceMBean {
}
