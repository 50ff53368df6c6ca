package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.resource.JMSResourceDetails;
import com.melnotec.services.resource.ResourceException;

import java.util.Map;

/**
 * JMSServerAdapterMBean Interface. This interface provides the way to interact
 * with an underlying Adapter implementation.
 */
public interface JMSServerAdapterMBean extends J2EEManagedObject {

	/**
	 * Returns the name of the adapter.
	 * 
	 * @return String - Name of the adapter.
	 */
	public String getAdapterName();

	/**
	 * Returns the class name of Adapter which repesents the JMS server. Any
	 * thing which wants to interact with the underlying JMS server, must
	 * implement this interface.
	 * 
	 * @return Class name of the adapter implementing the JMSServerAdapter
	 *         interface.
	 */
	public String getAdapterClassName();

	/**
	 * Returns the initialisation options map.
	 * 
	 * @return Map - The map configured with this Adapter implementation.
	 */
	public Map getInitOptions();

	/**
	 * The getAllAvailable lookups declare ResourceException, but the getAllConfigured reads below
	 * declare no checked exception.
	 */
	public String[] getAllAvailableQueueConnectionFactoryNames()
			throws ResourceException;

	public String[] getAllAvailableTopicConnectionFactoryNames()
			throws ResourceException;

	public String[] getAllAvailableXAQueueConnectionFactoryNames()
			throws ResourceException;

	public String[] getAllAvailableXATopicConnectionFactoryNames()
			throws ResourceException;

	public String[] getAllAvailableQueueNames() throws ResourceException;

	public String[] getAllAvailableTopicNames() throws ResourceException;

	/**
	 * poolSize arrives as a String, so parsing it into a number, and handling a failed parse, is
	 * left to the implementation.
	 */
	public void configureConnectionFactory(String jmsResourceName,
			String cfJndiName, String poolSize) throws ResourceException;

	public void configureDestination(String queueName,
			String destinationJndiName, String poolSize)
			throws ResourceException;

	public JMSResourceDetails[] getAllConfiguredTopicConnectionFactoryDetails();

	public JMSResourceDetails[] getAllConfiguredQueueConnectionFactoryDetails();

	public JMSResourceDetails[] getAllConfiguredXATopicConnectionFactoryDetails();

	public JMSResourceDetails[] getAllConfiguredXAQueueConnectionFactoryDetails();

	public JMSResourceDetails[] getAllConfiguredQueueDetails();

	public JMSResourceDetails[] getAllConfiguredTopicDetails();

	/**
	 * jmsType is a free-form String; this interface declares no constants for its values.
	 */
	public void removeConfiguredResource(String resourceName, String jmsType)
			throws ResourceException;
}
