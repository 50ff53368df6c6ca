/*
 * Tests ClusteredDataSource made by the resource service's JDBC MBean over member data sources,
 * checking which database answers each connection. Each service test starts a ResourceServiceImpl
 * from a fresh resource-config.xml, adds a connection factory and data source per member, then
 * creates the cluster by name, either balanced or with a main member to fail over from. The last
 * test builds a cluster directly over overridden members and a proxied TransactionManager to check
 * that connections in one transaction come from one member.
 */
package com.melnotec.resource.njdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.resource.TestDatabases;
import com.melnotec.resource.util.ResourceUtil;
import com.melnotec.services.resource.ClusteredDataSourceDetails;
import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.services.resource.ResourceServiceImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A clustered data source over a PostgreSQL and a MariaDB data source.
 */
public class ClusteredDataSourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ResourceServiceImpl service;

	@After
	public void stop() throws Exception {
		// service stays null when a database URL's assumption skips the test before the service is
		// started.
		if (service != null)
			service.stop();
	}

	/**
	 * Each member gets a factory named after it with cf appended and a pool of 0 to 2 connections.
	 */
	private void member(String name, String className, String url) throws Exception {
		service.addResource(TestDatabases.factory(name + "cf", className, url));
		service.addResource(TestDatabases.dataSource(name, name + "cf", 0, 2));
	}

	/**
	 * The database's product name tells which member served the connection, which is closed again.
	 */
	private static String product(DataSource ds) throws Exception {
		Connection con = ds.getConnection();
		String product = con.getMetaData().getDatabaseProductName();
		con.close();
		return product;
	}

	@Test
	public void balancesBetweenMembersAndFailsOver() throws Exception {
		String pgUrl = TestDatabases.postgresUrl();
		String mariadbUrl = TestDatabases.mariadbUrl();
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		member("pgmember", "org.postgresql.Driver", pgUrl);
		member("mariadbmember", "org.mariadb.jdbc.Driver", mariadbUrl);
		// A balanced cluster of both members, weight 1 each, with no main member; two connections
		// in a row must come from two different databases.
		service.getJDBCResourceMBean().createClusteredDataSource("cluster", true,
				new String[] { "pgmember", "mariadbmember" }, new int[] { 1, 1 }, null);
		DataSource cluster = (DataSource) service.getJDBCResourceMBean().getJDBCClusteredDataSource("cluster");
		Set products = new HashSet();
		products.add(product(cluster));
		products.add(product(cluster));
		assertEquals(2, products.size());

		ConnectionFactoryDetails down = TestDatabases.factory("downcf", "org.postgresql.Driver",
				pgUrl.replaceFirst(":[0-9]+/", ":1/"));
		down.test = false;
		service.addResource(down);
		service.addResource(TestDatabases.dataSource("downmember", "downcf", 0, 2));
		// No balancing and the unreachable downmember as main: the connection must come from the
		// MariaDB member, whose driver may report MariaDB or MySQL.
		service.getJDBCResourceMBean().createClusteredDataSource("failover", false,
				new String[] { "downmember", "mariadbmember" }, new int[] { 1, 1 }, "downmember");
		DataSource failover = (DataSource) service.getJDBCResourceMBean().getJDBCClusteredDataSource("failover");
		assertTrue(product(failover).indexOf("MariaDB") >= 0 || product(failover).indexOf("MySQL") >= 0);
	}

	@Test
	public void aClusterMadeWithoutMembersTakesOneLater() throws Exception {
		String mariadbUrl = TestDatabases.mariadbUrl();
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		member("latemember", "org.mariadb.jdbc.Driver", mariadbUrl);
		// Created with no members; addToCluster then gives it one with weight 1, which must serve
		// the connection.
		service.getJDBCResourceMBean().createClusteredDataSource("empty", true, new String[0], new int[0], null);
		ClusteredDataSource empty = (ClusteredDataSource) service.getJDBCResourceMBean().getJDBCClusteredDataSource("empty");
		empty.addToCluster((MelnotecDataSource) service.getAvailableDataSources().get("latemember"), 1);
		assertTrue(product(empty).indexOf("MariaDB") >= 0 || product(empty).indexOf("MySQL") >= 0);
	}

	@Test
	public void withoutBalancingAMainChildNotInTheClusterFailsOverToItsMember() throws Exception {
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		member("pgonly", "org.postgresql.Driver", TestDatabases.postgresUrl());
		// The main member gone is not in the cluster; both connections must still come from the
		// PostgreSQL member.
		service.getJDBCResourceMBean().createClusteredDataSource("nomain", false,
				new String[] { "pgonly" }, new int[] { 1 }, "gone");
		DataSource cluster = (DataSource) service.getJDBCResourceMBean().getJDBCClusteredDataSource("nomain");
		assertEquals("PostgreSQL", product(cluster));
		assertEquals("PostgreSQL", product(cluster));
	}

	@Test
	public void aTransactionStaysOnTheMemberThatGaveItsFirstConnection() throws Exception {
		// Each member overrides getConnection, so this factory never connects; port 1 keeps it
		// from reaching a database.
		ConnectionFactoryDetails cfd = TestDatabases.factory("pincf", "org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:1/none");
		cfd.test = false;
		NonXAConnectionFactory cf = new NonXAConnectionFactory(cfd);
		final Thread inTransaction = Thread.currentThread();
		final List calls = new ArrayList();
		// An array so the thread below can read the cluster made after it.
		final ClusteredDataSource[] cluster = new ClusteredDataSource[1];
		final Thread other = new Thread() {
			public void run() {
				try {
					cluster[0].getConnection();
				} catch (SQLException e) {
				}
			}
		};
		ClusteredDataSourceDetails cdsd = new ClusteredDataSourceDetails();
		cdsd.name = "pinned";
		cdsd.balanceLoad = true;
		for (final String member : new String[] { "one", "two" }) {
			cdsd.nameVsWeight.put(member, "1");
			// Each member records its name when called on the test thread and returns null; on the
			// first call it starts other and spins until that thread is BLOCKED waiting for a
			// monitor, so a second caller is inside the cluster while the first still gets its
			// connection.
			cdsd.nameVsDataSource.put(member, new ContainerAuthoredDS(TestDatabases.dataSource(member, "pincf", 0, 1), cf) {
				public Connection getConnection() {
					if (Thread.currentThread() == inTransaction)
						calls.add(member);
					// another thread asks for a connection while this member is giving one
					if (other.getState() == Thread.State.NEW) {
						other.start();
						while (other.getState() != Thread.State.BLOCKED)
							Thread.yield();
					}
					return null;
				}
			});
		}
		cluster[0] = new ClusteredDataSource(cdsd);
		final Transaction tx = (Transaction) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Transaction.class }, (proxy, method, args) -> null);
		// Every TransactionManager call returns the same transaction on the test thread and null
		// on others, so only the test thread's two getConnection calls run in a transaction.
		ResourceUtil.setTransactionManager((TransactionManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { TransactionManager.class },
				(proxy, method, args) -> Thread.currentThread() == inTransaction ? tx : null));
		try {
			cluster[0].getConnection();
			cluster[0].getConnection();
			// Waits for other so its call has ended before the transaction manager is reset.
			other.join();
		} finally {
			ResourceUtil.setTransactionManager(null);
		}
		// Both calls made on the test thread must have gone to the same member.
		assertEquals(calls.get(0), calls.get(1));
	}
}
