/*
 * Tracks the deployed resource adapter modules and the JCA connection factories built on them, in
 * two separate sets: configured holds the saved details of every factory, while nameVsFactory and
 * the static started map hold only the factories running now. addModule starts the saved factories
 * of a newly kept adapter, createConnectionFactory saves and starts a new one, and stop and
 * removeModule take factories down in reverse order. Every non-private method that touches the
 * maps holds this object's lock, while started has its own lock because ConnectorObjectFactory
 * reads it through the static getStarted.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.resource.nconfig.JDBCConfigDataObject;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.resource.spi.admin.ConnectorResourceMBean;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.resource.spi.admin.ResourceConnectionFactoryMBean;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.ConnectorSecurityData;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;
import com.melnotec.util.messages.PLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Keeps the deployed resource adapter modules of the ResourceService and the JCA connection
 * factories made over them: each factory is bound in naming and kept in the resources document,
 * and is started again whenever its adapter is deployed (or started) again.
 */
public class ConnectorResource extends ResourceMBeanAdapter implements ConnectorResourceMBean {

	private static PLogger pLogger = PLogger.getLogger(ConnectorResource.class.getName());

	/**
	 * JNDI name vs the connection factory, for ConnectorObjectFactory.
	 */
	private static final Map started = new HashMap();

	private ResourceServiceImpl service;

	private JDBCConfigDataObject configObj;

	/**
	 * Maps deployment name to module in insertion order, so getModules lists modules in the order
	 * they were added.
	 */
	private Map nameVsModule = new LinkedHashMap();

	/**
	 * Maps JNDI name to each factory that is started and bound now; a saved factory whose adapter
	 * is not deployed is absent.
	 */
	private Map nameVsFactory = new LinkedHashMap();

	/**
	 * The details of every factory kept in the resources document, started or not.
	 */
	private List configured;

	public ConnectorResource(ResourceServiceImpl service, JDBCConfigDataObject configObj) {
		this.service = service;
		this.configObj = configObj;
		// Read once here; later changes go into this list and are saved through configObj one at a
		// time.
		configured = configObj.getJCAConnectionFactories();
	}

	static Object getStarted(String jndiName) {
		synchronized (started) {
			return started.get(jndiName);
		}
	}

	//////////////////////////////// resource adapter modules

	/**
	 * Keeps the module and starts the factories kept for it; one that cannot be started is logged.
	 */
	synchronized void addModule(ResourceAdapterModule module) {
		// The module has to be in nameVsModule before the loop, because start looks the adapter up
		// there.
		nameVsModule.put(module.getDeploymentName(), module);
		service.registerMBean(module, this);
		for (Iterator i = new ArrayList(configured).iterator(); i.hasNext();) {
			ConnectorResourceDetails crd = (ConnectorResourceDetails) i.next();
			// Only factories saved under this adapter's name start; each failure is logged with
			// the factory name, and the loop goes on with the rest.
			if (module.getDeploymentName().equals(crd.getAdapterName()))
				try {
					// persist is false because these details are already saved, so they are not
					// saved or added to configured a second time.
					start(crd, false);
				} catch (ResourceException e) {
					pLogger.logMessage("RES50014", crd.name, e);
				}
		}
	}

	/**
	 * Stops the module's factories and lets the module go; with forget, its factories are also
	 * taken out of the resources document.
	 */
	synchronized void removeModule(String deploymentName, boolean forget) throws ResourceException {
		// Iterates over a copy because stop removes entries from nameVsFactory during the loop.
		for (Iterator i = new ArrayList(nameVsFactory.values()).iterator(); i.hasNext();) {
			ResourceConnectionFactory rcf = (ResourceConnectionFactory) i.next();
			if (rcf.getModule().getDeploymentName().equals(deploymentName))
				stop(rcf);
		}
		// forget removes from configured, hence the copy; if saving a removal fails, the exception
		// leaves the module kept and registered with its factories already stopped.
		if (forget)
			for (Iterator i = new ArrayList(configured).iterator(); i.hasNext();) {
				ConnectorResourceDetails crd = (ConnectorResourceDetails) i.next();
				if (deploymentName.equals(crd.getAdapterName()))
					forget(crd.name);
			}
		// An unknown name stops nothing and unregisters nothing.
		ResourceAdapterModule module = (ResourceAdapterModule) nameVsModule.remove(deploymentName);
		if (module != null)
			service.unregisterMBean(module);
	}

	synchronized ResourceAdapterModule getModule(String deploymentName) {
		return (ResourceAdapterModule) nameVsModule.get(deploymentName);
	}

	synchronized ResourceAdapterModuleMBean[] getModules() {
		return (ResourceAdapterModuleMBean[]) service.toCallers(nameVsModule.values(),
				new ResourceAdapterModuleMBean[nameVsModule.size()]);
	}

	synchronized ObjectName[] getModuleObjectNames() {
		return ResourceServiceImpl.objectNames(nameVsModule.values());
	}

	//////////////////////////////// connection factories

	private ResourceConnectionFactory start(ConnectorResourceDetails crd, boolean persist) throws ResourceException {
		// All checks run before anything is built: a blank name, a name any resource already uses,
		// or an adapter that is not deployed each ends the call with a ResourceException.
		if (crd.name == null || crd.name.trim().equals(""))
			throw new ResourceException("No name found, need a JNDI name to bind the JCA connection factory");
		if (service.isResourceName(crd.name))
			throw new ResourceException("A resource with the name [" + crd.name + "] already exists");
		ResourceAdapterModule module = (ResourceAdapterModule) nameVsModule.get(crd.getAdapterName());
		if (module == null)
			throw new ResourceException("The resource adapter [" + crd.getAdapterName() + "] is not deployed");
		// Built before saving, so a failed save has to shut it down again.
		ResourceConnectionFactory rcf = new ResourceConnectionFactory(this, module, crd);
		if (persist) {
			try {
				configObj.modifyJCAConnectionFactory(crd);
			} catch (ConfigException e) {
				rcf.shutdown();
				throw new ResourceException("Could not save the JCA connection factory [" + crd.name + "] : "
						+ e.getMessage(), e);
			}
			// Added to configured only after the document was saved.
			configured.add(crd);
		}
		try {
			// On a failed bind the factory is shut down and, if it was saved here, forgotten
			// again; an exception from forget then replaces the bind exception.
			service.bind(crd.name, rcf.getReference());
		} catch (ResourceException e) {
			rcf.shutdown();
			if (persist)
				forget(crd.name);
			throw e;
		}
		// Put in both maps only after binding succeeded, so ConnectorObjectFactory never resolves
		// a name that is not bound.
		nameVsFactory.put(crd.name, rcf);
		synchronized (started) {
			started.put(crd.name, rcf.getConnectionFactory());
		}
		// Returned so that createConnectionFactory can set sharing on it.
		service.registerMBean(rcf, this);
		return rcf;
	}

	private void stop(ResourceConnectionFactory rcf) {
		// Reverses start: the maps first, then naming, the MBean and the factory itself; stop
		// alone leaves configured as it is, so the factory starts again with its adapter.
		nameVsFactory.remove(rcf.getJNDIName());
		synchronized (started) {
			started.remove(rcf.getJNDIName());
		}
		service.unbind(rcf.getJNDIName());
		service.unregisterMBean(rcf);
		rcf.shutdown();
	}

	private void forget(String name) throws ResourceException {
		// Removes every saved entry with this name before the document changes, so the list is
		// changed even when saving fails.
		for (Iterator i = configured.iterator(); i.hasNext();)
			if (((ConnectorResourceDetails) i.next()).name.equals(name))
				i.remove();
		try {
			configObj.removeJCAConnectionFactory(name);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the removal of [" + name + "] : " + e.getMessage(), e);
		}
	}

	/**
	 * Keeps the new max pool size of a factory in the resources document.
	 */
	synchronized ConnectorResourceDetails modify(ConnectorResourceDetails crd, String poolSize) {
		// A new details object with the same fields except the pool size replaces the old one, for
		// example "10" becoming "20".
		ConnectorResourceDetails changed = new ConnectorResourceDetails(crd.getAdapterName(), crd.name, crd
				.getConfigPropList(), crd.getConnectorSecurityData(), poolSize, crd.getTestData());
		// crd must be in configured; otherwise indexOf gives -1 and set throws
		// IndexOutOfBoundsException.
		configured.set(configured.indexOf(crd), changed);
		try {
			configObj.modifyJCAConnectionFactory(changed);
		} catch (ConfigException e) {
			// A failed save is only logged, so the list holds the changed entry even though the
			// document may not.
			pLogger.debug("could not save the pool size of [{0}]", crd.name, e);
		}
		return changed;
	}

	public void createConnectionFactory(ResourceAdapterModuleMBean module, String name,
			ConnectorConfigProperty[] properties, ConnectorSecurityData securityData, boolean isSharable,
			int maxPoolSize) throws ResourceException {
		// The overloads without test data pass null for it, and all of them end in the
		// synchronized version below.
		createConnectionFactory(module.getDeploymentName(), name, properties, securityData, null, isSharable,
				maxPoolSize);
	}

	public void createConnectionFactory(ResourceAdapterModuleMBean module, String name,
			ConnectorConfigProperty[] properties, ConnectorSecurityData securityData,
			JCAConnectionTestData connectionTestData, boolean isSharable, int maxPoolSize) throws ResourceException {
		createConnectionFactory(module.getDeploymentName(), name, properties, securityData, connectionTestData,
				isSharable, maxPoolSize);
	}

	public void createConnectionFactory(String moduleName, String name, ConnectorConfigProperty[] properties,
			ConnectorSecurityData securityData, boolean isSharable, int maxPoolSize) throws ResourceException {
		createConnectionFactory(moduleName, name, properties, securityData, null, isSharable, maxPoolSize);
	}

	public synchronized void createConnectionFactory(String module, String name,
			ConnectorConfigProperty[] properties, ConnectorSecurityData securityData,
			JCAConnectionTestData connectionTestData, boolean isSharable, int maxPoolSize) throws ResourceException {
		// A null array becomes an empty list, and any array is copied into a fresh list; a null
		// security object becomes a new ConnectorSecurityData, and maxPoolSize is stored as text,
		// for example 15 as "15".
		List props = properties == null ? new ArrayList() : new ArrayList(Arrays.asList(properties));
		// persist is true, so the details are saved and kept before binding.
		start(new ConnectorResourceDetails(module, name, props, securityData == null ? new ConnectorSecurityData()
				: securityData, String.valueOf(maxPoolSize), connectionTestData), true).setSharable(isSharable);
	}

	public void deleteConnectionFactory(ResourceConnectionFactoryMBean connectionFactory) throws ResourceException {
		deleteConnectionFactory(connectionFactory.getJNDIName());
	}

	public synchronized void deleteConnectionFactoryObjectName(ObjectName connectionFactoryObjectName)
			throws ResourceException {
		// Returning right after the match means the iterator never sees the removal that
		// deleteConnectionFactory makes.
		for (Iterator i = nameVsFactory.values().iterator(); i.hasNext();) {
			ResourceConnectionFactory rcf = (ResourceConnectionFactory) i.next();
			if (connectionFactoryObjectName.equals(rcf.getObjectName())) {
				deleteConnectionFactory(rcf.getJNDIName());
				return;
			}
		}
		throw new ResourceException("Could not find the JCA connection factory [" + connectionFactoryObjectName
				+ "]");
	}

	/**
	 * Also takes out a factory whose adapter is not deployed now.
	 */
	public synchronized void deleteConnectionFactory(String connectionFactoryName) throws ResourceException {
		ResourceConnectionFactory rcf = (ResourceConnectionFactory) nameVsFactory.get(connectionFactoryName);
		boolean kept = false;
		// Stops at the first saved entry with this name.
		for (Iterator i = configured.iterator(); i.hasNext() && !kept;)
			kept = ((ConnectorResourceDetails) i.next()).name.equals(connectionFactoryName);
		// Fails only when the name is neither started nor saved.
		if (rcf == null && !kept)
			throw new ResourceException("Could not find the JCA connection factory [" + connectionFactoryName + "]");
		if (rcf != null)
			stop(rcf);
		// forget runs in both cases, so a saved factory whose adapter is gone is still removed
		// from the list and the document.
		forget(connectionFactoryName);
	}

	public synchronized ResourceConnectionFactoryMBean[] getAllConnectionFactories() {
		return (ResourceConnectionFactoryMBean[]) service.toCallers(nameVsFactory.values(),
				new ResourceConnectionFactoryMBean[nameVsFactory.size()]);
	}

	public synchronized ResourceConnectionFactoryMBean getConnectionFactory(String j2eeResourceName) {
		return (ResourceConnectionFactoryMBean) service.toCaller((ResourceMBeanAdapter) nameVsFactory
				.get(j2eeResourceName));
	}

	public synchronized ObjectName getConnectionFactoryObjectName(String j2eeResourceName) {
		ResourceConnectionFactory rcf = (ResourceConnectionFactory) nameVsFactory.get(j2eeResourceName);
		return rcf == null ? null : rcf.getObjectName();
	}

	public synchronized ObjectName[] getAllConnectionFactoriesObjectNames() {
		return ResourceServiceImpl.objectNames(nameVsFactory.values());
	}

	public synchronized ResourceConnectionFactoryMBean[] getAllConnectionFactories(ResourceAdapterModuleMBean module) {
		// Matches by deployment name only, since the null object name never matches.
		List of = factoriesOf(module.getDeploymentName(), null);
		return (ResourceConnectionFactoryMBean[]) service.toCallers(of, new ResourceConnectionFactoryMBean[of.size()]);
	}

	public synchronized ObjectName[] getAllConnectionFactoriesObjectNames(ObjectName adapterObjectName) {
		// With a null deployment name only the object name can match, because equals(null) is
		// false.
		return ResourceServiceImpl.objectNames(factoriesOf(null, adapterObjectName));
	}

	private List factoriesOf(String deploymentName, ObjectName adapterObjectName) {
		List of = new ArrayList();
		for (Iterator i = nameVsFactory.values().iterator(); i.hasNext();) {
			ResourceConnectionFactory rcf = (ResourceConnectionFactory) i.next();
			if (rcf.getModule().getDeploymentName().equals(deploymentName)
					|| adapterObjectName != null && adapterObjectName.equals(rcf.getModule().getObjectName()))
				of.add(rcf);
		}
		return of;
	}

	synchronized boolean contains(String name) {
		// Counts only started factories, not those saved for an adapter that is not deployed.
		return nameVsFactory.containsKey(name);
	}

	Object toCaller(ResourceMBeanAdapter mbean) {
		return service.toCaller(mbean);
	}

	/**
	 * Stops every factory; the modules stay with the deploy service, which starts them again.
	 */
	public synchronized void shutdown() {
		// Iterates over a copy because stop removes from nameVsFactory; configured and the
		// document are left alone, so the factories start again with their adapters.
		for (Iterator i = new ArrayList(nameVsFactory.values()).iterator(); i.hasNext();)
			stop((ResourceConnectionFactory) i.next());
		for (Iterator i = nameVsModule.values().iterator(); i.hasNext();)
			service.unregisterMBean((ResourceAdapterModule) i.next());
		nameVsModule.clear();
	}

	/**
	 * Does nothing; factories are started through addModule and createConnectionFactory.
	 */
	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}
}
