/*
 * Declares the management operations for resource adapter connection factories: creating them
 * inside an adapter module, deleting them, and looking them up either as MBean objects or as JMX
 * ObjectNames. Most operations are overloaded so a caller can name the module or factory by MBean
 * reference, by string name or by ObjectName. Creation and deletion report failure through
 * ResourceException, while the lookup methods declare no checked exception.
 */
package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.resource.ResourceException;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.ConnectorSecurityData;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;

import javax.management.ObjectName;

public interface ConnectorResourceMBean extends J2EEResource {

	/**
	 * The four create overloads differ only in whether the module is passed as an MBean or a name,
	 * and whether JCAConnectionTestData is supplied.
	 */
	public void createConnectionFactory(ResourceAdapterModuleMBean module,
			String name, ConnectorConfigProperty[] properties,
			ConnectorSecurityData securityData, boolean isSharable,
			int maxPoolSize) throws ResourceException;

	public void createConnectionFactory(ResourceAdapterModuleMBean module,
			String name, ConnectorConfigProperty[] properties,
			ConnectorSecurityData securityData,
			JCAConnectionTestData connectionTestData, boolean isSharable,
			int maxPoolSize) throws ResourceException;

	public void createConnectionFactory(String moduleName, String name,
			ConnectorConfigProperty[] properties,
			ConnectorSecurityData securityData, boolean isSharable,
			int maxPoolSize) throws ResourceException;

	public void createConnectionFactory(String module, String name,
			ConnectorConfigProperty[] properties,
			ConnectorSecurityData securityData,
			JCAConnectionTestData connectionTestData, boolean isSharable,
			int maxPoolSize) throws ResourceException;

	public void deleteConnectionFactory(
			ResourceConnectionFactoryMBean connectionFactory)
			throws ResourceException;

	/**
	 * Uses a distinct method name instead of overloading deleteConnectionFactory, so callers
	 * holding an ObjectName must call this one.
	 */
	public void deleteConnectionFactoryObjectName(
			ObjectName connectionFactoryObjectName) throws ResourceException;

	public void deleteConnectionFactory(String connectionFactoryName)
			throws ResourceException;

  /*
   * This method returns all the connection factories only if the resource
   * adapter is available on the server.
   */
	public ResourceConnectionFactoryMBean[] getAllConnectionFactories();

	public ResourceConnectionFactoryMBean getConnectionFactory(String j2eeResourceName);

	public ObjectName getConnectionFactoryObjectName(String j2eeResourceName);

	public ObjectName[] getAllConnectionFactoriesObjectNames();

	/**
	 * Narrows the lookup to one adapter module; the ObjectName overload below does the same given
	 * the adapter's ObjectName.
	 */
	public ResourceConnectionFactoryMBean[] getAllConnectionFactories(
			ResourceAdapterModuleMBean module);

	public ObjectName[] getAllConnectionFactoriesObjectNames(
			ObjectName adapterObjectName);

}
