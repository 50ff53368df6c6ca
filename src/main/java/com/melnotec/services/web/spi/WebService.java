package com.melnotec.services.web.spi;

import com.melnotec.services.framework.ManageableService;
import com.melnotec.services.framework.ReconfigurableService;
import com.melnotec.services.web.NotAvailableException;
import com.melnotec.services.web.WebServerStartException;
import com.melnotec.services.web.spi.admin.WebModuleMBean;

import java.io.File;
import java.io.PrintWriter;
import java.net.SocketOptions;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The <tt>WebService</tt> is an interface which manages the web app life
 * cycle, which supports the following functionalities.
 * <li>per application hit count and average throughput
 * <li>public document root across server
 * <li>virtual hosts
 * <li>HTTP and HTTPS acceptor and worker thread configuration
 */
public interface WebService extends ReconfigurableService, ManageableService {

	public static final String DEFAULT_HOST_NAME = "default";

	public static final String WEB_CACHE = "WebCache";
	public static final String CACHE_DATA_OBJECT = "CacheDataObject";

	/**
	 * Event type names, delivered to WebServiceEventListener.webServiceEvent as plain strings, so
	 * compare them with equals.
	 */
	public static final String WEB_DEPLOYMENT_EVENT = "webApplicationDeployed";

	public static final String WEB_UNDEPLOYMENT_EVENT = "webApplicationUnDeployed";

	public static final String WEB_SERVICE_STARTED_EVENT = "webServerStarted";

	public static final String WEB_SERVICE_STOPPED_EVENT = "webServerStopped";
	
	public static final String VIRTUAL_HOST_ADDED_EVENT = "VirtualHostAdded";

	public static final String VIRTUAL_HOST_DELETED_EVENT = "VirtualHostDeleted";
	
	public static final String HTTP_PORT = "http-port";

	public static final String HTTPS_PORT = "https-port";
	
	public static final String SSL_ENABLED = "ssl-enabled";
	
	/**
	 * Platform file separator, fixed when this interface is loaded.
	 */
	public static final String FS = File.separator;
	
	/**
	 * A relative path that ends in a separator: com/melnotec/jsp/generated/ on Unix and
	 * com\pramati\jsp\generated\ on Windows. A file name can be appended directly.
	 */
	public static final String DEFAULT_JSP_PACKAGE = "com"
			+ FS + "melnotec" + FS +"jsp" + FS + "generated" + FS;
	
	/**
	 * Stops all deployed applications of the server.
	 */
	public boolean stopAllApplications();

	public int getHttpPort();

	public int getHttpsPort();

	/**
	 * Tells whether SSL is enabled.
	 */
	public boolean isSSLEnabled();

	public void printStatus(PrintWriter writer);

	/**
	 * Provides statistic information for web service.
	 */
	public void printStatus(PrintWriter writer,Properties keyVals);

	public void printSessionStatus(PrintWriter writer, boolean printFullDependency);
	
	/**
	 * Provides Session statistic information for web service.
	 */
	public void printSessionStatus(PrintWriter writer,Properties keyVals);

	public void printSocketStatus(PrintWriter writer);

	/**
	 * Check the application name is already deployed in this server or not.
	 * 
	 * @param name -
	 *            The application name
	 * @return true if an application is deployed with the given name
	 *         else false
	 */
	public boolean isApplicationDeployed(String name);


	/**
	 * Check the application name is already deployed in this server or not.
	 * 
	 * @param name -
	 *            The application name
	 * @param virtualHost -
	 *            The virtual host
	 * @return true if an application is deployed with the given name
	 *         else false
	 */
	public boolean isApplicationDeployed(String name,String virtualHost);
	
	public boolean isApplicationRunning(String name);

	public boolean isApplicationRunning(String name, String virtualHost);
	/**
	 * Return list of deployed applications in the default host.
	 * 
	 * @return List
	 */
	public List getAllDeployedEARApplication();

	/**
	 * Takes an explicit virtual host, whereas the one-argument form covers only the default host.
	 */
	public List getAllDeployedEARApplication(String virtualHost);
	
	/**
	 * The List and Map results are raw types with no declared element type, so callers must cast
	 * each element.
	 */
	public List getVirtualHosts();

	public List getAllContextRoots();

	public List getAllContextRoots(String virtualHost);

	/**
	 * Returns a list, so one application can map to more than one context root.
	 */
	public List getContextRootForAppliaction(String appName);

	/**
	 * Return the hit counts of the applications deployed till now.
	 * 
	 * @return Map
	 */
	public Map getHitCountMap();

	/**
	 * Gets the public document path for this server.
	 * 
	 * @return String
	 */
	public String getPublicDocRoot(String virtualHost);

	public String getPublicDocRootForVHost(String virtualHost);
	
	public String getVirtualHost(String contextRoot);
	
	/**
	 * Add the given public folder to the server.
	 * 
	 * @param documentRoot
	 *            the documentRoot to set
	 */
	public void addPublicDocRoot(String documentRoot);

	/**
	 * Removes the public folder from the server.
	 * 
	 * @param documentRoot
	 */
	public void removePublicDocRoot(String documentRoot);

	/**
	 * Stop processing requests arriving on Accept thread.
	 */
	public void suspendHttpAccept();

	/**
	 * Resume processing requests arriving on Accept thread.
	 */
	public void resumeHttpAccept() throws WebServerStartException;

	public void setCacheSize(int cacheSize);

	public void setWorkerThreadCount(int workerThreadCount);

	/**
	 * Acceptor counts are short, so values above 32767 cannot be passed. The worker thread count
	 * is an int.
	 */
	public void setAcceptorThreadCount(short acceptorThreadCount);

	/**
	 * IllegalStateException is unchecked, so this throws clause only documents it and callers are
	 * not forced to catch it.
	 */
	public void setSecureAcceptorThreadCount(short secureAcceptorThreadCount) throws IllegalStateException;
	
	public short getAcceptorThreadCount();
	
	public short getSecureAcceptorThreadCount();
	
	
	/**
	 * Reported separately from the configured counts returned by the getters above.
	 */
	public short getActiveAcceptorThreadCount();
	
	public short getActiveSecureAcceptorThreadCount();
	
	public void setSocketOptions(SocketOptions socketOptions); 

	public void setAutoStartOfApplications(boolean autoStartOfApplications);

	public void showCompilationErrors(boolean showCompilationErrors);

	public void setAutoReload(boolean autoReload);

	public void setDiagnosticMode(boolean diagnosticMode);
	
	public Properties getDiagnosticReport() throws NotAvailableException;
	public double getAverageThroughPut();
	public int getAverageWorkerThreadPoolUsage();
	public int getAverageCacheUsage();
	/**
	 * Looks up one context root, whereas getHitCountMap returns counts for all applications.
	 */
	public int getHitCount(String contextRoot);
	
	/**
	 * Register for the web service events.
	 * 
	 * @param eventListener
	 */
	public void registerEventListener(WebServiceEventListener eventListener);
	
	public WebModuleMBean[] getWebModuleMBeans(String appName);
	
	public WebModuleMBean[] getWebModuleMBeans(String appName, String virtualHost);
	
	public WebModuleMBean[] getDefaultWebModuleMBean(String contextRoot);
	
	/**
	 * Marking parameters final on an interface does not bind implementations. The second overload
	 * adds replicationType between sessionSyncInfo and forceExpireTime, and its forceDelete is not
	 * final.
	 */
	public void handleSessionStateChanged(final String appName, final String sessionId, final int event, 
			final Object object,final long forceExpireTime, final boolean forceDelete);
	
	public void handleSessionStateChanged(final String appName, final String sessionId, 
			final int event,final Object sessionSyncInfo,final int replicationType, 
			final long forceExpireTime, boolean forceDelete);
	
	public Object getSessionArchive();
	
	public List getHttpSessionSyncInfoforSockRep();	
}
