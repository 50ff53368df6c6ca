/*
 * Holds the deployment state of one application: its names and types, the locations of its
 * descriptors and generated code, and lists of EJB, web and resource adapter module meta-info. It
 * also builds the class loaders and file watches that go with this state. Locations are stored
 * relative to appLocation by getRelativeLocation and rebuilt by getAbsoluteLocation, so
 * appLocation must be set before any location setter or getter runs. On deserialization the
 * transient parts are rebuilt: readObject normalizes the stored paths, then setDeployContext takes
 * appLocation from the context, reparses the descriptors through refreshWorkingDir and sets up
 * loaders through setLoaderInfo. registerAppConfigListener adds web.xml and WEB-INF/lib watches
 * with this object as a listener, so configurationChanged can rebuild a WAR's loader.
 */
package com.melnotec.services.j2ee.spi;

import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.web.spi.WebService;
import com.melnotec.util.io.ClassFileServer;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.j2ee.xml.ApplicationModule;
import com.melnotec.util.j2ee.xml.DeployModule;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.j2ee.xml.ORMapModule;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.rmi.DynamicRMIClassLoader;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class DefaultApplicationObject
	implements ApplicationObject, ApplicationConfigListener {

	private static PLogger logger =
		PLogger.getLogger(DefaultApplicationObject.class.getName());

	private static final long serialVersionUID = -8599780671028799040L;
	/**
	 * writeObject sets these three to fixed values just before writing, and readObject turns a
	 * stored major value of 0 back into -1 for all three.
	 */
	private int previous_server_major_version = -1;
	private int previous_server_minor_version = -1;
	private int previous_service_pack = -1;

	private int applicationType;
	private transient int appState;
	private String applicationName;
	/**
	 * Base directory for every relative location field. Because it is transient it is null after
	 * deserialization until setDeployContext or setAppLocation supplies it.
	 */
	private transient String appLocation;
	/**
	 * The parsed descriptor modules are transient and are rebuilt from their stored locations by
	 * refreshWorkingDir.
	 */
	private transient ApplicationModule appModule;
	private String appModuleLocation;
	/**
	 * True only when setApplicationModuleLocation found the location under appLocation;
	 * refreshWorkingDir reads it to decide whether to prefix appLocation.
	 */
	private boolean isAppModuleLocationRelative;
	private transient DeployModule deployModule;
	private String deployModuleLocation;
	/**
	 * These lists stay null until the first add, and their getters return null rather than an
	 * empty array in that case.
	 */
	private List ejbMetaInfList;
	private List webMetaInfList;
	private List rarMetaInfList;
	private URL clientJarLocation;
	private transient ORMapModule orMapModule;
	private transient ClassLoader parentClassLoader;
	private String orMapModuleLocation;
	/**
	 * May be replaced through setClassLoaderInfo, including with null, so setLoaderInfo recreates
	 * it when it is missing.
	 */
	private ClassLoaderInfo classLoaderInfo = new ClassLoaderInfo();
	private int deployedType;
	private String utilJarDirLocation;
	private int version = 1;
	private String generatedCodeLocation;
	private boolean codeGenerated = false;
	private String classesLocation;
	private long deploymentTimeStamp;

	private transient DeployContext deployContext;
	private transient FileChangeNotifier notifier;

	/**
	 * Cached public doc root of the WebContainer for the deploy module's virtual host. Each
	 * register, unregister and refreshWeb call overwrites it, and a failed lookup leaves the
	 * earlier value in place, which may be null.
	 */
	private transient String webDocRoot;

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setApplicationType(int)
	 */
	public void setApplicationType(int type) {
		this.applicationType = type;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getApplicationType()
	 */
	public int getApplicationType() {
		return this.applicationType;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setApplicationName(String)
	 */
	public void setApplicationName(String appName) {
		this.applicationName = appName;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getApplicationName()
	 */
	public String getApplicationName() {
		return this.applicationName;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setDeployedAppType(int)
	 */
	public void setDeployedAppType(int type) {
		this.deployedType = type;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getDeployedAppType()
	 */
	public int getDeployedAppType() {
		return this.deployedType;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#isCodeGenerated()
	 */
	public boolean isCodeGenerated() {
		return codeGenerated;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setCodeGenerated(boolean)
	 */
	public void setCodeGenerated(boolean codeGenerated) {
		this.codeGenerated = codeGenerated;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getGeneratedCodeLocation()
	 */
	public String getGeneratedCodeLocation() {
		return generatedCodeLocation;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setGeneratedCodeLocation(String)
	 */
	public void setGeneratedCodeLocation(String location) {
		this.generatedCodeLocation = location;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getClassesLocation()
	 */
	public String getClassesLocation() {
		// Rebuilds the absolute path by joining appLocation, a separator and the stored relative
		// part.
		return getAbsoluteLocation(classesLocation);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setClassesLocation(String)
	 */
	public void setClassesLocation(String location) {
		// The argument must lie under appLocation, because exactly appLocation's length plus one
		// separator character is cut from its front.
		classesLocation = getRelativeLocation(location);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setApplicationModule(ApplicationModule)
	 */
	public void setApplicationModule(ApplicationModule appModule) {
		this.appModule = appModule;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getApplicationModule()
	 */
	public ApplicationModule getApplicationModule() {
		return this.appModule;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setApplicationModuleLocation(String)
	 */
	public void setApplicationModuleLocation(String location) {
		// appLocation must already be set. A path outside the work area is kept absolute and the
		// relative flag stays false.
		if (location.startsWith(appLocation)) {
			appModuleLocation = getRelativeLocation(location);
			isAppModuleLocationRelative = true;
		} else {
			appModuleLocation = location;
		}
	} /* Applications outside the given workarea had a absolute location for application module */

	private String getRelativeLocation(String location) {
		// Cuts appLocation and the separator that follows it, for example "/work/app/classes" with
		// appLocation "/work/app" gives "classes".
		return location.substring(appLocation.length() + 1);
	}
	
	private String getAbsoluteLocation(String location) {
		// The inverse of getRelativeLocation: "classes" with appLocation "/work/app" gives
		// "/work/app" + separator + "classes".
		return appLocation + File.separator + location;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setDeployModule(DeployModule)
	 */
	public void setDeployModule(DeployModule deployModule) {
		this.deployModule = deployModule;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getDeployModule()
	 */
	public DeployModule getDeployModule() {
		return this.deployModule;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setDeployModuleLocation(String)
	 */
	public void setDeployModuleLocation(String location) {
		// Stored relative, like the other location setters, so the value survives a move of the
		// working directory.
		deployModuleLocation = getRelativeLocation(location);
	} 
	
	public String getDeployModuleLocation(){
		return getAbsoluteLocation(deployModuleLocation);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#addEJBJARMetaInfo(EJBJARMetaInfo)
	 */
	public void addEJBJARMetaInfo(EJBJARMetaInfo ejbJarMetaInfo) {
		// The list is created on first use. Duplicates are kept, and the order of adds is the
		// order later returned.
		if (ejbMetaInfList == null) {
			ejbMetaInfList = new ArrayList();
		}
		ejbMetaInfList.add(ejbJarMetaInfo);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getEJBJARMetaInfo()
	 */
	public EJBJARMetaInfo[] getEJBJARMetaInfo() {
		// Null means no module of this kind was added, and setLoaderInfo tests for exactly that.
		// Otherwise a new array of the list's contents is returned.
		if (ejbMetaInfList == null) {
			return null;
		} else {
			return (EJBJARMetaInfo[]) ejbMetaInfList.toArray(
				new EJBJARMetaInfo[] {});
		}
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#addWARMetaInfo(WARMetaInfo)
	 */
	public void addWARMetaInfo(WARMetaInfo warMetaInfo) {
		if (webMetaInfList == null) {
			webMetaInfList = new ArrayList();
		}
		webMetaInfList.add(warMetaInfo);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getWARMetaInfo()
	 */
	public WARMetaInfo[] getWARMetaInfo() {
		if (webMetaInfList == null) {
			return null;
		} else {
			return (WARMetaInfo[]) webMetaInfList.toArray(new WARMetaInfo[] {
			});
		}
	}

	/**
	* @see com.melnotec.services.j2ee.spi.ApplicationObject#addRARMetaInfo(RARMetaInfo)
	*/
	public void addRARMetaInfo(RARMetaInfo rarMetaInfo) {
		if (rarMetaInfList == null) {
			rarMetaInfList = new ArrayList();
		}
		rarMetaInfList.add(rarMetaInfo);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getRARMetaInfo()
	 */
	public RARMetaInfo[] getRARMetaInfo() {
		if (rarMetaInfList == null) {
			return null;
		} else {
			return (RARMetaInfo[]) rarMetaInfList.toArray(new RARMetaInfo[] {
			});
		}
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setDeployContext(DeployContext)
	 */
	public void setDeployContext(DeployContext context)
		throws J2eePrepareException {
		// deployContext is assigned first because refreshWorkingDir reads its environment while it
		// reparses the module meta-info.
		this.deployContext = context;

		// Only an object without a location, such as a freshly deserialized one, takes the
		// context's working dir and reparses all its descriptors.
		if (appLocation == null){
			appLocation = deployContext.getAppWorkingDir();
			try {
				refreshWorkingDir(appLocation);
			} catch (IOException e) {
				// I/O and parse failures are both reported to the caller as J2eePrepareException,
				// with the cause kept.
				throw new J2eePrepareException(e.getMessage(), e);
			} catch (SAXException e) {
				throw new J2eePrepareException(e.getMessage(), e);
			}
		}

		// The environment lookups are by key and are cast to the expected type; a missing key
		// leaves the field null.
		notifier =
			(FileChangeNotifier) deployContext.getEnvironment().get(
				"file-change-notifier");

		parentClassLoader =
			(ClassLoader) deployContext.getEnvironment().get(
				"application-parent-classloader");

		// Runs last because setLoaderInfo needs parentClassLoader, deployContext and the meta-info
		// lists already in place.
		setLoaderInfo(
			(ProtonURLClassLoader) deployContext.getEnvironment().get(
				"application-group-classloader"));
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setClientJarLocation(URL)
	 */
	public void setClientJarLocation(URL location) {
		this.clientJarLocation = location;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getClientJarLocation()
	 */
	public URL getClientJarLocation() {
		return this.clientJarLocation;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setUtilJarDirLocation(String)
	 */
	public void setUtilJarDirLocation(String utilJarLocation) {
		this.utilJarDirLocation = getRelativeLocation(utilJarLocation);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getUtilJarDirLocation()
	 */
	public String getUtilJarDirLocation() {
		// Null when no util jar directory was set; addUtilJARClasspath then adds no util jars.
		if (utilJarDirLocation == null) {
			return null;
		}
		
		return getAbsoluteLocation(this.utilJarDirLocation);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#saveDeployModule()
	 */
	public void saveDeployModule() throws IOException {
		// Writes the deploy module's owning DOM back to the file it was read from, so deployModule
		// must be loaded.
		XMLUtil.writeDocumentToFile(
			(XmlDocument) deployModule
				.getFactory()
				.getDocumentElement()
				.getOwnerDocument(),
			new File(getAbsoluteLocation(deployModuleLocation)));
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setORMapModule(ORMapModule)
	 */
	public void setORMapModule(ORMapModule module) {
		this.orMapModule = module;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getORMapModule()
	 */
	public ORMapModule getORMapModule() throws IllegalArgumentException {
		return this.orMapModule;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setORMapModuleLocation(String)
	 */
	public void setORMapModuleLocation(String moduleLocation) {
		this.orMapModuleLocation = getRelativeLocation(moduleLocation);
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#setClassLoaderInfo(ClassLoaderInfo)
	 */
	public void setClassLoaderInfo(ClassLoaderInfo info) {
		this.classLoaderInfo = info;
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#getClassLoaderInfo()
	 */
	public ClassLoaderInfo getClassLoaderInfo() {
		return classLoaderInfo;
	}

	/**
	  * @see com.melnotec.services.j2ee.spi.ApplicationObject#registerAppConfigListener(String, String, ApplicationConfigListener)
	  */
	public void registerAppConfigListener(
		String subApplication,
		String file,
		ApplicationConfigListener listener)
		throws UnsupportedOperationException, IllegalArgumentException {
		if (notifier == null){	
			initNotifier();		
		}

		// "ejb-jar.xml" and "ra.xml" are accepted but register nothing. Any name other than these,
		// "web.xml" and "watched-util-jars" throws.
		if (file.equals("ejb-jar.xml")) {
			/* Do NOTHING*/
		} else if (file.equals("ra.xml")) {
			/* Do NOTHING*/
		} else if (file.equals("web.xml")) {
			// subApplication is matched exactly against the WAR meta-info names; an unknown name
			// registers nothing.
			WARMetaInfo info = getWarMetaInfo(subApplication);
			if (info != null) {

				try {
					// Asks the WebContainer for the public doc root of the deploy module's virtual
					// host. If that service is unavailable, the failure is logged at debug level
					// and the earlier webDocRoot is used.
					WebService ws =
						(WebService) ServerKernelImpl
							.getDefaultKernel()
							.getServiceBus()
							.getService(
							"WebContainer");

					webDocRoot =
						ws.getPublicDocRootForVHost(
							this.deployModule.getVirtualHost());
				} catch (ServiceUnavailableException e) {
					logger.debug(" Service Not Started ", e);
				}

				String docRoot = null;
				// Deployed types 8 and 5 watch the WAR's own content source path; other types use
				// webDocRoot plus the context root, for example "/srv/public_html" and "shop" give
				// "/srv/public_html/shop".
				if (deployedType == 8) {
					docRoot = info.getWebContentSourcePath().getPath();
				} else if (deployedType == 5) {
					docRoot = info.getWebContentSourcePath().getPath();
				} else {
					docRoot =
						webDocRoot
							+ File.separator
							+ info.getContextRoot();
				}

				File fileToWatch =
					new File(docRoot + File.separator + "WEB-INF/web.xml");
				// Only a web.xml that exists is watched. This object is registered as the watcher,
				// so configurationChanged runs, and the caller's listener is attached to the same
				// file.
				if (fileToWatch.exists()) {
					notifier.addWatchedFile(applicationName,fileToWatch, subApplication, this);
					notifier.addListenerForFile(fileToWatch, subApplication, listener);
				}
			}
		} else if (file.equals("watched-util-jars")) {
			WARMetaInfo info = getWarMetaInfo(subApplication);
			if (info != null) {

				try {
					WebService ws =
						(WebService) ServerKernelImpl
							.getDefaultKernel()
							.getServiceBus()
							.getService(
							"WebContainer");

					webDocRoot =
						ws.getPublicDocRootForVHost(
							this.deployModule.getVirtualHost());
				} catch (ServiceUnavailableException e) {
					logger.debug(" Service Not Started ", e);
				}

				String docRoot = null;
				if (deployedType == 8) {
					docRoot = info.getWebContentSourcePath().getPath();
				} else if (deployedType == 5) {
					docRoot = info.getWebContentSourcePath().getPath();
				} else {
					docRoot =
						webDocRoot
							+ File.separator
							+ info.getContextRoot();
				}

				// The doc root is derived in the same way as in the web.xml branch, but here it
				// points at the WEB-INF/lib directory.
				File fileToWatch =
					new File(docRoot + File.separator + "WEB-INF/lib");

				// The lib directory is registered even when it does not exist yet, so its later
				// creation can still be noticed.
				notifier.addWatchedFile(applicationName,fileToWatch, subApplication, this);

				notifier.addListenerForFile(
					fileToWatch,
					subApplication,
					listener);

				if (fileToWatch.exists() && fileToWatch.isDirectory()) {
					/* add the util jars in this */
					String[] files = fileToWatch.list();
					// File.list returns bare names, so each name ending in ".jar" is joined to the
					// directory's absolute path, and each jar gets its own watch. Subdirectories
					// are not entered.
					for (int i = 0; i < files.length; i++) {
						if (files[i].endsWith(".jar")) {
							File fileToAdd =
								new File(
									fileToWatch.getAbsolutePath()
										+ File.separator
										+ files[i]);

							notifier.addWatchedFile(applicationName,fileToAdd,subApplication,this);

							notifier.addListenerForFile(
								fileToAdd,
								subApplication,
								listener);
						}
					}
				}
			}
		} else {
			throw new IllegalArgumentException(
				" Invalid file argument "
					+ file
					+ " for config listener ");
		}
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#unregisterAppConfigListener(String, String, ApplicationConfigListener)
	 */
	public void unregisterAppConfigListener(
		String subApplication,
		String file,
		ApplicationConfigListener listener)
		throws UnsupportedOperationException, IllegalArgumentException {
		// Derives the same doc root as registerAppConfigListener so that the same File paths are
		// removed. Removal goes by file only, and the listener argument is not consulted.
		if (file.equals("ejb-jar.xml")) {
			/* Do NOTHING*/

		} else if (file.equals("ra.xml")) {
			/* Do NOTHING*/
		} else if (file.equals("web.xml")) {
			WARMetaInfo info = getWarMetaInfo(subApplication);
			if (info != null) {

				try {
					WebService ws =
						(WebService) ServerKernelImpl
							.getDefaultKernel()
							.getServiceBus()
							.getService(
							"WebContainer");

					webDocRoot =
						ws.getPublicDocRootForVHost(
							this.deployModule.getVirtualHost());
				} catch (ServiceUnavailableException e) {
					logger.debug(" Service Not Started ", e);
				}

				String docRoot = null;
				if (deployedType == 8) {
					docRoot =
						info.getWebContentSourcePath().getPath();
				} else if (deployedType == 5) {
					docRoot =
						info.getWebContentSourcePath().getPath();
				} else {
					docRoot =
						webDocRoot
							+ File.separator
							+ info.getContextRoot();
				}

				File fileToWatch =
					new File(docRoot + File.separator + "WEB-INF/web.xml");

				// web.xml is removed from the notifier only while it still exists on disk.
				if (fileToWatch.exists()) {
					notifier.removeWatchedFile(fileToWatch);
				}
			}
		} else if (file.equals("watched-util-jars")) {
			WARMetaInfo info = getWarMetaInfo(subApplication);
			if (info != null) {

				try {
					WebService ws =
						(WebService) ServerKernelImpl
							.getDefaultKernel()
							.getServiceBus()
							.getService(
							"WebContainer");

					webDocRoot =
						ws.getPublicDocRootForVHost(
							this.deployModule.getVirtualHost());
				} catch (ServiceUnavailableException e) {
					logger.debug(" Service Not Started ", e);
				}

				String docRoot = null;
				if (deployedType == 8) {
					docRoot =
						info.getWebContentSourcePath().getPath();
				} else if (deployedType == 5) {
					docRoot =
						info.getWebContentSourcePath().getPath();
				} else {
					docRoot =
						webDocRoot
							+ File.separator
							+ info.getContextRoot();
				}

				File fileToWatch =
					new File(docRoot + File.separator + "WEB-INF/lib");

				// The lib directory is removed unconditionally, while individual jars are removed
				// only if they are present at this moment.
				notifier.removeWatchedFile(fileToWatch);

				if (fileToWatch.exists() && fileToWatch.isDirectory()) {
					/* remove the jar files in this */
					String[] files = fileToWatch.list();
					for (int i = 0; i < files.length; i++) {
						if (files[i].endsWith(".jar")) {
							File fileToAdd =
								new File(
									fileToWatch.getAbsolutePath()
										+ File.separator
										+ files[i]);

							notifier.removeWatchedFile(fileToAdd);
						}
					}
				}
			}
		} else {
			throw new IllegalArgumentException(
				" Invalid file argument "
					+ file
					+ " for config listener ");
		}
	}

	public void setAppLocation(String appLocation) {
		this.appLocation = appLocation;
	}

	public String getAppLocation() {
		return this.appLocation;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return this.version;
	}

	public long getDeploymentTimeStamp() {
		return this.deploymentTimeStamp;
	}

	public void setDeploymentTimeStamp(long timeStamp) {
		this.deploymentTimeStamp = timeStamp;
	}

	/**
	 * Only the application name is included.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Application Object :");
		buffer.append("Name :" + applicationName);
		return buffer.toString();
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationObject#refreshWorkingDir(String)
	 */
	public void refreshWorkingDir(String workingDir)
		throws IOException, SAXException {
		// appLocation is set first because every getAbsoluteLocation call below depends on it.
		// deployModuleLocation must be set, while the OR map and application modules are optional.
		this.appLocation = workingDir;
		deployModule = new DeployModule(getXmlDocument(getAbsoluteLocation(deployModuleLocation)));

		if (orMapModuleLocation != null) {
			orMapModule = new ORMapModule(getXmlDocument(getAbsoluteLocation(orMapModuleLocation)));
		}

		if (appModuleLocation != null) {
			if (isAppModuleLocationRelative){
				appModule = new ApplicationModule(getXmlDocument(getAbsoluteLocation(appModuleLocation)));
			} else { // absolute location, see setApplicationModuleLocation
				appModule = new ApplicationModule(getXmlDocument(appModuleLocation));
			}
		}

		// The EJB and RAR lists share refresh, while WARs go through refreshWeb because their
		// working dir comes from the web doc root.
		if (ejbMetaInfList != null) {
			refresh(ejbMetaInfList);
		}

		if (webMetaInfList != null) {
			refreshWeb(webMetaInfList);
		}

		if (rarMetaInfList != null) {
			refresh(rarMetaInfList);
		}
	}

	private void refresh(List list) throws IOException, SAXException {
		// new Boolean of the string is true only for "true" in any case, so a missing
		// "dtd-validation" key means no validation.
		String dtdcheck = (String) deployContext.getEnvironment().get("dtd-validation");
		boolean validateDTD = new Boolean(dtdcheck).booleanValue();

		for (int i = 0; i < list.size(); i++) {
			AbstractMetaInfo info = (AbstractMetaInfo) list.get(i);
			info.setValidateDTD(validateDTD);
			// Each module's working dir is appLocation plus its name, for example "/work/app" and
			// "orders.jar" give "/work/app/orders.jar".
			info.refreshWorkingDir(appLocation + File.separator + info.getName());
		}
	}

	private void refreshWeb(List list) throws IOException, SAXException {
		String dtdcheck = (String) deployContext.getEnvironment().get("dtd-validation");
		boolean validateDTD = new Boolean(dtdcheck).booleanValue();

		for (int i = 0; i < list.size(); i++) {
			AbstractMetaInfo info = (AbstractMetaInfo) list.get(i);

			// Catches Throwable, broader than the register methods, so any failure of the
			// WebContainer lookup falls through to the fallback below.
			try {
				WebService ws =
					(WebService) ServerKernelImpl
						.getDefaultKernel()
						.getServiceBus()
						.getService(
						"WebContainer");

				webDocRoot =
					ws.getPublicDocRootForVHost(
						this.deployModule.getVirtualHost());
			} catch (Throwable t) {
				logger.debug(" Service not started ", t);
			}

			// When no doc root is known, the DeployService archive dir plus "public_html" is used.
			// The DeployService lookup is not guarded, so its failure propagates.
			if (webDocRoot == null) {
				DeployService ds = (DeployService) ServerKernelImpl
								.getDefaultKernel()
								.getServiceBus()
								.getService(
						"DeployService");
				webDocRoot = ds.getArchiveDir() + File.separator + "public_html";
			}

			// Each WAR's working dir is the doc root plus its context root, for example
			// "/srv/public_html/shop".
			info.refreshWorkingDir(webDocRoot + File.separator + ((WARMetaInfo) info).getContextRoot());
			info.setValidateDTD(validateDTD);
		}
	}

	private void initNotifier() {
	}

	private void readObject (ObjectInputStream stream) throws IOException,ClassNotFoundException {
		stream.defaultReadObject();
		// Resets the shared static logger, using the runtime class name of the object being read.
		logger = PLogger.getLogger(this.getClass().getName());

		// A stored major value of 0 is treated like no stamp, and all three fields are reset to
		// the -1 defaults of a new object.
		if (previous_server_major_version == 0){
			previous_server_major_version = -1;
			previous_server_minor_version = -1;
			previous_service_pack = -1;
		}			
		// Every stored location has its separators normalized, so a path written on another
		// platform resolves here.
		appModuleLocation = sanitizePath(appModuleLocation);
		deployModuleLocation = sanitizePath(deployModuleLocation);
		orMapModuleLocation = sanitizePath(orMapModuleLocation);
		utilJarDirLocation = sanitizePath(utilJarDirLocation);
		generatedCodeLocation = sanitizePath(generatedCodeLocation);
		classesLocation = sanitizePath(classesLocation);
	}
	
	private String sanitizePath(String path){
		if (path != null){
			// Both backslashes and slashes become the platform separator, for example
			// "web\classes" and "web/classes" both become "web" + separator + "classes".
			path = path.replace('\\',File.separatorChar).replace('/',File.separatorChar);
		}
		
		return path; 
	}
	
	private void writeObject (ObjectOutputStream stream) throws IOException {
		// These fixed values are written into every stream and also remain on the live object
		// afterwards.
		previous_server_major_version = 3;
		previous_server_minor_version = 5;
		previous_service_pack = 2;
		stream.defaultWriteObject();
	}

	/**
	 * The steps run in order: pick or create the application loader, add EJB, RAR and WAR class
	 * paths, apply delegation and util jars to the application loader, then publish the classes
	 * dir to the class file server.
	 */
	private void setLoaderInfo(ProtonURLClassLoader loader) {
		ClassFileServer server =
			(ClassFileServer) deployContext.getEnvironment().get(
				"class-file-server");

		if (classLoaderInfo == null) {
			classLoaderInfo = new ClassLoaderInfo();
		}

		ProtonURLClassLoader parent = null;

		// A group loader from the environment wins. Otherwise a loader is created only when EJB or
		// resource adapter modules exist. An application with only WARs and no group loader is left
		// with none, and setForWAR then gives each WAR its own loader.
		if (loader != null) {
			classLoaderInfo.setClassLoader(loader);
		} else if (getEJBJARMetaInfo() != null || getRARMetaInfo() != null) {
			// Of the four constructor choices, the dynamic-proxy choice follows
			// enableDyanmicProxies, and the port choice depends on whether a class file server is
			// in the environment.
			ProtonURLClassLoader obj;
			if (enableDyanmicProxies()) {
				if (server != null) {
					obj =
						new DynamicRMIClassLoader(
							"",
							server.getFileServerPort(),
							parentClassLoader);
				} else {
					// Without a class file server, this variant also takes parentClassLoader as
					// parent.
					obj =
						new DynamicRMIClassLoader(
							"",
							parentClassLoader);
				}
			} else {
				if (server != null) {
					obj =
						new ProtonURLClassLoader(
							"",
							server.getFileServerPort(),
							parentClassLoader);
				} else {
					obj = new ProtonURLClassLoader("", parentClassLoader);
				}
			}

			classLoaderInfo.setClassLoader(obj);

			obj.setLoaderContext(
				"Class Loader for Application [" + applicationName + "]");
		}

		// setForJAR dereferences the application loader; having EJB meta-info guarantees one was
		// set or created above.
		if (getEJBJARMetaInfo() != null) {
			setForJAR();
		}

		if (getRARMetaInfo() != null) {
			setForRAR();
		}

		if (getWARMetaInfo() != null) {
			setForWAR();
		}

		// Applies only to the application-wide loader. Loaders that setForWAR created itself
		// already received util jars and their own delegation setting.
		if (classLoaderInfo.getClassLoader() != null) {
			if (preferLocalClassesForApp()) {
				classLoaderInfo.getClassLoader().setDelegateToParent(false);
			}

			addUtilJARClasspath(classLoaderInfo.getClassLoader());
		}

		if (server != null) {
			// The absolute classes location is added to the class file server's search path.
			server.addToSearchPath(getAbsoluteLocation(classesLocation));
		}
	}

	private void setForRAR() {

		RARMetaInfo[] rarMetaInfo = getRARMetaInfo();

		// For deployed type 4 the RAR classes go onto parentClassLoader itself, which must then be
		// a ProtonURLClassLoader, or the cast throws.
		if (getDeployedAppType() == 4) {
			classLoaderInfo.setClassLoader(
				(ProtonURLClassLoader) parentClassLoader);
		}
		// The classpath URLs of all RARs are flattened into one array and added to a single
		// loader.
		classLoaderInfo.getClassLoader().addClasspathURLs(
			getClassPathURLs(rarMetaInfo));
	}

	private void setForJAR() {
		// Both the classes directory and its META-INF subdirectory are loaded into the application
		// loader.
		classLoaderInfo.getClassLoader().addAndLoadAppClassPath(
			getClassesLocation());

		classLoaderInfo.getClassLoader().addAndLoadAppClassPath(
			getClassesLocation() + File.separator + "META-INF");
	}

	private void setForWAR() {
		WARMetaInfo[] objs = getWARMetaInfo();
		// With no application loader, each WAR gets a fresh loader under parentClassLoader.
		// Otherwise it gets a child of the application loader when useChildForWeb is true, and
		// shares the application loader when it is false.
		ProtonURLClassLoader parent = classLoaderInfo.getClassLoader();

		for (int i = 0; i < objs.length; i++) {
			WARMetaInfo info = objs[i];

			ProtonURLClassLoader obj = null;
			if (parent == null) {
				obj = new ProtonURLClassLoader("", parentClassLoader);
				obj.setLoaderContext(
					"Class Loader for WAR [" + info.getName() + "]");
				addUtilJARClasspath(obj);
			} else {
				if (useChildForWeb()) {
					obj = new ProtonURLClassLoader("", parent);
					obj.setLoaderContext(
						"Child Class Loader for WAR [" + info.getName() + "]");
				} else {
					obj = parent;
				}
			}

			// When the loader is shared, the WAR's class path is added to the application loader
			// itself and is visible to every module.
			obj.addClasspathURLs(info.getClassPath());

			// Delegation is turned off if either the application-wide or the web-module preference
			// asks for local classes first.
			if (preferLocalClassesForApp() || preferLocalClassesForWeb()) {
				obj.setDelegateToParent(false);
			}
			
			((AbstractMetaInfo)info).setLoader(obj);
		}
	}

	/**
	 * Repeats the loader choice of setForWAR for one WAR, so a change notice leaves that WAR with
	 * a new loader unless it shares the application loader.
	 */
	private void refreshWARMetaInfo(WARMetaInfo info) {
		ProtonURLClassLoader parent = classLoaderInfo.getClassLoader();
		ProtonURLClassLoader obj = null;
		if (parent == null) {
			obj = new ProtonURLClassLoader("", parentClassLoader);
			obj.setLoaderContext(
				"Class Loader for WAR [" + info.getName() + "]");
			addUtilJARClasspath(obj);
		} else {
			if (useChildForWeb()) {
				obj = new ProtonURLClassLoader("", parent);
				obj.setLoaderContext(
					"Child Class Loader for WAR [" + info.getName() + "]");
			} else {
				obj = parent;
			}
		}
		
		// setClassPath(null) is applied only to the two concrete types named here; any other
		// WARMetaInfo keeps its class path as it is.
		if (info instanceof DefaultWARMetaInfo){
		((DefaultWARMetaInfo)info).setClassPath(null);}		
		if (info instanceof ExplodedWarMetaInfo){
		((ExplodedWarMetaInfo)info).setClassPath(null);}
		obj.addClasspathURLs(info.getClassPath());

		if (preferLocalClassesForApp() || preferLocalClassesForWeb()) {
			obj.setDelegateToParent(false);
		}
		
		((AbstractMetaInfo)info).setLoader(obj);
	}

	private boolean useChildForWeb() {
		// Without a deploy module WARs share the application loader. Otherwise they get child
		// loaders unless the descriptor asks for a single class loader.
		return (getDeployModule() == null
			? false
			: !getDeployModule().useSingleClassloaderForApp());
	}

	private boolean preferLocalClassesForWeb() {
		if (getDeployModule() == null) {
			return false;
		}

		// The system property can only force the preference on: "web-module" makes this method
		// return true, and any other value defers to the descriptor.
		if (System
			.getProperty(
				"com.melnotec.application.preferdeployedclasses",
				"")
			.equals("web-module")) {
			return true;
		}

		return getDeployModule().preferLocalClassesForWebModules();
	}

	private boolean preferLocalClassesForApp() {
		if (getDeployModule() == null) {
			return false;
		}

		// "application" here also turns off delegation for WAR loaders, because setForWAR tests
		// both preferences.
		if (System
			.getProperty(
				"com.melnotec.application.preferdeployedclasses",
				"")
			.equals("application")) {
			return true;
		}

		return getDeployModule().preferLocalClassesForApplication();
	}

	private URL[] getClassPathURLs(RARMetaInfo[] objs) {
		// Two passes, first summing the lengths and then copying, for example RARs with 2 and 3
		// URLs give an array of 5, with the second copy starting at index 2.
		int urlCount = 0;
		for (int i = 0; i < objs.length; i++) {
			urlCount = urlCount + objs[i].getClasspath().length;
		}

		URL[] urls = new URL[urlCount];

		int count = 0;
		for (int i = 0; i < objs.length; i++) {
			System.arraycopy(
				objs[i].getClasspath(),
				0,
				urls,
				count,
				objs[i].getClasspath().length);

			count = count + objs[i].getClasspath().length;
		}

		return urls;
	}

	private String getClasspath(RARMetaInfo[] objs) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < objs.length; i++) {
			URL[] classpath = objs[i].getClasspath();
			for (int j = 0; j < classpath.length; j++) {
				String file = classpath[j].toString();
				if (file.startsWith("file:")) {
					file =
						file.substring("file:".length() + 1);
				}
				buffer.append(file + ";");
			}
		}

		return buffer.toString();
	}

	private void addUtilJARClasspath(ProtonURLClassLoader loader) {

		String utilJarLocation = getUtilJarDirLocation();
		if (utilJarLocation != null) {
			// A failure to load one jar is logged at debug level and the remaining jars are still
			// added.
			List list = FileUtility.listFiles(new File(utilJarLocation), ".jar", true);

			for (int i = 0; i < list.size(); i++) {
				try {
					loader.addAndLoadAppClassPath(((File) list.get(i)).getAbsolutePath());
				} catch (Exception e) {
					logger.debug("Error loading util jars", e);
				}
			}
		}
	}

	private XmlDocument getXmlDocument(String path)
		throws IOException, SAXException {
		InputStream stream = null;

		// Read and parse errors are logged with the path and rethrown unchanged. Any failure while
		// closing the stream is ignored.
		try {
			stream = new FileInputStream(new File(path));
			return J2eeXMLDocumentGenerator.getXMLDocument(stream, false);
		} catch (IOException e) {
			logger.logMessage(
				"J2EE9999",
				"Error reading XML file " + path,
				e);
			throw e;
		} catch (SAXException e) {
			logger.logMessage(
				"J2EE9999",
				"Error parsing XML file " + path,
				e);
			throw e;
		} finally {
			try {
				stream.close();
			} catch (Throwable t) {
				/* Do Nothing */
			}
		}
	}

	/**
	 * @see com.melnotec.services.j2ee.spi.ApplicationConfigListener#configurationChanged(String, String)
	 */
	public void configurationChanged(String fileName, String oldChecksum) {
		// Continues when the name ends in ".war" or when deployedType is 7 or 5, for example
		// "shop" with type 7 is handled while "shop" with type 3 is ignored.
		if (!fileName.endsWith(".war") && deployedType != 7 && deployedType != 5){
			return;
		}

		// The name must match a WAR meta-info name exactly; an unknown name is ignored.
		WARMetaInfo info = getWarMetaInfo(fileName);
		if (info == null) {
			return;
		} else {
			refreshWARMetaInfo(info);
		}
	}

	private WARMetaInfo getWarMetaInfo(String file) {
		// Linear search that returns the first exact name match, or null when there are no WARs or
		// no match.
		WARMetaInfo[] infos = getWARMetaInfo();
		if (infos == null) {
			return null;
		}
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getName().equals(file)) {
				return infos[i];
			}
		}

		return null;
	}

	private boolean enableDyanmicProxies() {
		String enableProxiesFlag =
			(String) deployContext.getEnvironment().get("enable-proxies-for-ejb");
			
		// Like dtd-validation, only "true" in any case enables the environment default for dynamic
		// proxies.
		boolean enableDyanmicProxies = new Boolean(enableProxiesFlag).booleanValue();

		// Without a deploy module proxies are off whatever the environment says. When the
		// descriptor sets the flag, that value overrides the environment.
		if (getDeployModule() == null) {
			return false;
		} else {
			String enableProxies = getDeployModule().getEnableProxies();
			if (enableProxies == null) {
				/* If the deployment descriptor doesn't contain the flag, then use
				 * the value from the configuration.
				 */
				if (enableDyanmicProxies) {
					return true;
				} else {
					return false;
				}
			} else if (enableProxies.equalsIgnoreCase("true")) {
				return true;
			} else {
				return false;
			}
		}
	}
}
