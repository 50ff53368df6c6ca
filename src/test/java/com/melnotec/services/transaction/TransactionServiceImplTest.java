package com.melnotec.services.transaction;

import static org.junit.Assert.assertEquals;

import com.melnotec.resource.TestDatabases;
import com.melnotec.services.resource.ResourceServiceImpl;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;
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

	private ResourceServiceImpl resources;

	private TransactionServiceImpl transactions;

	@After
	public void stop() throws Exception {
		if (resources != null)
			resources.stop();
		if (transactions != null)
			transactions.stop();
	}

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

	private static void insert(DataSource ds, int id) throws Exception {
		Connection con = ds.getConnection();
		con.createStatement().executeUpdate("insert into xa_test values (" + id + ")");
		con.close();
	}

	private static int rows(DataSource ds) throws Exception {
		Connection con = ds.getConnection();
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
		transactions.initialize(null);
		transactions.start();
		resources = TestDatabases.startResourceService(new File(tmp.getRoot(), "resource-config.xml"));
		DataSource pg = xaDataSource("pgxa", "org.postgresql.xa.PGXADataSource", pgUrl);
		DataSource mariadb = xaDataSource("mariadbxa", "org.mariadb.jdbc.MariaDbDataSource", mariadbUrl);
		UserTransaction ut = transactions.getUserTransaction();

		ut.begin();
		insert(pg, 1);
		insert(mariadb, 1);
		ut.commit();
		assertEquals(1, rows(pg));
		assertEquals(1, rows(mariadb));

		ut.begin();
		insert(pg, 2);
		insert(mariadb, 2);
		ut.rollback();
		assertEquals(1, rows(pg));
		assertEquals(1, rows(mariadb));
		assertEquals(2, transactions.getTransactionManagerMBean().getTotalTxCount());
	}
}
