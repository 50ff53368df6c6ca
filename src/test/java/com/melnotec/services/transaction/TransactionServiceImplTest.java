/*
 * Tests TransactionServiceImpl alone and together with a resource service. One test inserts into a
 * PostgreSQL and a MariaDB XA data source under one UserTransaction, then commits or rolls back
 * and checks that both tables agree. Others check the TransactionManagerMBean counters through
 * suspend, resume and a rollback-only commit, and that a timeout set on another thread applies.
 * The last two give the service a context built from proxies and record what it rebinds in naming
 * when told naming has started. Each test sets the fields it uses; stop shuts them down after it.
 */
package com.melnotec.services.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.melnotec.resource.TestDatabases;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceEvent;
import com.melnotec.services.framework.ServiceEventListener;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.resource.ResourceServiceImpl;
import com.melnotec.services.transaction.spi.admin.TransactionManagerMBean;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;
import javax.transaction.RollbackException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Work on an XA data source of PostgreSQL and one of MariaDB under one UserTransaction.
 */
public class TransactionServiceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set only by the XA test; it stays null in the others, which stop checks for.
	 */
	private ResourceServiceImpl resources;

	private TransactionServiceImpl transactions;

	/**
	 * Runs after every test, passing or failing, so services of one test never leak into the next.
	 */
	@After
	public void stop() throws Exception {
		if (resources != null)
			resources.stop();
		if (transactions != null)
			transactions.stop();
	}

	/**
	 * Adds a factory named name + "cf" and a data source over it, then fetches the data source
	 * back by name. It also makes sure table xa_test exists and is empty, so row counts start from
	 * 0 on every run. The create statement uses the "if not exists" form, which both PostgreSQL
	 * and MariaDB accept.
	 */
	private DataSource xaDataSource(String name, String className, String url) throws Exception {
		resources.addResource(TestDatabases.factory(name + "cf", className, url));
		resources.addResource(TestDatabases.dataSource(name, name + "cf", 1, 2));
		DataSource ds = (DataSource) resources.getAvailableDataSources().get(name);
		Connection con = ds.getConnection();
		con.createStatement().execute("create table if not exists xa_test (id int)");
		con.createStatement().execute("delete from xa_test");
		con.close();
		return ds;
	}

	/**
	 * Each call opens and closes its own connection; the test expects this work to join the
	 * transaction begun around it.
	 */
	private static void insert(DataSource ds, int id) throws Exception {
		Connection con = ds.getConnection();
		con.createStatement().executeUpdate("insert into xa_test values (" + id + ")");
		con.close();
	}

	private static int rows(DataSource ds) throws Exception {
		Connection con = ds.getConnection();
		// count(*) always returns exactly one row, so a single next() is enough.
		ResultSet rs = con.createStatement().executeQuery("select count(*) from xa_test");
		rs.next();
		int rows = rs.getInt(1);
		con.close();
		return rows;
	}

	@Test
	public void twoXADataSourcesCommitAndRollBackAsOne() throws Exception {
		String pgUrl = TestDatabases.postgresUrl();
		String mariadbUrl = TestDatabases.mariadbUrl();
		transactions = new TransactionServiceImpl();
		// No service data is passed.
		transactions.initialize(null);
		transactions.start();
		resources = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		DataSource pg = xaDataSource("pgxa", "org.postgresql.xa.PGXADataSource", pgUrl);
		DataSource mariadb = xaDataSource("mariadbxa", "org.mariadb.jdbc.MariaDbDataSource", mariadbUrl);
		UserTransaction ut = transactions.getUserTransaction();

		ut.begin();
		insert(pg, 1);
		insert(mariadb, 1);
		// Commit must make the row with id 1 visible in both databases.
		ut.commit();
		assertEquals(1, rows(pg));
		assertEquals(1, rows(mariadb));

		ut.begin();
		insert(pg, 2);
		insert(mariadb, 2);
		ut.rollback();
		// Counts stay at 1 on both sides, so the rollback undid the inserts of id 2 in each
		// database.
		assertEquals(1, rows(pg));
		assertEquals(1, rows(mariadb));
		// Both transactions count toward the total, the committed one and the rolled-back one: 2.
		assertEquals(2, transactions.getTransactionManagerMBean().getTotalTxCount());
	}

	@Test
	public void suspendedAndFailedCommitsAreCounted() throws Exception {
		transactions = new TransactionServiceImpl();
		// Started without initialize.
		transactions.start();
		TransactionManagerMBean mbean = transactions.getTransactionManagerMBean();
		transactions.getTransactionManager().begin();
		// After suspend no transaction is bound to this thread, yet the MBean still counts it as
		// active and as suspended, and as 1 concurrent transaction.
		Transaction suspended = transactions.getTransactionManager().suspend();
		assertEquals(1, mbean.getActiveTxCount());
		assertEquals(1, mbean.getSuspendedTxCount());
		assertEquals(1, mbean.getTotalConcurrentTransactions());
		transactions.getTransactionManager().resume(suspended);
		// Marked through the UserTransaction after resume, so the mark lands on the resumed
		// transaction of this thread.
		transactions.getUserTransaction().setRollbackOnly();
		try {
			transactions.getUserTransaction().commit();
			fail("a transaction marked for rollback committed");
		} catch (RollbackException e) {
		}
		// The failed commit still ends the transaction: it counts in the total and no longer as
		// active.
		assertEquals(1, mbean.getTotalTxCount());
		assertEquals(0, mbean.getActiveTxCount());
	}

	@Test
	public void timeoutSetOnAnotherThreadApplies() throws Exception {
		transactions = new TransactionServiceImpl();
		transactions.start();
		// The timeout is set through the MBean on another thread; join makes sure it is set before
		// begin.
		Thread admin = new Thread() {
			public void run() {
				transactions.getTransactionManagerMBean().setTxTimeoutPeriodSeconds(1);
			}
		};
		admin.start();
		admin.join();
		UserTransaction ut = transactions.getUserTransaction();
		ut.begin();
		// 2100 ms outlasts the 1-second timeout, so commit must end in RollbackException.
		Thread.sleep(2100);
		try {
			ut.commit();
			fail("a transaction past its timeout committed");
		} catch (RollbackException e) {
		}
	}

	@Test
	public void boundInNamingOnceItStarts() throws Exception {
		// Gets every rebind the service makes, keyed by the bound name.
		Map bound = new HashMap();
		startBeforeNaming(bound, false);
		assertSame(transactions.getUserTransaction(), bound.get(NamingService.USER_TRANSACTION_CONTEXT));
		assertSame(transactions.getTransactionManager(), bound.get(NamingService.TRANSACTION_MAANGER_CONTEXT));
	}

	@Test
	public void notBoundInNamingWhenItStartsAfterAStop() throws Exception {
		Map bound = new HashMap();
		// Here the service is stopped before naming reports its start, so nothing may be bound.
		startBeforeNaming(bound, true);
		assertNull(bound.get(NamingService.USER_TRANSACTION_CONTEXT));
		assertNull(bound.get(NamingService.TRANSACTION_MAANGER_CONTEXT));
	}

	/**
	 * Starts the service while the naming service, whose binds go to bound, is not started yet;
	 * stops it again when asked, then tells it that naming has started.
	 */
	private void startBeforeNaming(final Map bound, boolean stopFirst) throws Exception {
		// Naming proxy: rebind(name, object) is recorded in bound, and every call returns null.
		final NamingService naming = (NamingService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { NamingService.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("rebind"))
							bound.put(args[0], args[1]);
						return null;
					}
				});
		// One-element arrays let the anonymous handlers set values that this method reads later.
		final ServiceEventListener[] listener = new ServiceEventListener[1];
		final boolean[] started = new boolean[1];
		transactions = new TransactionServiceImpl();
		transactions.setContext((ServiceContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServiceContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("registerServiceEventListener"))
							listener[0] = (ServiceEventListener) args[1];
						// Until started[0] is set, getService throws ServiceUnavailableException,
						// so start finds naming unavailable; the test expects start to register a
						// listener then, or the last step fails on a null listener.
						if (method.getName().equals("getService") && !started[0])
							throw new ServiceUnavailableException("not started");
						return method.getName().equals("getService") ? naming : null;
					}
				}));
		transactions.start();
		if (stopFirst)
			transactions.stop();
		// From here on, getService answers the naming proxy.
		started[0] = true;
		// Tells the service naming has started; any binds it then makes land in bound.
		listener[0].serviceEvent("NamingService", ServiceEvent.STARTED);
	}
}
