/*
 * Two tests drive ResourceServiceImpl with dynamic proxies from answering, which reply to calls by
 * method name out of one shared map. The first starts NamingServiceImpl on a free port, adds a
 * driver factory and a data source over it, and opens a connection by a JNDI lookup through the
 * client context factory over RMI. The second counts the MBeans of a fresh MBeanServer before
 * start, after a URL resource is added, after a stop and after a restart. It checks that the count
 * falls back after the stop and comes back after the restart.
 */
package com.melnotec.services.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.naming.NamingServiceImpl;
import com.melnotec.resource.TestDatabases;
import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.ServerKernel;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A data source of the ResourceService, bound in the naming service, looked up by a client
 * through MelnotecClientContextFactory.
 */
public class ResourceLookupTest {

	/**
	 * Each test gets a fresh folder for resource-config.xml, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Answers the named methods with the given values, the others with null, 0 or false.
	 */
	private static Object answering(Class intf, final Map answers) {
		// The map is read on every call, not copied, so entries put after the proxy is made still
		// apply; the NodeInfo proxy is built before getKernel is added and still answers it.
		return Proxy.newProxyInstance(intf.getClassLoader(), new Class[] { intf }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				// Matching is by name only, so overloads share one answer and arguments are
				// ignored.
				if (answers.containsKey(m.getName()))
					return answers.get(m.getName());
				Class t = m.getReturnType();
				// Unanswered methods returning int give 0 and boolean give false; every other
				// return type gets null.
				return t == int.class ? Integer.valueOf(0) : t == boolean.class ? (Object) Boolean.FALSE : null;
			}
		});
	}

	@Test
	public void aDataSourceIsLookedUpThroughTheClientContextFactory() throws Exception {
		String url = TestDatabases.postgresUrl();
		// Port 0 makes the system pick a free port; the socket is closed at once so the naming
		// service can bind that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		Map answers = new HashMap();
		// getNodeInfo and getKernel answer proxies over this same map, so calls on them are
		// answered from the same entries.
		answers.put("getNodeInfo", answering(NodeInfo.class, answers));
		answers.put("getKernel", answering(ServerKernel.class, answers));
		Properties props = new Properties();
		props.setProperty(NamingServiceImpl.NAMING_PORT, String.valueOf(port));
		answers.put("getServiceProperties", props);
		NamingServiceImpl naming = new NamingServiceImpl();
		answers.put("getService", naming);
		ServiceContext context = (ServiceContext) answering(ServiceContext.class, answers);
		// The naming service gets a ServiceData proxy over the same map, then the context, and
		// only then is started.
		naming.initialize((ServiceData) answering(ServiceData.class, answers));
		naming.setContext(context);
		naming.start();
		ResourceServiceImpl service = TestDatabases.startResourceService(new File(tmp.getRoot(),
				"resource-config.xml"), context);
		// The finally stops both services even when the lookup or the assertion fails, so they are
		// not left running.
		try {
			// The data source names its factory lookupcf, so the factory is added first.
			service.addResource(TestDatabases.factory("lookupcf", "org.postgresql.Driver", url));
			service.addResource(TestDatabases.dataSource("lookupds", "lookupcf", 1, 2));

			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
			env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port);
			// The client context reaches the naming service on the loopback address at the port
			// chosen above, and the looked-up object is cast to DataSource.
			Connection con = ((DataSource) new InitialContext(env).lookup("lookupds")).getConnection();
			// isValid waits at most 5 seconds for the check.
			assertTrue(con.isValid(5));
			con.close();
		} finally {
			service.stop();
			naming.stop();
		}
	}

	@Test
	public void theServiceStartsAgainAfterAStop() throws Exception {
		// A new server holds only its own delegate MBean, so counts change only through the
		// service.
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		Map answers = new HashMap();
		answers.put("getMBeanServer", server);
		// The agent proxy shares the map, so its getMBeanServer returns the same server.
		answers.put("getMBeanServerAgent", answering(MBeanServerAgent.class, answers));
		int before = server.getMBeanCount().intValue();
		ResourceServiceImpl service = TestDatabases.startResourceService(new File(tmp.getRoot(),
				"resource-config.xml"), (ServiceContext) answering(ServiceContext.class, answers));
		URLResourceDetails site = new URLResourceDetails();
		site.name = "site";
		site.urlValue = "http://127.0.0.1:8080/index.html";
		service.addResource(site);
		int started = server.getMBeanCount().intValue();
		service.stop();
		// After the stop the count must equal the one taken before start, so every MBean of the
		// service and of the URL resource is gone.
		assertEquals(before, server.getMBeanCount().intValue());
		service.start();
		try {
			// A restart must register as many MBeans as the first start plus the added resource
			// did.
			assertEquals(started, server.getMBeanCount().intValue());
		} finally {
			service.stop();
		}
	}
}
