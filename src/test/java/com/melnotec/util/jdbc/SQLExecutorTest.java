/*
 * Runs SQL scripts through SQLExecutor against a PostgreSQL server and checks the rows they leave,
 * plus one check of statement splitting that needs no database. Scripts are read from a
 * BufferedReader; one overload takes connection properties, the other a caller's connection and a
 * flag saying whether to go on after an error. The first two tests probe the host and port with a
 * plain socket and are skipped when nothing listens, and they drop their tables afterwards so
 * reruns start clean.
 */
package com.melnotec.util.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Test;

public class SQLExecutorTest {

	/** A SQL script with ';' and '/' terminated statements runs against PostgreSQL; a bad statement does not stop it. */
	@Test
	public void runsScriptAgainstPostgres() throws Exception {
		// Host and port default to a local server unless given as system properties.
		String host = System.getProperty("postgres.host", "127.0.0.1");
		String port = System.getProperty("postgres.port", "5432");
		try {
			// Only checks that the port accepts a connection; any failure turns the test into a
			// skipped one.
			new Socket(host, Integer.parseInt(port)).close();
		} catch (Exception e) {
			Assume.assumeNoException("PostgreSQL is not running", e);
		}
		Properties props = new Properties();
		props.setProperty("driver", "org.postgresql.Driver");
		props.setProperty("url", "jdbc:postgresql://" + host + ":" + port + "/melnotec");
		props.setProperty("user", "melnotec");
		props.setProperty("password", "melnotec");
		// The select of a missing table fails midway, and the insert is ended by a '/' line
		// instead of a semicolon.
		String script = "drop table if exists core_sqlexec;\n"
				+ "create table core_sqlexec (id integer primary key, name varchar(20));\n"
				+ "select * from no_such_core_table;\n"
				+ "insert into core_sqlexec values (1, 'one')\n/\n";
		// The properties overload runs the whole script despite the failing select, so the insert
		// after it has run, as the query below checks.
		SQLExecutor.execute(props, new BufferedReader(new StringReader(script)));

		Connection con = DatabaseUtility.getConnection(props);
		try {
			ResultSet rs = con.createStatement().executeQuery("select name from core_sqlexec");
			assertTrue(rs.next());
			assertEquals("one", rs.getString(1));
			con.createStatement().execute("drop table core_sqlexec");
		} finally {
			con.close();
		}
	}

	/** A run that stops on errors runs a create, two inserts and a select to the end; it stops at a failing statement. */
	@Test
	public void stopsOnlyAtAFailingStatement() throws Exception {
		String host = System.getProperty("postgres.host", "127.0.0.1");
		String port = System.getProperty("postgres.port", "5432");
		try {
			new Socket(host, Integer.parseInt(port)).close();
		} catch (Exception e) {
			Assume.assumeNoException("PostgreSQL is not running", e);
		}
		Connection con = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/melnotec", "melnotec", "melnotec");
		try {
			con.createStatement().execute("drop table if exists core_sqlstop");
			// With the last argument false the run ends at the failing select, so the third insert
			// never runs and the count stays at 2.
			SQLExecutor.execute(con, new BufferedReader(new StringReader("create table core_sqlstop (id integer);\n"
					+ "insert into core_sqlstop values (1);\ninsert into core_sqlstop values (2);\nselect * from core_sqlstop;\n"
					+ "select * from no_such_core_table;\ninsert into core_sqlstop values (3);\n")), false);
			ResultSet rs = con.createStatement().executeQuery("select count(*) from core_sqlstop");
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			con.createStatement().execute("drop table core_sqlstop");
		} finally {
			con.close();
		}
	}

	/** The lines of a statement that spans lines are joined with a space. */
	@Test
	public void joinsLinesOfAStatementWithASpace() {
		BufferedReader script = new BufferedReader(new StringReader("select id\nfrom t;\n"));
		// The trailing semicolon is dropped and the newline between the two lines becomes one
		// space.
		assertEquals("select id from t", SQLExecutor.getNextQuery(script));
	}

	/** A script run on the caller's connection closes the statements it opens, of a failing statement too. */
	@Test
	public void closesTheStatementsItOpens() throws Exception {
		final Connection con = DriverManager.getConnection(com.melnotec.resource.TestDatabases.postgresUrl(), "melnotec", "melnotec");
		final java.util.List statements = new java.util.ArrayList();
		// A dynamic proxy forwards every call to the real connection and records each Statement it
		// returns, so the statements can be checked after the run.
		Connection recording = (Connection) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Connection.class }, (proxy, method, args) -> {
					Object result = method.invoke(con, args);
					if (result instanceof java.sql.Statement) statements.add(result);
					return result;
				});
		try {
			SQLExecutor.execute(recording, new BufferedReader(new StringReader("select 1;\nselect * from no_such_core_table;\n")));
			// One statement per query, the failing one included, and each must be closed once
			// execute returns.
			assertEquals(2, statements.size());
			for (Object statement : statements)
				assertTrue(((java.sql.Statement) statement).isClosed());
		} finally {
			con.close();
		}
	}
}
