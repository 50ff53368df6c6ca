/*
 * Runs the resource shell commands against a ResourceServiceImpl started by TestDatabases on a
 * resource-config.xml in a temporary folder, with a PostgreSQL URL from TestDatabases for the JDBC
 * cases. start stops any running service, starts a new one on the same file and hands
 * ResourceCommandHelper a server MBean proxy that returns that service and its MBeans. Restarting
 * on the same file is how the tests check that what a command added or removed was saved. Commands
 * take their answers either as named Properties through run or as positional lists. Exit status 1
 * means success, and 3 is the status of the refusals checked here.
 */
package com.melnotec.services.command.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.resource.TestDatabases;
import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.resource.ConfigPropertyMetaData;
import com.melnotec.services.resource.DataSourceProperty;
import com.melnotec.services.resource.ResourceException;
import com.melnotec.services.resource.ResourceServiceImpl;
import com.melnotec.services.resource.spi.JMSProvider;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.mail.Session;
import javax.naming.Referenceable;
import javax.naming.spi.NamingManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The resource shell commands against a ResourceService kept in a resource-config.xml.
 */
public class ResourceShellTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ResourceServiceImpl service;

	@After
	public void stop() throws Exception {
		if (service != null)
			service.stop();
	}

	private ResourceServiceImpl start(File config) throws Exception {
		if (service != null)
			service.stop();
		service = TestDatabases.startResourceService(config);
		// A final copy for the anonymous handler, so the proxy keeps returning the service of this
		// start even after the field is changed.
		final ResourceServiceImpl resources = service;
		// setServerMBeans is a static call, so the commands that go through the helper reach this
		// service until the next start replaces it.
		ResourceCommandHelper.setServerMBeans((J2EEServerMBean) Proxy.newProxyInstance(getClass()
				.getClassLoader(), new Class[] { J2EEServerMBean.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getResourceService"))
					return resources;
				if (method.getName().equals("getJDBCResourceService"))
					return resources.getJDBCResourceMBean();
				if (method.getName().equals("getMailResourceService"))
					return resources.getMailResourceServiceMBean();
				if (method.getName().equals("getURLResourceService"))
					return resources.getURLResourceMBean();
				if (method.getName().equals("getServerName"))
					return "test";
				// Any other MBean getter returns null.
				return null;
			}
		}));
		return service;
	}

	private File config() throws Exception {
		return new File(tmp.getRoot(), "resource-config.xml");
	}

	/**
	 * Reads args as name/value pairs, even index as the name and the next index as the value;
	 * {"jndiName","pgds"} gives jndiName=pgds. An odd length throws ArrayIndexOutOfBoundsException
	 * on the last name.
	 */
	private static CommandOutput run(Command command, String[] args) {
		Properties props = new Properties();
		for (int i = 0; i < args.length; i += 2)
			props.setProperty(args[i], args[i + 1]);
		command.setArguments(props);
		return command.execute();
	}

	@Test
	public void jdbcResourcesAddedInTheShellAreKeptOverARestart() throws Exception {
		String url = TestDatabases.postgresUrl();
		File config = config();
		start(config);
		// "test" "true" makes the command try a connection before adding the factory, as
		// aBadDriverClassOrUrlIsRefused shows.
		CommandOutput out = run(new ADD_JDBC_CFCommand(), new String[] { "jndiName", "pgcf",
				"className", "org.postgresql.Driver", "url", url, "user", "melnotec", "password",
				"melnotec", "authorizedBy", "container", "test", "true" });
		assertEquals(out.getOutput(), 1, out.getExitStatus());
		out = run(new ADD_DATASOURCECommand(), new String[] { "jndiName", "pgds",
				"connectionFactoryName", "pgcf", "initialPoolSize", "1", "minPoolSize", "1",
				"maxPoolSize", "3" });
		assertEquals(out.getOutput(), 1, out.getExitStatus());
		assertEquals(1, run(new LISTCommand(), new String[0]).getExitStatus());

		// A fresh service reads the saved file, so a max pool size of 3 and a working connection
		// prove the data source was written out.
		JDBCResourceMBean jdbc = start(config).getJDBCResourceMBean();
		assertEquals(3, jdbc.getJDBCSelfManagedDataSource("pgds").getMaxPoolSize());
		Connection con = ((javax.sql.DataSource) jdbc.getJDBCSelfManagedDataSource("pgds")).getConnection();
		assertTrue(con.isValid(5));
		con.close();

		// The data source is removed before the connection factory it was built on; the restart
		// then shows both are gone from the file.
		assertEquals(1, run(new REMOVE_DATASOURCECommand(), new String[] { "jndiName", "pgds" }).getExitStatus());
		assertEquals(1, run(new REMOVE_JDBC_CFCommand(), new String[] { "jndiName", "pgcf" }).getExitStatus());
		jdbc = start(config).getJDBCResourceMBean();
		assertNull(jdbc.getJDBCSelfManagedDataSource("pgds"));
		assertEquals(0, jdbc.getJDBCConnectionFactories().length);
	}

	@Test
	public void aBadDriverClassOrUrlIsRefused() throws Exception {
		start(config());
		CommandOutput out = run(new ADD_JDBC_CFCommand(), new String[] { "jndiName", "badcf",
				"className", "no.such.Driver", "url", "jdbc:none:x", "user", "u", "password", "p" });
		// No test flag is given, so the missing driver class alone is enough for the refusal with
		// status 3.
		assertEquals(3, out.getExitStatus());
		assertTrue(out.getCause().getMessage(),
				out.getCause().getMessage().indexOf("could not find driver/impl class") >= 0);

		// Port 1 on the loopback address, where the test expects no database, so with test=true
		// the test connection fails.
		out = run(new ADD_JDBC_CFCommand(), new String[] { "jndiName", "badurl", "className",
				"org.postgresql.Driver", "url", "jdbc:postgresql://127.0.0.1:1/none", "user", "u",
				"password", "p", "test", "true" });
		assertEquals(3, out.getExitStatus());
		assertTrue(out.getCause().getMessage(),
				out.getCause().getMessage().indexOf("Could not create the test connection") >= 0);
		// Neither refused factory is left behind.
		assertEquals(0, service.getJDBCResourceMBean().getJDBCConnectionFactories().length);
	}

	@Test
	public void aDataSourceThatCannotBeMadeLeavesNoConnectionFactory() throws Exception {
		String url = TestDatabases.postgresUrl();
		start(config());
		// The URL resource takes the name "shop" first, so the data source below asks for a name
		// already in use.
		assertEquals(1, run(new ADD_URLRESOURCECommand(), new String[] { "jndiName", "shop",
				"urlValue", "http://127.0.0.1:8080/index.html" }).getExitStatus());
		DataSourceProperty[] props = { new DataSourceProperty("url", "java.lang.String", url),
				new DataSourceProperty("user", "java.lang.String", "melnotec"),
				new DataSourceProperty("password", "java.lang.String", "melnotec") };
		try {
			service.getJDBCResourceMBean().createDataSource("shop", "org.postgresql.Driver", props,
					false, true, 10, 1, 1, 2);
			fail("a data source took the name of a URL resource");
		} catch (ResourceException e) {
		}
		// The failed data source must not leave the connection factory it would have used.
		assertEquals(0, service.getJDBCResourceMBean().getJDBCConnectionFactories().length);
	}

	@Test
	public void urlAndMailResourcesAddedInTheShellAreLookedUp() throws Exception {
		File config = config();
		start(config);
		assertEquals(1, run(new ADD_URLRESOURCECommand(), new String[] { "jndiName", "site",
				"urlValue", "http://127.0.0.1:8080/index.html" }).getExitStatus());
		assertEquals(1, run(new ADD_MAILRESOURCECommand(), new String[] { "jndiName", "mail",
				"hostName", "127.0.0.1", "mailID", "admin@example.org", "user", "admin",
				"password", "secret" }).getExitStatus());

		// The MBean entries are Referenceable; resolving their Reference through NamingManager
		// gives what a JNDI lookup would give: a java.net.URL and a javax.mail Session.
		Object url = NamingManager.getObjectInstance(((Referenceable) service.getURLResourceMBean()
				.getAllURLs()[0]).getReference(), null, null, null);
		assertEquals(new URL("http://127.0.0.1:8080/index.html"), url);
		Session session = (Session) NamingManager.getObjectInstance(((Referenceable) service
				.getMailResourceServiceMBean().getAllMailResources()[0]).getReference(), null, null, null);
		assertEquals("127.0.0.1", session.getProperty("mail.smtp.host"));
		javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage(session);
		// setFrom() with no address takes the sender from the session's properties, so the check
		// shows mailID became the sender.
		message.setFrom();
		assertEquals("admin@example.org", message.getFrom()[0].toString());
		// After a restart from the file, one URL resource and the mail user "admin" are read back.
		start(config);
		assertEquals(1, service.getURLResourceMBean().getAllURLs().length);
		assertEquals("admin", service.getMailResourceServiceMBean().getAllMailResources()[0].getUserName());
	}

	@Test
	public void driverPropertiesLeftEmptyAreNotGivenToTheDriver() throws Exception {
		String url = TestDatabases.postgresUrl();
		start(config());
		// a remote shell has no started kernel: the driver is found without a classpath
		ADD_JDBC_CFCommand add = new ADD_JDBC_CFCommand();
		// Positional answers: name, driver class, URL, user and password.
		add.setArguments(new ArrayList(Arrays.asList(new String[] { "emptycf", "org.postgresql.Driver",
				url, "melnotec", "melnotec" })));
		// One empty string for each remaining parameter answers every driver property with
		// nothing; the connection below still works.
		add.setArguments(new ArrayList(Collections.nCopies(add.getParameters().length, "")));
		CommandOutput out = add.execute();
		assertEquals(out.getOutput(), 1, out.getExitStatus());
		Connection con = ((javax.sql.DataSource) service.getJDBCResourceMBean()
				.getJDBCConnectionFactory("emptycf")).getConnection();
		assertTrue(con.isValid(5));
		con.close();
	}

	@Test
	public void aMailResourceIsAddedWithoutTheTestFlag() throws Exception {
		start(config());
		ADD_MAILRESOURCECommand add = new ADD_MAILRESOURCECommand();
		// Five positional answers with no answer for the test flag.
		add.setArguments(Arrays.asList(new String[] { "mail", "127.0.0.1", "admin@example.org", "admin",
				"secret" }));
		assertEquals(1, add.execute().getExitStatus());
		assertEquals("mail", service.getMailResourceServiceMBean().getAllMailResources()[0].getJNDIName());
	}

	/** add_mailresource without user and password prompts for nothing more and adds the resource. */
	@Test
	public void aMailResourceIsAddedWithoutUserAndPassword() throws Exception {
		File config = config();
		start(config);
		ADD_MAILRESOURCECommand add = new ADD_MAILRESOURCECommand();
		Properties props = new Properties();
		props.setProperty("jndiName", "mail/x");
		props.setProperty("hostName", "127.0.0.1");
		props.setProperty("mailID", "a@example.org");
		props.setProperty("test", "false");
		add.setArguments(props);
		assertEquals(0, add.getParameters().length);
		CommandOutput out = add.execute();
		assertEquals(out.getOutput(), 1, out.getExitStatus());
		start(config);
		assertEquals("mail/x", service.getMailResourceServiceMBean().getAllMailResources()[0].getJNDIName());
	}

	/** A save after a restart writes the parsed file as it was, without adding to its layout. */
	@Test
	public void aConfigurationSavedAgainAfterARestartKeepsItsLayout() throws Exception {
		File config = config();
		String[] mail = { "jndiName", "mail/x", "hostName", "127.0.0.1", "mailID", "a@example.org" };
		start(config);
		assertEquals(1, run(new ADD_MAILRESOURCECommand(), mail).getExitStatus());
		// The file written by the first add; after a remove and a second add, each following a
		// restart, the file must match it byte for byte.
		String saved = new String(Files.readAllBytes(config.toPath()));
		start(config);
		assertEquals(1, run(new REMOVE_MAILRESOURCECommand(), new String[] { "jndiName", "mail/x" })
				.getExitStatus());
		start(config);
		assertEquals(1, run(new ADD_MAILRESOURCECommand(), mail).getExitStatus());
		assertEquals(saved, new String(Files.readAllBytes(config.toPath())));
	}

	@Test
	public void jmsAdaptersAddedInTheShellAreKeptOverARestart() throws Exception {
		File config = config();
		start(config);
		// The adapter class is the nested Provider, given by its class name; the url becomes one
		// of its init options.
		assertEquals(1, run(new ADD_JMSADAPTERCommand(), new String[] { "jmsAdapterName", "adapter",
				"className", Provider.class.getName(), "url", "rmi://127.0.0.1:1" }).getExitStatus());
		start(config);
		assertEquals("adapter", service.getJMSServerAdapterManagerMBean().getAllJMSServersAdapters()[0]
				.getAdapterName());
		assertEquals("rmi://127.0.0.1:1", service.getJMSServerAdapterManagerMBean()
				.getAllJMSServersAdapters()[0].getInitOptions().get("url"));
		// Removal names the adapter under the key "jndiName".
		assertEquals(1, run(new REMOVE_JMSADAPTERCommand(), new String[] { "jndiName", "adapter" })
				.getExitStatus());
		start(config);
		assertEquals(0, service.getJMSServerAdapterManagerMBean().getAllJMSServersAdapters().length);
	}

	/**
	 * A JMS provider with no administered objects.
	 */
	public static class Provider implements JMSProvider {
		public void initialize(Properties connectionInfo) {
		}

		public void refresh() {
		}

		public List getTopicConnectionFactories() {
			return new ArrayList();
		}

		public List getQueueConnectionFactories() {
			return new ArrayList();
		}

		public List getXAQueueConnectionFactories() {
			return new ArrayList();
		}

		public List getXATopicConnectionFactories() {
			return new ArrayList();
		}

		public List getTopics() {
			return new ArrayList();
		}

		public List getQueues() {
			return new ArrayList();
		}

		public Object getAdministeredObject(String destinationName) {
			return null;
		}

		public Object getAdministeredObject(String destinationName, String connectionFctName) {
			return null;
		}

		public ConfigPropertyMetaData[] getPropertiesInfo() {
			return new ConfigPropertyMetaData[0];
		}

		public TopicConnection getTopicConnectionForCluster(TopicConnectionFactory cf, String userName,
				String password, String clusterName, String clusterURL) {
			return null;
		}

		public XATopicConnection getXATopicConnectionForCluster(XATopicConnectionFactory cf,
				String userName, String password, String clusterName, String clusterURL) {
			return null;
		}
	}
}
