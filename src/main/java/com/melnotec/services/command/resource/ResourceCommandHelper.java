/*
 * Static helper behind a resource-administration shell that lists, creates and removes JDBC data
 * sources and connection factories, clustered data sources, JMS server adapters, JCA connection
 * factories, mail resources and URL resources on one server. setServerMBeans stores the server
 * MBean and caches one service MBean per resource kind in static fields, so it must run before the
 * list, add and remove methods, which call those cached MBeans and either print to out or throw.
 * Help text comes from a command-name-to-Command map set from outside. getVendorSpecificProperties
 * loads a driver class, optionally through a loader built from user jars, and reports its
 * configurable property names.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.admin.base.J2EEModule;
import com.melnotec.services.command.Command;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.j2ee.spi.admin.DeployServiceMBean;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.resource.ConfigPropertyMetaData;
import com.melnotec.services.resource.DataSourceProperty;
import com.melnotec.services.resource.ResourceException;
import com.melnotec.services.resource.spi.JMSProvider;
import com.melnotec.services.resource.spi.admin.ConnectorResourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCClusteredDataSourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCConnectionFactoryMBean;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCSelfManagedDataSourceMBean;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterMBean;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterManagerMBean;
import com.melnotec.services.resource.spi.admin.MailResourceMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.resource.spi.admin.ResourceConnectionFactoryMBean;
import com.melnotec.services.resource.spi.admin.URLMBean;
import com.melnotec.services.resource.spi.admin.URLResourceMBean;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.ConnectorSecurityData;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.text.TextUtility;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Holds only static state shared by every caller; the cached MBeans stay null until
 * setServerMBeans runs.
 */
public class ResourceCommandHelper {

	private static PLogger logger = PLogger
			.getLogger("com.melnotec.services.command.resource.ResourceCommandHelper");

	/**
	 * Loader for driver classes when the user gives no jars; assigned once during class
	 * initialization.
	 */
	private static ClassLoader extClassLoader;

	// Property Names for Non-RAR based resources. These build the table header
	// when resource properties are displayed to the user
	
	private static final String CONFIG_PROPERTY_NAME = "config-property-name";

	private static final String CONFIG_PROPERTY_TYPE = "config-property-type";

	private static final String CONFIG_PROPERTY_VALUE = "config-property-value";

	// Types of Property tracking possible in DataSources
	
	private static final int XA_DATA_SOURCE_TYPE = 0;

	/**
	 * Modes chosen in getVendorSpecificProperties: mode starts at UNSUPPORTED_TYPE and only a
	 * class implementing XADataSource or Driver moves it to 0 or 1; otherwise the switch reaches
	 * its default branch.
	 */
	private static final int DRIVER_TYPE = 1;

	private static final int UNSUPPORTED_TYPE = 2;

	public static final String JAVAX_SQL_XADATASOURCE = "javax.sql.XADataSource";

	public static final String JAVA_SQL_DRIVER = "java.sql.Driver";

	/**
	 * Parameter types a setter may take to be reported as a data source property by
	 * getValidMethods: String plus the wrapper and primitive forms of boolean, int, double, byte,
	 * short, long and float, fifteen entries in all.
	 */
	private static Set validTypes = new HashSet();

	// List of valid method parameter types

	private static Class STRING = String.class;

	private static Class BOOLEAN = Boolean.class;

	private static Class PRIMITIVE_BOOLEAN = Boolean.TYPE;

	private static Class INTEGER = Integer.class;

	private static Class PRIMITIVE_INTEGER = Integer.TYPE;

	private static Class DOUBLE = Double.class;

	private static Class PRIMITIVE_DOUBLE = Double.TYPE;

	private static Class BYTE = Byte.class;

	private static Class PRIMITIVE_BYTE = Byte.TYPE;

	private static Class SHORT = Short.class;

	private static Class PRIMITIVE_SHORT = Short.TYPE;

	private static Class LONG = Long.class;

	private static Class PRIMITIVE_LONG = Long.TYPE;

	private static Class FLOAT = Float.class;

	private static Class PRIMITIVE_FLOAT = Float.TYPE;

	/**
	 * Null means no server is connected; isServerAlive and getServerName test this field.
	 */
	private static J2EEServerMBean serverMBean;

	private static DeployServiceMBean depServMBean;

	private static JDBCResourceMBean jdbcAdmin;

	private static MailResourceServiceMBean mailAdmin;

	private static ConnectorResourceMBean connectorAdmin;

	private static JMSServerAdapterManagerMBean jmsAdmin;

	private static URLResourceMBean urlAdmin;

	private static final String STRING_TYPE = "java.lang.String";

	private static String serverName;

	/**
	 * Chooses between print and println when prompt(String) writes the command name; set to false
	 * in the static block below.
	 */
	private static boolean newLineMode;

	/**
	 * Destination of every listing and of the prompts; System.out unless changed.
	 */
	private static PrintStream out;

	/**
	 * Maps command name strings to Command instances; read by getResourceShellHelp and
	 * getCommandHelp.
	 */
	private static Map commandNamesVsCommandInstances;

	// Fill in the valid types

	static {
		// Static initializers run in textual order, so the Class constants added here are already
		// assigned because they are declared above this block.
		validTypes.add(STRING);
		validTypes.add(BOOLEAN);
		validTypes.add(PRIMITIVE_BOOLEAN);
		validTypes.add(INTEGER);
		validTypes.add(PRIMITIVE_INTEGER);
		validTypes.add(DOUBLE);
		validTypes.add(PRIMITIVE_DOUBLE);
		validTypes.add(BYTE);
		validTypes.add(PRIMITIVE_BYTE);
		validTypes.add(SHORT);
		validTypes.add(PRIMITIVE_SHORT);
		validTypes.add(LONG);
		validTypes.add(PRIMITIVE_LONG);
		validTypes.add(FLOAT);
		validTypes.add(PRIMITIVE_FLOAT);
	}

	static {
		// Runs once when the class is loaded; whatever loader the default kernel reports at that
		// moment is kept for every later driver lookup.
		extClassLoader = ServerKernelImpl.getDefaultKernel()
				.getExtensionClassLoader();
		// In a remote shell no kernel has started here, so drivers come from this class's loader
		if (extClassLoader == null)
			extClassLoader = ResourceCommandHelper.class.getClassLoader();
	}

	/**
	 * All members are static, so no instance is ever needed.
	 */
	private ResourceCommandHelper() {

	}
	static  {
		// Defaults for prompt mode, output stream and an empty command map, applied after the two
		// earlier static blocks.
		newLineMode = false;
		out = System.out;
		// This should be set externally 
		commandNamesVsCommandInstances = new HashMap();
	}

	public static J2EEServerMBean getServerMBean() {
		return serverMBean;
	}

	//	 This method is for external components to set the installed commands
	public static void setCommandNamesMap(Map commandNames) {
		// Stores the caller's map reference as is, so later changes to that map show up in help
		// output.
		commandNamesVsCommandInstances = commandNames;
	}

	/**
	 * Must be called before any list, add or remove method, since those use the service MBeans
	 * cached from this server.
	 */
	public static void setServerMBeans(J2EEServerMBean mbean) {
		// Set the server related mbeans
		serverMBean = mbean;
		// Set the Resource - "Type" specific Mbean now
		setResourceSpecificMBean(serverMBean);
	}

	/**
	 * Each service MBean is fetched once and cached; the JMS manager is reached through the
	 * generic resource service rather than directly from the server MBean. Calling setServerMBeans
	 * again refreshes all of them.
	 */
	private static void setResourceSpecificMBean(J2EEServerMBean mbean) {
		jdbcAdmin = mbean.getJDBCResourceService();
		mailAdmin = mbean.getMailResourceService();
		connectorAdmin = mbean.getConnectorResourceService();
		jmsAdmin = mbean.getResourceService().getJMSServerAdapterManagerMBean();
		urlAdmin = mbean.getURLResourceService();
		serverName = mbean.getServerName();
		depServMBean = mbean.getDeployService();
	}

	public static String getServerName() {
		// Falls back to "not-connected" whenever no server MBean has been set; otherwise returns
		// the name cached by setResourceSpecificMBean.
		String result = "not-connected";
		if (isServerAlive()) {
			result = serverName;
		}
		return result;
	}

	public static boolean isServerAlive() {
		return ! (serverMBean == null);
	}

	private static void prompt() {
		out.print("resourceadmin:> ");
	}

	/**
	 * Appends " - name #" after the fixed prompt, either on the same line or ending the line
	 * depending on newLineMode.
	 */
	private static void prompt(String commandName) {
		prompt();
		if (!newLineMode) {
			out.print(" - " + commandName + " #");
		} else {
			out.println(" - " + commandName + " #");
		}
	}

	/**
	 * Case-sensitive exact match against the deployment names of the RAR modules reported by
	 * serverMBean; an empty module array gives false, and the loop stops at the first match.
	 */
	public static boolean isDeployedConnector(String deploymentName) {
		boolean result = false;
		ResourceAdapterModuleMBean[] adapters = serverMBean
				.getDeployedRARModules();
		if (adapters.length == 0) {
			result = false;
		} else {
			for (int i = 0; i < adapters.length; ++i) {
				if (deploymentName
						.equals(adapters[i].getDeploymentName())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Only "all" is matched case-sensitively; every other keyword ignores case, so "ALL" falls
	 * through to the exception. Because each list method catches its own errors, "all" still
	 * prints the later sections when an earlier one fails. A null argument throws
	 * NullPointerException.
	 */
	public static void handleListCommand(String argument) throws Exception {

		if (argument.equals("all")) {
			listJDBCConnectionFactories();
			listDataSources();
			listClusteredDataSources();
			listJMSServers();
			listConnectionFactories();
			listMailResources();
			listURLResources();
		} else if (argument.equalsIgnoreCase("datasources")) {
			listDataSources();
		} else if (argument.equalsIgnoreCase("jmsadapters")) {
			listJMSServers();
		} else if (argument.equalsIgnoreCase("clustereddatasources")) {
			listClusteredDataSources();
		} else if (argument.equalsIgnoreCase("jcaconnectionfactories")) {
			listConnectionFactories();
		} else if (argument.equalsIgnoreCase("mailresources")) {
			listMailResources();
		} else if (argument.equalsIgnoreCase("jdbcconnectionfactories")) {
			listJDBCConnectionFactories();
		} else if (argument.equalsIgnoreCase("urlresources")) {
			listURLResources();
		} else {
			throw new Exception("Illegal argument ["+argument+"]");
		}
	}

	// These methods are used for listing various resources in the Proton Server
	// and hence the methods are tightly coupled with the format of messages.

	public static void listClusteredDataSources(){
		// Every list method follows this pattern: fetch the array, print "No ... Defined" when it
		// is empty, otherwise a header, one JNDI name per line and a footer. Any Throwable,
		// including a NullPointerException when setServerMBeans has not run, is logged at debug
		// level and replaced by a one-line message, so these methods never throw.
		try {
			JDBCClusteredDataSourceMBean[] cdss = jdbcAdmin
					.getJDBCClusteredDataSources();
			out.println("\n");
			if (cdss.length == 0) {
				out.println("No Clustered Data Sources Defined");
			} else {
				out.println("-Available Clustered Data Sources --");
				for (int i = 0; i < cdss.length; ++i) {
					out.println("Clustered Data Source :"
							+ cdss[i].getJNDIName());
				}
				out.println("--------------------------------------");
				out.println("");
			}
		} catch (Throwable e) {
			logger.debug("error in listing Clustered data sources", e);
			out.println("\n Error in listing Clustered Data Sources");
		}
	}

	public static void listURLResources() {
		try {
			URLMBean[] urls = urlAdmin.getAllURLs();
			out.println("");
			if (urls.length == 0) {
				out.println("No URL Resources Defined");
			} else {
				out.println("---------Available URL Resources------");
				for (int i = 0; i < urls.length; ++i) {
					out.println("URL Resource :" + urls[i].getJNDIName());
				}
				out.println("--------------------------------------");
				out.println("");
			}
		} catch (Throwable e) {
			logger.debug("error in listing URL Resources", e);
			out.println("\n Error in listing URL Resources");
		}
	}

	public static void listJDBCConnectionFactories() {

		try {
			JDBCConnectionFactoryMBean[] jcbcCFs = jdbcAdmin
					.getJDBCConnectionFactories();
			out.println("\n");
			if (jcbcCFs.length == 0) {
				out.println("No JDBC Connection Factories Defined");
			} else {
				out.println("-Available JDBC Connection Factories--");
				for (int i = 0; i < jcbcCFs.length; ++i) {
					out.println("JDBC Connection Factory :"
							+ jcbcCFs[i].getJNDIName());
				}
				out.println("--------------------------------------");
				out.println("");
			}
		} catch (Throwable e) {
			logger.debug("error in listing JDBC connection factories", e);
			out.println("\n Error in listing JDBC Connection factories");
		}
	}

	public static void listDataSources() {
		try {
			JDBCSelfManagedDataSourceMBean[] dss = jdbcAdmin
					.getJDBCSelfManagedDataSources();
			out.println("\n");

			if (dss.length == 0) {
				out.println("No DataSources Defined");
			} else {
				out.println("---------Available DataSources--------");
				for (int i = 0; i < dss.length; ++i) {
					out.println("DataSource :" + dss[i].getJNDIName());
				}
				out.println("--------------------------------------");
				out.println("");
			}
		} catch (Throwable e) {
			logger.debug("error in listing Data Sources", e);
			out.println("\n Error in listing Data Sources");
		}
	}

	public static void listMailResources() {
		try {
			MailResourceMBean[] mailMBeans = mailAdmin.getAllMailResources();
			out.println("");
			if (mailMBeans.length == 0) {
				out.println("No Mail Resources Defined");
			} else {
				out.println("---------Available MailResources--------");
				for (int i = 0; i < mailMBeans.length; ++i) {
					out.println("MailResource :"
							+ mailMBeans[i].getJNDIName());
				}
				out
						.println("----------------------------------------");
				out.println("");
			}
		} catch (Throwable e) {
			logger.debug("error in listing Mail resources", e);
			out.println("\n Error in listing Mail Resources");
		}
	}

	public static void listJMSServers() {
		try {
			// JMS adapters are listed by adapter name rather than by JNDI name.
			JMSServerAdapterMBean[] adapters = jmsAdmin
					.getAllJMSServersAdapters();
			out.println("");
			if (adapters.length == 0) {
				out.println("No JMS Server Adapter Defined");
			} else {
				out.println("---------Available JMS Server Adapters-------");
				for (int i = 0; i < adapters.length; ++i) {
					out.println("JMS Server Adapter :"
							+ adapters[i].getAdapterName());
				}
				out.println("--------------------------------------");
				out.println("");
			}
		} catch (Throwable e) {
			logger.debug("error in listing JMS Server adapters", e);
			out.println("\n Error in listing JMS Server Adapters");
		}
	}

	public static void listConnectionFactories() {
		try {
			// A missing connector service is reported with its own message instead of going
			// through the generic error path in the catch block.
			if (connectorAdmin == null) {
				out
						.println("\n Deploy Service is not available:No connectors are defined");
			} else {
				ResourceConnectionFactoryMBean[] connectorMBeans = connectorAdmin
						.getAllConnectionFactories();
				out.println("");
				if (connectorMBeans.length == 0) {
					out.println("No JCA Connection Factories Defined");
				} else {
					out.println("---------Available JCA ConnectionFactories----");
					for (int i = 0; i < connectorMBeans.length; ++i) {
						out.println("JCA ConnectionFactory :"
								+ connectorMBeans[i].getJNDIName());
					}
					out
							.println("----------------------------------------------");
					out.println("");
					out.println("");
				}

			}
		} catch (Throwable e) {
			logger.debug("error in listing JCA Connection Factories", e);
			out.println("\n Error in listing JCA Connection Factories");
		}
	}

	//	 This API is very specific, may not work with "All" kinds of driver names

	public static void addDataSource(String dataSourceName,
			String driverClassName, String urlConStr, String userName,
			String pwd, boolean canPoolConnections, int poolMin, int poolMax)
			throws Exception {

		// Loads the driver through Class.forName(String), which uses this class's own loader, not
		// extClassLoader. A ClassNotFoundException is rethrown with a generic message that leaves
		// out the class name.
		boolean loaded = false;
		try {
			Class.forName(driverClassName);
			loaded = true;
		} catch (ClassNotFoundException ce) {
			throw new ClassNotFoundException(
					"Class not found in the classpath");
		}
		//		 If driver is loaded, only then add DATASOURCE
		DataSourceProperty[] dataSourceProperties = new DataSourceProperty[4];
		if (loaded) {

			// The four properties are always sent in this order: dataSourceName, url, user,
			// password, all typed as java.lang.String.
			DataSourceProperty dsp = new DataSourceProperty("dataSourceName",
					STRING_TYPE, dataSourceName);
			dataSourceProperties[0] = dsp;
			dsp = new DataSourceProperty("url", STRING_TYPE, urlConStr);
			dataSourceProperties[1] = dsp;
			dsp = new DataSourceProperty("user", STRING_TYPE, userName);
			dataSourceProperties[2] = dsp;
			dsp = new DataSourceProperty("password", STRING_TYPE, pwd);
			dataSourceProperties[3] = dsp;

			try {
				// Only the pooling flag and the min and max pool sizes come from the caller; the
				// literal false and the two 10 values are fixed here. Any failure is rethrown as a
				// plain Exception carrying only the localized message.
				jdbcAdmin.createDataSource(dataSourceName, driverClassName,
						dataSourceProperties, canPoolConnections, false, 10, poolMin,
						poolMax, 10);
				out.println("Created Data Source " + dataSourceName);
			} catch (Exception e) {
				throw new Exception("Could not add Data Source "
						+ dataSourceName + ": " + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * The three default pool sizes are read live from the JDBC service on each call and fail with
	 * NullPointerException before setServerMBeans has run.
	 */
	public static int getDefaultInitialPoolSize() {
		return jdbcAdmin.getDefaultInitialSize();
	}

	public static int getDefaultMinPoolSize() {
		return jdbcAdmin.getDefaultMinPoolSize();
	}

	public static int getDefaultMaxPoolSize() {
		return jdbcAdmin.getDefaultMaxPoolSize();
	}

	public static void addDataSource(String dataSourceName,
			String driverClassName, int initialPoolSize, int minPoolSize,
			int maxPoolSize, int maxParkTime, boolean autoCreateDatabase,
			String resourceURL, String userName, String pwd)
			throws ResourceException {
		// -1000 means no park time was given
		Integer parkTime = null;
		if (maxParkTime != -1000) {
			parkTime = new Integer(maxParkTime);
		}
		jdbcAdmin.createDataSource(dataSourceName, driverClassName,
				initialPoolSize, minPoolSize, maxPoolSize, parkTime, new Boolean(autoCreateDatabase),
				resourceURL, userName, pwd);
	}

	/**
	 * Compares JNDI names case-sensitively and does not stop at the first hit, so every data
	 * source with that name is deleted; IllegalArgumentException is thrown only when none matched.
	 */
	public static void removeDataSource(String datasourceJNDI)
			throws ResourceException {
		JDBCSelfManagedDataSourceMBean[] dataSources = jdbcAdmin
				.getJDBCSelfManagedDataSources();
		boolean found = false;
		for (int i = 0; i < dataSources.length; ++i) {
			if (dataSources[i].getJNDIName().equals(datasourceJNDI)) {
				found = true;
				jdbcAdmin.deleteDataSource(dataSources[i]);
			}
		}
		if (!found) {
			throw new IllegalArgumentException(
					"Could not find the data source specified ["
							+ datasourceJNDI + "]");
		}
	}

	/**
	 * Delegates directly to the mail service; validation and duplicate handling are left to it.
	 */
	public static void addMailResource(String mailResourceJNDIName, String pop3Host,
			String smtpHost, String fromAddress, String fromName, boolean agreesToUseDefaults)
			throws ResourceException,Exception {
		mailAdmin.createMailResource(mailResourceJNDIName, pop3Host,
				smtpHost, fromAddress, fromName, agreesToUseDefaults);
	}

	public static void removeMailResource(String mailResourceJNDIName) throws Exception {
		mailAdmin.deleteMailResource(mailResourceJNDIName);
	}
	
	/**
	 * Looks the adapter up among the RAR modules of the cached deploy service; the loop does not
	 * break, so with duplicate deployment names the last one wins. A missing adapter is an
	 * IllegalArgumentException, while errors from createConnectionFactory propagate as
	 * ResourceException.
	 */
	public static void addConnectionFactory(String adapterName,
			String confName, ConnectorConfigProperty[] configProps,
			ConnectorSecurityData auth, JCAConnectionTestData testConfig, int connTimeOut)
			throws ResourceException {
		// Get the connector module and give it to be configured
		ResourceAdapterModuleMBean module = null;
		ResourceAdapterModuleMBean[] modules = depServMBean
				.getDeployedRARModules();
		for (int i = 0; i < modules.length; ++i) {
			if (modules[i].getDeploymentName().equals(adapterName)) {
				module = modules[i];
			}
		}
		if (module == null) {
			throw new IllegalArgumentException("Adapter ["+adapterName+"] not found");
		} else {
			connectorAdmin.createConnectionFactory(module, confName,
					configProps, auth, testConfig, false, connTimeOut);
		}
	}
	
	/**
	 * Same lookup as the overload above, but the connection factory is created without
	 * connection-test data.
	 */
	public static void addConnectionFactory(String adapterName,
			String confName, ConnectorConfigProperty[] configProps,
			ConnectorSecurityData auth, int connTimeOut)
			throws ResourceException {
	

		// Get the connector module and give it to be configured
		ResourceAdapterModuleMBean module = null;
		ResourceAdapterModuleMBean[] modules = depServMBean
				.getDeployedRARModules();
		for (int i = 0; i < modules.length; ++i) {
			if (modules[i].getDeploymentName().equals(adapterName)) {
				module = modules[i];
			}
		}
		if (module == null) {
			throw new IllegalArgumentException("Adapter ["+adapterName+"] not found");
		} else {
			connectorAdmin.createConnectionFactory(module, confName,
					configProps, auth, false, connTimeOut);
		}
	}
	
	

	/**
	 * Unlike the JDBC removals, this passes the name straight to the connector service without
	 * first checking that it exists.
	 */
	public static void removeConnectionFactory(String jnDIName) throws ResourceException {
		connectorAdmin.deleteConnectionFactory(jnDIName);
	}

	public static void addJMSServer(String adapterName, String className,
			Properties configured) throws ResourceException {
		// Only the adapter name is trimmed; the class name and properties are passed unchanged.
		jmsAdmin.addJMSServerAdapter(adapterName.trim(), className, configured);
	}

	public static void addJDBCConnectionFactory(String cfName,
			String driverClass, String urlProp, String userName,
			String pwd, String description, String authType,
			Properties customProps, String flag) throws ResourceException {
		DataSourceProperty[] dsAuthProps = null;
		int count = 0;
		if (customProps != null) {
			// Sized for the custom entries plus user, password and url. Example: two custom
			// properties give an array of 5, with the custom entries at indexes 0 and 1 in keySet
			// order, user at 2, password at 3 and url at 4. Keys are cast to String.
			dsAuthProps = new DataSourceProperty[customProps.size() + 3];
			for (Iterator itr = customProps.keySet().iterator(); itr.hasNext();) {
				String key = (String) itr.next();
				dsAuthProps[count++] = new DataSourceProperty(key, STRING_TYPE,
						customProps.getProperty(key));
			}
		} else {
			dsAuthProps = new DataSourceProperty[3];
		}
		dsAuthProps[count++] = new DataSourceProperty("user", STRING_TYPE, userName);
		dsAuthProps[count++] = new DataSourceProperty("password", STRING_TYPE,
				pwd);
		dsAuthProps[count++] = new DataSourceProperty("url", STRING_TYPE, urlProp);

		// Default to container authentication when a user is given
		if (authType == null) {
			if (userName != null) {
				authType = "container";
			} else {
				authType = "application";
			}
		}
		// Container authentication is chosen when authType equals "container" ignoring case or is
		// blank after trimming, so "Application" gives false and "  " gives true. new
		// Boolean(flag) yields true only for "true" in any case; null gives false.
		jdbcAdmin.createConnectionFactory(cfName, driverClass,
				description, dsAuthProps, (authType
						.equalsIgnoreCase("container") || authType.trim().equals("")) ? true
						: false, new Boolean(flag));
	}

	public static void removeJDBCConnectionFactory(String jdbcCFJNDI)
			throws ResourceException {
		// Same scan as removeDataSource: every connection factory whose JNDI name matches exactly
		// is deleted, and IllegalArgumentException is thrown only when none matched.
		JDBCConnectionFactoryMBean[] dataSources = jdbcAdmin
				.getJDBCConnectionFactories();
		boolean found = false;
		for (int i = 0; i < dataSources.length; ++i) {
			if (dataSources[i].getJNDIName().equals(jdbcCFJNDI)) {
				found = true;
				jdbcAdmin.deleteConnectionFactory(dataSources[i]);
			}
		}
		if (!found) {
			throw new IllegalArgumentException(
					"Could not find the JDBC Connection Factory ["
							+ jdbcCFJNDI + "]");
		}
	}

	public static void removeJMSServer(String adapterName) throws ResourceException {
		// The lookup compares the name exactly as given and only the removal call trims it. The
		// method returns after the first match, so at most one removal is issued.
		JMSServerAdapterMBean[] beans = jmsAdmin.getAllJMSServersAdapters();
		for (int i = 0; i < beans.length; ++i) {
			if (beans[i].getAdapterName().equals(adapterName)) {
				jmsAdmin.removeJMSServerAdapter(adapterName.trim());
				return;
			}
		}
		throw new IllegalArgumentException(
				"Could not find JMS adapter [" + adapterName + "] to delete");
	}

	public static void addURLResource(String jNDIName, String spec) throws ResourceException {
		urlAdmin.createURL(jNDIName, spec);
	}

	public static void removeURLResource(String jNDIName) throws ResourceException {
		// Deletes by name once for each matching entry and throws only when no URL resource had
		// that exact JNDI name.
		URLMBean[] urlBeans = urlAdmin.getAllURLs();
		boolean found = false;
		for (int i = 0; i < urlBeans.length; ++i) {
			if (urlBeans[i].getJNDIName().equals(jNDIName)) {
				found = true; 
			    urlAdmin.deleteURL(jNDIName);
			}
		}
		if (found == false) {
			throw new IllegalArgumentException(
					"Could not find the URL Resource [" + jNDIName + "]");
		}
	}

	/**
	 * Builds the shell-wide help screen, or a short notice when the command map is null or empty.
	 */
	public static String getResourceShellHelp() {
		
		String result = "";
		if ((commandNamesVsCommandInstances == null)
				|| commandNamesVsCommandInstances.isEmpty()) {
			result = "\n No commands are available\n";
		} else {
			
			StringBuffer buffer = new StringBuffer();
	
			buffer.append("\n");
			buffer
					.append("\n\t---------------Command Help for Resource Shell--------------    \n");
			buffer.append("");
			buffer.append("");
			// Sort the set according to Command Name
			Set set = new TreeSet(new Comparator() {
				public int compare(Object a, Object b) {
					String one = (String) a;
					String two = (String) b;
					return one.compareToIgnoreCase(two);
				}
			});
			set.addAll(commandNamesVsCommandInstances.keySet());
			for(Iterator itr = set.iterator();itr.hasNext();){
				String commandName = (String) itr.next();
				Command command = (Command) commandNamesVsCommandInstances
						.get(commandName);
				String description = command.getCommandDescription();
				// Each line is the command name left-aligned to 21 characters, a tab and a dash,
				// then the description left-aligned to 46 characters, with a fallback text when
				// the description is null.
				buffer.append(TextUtility.leftAlign("\n " + commandName, 21)
						+ "\t-"
						+ TextUtility.leftAlign((description!=null)? description : "Command description not available", 46));
			}
			buffer.append("\n");
			buffer
					.append("\n Type help <command name> to get detailed help on the command");
			result = buffer.toString();
		}
		return result;
	}


	/**
	 * Splits the user string on ';'. The first jar creates the loader, with the thread context
	 * loader as its parent, and each further jar is added with addAppClassPath. Example:
	 * "a.jar;b.jar" builds a loader from a.jar and then adds b.jar. Null or blank input returns
	 * null, and so does ";" because StringTokenizer skips empty tokens, leaving the list empty and
	 * the loop unrun; callers then use extClassLoader.
	 */
	private static ProtonURLClassLoader setJarsForClasspath(String jars){
		ProtonURLClassLoader urlCLassLoader = null;
		// Take classpath from user if any
		// Expect ; separated path names
	List listOfJars = new LinkedList();
	if ((jars != null) && (!jars.trim().equals(""))) {
		StringTokenizer tokens = new StringTokenizer(jars, ";");
		String token = null;
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			listOfJars.add(token);
		}
		if (listOfJars.size() > 0) {
			urlCLassLoader = new ProtonURLClassLoader(
					(String) listOfJars.get(0), Thread.currentThread()
							.getContextClassLoader());
		}
		for (int i = 1; i < listOfJars.size(); ++i) {
			urlCLassLoader.addAppClassPath((String) listOfJars.get(i));
		}
	} else {
		// If user has not provided any jars
		// This will search for the classes in the extended class path
		urlCLassLoader = null;
	}
	return urlCLassLoader;
	}
	
	// Return the config property metadata of the deployed adapter module
	public static ConfigPropertyMetaData[] getJCAConfigProperties(
			String adapterName) {
		// Reads the deploy service from serverMBean on each call and scans every module of every
		// application. Any module with a matching name is cast to ResourceAdapterModuleMBean, and
		// the last match wins. With no match the result is an empty array, not null.
		J2EEApplicationMBean[] apps = serverMBean.getDeployService()
				.getApplications();
		ConfigPropertyMetaData[] result = new ConfigPropertyMetaData[0];
		for (int i = 0; i < apps.length; ++i) {
			J2EEModule[] modules = apps[i].getModules();
			for (int j = 0; j < modules.length; ++j) {
				J2EEModule module = modules[j];
				if (module.getDeploymentName().equals(adapterName)) {
					result = ((ResourceAdapterModuleMBean) module)
							.getConfigMetaData();
				}
			}
		}
		return result;
	}

	//		 Return the names of table header for Jdbc URL style drivers

	public static List getConfigPropertyNames() {
		// Returns a new list on each call, so callers may change it freely.
		List configured = new LinkedList();
		configured.add(CONFIG_PROPERTY_NAME);
		configured.add(CONFIG_PROPERTY_TYPE);
		configured.add(CONFIG_PROPERTY_VALUE);
		return configured;
	}

	/**
	 * Returns property names for a JDBC driver class. XA data sources are inspected through their
	 * setters and Driver classes through getPropertyInfo. ClassNotFoundException and
	 * NoClassDefFoundError are rethrown unchanged; any other failure, including the
	 * unsupported-class error from the switch, is caught by the last handler and rethrown as a new
	 * IllegalArgumentException prefixed "Cannot get vendor specific properties:".
	 */
	public static List getVendorSpecificProperties(String urlProp,
			String userName, String pwd, String classPathString, String driverClass) throws ClassNotFoundException,
			NoClassDefFoundError {

		List properties = new LinkedList();

		DriverPropertyInfo[] driverProps = new DriverPropertyInfo[0];
		DataSourceProperty[] authProps = new DataSourceProperty[0];
		Properties prop = null;
		int mode = UNSUPPORTED_TYPE;
		// Set classpath from user
		ProtonURLClassLoader urlCLassLoader = setJarsForClasspath(classPathString);

		try {
			Class dsClass = null;
			if (urlCLassLoader != null) {
				// With user jars, both the driver and the javax.sql/java.sql interfaces are
				// resolved through the URL loader, so the assignability checks compare classes
				// from that same loader. Initializing the class runs its static initializers.
				dsClass = Class.forName(driverClass, true, urlCLassLoader);
				// XADataSource is tested first, so a class implementing both interfaces is treated
				// as an XA data source.
				if (Class.forName(JAVAX_SQL_XADATASOURCE, true, urlCLassLoader)
						.isAssignableFrom(dsClass)) {
					mode = XA_DATA_SOURCE_TYPE;
				} else if (Class.forName(JAVA_SQL_DRIVER, true, urlCLassLoader)
						.isAssignableFrom(dsClass)) {
					mode = DRIVER_TYPE;
				}
			} else { // load class from default extClassLoader
				dsClass = Class.forName(driverClass, true, extClassLoader);

				// Without user jars the interfaces come from Class.forName(String), which uses
				// this class's own loader, while the driver class comes from extClassLoader.
				if (Class.forName(JAVAX_SQL_XADATASOURCE).isAssignableFrom(
						dsClass)) {
					mode = XA_DATA_SOURCE_TYPE;
				} else if (Class.forName(JAVA_SQL_DRIVER).isAssignableFrom(
						dsClass)) {
					mode = DRIVER_TYPE;
				}
			}
			switch (mode) {
			case XA_DATA_SOURCE_TYPE:
				// get the methods from the class
				Method methods[] = dsClass.getMethods();
				methods = getValidMethods(methods);
				// getProperties returns only the non-standard setters, so user, password,
				// serverName and the other standard names never appear in this list.
				authProps = getProperties(methods);
				for (int i = 0; i < authProps.length; ++i) {
					properties.add(authProps[i].getPropertyName());
				}
				break;
			case DRIVER_TYPE:
				prop = new Properties();
				if (userName != null) {
					prop.setProperty("user", userName);
				}
				if (pwd != null) {
					prop.setProperty("password", pwd);
				}

				// Handle Driver Style Drivers
				Driver driver = (Driver) dsClass.newInstance();
				driverProps = driver.getPropertyInfo(urlProp, prop);
				if (driverProps != null) {
					for (int i = 0; i < driverProps.length; ++i) {
						properties.add(driverProps[i].name);
					}

				}
				break;
			default:
				throw new IllegalArgumentException("Class "+driverClass+" is not a driver/xa datasource implementation");
			}
		} catch (ClassNotFoundException e) {
			logger.debug("Class " + driverClass + " could not be loaded", e);
			throw e;
		} catch (NoClassDefFoundError e) {
			logger.debug("Class could not be loaded:", e);
			throw e;
		} catch (Throwable e) {
			logger.debug("Error in getting vendor specific properties", e);
			IllegalArgumentException iae = new IllegalArgumentException("Cannot get vendor specific properties:" +e.getLocalizedMessage());
			throw iae;
		}
		return properties;
	}

	//Returns methods that are Valid to be considered by our system
	//Method should be public. 
	
	static Method[] getValidMethods(Method[] methods) {
		List result = new ArrayList();

		for (int i = 0; i < methods.length; ++i) {
			String methodName = methods[i].getName();
			Class[] parameters = methods[i].getParameterTypes();
			Class returnType = methods[i].getReturnType();

			if ( // Method is setXXXX
			(methodName.startsWith("set"))
			// Method has only single parameter
					&& (parameters.length == 1)
					// Parameter is of valid Type
					&& (validTypes.contains(parameters[0]))
					// Method returns void
					&& (returnType == Void.TYPE)
					// Method should not have a getXXXX method of the same
					// name/type
					&& !containsInvalidGetterMethod(methods, parameters[0],
							methodName.substring(3))) {

				result.add(methods[i]);
			}
		}
		return (Method[]) result.toArray(new Method[0]);
	}

	/**
	 * methodName is the property part after "set". The first matching getter found decides the
	 * result. A no-argument get method conflicts when its return type differs from the parameter
	 * type. An is method with the same type conflicts unless that type is boolean or Boolean.
	 * Example: setActive(boolean) with isActive() returning boolean gives false, while
	 * setFoo(Integer) with isFoo() returning Integer gives true. When no getter matches, the
	 * result is false.
	 */
	static boolean containsInvalidGetterMethod(Method[] methods,
			Class parameter, String methodName) {
		boolean result = false;
		for (int i = 0; i < methods.length; ++i) {
			String methodname = methods[i].getName();
			Class[] parameters = methods[i].getParameterTypes();
			Class retType = methods[i].getReturnType();
			// checking for get methods
			if ((parameters.length == 0) && (methodname.endsWith(methodName))
					&& (methodname.equals("get" + methodName))
			// If return type is String and parameter is String
			// If return type is XXX and parameter is xxx
			) {
				// Returning here means any is method later in the array is never examined once a
				// get method has matched.
				if (retType != parameter)
					return true;
				else
					return false;
			}
			// If method name is is and return type is XXX and parameter is xxx
			else if ((methodname.equals("is" + methodName))
					// If return type is xxx and parameter is xxx
					&& (retType == parameter)) {
				// Only a boolean or Boolean return type is a valid is-getter
				if ((retType == BOOLEAN) || (retType == PRIMITIVE_BOOLEAN))
					return false;
				else
					return true;

			} // end of else if

		} // end of for

		return result;

	} // end of function

	/**
	 * Turns setter names into DataSourceProperty entries with a null value. Names that are not on
	 * the standard list go to the custom list; standard names other than user and password go to
	 * the standard list, and user and password are skipped entirely. Names of four characters or
	 * fewer, such as setX, are ignored.
	 */
	private static DataSourceProperty[] getProperties(Method[] methods) {

		List standardPropertiesForDS = new ArrayList();

		// Add all Standard Properties...

		standardPropertiesForDS.add("user");
		standardPropertiesForDS.add("password");
		standardPropertiesForDS.add("serverName");
		standardPropertiesForDS.add("portNumber");
		standardPropertiesForDS.add("databaseName");
		standardPropertiesForDS.add("networkProtocol");
		standardPropertiesForDS.add("roleName");
		standardPropertiesForDS.add("description");

		Set standardTypes = new HashSet();
		standardTypes.add("user");
		standardTypes.add("password");

		List standardResult = new ArrayList();
		List customResult = new ArrayList();

		for (int i = 0; i < methods.length; i++) {
			String name = methods[i].getName();
			if (name.length() > 4) {
				// Strip "set" and lower-case the first character
				StringBuffer rawPropertyName = new StringBuffer(name);
				// Example: "setServerName" becomes "ServerName", then 'S' (83) plus 32 gives 's'
				// (115), producing "serverName". This relies on the letter after "set" being an
				// ASCII capital.
				char firstChar = rawPropertyName.delete(0, 3).charAt(0);
				rawPropertyName.setCharAt(0, (char) (firstChar + 32));
				String propertyName = rawPropertyName.toString();
				String propertyType = (methods[i].getParameterTypes()[0])
						.getName();
				DataSourceProperty dp = null;
				// If not a standard property, but a method
				if (!standardPropertiesForDS.contains(propertyName)) {
					dp = new DataSourceProperty(propertyName, propertyType,
							null);
					customResult.add(dp);
				} else if (!standardTypes.contains(propertyName)) {
					dp = new DataSourceProperty(propertyName, propertyType,
							null);
					standardResult.add(dp);
				}
			}
		}
		DataSourceProperty[] customProps = (DataSourceProperty[]) customResult
				.toArray(new DataSourceProperty[0]);
		// Sorted by name, then by type
		Arrays.sort(customProps, new Comparator() {
			public int compare(Object o1, Object o2) {
				DataSourceProperty dp1 = (DataSourceProperty) o1;
				DataSourceProperty dp2 = (DataSourceProperty) o2;
				// sort according to name
				int result = dp1.getPropertyName().compareTo(
						dp2.getPropertyName());
				if (result == 0) {
					result = dp1.getPropertyType()
							.compareTo(dp2.getPropertyType());
				}
				return result;
			}

			public boolean equals(Object o2) {
				return this == o2;
			}
		});//end of comparator
		DataSourceProperty[] standardProps = (DataSourceProperty[]) standardResult
				.toArray(new DataSourceProperty[0]);
		// Standard properties are ordered by their position in standardPropertiesForDS; for
		// example serverName at index 2 sorts before databaseName at index 4.
		Arrays.sort(standardProps, new Comparator() {
			public int compare(Object o1, Object o2) {
				DataSourceProperty dp1 = (DataSourceProperty) o1;
				DataSourceProperty dp2 = (DataSourceProperty) o2;
				return standardPropertiesForDS.indexOf(dp1.getPropertyName())
						- standardPropertiesForDS
								.indexOf(dp2.getPropertyName());
			}

			public boolean equals(Object o2) {
				return this == o2;
			}
		});// end of comparator
		return customProps;
	}

	/**
	 * Treats adapterName as a class name, instantiates it through its no-argument constructor and
	 * casts it to JMSProvider. Any Exception, including a failed cast, leaves the result null, so
	 * callers must handle null; Errors still propagate.
	 */
	public static ConfigPropertyMetaData[] getJMSAdapterProperties(
			String adapterName) {
		ConfigPropertyMetaData[] result = null;
		try {
			JMSProvider provider = (JMSProvider) Class.forName(adapterName)
					.newInstance();
			result = provider.getPropertiesInfo();

		} catch (Exception e) { // should not occur
		}
		return result;
	}

	/**
	 * The lookup is an exact, case-sensitive key match, unlike the help listing, which only sorts
	 * names ignoring case. An exception from getHelp is replaced by a fallback message.
	 */
	public static String getCommandHelp(String command) {
		String result = "";
		if (!commandNamesVsCommandInstances.containsKey(command)) {
			result = "\n Command [" + command + "] is not available\n";
		} else {
			try {
				Command cmdInst = (Command) commandNamesVsCommandInstances
						.get(command);
				result = cmdInst.getHelp();
			} catch (Exception e) {
				result = "\n Cannot find help for command [" + command + "]";
			}
		}
		return result;
	}

	/**
	 * Throws one message when no data sources exist and another when none has this exact JNDI
	 * name; only the first match has its tracking flag changed.
	 */
	public static void setDataSourceTracking(String jNDIName, boolean isTracking) {
		JDBCSelfManagedDataSourceMBean[] mbeans = jdbcAdmin
				.getJDBCSelfManagedDataSources();
		if (mbeans.length == 0) {
			throw new IllegalArgumentException("No data sources are defined");
		} else {
			for (int i = 0; i < mbeans.length; ++i) {
				JDBCSelfManagedDataSourceMBean mbean = mbeans[i];
				if (mbean.getJNDIName().equals(jNDIName)) {
					mbean.setTracking(isTracking);
					return;
				}
			}// end of for
			throw new IllegalArgumentException("Datasource " + jNDIName
					+ " is not defined");

		} // end of else
	}// end of method

}
