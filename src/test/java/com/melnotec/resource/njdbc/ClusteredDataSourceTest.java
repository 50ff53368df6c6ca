package com.melnotec.resource.njdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.resource.TestDatabases;
import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.services.resource.ResourceServiceImpl;

import java.io.File;
import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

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
		if (service != null)
			service.stop();
	}

	private void member(String name, String className, String url) throws Exception {
		service.addResource(TestDatabases.factory(name + "cf", className, url));
		service.addResource(TestDatabases.dataSource(name, name + "cf", 0, 2));
	}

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
		service.getJDBCResourceMBean().createClusteredDataSource("empty", true, new String[0], new int[0], null);
		ClusteredDataSource empty = (ClusteredDataSource) service.getJDBCResourceMBean().getJDBCClusteredDataSource("empty");
		empty.addToCluster((MelnotecDataSource) service.getAvailableDataSources().get("latemember"), 1);
		assertTrue(product(empty).indexOf("MariaDB") >= 0 || product(empty).indexOf("MySQL") >= 0);
	}

	@Test
	public void withoutBalancingAMainChildNotInTheClusterFailsOverToItsMember() throws Exception {
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		member("pgonly", "org.postgresql.Driver", TestDatabases.postgresUrl());
		service.getJDBCResourceMBean().createClusteredDataSource("nomain", false,
				new String[] { "pgonly" }, new int[] { 1 }, "gone");
		DataSource cluster = (DataSource) service.getJDBCResourceMBean().getJDBCClusteredDataSource("nomain");
		assertEquals("PostgreSQL", product(cluster));
		assertEquals("PostgreSQL", product(cluster));
	}
}
