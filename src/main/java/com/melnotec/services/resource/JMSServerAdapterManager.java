/*
 * Keeps a registry, in insertion order, of JMS server adapters and of implicit JNDI bindings;
 * every access to the two maps happens under this object's lock. Adapters come in through
 * addJMSServerAdapter, either with persist false (their stored JMS resources are queued on them)
 * or with persist true (they are saved to the resources document first); each is then registered
 * as an MBean. Lookups, connection requests and binds name an adapter, go through adapter(), which
 * fails for an unknown name, and then reach its JMSProvider. shutdown tears down every adapter and
 * binding without touching the resources document.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.resource.nconfig.JDBCConfigDataObject;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.resource.spi.JMSProvider;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterMBean;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterManagerMBean;
import com.melnotec.util.messages.PLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.management.ObjectName;

/**
 * Keeps the JMS server adapters of the ResourceService, kept in the jms-adapters section of the
 * resources document.
 */
public class JMSServerAdapterManager extends ResourceMBeanAdapter implements JMSServerAdapterManagerMBean {

	static PLogger pLogger = PLogger.getLogger(JMSServerAdapterManager.class.getName());

	private ResourceServiceImpl service;

	private JDBCConfigDataObject configObj;

	/**
	 * Adapter name vs JMSServerAdapter; insertion order makes listings and shutdown follow the
	 * order in which the adapters were added.
	 */
	private Map nameVsAdapter = new LinkedHashMap();

	/**
	 * Resource name vs the JNDI name an implicit resource is bound under; these are not kept in
	 * the resources document.
	 */
	private Map implicitNameVsJndiName = new HashMap();

	public JMSServerAdapterManager(ResourceServiceImpl service, JDBCConfigDataObject configObj) {
		this.service = service;
		this.configObj = configObj;
	}

	/**
	 * Makes the provider of the adapter class. A new adapter is initialised with the properties of
	 * the details at once, and refused when that fails; one kept in the resources document, with
	 * the JMS resources kept for it, is initialised now or, when its JMS server is not yet there,
	 * on first use.
	 */
	public synchronized JMSServerAdapter addJMSServerAdapter(JMSServerDetails jsd, boolean persist)
			throws ResourceException {
		// A null or blank name is refused, but names are otherwise compared exactly, so "a" and "a
		// " count as two different adapters.
		String name = jsd.getJMSServerName();
		if (name == null || name.trim().equals(""))
			throw new ResourceException("No name found, need a name for the JMS server adapter");
		if (nameVsAdapter.containsKey(name))
			throw new ResourceException("A JMS server adapter with the name [" + name + "] already exists");
		JMSProvider provider;
		try {
			// The class is loaded and initialised through the service's class loader and needs a
			// public no-argument constructor; the cast raises ClassCastException, which has to be
			// caught before the general Exception handler.
			provider = (JMSProvider) Class.forName(jsd.getInterfacingClassName(), true,
					service.getClassLoader(null)).newInstance();
		} catch (ClassCastException e) {
			throw new ResourceException("[" + jsd.getInterfacingClassName() + "] is not a "
					+ JMSProvider.class.getName());
		} catch (Exception e) {
			throw new ResourceException("Could not make the adapter class [" + jsd.getInterfacingClassName()
					+ "] : " + e, e);
		}
		JMSServerAdapter adapter = new JMSServerAdapter(this, jsd, provider);
		if (persist) {
			// Initialising before the save means a provider that cannot start throws here, so it
			// never reaches the resources document, the registry or the MBean server.
			adapter.getProvider();
			try {
				configObj.modifyJMSAdapter(jsd);
			} catch (ConfigException e) {
				throw new ResourceException("Could not save the JMS server adapter [" + name + "] : "
						+ e.getMessage(), e);
			}
		}
		nameVsAdapter.put(name, adapter);
		service.registerMBean(adapter, this);
		if (!persist) {
			// With persist false, the resources stored for this adapter are handed to it as
			// pending before its first initialisation attempt.
			for (Iterator i = configObj.getJMSResources(name).iterator(); i.hasNext();)
				adapter.addPending((JMSResourceDetails) i.next());
			try {
				adapter.getProvider();
			} catch (ResourceException e) {
				// This failure is only logged and does not propagate, so the adapter stays
				// registered and the caller carries on.
				pLogger.debug("the JMS server adapter [{0}] is initialised on first use", name, e);
			}
		}
		return adapter;
	}

	public void addJMSServerAdapter(String adapterName, String adapterClassName, Map initOptions)
			throws ResourceException {
		JMSServerDetails jsd = new JMSServerDetails();
		jsd.setJMSServerName(adapterName);
		jsd.setInterfacingClassName(adapterClassName);
		Properties props = new Properties();
		// A null map gives an adapter with no properties, and this form always saves the adapter,
		// because persist is true.
		if (initOptions != null)
			props.putAll(initOptions);
		jsd.setProperties(props);
		addJMSServerAdapter(jsd, true);
	}

	public synchronized void removeJMSServerAdapter(String adaptername) throws ResourceException {
		JMSServerAdapter adapter = (JMSServerAdapter) nameVsAdapter.get(adaptername);
		if (adapter == null)
			throw new ResourceException("Could not find the JMS server adapter [" + adaptername + "]");
		try {
			// The document is changed first: when the save fails, the adapter stays in the
			// registry, running and registered.
			configObj.removeJMSAdapter(adaptername);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the removal of [" + adaptername + "] : "
					+ e.getMessage(), e);
		}
		nameVsAdapter.remove(adaptername);
		adapter.shutdown();
		service.unregisterMBean(adapter);
	}

	public synchronized JMSServerAdapterMBean[] getAllJMSServersAdapters() {
		return (JMSServerAdapterMBean[]) service.toCallers(nameVsAdapter.values(),
				new JMSServerAdapterMBean[nameVsAdapter.size()]);
	}

	public synchronized ObjectName[] getAllJMSServersAdaptersObjectName() {
		return ResourceServiceImpl.objectNames(nameVsAdapter.values());
	}

	/**
	 * Binds the administered object resourceName of the adapter under jndiName for as long as the
	 * server runs; cfNameForCluster, when given, names the connection factory it is looked up
	 * with.
	 */
	public synchronized void addImplicitResource(String adapterName, String cfNameForCluster,
			String resourceName, String jndiName) throws ResourceException {
		// The JNDI name must be free among the service's resources and the other implicit
		// bindings, and a resource name can be bound only once; binding resource Q1 under jms/a
		// and then again under jms/b is refused.
		if (service.isResourceName(jndiName) || implicitNameVsJndiName.containsValue(jndiName))
			throw new ResourceException("A resource with the name [" + jndiName + "] already exists");
		if (implicitNameVsJndiName.containsKey(resourceName))
			throw new ResourceException("The implicit resource [" + resourceName + "] is already bound");
		// adapter() throws for an unknown adapter name, and getProvider throws a ResourceException
		// when the provider cannot be initialised.
		JMSProvider provider = adapter(adapterName).getProvider();
		try {
			service.bind(jndiName, cfNameForCluster == null ? provider.getAdministeredObject(resourceName)
					: provider.getAdministeredObject(resourceName, cfNameForCluster));
		} catch (JMSException e) {
			throw JMSServerAdapter.failure(e);
		}
		// The binding is recorded only after the bind succeeds, so a failing lookup or bind leaves
		// nothing to undo.
		implicitNameVsJndiName.put(resourceName, jndiName);
	}

	public synchronized void removeImplicitResource(String resourceName) throws ResourceException {
		// The entry is dropped before unbinding; an unknown resource name throws without touching
		// any binding.
		String jndiName = (String) implicitNameVsJndiName.remove(resourceName);
		if (jndiName == null)
			throw new ResourceException("Could not find the implicit resource [" + resourceName + "]");
		service.unbind(jndiName);
	}

	public synchronized void refresh() throws ResourceException {
		// Adapters are refreshed in registry order, and the first JMSException stops the loop, so
		// the adapters after it are not refreshed in that call.
		for (Iterator i = nameVsAdapter.values().iterator(); i.hasNext();) {
			try {
				((JMSServerAdapter) i.next()).getProvider().refresh();
			} catch (JMSException e) {
				throw JMSServerAdapter.failure(e);
			}
		}
	}

	/**
	 * type is one of the type names of JMSProvider the object must be of.
	 */
	public Object getBindObject(String resourcename, String type, String adapterName)
			throws ResourceException {
		try {
			// Only the lookup in adapter() holds this object's lock; the provider call runs
			// outside it, and a JMSException is turned into a ResourceException by
			// JMSServerAdapter.failure.
			return adapter(adapterName).getProvider().getAdministeredObject(resourcename, type);
		} catch (JMSException e) {
			throw JMSServerAdapter.failure(e);
		}
	}

	public TopicConnection getTopicConnectionForCluster(TopicConnectionFactory topicCF, String username,
			String password, String clientId, String adapterName, String uniqueId) throws ResourceException {
		try {
			// The same pattern as getBindObject: the adapter is looked up under the lock, and the
			// provider makes the connection outside it.
			return adapter(adapterName).getProvider().getTopicConnectionForCluster(topicCF, username,
					password, clientId, uniqueId);
		} catch (JMSException e) {
			throw JMSServerAdapter.failure(e);
		}
	}

	public XATopicConnection getXATopicConnectionForCluster(XATopicConnectionFactory xatopicCF,
			String username, String password, String clientId, String adapterName, String uniqueId)
			throws ResourceException {
		try {
			return adapter(adapterName).getProvider().getXATopicConnectionForCluster(xatopicCF, username,
					password, clientId, uniqueId);
		} catch (JMSException e) {
			throw JMSServerAdapter.failure(e);
		}
	}

	/**
	 * True when a JMS resource of an adapter is bound under this name.
	 */
	public synchronized boolean contains(String jndiName) {
		// Checks the names bound by each adapter first, then the JNDI names of the implicit
		// bindings, which are the map's values, not its keys.
		for (Iterator i = nameVsAdapter.values().iterator(); i.hasNext();)
			if (((JMSServerAdapter) i.next()).contains(jndiName))
				return true;
		return implicitNameVsJndiName.containsValue(jndiName);
	}

	public synchronized void shutdown() {
		// Each adapter is shut down and unregistered before the implicit names are unbound; both
		// maps are cleared only after the loops, because removing entries while iterating would
		// break the iterators.
		for (Iterator i = nameVsAdapter.values().iterator(); i.hasNext();) {
			JMSServerAdapter adapter = (JMSServerAdapter) i.next();
			adapter.shutdown();
			service.unregisterMBean(adapter);
		}
		for (Iterator i = implicitNameVsJndiName.values().iterator(); i.hasNext();)
			service.unbind((String) i.next());
		nameVsAdapter.clear();
		implicitNameVsJndiName.clear();
	}

	/**
	 * Private lookup shared by every call that names an adapter; it throws instead of returning
	 * null.
	 */
	private synchronized JMSServerAdapter adapter(String adapterName) throws ResourceException {
		JMSServerAdapter adapter = (JMSServerAdapter) nameVsAdapter.get(adapterName);
		if (adapter == null)
			throw new ResourceException("Could not find the JMS server adapter [" + adapterName + "]");
		return adapter;
	}

	/**
	 * Package-level access to the configuration and the service's naming for the adapters, which
	 * are given this manager when they are made.
	 */
	JDBCConfigDataObject getConfigObj() {
		return configObj;
	}

	boolean isResourceName(String name) {
		return service.isResourceName(name);
	}

	void bind(String name, Object resource) throws ResourceException {
		service.bind(name, resource);
	}

	void unbind(String name) {
		service.unbind(name);
	}

	/**
	 * Nothing to do here: initialisation is attempted as each adapter is added.
	 */
	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}
}
