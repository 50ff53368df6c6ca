/*
 * Wraps one JMSProvider for one configured JMS server and binds that server's administered
 * objects, connection factories and destinations, in naming under chosen JNDI names. The provider
 * is initialised lazily on the first getProvider call; resources read from the document before
 * that are queued with addPending and bound then, each failure only logged. configure validates
 * its input, binds through start, checks the object's kind and then saves to the document, undoing
 * the bind if either of the last two steps fails. The map of JNDI names to details is the record
 * of what this adapter has bound and drives listing, removal and shutdown.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.resource.spi.JMSProvider;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterMBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;

/**
 * A JMS server adapter of the ResourceService: the JMSProvider of the adapter class, initialised
 * with the init options when first used. The administered objects of that JMS server it configures are bound in
 * naming under their JNDI names and kept in the element of the adapter in the resources document.
 */
public class JMSServerAdapter extends ResourceMBeanAdapter implements JMSServerAdapterMBean {

	/**
	 * Property key for the pool size, which configure stores as a normalised integer string.
	 */
	private static final String POOL_SIZE = "poolSize";

	/**
	 * Destinations first, so a resource is typed by the most specific of the interfaces.
	 */
	private static final String[] TYPES = new String[] { JMSProvider.QUEUE, JMSProvider.TOPIC,
			JMSProvider.XA_QUEUE_CONN_FACTORY, JMSProvider.XA_TOPIC_CONN_FACTORY,
			JMSProvider.QUEUE_CONN_FACTORY, JMSProvider.TOPIC_CONN_FACTORY };

	private JMSServerAdapterManager manager;

	private JMSServerDetails details;

	private JMSProvider provider;

	/**
	 * Set only after initialize succeeds, so a failed initialisation is retried on the next call.
	 */
	private boolean initialized;

	/**
	 * JNDI name to details of every object this adapter has bound, in binding order.
	 */
	private Map jndiNameVsDetails = new LinkedHashMap();

	/**
	 * Resources kept in the resources document, bound once the provider is initialised.
	 */
	private List pending = new ArrayList();

	JMSServerAdapter(JMSServerAdapterManager manager, JMSServerDetails details, JMSProvider provider) {
		this.manager = manager;
		this.details = details;
		this.provider = provider;
	}

	/**
	 * The provider, initialised with a copy of the init options on the first call; the pending
	 * resources are bound then.
	 */
	synchronized JMSProvider getProvider() throws ResourceException {
		if (!initialized) {
			// The provider gets a fresh Properties filled from the details, never the details' own
			// object.
			Properties options = new Properties();
			if (details.getProperties() != null)
				options.putAll(details.getProperties());
			try {
				provider.initialize(options);
			} catch (JMSException e) {
				throw failure(e);
			}
			// Set before the pending loop because start calls getProvider again and would
			// otherwise try to initialise a second time.
			initialized = true;
			for (Iterator i = pending.iterator(); i.hasNext();) {
				JMSResourceDetails jrd = (JMSResourceDetails) i.next();
				try {
					// A pending resource that fails to bind is logged and skipped; the rest are
					// still tried.
					start(jrd);
				} catch (ResourceException e) {
					JMSServerAdapterManager.pLogger.logMessage("RES50014", jrd.name, e);
				}
			}
			// Cleared even when entries failed, so they are not retried later.
			pending.clear();
		}
		return provider;
	}

	synchronized void addPending(JMSResourceDetails jrd) {
		pending.add(jrd);
	}

	JMSServerDetails getDetails() {
		return details;
	}

	public String getAdapterName() {
		return details.getJMSServerName();
	}

	public String getAdapterClassName() {
		return details.getInterfacingClassName();
	}

	public Map getInitOptions() {
		// A copy, so callers cannot change the adapter's options through it.
		return details.getProperties() == null ? new HashMap() : new HashMap(details.getProperties());
	}

	public String[] getAllAvailableQueueConnectionFactoryNames() throws ResourceException {
		try {
			return names(getProvider().getQueueConnectionFactories());
		} catch (JMSException e) {
			throw failure(e);
		}
	}

	public String[] getAllAvailableTopicConnectionFactoryNames() throws ResourceException {
		try {
			return names(getProvider().getTopicConnectionFactories());
		} catch (JMSException e) {
			throw failure(e);
		}
	}

	public String[] getAllAvailableXAQueueConnectionFactoryNames() throws ResourceException {
		try {
			return names(getProvider().getXAQueueConnectionFactories());
		} catch (JMSException e) {
			throw failure(e);
		}
	}

	public String[] getAllAvailableXATopicConnectionFactoryNames() throws ResourceException {
		try {
			return names(getProvider().getXATopicConnectionFactories());
		} catch (JMSException e) {
			throw failure(e);
		}
	}

	public String[] getAllAvailableQueueNames() throws ResourceException {
		try {
			return names(getProvider().getQueues());
		} catch (JMSException e) {
			throw failure(e);
		}
	}

	public String[] getAllAvailableTopicNames() throws ResourceException {
		try {
			return names(getProvider().getTopics());
		} catch (JMSException e) {
			throw failure(e);
		}
	}

	public void configureConnectionFactory(String jmsResourceName, String cfJndiName, String poolSize)
			throws ResourceException {
		configure(jmsResourceName, cfJndiName, poolSize, true);
	}

	public void configureDestination(String queueName, String destinationJndiName, String poolSize)
			throws ResourceException {
		configure(queueName, destinationJndiName, poolSize, false);
	}

	/**
	 * Looks the administered object up through the provider, binds it under the JNDI name and
	 * keeps it in the resources document.
	 */
	private void configure(String targetName, String jndiName, String poolSize, boolean factory)
			throws ResourceException {
		// A blank JNDI name is refused before anything is bound.
		if (jndiName == null || jndiName.trim().equals(""))
			throw new ResourceException("No JNDI name given for [" + targetName + "]");
		JMSResourceDetails jrd = new JMSResourceDetails();
		jrd.setJndiName(jndiName);
		jrd.setTargetName(targetName);
		jrd.setJmsServerName(getAdapterName());
		jrd.props = new Properties();
		// A given pool size must parse as an int and is stored re-rendered, e.g. " 08 " is stored
		// as "8"; null or blank means no pool size property.
		if (poolSize != null && !poolSize.trim().equals("")) {
			try {
				jrd.props.setProperty(POOL_SIZE, String.valueOf(Integer.parseInt(poolSize.trim())));
			} catch (NumberFormatException e) {
				throw new ResourceException("Invalid pool size [" + poolSize + "] for [" + jndiName + "]");
			}
		}
		// start binds first; the kind check below runs on the bound object.
		Object object = start(jrd);
		// Fails on a kind mismatch, a Destination asked for as a factory or anything else asked
		// for as a destination, and undoes the bind and the map entry.
		if (factory == (object instanceof javax.jms.Destination)) {
			manager.unbind(jndiName);
			jndiNameVsDetails.remove(jndiName);
			throw new ResourceException("[" + targetName + "] is not a JMS "
					+ (factory ? "connection factory" : "destination"));
		}
		try {
			// Saved last, so the document only gets resources that bound and passed the kind
			// check.
			manager.getConfigObj().modifyJMSResource(jrd);
		} catch (ConfigException e) {
			manager.unbind(jndiName);
			jndiNameVsDetails.remove(jndiName);
			throw new ResourceException("Could not save the JMS resource [" + jndiName + "] : " + e.getMessage(), e);
		}
	}

	/**
	 * Binds the administered object of the details under their JNDI name.
	 */
	synchronized Object start(JMSResourceDetails jrd) throws ResourceException {
		if (manager.isResourceName(jrd.name))
			throw new ResourceException("A resource with the name [" + jrd.name + "] already exists");
		Object object;
		try {
			object = getProvider().getAdministeredObject(jrd.getTargetName());
		} catch (JMSException e) {
			throw failure(e);
		}
		if (object == null)
			throw new ResourceException("No administered object [" + jrd.getTargetName() + "] in the JMS server of the adapter [" + getAdapterName() + "]");
		// Stops at the first TYPES entry the object implements and leaves an already-set type
		// alone; e.g. an object that is both a Queue and a QueueConnectionFactory is typed as a
		// queue, and one matching none is still bound with a null type.
		for (int i = 0; i < TYPES.length && jrd.getResourceType() == null; i++) {
			try {
				if (Class.forName(TYPES[i]).isInstance(object))
					jrd.setResourceType(TYPES[i]);
			} catch (ClassNotFoundException e) {
				throw new ResourceException("No JMS classes : " + e.getMessage(), e);
			}
		}
		manager.bind(jrd.name, object);
		jndiNameVsDetails.put(jrd.name, jrd);
		return object;
	}

	public JMSResourceDetails[] getAllConfiguredTopicConnectionFactoryDetails() {
		return configured(JMSProvider.TOPIC_CONN_FACTORY);
	}

	public JMSResourceDetails[] getAllConfiguredQueueConnectionFactoryDetails() {
		return configured(JMSProvider.QUEUE_CONN_FACTORY);
	}

	public JMSResourceDetails[] getAllConfiguredXATopicConnectionFactoryDetails() {
		return configured(JMSProvider.XA_TOPIC_CONN_FACTORY);
	}

	public JMSResourceDetails[] getAllConfiguredXAQueueConnectionFactoryDetails() {
		return configured(JMSProvider.XA_QUEUE_CONN_FACTORY);
	}

	public JMSResourceDetails[] getAllConfiguredQueueDetails() {
		return configured(JMSProvider.QUEUE);
	}

	public JMSResourceDetails[] getAllConfiguredTopicDetails() {
		return configured(JMSProvider.TOPIC);
	}

	/**
	 * jmsType is one of the type names of JMSProvider; null removes the resource whatever its type.
	 */
	public synchronized void removeConfiguredResource(String resourceName, String jmsType)
			throws ResourceException {
		JMSResourceDetails jrd = (JMSResourceDetails) jndiNameVsDetails.get(resourceName);
		// A given type must equal the recorded one; a mismatch is reported as not found.
		if (jrd == null || (jmsType != null && !jmsType.equals(jrd.getResourceType())))
			throw new ResourceException("Could not find the JMS resource [" + resourceName + "] of the adapter ["
					+ getAdapterName() + "]");
		// The document is updated first; if that fails the binding stays.
		try {
			manager.getConfigObj().removeJMSResource(getAdapterName(), resourceName);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the removal of [" + resourceName + "] : " + e.getMessage(), e);
		}
		jndiNameVsDetails.remove(resourceName);
		manager.unbind(resourceName);
	}

	synchronized boolean contains(String jndiName) {
		return jndiNameVsDetails.containsKey(jndiName);
	}

	synchronized void shutdown() {
		// Only unbinds; the document and the provider are left as they are.
		for (Iterator i = jndiNameVsDetails.keySet().iterator(); i.hasNext();)
			manager.unbind((String) i.next());
		jndiNameVsDetails.clear();
	}

	private synchronized JMSResourceDetails[] configured(String type) {
		List result = new ArrayList();
		for (Iterator i = jndiNameVsDetails.values().iterator(); i.hasNext();) {
			JMSResourceDetails jrd = (JMSResourceDetails) i.next();
			if (type.equals(jrd.getResourceType()))
				result.add(jrd);
		}
		return (JMSResourceDetails[]) result.toArray(new JMSResourceDetails[0]);
	}

	private static String[] names(List list) {
		// A null list gives an empty array; each element is rendered with String.valueOf, so a
		// null element becomes "null".
		String[] names = new String[list == null ? 0 : list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = String.valueOf(list.get(i));
		return names;
	}

	static ResourceException failure(JMSException e) {
		// The linked exception, when present, becomes the cause, while the message comes from the
		// JMSException itself.
		Exception cause = e.getLinkedException() != null ? e.getLinkedException() : e;
		return new ResourceException("JMS server failure : " + e.getMessage(), cause);
	}

	/**
	 * The lifecycle hooks do nothing; the provider starts lazily in getProvider.
	 */
	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}
}
