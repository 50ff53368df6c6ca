/*
 * Tests start a ResourceService on a temporary config file, register a connection factory and a
 * data source on it, and check the pooled DataSource it hands out. One test runs against MariaDB
 * and walks the pool through its size limit, its statement cache, validation after a killed
 * session and leak tracking. The other tests use PostgreSQL to check statistics before they start
 * and after a restart, and that a data source's JNDI reference keeps its validation SQL. Each test
 * stores its service in a field, so the @After method stops it even when an assertion fails
 * partway.
 */
package com.melnotec.resource.njdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.resource.TestDatabases;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.resource.DataSourceDetails;
import com.melnotec.services.resource.ResourceConnectionPoolStats;
import com.melnotec.services.resource.ResourceServiceImpl;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A pooled data source of the ResourceService against MariaDB.
 */
public class DataSourcePoolTest {

	/**
	 * Each test gets its own folder, so each service gets its own resource-config.xml path.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ResourceServiceImpl service;

	@After
	public void stop() throws Exception {
		// Still null when a test failed before its service started.
		if (service != null)
			service.stop();
	}

	/**
	 * Reads the server-side session id of the connection with connection_id(). The test uses it to
	 * pick the session to kill and to prove that a handed-out connection reaches a live session.
	 * It assumes the query returns exactly one row.
	 */
	private static int sessionId(Connection con) throws SQLException {
		ResultSet rs = con.createStatement().executeQuery("select connection_id()");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void poolHonoursItsSizesValidatesCachesAndTracksLeaks() throws Exception {
		String url = TestDatabases.mariadbUrl();
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		service.addResource(TestDatabases.factory("poolcf", "org.mariadb.jdbc.Driver", url));
		// The last two arguments are the pool sizes. The failure message at the third
		// getConnection relies on the upper one being 2.
		DataSourceDetails dsd = TestDatabases.dataSource("poolds", "poolcf", 1, 2);
		// A small request timeout makes the request for a third connection give up quickly instead
		// of holding the test.
		dsd.connectionRequestTimeout = 1;
		dsd.refreshInterval = 0;
		// The validation query lets the pool notice that second's session was killed, so the
		// connection handed out at the later getConnection works.
		dsd.validationSQL = "select 1";
		// A non-zero cache size keeps the closed prepared statement, so preparing the same SQL
		// again can return the same driver statement.
		dsd.cacheSize = 4;
		service.addResource(dsd);
		DataSource ds = (DataSource) service.getAvailableDataSources().get("poolds");

		Connection first = ds.getConnection();
		Connection second = ds.getConnection();
		Connection third = null;
		Connection leaked = null;
		try {
			try {
				// Both pooled connections are out, so this request must end in SQLException once
				// the timeout passes.
				ds.getConnection();
				fail("a third connection from a pool of two");
			} catch (SQLException expected) {
			}

			PreparedStatement ps = first.prepareStatement("select 1");
			// unwrap reaches the driver's statement beneath the pool's wrapper. Identity with the
			// statement from the second prepare shows that close returned it to the cache instead
			// of closing it.
			Object driverStatement = ps.unwrap(PreparedStatement.class);
			ps.close();
			assertSame(driverStatement, first.prepareStatement("select 1").unwrap(PreparedStatement.class));

			// A connection outside the pool kills second's server session, so second is stale when
			// it is closed back into the pool.
			Connection admin = java.sql.DriverManager.getConnection(url, "melnotec", "melnotec");
			admin.createStatement().execute("kill " + sessionId(second));
			admin.close();
			second.close();
			// The pool has a free slot again. sessionId succeeds only if the connection handed out
			// here is backed by a live session.
			third = ds.getConnection();
			assertTrue(sessionId(third) > 0);
			third.close();

			// Tracking is switched on only now, so the connection taken next is the one the status
			// report is expected to show.
			service.getJDBCResourceMBean().getJDBCSelfManagedDataSource("poolds").setTracking(true);
			leaked = ds.getConnection();
			StringWriter status = new StringWriter();
			Properties props = new Properties();
			props.setProperty("name", "poolds");
			props.setProperty("all", "true");
			service.printStatus(new PrintWriter(status), props);
			// The status text must contain this test method's name, showing that the pool records
			// where the still-open connection was taken.
			assertTrue(status.toString(), status.toString().indexOf("poolHonoursItsSizesValidatesCachesAndTracksLeaks") >= 0);
		} finally {
			// Closes whatever is still open, including leaked and, after an early assertion, first
			// and second. The isClosed check skips second and third, which were already closed.
			for (Connection con : new Connection[] { first, second, third, leaked })
				if (con != null && !con.isClosed())
					con.close();
		}
	}

	@Test
	public void statsOfADataSourceWhoseStatisticsAreNotStartedHoldNone() throws Exception {
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		service.addResource(TestDatabases.factory("statscf", "org.postgresql.Driver", TestDatabases.postgresUrl()));
		service.addResource(TestDatabases.dataSource("statsds", "statscf", 1, 2));
		// Statistics were never started for statsds, so the counters are null rather than zero.
		ResourceConnectionPoolStats stats = (ResourceConnectionPoolStats) ((MelnotecDataSource) service
				.getAvailableDataSources().get("statsds")).getStats();
		assertNull(stats.getCreateCount());
		assertNull(stats.getCloseCount());
	}

	@Test
	public void statisticsStartedASecondTimeRestart() throws Exception {
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		service.addResource(TestDatabases.factory("restartcf", "org.postgresql.Driver", TestDatabases.postgresUrl()));
		service.addResource(TestDatabases.dataSource("restartds", "restartcf", 1, 2));
		MelnotecDataSource ds = (MelnotecDataSource) service.getAvailableDataSources().get("restartds");
		// statistic calculators take the kernel's MBean agent, which only a started node has made
		ServerKernelImpl kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
		// The default kernel may already hold an agent from an earlier test in this JVM, so it is
		// started only when missing.
		if (kernel.getMBeanServerAgent() == null)
			kernel.startMBeanAgent();
		String[] stats = { "Close Count", "Prepared Stmt ExecTime" };
		// Start, stop, then start again. Both statistics must be on after the second start, so a
		// stop must not leave them in a state that a later start skips.
		ds.startStats(stats, 0);
		ds.stopStats(stats);
		ds.startStats(stats, 0);
		assertTrue(ds.isStatOn("Close Count"));
		assertTrue(ds.isStatOn("Prepared Stmt ExecTime"));
	}

	@Test
	public void theReferenceOfADataSourceKeepsItsValidationSql() throws Exception {
		service = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		service.addResource(TestDatabases.factory("refcf", "org.postgresql.Driver", TestDatabases.postgresUrl()));
		DataSourceDetails dsd = TestDatabases.dataSource("refds", "refcf", 1, 2);
		dsd.validationSQL = "select 1";
		service.addResource(dsd);
		// A fresh DataSourceFactory turns the data source's Reference back into details.
		// validationSQL must survive that round trip, and validatorClass stays null because none
		// was set.
		DataSourceDetails fromReference = new DataSourceFactory().getDataSourceDetails(
				((MelnotecDataSource) service.getAvailableDataSources().get("refds")).getReference());
		assertEquals("select 1", fromReference.validationSQL);
		assertNull(fromReference.validatorClass);
	}
}
