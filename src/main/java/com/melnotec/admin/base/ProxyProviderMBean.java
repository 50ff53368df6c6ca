/*
 * Standard MBean interface for ProxyProvider, adding nothing to the inherited interface.
 */
package com.melnotec.admin.base;

public interface ProxyProviderMBean extends com.melnotec.services.admin.spi.admin.ProxyProviderMBean{
}
