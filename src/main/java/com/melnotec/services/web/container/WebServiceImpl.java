/*
 * Keeps one registry, modules, keyed by normalized context root, which every other part reads.
 * start puts the public document root under "/", prepareModule and startModule add application
 * modules, stopModule detaches a module's Jetty handler but keeps its entry, and removeModule
 * drops the entry. prepare wires each context with a RequestFilter and with the Module itself as
 * session listener, so hits and session ids land in that Module and feed the status printouts.
 * startModule needs start to have run first, because it uses the contexts collection and workDir
 * that start builds.
 */
package com.melnotec.services.web.container;

import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServiceEvent;
import com.melnotec.services.framework.ServiceEventListener;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.j2ee.spi.DeployService;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.services.web.NotAvailableException;
import com.melnotec.services.web.WebServerStartException;
import com.melnotec.services.web.WebServiceEvent;
import com.melnotec.services.web.spi.WebService;
import com.melnotec.services.web.spi.WebServiceEventListener;
import com.melnotec.services.web.spi.admin.WebModuleMBean;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.misc.Padder;

import java.io.File;
import java.io.PrintWriter;
import java.net.SocketOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.ObjectName;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.eclipse.jetty.ee8.servlet.DefaultServlet;
import org.eclipse.jetty.ee8.servlet.FilterHolder;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.ee8.webapp.WebAppClassLoader;
import org.eclipse.jetty.ee8.webapp.WebAppContext;
import org.eclipse.jetty.io.ConnectionStatistics;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;

/**
 * The web container ("WebContainer"): an embedded Jetty serving, on the node's http-port, the
 * public document root at "/" and one context per started web module. Pages (*.jsp) run through
 * the project's own JSP compiler and runtime (JspServlet); each request is counted and, while
 * request sniffing is on, logged through PLogger (RequestFilter). Web modules come through
 * WebDeployer, which this service registers with the deploy service.
 */
public class WebServiceImpl implements WebService {

	public static final String SERVICE_NAME = "WebContainer";

	/**
	 * Used when the properties hold no HTTP_PORT value, both when binding in start and in
	 * getHttpPort.
	 */
	public static final int DEFAULT_HTTP_PORT = 8080;

	private static PLogger pLogger = PLogger.getLogger(WebServiceImpl.class.getName());

	private ServiceContext context;

	/**
	 * Filled by refreshProperties; only HTTP_PORT is read from it, at start and by getHttpPort.
	 */
	private Properties properties = new Properties();

	private Server server;

	private ServerConnector connector;

	/**
	 * Counts connections and bytes on the connector; it is set only in start and read by
	 * printSocketStatus.
	 */
	private ConnectionStatistics connectionStats;

	private ContextHandlerCollection contexts;

	private String publicDocRoot;

	/**
	 * The node's temp/web folder, under which each context's pages compile unless startModule is
	 * given its own work folder; set in start.
	 */
	private File workDir;

	private long startTime;

	/**
	 * Web modules by context root ("/shop"), started or not; the public document root is "/".
	 */
	private final Map modules = Collections.synchronizedMap(new LinkedHashMap());

	/**
	 * Synchronized so that registration may run while fireEvent copies the list on another thread.
	 */
	private final List listeners = Collections.synchronizedList(new ArrayList());

	/**
	 * One deployer for the service's life; registerDeployer hands this same instance to each
	 * deploy service start.
	 */
	private final WebDeployer deployer = new WebDeployer(this);

	/**
	 * A web module: its files, its Jetty context while started, and its figures.
	 */
	static class Module implements HttpSessionListener {
		/**
		 * A null appName marks the public document root; modules(...) skips such entries, so
		 * application queries never report it.
		 */
		final String appName;
		final String contextRoot;
		final File dir;
		/**
		 * Set only after the context has started; null while the module is merely prepared or
		 * stopped.
		 */
		ServletContextHandler handler;
		/**
		 * Incremented by RequestFilter for each request dispatched to the context; it survives
		 * stopModule, so figures stay after a restart in the same folder.
		 */
		final AtomicInteger hits = new AtomicInteger();
		final AtomicInteger sessionsCreated = new AtomicInteger();
		/**
		 * Ids of live sessions; a concurrent set because session events arrive on request threads
		 * while the printers iterate it.
		 */
		final Set sessions = ConcurrentHashMap.newKeySet();

		Module(String appName, String contextRoot, File dir) {
			this.appName = appName;
			this.contextRoot = contextRoot;
			this.dir = dir;
		}

		/**
		 * A handler that is set but no longer started still reads as stopped.
		 */
		boolean isRunning() {
			return handler != null && handler.isStarted();
		}

		/**
		 * sessionsCreated only grows while sessions shrinks on destroy, so their difference is the
		 * number of sessions ended.
		 */
		public void sessionCreated(HttpSessionEvent se) {
			sessionsCreated.incrementAndGet();
			sessions.add(se.getSession().getId());
		}

		public void sessionDestroyed(HttpSessionEvent se) {
			sessions.remove(se.getSession().getId());
		}
	}

	public String getName() {
		return SERVICE_NAME;
	}

	/**
	 * Without service data the properties stay empty and start falls back to DEFAULT_HTTP_PORT.
	 */
	public void initialize(ServiceData serviceData) throws ServiceInitializationException {
		if (serviceData != null && serviceData.getServiceProperties() != null)
			refreshProperties(serviceData.getServiceProperties());
	}

	public void setContext(ServiceContext serviceContext) {
		this.context = serviceContext;
	}

	public boolean refreshProperties(Properties props) {
		// putAll merges, so keys are never removed; a changed port takes effect only at the next
		// start.
		properties.putAll(props);
		return true;
	}

	/**
	 * web-config.xml holds nothing this container reads.
	 */
	public void configure(Configuration config) throws ConfigException {
	}

	public boolean reconfigureService(Configuration configuration) throws ConfigException {
		// No configuration is applied in place, so false is returned for any configuration.
		return false;
	}

	public void start() throws ServiceStartException {
		// Without a service context the JVM's temp folder stands in as the node folder.
		String nodeDir = context != null ? context.getKernel().getNodeDir() : System.getProperty("java.io.tmpdir");
		publicDocRoot = nodeDir + File.separator + "archives" + File.separator + "public_html";
		new File(publicDocRoot).mkdirs();
		workDir = new File(nodeDir, "temp" + File.separator + "web");
		// A non-numeric value throws NumberFormatException here, before any server exists; a value
		// of 0 lets Jetty pick a free port, which getHttpPort then reports.
		int port = Integer.parseInt(properties.getProperty(HTTP_PORT, String.valueOf(DEFAULT_HTTP_PORT)).trim());
		server = new Server();
		connector = new ServerConnector(server);
		connector.setPort(port);
		connectionStats = new ConnectionStatistics();
		connector.addBean(connectionStats);
		server.addConnector(connector);
		contexts = new ContextHandlerCollection();
		// The SESSIONS option gives the root context a session handler, so the Module listener
		// sees sessions there as it does in modules.
		ServletContextHandler root = new ServletContextHandler(ServletContextHandler.SESSIONS);
		root.setContextPath("/");
		root.setResourceBase(publicDocRoot);
		root.setWelcomeFiles(new String[] { "index.html", "index.htm", "index.jsp" });
		Module rootModule = new Module(null, "/", new File(publicDocRoot));
		// Filters, servlets and listeners go on before the server starts the context.
		prepare(root, rootModule, new File(workDir, "_root"));
		// Set before server.start so that isRunning turns true as soon as the server starts the
		// root context.
		rootModule.handler = root;
		// The collection takes the handler's get() form; stopModule removes that same form.
		contexts.addHandler(root.get());
		server.setHandler(contexts);
		try {
			server.start();
		} catch (Exception e) {
			// The half-built server stops and "/" is never put into modules, so a failed start
			// leaves the registry as it was.
			stopServer();
			throw new ServiceStartException("The web container could not listen on port " + port, e);
		}
		// Recorded only once the connector listens, so printStatus shows the time serving began.
		startTime = System.currentTimeMillis();
		modules.put("/", rootModule);
		fireEvent(WEB_SERVICE_STARTED_EVENT, new WebServiceEvent());
		// Without a service context nothing registers with a deploy service, and modules arrive
		// only through direct startModule calls.
		if (context != null) {
			// the deploy service may start after this one, or again: register with each start
			context.registerServiceEventListener("DeployService", new ServiceEventListener() {
				public void serviceEvent(String serviceName, int eventType) {
					if (eventType == ServiceEvent.STARTED) {
						try {
							registerDeployer((DeployService) context.getService(serviceName));
						} catch (ServiceUnavailableException e) {
							pLogger.debug("the deploy service is not available", e);
						}
					}
				}
			});
			try {
				// This covers a deploy service that is already running, and the listener above
				// covers one that starts later; both paths may register the same deployer.
				registerDeployer((DeployService) context.getService("DeployService"));
			} catch (ServiceUnavailableException e) {
				pLogger.debug("the deploy service has not started yet", e);
			}
		}
	}

	private void registerDeployer(DeployService deployService) {
		// the deploy service hands each application's web modules, of a war or an ear, to the
		// deployer of the module type
		deployService.registerDeployer(deployer, DeployedApplications.WAR);
	}

	/**
	 * The container's part of every context: the sniffing and counting filter, the session figures,
	 * static files and the project's JSP servlet, and a work folder for the compiled pages.
	 */
	private void prepare(ServletContextHandler handler, Module module, File work) {
		work.mkdirs();
		// A WebAppContext is given its temp folder directly; a plain handler gets the attribute
		// that JspServlet reads in init to place its jsp folder.
		if (handler instanceof WebAppContext)
			((WebAppContext) handler).setTempDirectory(work);
		else
			handler.setAttribute("javax.servlet.context.tempdir", work);
		// Mapped for the REQUEST dispatch only, so forwards and includes within a request are
		// neither counted nor logged a second time.
		handler.addFilter(new FilterHolder(new RequestFilter(this, module)), "/*", EnumSet.of(DispatcherType.REQUEST));
		// The Module is an HttpSessionListener, so the context reports its session creation and
		// destruction to it.
		handler.addEventListener(module);
		ServletHolder def = new ServletHolder("default", DefaultServlet.class);
		// With dirAllowed off, a folder without a welcome file is not listed.
		def.setInitParameter("dirAllowed", "false");
		handler.addServlet(def, "/");
		// The "*.jsp" mapping wins over the "/" default mapping, so pages go to JspServlet and
		// every other file to DefaultServlet.
		handler.addServlet(new ServletHolder("jsp", JspServlet.class), "*.jsp");
	}

	private void stopServer() {
		// A failure while stopping is logged at debug level and swallowed, so stop and the
		// failed-start path still complete.
		try {
			if (server != null)
				server.stop();
		} catch (Exception e) {
			pLogger.debug("the web container did not stop cleanly", e);
		}
	}

	public void stop() throws ServiceStopException {
		stopServer();
		// Stopping the server stopped every handler, so all are dropped. Application modules stay
		// known and read as stopped; "/" goes because the next start makes a new root module.
		synchronized (modules) {
			for (Iterator it = modules.values().iterator(); it.hasNext();)
				((Module) it.next()).handler = null;
			modules.remove("/");
		}
		// a stopped container serves no document root: deployers lay web content out by their own
		publicDocRoot = null;
		fireEvent(WEB_SERVICE_STOPPED_EVENT, new WebServiceEvent());
	}

	public boolean destroy() {
		return true;
	}

	public ObjectName getServiceRootObjectName() {
		return null;
	}

	// ------------------------------------------------------------ web modules

	static String normalize(String contextRoot) {
		// Worked cases: null or "" gives "/", "shop" gives "/shop", "/shop/" gives "/shop", and
		// "/" stays "/" because of the length check below.
		if (contextRoot == null || contextRoot.length() == 0)
			return "/";
		String ctx = contextRoot.startsWith("/") ? contextRoot : "/" + contextRoot;
		return ctx.length() > 1 && ctx.endsWith("/") ? ctx.substring(0, ctx.length() - 1) : ctx;
	}

	/**
	 * Starts a web module from its (exploded) folder under the context root, over its own class
	 * loader for WEB-INF/classes and WEB-INF/lib with parent as its parent; its pages compile into
	 * work, else into the node's temp/web/&lt;context root&gt;.
	 */
	public void startModule(String appName, String contextRoot, File dir, ClassLoader parent, File work) throws Exception {
		String ctx = normalize(contextRoot);
		Module module;
		synchronized (modules) {
			module = (Module) modules.get(ctx);
			// A root held by another application is refused; an entry with no application name
			// passes this check.
			if (module != null && module.appName != null && !module.appName.equals(appName))
				throw new IllegalStateException("The context root " + ctx + " is taken by the application " + module.appName);
			// The same folder reuses the entry and keeps its counters; a different folder stops
			// the old context and replaces it with a fresh Module whose counters start at zero.
			if (module == null || !module.dir.equals(dir)) {
				if (module != null)
					stopModule(ctx);
				module = new Module(appName, ctx, dir);
				modules.put(ctx, module);
			}
		}
		// A module that is already running gets no second context, so repeating the call for the
		// same application and folder changes nothing.
		if (module.isRunning())
			return;
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath(ctx);
		// The exploded folder is served in place; with extraction off, Jetty does not copy it
		// elsewhere.
		webapp.setWar(dir.getAbsolutePath());
		webapp.setExtractWAR(false);
		// Jetty's defaults map *.jsp to its own JSP engine, which is not used: prepare maps the
		// default and JSP servlets instead
		webapp.setDefaultsDescriptor(null);
		webapp.setWelcomeFiles(new String[] { "index.html", "index.htm", "index.jsp" });
		// A startup failure is thrown out of webapp.start rather than leaving an unavailable
		// context, so the catch below and WebDeployer see it.
		webapp.setThrowUnavailableOnStartupException(true);
		// With no parent, the container's own class loader becomes the module's parent.
		webapp.setClassLoader(new WebAppClassLoader(parent != null ? parent : getClass().getClassLoader(), webapp));
		// The default work folder drops the leading slash and turns slashes into underscores:
		// "/shop/admin" compiles into workDir/shop_admin.
		prepare(webapp, module, work != null ? work : new File(workDir, ctx.substring(1).replace('/', '_')));
		contexts.addHandler(webapp.get());
		try {
			webapp.start();
		} catch (Exception e) {
			// The failed context leaves the collection; the Module entry remains with no handler,
			// so it reads as stopped.
			contexts.removeHandler(webapp.get());
			throw e;
		}
		// Set only after a successful start, which keeps isRunning and stopModule consistent with
		// what Jetty routes.
		module.handler = webapp;
		fireEvent(WEB_DEPLOYMENT_EVENT, new WebServiceEvent(ctx, appName, DEFAULT_HOST_NAME));
	}

	/**
	 * Makes a web module of the folder known, not started: its URLs answer 404 until it starts.
	 */
	public void prepareModule(String appName, String contextRoot, File dir) {
		// An existing entry is left as it is, so preparing again neither resets a started module
		// nor clears its counters.
		String ctx = normalize(contextRoot);
		synchronized (modules) {
			if (!modules.containsKey(ctx))
				modules.put(ctx, new Module(appName, ctx, dir));
		}
	}

	/**
	 * Stops the module's context: its URLs answer 404 until it starts again.
	 */
	public void stopModule(String contextRoot) {
		Module module = (Module) modules.get(normalize(contextRoot));
		// An unknown or never-started root is a no-op, so stop and remove can be repeated.
		if (module == null || module.handler == null)
			return;
		// Taken out of the collection before stopping, so no new request is routed to a context
		// that is shutting down.
		contexts.removeHandler(module.handler.get());
		try {
			module.handler.stop();
		} catch (Exception e) {
			pLogger.debug("the web module " + contextRoot + " did not stop cleanly", e);
		}
		module.handler = null;
		// The stopped context's sessions are gone; hits and sessionsCreated are kept.
		module.sessions.clear();
	}

	/**
	 * Stops the module and forgets it.
	 */
	public void removeModule(String contextRoot) {
		stopModule(contextRoot);
		// The undeployment event fires only when an entry existed, so a second remove stays
		// silent.
		Module module = (Module) modules.remove(normalize(contextRoot));
		if (module != null)
			fireEvent(WEB_UNDEPLOYMENT_EVENT, new WebServiceEvent(module.contextRoot, module.appName, DEFAULT_HOST_NAME));
	}

	/**
	 * Tells whether a path of the public document root lies in a web module's folder, which only
	 * the module's own context serves: a known module's, or any folder holding a WEB-INF, as the
	 * deploy service lays out each module before this container learns of it (while the node
	 * starts, or while it is deployed); a WEB-INF is never the document root's.
	 */
	boolean isModulePath(String path) {
		File dir = new File(publicDocRoot);
		// The path begins with "/", so segments[0] is empty and the walk starts at 1. For
		// "/shop/img/a.png" it checks docroot/shop/WEB-INF, then docroot/shop/img/WEB-INF, then
		// docroot/shop/img/a.png/WEB-INF; a segment named "web-inf" in any case matches at once.
		String[] segments = path.split("/");
		for (int i = 1; i < segments.length; i++) {
			dir = new File(dir, segments[i]);
			if (segments[i].equalsIgnoreCase("WEB-INF") || new File(dir, "WEB-INF").isDirectory())
				return true;
		}
		synchronized (modules) {
			for (Iterator it = modules.keySet().iterator(); it.hasNext();) {
				String ctx = (String) it.next();
				// Appending "/" keeps "/shop" from claiming "/shopping"; "/" is skipped because it
				// would match every path.
				if (!ctx.equals("/") && (path.equals(ctx) || path.startsWith(ctx + "/")))
					return true;
			}
		}
		return false;
	}

	private List modules(String appName) {
		List list = new ArrayList();
		synchronized (modules) {
			for (Iterator it = modules.values().iterator(); it.hasNext();) {
				Module m = (Module) it.next();
				// A null appName selects every application module; the public document root is
				// never included.
				if (m.appName != null && (appName == null || m.appName.equals(appName)))
					list.add(m);
			}
		}
		return list;
	}

	private void fireEvent(String type, WebServiceEvent event) {
		// A copied array lets listeners register during firing without disturbing this pass, and
		// no lock is held while they run.
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			try {
				((WebServiceEventListener) all[i]).webServiceEvent(type, event);
			} catch (RuntimeException e) {
				// A failing listener is logged, and the remaining ones still receive the event.
				pLogger.debug("a web service listener failed", e);
			}
		}
	}

	public void registerEventListener(WebServiceEventListener eventListener) {
		listeners.add(eventListener);
	}

	// ------------------------------------------------------------ figures

	public int getHttpPort() {
		// The local port is positive only while the connector is bound; otherwise the configured
		// value is parsed again.
		if (connector != null && connector.getLocalPort() > 0)
			return connector.getLocalPort();
		return Integer.parseInt(properties.getProperty(HTTP_PORT, String.valueOf(DEFAULT_HTTP_PORT)).trim());
	}

	public int getHttpsPort() {
		return -1;
	}

	public boolean isSSLEnabled() {
		return false;
	}

	public boolean isApplicationDeployed(String name) {
		// Prepared modules count as deployed, whether started or not.
		return !modules(name).isEmpty();
	}

	public boolean isApplicationDeployed(String name, String virtualHost) {
		return DEFAULT_HOST_NAME.equals(virtualHost) && isApplicationDeployed(name);
	}

	public boolean isApplicationRunning(String name) {
		for (Iterator it = modules(name).iterator(); it.hasNext();)
			if (((Module) it.next()).isRunning())
				return true;
		return false;
	}

	public boolean isApplicationRunning(String name, String virtualHost) {
		return DEFAULT_HOST_NAME.equals(virtualHost) && isApplicationRunning(name);
	}

	public List getAllDeployedEARApplication() {
		List names = new ArrayList();
		// The names follow the insertion order of the context roots, each once: two modules of one
		// application yield a single name.
		for (Iterator it = modules(null).iterator(); it.hasNext();) {
			String name = ((Module) it.next()).appName;
			if (!names.contains(name))
				names.add(name);
		}
		return names;
	}

	public List getAllDeployedEARApplication(String virtualHost) {
		return DEFAULT_HOST_NAME.equals(virtualHost) ? getAllDeployedEARApplication() : new ArrayList();
	}

	public List getVirtualHosts() {
		List hosts = new ArrayList();
		hosts.add(DEFAULT_HOST_NAME);
		return hosts;
	}

	public List getAllContextRoots() {
		// Copied under the lock; the list includes "/" while the container is started.
		synchronized (modules) {
			return new ArrayList(modules.keySet());
		}
	}

	public List getAllContextRoots(String virtualHost) {
		return DEFAULT_HOST_NAME.equals(virtualHost) ? getAllContextRoots() : new ArrayList();
	}

	public List getContextRootForAppliaction(String appName) {
		List roots = new ArrayList();
		for (Iterator it = modules(appName).iterator(); it.hasNext();)
			roots.add(((Module) it.next()).contextRoot);
		return roots;
	}

	public Map getHitCountMap() {
		Map map = new HashMap();
		synchronized (modules) {
			for (Iterator it = modules.values().iterator(); it.hasNext();) {
				Module m = (Module) it.next();
				// The public document root is included under "/".
				map.put(m.contextRoot, new Integer(m.hits.get()));
			}
		}
		return map;
	}

	public int getHitCount(String contextRoot) {
		Module m = (Module) modules.get(normalize(contextRoot));
		return m == null ? 0 : m.hits.get();
	}

	public String getPublicDocRoot(String virtualHost) {
		// Null after stop; the virtual host argument is not consulted.
		return publicDocRoot;
	}

	public String getPublicDocRootForVHost(String virtualHost) {
		return publicDocRoot;
	}

	public String getVirtualHost(String contextRoot) {
		return modules.containsKey(normalize(contextRoot)) ? DEFAULT_HOST_NAME : null;
	}

	public void printStatus(PrintWriter writer) {
		printStatus(writer, new Properties());
	}

	/**
	 * The container's port and uptime, then each context: application, state, hits and sessions.
	 */
	public void printStatus(PrintWriter writer, Properties keyVals) {
		writer.println("\n Web Container");
		writer.println(" HTTP Port        [" + getHttpPort() + "]");
		writer.println(" Public Doc Root  [" + publicDocRoot + "]");
		// Shows "stopped" whenever the server is absent or not started, whatever startTime holds.
		writer.println(" Running Since    [" + (server != null && server.isStarted() ? new java.util.Date(startTime).toString() : "stopped") + "]");
		writer.println(" Total Hits       [" + totalHits() + "]");
		writer.println(" Context Root                  Application           State       Hits   Sessions");
		synchronized (modules) {
			for (Iterator it = modules.values().iterator(); it.hasNext();) {
				Module m = (Module) it.next();
				// The public document root has no application, so its row carries a fixed label
				// instead.
				writer.println(" " + pad(m.contextRoot, 30) + pad(m.appName == null ? "(public doc root)" : m.appName, 22)
						+ pad(m.isRunning() ? "running" : "stopped", 12) + pad(String.valueOf(m.hits.get()), 7) + m.sessions.size());
			}
		}
		writer.flush();
	}

	private int totalHits() {
		int total = 0;
		synchronized (modules) {
			for (Iterator it = modules.values().iterator(); it.hasNext();)
				total += ((Module) it.next()).hits.get();
		}
		return total;
	}

	private static String pad(String s, int width) {
		// The extra space keeps an overlong value apart from the next column.
		return Padder.padRight(width, s) + (s.length() > width ? " " : "");
	}

	/**
	 * Active and created sessions of each context; with printFullDependency also their ids.
	 */
	public void printSessionStatus(PrintWriter writer, boolean printFullDependency) {
		writer.println("\n Web Sessions");
		writer.println(" Context Root                  Active   Created");
		int active = 0;
		synchronized (modules) {
			for (Iterator it = modules.values().iterator(); it.hasNext();) {
				Module m = (Module) it.next();
				active += m.sessions.size();
				// Active is the current set size; Created counts every session since this Module
				// entry was made.
				writer.println(" " + pad(m.contextRoot, 30) + pad(String.valueOf(m.sessions.size()), 9) + m.sessionsCreated.get());
				if (printFullDependency)
					for (Iterator ids = m.sessions.iterator(); ids.hasNext();)
						writer.println("     session " + ids.next());
			}
		}
		writer.println(" Active Sessions  [" + active + "]");
		writer.flush();
	}

	public void printSessionStatus(PrintWriter writer, Properties keyVals) {
		// Session ids are listed only when "all" is exactly "true".
		printSessionStatus(writer, "true".equals(keyVals.getProperty("all")));
	}

	/**
	 * The HTTP connections: open now, most open at once, accepted since start, bytes moved.
	 */
	public void printSocketStatus(PrintWriter writer) {
		writer.println("\n HTTP Connections (port " + getHttpPort() + ")");
		// connectionStats is assigned only in start, so this branch is taken before the first
		// start; after a stop the figures of the last run remain.
		if (connectionStats == null) {
			writer.println(" The web container is not running");
		} else {
			writer.println(" Open             [" + connectionStats.getConnections() + "]");
			writer.println(" Maximum Open     [" + connectionStats.getConnectionsMax() + "]");
			writer.println(" Total Accepted   [" + connectionStats.getConnectionsTotal() + "]");
			writer.println(" Bytes Received   [" + connectionStats.getReceivedBytes() + "]");
			writer.println(" Bytes Sent       [" + connectionStats.getSentBytes() + "]");
		}
		writer.flush();
	}

	public boolean stopAllApplications() {
		// Only application modules stop; the document root keeps serving, and every module stays
		// known.
		for (Iterator it = modules(null).iterator(); it.hasNext();)
			stopModule(((Module) it.next()).contextRoot);
		return true;
	}

	// ------------------------------------------------------------ members no caller reaches

	public void addPublicDocRoot(String documentRoot) {
	}

	public void removePublicDocRoot(String documentRoot) {
	}

	public void suspendHttpAccept() {
	}

	public void resumeHttpAccept() throws WebServerStartException {
	}

	public void setCacheSize(int cacheSize) {
	}

	public void setWorkerThreadCount(int workerThreadCount) {
	}

	public void setAcceptorThreadCount(short acceptorThreadCount) {
	}

	public void setSecureAcceptorThreadCount(short secureAcceptorThreadCount) throws IllegalStateException {
	}

	public short getAcceptorThreadCount() {
		return 0;
	}

	public short getSecureAcceptorThreadCount() {
		return 0;
	}

	public short getActiveAcceptorThreadCount() {
		return 0;
	}

	public short getActiveSecureAcceptorThreadCount() {
		return 0;
	}

	public void setSocketOptions(SocketOptions socketOptions) {
	}

	public void setAutoStartOfApplications(boolean autoStartOfApplications) {
	}

	public void showCompilationErrors(boolean showCompilationErrors) {
	}

	public void setAutoReload(boolean autoReload) {
	}

	public void setDiagnosticMode(boolean diagnosticMode) {
	}

	public Properties getDiagnosticReport() throws NotAvailableException {
		// No report is kept, so every call throws.
		throw new NotAvailableException("No diagnostic report is kept");
	}

	public double getAverageThroughPut() {
		return 0;
	}

	public int getAverageWorkerThreadPoolUsage() {
		return 0;
	}

	public int getAverageCacheUsage() {
		return 0;
	}

	public WebModuleMBean[] getWebModuleMBeans(String appName) {
		// No module MBeans are created, so callers always get an empty array.
		return new WebModuleMBean[0];
	}

	public WebModuleMBean[] getWebModuleMBeans(String appName, String virtualHost) {
		return new WebModuleMBean[0];
	}

	public WebModuleMBean[] getDefaultWebModuleMBean(String contextRoot) {
		return new WebModuleMBean[0];
	}

	public void handleSessionStateChanged(String appName, String sessionId, int event, Object object,
			long forceExpireTime, boolean forceDelete) {
	}

	public void handleSessionStateChanged(String appName, String sessionId, int event, Object sessionSyncInfo,
			int replicationType, long forceExpireTime, boolean forceDelete) {
	}

	public Object getSessionArchive() {
		// No session archive exists, so null is returned.
		return null;
	}

	public List getHttpSessionSyncInfoforSockRep() {
		return new ArrayList();
	}
}
