/*
 * Management interface for connection factories, adding nothing to its parent.
 */
package com.melnotec.resource.njdbc;

import com.melnotec.services.resource.spi.admin.JDBCConnectionFactoryMBean;

public interface ConnectionFactoryMBean extends
		JDBCConnectionFactoryMBean {

}
