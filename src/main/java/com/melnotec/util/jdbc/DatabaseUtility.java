package com.melnotec.util.jdbc;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.misc.Padder;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This class contains useful methods to connect to the database, and methods to use the Database Meta Info.
 * Connection properties use the following keys: 1. driver: driver class name e.g oracle.jdbc.driver.OracleDriver
 * 2. url : " url string for connection via driver: " jdbc:oracle:thin:@dbHost:port:instance" 3. user : dbUser
 * 4. password : dbPassword .
 */
public class DatabaseUtility {

	/**
	 * Logger
	 */
	public static Tracer tracer = Tracer.getLogger(DatabaseUtility.class
			.getName());

	/**
	 * JNDI Context
	 */
	public static Context ic = null;

	static {
		// A NamingException is only logged so that class loading still succeeds. ic then stays
		// null, and getDataSource reports that on first use.
		try {
			ic = new InitialContext();
		} catch (NamingException ne) {
			tracer.severe("DatabaseUtility failed to create InitialContext");
		}

	}

	/**
	 * well-known keynames in connection properties.
	 */
	public static final String DRIVER = "driver";

	public static final String URL = "url";

	public static final String USER = "user";

	public static final String PASSWORD = "password";

	/**
	 * internal keys of Map of column info.
	 */
	private static final String COLUMN_NAME = "COLUMN_NAME";

	private static final String FKCOLUMN_NAME = "FKCOLUMN_NAME";

	private static final String FKTABLE_NAME = "FKTABLE_NAME";

	private static final String FKTABLE_SCHEM = "FKTABLE_SCHEM";

	private static final String PKCOLUMN_NAME = "PKCOLUMN_NAME";

	private static final String PKTABLE_NAME = "PKTABLE_NAME";

	private static final String PKTABLE_SCHEM = "PKTABLE_SCHEM";

	private static final String TABLE_NAME = "TABLE_NAME";

	private static final String TABLE_CAT = "TABLE_CAT";

	private static final String TABLE_SCHEM = "TABLE_SCHEM";

	private static final String TYPE_NAME = "TYPE_NAME";

	/**
	 * get a JNDI DataSource by name.
	 * 
	 * @param dataSourceName
	 *            JNDI name of the DataSource Object.
	 * @return DataSource Object corresponding to the name dataSourceName
	 */
	public static DataSource getDataSource(String dataSourceName) {

		DataSource dataSource = null;

		// die immediately if the InitialContext could not be created.
		if (null == ic) {
			throw new UnsupportedOperationException(
					"DatabaseUtility failed to create InitialContext");
		}
		try {
			dataSource = (DataSource) ic.lookup(dataSourceName);
		} catch (NamingException ne) {
			throw new IllegalArgumentException("DataSource [" + dataSourceName
					+ "] not available");
		}
		return dataSource;
	}

	/**
	 * get a Connection to a DataSource retrieved by name.
	 * 
	 * @param dataSourceName
	 *            JNDI name of the DataSource Object
	 * @throws SQLException
	 *             if a Database access error occurs
	 * @return a Connection to the DataSource
	 */
	public static Connection getConnection(String dataSourceName)
			throws SQLException {
		DataSource dataSource = null;

		Connection connection = null;
		try {
			dataSource = (DataSource) ic.lookup(dataSourceName);
			connection = dataSource.getConnection();
		} catch (NamingException ne) {
			throw new IllegalArgumentException("DataSource [" + dataSourceName
					+ "] not available");
		}

		return connection;
	}

	/**
	 * get a Connection to the Database.
	 * 
	 * @param properties
	 *            Properties which have the following format:
	 *            <ul>
	 *            <li> driver: driver class name e.g oracle.jdbc.driver.OracleDriver </li>
	 *            <li> url :
	 *            "url string for connection via driver: jdbc:oracle:thin:@dbHost:port:instance" </li>
	 *            <li> user : dbUser </li>
	 *            <li> password : dbPassword </li>
	 *            </ul>
	 * @throws SQLException
	 *             If a database access error occurs.
	 * @return a Connection
	 */
	public static Connection getConnection(Properties properties)
			throws SQLException {

		String driverClassName = properties.getProperty(DRIVER);
		String driverURL = properties.getProperty(URL);
		Driver driver = null;
		try {
			// The driver is instantiated and called directly rather than through DriverManager, so
			// it needs a public no-arg constructor. A null driver name makes forName throw
			// NullPointerException, which lands in the generic catch.
			driver = (Driver) Class.forName(driverClassName).newInstance();

			// The acceptsURL result is only logged; the connect attempt happens either way.
			tracer.info("The driver [" + driverClassName + "] "
					+ (driver.acceptsURL(driverURL) ? "accepts" : "doesn't accept")
					+ " URL [" + driverURL + "]");

			// The whole Properties object goes to the driver, so user and password reach it under
			// USER and PASSWORD, and the driver and url entries travel along. By the JDBC
			// contract, connect returns null for a URL the driver rejects, and that null is
			// returned here.
			return driver.connect(driverURL, properties);

		} catch (ClassNotFoundException cnfe) {

			throw new SQLException(
					"Driver Class not found in classpath : "
							+ cnfe.getMessage());
		} catch (InstantiationException ie) {
			throw new SQLException("Driver Class could not be instantiated : "
					+ ie.getMessage());
		} catch (Exception e) {
			throw new SQLException("Unexpected Exception : " + e.getMessage());
		}
	}

	/**
	 * get a Connection to the Database with the specified ClassLoader.
	 * 
	 * @param properties
	 *            Properties which have the following format:
	 *            <ul>
	 *            <li> driver: driver class name e.g oracle.jdbc.driver.OracleDriver </li>
	 *            <li> url :
	 *            "url string for connection via driver: jdbc:oracle:thin:@dbHost:port:instance" </li>
	 *            <li> user : dbUser </li>
	 *            <li> password : dbPassword </li>
	 *            </ul>
	 * @param loader ClassLoader
	 * @throws SQLException
	 *             If a database access error occurs.
	 * @return a Connection
	 */
	
	public static Connection getConnection(Properties properties,ClassLoader loader)
			throws SQLException {

		String driverClassName = properties.getProperty(DRIVER);
		String driverURL = properties.getProperty(URL);
		Driver driver = null;
		try {
			// The driver class is loaded and initialised through the given loader, for drivers not
			// visible to this class's own loader.
			driver = (Driver) Class.forName(driverClassName,true,loader).newInstance();

			tracer.info("The driver [" + driverClassName + "] "
					+ (driver.acceptsURL(driverURL) ? "accepts" : "doesn't accept")
					+ " URL [" + driverURL + "]");

			return driver.connect(driverURL, properties);

		} catch (ClassNotFoundException cnfe) {

			throw new SQLException(
					"Driver Class not found in classpath : "
							+ cnfe.getMessage());
		} catch (InstantiationException ie) {
			throw new SQLException("Driver Class could not be instantiated : "
					+ ie.getMessage());
		} catch (Exception e) {
			throw new SQLException("Unexpected Exception : " + e.getMessage());
		}
	}
	
	/**
	 * get a default Connection.
	 * reads connection properties from the connection.properties file.
	 * the keys must correspond to those mentioned in the getConnection(Properties properties) method
	 * @throws SQLException
	 *             If a database access error occurs.
	 * @return a Connection
	 */
	public static Connection getConnection() throws SQLException {
		Connection connection = null;
		DataSource dataSource = null;
		Properties properties = new Properties();
		ResourceBundle rb = null;

		try {
			rb = ResourceBundle.getBundle("connection");/*
														 * file must name:
														 * connection.properties
														 */

		} catch (MissingResourceException mre) {
			throw new SQLException(
					"  connection.properties not found in classpath");
		}

		try {
			/*
			 * the keys to the connection.properties must be named exactly as:
			 * driver, url, user, password
			 */
			properties.setProperty(DatabaseUtility.DRIVER, rb.getString(DatabaseUtility.DRIVER)
					.toString());
			properties.setProperty(DatabaseUtility.USER, rb.getString(DatabaseUtility.USER).toString());
			properties.setProperty(DatabaseUtility.PASSWORD, rb.getString(
					DatabaseUtility.PASSWORD).toString());
			properties.setProperty(DatabaseUtility.URL, rb.getString(DatabaseUtility.URL).toString());

			// Only MissingResourceException is caught here; SQLException from the driver passes
			// through unchanged.
			connection = DatabaseUtility.getConnection(properties);

		} catch (MissingResourceException mre) {
			throw new SQLException(
					"  mandatory keys for connection.properties are { driver, url, user, password }");
		}

		return connection;
	}
	
	/**
	 * get a Collection of ColumnInfo corresponding to the columns matching the arguments.
	 * @param dataSourceName JNDI name of  DataSource object
	 * @param catalog catalog name
	 * @param schemaPattern schema pattern 
	 * @param tableNamePattern table name pattern
	 * @param columnNamePattern column name pattern
	 * @return a Collection of ColumnInfo
	 * @throws SQLException
	 */
	public static Collection getColumns(String dataSourceName, String catalog,
			String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {

		// This method owns the connection it opens and closes it in finally. Close failures are
		// ignored so they never hide the result or the original exception.
		Connection connection = DatabaseUtility.getConnection(dataSourceName);
		try {
			return getColumns(connection, catalog, schemaPattern, tableNamePattern,
					columnNamePattern);
		} finally {
			try {
				connection.close();
			} catch (Throwable ignored) {
			}
		}

	}

	/**
	 * get a Collection of ColumnInfo corresponding to the columns matching the arguments.
	 * @param connection Connection object
	 * @param catalog catalog name
	 * @param schemaPattern schema pattern 
	 * @param tableNamePattern table name pattern
	 * @param columnNamePattern column name pattern
	 * 
	 * @return a Collection of ColumnInfo
	 * @throws SQLException
	 */
	public static Collection getColumns(Connection connection, String catalog,
			String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {

		// The caller owns the connection and it stays open. Patterns follow DatabaseMetaData LIKE
		// syntax with % and _, and a null argument does not narrow the search. With no match, the
		// list is returned empty.
		DatabaseMetaData dmd = connection.getMetaData();
		ResultSet resultSet = dmd.getColumns(catalog, schemaPattern,
				tableNamePattern, columnNamePattern);
		List columnInfo = new ArrayList();
		try {

		while (resultSet.next()) {
			ColumnInfo ci = new ColumnInfo(resultSet);
			columnInfo.add(ci);
		}
		} finally {
			try { resultSet.close(); } catch (Throwable ignored) { }
		}

		return columnInfo;
	}

	/**
	 * get a Map of ColumnInfo corresponding to the match the arguments.
	 * @param connection Connection object
	 * @param catalog catalog name
	 * @param table table for which columns information is needed
	 * @param columnNamePattern column name pattern
	 * 
	 * @return a Map of ColumnInfo
	 * @throws SQLException
	 */
	public static Map getColumnsWithInfo(Connection connection, String catalog,
			Table table, String columnNamePattern) throws SQLException {

		tracer.info("getting columns for catalog[" + catalog + "] Table["
				+ table + "] columnNamePattern [" + columnNamePattern);

		DatabaseMetaData dmd = null;
		Map mapColInfo = new HashMap();
		ResultSet resultSet = null;

		try {

			dmd = connection.getMetaData();

			resultSet = dmd.getColumns(catalog, table.getSchema(), table
					.getTableName(), columnNamePattern);

			String columnName = null;
			ColumnInfo ci = null;
			while (resultSet.next()) {

				columnName = resultSet.getString(COLUMN_NAME);
				tracer.log(Level.FINER,
						"getting information object for column [" + columnName + "]");
				ci = new ColumnInfo(columnName, resultSet);
				// HashMap.put replaces an existing entry, so when the schema or name matches
				// several tables only the last row per column name survives.
				mapColInfo.put(columnName, ci);
			}
			if (mapColInfo.size() == 0) {
				tracer.warning("got empty list of columns of table ["
						+ table.getTableName() + "] for catalog [" + catalog
						+ "] schema [" + table.getSchema() + "]");

			} else if (tracer.isLoggable(Level.INFO)) {
				tracer.info("list of columns of table [" + table.getTableName()
						+ "] for catalog [" + catalog + "] schema ["
						+ table.getSchema() + "]: " + mapColInfo.keySet());
			}
		} catch (SQLException sqle) {
			tracer.warning("Failed to get columns of table ["
					+ table.getTableName() + "] for catalog [" + catalog
					+ "] schema [" + table.getSchema() + "] : "
					+ sqle.getMessage());
			throw sqle;

		} catch (Throwable th) {
			tracer.warning("Failed to get columns of table ["
					+ table.getTableName() + "] for catalog [" + catalog
					+ "] schema [" + table.getSchema() + "] : " + th.getMessage());
			throw new SQLException("Unexpected Error: " + th.getMessage());

		} finally {
			// resultSet is still null if getMetaData or getColumns failed; the
			// NullPointerException from close is absorbed by the empty catch.
			try {
				resultSet.close();
			} catch (Exception ec) {
			}
		}

		// Thrown after the try block on purpose, so the Throwable handler does not turn it into an
		// SQLException; callers see IllegalArgumentException for a missing table or one with no
		// visible columns.
		if (mapColInfo.size() == 0) {
			throw new IllegalArgumentException("Failed to get columns of table ["
					+ table.getTableName() + "] for catalog [" + catalog
					+ "] schema [" + table.getSchema()
					+ "]. Please check if the table exists");
		}

		return mapColInfo;
	}

	/**
	 * get a Properties listing the exported Keys of the table (Primary keys referenced by foreign keys of other tables)
	 * matching the arguments. Each key is "pkSchema:pkTable:pkColumn:fkSchema:fkTable", each value a List of the
	 * referencing foreign key columns.
	 * 
	 * @param connection Connection object
	 * @param catalog catalog name
	 * @param table table for which columns information is needed
	 * @return a Properties of exported Keys of the table
	 */

	public static Properties getExportedKeys(Connection connection,
			String catalog, Table table) {

		// The values stored here are Lists, not Strings, so callers must read them with get();
		// Properties.getProperty returns null for a non-String value.
		Properties props = new Properties();

		DatabaseMetaData dmd = null;
		ResultSet resultSet = null;

		try {

			dmd = connection.getMetaData();
			String pTableSchema = null;
			String pTableName = null;
			String pColumnName = null;

			String fTableSchema = null;
			String fTableName = null;
			String fColumnName = null;

			// Each row adds the FK column under the key
			// "pkSchema:pkTable:pkColumn:fkSchema:fkTable". For example, EMP.DEPT_ID referencing
			// DEPT.ID, both in schema HR, gives "HR:DEPT:ID:HR:EMP" mapped to [DEPT_ID]. A null
			// schema is concatenated as the text "null", giving "null:DEPT:ID:null:EMP".
			resultSet = dmd.getExportedKeys(
					catalog, table.getSchema(), table.getTableName());

			if (resultSet == null) {
				tracer.warning("databaseMetaData.getExportedKeys(" + catalog
						+ ", " + table.getSchema() + ", " + table.getTableName()
						+ ") returned a null ResultSet");
				return props;
			}

			while (resultSet.next()) {
				pTableSchema = resultSet.getString(PKTABLE_SCHEM);
				pTableName = resultSet.getString(PKTABLE_NAME);
				pColumnName = resultSet.getString(PKCOLUMN_NAME);

				fTableSchema = resultSet.getString(FKTABLE_SCHEM);
				fTableName = resultSet.getString(FKTABLE_NAME);
				fColumnName = resultSet.getString(FKCOLUMN_NAME);

				if (tracer.isLoggable(Level.INFO)) {
					tracer.info("Exported Key for table [" + table.getTableName()
									+ "]" + pTableName + "." + pColumnName + "<==>"
                      + fTableName + "." + fColumnName);
              }
              addFKFieldInListOfValues(props, pTableSchema + ":" + pTableName
                  + ":" + pColumnName + ":" + fTableSchema + ":" + fTableName,
                  fColumnName);

          }
          if (props.size() == 0) {
              tracer.warning("No Exported Keys (primary keys in table) " + " found"
                      + " for table [" + table.getTableName() + "]" + " for catalog ["
                      + catalog + "] schema [" + table.getSchema() + "]");
          }
      } catch (SQLException sqle) {
          tracer.warning("Failed to get exported keys for table ["
                  + table.getTableName() + "] for catalog [" + catalog
                  + "] schema [" + table.getSchema() + "] : " + sqle.getMessage());

      } finally {
          try {
              resultSet.close();
          } catch (Exception ec) {
          }
      }

      return props;
  }

  /**
   * add a value to the List stored under key, creating the List if needed.
   * @param map
   * @param key
   * @param value
   */
  private static void addFKFieldInListOfValues(Map map, String key, String value) {

      // Get-or-create: rows sharing a key append to one List in driver row order, and duplicate
      // values are kept.
      List l = (List) map.get(key);
      if (l == null)
      {
          l = new ArrayList();
          map.put(key, l);
      }
      l.add(value);
  }

  /**
   * get a Collection of Table Information objects matching the arguments.
   * @param dataSourceName JNDI name of DataSource
   * @param schemaPattern schemaPattern
   * @param tableNamePattern tableNamePattern
   * @param types table types
   * @throws SQLException If a Database access error occurs.
   * @return A Collection of Table objects
   * @see Table
   */
  public static Collection getTables(String dataSourceName,
          String schemaPattern, String tableNamePattern, String[] types)
          throws SQLException {

      Connection connection = DatabaseUtility.getConnection(dataSourceName);
      try
      {
          // Uses the connection's current catalog, so only tables of that catalog are listed.
          return getTables(connection, connection.getCatalog(), schemaPattern, tableNamePattern,
                  types);

      } finally
      {
          try
          {
              connection.close();
          } catch (Throwable ignored)
          {}
      }

  }

  /**
   * get a Collection of Table Information objects matching the arguments.
   * @param dataSourceName JNDI name of DataSource
   * @param catalog Catalog
   * @param schemaPattern schemaPattern
   * @param tableNamePattern tableNamePattern
   * @param types table types
   * @throws SQLException If a Database access error occurs.
   * @return A Collection of Table objects
   * @see Table
   */
  public static Collection getTables(String dataSourceName, String catalog,
          String schemaPattern, String tableNamePattern, String[] types)
          throws SQLException {

      Connection connection = DatabaseUtility.getConnection(dataSourceName);
      try
      {
          return getTables(connection, catalog, schemaPattern, tableNamePattern,
                  types);

      } finally
      {
          try
          {
              connection.close();
          } catch (Throwable ignored)
          {
          }
      }

  }

  /**
   * get a Collection of Table Information objects matching the arguments.
   * @param connection Connection Object
   * @param catalog Catalog
   * @param schemaPattern schemaPattern
   * @param tableNamePattern tableNamePattern
   * @param types table types
   * @throws SQLException If a Database access error occurs.
   * @return A Collection of Table objects
   * @see Table
   */
  public static Collection getTables(Connection connection, String catalog,
          String schemaPattern, String tableNamePattern, String[] types)
          throws SQLException {

      DatabaseMetaData dmd = connection.getMetaData();
      ResultSet resultSet = dmd.getTables(catalog, schemaPattern,
              tableNamePattern, types);
      List tables = new ArrayList();
      try {

      while (resultSet.next())
      {
          // Only schema and name are kept; tables of the same name in different catalogs give
          // equal-looking entries.
          Table table = new Table(resultSet.getString(TABLE_SCHEM), resultSet
                  .getString(TABLE_NAME));

          tables.add(table);
      }
      } finally {
          try { resultSet.close(); } catch (Throwable ignored) { }
      }

      return tables;
  }

  /**
   * get a Collection of catalog names.
   * @param connection Connection object
   * @throws SQLException If a Database access error occurs.
   * @return A Collection of catalog names
   */
  public static Collection getCatalogs(Connection connection)
          throws SQLException {

      DatabaseMetaData dmd = connection.getMetaData();
      ResultSet resultSet = dmd.getCatalogs();
      List catalogs = new ArrayList();
      try {

      while (resultSet.next())
      {
          catalogs.add(resultSet.getString(TABLE_CAT));
      }
      } finally {
          try { resultSet.close(); } catch (Throwable ignored) { }
      }

      return catalogs;
  }

  /**
   * get a Collection of Schema names.
   * @param connection Connection object
   * @throws SQLException If a Database access error occurs.
   * @return A Collection of Schema names
   */
  public static Collection getSchemas(Connection connection)
          throws SQLException {

      DatabaseMetaData dmd = connection.getMetaData();
      ResultSet resultSet = dmd.getSchemas();
      List schemas = new ArrayList();
      try {

      while (resultSet.next())
      {
          schemas.add(resultSet.getString(TABLE_SCHEM));
      }
      } finally {
          try { resultSet.close(); } catch (Throwable ignored) { }
      }

      return schemas;
  }

  /**
   * get a Collection of Table Types corresponding to dataSource.
   * @param dataSourceName JNDI name of DataSource
   * @throws SQLException If a Database access error occurs.
   * @return A Collection of Table Types
   */
  public static Collection getTableTypes(String dataSourceName)
          throws SQLException {

      Connection connection = DatabaseUtility.getConnection(dataSourceName);
      try
      {
          return getTableTypes(connection);

      } finally
      {
          try
          {
              connection.close();
          } catch (Throwable ignored)
          {
          }
      }

  }

  /**
   * get a Collection of Table Types corresponding to connection.
   * @param connection connection object
   * @throws SQLException If a Database access error occurs.
   * @return A Collection of Table Types
   */
  public static Collection getTableTypes(Connection connection)
          throws SQLException {

      List types = new ArrayList();
      DatabaseMetaData dmd = null;
      ResultSet resultSet = null;

      try
      {

          dmd = connection.getMetaData();
          resultSet = dmd.getTableTypes();
          while (resultSet.next())
          {
              types.add(resultSet.getString("TABLE_TYPE"));
          }
      } finally
      {
          try
          {
              // The ResultSet is closed even when reading fails; an SQLException from reading
              // still propagates.
              resultSet.close();
          } catch (Throwable ce)
          {
          }

      }
      return types;
  }

  /**
   * get a Map of Type names vs SQLTypes corresponding to driver to which connection belongs.
   * @param connection connection object
   * @throws SQLException If a Database access error occurs.
   * @return A Map of type names to Lists of SQL types
   */

  public static Map getTypeInfo(Connection connection) throws SQLException {

      // One type name can map to several DATA_TYPE codes, stored as Integer java.sql.Types values
      // in driver row order.
      Map mapTypeInfo = new HashMap();

      String typeName = "";

      List sqlTypes = new ArrayList();

      DatabaseMetaData dmd = null;
      ResultSet resultSet = null;

      dmd = connection.getMetaData();
      resultSet = dmd.getTypeInfo();

      Integer sqlType = null;
      try {

      while (resultSet.next())
      {
          typeName = resultSet.getString(TYPE_NAME);
          sqlTypes = getSQLTypes(mapTypeInfo, typeName);

          sqlType = new Integer(resultSet.getInt("DATA_TYPE"));

          sqlTypes.add(sqlType);

      }
      } finally {
          try { resultSet.close(); } catch (Throwable ignored) { }
      }

      return mapTypeInfo;
  }

  /**
   * Get-or-create: the returned List is the one held in the map, so adding to it updates the map
   * directly.
   */
  private static List getSQLTypes(Map mapTypeInfo, String typeName) {

      List sqlTypes = (List) mapTypeInfo.get(typeName);
      if (sqlTypes == null)
      {

          sqlTypes = new ArrayList();
          mapTypeInfo.put(typeName, sqlTypes);
      } else
      {
          return sqlTypes;
      }

      return sqlTypes;
  }

  /**
   * get a DatabaseTableInfo Object corresponding to the Table.
   * @param connection Connection Object
   * @param schema name of schema
   * @param tableName Table Name
   * @throws SQLException If a Database access error occurs.
   * @return DatabaseTableInfo
   */
  public static TableInfo getTableInfo(Connection connection, String schema,
          String tableName)
          throws SQLException {

      DatabaseMetaData dmd = null;
      String catalog = null;
      Table table = new Table(schema, tableName);

      Map tableColumnsWithInfo =  null; // hold a map of Table Column named objects with the mapping of other known constraints
      List tablePrimaryKeys = new LinkedList(); // hold a collection of primaryKeys of this Table
      Map mapTypeInfo = new HashMap(); //  hold a Map typenames to the corresponding sqltypes

      Properties exportedKeys = new Properties();
      // primary key columns of tables of with which current  table interacts
      Properties importedKeys = new Properties();
      // foreign key columns of tables which current table interacts with

      ResultSet exportedKeysRS = null; // resultSet of all exported keys corresponding to this Table
      ResultSet importedKeysRS = null; // resultSet of all imported keys corresponding to this Table

      try
      {
       
          dmd = connection.getMetaData();
          catalog = connection.getCatalog();

          if (dmd == null)
          {
              throw new SQLException("connection.getMetaData() returned a [null] MetaData object.");

          }

          exportedKeysRS = null;
          importedKeysRS = null;

          // Key lookups use the connection's current catalog, while the column lookup below passes
          // null, which by JDBC means the catalog does not narrow it.
          tablePrimaryKeys = new ArrayList(getPrimaryKeys(connection, catalog, table));

          // Of the four lookups only this one throws; the primary, exported and imported key
          // lookups swallow SQLException, so a table whose keys cannot be read still yields a
          // TableInfo with empty key data.
          tableColumnsWithInfo = getColumnsWithInfo(connection, null, table, null);

          exportedKeys = getExportedKeys(connection, catalog, table);

          importedKeys = getImportedKeys(dmd, catalog, table);

          TableInfo tableInfo = new TableInfo(table, tableColumnsWithInfo,
                  tablePrimaryKeys,
                  exportedKeys, importedKeys);

          tracer.info("Information object for table [" + table + "] \n"
                  + tableInfo);

          return tableInfo;

      } catch (SQLException sqle)
      {
          tracer.warning("Failed to get Information object for table [" + table
                  + "] ");

          throw sqle;

      } catch (Throwable th)
      {
          tracer.warning("Failed to get Information object for table [" + table
                  + "] ");

          throw new SQLException("Unexpected Error: " + th.getMessage());
      }

  }

  /**
   * get a collection of primary keys of a table
   * @param connection Connection Object
   * @param catalog catalog
   * @param table Table 
   * @return Collection
   */

  public static Collection getPrimaryKeys(Connection connection,
          String catalog, Table table) {

    // Column names arrive in the driver's row order, which JDBC defines as by COLUMN_NAME and not
    // by KEY_SEQ; on an SQLException the list is returned empty or partial.
    List primaryKeys = new ArrayList();
    DatabaseMetaData dmd = null;
    ResultSet resultSet = null;

    try {
        dmd = connection.getMetaData();
        resultSet = dmd.getPrimaryKeys(catalog, table.getSchema(), table
                .getTableName());
        while (resultSet.next()) {
            primaryKeys.add(resultSet.getString(COLUMN_NAME));
        }

        if (primaryKeys.isEmpty()) {
            tracer.warning("got empty list of Primary Keys for table ["
                + table.getTableName() + "] for catalog [" + catalog
                + "] schema [" + table.getSchema() + "]");

        } else {
            tracer.info( "list of Primary Keys for Table ["
                + table.getTableName() + "]: "+ primaryKeys );
        }

    } catch (SQLException sqle) {
        tracer.warning("Failed to get primary keys for table ["
                + table.getTableName() + "] for catalog [" + catalog
                + "] schema [" + table.getSchema() + "] : " + sqle.getMessage());

    } finally {
        try {
            resultSet.close();
        } catch (Exception ec) {
        }
    }
    return primaryKeys;
}

  /**
   * get a Properties object of imported keys of a table.
   * @param dmd DatabaseMetaData 
   * @param catalog catalog
   * @param table Table
   * @return Properties
   */

  public static Properties getImportedKeys(DatabaseMetaData dmd,
          String catalog, Table table) {

      Properties props = new Properties();

      ResultSet resultSet = null;

      try
      {

          resultSet = dmd.getImportedKeys(
                  catalog, table.getSchema(), table.getTableName());
         
          if (resultSet == null)
          {
              tracer.warning("databaseMetaData.getImportedKeys(" + catalog
                      + "," + table.getSchema() + "," + table.getTableName()
                      + ") returned a null ResultSet");
              return props;
          }

          String pSchema = "";
          String pTable = "";
          String pColumn = "";
          String fSchema = "";
          String fTable = "";
          String fColumn = "";

          while (resultSet.next())
          {
              pSchema = resultSet.getString(PKTABLE_SCHEM);
              pTable = resultSet.getString(PKTABLE_NAME);
              pColumn = resultSet.getString(PKCOLUMN_NAME);

              fSchema = resultSet.getString(FKTABLE_SCHEM);
              fTable = resultSet.getString(FKTABLE_NAME);
              fColumn = resultSet.getString(FKCOLUMN_NAME);

              // Exact, case-sensitive match on the table name only; the schema is not compared,
              // and rows whose FKTABLE_NAME differs from the given name, even only by case, are
              // skipped.
              if (table.getTableName().equals(fTable))
              /* current table is refering to the foreign Table*/
              {

                  tracer.info("Imported Key for table [" + table.getTableName()
                          + "]" + fTable + "." + fColumn + "<==>" + pTable
                          + "." + pColumn);

                  // Keyed by the FK column, so a column in two foreign keys keeps only the last
                  // row's target. For example, DEPT_ID maps to "HR:DEPT:ID".
                  props.setProperty(
                          fColumn,
                          pSchema + ":" + pTable + ":" + pColumn);
              }

          }

          if (props.size() == 0)
          {

              tracer.warning("No Imported Keys (foreign keys in table)"
                      + " found for table [" + table.getTableName() + "]"
                      + " for catalog [" + catalog + "] schema ["
                      + table.getSchema() + "]");
          }
      } catch (SQLException sqle)
      {
          tracer.warning("Failed to get imported keys for table ["
                  + table.getTableName() + "] for catalog [" + catalog
                  + "] schema [" + table.getSchema() + "] : " + sqle.getMessage());

      } finally
      {
          try
          {
              resultSet.close();

          } catch (Exception ec)
          {
          }
      }

      return props;
  }

  /**
   * is "SELECT FOR UPDATE" supported.
   * @param connection Connection object
   * @return boolean "true/false"
   */
  public static boolean supportsSelectForUpdate(Connection connection)
          throws SQLException {

      DatabaseMetaData dmd = null;
      dmd = connection.getMetaData();
      return dmd.supportsSelectForUpdate();
  }

  /**
   * is "SCHEMA in data manipulation" supported.
   * @param connection Connection object
   * @return boolean "true/false"
   */
  public static boolean supportsSchemasInDataManipulation(Connection connection)
          throws SQLException {

      DatabaseMetaData dmd = null;
      dmd = connection.getMetaData();
      return dmd.supportsSchemasInDataManipulation();
  }

  /**
   * is "SCHEMA in table Definitions" supported.
   * @param connection Connection object
   * @return boolean "true/false"
   */
  public static boolean supportsSchemasInTableDefinitions(Connection connection)
          throws SQLException {

      DatabaseMetaData dmd = null;
      dmd = connection.getMetaData();
      return dmd.supportsSchemasInTableDefinitions();
  }

  private static final int MAX_DISPLAY_SIZE = 80;

  /**
   * get the result of a query a as text from a ResultSet 
   * suitable for display on screen
   * @param resultSet
   * @throws SQLException
   * @return String
   */
  public static String getFormattedResult(ResultSet resultSet)
          throws SQLException {
      StringBuffer resultBuff = new StringBuffer();

      final ResultSetMetaData rsMetaData = resultSet.getMetaData();
      final int columnCount = rsMetaData.getColumnCount();
      StringBuffer lines = new StringBuffer();

      for (int i = 1; i <= columnCount; i++)
      {
          // Headers are padded to the display size. Separator and data cells use the wider of
          // display size and header length; for example, column STATUS with display size 1 gets
          // width 6. Unbounded types (text, LONGTEXT) report up to Integer.MAX_VALUE, so the width
          // is capped at MAX_DISPLAY_SIZE; longer values are printed whole.
          int size = Math.min(rsMetaData.getColumnDisplaySize(i), MAX_DISPLAY_SIZE);
          String colName = rsMetaData.getColumnName(i);
          resultBuff.append(Padder.padRight(size, colName)).append(" ");
          lines.append(Padder.padRight(Math.max(size, colName.length()), "", "-")).append(
                  "+");

      }
      resultBuff.append(System.getProperty("line.separator", "\n"));
      // This drops the trailing "+". A result with no columns leaves lines empty, and nothing is
      // cut.
      if (lines.toString().length() > 0)
      {
          resultBuff.append(lines.toString().substring(0,
                  lines.toString().length() - 1));
      } else
      {
          resultBuff.append(lines.toString());
      }
      resultBuff.append(System.getProperty("line.separator", "\n"));

      // Reads from the current cursor position to the end and leaves the ResultSet open; the
      // caller owns it and cannot reread it unless it is scrollable.
      while (resultSet.next())
      {

          String val = null;

          for (int i = 1; i <= columnCount; i++)
          {
              val = resultSet.getString(i);
              // SQL NULL is shown as a blank cell.
              if (val == null)
              {
                  val = "";
              }
              resultBuff.append(Padder.padRight(Math.max(Math.min(
                      rsMetaData.getColumnDisplaySize(i), MAX_DISPLAY_SIZE), rsMetaData
                              .getColumnName(i).length()), val)).append(" ");

          }

          resultBuff.append(System.getProperty("line.separator", "\n"));

      }

      return resultBuff.toString();
  }

  public static void main(String[] args) {
      try
      {
          Properties p = new Properties();
          p.setProperty("driver", "oracle.jdbc.driver.OracleDriver");
          p.setProperty("url", "jdbc:oracle:thin:@dbhost.example:1521:sid");
          p.setProperty("user", "scott");
          p.setProperty("password", "tiger");

          Connection connection = getConnection(p);

          Collection tableTypes = getTableTypes(connection);
          System.out.println("SCHEMAs " + getSchemas(connection));
          System.out.println("types " + tableTypes);

          for (Object type : tableTypes)
          {
              String tblType = (String) type;
              // Types are queried one at a time so the output is grouped by type; null catalog and
              // schema do not filter, and "%" matches every table name.
              Collection tables = getTables(connection, null, null, "%", new String[]
              {
                  tblType
              });
              System.out.println("@@@@type " + tblType);
              System.out.println("@@@@@tables are : " + tables);
          }
      } catch (Exception e)
      {
          e.printStackTrace();
      }
  }

}
