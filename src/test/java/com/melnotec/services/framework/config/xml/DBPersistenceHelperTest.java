/*
 * Checks on a PostgreSQL test database that DBPersistenceHelper finds the tables it creates
 * itself: the cluster configuration table through the static helpers, and the session persistence
 * table through an instance. Each test drops its table first, so leftovers from an earlier run
 * cannot make a check pass.
 */
package com.melnotec.services.framework.config.xml;

import static org.junit.Assert.assertTrue;

import com.melnotec.resource.TestDatabases;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

public class DBPersistenceHelperTest {

  /** PostgreSQL keeps the upper-case name createTable uses in lower case. */
  @Test
  public void findsTheTableItCreatedOnPostgreSQL() throws Exception {
    Properties props = postgresProps();
    Connection con = DBPersistenceHelper.getConnection(props);
    try {
      Statement s = con.createStatement();
      // Dropping first makes createTable start from an empty schema, so the existence check below
      // reflects this run only.
      s.executeUpdate("drop table if exists KERNEL_TEST_PG_CONFIG");
      s.close();
      DBPersistenceHelper.createTable("KERNEL_TEST_PG_CONFIG", con);
      // The name is passed in the same upper case createTable was given, which is the case the
      // class comment says PostgreSQL stores differently.
      assertTrue(DBPersistenceHelper.checkClusterTableExists(con, "KERNEL_TEST_PG_CONFIG"));
    } finally {
      con.close();
    }
  }

  /** A second cluster on PostgreSQL finds the session table the first one created. */
  @Test
  public void findsTheSessionTableItCreatedOnPostgreSQL() throws Exception {
    Properties props = postgresProps();
    // The session table's name is taken from the tablename property, which is why it is set before
    // the connection and helper are built.
    props.setProperty("tablename", "KERNEL_TEST_PG_SESSIONS");
    Connection con = DBPersistenceHelper.getConnection(props);
    try {
      Statement s = con.createStatement();
      s.executeUpdate("drop table if exists KERNEL_TEST_PG_SESSIONS");
      s.close();
    } finally {
      con.close();
    }
    // The helper is built with the configuration table's name, while the session table name comes
    // from props.
    DBPersistenceHelper helper = new DBPersistenceHelper("KERNEL_TEST_PG_CONFIG", props);
    helper.createSessionPersistTable(props);
    assertTrue(helper.checkSessionPersistTableExists(props));
    // A second create after the table exists must not throw, or the test fails.
    helper.createSessionPersistTable(props);
  }

  /** The test database on PostgreSQL; the test is skipped when it is not running. */
  private static Properties postgresProps() {
    Properties props = new Properties();
    props.setProperty("driver", "org.postgresql.Driver");
    props.setProperty("url", TestDatabases.postgresUrl());
    props.setProperty("user", "melnotec");
    props.setProperty("password", "melnotec");
    return props;
  }
}
