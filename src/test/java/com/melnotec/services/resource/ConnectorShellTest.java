/*
 * Starts one DefaultNode for the whole class in a temporary folder and checks resource adapters
 * and their connection factories in three ways. Shell commands are piped into the remote shell and
 * its printed output is searched. JNDI lookups go through the client naming factory over RMI to
 * the node's port. Some checks call the node's kernel services directly. All tests share the node,
 * so their deployments and factories stay for later tests; each test uses its own archive and JNDI
 * names to keep out of the others' way.
 */
package com.melnotec.services.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.services.j2ee.J2eeDeploymentException;
import com.melnotec.services.j2ee.spi.admin.DeployServiceMBean;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Resource adapters deployed with the j2ee shell and their JCA connection factories made with
 * ressh, on the default node, looked up by a JNDI client in the server's JVM.
 */
public class ConnectorShellTest {

	/**
	 * The rule makes the folder before startServer runs and deletes it after stopServer, so the
	 * install copy outlives every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every test; its state carries over from one test to the next.
	 */
	private static DefaultNode node;

	private static File archives;

	@BeforeClass
	public static void startServer() throws Exception {
		node = new DefaultNode(tmp.newFolder("install"));
		node.start();
		archives = tmp.newFolder("archives");
	}

	@AfterClass
	public static void stopServer() {
		node.stop();
	}

	private static String deploy(String name) throws Exception {
		// Each call writes the archive into a fresh folder, so repeated names cannot collide.
		// "bye" ends the shell session, and the returned text is everything the shell printed.
		return node.remoteShell("deployconnector " + EchoAdapter.rar(tmp.newFolder(), name).getPath() + "\nbye\n");
	}

	/** Adds a factory in ressh, answering the adapter's config properties and the test prompt. */
	private static String addFactory(String args, String greeting, String repeat) throws Exception {
		// Extra lines in repeat are typed as well, so one call can chain further commands into the
		// same session.
		return node.remoteShell("ressh\nadd_jca_cf " + args + "\n" + greeting + "\n" + repeat + "\n\nbye\n");
	}

	/**
	 * Goes through the client naming factory over RMI on loopback, as a remote client would, not
	 * the in-server context.
	 */
	private static Connection connect(String jndiName) throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
		env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + node.port);
		return ((ConnectionFactory) new InitialContext(env).lookup(jndiName)).getConnection();
	}

	@Test
	public void aDeployedConnectorIsListed() throws Exception {
		String out = deploy("listed.rar");
		// Each assertion uses the shell transcript as its message, so a failure shows what the
		// shell printed.
		assertTrue(out, out.contains("listed.rar] successfully deployed"));
		out = node.remoteShell("listconnectors\nressh\nlist jcaconnectionfactories\nbye\n");
		assertTrue(out, out.contains("List of Deployed Connectors"));
		// Newlines on both sides match a whole line of the listing, not the name inside the deploy
		// message.
		assertTrue(out, out.contains("\nlisted.rar\n"));
		assertFalse(out, out.contains("Deploy Service is not available"));
		assertTrue(out, out.contains("JCA Connection"));
	}

	@Test
	public void anAdapterThatFailsToStartIsNotListedAndItsDistributionLeavesNoEntry() throws Exception {
		// The archive holds only ra.xml and none of the adapter's classes, so the adapter cannot
		// start.
		File bad = new File(tmp.newFolder(), "nomcf.rar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bad));
		zip.putNextEntry(new ZipEntry("META-INF/ra.xml"));
		zip.write(ConnectorShellTest.class.getClassLoader().getResourceAsStream("connector/ra.xml").readAllBytes());
		zip.close();
		// Both deploys run in one session, which shows that a failed deploy does not stop the next
		// command.
		String out = node.remoteShell("deployconnector " + bad.getPath() + "\ndeployconnector "
				+ EchoAdapter.rar(tmp.newFolder(), "runs.rar").getPath() + "\nlistconnectors\nbye\n");
		assertTrue(out, out.contains("Could not deploy connector"));
		assertTrue(out, out.contains("\nruns.rar\n"));
		assertFalse(out, out.contains("\nnomcf.rar\n"));
		// its factory is refused before its config properties are asked
		out = node.remoteShell("ressh\nadd_jca_cf rarName=nomcf.rar jndiName=eis/nomcf\n\n\n\nbye\n");
		// No "Greeting [" in the output means no property prompt was printed.
		assertTrue(out, out.contains("Adapter [nomcf.rar] not found") && !out.contains("Greeting ["));
		DeployServiceMBean deploy = (DeployServiceMBean) node.kernel().getServiceBus().getService("DeployService");
		String names = java.util.Arrays.asList(deploy.getDeployedRARModuleObjectNames()).toString();
		assertTrue(names, names.contains("ResourceAdapterModule=runs.rar") && !names.contains("nomcf.rar"));
		// the adapters handed out are the registered ones, named as the names say
		ResourceAdapterModuleMBean[] running = deploy.getDeployedRARModules();
		java.util.List named = new java.util.ArrayList();
		for (int i = 0; i < running.length; i++)
			named.add(running[i].getObjectName());
		// The MBeans and the name list come from the same service, so they must agree in both
		// order and names.
		assertEquals(names, named.toString());

		// A prepared archive is taken first, because it is needed to retry distribution after the
		// undeploy.
		byte[] par = deploy.makePreparedArchive("nomcf.rar", new java.util.Properties());
		assertTrue(deploy.undeployConnector("nomcf.rar"));
		try {
			// The retry must fail and leave nothing behind: no application MBean and no archive
			// file under the node's directory.
			deploy.distributeApplication("nomcf.rar", par);
			fail("an adapter without its managed connection factory started");
		} catch (J2eeDeploymentException e) {
		}
		assertEquals(null, deploy.getApplicationMBean("nomcf.rar"));
		assertFalse(new File(node.nodeDir(), "archives/nomcf.rar").exists());
	}

	@Test
	public void anAdapterWithoutConfigPropertiesIsAskedTheTestOnce() throws Exception {
		// (?s) lets . cross newlines, and the lazy .*? removes each config-property element on its
		// own instead of everything from the first opening tag to the last closing tag.
		String ra = new String(ConnectorShellTest.class.getClassLoader().getResourceAsStream("connector/ra.xml")
				.readAllBytes()).replaceAll("(?s)<config-property>.*?</config-property>", "");
		// The File is concatenated, so its path is what is typed.
		node.remoteShell("deployconnector " + EchoAdapter.rar(tmp.newFolder(), "plain.rar", ra.getBytes()) + "\nbye\n");
		// With no properties to ask, the blank lines only answer the test prompt.
		String out = node.remoteShell("ressh\nadd_jca_cf rarName=plain.rar jndiName=eis/plain\n\n\nbye\n");
		assertTrue(out, out.contains("Added JCA Connection Factory [eis/plain]"));
		// Splitting with -1 keeps trailing empty pieces, so the count is pieces minus one; one
		// prompt gives two pieces, and the count is 1.
		assertEquals(out, 1, out.split("- test \\[false\\] #", -1).length - 1);
	}

	@Test
	public void aFactoryAddedInTheShellIsLookedUpPooledAndRemoved() throws Exception {
		deploy("pooled.rar");
		deploy("unbounded.rar");
		// a second factory added in the same session, with no size, has a pool with no limit
		String out = addFactory("rarName=pooled.rar jndiName=eis/pooled user=scott password=tiger maxPoolSize=1",
				"hi", "2\n\nadd_jca_cf rarName=unbounded.rar jndiName=eis/unbounded\n\n\n");
		assertTrue(out, out.contains("Added JCA Connection Factory [eis/pooled]"));
		assertTrue(out, out.contains("Added JCA Connection Factory [eis/unbounded]"));
		// Both connections are held open at once before either is closed.
		Connection one = connect("eis/unbounded");
		Connection two = connect("eis/unbounded");
		one.close();
		two.close();
		assertEquals(0, ((ResourceServiceImpl) node.kernel().getServiceBus().getService("ResourceService"))
				.getConnectorResource().getConnectionFactory("eis/unbounded").getMaxPoolSize());
		out = node.remoteShell("ressh\nlist jcaconnectionfactories\nbye\n");
		assertTrue(out, out.contains("JCA ConnectionFactory :eis/pooled"));

		Connection first = connect("eis/pooled");
		// The product name is the greeting repeated Repeat times: "hi" twice gives "hihi".
		assertEquals("hihi", first.getMetaData().getEISProductName());
		assertEquals("scott", first.getMetaData().getUserName());
		// The version tells managed connections apart. With maxPoolSize=1, closing the first
		// connection frees the only managed connection, so the second connection must reuse it and
		// report the same version.
		String managed = first.getMetaData().getEISProductVersion();
		first.close();
		Connection second = connect("eis/pooled");
		assertEquals(managed, second.getMetaData().getEISProductVersion());
		second.close();

		out = node.remoteShell("ressh\nremove_jca_cf jndiName=eis/pooled\nbye\n");
		assertTrue(out, out.contains("Removed JCA Connection Factory[eis/pooled]"));
		try {
			connect("eis/pooled");
			// Removal must also unbind the name, so the lookup has to throw NameNotFoundException.
			fail("a removed factory was still bound");
		} catch (NameNotFoundException e) {
		}
		// An adapter that was never deployed is refused by name.
		out = node.remoteShell("ressh\nadd_jca_cf rarName=none.rar jndiName=eis/none\nbye\n");
		assertTrue(out, out.contains("Adapter [none.rar] not found"));
	}

	@Test
	public void anUndeployedConnectorGoesWithItsFactoriesAndARestartKeepsTheDeployedOnes() throws Exception {
		deploy("kept.rar");
		deploy("gone.rar");
		// Blank answers keep the adapter's defaults; a connection then reports the plain greeting
		// "hello".
		addFactory("rarName=kept.rar jndiName=eis/kept", "", "");
		addFactory("rarName=gone.rar jndiName=eis/gone", "", "");

		// Undeploying the connector must also unbind the factories made for it.
		String out = node.remoteShell("undeployconnector gone.rar\nlistconnectors\nbye\n");
		assertTrue(out, out.contains("Connector [gone.rar] undeployed successfully"));
		assertFalse(out, out.contains("\ngone.rar\n"));
		try {
			connect("eis/gone");
			fail("the factory of an undeployed connector was still bound");
		} catch (NameNotFoundException e) {
		}

		// Restarting on the same install shows the deployments that remain, and their factories,
		// are restored from the node's saved state, while the undeployed one is not.
		node.stop();
		node.start();
		out = node.remoteShell("listconnectors\nressh\nlist jcaconnectionfactories\nbye\n");
		assertTrue(out, out.contains("\nkept.rar\n"));
		assertTrue(out, out.contains("JCA ConnectionFactory :eis/kept"));
		assertFalse(out, out.contains("eis/gone"));
		Connection c = connect("eis/kept");
		assertEquals("hello", c.getMetaData().getEISProductName());
		c.close();
	}

	@Test
	public void anAdapterInsideAnEarIsDeployedWithIt() throws Exception {
		File ear = new File(tmp.newFolder(), "withrar.ear");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ear));
		zip.putNextEntry(new ZipEntry("META-INF/application.xml"));
		// application.xml names inear.rar as a connector module, and the archive is stored under
		// that same entry name inside the ear.
		zip.write(("<?xml version=\"1.0\"?>\n<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE"
				+ " Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">\n<application><display-name>"
				+ "withrar</display-name><module><connector>inear.rar</connector></module></application>").getBytes());
		zip.putNextEntry(new ZipEntry("inear.rar"));
		zip.write(Files.readAllBytes(EchoAdapter.rar(tmp.newFolder(), "inear.rar").toPath()));
		zip.close();
		String out = node.remoteShell("deploy " + ear.getPath() + "\nlistconnectors\nbye\n");
		assertTrue(out, out.contains("withrar.ear] deployed Successfully"));
		assertTrue(out, out.contains("\ninear.rar\n"));
		// Repeat 3 with the default greeting gives "hellohellohello".
		addFactory("rarName=inear.rar jndiName=eis/inear", "", "3");
		Connection c = connect("eis/inear");
		assertEquals("hellohellohello", c.getMetaData().getEISProductName());
		c.close();
	}

	@Test
	public void aFactoryTheAdapterCannotMakeOrThatFailsItsTestIsRefused() throws Exception {
		deploy("refusing.rar");
		// The refusals are checked by calling ConnectorResource directly, without the shell.
		ConnectorResource connectors = ((ResourceServiceImpl) node.kernel().getServiceBus().getService(
				"ResourceService")).getConnectorResource();
		// The adapter has no Colour property.
		refused(connectors, "eis/refused", new ConnectorConfigProperty[] { new ConnectorConfigProperty("Colour",
				"java.lang.String", "red") }, null, "has no property [Colour]");
		// "x" cannot be converted to an Integer for Repeat.
		refused(connectors, "eis/refused", new ConnectorConfigProperty[] { new ConnectorConfigProperty("Repeat",
				"java.lang.Integer", "x") }, null, "Could not set the property [Repeat] to [x]");
		refused(connectors, "eis/refused", null, new JCAConnectionTestData(true, "getRecordFactory", false, null, null, null),
				"Test of the connection factory [eis/refused] failed");
		// A test that succeeds leaves its connection in the pool, so one connection is free
		// afterwards.
		connectors.createConnectionFactory("refusing.rar", "eis/tested", null, null, new JCAConnectionTestData(true,
				"getConnection", false, null, null, "close"), false, 2);
		assertEquals(1, connectors.getConnectionFactory("eis/tested").getCurrentPoolStatus().getFreePoolSize());
		// Creating a factory under a name already in use must fail.
		refused(connectors, "eis/tested", null, null, "A resource with the name [eis/tested] already exists");
	}

	private static void refused(ConnectorResource connectors, String name, ConnectorConfigProperty[] props,
			JCAConnectionTestData test, String message) {
		try {
			connectors.createConnectionFactory("refusing.rar", name, props, null, test, false, 2);
			fail("made a factory that should be refused: " + message);
		} catch (ResourceException e) {
			// The exception message only has to contain the expected text.
			assertTrue(e.getMessage(), e.getMessage().indexOf(message) >= 0);
		}
		assertEquals(null, connectors.getConnectionFactory("eis/refused"));
	}
}
