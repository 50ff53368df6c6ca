package com.melnotec.services.framework.kernel.log;

/**
 * Interface for the LogManager MBean
 */
public interface LogManagerMBean extends com.melnotec.services.admin.spi.admin.LogManagerMBean{
	// intentionally blank
}
