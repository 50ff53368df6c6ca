/*
 * Exposes one resource adapter connection factory, covering its config properties, connection-test
 * data, user name, JNDI name, pool size and status, and the adapter module that owns it.
 */
package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.util.PoolStatus;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;

import javax.management.ObjectName;

/**
 * The Interface of the Resource Connection Factory MBean
 */
public interface ResourceConnectionFactoryMBean extends J2EEManagedObject,
		StatisticsProvider {
	public ConnectorConfigProperty[] getConfigProperties();

	public JCAConnectionTestData getConnectionTestData();

	public String getUsername();
	
	public String getJNDIName();
	
	public int getMaxPoolSize();
	
	/**
	 * The only setter declared in this interface.
	 */
	public void setMaxPoolSize(int maxPoolSize);
	
	public boolean isAuthByServer();

	public boolean isSharable();

	public PoolStatus getCurrentPoolStatus();

	/**
	 * The owning module is reachable both as an MBean object here and as an ObjectName through
	 * getResourceAdapterModuleObject.
	 */
	public ResourceAdapterModuleMBean getResourceAdapterModule();

	public ObjectName getResourceAdapterModuleObject();
}
