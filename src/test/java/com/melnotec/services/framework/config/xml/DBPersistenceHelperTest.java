package com.melnotec.services.framework.config.xml;

import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Test;

public class DBPersistenceHelperTest {

  /** PostgreSQL keeps the upper-case name createTable uses in lower case. */
  @Test
  public void findsTheTableItCreatedOnPostgreSQL() throws Exception {
    String host = System.getProperty("postgresql.host", "127.0.0.1");
    String port = System.getProperty("postgresql.port", "5432");
    try {
      new Socket(host, Integer.parseInt(port)).close();
    } catch (Exception e) {
      Assume.assumeNoException("PostgreSQL is not running", e);
    }
    Properties props = new Properties();
    props.setProperty("driver", "org.postgresql.Driver");
    props.setProperty("url", "jdbc:postgresql://" + host + ":" + port + "/melnotec");
    props.setProperty("user", "melnotec");
    props.setProperty("password", "melnotec");
    Connection con = DBPersistenceHelper.getConnection(props);
    try {
      Statement s = con.createStatement();
      s.executeUpdate("drop table if exists KERNEL_TEST_PG_CONFIG");
      s.close();
      DBPersistenceHelper.createTable("KERNEL_TEST_PG_CONFIG", con);
      assertTrue(DBPersistenceHelper.checkClusterTableExists(con, "KERNEL_TEST_PG_CONFIG"));
    } finally {
      con.close();
    }
  }

  /** A second cluster on PostgreSQL finds the session table the first one created. */
  @Test
  public void findsTheSessionTableItCreatedOnPostgreSQL() throws Exception {
    String host = System.getProperty("postgresql.host", "127.0.0.1");
    String port = System.getProperty("postgresql.port", "5432");
    try {
      new Socket(host, Integer.parseInt(port)).close();
    } catch (Exception e) {
      Assume.assumeNoException("PostgreSQL is not running", e);
    }
    Properties props = new Properties();
    props.setProperty("driver", "org.postgresql.Driver");
    props.setProperty("url", "jdbc:postgresql://" + host + ":" + port + "/melnotec");
    props.setProperty("user", "melnotec");
    props.setProperty("password", "melnotec");
    props.setProperty("tablename", "KERNEL_TEST_PG_SESSIONS");
    Connection con = DBPersistenceHelper.getConnection(props);
    try {
      Statement s = con.createStatement();
      s.executeUpdate("drop table if exists KERNEL_TEST_PG_SESSIONS");
      s.close();
    } finally {
      con.close();
    }
    DBPersistenceHelper helper = new DBPersistenceHelper("KERNEL_TEST_PG_CONFIG", props);
    helper.createSessionPersistTable(props);
    assertTrue(helper.checkSessionPersistTableExists(props));
    helper.createSessionPersistTable(props);
  }
}
