/*
 * Checks the JDBC helpers of this package against live PostgreSQL and MariaDB servers and in
 * isolation. Both server tests go through createTables, which skips when the port does not answer.
 * It builds a connection from properties and creates two linked tables with TableCreator. It then
 * inserts rows and reads them back through DatabaseUtility's formatter and its table metadata. The
 * remaining tests each check one piece: column writability on MariaDB, DbUtil's DECIMAL accessor
 * names, an EquivalenceRelation round trip through Properties, JdbcCodeGenerator output strings
 * and StringClob position lookup.
 */
package com.melnotec.util.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Test;

public class TableCreatorTest {

	/** Creates a referring and a referred table with SQLUtil's column types on PostgreSQL. */
	@Test
	public void createsTablesOnPostgres() throws Exception {
		// The system properties postgres.host and postgres.port replace the local defaults, so
		// another server can be used without changing the test.
		createTables("org.postgresql.Driver", "postgresql", System.getProperty("postgres.host", "127.0.0.1"),
				System.getProperty("postgres.port", "5432"));
	}

	/** The same on MariaDB. */
	@Test
	public void createsTablesOnMariaDB() throws Exception {
		createTables("org.mariadb.jdbc.Driver", "mariadb", System.getProperty("mariadb.host", "127.0.0.1"),
				System.getProperty("mariadb.port", "3306"));
	}

	/**
	 * TableCreator creates the referred table first; the SQLUtil types take negative ints,
	 * fractions and bytes, and DatabaseUtility reads the keys and formats a query result.
	 */
	private void createTables(String driver, String vendor, String host, String port) throws Exception {
		try {
			// A plain TCP connect is the only probe of whether the server is reachable; the socket
			// is closed at once.
			new Socket(host, Integer.parseInt(port)).close();
		} catch (Exception e) {
			// assumeNoException turns an unreachable server into a skipped test instead of a
			// failure.
			Assume.assumeNoException(vendor + " is not running", e);
		}
		Properties props = new Properties();
		props.setProperty(DatabaseUtility.DRIVER, driver);
		props.setProperty(DatabaseUtility.URL, "jdbc:" + vendor + "://" + host + ":" + port + "/melnotec");
		props.setProperty(DatabaseUtility.USER, "melnotec");
		props.setProperty(DatabaseUtility.PASSWORD, "melnotec");
		Connection con = DatabaseUtility.getConnection(props);
		try {
			Statement stmt = con.createStatement();
			// The referring table is dropped before the referred one, because a foreign key left
			// by an earlier run would keep core_tc_cust from being dropped.
			stmt.execute("drop table if exists core_tc_ord");
			stmt.execute("drop table if exists core_tc_cust");
			SQLUtil sqlUtil = new SQLUtil(con);
			// The test reads the returned list by position: 0 is the column type for int, 1 the
			// one for double and 2 the one for java.lang.Object.
			List types = sqlUtil.getDBTypes(Arrays.asList(new String[] { "int", "double", "java.lang.Object" }));

			TableCreator creator = new TableCreator();
			TableCreator.TableInfo ord = creator.getTableInfoObject();
			Map ordFields = new HashMap();
			ordFields.put("ID_", types.get(0));
			ordFields.put("AMOUNT_", types.get(1));
			Map fkRefs = new HashMap();
			// The foreign key column CUST_MELNOTEC1 takes the int column type and points at ID_ of
			// core_tc_cust.
			fkRefs.put("CUST_MELNOTEC1", new DBColumnInfo((String) types.get(0), "core_tc_cust", "ID_"));
			ord.setInfoInTableInfo("core_tc_ord", ordFields, Arrays.asList(new String[] { "id" }), fkRefs);
			TableCreator.TableInfo cust = creator.getTableInfoObject();
			Map custFields = new HashMap();
			custFields.put("ID_", types.get(0));
			custFields.put("DATA_", types.get(2));
			cust.setInfoInTableInfo("core_tc_cust", custFields, Arrays.asList(new String[] { "id" }), null);
			// The referring table is listed ahead of the table it refers to, so the test depends
			// on TableCreator putting them in order itself.
			List infos = new ArrayList(Arrays.asList(new Object[] { ord, cust }));
			creator.setAllTableInfoList(infos);
			creator.createTables(con, false);
			// createTables empties the list it was given, so an empty list shows that every
			// TableInfo was handled.
			assertTrue(infos.isEmpty());

			// The bytes go through setBytes, so no vendor-specific binary literal is needed in the
			// SQL text.
			java.sql.PreparedStatement insert = con.prepareStatement("insert into core_tc_cust (ID_, DATA_) values (?, ?)");
			insert.setInt(1, -1);
			insert.setBytes(2, new byte[] { 1, 2, 3 });
			insert.executeUpdate();
			// The value -1 equals the ID_ of the customer row inserted just above, which satisfies
			// the foreign key.
			stmt.executeUpdate("insert into core_tc_ord (ID_, AMOUNT_, CUST_MELNOTEC1) values (7, 2.5, -1)");
			ResultSet rs = stmt.executeQuery("select AMOUNT_, CUST_MELNOTEC1 from core_tc_ord");
			String text = DatabaseUtility.getFormattedResult(rs);
			// The formatted text is also the assertion message, so a failure shows what the
			// formatter produced.
			assertTrue(text, text.contains("2.5") && text.contains("-1"));

			// The metadata read back from the database must list exactly one foreign key, and its
			// primary-key table must be the referred table.
			TableInfo info = DatabaseUtility.getTableInfo(con, null, "core_tc_ord");
			Properties foreignKeys = info.getForeignKeys();
			assertEquals(1, foreignKeys.size());
			String fk = (String) foreignKeys.keys().nextElement();
			assertEquals("core_tc_cust", info.getPkTableForFk(fk).getTableName());

			// The tables are dropped in the same order as at the start, referring table first.
			stmt.execute("drop table core_tc_ord");
			stmt.execute("drop table core_tc_cust");
		} finally {
			// The finally block closes the connection even when an assertion fails.
			con.close();
		}
	}

	/** On MariaDB every column that getColumns lists of a plain table is writable. */
	@Test
	public void listsPlainColumnsAsWritableOnMariaDB() throws Exception {
		// The URL comes from TestDatabases, and no reachability check runs before this connection.
		Connection con = java.sql.DriverManager.getConnection(com.melnotec.resource.TestDatabases.mariadbUrl(), "melnotec", "melnotec");
		try {
			Statement stmt = con.createStatement();
			stmt.execute("drop table if exists core_tc_cols");
			stmt.execute("create table core_tc_cols (id integer, name varchar(20))");
			// The pattern % matches every column, so both id and name are checked; the column name
			// serves as the failure message.
			for (Object o : DatabaseUtility.getColumns(con, null, null, "core_tc_cols", "%"))
				assertTrue(((ColumnInfo) o).getColumnName(), ((ColumnInfo) o).isWritable());
			stmt.execute("drop table core_tc_cols");
		} finally {
			con.close();
		}
	}

	/** The getter and setter named for a DECIMAL column are methods of ResultSet and PreparedStatement. */
	@Test
	public void namesDecimalAccessorsThatJdbcHas() throws Exception {
		// getMethod throws NoSuchMethodException for a name that does not exist, which fails the
		// test, so no assertion is needed.
		ResultSet.class.getMethod(DbUtil.getGetMethod(java.sql.Types.DECIMAL), int.class);
		// The setter is looked up with an int index and a BigDecimal value as its parameter types.
		java.sql.PreparedStatement.class.getMethod(DbUtil.getSetMethod(java.sql.Types.DECIMAL), int.class, java.math.BigDecimal.class);
	}

	/** Relations that load wrote are read back into the same single partition. */
	@Test
	public void readsBackTheRelationsThatLoadWrote() {
		EquivalenceRelation written = new EquivalenceRelation();
		written.addRelation("a", "b");
		written.makePartition();
		Properties props = new Properties();
		// load(props) fills props with the relation, and the Properties constructor below reads it
		// back.
		written.load(props);
		EquivalenceRelation read = new EquivalenceRelation(props);
		read.makePartition();
		// enumeratePartitions starts the iteration that the hasMorePartitions loop then walks.
		read.enumeratePartitions();
		List names = new ArrayList();
		while (read.hasMorePartitions())
			names.add(read.nextPartitionName());
		// Relating a to b gives a single partition; a count of two would mean the relation was
		// lost in the round trip.
		assertEquals(1, names.size());
	}

	/** Generated code reads a LONGVARCHAR String from the result set it is given. */
	@Test
	public void readsALongVarcharFromTheGivenResultSet() {
		assertEquals("name = rs2.getString(1);",
				JdbcCodeGenerator.generateGetCallForLOB("1", "java.lang.String", "name", java.sql.Types.LONGVARCHAR, "rs2", false));
	}

	/** The position that a string clob finds a pattern at reads that pattern back. */
	@Test
	public void readsBackAPatternAtTheFoundPosition() throws Exception {
		StringClob clob = new StringClob("abcdef");
		// position("cd", 1) finds cd at 3, counting from 1, and getSubString(3, 2) returns cd; a
		// position off by one would give bc instead.
		assertEquals("cd", clob.getSubString(clob.position("cd", 1), 2));
	}

	/** A DATE column read or written through a convertor keeps its date part. */
	@Test
	public void aConvertorOnADateColumnReadsAndWritesADate() {
		// The generator gets a print target first, and whatever it writes there is discarded.
		JdbcCodeGenerator.setPrintSource(new java.io.PrintWriter(new java.io.StringWriter()));
		// The get call must pass rs.getDate(1) through the convertor's objectFrom.
		assertTrue(JdbcCodeGenerator.generateGetCallFromConvertor("1", "a.Day", "day", java.sql.Types.DATE, "a.DayConvertor")
				.contains(".objectFrom(rs.getDate(1))"));
		// The set call must cast to java.sql.Date before ps.setDate, so a date-only value reaches
		// the statement.
		assertTrue(JdbcCodeGenerator.generateSetCallForConvertor("ps", "1", java.sql.Types.DATE, "a.Day", "day", "a.DayConvertor")
				.contains("ps.setDate(1, (java.sql.Date)"));
	}
}
