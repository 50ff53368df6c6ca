/*
 * Gives the resource tests JDBC URLs for PostgreSQL and MariaDB, skipping a test through a JUnit
 * assumption when nothing answers on the database's host and port, builds connection factory and
 * data source details with fixed credentials, and starts a ResourceServiceImpl over a
 * resource-config file. The service reads its configuration from the file through
 * FilePersistenceHandler and saves changes back into the same file through a ConfigManager proxy.
 */
package com.melnotec.resource;

import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.config.xml.FilePersistenceHandler;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.services.resource.DataSourceDetails;
import com.melnotec.services.resource.ResourceServiceImpl;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.Properties;

import org.junit.Assume;

/**
 * The PostgreSQL and MariaDB databases of the resource tests: host and port from the system
 * properties postgres.host/postgres.port and mariadb.host/mariadb.port; a test is skipped when
 * its database does not answer. Also starts a ResourceService over a resource-config.xml.
 */
public class TestDatabases {

	/**
	 * Writes an empty resources document when the file does not exist yet.
	 */
	public static ResourceServiceImpl startResourceService(File config) throws Exception {
		// No service context: the service is given a null context.
		return startResourceService(config, null);
	}

	/**
	 * With a service context, the service takes its NamingService from it.
	 */
	public static ResourceServiceImpl startResourceService(File config, ServiceContext context)
			throws Exception {
		// An existing file is kept, so a configuration saved earlier is read back.
		if (!config.exists()) {
			FileWriter w = new FileWriter(config);
			w.write("<resource-config><resources/></resource-config>");
			w.close();
		}
		Properties props = new Properties();
		props.setProperty(FilePersistenceHandler.CONFIGURATION_FILE, config.getPath());
		final FilePersistenceHandler handler = new FilePersistenceHandler(props);
		ConfigManager configManager = (ConfigManager) Proxy.newProxyInstance(
				TestDatabases.class.getClassLoader(), new Class[] { ConfigManager.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Only saveConfiguration does anything: its second argument goes to the
						// handler, which writes the file; every other method returns null.
						if (method.getName().equals("saveConfiguration"))
							handler.saveConfiguration((Configuration) args[1]);
						return null;
					}
				});
		ResourceServiceImpl service = new ResourceServiceImpl();
		// initialize, setContext, configure and start run in this order, with null service data.
		service.initialize(null);
		service.setContext(context);
		service.configure((XMLConfiguration) handler.buildConfiguration(), configManager);
		service.start();
		return service;
	}

	public static String postgresUrl() {
		return "jdbc:postgresql://" + address("postgres", "5432", "PostgreSQL") + "/melnotec";
	}

	public static String mariadbUrl() {
		return "jdbc:mariadb://" + address("mariadb", "3306", "MariaDB") + "/melnotec";
	}

	private static String address(String db, String defaultPort, String what) {
		String host = System.getProperty(db + ".host", "127.0.0.1");
		String port = System.getProperty(db + ".port", defaultPort);
		try {
			// A plain socket connect probes the database; any failure, including a port that is
			// not a number, becomes a failed assumption that skips the test.
			new Socket(host, Integer.parseInt(port)).close();
		} catch (Exception e) {
			Assume.assumeNoException(what + " is not running", e);
		}
		return host + ":" + port;
	}

	public static ConnectionFactoryDetails factory(String name, String className, String url) {
		ConnectionFactoryDetails cfd = new ConnectionFactoryDetails();
		cfd.name = name;
		cfd.className = className;
		cfd.url = url;
		cfd.user = "melnotec";
		cfd.password = "melnotec";
		cfd.authorizedBy = "container";
		return cfd;
	}

	public static DataSourceDetails dataSource(String name, String factory, int min, int max) {
		DataSourceDetails dsd = new DataSourceDetails();
		dsd.name = name;
		dsd.connFactoryName = factory;
		// min sets both the default and the minimum pool size; max only the maximum.
		dsd.defaultPoolSize = min;
		dsd.minPoolSize = min;
		dsd.maxPoolSize = max;
		return dsd;
	}
}
