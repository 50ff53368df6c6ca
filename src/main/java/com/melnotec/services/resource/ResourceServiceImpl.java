/*
 * Runs the resource service of the kernel. configure must come before start: it wraps the XML
 * document in a JDBCConfigDataObject and gives that object to the JDBC classes. start finds naming
 * and the MBean server, creates the five resource managers, registers them as MBeans under the
 * service's own name, and then starts every resource listed in the document, logging and skipping
 * the ones that fail. Inside a kernel it finally registers a RARDeployer with the deploy service.
 * stop shuts the managers down in the reverse order. The other methods are helpers the managers
 * call (naming, MBean registration, caller proxies, class loaders) and the ResourceService and
 * MBean API, most of which require a started service.
 */
package com.melnotec.services.resource;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.admin.base.ObjectNameGenerator;
import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.resource.njdbc.ClusteredDataSource;
import com.melnotec.resource.njdbc.ConnectionFactory;
import com.melnotec.resource.njdbc.MelnotecDataSource;
import com.melnotec.resource.nconfig.JDBCConfigDataObject;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.Service;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServiceEvent;
import com.melnotec.services.framework.ServiceEventListener;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.framework.kernel.ServiceNames;
import com.melnotec.services.j2ee.spi.DeployService;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.resource.spi.MDBActivator;
import com.melnotec.services.resource.spi.ResourceService;
import com.melnotec.services.resource.spi.admin.ConnectorResourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterManagerMBean;
import com.melnotec.services.resource.spi.admin.MailResourceMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.resource.spi.admin.ResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.URLResourceMBean;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.NamingException;

/**
 * The ResourceService: starts the JDBC connection factories, data sources, clustered data
 * sources, URL and mail resources and JMS server adapters kept in its resources document
 * (resource-config.xml), binds each in naming, and manages them through its MBeans.
 */
public class ResourceServiceImpl extends J2EEManagedObjectImpl implements ResourceService,
		ResourceServiceMBean {

	public static final String SERVICE_NAME = "ResourceService";

	private static PLogger pLogger = PLogger.getLogger(ResourceServiceImpl.class.getName());

	/**
	 * Null when the service runs outside a kernel; start then skips naming, MBeans and the RAR
	 * deployer.
	 */
	private ServiceContext context;

	private XMLConfiguration configuration;

	/**
	 * Set by configure; start throws while it is still null.
	 */
	private JDBCConfigDataObject configObj;

	/**
	 * Null when no NamingService was found, in which case bind and unbind do nothing.
	 */
	private NamingService namingService;

	/**
	 * Null outside a kernel. MBean registration then does nothing, and toCaller returns the
	 * objects themselves.
	 */
	private MBeanServerAgent agent;

	private ObjectName serviceObjectName;

	/**
	 * Also serves as the started marker, since checkStarted tests only this field.
	 */
	private JDBCResource jdbcResource;

	private URLResource urlResource;

	private MailResourceService mailResourceService;

	private JMSServerAdapterManager jmsAdapterManager;

	private ConnectorResource connectorResource;

	/**
	 * Made on first use by getRARClassLoader and shared by every standalone module.
	 */
	private ProtonURLClassLoader rarClassLoader;

	/**
	 * ObjectName vs the proxy of the MBean handed to callers.
	 */
	private Map callerProxies = new java.util.HashMap();

	public String getName() {
		return SERVICE_NAME;
	}

	public void initialize(ServiceData serviceData) throws ServiceInitializationException {
	}

	public void setContext(ServiceContext serviceContext) {
		this.context = serviceContext;
	}

	/**
	 * Property changes are accepted but not applied.
	 */
	public boolean refreshProperties(Properties props) {
		return true;
	}

	/**
	 * Takes the resources document; changes made to the resources are saved through the
	 * ConfigManager of the kernel.
	 */
	public void configure(Configuration config) throws ConfigException {
		// Outside a kernel, the default kernel supplies the ConfigManager.
		ConfigManager configManager = context != null ? context.getKernel().getConfigManager()
				: ServerKernelImpl.getDefaultKernel().getConfigManager();
		configure(config, configManager);
	}

	public void configure(Configuration config, ConfigManager configManager) throws ConfigException {
		if (!(config instanceof XMLConfiguration))
			throw new ConfigException("The ResourceService needs an XML configuration, not [" + config + "]");
		this.configuration = (XMLConfiguration) config;
		// The same object is handed to three JDBC classes through static setters, so a later
		// configure replaces it for all of them.
		this.configObj = new JDBCConfigDataObject(configuration, configManager, SERVICE_NAME);
		ConnectionFactory.setResourceConfigurationObject(configObj);
		MelnotecDataSource.setResourceConfigurationObject(configObj);
		ClusteredDataSource.setResourceConfigurationObject(configObj);
	}

	/**
	 * A new document takes effect only when the service is started again.
	 */
	public boolean reconfigureService(Configuration config) throws ConfigException {
		configure(config);
		return false;
	}

	/**
	 * Starts every resource of the document. One that cannot be made is logged and left out; the
	 * others still start.
	 */
	public void start() throws ServiceStartException {
		// configure is a precondition; without it nothing is created or registered.
		if (configObj == null)
			throw new ServiceStartException("The ResourceService has not been configured", (Throwable) null);
		if (context != null) {
			try {
				// Any failure to get naming only leaves namingService null, so resources still
				// start but are not bound.
				namingService = (NamingService) context.getService("NamingService");
			} catch (Exception e) {
				pLogger.debug("resources are not bound: no NamingService", e);
			}
			agent = context.getMBeanServerAgent();
		}
		// Every manager is created before any resource is added, because addResource passes
		// checkStarted once jdbcResource is set, and each add may reach the others through
		// isResourceName.
		jdbcResource = new JDBCResource(this, configObj);
		urlResource = new URLResource(this, configObj);
		mailResourceService = new MailResourceService(this, configObj);
		jmsAdapterManager = new JMSServerAdapterManager(this, configObj);
		connectorResource = new ConnectorResource(this, configObj);
		try {
			// The service is registered first because the managers' names are generated under its
			// name. Without an MBean server, register returns null, and so do all the names below.
			serviceObjectName = register(this, ResourceServiceMBean.class,
					ObjectNameGenerator.getRootObjectName(context != null ? context.getKernel() : null));
			register(jdbcResource, JDBCResourceMBean.class, serviceObjectName);
			register(urlResource, URLResourceMBean.class, serviceObjectName);
			register(mailResourceService, MailResourceServiceMBean.class, serviceObjectName);
			register(jmsAdapterManager, JMSServerAdapterManagerMBean.class, serviceObjectName);
			register(connectorResource, ConnectorResourceMBean.class, serviceObjectName);
		} catch (Exception e) {
			throw new ServiceStartException("Could not register the MBeans of the ResourceService", e);
		}
		// Resources start in this order: connection factories, data sources, clusters, URL
		// resources, mail resources, then JMS adapters. They go through addResource with persist
		// false, since they already come from the document.
		for (Iterator i = configObj.getConnectionFactories().iterator(); i.hasNext();)
			start((ResourceDetails) i.next());
		for (Iterator i = configObj.getDataSources().iterator(); i.hasNext();)
			start((ResourceDetails) i.next());
		for (Iterator i = configObj.getDataSourceClusters().iterator(); i.hasNext();)
			start((ResourceDetails) i.next());
		for (Iterator i = configObj.getURLResources().iterator(); i.hasNext();)
			start((ResourceDetails) i.next());
		for (Iterator i = configObj.getMailResources().iterator(); i.hasNext();)
			start((ResourceDetails) i.next());
		// JMS adapters are not ResourceDetails, so they go straight to their manager with the same
		// log-and-continue handling and no persisting.
		for (Iterator i = configObj.getJMSAdapters().iterator(); i.hasNext();) {
			JMSServerDetails jsd = (JMSServerDetails) i.next();
			try {
				jmsAdapterManager.addJMSServerAdapter(jsd, false);
			} catch (ResourceException e) {
				pLogger.logMessage("RES50014", jsd.name, e);
			}
		}
		// Done only inside a kernel, since the deploy service is reached through the context.
		if (context != null)
			registerRARDeployer();
	}

	/**
	 * Hands .rar modules of the deploy service to a RARDeployer: to the one running now, and to
	 * the one that starts after this service (also when the kernel starts again).
	 */
	private void registerRARDeployer() {
		// Final so that the listener below registers this same instance.
		final RARDeployer deployer = new RARDeployer(this);
		try {
			registerRARDeployer(deployer, context.getService(ServiceNames.DEPLOY_SERVICE));
		} catch (ServiceUnavailableException e) {
			// registered once the deploy service starts
		}
		// Each STARTED event of the deploy service registers the deployer again, so a deploy
		// service that stops and starts again still receives .rar modules. Other event types are
		// ignored.
		context.registerServiceEventListener(ServiceNames.DEPLOY_SERVICE, new ServiceEventListener() {
			public void serviceEvent(String serviceName, int eventType) {
				if (eventType != ServiceEvent.STARTED)
					return;
				try {
					registerRARDeployer(deployer, context.getService(serviceName));
				} catch (ServiceUnavailableException e) {
					pLogger.debug("the deploy service is not available", e);
				}
			}
		});
	}

	private static void registerRARDeployer(RARDeployer deployer, Service deployService) {
		// A service that is not a DeployService is ignored.
		if (deployService instanceof DeployService)
			((DeployService) deployService).registerDeployer(deployer, DeployedApplications.RAR);
	}

	/**
	 * Failures are logged under RES50014 with the resource's name, and start goes on with the next
	 * resource.
	 */
	private void start(ResourceDetails details) {
		try {
			addResource(details, false);
		} catch (ResourceException e) {
			pLogger.logMessage("RES50014", details.name, e);
		}
	}

	/**
	 * Connector resources go down first, then JMS, mail, URL and JDBC, the reverse of creation.
	 * Each manager is shut down before its MBean is unregistered.
	 */
	public void stop() throws ServiceStopException {
		if (connectorResource != null) {
			connectorResource.shutdown();
			unregisterMBean(connectorResource);
		}
		if (jmsAdapterManager != null) {
			jmsAdapterManager.shutdown();
			unregisterMBean(jmsAdapterManager);
		}
		if (mailResourceService != null) {
			mailResourceService.shutdown();
			unregisterMBean(mailResourceService);
		}
		if (urlResource != null) {
			urlResource.shutdown();
			unregisterMBean(urlResource);
		}
		if (jdbcResource != null) {
			jdbcResource.shutdown();
			unregisterMBean(jdbcResource);
		}
		// The service MBean is unregistered last, and its name is cleared so getObjectName and
		// getServiceRootObjectName return null afterwards.
		if (agent != null && serviceObjectName != null) {
			try {
				agent.getMBeanServer().unregisterMBean(serviceObjectName);
			} catch (Exception e) {
				pLogger.debug("could not unregister [{0}]", serviceObjectName, e);
			}
			serviceObjectName = null;
		}
	}

	public boolean destroy() {
		return true;
	}

	public ObjectName getServiceRootObjectName() {
		return serviceObjectName;
	}

	//////////////////////////////// used by the resource MBeans

	/**
	 * True when a resource of any kind already has this name.
	 */
	boolean isResourceName(String name) {
		// Every manager is asked, so a name is unique across all kinds; a manager that is still
		// null counts as not containing it.
		return (jdbcResource != null && jdbcResource.contains(name))
				|| (urlResource != null && urlResource.contains(name))
				|| (mailResourceService != null && mailResourceService.contains(name))
				|| (jmsAdapterManager != null && jmsAdapterManager.contains(name))
				|| (connectorResource != null && connectorResource.contains(name));
	}

	void bind(String name, Object resource) throws ResourceException {
		if (namingService == null)
			return;
		try {
			namingService.rebind(name, resource);
		} catch (NamingException e) {
			// A naming failure becomes a ResourceException, so the add that called bind fails.
			throw new ResourceException("Could not bind the resource [" + name + "] : " + e.getMessage(), e);
		}
	}

	void unbind(String name) {
		if (namingService == null)
			return;
		try {
			// An unbind failure is only logged, so removal goes on.
			namingService.unbind(name);
		} catch (NamingException e) {
			pLogger.debug("could not unbind the resource [{0}]", name, e);
		}
	}

	/**
	 * Registers the MBean of a resource under its parent; without an MBean server nothing is
	 * registered.
	 */
	void registerMBean(ResourceMBeanAdapter mbean, ResourceMBeanAdapter parent) {
		if (agent == null)
			return;
		// The MBean interface is the first interface whose name ends in MBean, searched from the
		// concrete class up through its superclasses. For example, ResourceConnectionFactory
		// yields ResourceConnectionFactoryMBean.
		Class iface = null;
		for (Class c = mbean.getClass(); c != null && iface == null; c = c.getSuperclass()) {
			Class[] is = c.getInterfaces();
			for (int i = 0; i < is.length && iface == null; i++)
				if (is[i].getName().endsWith("MBean"))
					iface = is[i];
		}
		try {
			// A registration failure is only logged; the resource still works without its MBean.
			register(mbean, iface, parent.getObjectName());
		} catch (Exception e) {
			pLogger.debug("could not register the MBean of [{0}]", mbean, e);
		}
	}

	void unregisterMBean(ResourceMBeanAdapter mbean) {
		if (agent == null || mbean.getObjectName() == null)
			return;
		// The cached proxy is dropped first, so a later toCaller for the same name makes a new
		// one.
		synchronized (this) {
			callerProxies.remove(mbean.getObjectName());
		}
		try {
			agent.getMBeanServer().unregisterMBean(mbean.getObjectName());
		} catch (Exception e) {
			pLogger.debug("could not unregister [{0}]", mbean.getObjectName(), e);
		}
	}

	/**
	 * A resource MBean as the callers of the MBeans get it: once registered, a proxy of it in the
	 * MBean server that a remote shell calls through RMI; else the resource itself.
	 */
	synchronized Object toCaller(ResourceMBeanAdapter mbean) {
		// Falls back to the object itself when there is no MBean server, no object, or no name
		// yet.
		if (agent == null || mbean == null || mbean.getObjectName() == null)
			return mbean;
		Object proxy = callerProxies.get(mbean.getObjectName());
		try {
			// One proxy is made per name and cached. If making it fails, the failure is logged and
			// the object itself is returned without caching, so the next call tries again.
			if (proxy == null)
				callerProxies.put(mbean.getObjectName(), proxy = RemoteMBeanWrapper.getRemoteProxy(agent
						.getProxy(mbean.getObjectName())));
			return proxy;
		} catch (Exception e) {
			pLogger.debug("no proxy of [{0}]", mbean.getObjectName(), e);
			return mbean;
		}
	}

	/**
	 * The resources, each as toCaller gives it, in the given array.
	 */
	Object[] toCallers(java.util.Collection mbeans, Object[] array) {
		// The array must hold at least mbeans.size() entries or this throws
		// ArrayIndexOutOfBoundsException. It is filled from index 0, and any extra slots are left
		// as they were.
		int n = 0;
		for (Iterator i = mbeans.iterator(); i.hasNext();)
			array[n++] = toCaller((ResourceMBeanAdapter) i.next());
		return array;
	}

	/**
	 * The object names of the registered resources.
	 */
	static ObjectName[] objectNames(java.util.Collection mbeans) {
		List names = new ArrayList();
		for (Iterator i = mbeans.iterator(); i.hasNext();) {
			// Resources with no name are left out, so the result can be shorter than the
			// collection.
			ObjectName name = ((ResourceMBeanAdapter) i.next()).getObjectName();
			if (name != null)
				names.add(name);
		}
		return (ObjectName[]) names.toArray(new ObjectName[0]);
	}

	private ObjectName register(Object mbean, Class iface, ObjectName parent) throws Exception {
		if (agent == null)
			return null;
		// The name is built from the parent name and the object, which must be a J2EEManagedObject
		// or the cast throws.
		ObjectName name = ObjectNameGenerator.generateObjectName(parent,
				(com.melnotec.services.admin.base.J2EEManagedObject) mbean);
		if (mbean instanceof ResourceMBeanAdapter)
			((ResourceMBeanAdapter) mbean).setObjectName(name);
		// StandardMBean exposes only the methods of iface, whether registerMBean found it or start
		// named it.
		agent.getMBeanServer().registerMBean(new StandardMBean(mbean, iface), name);
		return name;
	}

	/**
	 * The loader of a "a.jar;b.jar" classpath over the extension loader of the kernel, or that
	 * loader itself when no classpath is given.
	 */
	ClassLoader getClassLoader(String classpath) {
		// The parent is the kernel's extension loader, or this class's own loader when the kernel
		// has none or the lookup throws.
		ClassLoader parent = null;
		try {
			parent = ServerKernelImpl.getDefaultKernel().getExtensionClassLoader();
		} catch (Exception e) {
			pLogger.debug("no extension class loader", e);
		}
		if (parent == null)
			parent = ResourceServiceImpl.class.getClassLoader();
		if (classpath == null || classpath.trim().equals(""))
			return parent;
		// Entries are separated by ';'. For example, "a.jar;b.jar" makes a loader on a.jar and
		// then adds b.jar to it.
		StringTokenizer entries = new StringTokenizer(classpath, ";");
		ProtonURLClassLoader loader = new ProtonURLClassLoader(entries.nextToken(), parent);
		while (entries.hasMoreTokens())
			loader.addAppClassPath(entries.nextToken());
		return loader;
	}

	//////////////////////////////// ResourceService

	public Object getResourcesDetails(String resourceName) throws IllegalStateException {
		checkStarted();
		// The first name match wins, searched in this order: data sources, connection factories,
		// clusters, URL resources, mail resources. JMS adapters and connector factories are not in
		// this list, so their names give null.
		List all = new ArrayList();
		all.addAll(jdbcResource.getDataSourceDetails());
		all.addAll(jdbcResource.getConnectionFactoryDetails());
		all.addAll(jdbcResource.getClusteredDataSourceDetails());
		all.addAll(urlResource.getAllDetails());
		all.addAll(mailResourceService.getMailResourceDetails().values());
		for (Iterator i = all.iterator(); i.hasNext();) {
			ResourceDetails details = (ResourceDetails) i.next();
			if (details.name.equals(resourceName))
				return details;
		}
		return null;
	}

	public List getResourcesDetails(int type) throws IllegalStateException {
		checkStarted();
		// Any other type gives a new empty list, not an error.
		switch (type) {
		case ResourceTypes.CONNECTION_FACTORY_INT:
			return jdbcResource.getConnectionFactoryDetails();
		case ResourceTypes.DATA_SOURCE_INT:
			return jdbcResource.getDataSourceDetails();
		case ResourceTypes.CLUSTERED_DATA_SOURCE_INT:
			return jdbcResource.getClusteredDataSourceDetails();
		case ResourceTypes.URL_RESOURCE_INT:
			return urlResource.getAllDetails();
		case ResourceTypes.MAIL_RESOURCE_INT:
			return new ArrayList(mailResourceService.getMailResourceDetails().values());
		default:
			return new ArrayList();
		}
	}

	public List getPoolStatus(String resourceName) throws IllegalStateException {
		// dataSource throws IllegalStateException before start and for unknown names.
		return dataSource(resourceName).getPoolStatus();
	}

	public void setMinPoolSize(String resourceName, int minPoolSize) throws IllegalStateException,
			ResourceException {
		try {
			// The data source's IllegalArgumentException for a bad size is rethrown as a
			// ResourceException.
			dataSource(resourceName).setMinPoolSize(minPoolSize);
		} catch (IllegalArgumentException e) {
			throw new ResourceException(e.getMessage(), e);
		}
	}

	public int setMaxPoolSize(String resourceName, int maxPoolSize) throws IllegalStateException,
			ResourceException {
		MelnotecDataSource ds = dataSource(resourceName);
		try {
			ds.setMaxPoolSize(maxPoolSize);
		} catch (IllegalArgumentException e) {
			throw new ResourceException(e.getMessage(), e);
		}
		// Returns what the data source reports after the call, not the argument.
		return ds.getMaxPoolSize();
	}

	public void addResource(Object objectToBeDeployed) throws ResourceException {
		// The public add persists to the document. Resources read from the document go through the
		// private overload with false.
		addResource((ResourceDetails) objectToBeDeployed, true);
	}

	private void addResource(ResourceDetails details, boolean persist) throws ResourceException {
		checkStarted();
		// Only the five JDBC, URL and mail kinds are accepted; any other type throws.
		switch (details.type().intValue()) {
		case ResourceTypes.CONNECTION_FACTORY_INT:
			jdbcResource.addConnectionFactory((ConnectionFactoryDetails) details, persist);
			break;
		case ResourceTypes.DATA_SOURCE_INT:
			jdbcResource.addDataSource((DataSourceDetails) details, persist);
			break;
		case ResourceTypes.CLUSTERED_DATA_SOURCE_INT:
			jdbcResource.addClusteredDataSource((ClusteredDataSourceDetails) details, persist);
			break;
		case ResourceTypes.URL_RESOURCE_INT:
			urlResource.addURL((URLResourceDetails) details, persist);
			break;
		case ResourceTypes.MAIL_RESOURCE_INT:
			mailResourceService.addMailResource((MailResourceDetails) details, persist);
			break;
		default:
			throw new ResourceException("Resources of type [" + details.type() + "] are not supported");
		}
	}

	public void removeResource(String resourceName) throws ResourceException {
		// getType throws for unknown names. So the default branch sees only mail resources, the
		// one kind getResourcesDetails finds besides the four above.
		switch (getType(resourceName).intValue()) {
		case ResourceTypes.CONNECTION_FACTORY_INT:
			jdbcResource.removeConnectionFactory(resourceName);
			break;
		case ResourceTypes.DATA_SOURCE_INT:
			jdbcResource.removeDataSource(resourceName);
			break;
		case ResourceTypes.CLUSTERED_DATA_SOURCE_INT:
			jdbcResource.removeClusteredDataSource(resourceName);
			break;
		case ResourceTypes.URL_RESOURCE_INT:
			urlResource.deleteURL(resourceName);
			break;
		default:
			mailResourceService.deleteMailResource(resourceName);
		}
	}

	/**
	 * A data source or connection factory is tested by opening a connection and closing it again.
	 */
	public void testResource(String resourceName) throws ResourceException {
		checkStarted();
		// Only JDBC resources are looked up. A name that is missing or not a javax.sql.DataSource
		// is rejected.
		Object resource = jdbcResource.getResource(resourceName);
		if (!(resource instanceof javax.sql.DataSource))
			throw new ResourceException("[" + resourceName + "] is not a JDBC resource that can be tested");
		try {
			Connection con = ((javax.sql.DataSource) resource).getConnection();
			con.close();
		} catch (Exception e) {
			throw new ResourceException("Test of [" + resourceName + "] failed : " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the present details of the resource back to the resources document.
	 */
	public void modifyResource(String resourceName) throws ResourceException {
		Object details = getResourcesDetails(resourceName);
		if (details == null)
			throw new ResourceException("Could not find the resource [" + resourceName + "]");
		try {
			// The class of the details picks which write is used; anything that is not one of the
			// first four classes is saved as a mail resource.
			if (details instanceof ConnectionFactoryDetails)
				configObj.modifyConnectionFactory((ConnectionFactoryDetails) details);
			else if (details instanceof DataSourceDetails)
				configObj.modifyDataSource((DataSourceDetails) details);
			else if (details instanceof ClusteredDataSourceDetails)
				configObj.modifyDataSourceCluster((ClusteredDataSourceDetails) details);
			else if (details instanceof URLResourceDetails)
				configObj.modifyURLResource((URLResourceDetails) details);
			else
				configObj.modifyMailResource((MailResourceDetails) details);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the resource [" + resourceName + "] : "
					+ e.getMessage(), e);
		}
	}

	/**
	 * No default resources are kept: always null.
	 */
	public String getDefaultResource(int type) throws ResourceException {
		return null;
	}

	public void printStatus(PrintWriter writer) throws ResourceException {
		checkStarted();
		// Only data sources are printed, each through the one-name overload.
		for (Iterator i = jdbcResource.getDataSources().keySet().iterator(); i.hasNext();)
			printStatus(writer, (String) i.next());
		writer.flush();
	}

	public void printStatus(PrintWriter writer, String resourceName) throws ResourceException {
		checkStarted();
		Object resource = jdbcResource.getResource(resourceName);
		// A MelnotecDataSource prints its own status, another JDBC resource prints its toString,
		// and anything else prints its details, which print as "null" when nothing is found.
		if (resource instanceof MelnotecDataSource)
			((MelnotecDataSource) resource).printStatus(writer);
		else if (resource != null)
			writer.println(resource);
		else
			writer.println(getResourcesDetails(resourceName));
		writer.flush();
	}

	/**
	 * The property "name" picks one resource, which is given the properties ("all" asks a data
	 * source for the details of its connections); without it all data sources are printed.
	 */
	public void printStatus(PrintWriter writer, Properties props) throws ResourceException {
		// With null props or no name property, every data source is printed.
		String name = props != null ? props.getProperty("name") : null;
		if (name == null) {
			printStatus(writer);
		} else if (jdbcResource.getResource(name) instanceof MelnotecDataSource) {
			checkStarted();
			((MelnotecDataSource) jdbcResource.getResource(name)).printStatus(writer, props);
			writer.flush();
		} else {
			printStatus(writer, name);
		}
	}

	public Integer getType(String resourceName) throws ResourceException {
		// Uses the same lookup as getResourcesDetails(String), so JMS and connector names throw
		// here.
		Object details = getResourcesDetails(resourceName);
		if (details == null)
			throw new ResourceException("Could not find the resource [" + resourceName + "]");
		return ((ResourceDetails) details).type();
	}

	public void deployApplication(List fileList, String contextRoot,
			DeploymentProgressListener progressListener) throws ResourceException {
		// Every application and resource adapter call of the interface throws; resource adapter
		// modules arrive through RARDeployer instead.
		throw new ResourceException("Resource adapter applications are not supported by this ResourceService");
	}

	public void startApplication(String contextRoot, DeploymentProgressListener progressListener)
			throws ResourceException {
		throw new ResourceException("Resource adapter applications are not supported by this ResourceService");
	}

	public void stopApplication(String contextRoot) throws ResourceException {
		throw new ResourceException("Resource adapter applications are not supported by this ResourceService");
	}

	public void deployResourceAdapter(String contextRoot) throws ResourceException {
		throw new ResourceException("Resource adapters are not supported by this ResourceService");
	}

	public void undeployResourceAdapter(String contextRoot) throws ResourceException {
		throw new ResourceException("Resource adapters are not supported by this ResourceService");
	}

	public void removeApplication(String contextRoot) throws ResourceException {
		throw new ResourceException("Resource adapter applications are not supported by this ResourceService");
	}

	/**
	 * The loader standalone resource adapters share, over the extension loader, so that their
	 * classes are seen by the applications.
	 */
	public synchronized ProtonURLClassLoader getRARClassLoader() {
		if (rarClassLoader == null) {
			// Made on first call with an empty classpath over the loader from
			// getClassLoader(null). RARDeployer uses it as the parent of per-module loaders.
			rarClassLoader = new ProtonURLClassLoader("", getClassLoader(null));
			rarClassLoader.setLoaderContext("Class Loader for standalone resource adapters");
		}
		return rarClassLoader;
	}

	/**
	 * The deployed resource adapter modules; with a container name, those of that application.
	 */
	public ResourceAdapterModuleMBean[] getDeployedRARModules(String containerName) {
		checkStarted();
		// A null or empty name returns every module. Otherwise each entry's module is looked up
		// again by deployment name to reach its package-private getApplicationName.
		if (containerName == null || containerName.equals(""))
			return connectorResource.getModules();
		List of = new ArrayList();
		ResourceAdapterModuleMBean[] all = connectorResource.getModules();
		for (int i = 0; i < all.length; i++)
			if (containerName.equals(connectorResource.getModule(all[i].getDeploymentName()).getApplicationName()))
				of.add(all[i]);
		return (ResourceAdapterModuleMBean[]) of.toArray(new ResourceAdapterModuleMBean[of.size()]);
	}

	ConnectorResource getConnectorResource() {
		return connectorResource;
	}

	public Map getAvailableDataSources() {
		checkStarted();
		return jdbcResource.getDataSources();
	}

	public Map getAvailableDataSourceDetails() {
		checkStarted();
		// Keyed by name in the manager's order; a repeated name replaces the earlier value but
		// keeps its first position.
		Map map = new java.util.LinkedHashMap();
		for (Iterator i = jdbcResource.getDataSourceDetails().iterator(); i.hasNext();) {
			DataSourceDetails dsd = (DataSourceDetails) i.next();
			map.put(dsd.name, dsd);
		}
		return map;
	}

	public Map getAvailableMailResourceDetails() {
		checkStarted();
		return mailResourceService.getMailResourceDetails();
	}

	public MDBActivator getMDBActivator() {
		// No MDB activator is provided, so the result is always null.
		return null;
	}

	//////////////////////////////// ResourceServiceMBean

	public JDBCResourceMBean getJDBCResourceMBean() {
		// Given out through toCaller, so the result is a proxy when registered, the object
		// otherwise, and null before start.
		return (JDBCResourceMBean) toCaller(jdbcResource);
	}

	public ObjectName getJDBCResourceObjectName() {
		return jdbcResource == null ? null : jdbcResource.getObjectName();
	}

	public URLResourceMBean getURLResourceMBean() {
		return (URLResourceMBean) toCaller(urlResource);
	}

	public ObjectName getURLResourceObjectName() {
		return urlResource == null ? null : urlResource.getObjectName();
	}

	public MailResourceServiceMBean getMailResourceServiceMBean() {
		return (MailResourceServiceMBean) toCaller(mailResourceService);
	}

	public ObjectName getMailResourceServiceObjectName() {
		return mailResourceService == null ? null : mailResourceService.getObjectName();
	}

	/**
	 * As toCaller gives it, since callers reach it through the remote ResourceServiceMBean.
	 */
	public ConnectorResourceMBean getConnectorResourceMBean() {
		return (ConnectorResourceMBean) toCaller(connectorResource);
	}

	public ObjectName getConnectorResourceObjectName() {
		return connectorResource == null ? null : connectorResource.getObjectName();
	}

	/**
	 * As toCaller gives it, since callers reach it through the remote ResourceServiceMBean.
	 */
	public JMSServerAdapterManagerMBean getJMSServerAdapterManagerMBean() {
		return (JMSServerAdapterManagerMBean) toCaller(jmsAdapterManager);
	}

	public ObjectName getJMSServerAdapterManagerObjectName() {
		return jmsAdapterManager == null ? null : jmsAdapterManager.getObjectName();
	}

	public ObjectName getObjectName() {
		return serviceObjectName;
	}

	private void checkStarted() throws IllegalStateException {
		// Tests only jdbcResource, which start sets before any resource is added.
		if (jdbcResource == null)
			throw new IllegalStateException("The ResourceService has not been started");
	}

	private MelnotecDataSource dataSource(String resourceName) throws IllegalStateException {
		checkStarted();
		// An unknown name throws IllegalStateException instead of returning null.
		MelnotecDataSource ds = jdbcResource.getDataSource(resourceName);
		if (ds == null)
			throw new IllegalStateException("No DataSource [" + resourceName + "]");
		return ds;
	}
}
