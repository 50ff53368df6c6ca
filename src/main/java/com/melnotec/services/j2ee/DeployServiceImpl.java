/*
 * Runs the deployment life cycle of the server. Archives are installed by ApplicationInstaller or
 * by a registered DeployHandler, checked by ArchiveValidator, and handed to the Deployer
 * registered for each module type. Each application is tracked as a J2EEApplication in an
 * in-memory map keyed by name, while DeployConfig keeps the persistent record. An application is
 * prepared, then moves between running and stopped; undeploy removes the deployer state, the
 * MBean, the config entry and the files. start only reloads each application.ser, and the actual
 * starts wait for the kernel's all-services-started event. Prepared archives carry an installed
 * version from one node to another.
 */
package com.melnotec.services.j2ee;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.admin.base.ObjectNameGenerator;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.J2EEModule;
import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServiceEvent;
import com.melnotec.services.framework.ServiceEventListener;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.framework.kernel.ServiceNames;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.ApplicationStartedListener;
import com.melnotec.services.j2ee.spi.ApplicationStateListener;
import com.melnotec.services.j2ee.spi.DefaultWARMetaInfo;
import com.melnotec.services.j2ee.spi.DeployHandler;
import com.melnotec.services.j2ee.spi.DeployProperties;
import com.melnotec.services.j2ee.spi.DeployService;
import com.melnotec.services.j2ee.spi.DeployedAppInfo;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.services.j2ee.spi.Deployer;
import com.melnotec.services.j2ee.spi.FileChangeNotifier;
import com.melnotec.services.j2ee.spi.StartupHook;
import com.melnotec.services.j2ee.spi.WARMetaInfo;
import com.melnotec.services.j2ee.spi.admin.DeployServiceMBean;
import com.melnotec.services.resource.spi.ResourceService;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.web.spi.WebService;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.io.JAR;
import com.melnotec.util.io.URLUtility;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.validator.AbstractResponse;
import com.melnotec.util.validator.ValidationException;
import com.melnotec.util.validator.ValidationResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * The DeployService: installs .ear, .jar, .war and .rar archives and exploded directories under
 * the node's archives/ folder, keeps each application (name, type, version, deploy time, started)
 * in deploy-config.xml, and hands its modules to the Deployer registered for their type. The
 * applications flagged started are started again once all services are up.
 */
public class DeployServiceImpl extends J2EEManagedObjectImpl implements DeployService, DeployServiceMBean {

	public static final String SERVICE_NAME = ServiceNames.DEPLOY_SERVICE;

	static final String STARTUP_HOOK = "startup-hook";

	static final String STATE_LISTENER = "application-state-listener";

	/**
	 * A folder of this name under archives/ is scanned by deployAutoStartApps.
	 */
	static final String AUTODEPLOY_DIR = "autodeploy";

	private static PLogger logger = PLogger.getLogger(DeployServiceImpl.class.getName());

	private ServiceContext context;

	private XMLConfiguration configuration;

	private DeployConfig config;

	private File archiveDir;

	private File tempDir;

	/**
	 * Kept in insertion order, so lists follow deploy order and stop walks the applications in
	 * reverse. It is guarded by synchronizing on the map itself.
	 */
	private final Map applications = new LinkedHashMap();

	/**
	 * One Deployer per application type; a second registration for a type replaces the first.
	 */
	private final Map deployers = new HashMap();

	/**
	 * Handlers are asked in registration order, and the first that accepts the source wins.
	 */
	private final List handlers = new ArrayList();

	private final List hooks = new ArrayList();

	private final List stateListeners = new ArrayList();

	private FileChangeNotifier notifier;

	private MBeanServerAgent agent;

	private ObjectName serviceObjectName;

	private final NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

	/**
	 * The notification sequence number, incremented once for each notification tell sends.
	 */
	private long sequence;

	// ------------------------------------------------------------ service

	public String getName() {
		return SERVICE_NAME;
	}

	public void initialize(ServiceData serviceData) throws ServiceInitializationException {
	}

	public void setContext(ServiceContext serviceContext) {
		this.context = serviceContext;
	}

	public boolean refreshProperties(Properties props) {
		return true;
	}

	public boolean destroy() {
		return true;
	}

	public void configure(Configuration config) throws ConfigException {
		if (!(config instanceof XMLConfiguration))
			throw new ConfigException("The DeployService needs an XML configuration, not [" + config + "]");
		this.configuration = (XMLConfiguration) config;
		// Falls back to the default kernel when no context has been set.
		ConfigManager configManager = context != null ? context.getKernel().getConfigManager()
				: ServerKernelImpl.getDefaultKernel().getConfigManager();
		this.config = new DeployConfig(configuration, configManager, SERVICE_NAME);
	}

	/**
	 * Registers the applications of deploy-config.xml as prepared; they are started when the
	 * kernel reports that all services are up.
	 */
	public void start() throws ServiceStartException {
		// configure must run before start; it creates the DeployConfig.
		if (config == null)
			throw new ServiceStartException("The DeployService has not been configured", (Throwable) null);
		String nodeDir = context != null ? context.getKernel().getNodeDir() : ServerKernelImpl.getDefaultKernel()
				.getNodeDir();
		archiveDir = new File(nodeDir, ARCHIVE_DIR);
		archiveDir.mkdirs();
		tempDir = new File(context != null ? context.getTempDir() : ServerKernelImpl.getDefaultKernel().getTempDir());
		notifier = new FileChangeNotifier(context);
		if (context != null) {
			agent = context.getMBeanServerAgent();
			try {
				// Without a context or an agent, serviceObjectName stays null, and register then
				// keeps applications in the map only, without MBeans.
				if (agent != null) {
					serviceObjectName = ObjectNameGenerator.generateObjectName(
							ObjectNameGenerator.getRootObjectName(context.getKernel()), this);
					agent.getMBeanServer().registerMBean(new StandardMBean(this, DeployServiceMBean.class),
							serviceObjectName);
				}
			} catch (Exception e) {
				throw new ServiceStartException("Could not register the MBean of the DeployService", e);
			}
		}
		// Cleared so that a second start does not double the hooks and listeners.
		hooks.clear();
		stateListeners.clear();
		hooks.addAll(instances(STARTUP_HOOK));
		stateListeners.addAll(instances(STATE_LISTENER));
		// Hooks start before any application is loaded.
		for (int i = 0; i < hooks.size(); i++)
			((StartupHook) hooks.get(i)).start();
		for (Iterator i = config.getApplications().iterator(); i.hasNext();) {
			Properties entry = (Properties) i.next();
			String name = entry.getProperty("name");
			try {
				// A bad entry, such as a missing version or an unreadable application.ser, is
				// logged and skipped; it stays in deploy-config.xml and the other entries still
				// load.
				File dir = new File(getApplicationWorkingDir(name, Integer.parseInt(entry.getProperty("version"))));
				register(load(dir, name, Integer.parseInt(entry.getProperty("type"))));
			} catch (Exception e) {
				logger.logMessage("J2EE9999", "Could not read application [" + name + "]", e);
			}
		}
		if (context != null) {
			// Starting waits for all services, because getDeployers refuses any module type whose
			// Deployer has not been registered yet.
			context.registerServiceEventListener(ServiceNames.ALL_SERVICES_STARTED, new ServiceEventListener() {
				public void serviceEvent(String serviceName, int eventType) {
					if (eventType == ServiceEvent.STARTED)
						startApplications();
				}
			});
		}
	}

	/**
	 * Deploys what create_cluster left in archives/autodeploy, starts the applications flagged
	 * started in deploy-config.xml, and those a distribution left in archives/ that the server
	 * descriptor starts automatically; the others are handed to their deployers' prepare.
	 */
	void startApplications() {
		// Distributed and autodeploy applications are registered before the entries are read
		// below, so the ones flagged started there are started in the same pass; start returns at
		// once for an application that is already running.
		registerDistributed();
		deployAutoStartApps();
		for (Iterator i = config.getApplications().iterator(); i.hasNext();) {
			Properties entry = (Properties) i.next();
			if (!"true".equals(entry.getProperty("started"))) {
				// An application that is not flagged started gets its deployers' prepare again.
				prepareAgain(entry.getProperty("name"));
				continue;
			}
			try {
				// A failed start is logged, and the remaining applications are still started.
				start(entry.getProperty("name"), new Properties(), null);
			} catch (Exception e) {
				logger.logMessage("J2EE9999", "Could not start application [" + entry.getProperty("name") + "]", e);
			}
		}
		for (int i = 0; i < hooks.size(); i++)
			((StartupHook) hooks.get(i)).postAutoStartAppsStart();
	}

	/**
	 * Hands an application that is not started to its deployers' prepare, as when it was prepared:
	 * the web container then serves none of its web modules' files until it starts.
	 */
	private void prepareAgain(String name) {
		J2EEApplication app = getApp(name);
		if (app == null)
			return;
		try {
			// Each deployer prepares the application again, with empty properties and no progress
			// listener.
			List list = getDeployers(app.getApplicationObject());
			for (int i = 0; i < list.size(); i++)
				((Deployer) list.get(i)).prepare(app.getApplicationObject(), new Properties(), null);
		} catch (Exception e) {
			logger.logMessage("J2EE9999", "Could not prepare application [" + name + "]", e);
		}
	}

	/**
	 * Deploys each archive or folder of archives/autodeploy, where create_cluster copies a node's
	 * auto-start applications, and deletes it there once deployed: the node keeps it from then on
	 * as it keeps the others.
	 */
	private void deployAutoStartApps() {
		File[] files = new File(archiveDir, AUTODEPLOY_DIR).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				// deploy's own auto-start rules apply. A source that fails to deploy stays in
				// autodeploy and is tried again at the next start, because it is deleted only
				// after success.
				deploy(files[i], new Properties(), null, null, null);
				ApplicationInstaller.delete(files[i]);
			} catch (Exception e) {
				logger.logMessage("J2EE9999", "Could not deploy the auto-start application [" + files[i].getName() + "]", e);
			}
		}
	}

	/**
	 * Stops the running applications; their started flags stay, so they start again with the
	 * server.
	 */
	public void stop() throws ServiceStopException {
		for (int i = 0; i < hooks.size(); i++)
			((StartupHook) hooks.get(i)).preAppsShutdown();
		J2EEApplication[] apps = apps();
		// Applications stop in reverse registration order, and persist is false so their started
		// flags stay set.
		for (int i = apps.length - 1; i >= 0; i--)
			if (apps[i].getState() == J2EEApplication.RUNNING)
				stop(apps[i], false);
		for (int i = 0; i < hooks.size(); i++)
			((StartupHook) hooks.get(i)).stop();
		// The notifier stops only after the applications have stopped.
		if (notifier != null)
			notifier.stopThread();
		// Unregistering drops applications from the map and the MBean server only;
		// deploy-config.xml and the files stay, so the next start reloads them.
		for (int i = 0; i < apps.length; i++)
			unregister(apps[i]);
		try {
			if (agent != null && serviceObjectName != null)
				agent.getMBeanServer().unregisterMBean(serviceObjectName);
		} catch (Exception e) {
			logger.debug("could not unregister the DeployService MBean", e);
		}
	}

	public ObjectName getServiceRootObjectName() {
		return serviceObjectName;
	}

	private List instances(String tag) {
		List list = new ArrayList();
		for (Iterator i = config.getClassNames(tag).iterator(); i.hasNext();) {
			String className = (String) i.next();
			try {
				// Each class is loaded through the parent loader and built with its no-argument
				// constructor; one that fails is logged and left out.
				list.add(Class.forName(className, true, getParentLoader()).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				logger.logMessage("J2EE9999", "Could not create the " + tag + " [" + className + "]", e);
			}
		}
		return list;
	}

	// ------------------------------------------------------------ deployers

	public void registerDeployHandler(DeployHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public void registerDeployer(Deployer deployer, int appType) {
		synchronized (deployers) {
			deployers.put(new Integer(appType), deployer);
		}
	}

	/**
	 * The Deployers of the module types the application holds; a module type without one is
	 * refused.
	 */
	private List getDeployers(ApplicationObject app) throws J2eeDeploymentException {
		List list = new ArrayList();
		// The order is JAR, RAR, WAR. start runs the deployers in this order, while stop and
		// undeploy run them in reverse, so web modules stop first and EJB modules last.
		addDeployer(list, app.getEJBJARMetaInfo() != null, DeployedApplications.JAR, "EJB", "EJBContainer", app);
		addDeployer(list, app.getRARMetaInfo() != null, DeployedApplications.RAR, "resource adapter",
				"ResourceService", app);
		addDeployer(list, app.getWARMetaInfo() != null, DeployedApplications.WAR, "web", "WebContainer", app);
		return list;
	}

	private void addDeployer(List list, boolean has, int type, String kind, String service, ApplicationObject app)
			throws J2eeDeploymentException {
		if (!has)
			return;
		Deployer d;
		synchronized (deployers) {
			d = (Deployer) deployers.get(new Integer(type));
		}
		// A module type without a registered deployer fails the whole call, before any deployer is
		// used.
		if (d == null)
			throw new J2eeDeploymentException("Application [" + app.getApplicationName() + "] has " + kind
					+ " modules, and no deployer for " + kind + " modules is registered (the " + service
					+ " is not running)");
		list.add(d);
	}

	// ------------------------------------------------------------ the application list

	public String getArchiveDir() {
		return archiveDir.getAbsolutePath();
	}

	private J2EEApplication[] apps() {
		synchronized (applications) {
			// A snapshot array, so callers can iterate without holding the lock.
			return (J2EEApplication[]) applications.values().toArray(new J2EEApplication[applications.size()]);
		}
	}

	J2EEApplication getApp(String name) {
		synchronized (applications) {
			return (J2EEApplication) applications.get(name);
		}
	}

	private J2EEApplication getApp(J2EEApplicationMBean mbean) {
		return mbean == null ? null : getApp(mbean.getDeploymentName());
	}

	private J2EEApplication getApp(ObjectName name) {
		J2EEApplication[] apps = apps();
		for (int i = 0; i < apps.length; i++)
			if (name != null && name.equals(apps[i].getObjectName()))
				return apps[i];
		return null;
	}

	public ApplicationObject[] getAllApplicationObjects() {
		J2EEApplication[] apps = apps();
		ApplicationObject[] objs = new ApplicationObject[apps.length];
		for (int i = 0; i < apps.length; i++)
			objs[i] = apps[i].getApplicationObject();
		return objs;
	}

	public ApplicationObject getApplicationObject(String appName) {
		J2EEApplication app = getApp(appName);
		return app == null ? null : app.getApplicationObject();
	}

	public String getApplicationWorkingDir(String appName, int appVersion) {
		// Builds the same layout install uses, e.g. archives/shop.war/shop.war_V2, which
		// latestVersionDir can parse.
		return archiveDir + File.separator + appName + File.separator + appName + ApplicationInstaller.VERSION
				+ appVersion;
	}

	public DeployedAppInfo[] getAllApplications() {
		return getAllApplications(-1);
	}

	public DeployedAppInfo getApplication(String appName) {
		J2EEApplication app = getApp(appName);
		return app == null ? null : info(app);
	}

	public DeployedAppInfo[] getAllApplications(int appType) {
		List list = new ArrayList();
		J2EEApplication[] apps = apps();
		for (int i = 0; i < apps.length; i++)
			if (appType == -1 || apps[i].getType() == appType)
				list.add(info(apps[i]));
		return (DeployedAppInfo[]) list.toArray(new DeployedAppInfo[list.size()]);
	}

	private DeployedAppInfo info(J2EEApplication app) {
		// Every state other than RUNNING, including prepared, is reported as STOPPED.
		return new DeployedAppInfo(app.getDeploymentName(), app.getType(),
				app.getState() == J2EEApplication.RUNNING ? DeployedAppInfo.STARTED : DeployedAppInfo.STOPPED);
	}

	public List getDeployedAppDirs() {
		List list = new ArrayList();
		J2EEApplication[] apps = apps();
		for (int i = 0; i < apps.length; i++)
			list.add(apps[i].getApplicationObject().getAppLocation());
		return list;
	}

	public int getLastStartedVersion(String appName) {
		J2EEApplication app = getApp(appName);
		// Returns -1 when the name is not registered; otherwise the registered object's version,
		// whether or not it runs.
		return app == null ? -1 : app.getApplicationObject().getVersion();
	}

	public J2EEApplicationMBean[] getApplications() {
		J2EEApplication[] apps = apps();
		J2EEApplicationMBean[] proxies = new J2EEApplicationMBean[apps.length];
		for (int i = 0; i < apps.length; i++)
			proxies[i] = (J2EEApplicationMBean) remote(apps[i]);
		return proxies;
	}

	public ObjectName[] getApplicationsObjectNames() {
		J2EEApplication[] apps = apps();
		List names = new ArrayList();
		for (int i = 0; i < apps.length; i++)
			if (apps[i].getObjectName() != null)
				names.add(apps[i].getObjectName());
		return (ObjectName[]) names.toArray(new ObjectName[names.size()]);
	}

	public J2EEApplicationMBean getApplicationMBean(String appId) {
		return (J2EEApplicationMBean) remote(getApp(appId));
	}

	public ObjectName getApplicationMBeanObjectName(String appId) {
		J2EEApplication app = getApp(appId);
		return app == null ? null : app.getObjectName();
	}

	/**
	 * The MBeans the ResourceService registered for the adapters it runs: an adapter that failed
	 * to start does not run.
	 */
	public ResourceAdapterModuleMBean[] getDeployedRARModules() {
		try {
			// Any failure to reach the ResourceService yields an empty array.
			return ((ResourceService) ServerKernelImpl.getDefaultKernel().getServiceBus()
					.getService(ServiceNames.RESOURCE_SERVICE)).getDeployedRARModules(null);
		} catch (Exception e) {
			logger.debug(" Service not started ", e);
			return new ResourceAdapterModuleMBean[0];
		}
	}

	/**
	 * The names of the MBeans the ResourceService registered for the adapters it runs.
	 */
	public ObjectName[] getDeployedRARModuleObjectNames() {
		List names = new ArrayList();
		ResourceAdapterModuleMBean[] running = getDeployedRARModules();
		for (int i = 0; i < running.length; i++)
			if (running[i].getObjectName() != null)
				names.add(running[i].getObjectName());
		return (ObjectName[]) names.toArray(new ObjectName[names.size()]);
	}

	static Object remote(Object mbean) {
		try {
			return RemoteMBeanWrapper.getRemoteProxy(mbean);
		} catch (IOException e) {
			// The IOException is turned into an unchecked exception, so callers of these MBean
			// getters need not declare it.
			throw new IllegalStateException("Could not export the MBean : " + e.getMessage());
		}
	}

	private void register(J2EEApplication app) {
		synchronized (applications) {
			// An application with the same name replaces the earlier map entry.
			applications.put(app.getDeploymentName(), app);
		}
		// Without an agent or a service MBean, the application is tracked in the map only.
		if (agent == null || serviceObjectName == null)
			return;
		try {
			ObjectName name = ObjectNameGenerator.generateObjectName(serviceObjectName, app);
			agent.getMBeanServer().registerMBean(new StandardMBean(app, com.melnotec.services.j2ee.spi.admin.J2EEApplicationMBean.class), name);
			// The MBean server calls the registration callbacks of the StandardMBean wrapper, not
			// of app, so app's own callbacks are invoked here with the generated name.
			app.preRegister(null, name);
			app.postRegister(Boolean.TRUE);
		} catch (Exception e) {
			logger.debug("could not register the MBean of " + app, e);
		}
	}

	private void unregister(J2EEApplication app) {
		synchronized (applications) {
			applications.remove(app.getDeploymentName());
		}
		ObjectName name = app.getObjectName();
		if (agent == null || name == null)
			return;
		try {
			agent.getMBeanServer().unregisterMBean(name);
			// As with registration, app's own deregistration callback is called by hand.
			app.postDeregister();
		} catch (Exception e) {
			logger.debug("could not unregister the MBean of " + app, e);
		}
	}

	// ------------------------------------------------------------ install

	/**
	 * The environment an ApplicationObject reads when it is bound: its parent (or group) class
	 * loader, the file change notifier and the DTD validation switch.
	 */
	private Map environment(Properties props, ProtonURLClassLoader groupLoader) {
		Map env = new HashMap();
		// A new ProtonURLClassLoader over the parent loader is made on each call, so each
		// application gets a parent loader of its own.
		env.put(ApplicationObject.APPLICATION_PARENT_CLASSLOADER, new ProtonURLClassLoader("", getParentLoader()));
		if (groupLoader != null)
			env.put(ApplicationObject.APPLICATION_GROUP_CLASSLOADER, groupLoader);
		env.put(ApplicationObject.FILE_CHANGE_NOTIFIER, notifier);
		// DTD validation comes from the deploy properties, else deploy-config.xml, else false.
		env.put(DeployProperties.DTD_VALIDATION, property(props, DeployProperties.DTD_VALIDATION, "false"));
		env.put(DeployProperties.ENABLE_PROXIES_FOR_EJB, String.valueOf(enableProxiesForEJB()));
		return env;
	}

	private ClassLoader getParentLoader() {
		ClassLoader parent = null;
		try {
			parent = ServerKernelImpl.getDefaultKernel().getExtensionClassLoader();
		} catch (Exception e) {
			logger.debug("no extension class loader", e);
		}
		// The kernel's extension class loader is used when there is one; otherwise this class's
		// loader.
		return parent != null ? parent : DeployServiceImpl.class.getClassLoader();
	}

	private String property(Properties props, String key, String defaultValue) {
		// The deploy properties win over deploy-config.xml. For example, props without the key and
		// a config value of true give true; with neither, the default is used.
		if (props != null && props.getProperty(key) != null)
			return props.getProperty(key);
		return config.getProperty(key, defaultValue);
	}

	/**
	 * Where web modules are laid out: the web container's document root, else
	 * archives/public_html.
	 */
	private File getDocRoot(String vhost) {
		try {
			// Any failure, including a web service that is not running, falls back to
			// archives/public_html.
			WebService ws = (WebService) ServerKernelImpl.getDefaultKernel().getServiceBus().getService(
					ServiceNames.WEB_SERVICE);
			String root = ws.getPublicDocRootForVHost(vhost);
			if (root != null)
				return new File(root);
		} catch (Throwable t) {
			logger.debug(" Service not started ", t);
		}
		return new File(archiveDir, WARMetaInfo.PUBLIC_HTML);
	}

	/**
	 * Reads the application.ser of an installed version and binds it to its working directory.
	 */
	private J2EEApplication load(File dir, String name, int type) throws Exception {
		ApplicationObject app = ApplicationInstaller.load(dir);
		// No group loader, and DTD validation from deploy-config.xml only, since no deploy
		// properties exist at reload.
		app.setDeployContext(new DefaultDeployContext(dir.getAbsolutePath(), environment(null, null)));
		return new J2EEApplication(this, name, type, app);
	}

	/**
	 * Installs the archive or directory, hands it to the deployers' prepare, and registers it in
	 * state 4 (prepared); the previous deployment of the same name is undeployed first. A progress
	 * listener is told the application and each step.
	 */
	private J2EEApplication prepare(File source, Properties props, ProtonURLClassLoader groupLoader, String group,
			DeploymentProgressListener pl) throws J2eeDeploymentException {
		if (props == null)
			props = new Properties();
		if (!source.exists())
			throw new J2eeDeploymentException("Could not find file [" + source.getName() + "]");
		String name = source.getName();
		if (pl != null)
			pl.nextApplicationName(name);
		int deployedType = ApplicationInstaller.getDeployedType(source);
		// -1 means getDeployedType matched neither an extension nor a descriptor.
		if (deployedType == -1)
			throw new J2eeDeploymentException("[" + name + "] is not an .ear, .jar, .war or .rar archive, nor the folder of one");
		if (!source.isDirectory()) {
			try {
				JAR.isZip(source.getAbsolutePath());
			} catch (IOException e) {
				throw new J2eeDeploymentException(e.getMessage(), e);
			}
		}
		// Archive validation is on by default; false in the deploy properties or in
		// deploy-config.xml turns it off.
		if ("true".equals(property(props, DeployProperties.APP_ARCHIVE_VALIDATION, "true"))) {
			ValidationResponse response = ArchiveValidator.validate(source, "true".equals(property(props,
					DeployProperties.DTD_VALIDATION, "false")));
			if (response.hasFailures())
				throw new J2eeDeploymentException("Archive [" + name + "] failed validation: " + response.failures());
			if (pl != null)
				pl.addMessage("Archive [" + name + "] validated");
		}
		// A first deploy gets version 1, and a redeploy gets the registered version plus one. The
		// old one is undeployed first, which deletes archives/<name> and frees its context roots,
		// so shop.war at V2 is redeployed into a fresh V3 folder.
		int version = 1;
		J2EEApplication old = getApp(name);
		if (old != null) {
			version = old.getApplicationObject().getVersion() + 1;
			undeploy(old);
		}
		File workDir = new File(getApplicationWorkingDir(name, version));
		ApplicationObject app = null;
		try {
			// A DeployHandler that accepts the source takes over; ApplicationInstaller is used
			// only when none does.
			app = handle(source, name, workDir, props);
			if (app == null)
				app = ApplicationInstaller.install(source, name, deployedType, version, workDir, getDocRoot(null), props);
			app.setDeployContext(new DefaultDeployContext(workDir.getAbsolutePath(), environment(props, groupLoader)));
			if (pl != null)
				pl.addMessage("Application [" + name + "] installed in " + workDir.getName());
			J2EEApplication mbean = prepared(name, deployedType, app, props, pl, group);
			tell(mbean, "prepared");
			return mbean;
		} catch (Exception e) {
			// Unless files are retained, the web content the object lists and archives/<name> are
			// removed. When install itself failed, app is still null and only the folder goes,
			// since install already removed its web content.
			if (!"true".equals(property(props, DeployProperties.RETAIN_FILES_ON_DEPLOY_FAILURE, "false"))) {
				deleteFiles(app, new File(archiveDir, name));
			}
			if (e instanceof J2eeDeploymentException)
				throw (J2eeDeploymentException) e;
			throw new J2eeDeploymentException("Could not prepare [" + name + "]: " + e.getMessage(), e);
		}
	}

	/**
	 * Hands the application to its deployers' prepare, saves its application.ser and its entry in
	 * deploy-config.xml, and registers its MBean. A progress listener is told the number of
	 * modules, then each module once its deployer has prepared it.
	 */
	private J2EEApplication prepared(String name, int type, ApplicationObject app, Properties props,
			DeploymentProgressListener pl, String group) throws Exception {
		// Getting the deployers first makes a missing deployer fail before any prepare runs or
		// anything is saved.
		List list = getDeployers(app);
		J2EEApplication mbean = new J2EEApplication(this, name, type, app);
		J2EEModule[] modules = mbean.modules();
		if (pl != null)
			pl.setTotalNumOfModules(modules.length);
		for (int i = 0; i < list.size(); i++)
			((Deployer) list.get(i)).prepare(app, props, pl);
		// Each module is reported at 100 percent only after all deployers have prepared.
		for (int i = 0; pl != null && i < modules.length; i++) {
			pl.nextModuleName(modules[i].getDeploymentName());
			pl.setModuleProgressPercentage(100);
		}
		// application.ser is written before the config entry, which is saved as not started, so a
		// reload always finds the object the entry points to.
		ApplicationInstaller.save(app);
		config.putApplication(name, type, app.getVersion(), app.getDeploymentTimeStamp(), false, group);
		register(mbean);
		return mbean;
	}

	private ApplicationObject handle(File source, String name, File workDir, Properties props) throws Exception {
		URL url = source.toURI().toURL();
		synchronized (handlers) {
			for (int i = 0; i < handlers.size(); i++) {
				DeployHandler h = (DeployHandler) handlers.get(i);
				if (h.accept(url)) {
					// The accepting handler's validate runs before it builds the
					// ApplicationObject.
					h.validate();
					return h.getApplicationObject(name, workDir.getAbsolutePath(), props, null);
				}
			}
		}
		return null;
	}

	/**
	 * prepare, then start unless the deployment properties or the server descriptor say
	 * auto-start false; a progress listener is told when the application is deployed.
	 */
	private J2EEApplication deploy(File source, Properties props, ProtonURLClassLoader groupLoader, String group,
			DeploymentProgressListener pl) throws J2eeDeploymentException {
		J2EEApplication app = prepare(source, props, groupLoader, group, pl);
		// Auto-start is on unless the properties hold exactly false, and the server descriptor can
		// only turn it off. For example, empty properties and a descriptor with auto-start false
		// leave the application prepared.
		boolean autoStart = props == null || !"false".equals(props.getProperty(AUTO_START));
		if (app.getApplicationObject().getDeployModule() != null)
			autoStart = autoStart && app.getApplicationObject().getDeployModule().getAutoStart();
		// Start validation is off by default. When it fails, the application stays deployed in the
		// prepared state, and the exception says so.
		if (autoStart && "true".equals(property(props, DeployProperties.APP_START_VALIDATION, "false"))) {
			ValidationResponse response = ArchiveValidator.validateStart(app.getApplicationObject());
			if (response.hasFailures())
				throw new J2eeDeploymentException("Application [" + app.getDeploymentName()
						+ "] was deployed and not started: its start failed validation: " + response.failures());
		}
		if (autoStart) {
			try {
				start(app.getDeploymentName(), props, pl);
			} catch (J2eeStartException e) {
				throw new J2eeDeploymentException("Application [" + app.getDeploymentName()
						+ "] was deployed and could not be started: " + e.getMessage(), e);
			}
		}
		if (pl != null)
			pl.applicationDeployed(app.getDeploymentName());
		return app;
	}

	/**
	 * Copies the bytes a remote shell sent to a file of that name in the temp folder.
	 */
	private File toTempFile(String appName, byte[] data) throws IOException {
		tempDir.mkdirs();
		// A unique temp folder for each call; the file keeps only the base name of appName, so its
		// extension still decides the type, e.g. dir/shop.war becomes shop.war.
		File dir = Files.createTempDirectory(tempDir.toPath(), "deploy").toFile();
		File file = new File(dir, new File(appName).getName());
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file;
	}

	public void prepareApplicationSync(String appName, byte[] data, Properties props) throws J2eePrepareException {
		prepareApplication(appName, data, props, null);
	}

	public void prepareApplicationSync(String archivePath, Properties prepareProps) throws J2eePrepareException {
		prepareApplication(archivePath, prepareProps, null);
	}

	private void prepareApplication(String archivePath, Properties prepareProps, DeploymentProgressListener pl)
			throws J2eePrepareException {
		try {
			prepare(new File(archivePath), prepareProps, null, null, pl);
		} catch (J2eeDeploymentException e) {
			throw new J2eePrepareException(e.getMessage(), e);
		}
	}

	public void prepareApplication(URL archiveURL, Properties prepareProps) throws J2eePrepareException {
		prepareApplicationSync(URLUtility.toFile(archiveURL).getPath(), prepareProps);
	}

	public void prepareApplication(URL deploymentArchive, Properties deployProps, DeploymentProgressListener pl)
			throws J2eePrepareException {
		prepareApplication(URLUtility.toFile(deploymentArchive).getPath(), deployProps, pl);
	}

	public void prepareApplication(String appName, byte[] appObject, Properties deployProps,
			DeploymentProgressListener pl) throws J2eePrepareException {
		File file = null;
		try {
			file = toTempFile(appName, appObject);
			// The temp folder is removed in the finally block whatever happens; by then the
			// installed copy lives under archives/.
			prepareApplication(file.getPath(), deployProps, pl);
		} catch (IOException e) {
			throw new J2eePrepareException("Could not write [" + appName + "]: " + e.getMessage(), e);
		} finally {
			if (file != null)
				ApplicationInstaller.delete(file.getParentFile());
		}
	}

	public void prepareApplication(ApplicationObject appObject, Properties props) throws J2eePrepareException {
		prepareApplication(appObject, props, null);
	}

	/**
	 * Registers an ApplicationObject whose files are already laid out in its working directory.
	 */
	public void prepareApplication(ApplicationObject appObject, Properties deployProps, DeploymentProgressListener pl)
			throws J2eePrepareException {
		try {
			// Nothing is installed here; the object's own name and deployed type are used, with no
			// group.
			prepared(appObject.getApplicationName(), appObject.getDeployedAppType(), appObject, deployProps, pl, null);
		} catch (J2eePrepareException e) {
			throw e;
		} catch (Exception e) {
			throw new J2eePrepareException("Could not prepare [" + appObject.getApplicationName() + "]: "
					+ e.getMessage(), e);
		}
	}

	public void deployApplicationSync(String archiveName, Properties deployProps) throws J2eeDeploymentException {
		deploy(new File(archiveName), deployProps, null, null, null);
	}

	public void deployApplicationSync(String archiveName, Properties deployProps, Map connectorMappings)
			throws J2eeDeploymentException {
		deployApplicationSync(archiveName, deployProps);
	}

	public void deployApplicationSync(String appName, byte[] archiveData, Properties deployProps)
			throws J2eeDeploymentException {
		deployApplication(appName, archiveData, deployProps, null);
	}

	public void deployApplication(String appName, byte[] appObject, Properties deployProps,
			DeploymentProgressListener pl) throws J2eeDeploymentException {
		File file = null;
		try {
			file = toTempFile(appName, appObject);
			deploy(file, deployProps, null, null, pl);
		} catch (IOException e) {
			throw new J2eeDeploymentException("Could not write [" + appName + "]: " + e.getMessage(), e);
		} finally {
			if (file != null)
				ApplicationInstaller.delete(file.getParentFile());
		}
	}

	public void deployApplication(URL archiveURL, Properties prepareProps) throws J2eeDeploymentException {
		deployApplicationSync(URLUtility.toFile(archiveURL).getPath(), prepareProps);
	}

	public void deployApplication(URL deploymentArchive, Properties deployProps, DeploymentProgressListener pl)
			throws J2eeDeploymentException {
		deploy(URLUtility.toFile(deploymentArchive), deployProps, null, null, pl);
	}

	public void deployApplication(ApplicationObject appObject, Properties deplopyProps)
			throws J2eeDeploymentException {
		deployApplication(appObject, deplopyProps, null);
	}

	public void deployApplication(ApplicationObject appObject, Properties deployProps, DeploymentProgressListener pl)
			throws J2eeDeploymentException {
		try {
			prepareApplication(appObject, deployProps, pl);
			// Preparing fully registers the application, so start can look it up by name.
			start(appObject.getApplicationName(), deployProps, pl);
		} catch (Exception e) {
			throw new J2eeDeploymentException("Could not deploy [" + appObject.getApplicationName() + "]: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Deploys the archives (paths the server can read) with one class loader for the group.
	 */
	public void deployApplicationGroup(List mbeanNumbers, Properties deployProps) throws J2eeDeploymentException {
		deployApplicationGroup(mbeanNumbers, deployProps, null);
	}

	/**
	 * Deploys the archives into the group of the application the ObjectName names.
	 */
	public void deployApplicationGroup(ObjectName deployTaskObjectName, List mbeanNumbers, Properties deployProps)
			throws J2eeDeploymentException {
		J2EEApplication app = getApp(deployTaskObjectName);
		if (app == null)
			throw new J2eeDeploymentException("No application is registered as [" + deployTaskObjectName + "]");
		// The group is named after the application the ObjectName names.
		deployGroup(app.getDeploymentName(), paths(mbeanNumbers), deployProps, null);
	}

	public void deployApplicationGroup(List urls, Properties deployProps, DeploymentProgressListener pl)
			throws J2eeDeploymentException {
		List paths = paths(urls);
		// The group is named after the first path's file name, so [/a/shop.ear, /a/lib.jar] gives
		// shop.ear; an empty list gives a null group.
		String group = paths.isEmpty() ? null : new File((String) paths.get(0)).getName();
		deployGroup(group, paths, deployProps, pl);
	}

	public void deployApplicationGroup(String groupName, List urls, Properties deployProps,
			DeploymentProgressListener pl) throws J2eeDeploymentException {
		deployGroup(groupName, paths(urls), deployProps, pl);
	}

	private static List paths(List urls) {
		List paths = new ArrayList();
		for (Iterator i = urls.iterator(); i.hasNext();) {
			Object o = i.next();
			// A URL becomes a file path, and anything else its String form.
			paths.add(o instanceof URL ? URLUtility.toFile((URL) o).getPath() : String.valueOf(o));
		}
		return paths;
	}

	/**
	 * One class loader per group name, reused by later deployments into that group until an
	 * application of that name is undeployed.
	 */
	private Map groupLoaders = new HashMap();

	private synchronized void deployGroup(String group, List paths, Properties props, DeploymentProgressListener pl)
			throws J2eeDeploymentException {
		// Every path is checked before anything is deployed, so one missing file deploys none of
		// them.
		for (int i = 0; i < paths.size(); i++)
			if (!new File((String) paths.get(i)).exists())
				throw new J2eeDeploymentException("Could not find file [" + paths.get(i) + "]");
		ProtonURLClassLoader loader = (ProtonURLClassLoader) groupLoaders.get(group);
		if (loader == null) {
			// When the group is named after a registered application that has a class loader, the
			// group reuses that loader.
			J2EEApplication owner = getApp(group);
			if (owner != null && owner.getApplicationObject().getClassLoaderInfo() != null)
				loader = owner.getApplicationObject().getClassLoaderInfo().getClassLoader();
			if (loader == null)
				loader = new ProtonURLClassLoader("", getParentLoader());
			loader.setLoaderContext("Class Loader for Application Group [" + group + "]");
			groupLoaders.put(group, loader);
		}
		for (int i = 0; i < paths.size(); i++)
			deploy(new File((String) paths.get(i)), props, loader, group, pl);
	}

	// ------------------------------------------------------------ start, stop, undeploy

	public void startApplication(String appName, Properties deployProps, DeploymentProgressListener pl)
			throws J2eeStartException {
		start(appName, deployProps, pl);
	}

	public void startApplication(J2EEApplicationMBean appMBean, Properties props) throws CouldNotStartException {
		String name = appMBean == null ? null : appMBean.getDeploymentName();
		try {
			start(name, props, null);
		} catch (J2eeStartException e) {
			throw new CouldNotStartException(e.getMessage(), e);
		}
	}

	/**
	 * Hands the application to the start of its deployers, marks it started in deploy-config.xml
	 * and tells the listeners and the progress listener.
	 */
	synchronized void start(String name, Properties props, DeploymentProgressListener pl) throws J2eeStartException {
		J2EEApplication app = getApp(name);
		if (app == null)
			throw new J2eeStartException("Application [" + name + "] is not deployed");
		// Starting an application that is already running does nothing.
		if (app.getState() == J2EEApplication.RUNNING)
			return;
		ApplicationObject obj = app.getApplicationObject();
		List list;
		try {
			list = getDeployers(obj);
		} catch (J2eeDeploymentException e) {
			throw new J2eeStartException(e.getMessage(), e);
		}
		List started = new ArrayList();
		try {
			// On failure, the deployers already started are stopped in reverse. For example, if
			// the WAR deployer fails after the EJB and RAR deployers started, RAR then EJB are
			// stopped, and the state is left as it was.
			for (int i = 0; i < list.size(); i++) {
				((Deployer) list.get(i)).start(obj, props == null ? new Properties() : props, pl);
				started.add(list.get(i));
			}
		} catch (J2eeStartException e) {
			for (int i = started.size() - 1; i >= 0; i--)
				((Deployer) started.get(i)).stop(obj, null);
			throw e;
		} catch (RuntimeException e) {
			for (int i = started.size() - 1; i >= 0; i--)
				((Deployer) started.get(i)).stop(obj, null);
			throw new J2eeStartException("Could not start application [" + name + "]: " + e, e);
		}
		// The state, the started flag and the notifications change only after every deployer has
		// started.
		app.setState(J2EEApplication.RUNNING);
		try {
			// A failed save is logged, and the application still counts as running.
			config.setStarted(name, true);
		} catch (ConfigException e) {
			logger.logMessage("J2EE9999", "Could not save deploy-config.xml", e);
		}
		tell(app, "started");
		if (pl != null)
			pl.addMessage("Application [" + name + "] started");
	}

	public boolean stopApplication(String appName) {
		J2EEApplication app = getApp(appName);
		// Returns false when the name is unknown or the application is not running.
		if (app == null || app.getState() != J2EEApplication.RUNNING)
			return false;
		return stop(app, true);
	}

	private synchronized boolean stop(J2EEApplication app, boolean persist) {
		boolean stopped = true;
		try {
			List list = getDeployers(app.getApplicationObject());
			// Deployers stop in reverse start order. &= keeps every deployer stopping after one
			// returns false, and the result is true only if all returned true.
			for (int i = list.size() - 1; i >= 0; i--)
				stopped &= ((Deployer) list.get(i)).stop(app.getApplicationObject(), null);
		} catch (J2eeDeploymentException e) {
			// Without its deployers the application is still marked stopped.
			logger.debug("stopping " + app + " without its deployers", e);
		}
		app.setState(J2EEApplication.STOPPED);
		// persist is false when the whole server stops, so the started flags survive and the
		// applications start again.
		if (persist) {
			try {
				config.setStarted(app.getDeploymentName(), false);
			} catch (ConfigException e) {
				logger.logMessage("J2EE9999", "Could not save deploy-config.xml", e);
			}
		}
		tell(app, "stopped");
		return stopped;
	}

	public boolean removeApplication(String name) {
		J2EEApplication app = getApp(name);
		// removeApplication refuses a running application, while undeployApplication stops it
		// first.
		if (app == null || app.getState() == J2EEApplication.RUNNING)
			return false;
		return undeploy(app);
	}

	public boolean removeApplication(J2EEApplicationMBean appMBean) {
		return appMBean != null && removeApplication(appMBean.getDeploymentName());
	}

	public boolean removeApplication(J2EEApplicationMBean appMBean, Properties props) {
		return removeApplication(appMBean);
	}

	public boolean removeApplication(ObjectName appMBeanObjectName) {
		J2EEApplication app = getApp(appMBeanObjectName);
		return app != null && removeApplication(app.getDeploymentName());
	}

	public boolean undeployApplication(String name) {
		J2EEApplication app = getApp(name);
		return app != null && undeploy(app);
	}

	public boolean undeployApplication(J2EEApplicationMBean appMBean) {
		return appMBean != null && undeployApplication(appMBean.getDeploymentName());
	}

	public boolean undeployApplication(J2EEApplicationMBean appMBean, Properties unravelProps) {
		return undeployApplication(appMBean);
	}

	public boolean undeployApplication(ObjectName appMBeanObjectName) {
		J2EEApplication app = getApp(appMBeanObjectName);
		return app != null && undeployApplication(app.getDeploymentName());
	}

	/**
	 * Stops the application if it runs, hands it to the deployers' remove, and deletes its files
	 * and its entry.
	 */
	private synchronized boolean undeploy(J2EEApplication app) {
		// Stopped without persisting, since the config entry is removed below anyway.
		if (app.getState() == J2EEApplication.RUNNING)
			stop(app, false);
		boolean removed = true;
		try {
			List list = getDeployers(app.getApplicationObject());
			// Deployers remove in reverse order, and every one is asked even after one returns
			// false.
			for (int i = list.size() - 1; i >= 0; i--)
				removed &= ((Deployer) list.get(i)).remove(app.getApplicationObject(), null);
		} catch (J2eeDeploymentException e) {
			logger.debug("removing " + app + " without its deployers", e);
		}
		unregister(app);
		try {
			config.removeApplication(app.getDeploymentName());
		} catch (ConfigException e) {
			logger.logMessage("J2EE9999", "Could not save deploy-config.xml", e);
			// A failed save makes the result false, even though the files below are still deleted.
			removed = false;
		}
		// Web content lies under the document root, outside archives/<name>, so deleteFiles
		// removes both.
		deleteFiles(app.getApplicationObject(), new File(archiveDir, app.getDeploymentName()));
		// A group loader kept under this application's name is dropped with it.
		groupLoaders.remove(app.getDeploymentName());
		tell(app, "removed");
		return removed;
	}

	private void deleteFiles(ApplicationObject app, File appDir) {
		if (app != null && app.getWARMetaInfo() != null) {
			WARMetaInfo[] wars = app.getWARMetaInfo();
			for (int i = 0; i < wars.length; i++)
				if (wars[i].getWebContentServeLocation() != null)
					ApplicationInstaller.delete(URLUtility.toFile(wars[i].getWebContentServeLocation()));
		}
		ApplicationInstaller.delete(appDir);
	}

	public void restartModule(String appName, String moduleName, Properties deployProps) throws J2eeStartException {
		J2EEApplication app = getApp(appName);
		if (app == null || app.getState() != J2EEApplication.RUNNING)
			throw new J2eeStartException("Application [" + appName + "] is not running");
		try {
			List list = getDeployers(app.getApplicationObject());
			// Every deployer of the application is asked to restart the named module.
			for (int i = 0; i < list.size(); i++)
				((Deployer) list.get(i)).restartModule(app.getApplicationObject(), moduleName, deployProps);
		} catch (J2eeDeploymentException e) {
			throw new J2eeStartException(e.getMessage(), e);
		}
	}

	public void restartModule(J2EEApplicationMBean appMBean, J2EEModule moduleMBean, Properties props)
			throws J2eeStartException {
		restartModule(appMBean.getDeploymentName(), moduleMBean.getDeploymentName(), props);
	}

	/**
	 * Tells the state listeners of deploy-config.xml and the deployers that listen, and sends the
	 * notification.
	 */
	private void tell(J2EEApplication app, String what) {
		// A copy of the listener list, extended with the deployers, so deployers that implement
		// the listener interfaces are told as well.
		List listeners = new ArrayList(stateListeners);
		synchronized (deployers) {
			listeners.addAll(deployers.values());
		}
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.get(i);
			try {
				if (l instanceof ApplicationStateListener) {
					ApplicationStateListener s = (ApplicationStateListener) l;
					// Any value other than started, stopped or prepared is treated as removed.
					if (what.equals("started"))
						s.applicationStarted();
					else if (what.equals("stopped"))
						s.applicationStopped();
					else if (what.equals("prepared"))
						s.applicationPrepared();
					else
						s.applicationRemoved();
				}
				if (l instanceof ApplicationStartedListener && what.equals("started"))
					((ApplicationStartedListener) l).applicationStarted(app.getApplicationObject());
			} catch (RuntimeException e) {
				logger.debug("listener " + l + " failed", e);
			}
		}
		// The type is j2ee.application. plus what; sequence numbers start at 1.
		broadcaster.sendNotification(new Notification("j2ee.application." + what, SERVICE_NAME, ++sequence,
				"Application [" + app.getDeploymentName() + "] " + what));
	}

	// ------------------------------------------------------------ prepared archives and distribution

	/**
	 * A prepared archive (PAR) of a deployed application: its latest version folder, and the web
	 * content of each web module under ctxRoot/&lt;context root&gt; (under
	 * &lt;module&gt;/ctxRoot/&lt;context root&gt; for an EAR). It is also written to
	 * &lt;node&gt;/parchives/&lt;name&gt;.par.
	 */
	public byte[] makePreparedArchive(String appURL, Properties props) throws J2eePrepareException {
		// Only the file name of appURL is used to find the application.
		String name = new File(appURL).getName();
		J2EEApplication app = getApp(name);
		if (app == null)
			throw new J2eePrepareException("Application [" + name + "] is not deployed");
		ApplicationObject obj = app.getApplicationObject();
		File staging = null;
		// The PAR goes to a prepared-archive folder beside archives/, e.g.
		// <node>/parchives/shop.war.par.
		File par = new File(archiveDir.getParentFile(), PREPARED_ARCHIVE_DIR + File.separator + name + ".par");
		try {
			tempDir.mkdirs();
			staging = Files.createTempDirectory(tempDir.toPath(), "par").toFile();
			File appLocation = new File(obj.getAppLocation());
			// The version folder is copied under its own name, so the PAR root holds e.g.
			// shop.war_V3, which latestVersionDir finds once the PAR is extracted into
			// archives/<name>.
			ApplicationInstaller.copy(appLocation, new File(staging, appLocation.getName()));
			WARMetaInfo[] wars = obj.getWARMetaInfo();
			for (int i = 0; wars != null && i < wars.length; i++)
				ApplicationInstaller.copy(URLUtility.toFile(wars[i].getWebContentServeLocation()), new File(staging,
						webContentPath(obj, wars[i])));
			par.getParentFile().mkdirs();
			// Any earlier PAR of the same name is removed before the new one is created.
			par.delete();
			JAR.createJar(par.getPath(), staging.getPath());
			// The bytes are read back from the written PAR, which stays on disk.
			return FileUtility.getBytesFromFile(par.getPath());
		} catch (Exception e) {
			throw new J2eePrepareException("Could not make the prepared archive of [" + name + "]: " + e.getMessage(), e);
		} finally {
			// Only the staging folder is removed; the PAR file remains.
			if (staging != null)
				ApplicationInstaller.delete(staging);
		}
	}

	/**
	 * Where a prepared archive holds the web content of a web module: ctxRoot/&lt;context root&gt;,
	 * under &lt;module&gt;/ for an EAR.
	 */
	private static String webContentPath(ApplicationObject obj, WARMetaInfo war) {
		// For an EAR with web module web.war at context root shop, this gives
		// web.war/ctxRoot/shop; for a standalone WAR it gives ctxRoot/shop.
		return (obj.getApplicationType() == DeployedApplications.EAR ? war.getName() + File.separator : "")
				+ "ctxRoot" + File.separator + war.getContextRoot();
	}

	public void distributeApplication(String appName, byte[] appData) throws J2eeDeploymentException {
		distributeApplication(appName, appData, new Properties());
	}

	/**
	 * Installs a prepared archive made by another server and starts the application.
	 */
	public synchronized void distributeApplication(String appName, byte[] preparedAppArchive, Properties props)
			throws J2eeDeploymentException {
		String name = new File(appName).getName();
		// The .par ending is dropped, case-insensitively, so shop.war.par is registered as
		// shop.war.
		if (name.toLowerCase().endsWith(".par"))
			name = name.substring(0, name.length() - 4);
		J2EEApplication old = getApp(name);
		// An application of the same name is undeployed first, so the extraction lands in a fresh
		// archives/<name>.
		if (old != null)
			undeploy(old);
		File appDir = new File(archiveDir, name);
		File file = null;
		try {
			file = toTempFile(name + ".par", preparedAppArchive);
			appDir.mkdirs();
			JAR.extractJar(file.getPath(), appDir.getPath());
			// A null result means the extracted content has no version folder with an
			// application.ser.
			J2EEApplication app = installDistributed(name);
			if (app == null)
				throw new J2eeDeploymentException("[" + appName + "] is not a prepared archive: it has no "
						+ ApplicationInstaller.APPLICATION_SER);
			// A distributed application is always started, whatever its server descriptor says.
			start(name, props, null);
		} catch (J2eeDeploymentException e) {
			// A failure undoes the registration and files, or just the folder when nothing was
			// registered yet.
			forgetDistributed(name, appDir);
			throw e;
		} catch (Exception e) {
			forgetDistributed(name, appDir);
			throw new J2eeDeploymentException("Could not distribute [" + appName + "]: " + e.getMessage(), e);
		} finally {
			if (file != null)
				ApplicationInstaller.delete(file.getParentFile());
		}
	}

	/**
	 * What a distribution that failed left: its entry and files when it was registered, else its
	 * folder.
	 */
	private void forgetDistributed(String name, File appDir) {
		J2EEApplication app = getApp(name);
		// An application that was registered is fully undeployed; otherwise only its folder is
		// deleted.
		if (app != null)
			undeploy(app);
		else
			ApplicationInstaller.delete(appDir);
	}

	/**
	 * Registers the application a prepared archive left in archives/&lt;name&gt;: the web content
	 * under ctxRoot moves to the document root, from where this node serves it (the archive's
	 * locations are those of the node that made it).
	 */
	private J2EEApplication installDistributed(String name) throws Exception {
		File appDir = new File(archiveDir, name);
		// The highest numbered version folder with an application.ser is the one installed.
		File versionDir = ApplicationInstaller.latestVersionDir(appDir);
		if (versionDir == null)
			return null;
		ApplicationObject obj = ApplicationInstaller.load(versionDir);
		WARMetaInfo[] wars = obj.getWARMetaInfo();
		for (int i = 0; wars != null && i < wars.length; i++) {
			File ctx = new File(appDir, webContentPath(obj, wars[i]));
			// Only web modules whose content the archive actually carries are moved to this node's
			// document root.
			if (ctx.isDirectory()) {
				File dest = new File(getDocRoot(null), wars[i].getContextRoot());
				// its WEB-INF first: the web container's document root serves nothing of the folder from then on
				new File(dest, "WEB-INF").mkdirs();
				ApplicationInstaller.copy(ctx, dest);
				ApplicationInstaller.delete(ctx);
			}
		}
		// Any ctxRoot folder left at the top of archives/<name> is removed after the web content
		// has moved.
		ApplicationInstaller.delete(new File(appDir, "ctxRoot"));
		J2EEApplication app = load(versionDir, name, obj.getDeployedAppType());
		wars = app.getApplicationObject().getWARMetaInfo();
		for (int i = 0; wars != null && i < wars.length; i++) {
			// Only DefaultWARMetaInfo has setters, so other kinds keep the locations they arrived
			// with.
			if (!(wars[i] instanceof DefaultWARMetaInfo))
				continue;
			DefaultWARMetaInfo war = (DefaultWARMetaInfo) wars[i];
			// The content and generated-class locations are pointed at this node's document root
			// and version folder.
			URL content = new File(getDocRoot(null), war.getContextRoot()).toURI().toURL();
			war.setWebContentSourcePath(content);
			war.setWebContentServeLocation(content);
			war.setGeneratedClassesPath(new File(versionDir, "generated" + File.separator + war.getContextRoot())
					.toURI().toURL());
		}
		// Saved again so that later reloads see this node's locations rather than the sending
		// node's.
		ApplicationInstaller.save(app.getApplicationObject());
		// Called only for its check: a missing deployer throws here, before anything is
		// registered.
		getDeployers(app.getApplicationObject());
		// Recorded as not started; the callers decide whether to start it or flag it started.
		config.putApplication(name, obj.getDeployedAppType(), obj.getVersion(), obj.getDeploymentTimeStamp(), false,
				null);
		register(app);
		return app;
	}

	/**
	 * Registers the applications an offline distribution extracted into archives/ while the server
	 * was down; those whose server descriptor says auto-start are flagged started.
	 */
	private void registerDistributed() {
		File[] dirs = archiveDir.listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			String name = dirs[i].getName();
			// Skips names already registered, and folders without a completed version, such as
			// autodeploy.
			if (getApp(name) != null || ApplicationInstaller.latestVersionDir(dirs[i]) == null)
				continue;
			try {
				J2EEApplication app = installDistributed(name);
				// A missing server descriptor counts as auto-start; the flag set here is what
				// startApplications' loop then acts on.
				if (app.getApplicationObject().getDeployModule() == null
						|| app.getApplicationObject().getDeployModule().getAutoStart())
					config.setStarted(name, true);
			} catch (Exception e) {
				logger.logMessage("J2EE9999", "Could not register the distributed application [" + name + "]", e);
			}
		}
	}

	// ------------------------------------------------------------ validation

	public AbstractResponse validateArchive(URL appArchive, Properties props) throws ValidationException {
		File file = URLUtility.toFile(appArchive);
		if (!file.exists())
			throw new ValidationException("Could not find file [" + file + "]");
		return ArchiveValidator.validate(file, "true".equals(property(props, DeployProperties.DTD_VALIDATION, "false")));
	}

	public AbstractResponse validateArchive(String moduleURL, byte[] appData, Properties validationProps)
			throws ValidationException {
		File file = null;
		try {
			// The bytes are written under the module's base name, so its extension still decides
			// the type.
			file = toTempFile(moduleURL, appData);
			return validateArchive(file.toURI().toURL(), validationProps);
		} catch (IOException e) {
			throw new ValidationException("Could not write [" + moduleURL + "]: " + e.getMessage());
		} finally {
			if (file != null)
				ApplicationInstaller.delete(file.getParentFile());
		}
	}

	public AbstractResponse validateAppStart(String appId, Properties prepareProps) throws ValidationException {
		J2EEApplication app = getApp(appId);
		if (app == null)
			throw new ValidationException("Application [" + appId + "] is not deployed on the server.");
		ValidationResponse response = ArchiveValidator.validateStart(app.getApplicationObject());
		try {
			// The deployer check comes after the class-loading checks, and a missing deployer is
			// added as one more failure.
			getDeployers(app.getApplicationObject());
			response.add(ValidationResponse.SUCCESS, "A deployer is registered for each module of [" + appId + "]");
		} catch (J2eeDeploymentException e) {
			response.add(ValidationResponse.FAILURE, e.getMessage());
		}
		// Unlike validateArchive, failures are thrown rather than returned inside the response.
		if (response.hasFailures())
			throw new ValidationException("Application [" + appId + "] failed start validation: " + response.failures());
		return response;
	}

	public String getMelnotecAdminApplicationContextRoot() {
		return null;
	}

	public void migrateConfiguration(String archivePath, Properties props) throws J2eeDeploymentException {
		throw new J2eeDeploymentException("Migrating the configuration of [" + archivePath
				+ "] alone is not supported: give the application folder to deploy too");
	}

	public void deployConnector(String connectorArchivePath) throws J2eeDeploymentException {
		// The .rar ending is checked case-insensitively before deploying.
		if (!connectorArchivePath.toLowerCase().endsWith(RAR_EXT))
			throw new J2eeDeploymentException("[" + connectorArchivePath + "] is not a .rar archive");
		deployApplicationSync(connectorArchivePath, new Properties());
	}

	public void deployConnector(String connectorArchivePath, byte[] connectorArchiveContent)
			throws J2eeDeploymentException {
		if (!connectorArchivePath.toLowerCase().endsWith(RAR_EXT))
			throw new J2eeDeploymentException("[" + connectorArchivePath + "] is not a .rar archive");
		deployApplicationSync(connectorArchivePath, connectorArchiveContent, new Properties());
	}

	public boolean undeployConnector(String connectorArchivePath) {
		J2EEApplication app = getApp(new File(connectorArchivePath).getName());
		// Only an application of RAR type is undeployed here; any other type of the same name
		// returns false.
		return app != null && app.getType() == DeployedApplications.RAR && undeploy(app);
	}

	private static final String RAR_EXT = ".rar";

	// ------------------------------------------------------------ options

	public boolean enableProxiesForEJB() {
		// Before configure runs, config is null and EJB proxies count as disabled.
		return config != null && "true".equals(config.getProperty(DeployProperties.ENABLE_PROXIES_FOR_EJB, "false"));
	}

	public void setRetainFilesOnDeployFailure(boolean flag) throws ConfigException {
		config.setProperty(DeployProperties.RETAIN_FILES_ON_DEPLOY_FAILURE, String.valueOf(flag));
	}

	public boolean getRetainFilesOnDeployFailure() {
		return "true".equals(config.getProperty(DeployProperties.RETAIN_FILES_ON_DEPLOY_FAILURE, "false"));
	}

	public void setRetainGeneratedFiles(boolean flag) throws ConfigException {
		config.setProperty(DeployProperties.KEEP_GENERATED, String.valueOf(flag));
	}

	public boolean getRetainGeneratedFiles() {
		return "true".equals(config.getProperty(DeployProperties.KEEP_GENERATED, "false"));
	}

	public void setValidationProperties(Properties props) throws ConfigException {
		String[] keys = { DeployProperties.APP_ARCHIVE_VALIDATION, DeployProperties.DTD_VALIDATION,
				DeployProperties.APP_START_VALIDATION };
		// Only the keys present in props are written; the others keep their stored values.
		for (int i = 0; i < keys.length; i++)
			if (props.getProperty(keys[i]) != null)
				config.setProperty(keys[i], props.getProperty(keys[i]));
	}

	public Properties getValidationProperties() {
		Properties props = new Properties();
		// The defaults match those used in prepare and deploy: archive validation on, DTD and
		// start validation off.
		props.setProperty(DeployProperties.APP_ARCHIVE_VALIDATION, config.getProperty(
				DeployProperties.APP_ARCHIVE_VALIDATION, "true"));
		props.setProperty(DeployProperties.DTD_VALIDATION, config.getProperty(DeployProperties.DTD_VALIDATION, "false"));
		props.setProperty(DeployProperties.APP_START_VALIDATION, config.getProperty(
				DeployProperties.APP_START_VALIDATION, "false"));
		return props;
	}

	// ------------------------------------------------------------ notifications

	public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
		broadcaster.addNotificationListener(listener, filter, handback);
	}

	public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
		broadcaster.removeNotificationListener(listener);
	}

	public MBeanNotificationInfo[] getNotificationInfo() {
		return new MBeanNotificationInfo[] { new MBeanNotificationInfo(new String[] { "j2ee.application.prepared",
				"j2ee.application.started", "j2ee.application.stopped", "j2ee.application.removed" },
				Notification.class.getName(), "An application was prepared, started, stopped or removed") };
	}
}
