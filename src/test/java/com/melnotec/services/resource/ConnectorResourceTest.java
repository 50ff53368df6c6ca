package com.melnotec.services.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.naming.NamingServiceImpl;
import com.melnotec.resource.TestDatabases;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.ServerKernel;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.DefaultRARMetaInfo;
import com.melnotec.services.j2ee.spi.RARMetaInfo;
import com.melnotec.util.io.JAR;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.ConnectorSecurityData;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JCA connection factories of the ResourceService over the echo adapter, handed to the
 * RARDeployer as the deploy service hands it a .rar, looked up through the client naming context.
 */
public class ConnectorResourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NamingServiceImpl naming;

	private ServiceContext context;

	private int port;

	private ResourceServiceImpl service;

	private ApplicationObject app;

	private static Object answering(Class intf, final Map answers) {
		return Proxy.newProxyInstance(intf.getClassLoader(), new Class[] { intf }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (answers.containsKey(m.getName()))
					return answers.get(m.getName());
				Class t = m.getReturnType();
				return t == int.class ? Integer.valueOf(0) : t == long.class ? Long.valueOf(0)
						: t == boolean.class ? (Object) Boolean.FALSE : null;
			}
		});
	}

	@Before
	public void start() throws Exception {
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		Map answers = new HashMap();
		answers.put("getNodeInfo", answering(NodeInfo.class, answers));
		answers.put("getKernel", answering(ServerKernel.class, answers));
		Properties props = new Properties();
		props.setProperty(NamingServiceImpl.NAMING_PORT, String.valueOf(port));
		answers.put("getServiceProperties", props);
		naming = new NamingServiceImpl();
		answers.put("getService", naming);
		context = (ServiceContext) answering(ServiceContext.class, answers);
		naming.initialize((ServiceData) answering(ServiceData.class, answers));
		naming.setContext(context);
		naming.start();

		File dir = tmp.newFolder("my.rar");
		JAR.extractJar(EchoAdapter.rar(tmp.getRoot(), "echo.rar").getPath(), dir.getPath());
		Map appAnswers = new HashMap();
		appAnswers.put("getRARMetaInfo", new RARMetaInfo[] { new DefaultRARMetaInfo("my.rar", dir.getPath(),
				new File(dir, "META-INF/ra.xml").getPath(), "my.rar") });
		appAnswers.put("getApplicationName", "my.rar");
		app = (ApplicationObject) answering(ApplicationObject.class, appAnswers);
		restart();
	}

	private void restart() throws Exception {
		if (service != null)
			service.stop();
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"), context);
		new RARDeployer(service).start(app, new Properties(), null);
	}

	@After
	public void stop() throws Exception {
		service.stop();
		naming.stop();
	}

	private Context client() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
		env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port);
		return new InitialContext(env);
	}

	private static ConnectorConfigProperty[] props(String greeting, String repeat) {
		return new ConnectorConfigProperty[] { new ConnectorConfigProperty("Greeting", "java.lang.String", greeting),
				new ConnectorConfigProperty("Repeat", "java.lang.Integer", repeat) };
	}

	@Test
	public void aFactoryIsPooledKeptAndStartedWithItsAdapter() throws Exception {
		service.getConnectorResource().createConnectionFactory("my.rar", "eis/echo", props("hi", "2"),
				new ConnectorSecurityData("container", "scott", "tiger", true), false, 1);
		ConnectionFactory cf = (ConnectionFactory) client().lookup("eis/echo");
		Connection first = cf.getConnection();
		assertEquals("hihi", first.getMetaData().getEISProductName());
		assertEquals("scott", first.getMetaData().getUserName());
		String id = first.getMetaData().getEISProductVersion();
		first.close();
		Connection second = cf.getConnection();
		assertEquals(id, second.getMetaData().getEISProductVersion());
		assertEquals(1, service.getConnectorResource().getConnectionFactory("eis/echo").getCurrentPoolStatus()
				.getInUsePoolSize());
		second.close();

		// stopping the adapter takes its factory out of naming; starting it brings the factory back
		new RARDeployer(service).stop(app, null);
		try {
			((ConnectionFactory) client().lookup("eis/echo")).getConnection();
			fail("the factory of a stopped adapter was still there");
		} catch (NameNotFoundException e) {
		}
		restart();
		Connection again = ((ConnectionFactory) client().lookup("eis/echo")).getConnection();
		assertEquals("hihi", again.getMetaData().getEISProductName());
		assertEquals("scott", again.getMetaData().getUserName());
		again.close();

		service.getConnectorResource().deleteConnectionFactory("eis/echo");
		restart();
		assertEquals(0, service.getConnectorResource().getAllConnectionFactories().length);
	}

	@Test
	public void aFactoryThatCannotBeMadeOrTestedIsRefused() throws Exception {
		ConnectorResource connectors = service.getConnectorResource();
		refused(connectors, "none.rar", props("hi", "1"), null, "The resource adapter [none.rar] is not deployed");
		refused(connectors, "my.rar", new ConnectorConfigProperty[] { new ConnectorConfigProperty("Colour",
				"java.lang.String", "red") }, null, "has no property [Colour]");
		refused(connectors, "my.rar", props("hi", "x"), null, "Could not set the property [Repeat] to [x]");
		refused(connectors, "my.rar", props("hi", "1"), new JCAConnectionTestData(true, "getRecordFactory", false,
				null, null, null), "Test of the connection factory [eis/bad] failed");
		assertEquals(0, connectors.getAllConnectionFactories().length);
		restart();
		assertEquals(0, service.getConnectorResource().getAllConnectionFactories().length);

		connectors = service.getConnectorResource();
		connectors.createConnectionFactory("my.rar", "eis/tested", props("hi", "1"), null, new JCAConnectionTestData(
				true, "getConnection", false, null, null, "close"), false, 2);
		assertEquals(0, connectors.getConnectionFactory("eis/tested").getCurrentPoolStatus().getInUsePoolSize());
		assertEquals(1, connectors.getConnectionFactory("eis/tested").getCurrentPoolStatus().getFreePoolSize());
	}

	private static void refused(ConnectorResource connectors, String adapter, ConnectorConfigProperty[] props,
			JCAConnectionTestData test, String message) {
		try {
			connectors.createConnectionFactory(adapter, "eis/bad", props, null, test, false, 2);
			fail("made a factory that should be refused: " + message);
		} catch (ResourceException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf(message) >= 0);
		}
	}
}
