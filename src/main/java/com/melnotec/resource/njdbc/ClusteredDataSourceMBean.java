package com.melnotec.resource.njdbc;

import com.melnotec.services.resource.spi.admin.JDBCClusteredDataSourceMBean;

/**
 * <p>Management interface of clustered datasources.</p>
 *
 */
public interface ClusteredDataSourceMBean extends JDBCClusteredDataSourceMBean{

}
