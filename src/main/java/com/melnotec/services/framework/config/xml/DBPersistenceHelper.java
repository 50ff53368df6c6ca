/*
 * Keeps a database table of configuration bytes keyed by cluster name and service key, each row
 * with a last-update date, and builds a separate three-column session table on request. Each
 * instance method opens a JDBC connection from the properties given at construction and hands it
 * to the static overload of the same name. It closes that connection afterwards, so callers that
 * hold their own Connection can use the static forms directly. The table has to exist before rows
 * are read or written, which is why ensureTableExists runs first: it validates the columns of an
 * existing table and recreates it the first time it is reached in a thread. Session table setup is
 * separate: createSessionPersistTable asks checkSessionPersistTableExists and, on false, creates
 * the table with DDL from getSessionPersistenceTableQuery.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.exception.PersistenceException;
import com.melnotec.util.common.Debug;
import com.melnotec.util.jdbc.SQLUtil;
import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * THis class encapsulates helper methods which are used by DBPersistence
 * Handler.
 */

public class DBPersistenceHelper
{

	public static final String CLUSTER_NAME_COL_NAME = "CLUSTER_NAME";

	public static final String SERVICE_KEY_COL_NAME = "SERVICE_KEY";

	public static final String CONFIGURATION_COL_NAME = "CONFIGURATION";

	public static final String LAST_UPDATE_TIME_COL_NAME = "LAST_UPDATE_TIME";
	
	public static final String SERVER_CERT_KEY_STORE = "SERVER_CERT_KEY_STORE";

    public static final String TRUSTED_CERT_KEY_STORE = "TRUSTED_CERT_KEY_STORE";

    /**
     * Matches the three session column names below; checkSessionPersistTableExists compares the
     * number of matching columns it finds against this value.
     */
    public static final int TOTAL_NUMBER_OF_COLUMNS_SESSION_TABLE = 3;
    
    
    /**
     * Matches the four cluster column names above; checkClusterTableExists rejects an existing
     * table whose matching column count differs from this.
     */
    public static final int TOTAL_NUMBER_OF_COLUMNS_CLUSTER_TABLE = 4;

    public static final String SESSION_KEY_COL_NAME = "SESSION_KEY";

    public static final String SESSION_BEAN_COL_NAME = "SESSION_BEAN";

    public static final String SESSION_TIME_OUT_COL_NAME = "SESSION_TIME_OUT";

	/**
	 * Log output of this helper appears under the DBPersistenceHandler logger name, not under this
	 * class's name.
	 */
	private static PLogger log = PLogger.getLogger(DBPersistenceHandler.class
			.getName());

	/**
	 * Name of the configuration table used by every instance method; the generated statements
	 * upper-case it, except insertData, which uses it as given.
	 */
	private String tableName;

	/**
	 * Holds the driver, url, user and password keys that getConnection reads.
	 */
	private Properties props;

	/**
	 * Shared by all instances; it is set from the first caller's context class loader and reused
	 * for every later driver load.
	 */
	private static ClassLoader extClassLoader;

	/**
	 * Fallback key for the session table name when the map has no tablename entry.
	 */
	private static final String TABLENAME = "table-name";

    // ensures that the table is to be created only once in each thread.
	private static ThreadLocal createdTableInSameThread = new ThreadLocal();

	/**
	 * Only stores the table name and connection properties; no connection is opened until a method
	 * needs one.
	 */
	public DBPersistenceHelper(String tableName, Properties props_)
	{
		this.tableName = tableName;
		props = props_;
	}

	/**
	 * Opens its own connection and runs the static check-and-create on this instance's table. The
	 * connection is closed even when that fails, and a failing close is only logged.
	 */
	public void ensureTableExists() throws Exception
	{
	   
        Connection con = null;
        try
        {
            con = getConnection();
            ensureTableExists(con, tableName);
        }
        finally
        {
            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (Throwable th)
                {
                    log.debug(th);
                }
            }
        }
	}

	
	
	/**
	 * Decides on each call whether to create, recreate or leave the table. Example: the first call
	 * in a thread, with the table present, drops and creates it and sets the thread flag; a second
	 * call in that thread finds it present and does nothing; a call in a new thread drops and
	 * recreates it again. The flag is per thread and not per table name, so once it is set, any
	 * other existing table is also left alone in that thread.
	 */
	public static void ensureTableExists(final Connection con, final String tableName)
	    throws Exception
	{
	    boolean exists;
	    // The drop flag defaults to true, so an existing table is dropped and recreated unless
	    // com.melnotec.nodecreator.droptable is set to false.
	    boolean dropTable = Boolean.valueOf(System.getProperty("com.melnotec.nodecreator.droptable", "true")).booleanValue();
	   
	    try
	    {
	        // A mismatched existing table surfaces here as a PersistenceException, which is
	        // printed and rethrown, so no drop takes place.
	        exists = checkClusterTableExists(con, tableName);
	    }
	    catch (PersistenceException pe)
	    {
	        pe.printStackTrace();
	        throw pe;
	    }

	    if (exists == true)
	    {

	        // The thread flag is set only after a successful create, so a failed drop or create
	        // leaves it unset and the next call in that thread tries again.
	        if(createdTableInSameThread.get() == null){

	            // With dropping disabled, a table that exists but was not made in this thread is
	            // an error rather than being reused.
	            if (dropTable == false)
	            {
	                throw new RuntimeException("Could not drop the table as dropping the "
	                        + "table is disabled.");
	            }

	            Debug.debug(" dropping table [" + tableName + "]");
	            // The drop has to come before the create, because createTable issues a plain
	            // CREATE TABLE that fails on an existing name.
	            dropTable(con, tableName);

	            Debug.debug(" creating table[" + tableName + "]");
	            createTable(tableName, con);

	            // set value to new in createdTableInSameThread, so once again the same table would not created in this thread.
	            createdTableInSameThread.set(Boolean.TRUE);
	        }
	    }
	    else
	    {
	        // create the cluster table
	        Debug.debug(" creating table [" + tableName + "]");
	        createTable(tableName, con);

	        // set value to new in createdTableInSameThread, so once again the same table would not created in this thread.
            createdTableInSameThread.set(Boolean.TRUE);
	    }
	}

	/**
	 * Returns true only when a table of that name exists and its columns are exactly the four
	 * cluster columns. It returns false when no table matches, and throws PersistenceException for
	 * a table with other columns or for any SQLException.
	 */
	public static boolean checkClusterTableExists(final Connection con, final String tableName)
	   throws PersistenceException
	{
	    // Names are upper-cased here, and createTable upper-cases them too, so the metadata lookup
	    // finds the table it made (in the case the database stores it).
	    String name = tableName.toUpperCase();

	    boolean exists = false;
	    DatabaseMetaData meta = null;
	    ResultSet rs = null;
	    String[] types = new String[1];
	    types[0] = "TABLE";

	    try
	    {
	        // This query must be on the same table name (e.g., DATAINFO vs.
	        // dataInfo) specified at creation time. Otherwise, the method will
	        // return false result.

	        meta = con.getMetaData();
	        // A database that folds unquoted names to lower case (PostgreSQL) holds the table
	        // createTable made under the lower-case name.
	        if (meta.storesLowerCaseIdentifiers())
	            name = name.toLowerCase();
	        rs = meta.getTables(null, null, name, types);
	        
	        // The loop keeps the last TABLE_NAME returned, so the column lookup below uses the
	        // name as the database spells it.
	        while (rs.next())
	        {
	            exists = true;
	            name = rs.getString("TABLE_NAME");
	        }

	        if (exists == true)
	        {
	            // make sure it is a valid table that exists. find out that
	            // by looking at the columns and column types in the table
	            // if not matched then raise an Exception

	            List requiredColumns = new ArrayList(
	                    TOTAL_NUMBER_OF_COLUMNS_CLUSTER_TABLE);
	            requiredColumns.add(CLUSTER_NAME_COL_NAME);
	            requiredColumns.add(SERVICE_KEY_COL_NAME);
	            requiredColumns.add(CONFIGURATION_COL_NAME);
	            requiredColumns.add(LAST_UPDATE_TIME_COL_NAME);

	            // The pattern %% matches every column of the table.
	            ResultSet columns = meta.getColumns(null, null, name, "%%");

	            Map columnTypes = new HashMap();
	            boolean last = true;
	            while (columns.next())
	            {
	                String column_name = columns.getString("COLUMN_NAME");
	                short column_type = columns.getShort("DATA_TYPE");

	                // Each column name is upper-cased before the check, so lower- or mixed-case
	                // columns still match; the first unknown column ends the loop with last set to
	                // false.
	                last = requiredColumns.contains(column_name.toUpperCase());
	                if (last == false)
	                {
	                    break;
	                }

	                columnTypes.put(column_name, new Integer(column_type));
	            }
	            columns.close();

	            // Example: a table with CLUSTER_NAME, SERVICE_KEY, CONFIGURATION and
	            // LAST_UPDATE_TIME gives size 4 and passes; one with a fifth column fails on last,
	            // and one missing a column fails with size 3.
	            if ((columnTypes.size() != TOTAL_NUMBER_OF_COLUMNS_CLUSTER_TABLE)
	                    || (last != true))
	            {
	                throw new PersistenceException(
	                        "This table already exists in the database and it can not be used to store session info !!!! ");
	            }
	        } // if

	        return exists;

	    }
	    catch (java.sql.SQLException ex)
	    {
	        throw new PersistenceException(ex.getMessage());
	    }
	    finally
	    {
	        try
	        {
	            // rs is still null when getMetaData or getTables throws; the exception this raises
	            // is swallowed together with any close failure.
	            rs.close();
	        }
	        catch (Throwable e)
	        {
	        }
	    }
	}

	/**
	 * Drops the upper-cased table name with a plain statement; any SQLException is rethrown as a
	 * PersistenceException that carries only its message.
	 */
	public static void dropTable(final Connection con, final String tableName)
	    throws PersistenceException
	{

	    String name = tableName.toUpperCase();

	    String dropQuery = "DROP TABLE " + name;
	    Statement s = null;
	    try
	    {
	        s = con.createStatement();
	        s.executeUpdate(dropQuery);
	    }
	    catch (java.sql.SQLException ex)
	    {
	        throw new PersistenceException(ex.getMessage());
	    }
	    finally
	    {
	        try
	        {
	            if (s != null)
	            {
	                s.close();
	            }
	        }
	        catch (Exception ignore)
	        {
	        }
	    }
	}

	/**
	 * Builds CREATE TABLE for the four cluster columns and takes each column type from
	 * SQLUtil.getDBTypes by position. The Java class names listed here must stay in the same order
	 * as the column constants used in the query.
	 */
	public static void createTable(final String tableName,
			final Connection con) throws Exception
	{
		log.debug("Creating Table " + tableName);

		SQLUtil sqlUtil = new SQLUtil(con);

		ArrayList columnClassNames = new ArrayList();
		columnClassNames.add("java.lang.String");
		columnClassNames.add("java.lang.String");
		columnClassNames.add("java.lang.Object");
		columnClassNames.add("java.sql.Date");

		ArrayList columns = sqlUtil.getDBTypes(columnClassNames);

		String clusterNameCol = (String) columns.get(0);
		String serviceKeyCol = (String) columns.get(1);
		String configurationCol = (String) columns.get(2);
		String lastUpdateTimeCol = (String) columns.get(3);

		// Example: for tableName clusterConfig the statement begins create table CLUSTERCONFIG (
		// CLUSTER_NAME followed by the first type returned.
		String query = "create table " + tableName.toUpperCase() + " ( "
				+ CLUSTER_NAME_COL_NAME + " " + clusterNameCol + ", "
				+ SERVICE_KEY_COL_NAME + " " + serviceKeyCol + ", "
				+ CONFIGURATION_COL_NAME + " " + configurationCol + ", "
				+ LAST_UPDATE_TIME_COL_NAME + " " + lastUpdateTimeCol
				+ " )";

		log.debug("Table Creation query " + query);
		Debug.debug("table creation query is " + query);

		Statement s = null;
		try
		{
			s = con.createStatement();
			s.executeUpdate(query);
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (Exception ignore)
				{
					log.debug(ignore);
				}
			}
		}
	}

	/**
	 * Connection-owning wrapper around the static upsert; the connection is closed in finally.
	 */
	public void addOrUpdateData(String clusterName, String serviceKey,
			byte[] config, Date updateTime) throws SQLException
	{
        Connection con = null;
        try
        {
            con = getConnection();
            addOrUpdateData(con, tableName, clusterName, serviceKey, config,
                    updateTime);
        }
        finally
        {
            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (Exception e)
                {
                    log.debug(e);
                }
            }
        }
	}

	/**
	 * Upsert done as a select on cluster name and service key, followed by an update or an insert
	 * on the same connection. The select's result set and statement stay open until that write
	 * returns, and are closed in finally.
	 */
	public static void addOrUpdateData(final Connection con,
			final String tableName, final String clusterName,
			final String serviceKey, final byte[] config, final Date updateTime)
			throws SQLException
	{
		// try to get that data out - if it's not null, do an update;
		// if it is null, do an insert.
		String query = getSelectQuery(tableName);
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = con.prepareStatement(query);
			stmt.setString(1, clusterName);
			stmt.setString(2, serviceKey);
			rs = stmt.executeQuery();

			// Any matching row, even more than one, leads to an update, and the update touches
			// every row with that key pair.
			if (rs.next())
			{
				// it exists, do an update
				updateData(con, tableName, clusterName, serviceKey, config,
						updateTime);
			}
			else
			{
				// do an insert
				insertData(con, tableName, clusterName, serviceKey, config,
						updateTime);
			}
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					log.debug(e);
				}
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e)
				{
					log.debug(e);
				}
			}
		}
	}

	/**
	 * Opens a connection, inserts one row whether or not rows with the same keys exist, and closes
	 * the connection.
	 */
	public void insertData(String clusterName, String serviceKey,
			byte[] config, Date updateTime) throws SQLException
	{

        Connection con = null;
        try
        {
            con = getConnection();
            insertData(con, tableName, clusterName, serviceKey, config,
                    updateTime);
        }
        finally
        {
            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (Exception e)
                {
                    log.debug(e);
                }
            }
        }

	}

	/**
	 * Writes one row, binding cluster name, service key, configuration bytes and update date in
	 * the order of the column list.
	 */
	public static void insertData(final Connection con,
			final String tableName, final String clusterName,
			final String serviceKey, final byte[] config, final Date updateTime)
			throws SQLException
	{
		String query = "INSERT INTO " + tableName + " ("
				+ CLUSTER_NAME_COL_NAME + "," + SERVICE_KEY_COL_NAME + ","
				+ CONFIGURATION_COL_NAME + "," + LAST_UPDATE_TIME_COL_NAME
				+ ") VALUES(?,?,?,?)";

		log.debug("Insert Query " + query);

		PreparedStatement stmt = null;
		// config must not be null, because both this stream and config.length dereference it; an
		// empty array stores zero bytes.
		ByteArrayInputStream bais = new ByteArrayInputStream(config);
		try
		{
			stmt = con.prepareStatement(query);
			stmt.setString(1, clusterName);
			stmt.setString(2, serviceKey);
			// The configuration is sent as a binary stream of exactly config.length bytes.
			stmt.setBinaryStream(3, bais, config.length);
			stmt.setDate(4, updateTime);
			stmt.executeUpdate();
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e)
				{
					log.debug(e);
				}
			}
		}
	}

	/**
	 * Same pattern as the other wrappers, except that a failing close is ignored without logging.
	 */
	public void updateData(String clusterName, String serviceKey,
			byte[] config, Date updateTime) throws SQLException
	{
        Connection con = null;
        try
        {
            con = getConnection();
            updateData(con, tableName, clusterName, serviceKey, config,
                    updateTime);
        }
        finally
        {
            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (Exception e)
                {
                }
            }
        }
	}

	/**
	 * Overwrites the configuration and update date on every row matching both keys; when no row
	 * matches, nothing changes and no error is raised.
	 */
	public static void updateData(final Connection con,
			final String tableName, final String clusterName,
			final String serviceKey, final byte[] config, final Date updateTime)
			throws SQLException
	{
		String query = getUpdateQuery(tableName);
		log.debug("Update Query " + query);

		PreparedStatement stmt = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(config);
		try
		{
			stmt = con.prepareStatement(query);
			// Parameter order follows getUpdateQuery: the two SET values first, then the two WHERE
			// keys.
			stmt.setBinaryStream(1, bais, config.length);
			stmt.setDate(2, updateTime);
			stmt.setString(3, clusterName);
			stmt.setString(4, serviceKey);
			stmt.executeUpdate();
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e)
				{
					log.debug(e);
				}
			}
		}
	}

	/**
	 * Each call opens a new connection, which the caller must close.
	 */
	public Connection getConnection() throws SQLException
	{
		return getConnection(props);
	}

	/**
	 * Reads driver, url, user and password from the properties, loads and initializes the driver
	 * class, then asks DriverManager for a connection. A missing driver class is logged and turned
	 * into an SQLException; SQLExceptions from DriverManager pass through unchanged.
	 */
	public static Connection getConnection(Properties props_)
			throws SQLException
	{

		String driver = (String) props_.get("driver");
		String url = (String) props_.get("url");
		String user = (String) props_.get("user");
		String password = (String) props_.get("password");

		// Caching the loader in a static field means drivers are resolved from that first loader
		// even when later callers' threads have a different context loader.
		if (extClassLoader == null)
		{
			extClassLoader = Thread.currentThread().getContextClassLoader();
		}

		try
		{

			// A thread can have a null context class loader; Class.forName then uses this class's
			// own loader, and the null check repeats on later calls because the field stays null.
			if (extClassLoader != null)
			{
				Class.forName(driver, true, extClassLoader);
			}
			else
			{
				Class.forName(driver);
			}

			return DriverManager.getConnection(url, user, password);
		}
		catch (ClassNotFoundException e)
		{
			log.logMessage("J2EE9999V",
					"Could not find driver class in classpath");
			throw new SQLException("Cannot find driver class in classpath");
		}
	}

	/**
	 * Wrapper that owns the connection; the bytes, or the exception, from the static form pass
	 * straight to the caller.
	 */
	public byte[] getConfigurationData(String clusterName, String serviceKey)
			throws SQLException
	{

		Connection con = null;
		try
		{
			con = getConnection();
			return getConfigurationData(con, tableName, clusterName, serviceKey);
		}
		finally
		{
			if (con != null)
			{
				try
				{
					con.close();
				}
				catch (Exception e)
				{
					log.debug(e);
				}
			}
		}
	}

	/**
	 * Returns the configuration bytes of the first row for the key pair; when there is no row it
	 * throws SQLException instead of returning null.
	 */
	public static byte[] getConfigurationData(final Connection con,
			final String tableName, final String clusterName,
			final String serviceKey) throws SQLException
	{
		String query = getSelectQuery(tableName);

		PreparedStatement p = null;
		ResultSet rs = null;

		try
		{
			p = con.prepareStatement(query);
			p.setString(1, clusterName);
			p.setString(2, serviceKey);

			rs = p.executeQuery();

			// Returning from inside try still runs the finally block, so the result set and
			// statement are closed before the bytes reach the caller.
			if (rs.next())
			{
				return rs.getBytes(CONFIGURATION_COL_NAME);
			}
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					log.debug(e);
				}
			}

			if (p != null)
			{
				try
				{
					p.close();
				}
				catch (Exception e)
				{
					log.debug(e);
				}
			}
		}
		throw new SQLException("No Data found for clusterName='" + clusterName
				+ "' and  serviceName='" + serviceKey + "'");
	}

	/**
	 * Binds, in order, configuration, update date, cluster name and service key.
	 */
	private static String getUpdateQuery(String tableName)
	{
		String updateOprtn = "update ";
		String table = tableName.toUpperCase();
		String query = updateOprtn + table.toUpperCase() + " set "
				+ CONFIGURATION_COL_NAME + " = ?, " + LAST_UPDATE_TIME_COL_NAME
				+ " = ? where " + CLUSTER_NAME_COL_NAME + " = ?" + " and "
				+ SERVICE_KEY_COL_NAME + " = ?";
		log.debug("Update Query " + query);
		return query;
	}

	/**
	 * The placeholders are cluster name then service key; addOrUpdateData and getConfigurationData
	 * both bind them in that order.
	 */
	private static String getSelectQuery(String tableName)
	{
		String selectOprtn = "select ";
		String table = tableName.toUpperCase();
		String query = selectOprtn + CONFIGURATION_COL_NAME + ", "
				+ LAST_UPDATE_TIME_COL_NAME + " from " + table + " where "
				+ CLUSTER_NAME_COL_NAME + " = ?" + " and "
				+ SERVICE_KEY_COL_NAME + " = ?";
		log.debug("Select Query " + query);
		return query;
	}

	/**
	 * Creates a session persistence table to store the sessions in the
	 * database. The creation statement is generated according to the
	 * metadata. the tableName , driver, connectionURL etc is got from
	 * the xml configuration values in DBpersistence.
	 *
	 *
	 */

	public void createSessionPersistTable(Map dbPropsMap) throws Exception
	{
	    // A valid existing session table is kept. An existing one with the wrong columns makes the
	    // check throw, so nothing is created.
	    if (checkSessionPersistTableExists(dbPropsMap))
	    {
	        return;
	    }

	    String driver = (String) dbPropsMap.get("driver");
	    String url = (String) dbPropsMap.get("url");
	    String user = (String) dbPropsMap.get("user");
	    String password = (String) dbPropsMap.get("password");

	    // The tablename key wins over table-name; with neither present, the toUpperCase call below
	    // throws NullPointerException.
	    String tablename = (String) dbPropsMap.get("tablename");
	    if(tablename == null){
	        tablename = (String) dbPropsMap.get(DBPersistenceHelper.TABLENAME);
	    }
	    
	    String name = tablename.toUpperCase();

	    Connection con = null;
	    try
	    {
	        // Unlike getConnection, the driver is loaded here through Class.forName with this
	        // class's loader, not with the cached context loader.
	        Class.forName(driver);
	        con = DriverManager.getConnection(url, user, password);
	    }
	    catch (ClassNotFoundException e)
	    {
	        throw new Exception(
	                "Could not find the Data Object Class : " + e.getMessage());
	    }
	    catch (java.sql.SQLException ex)
	    {
	        throw new Exception("Error executing SQL statement" + ex.getMessage());
	    }

	    String query = null;
	    try
	    {
	        // If building the query fails, the finally below is not yet in scope, so the
	        // connection is closed here by hand before rethrowing.
	        query = getSessionPersistenceTableQuery(name, con);
	    }
	    catch (Exception ex)
	    {
	        try
	        {
	            con.close();
	        }
	        catch (Exception ignore)
	        {
	        }
	        throw ex;
	    }

	    Debug.debug("table creation query is " + query);

	    Statement s = null;
	    try
	    {
	        s = con.createStatement();
	        s.executeUpdate(query);
	    }
	    catch (java.sql.SQLException ex)
	    {
	        throw new Exception(ex.getMessage());
	    }
	    finally
	    {
	        try
	        {
	            if (s != null)
	            {
	                s.close();
	            }
	            if (con != null){
	                con.close();
	            }
	        }
	        catch (Exception ignore)
	        {
	        }
	    }
	}

	/*
	 * methods for building tables when persitency is in DB.
	 */
	public boolean checkSessionPersistTableExists(Map dbPropsMap)
	    throws Exception
	{

	    // Reads the connection settings and table name from the map with the same keys as
	    // createSessionPersistTable, and opens its own connection.
	    String driver = (String) dbPropsMap.get("driver");
	    String url = (String) dbPropsMap.get("url");
	    String user = (String) dbPropsMap.get("user");
	    String password = (String) dbPropsMap.get("password");
	    String tablename = (String) dbPropsMap.get("tablename");
	    if(tablename == null){
	        tablename = (String) dbPropsMap.get(DBPersistenceHelper.TABLENAME);
	    }

	    String name = tablename.toUpperCase();

	    boolean exists = false;
	    DatabaseMetaData meta = null;
	    ResultSet rs = null;
	    String[] types = new String[1];
	    types[0] = "TABLE";

	    Connection con = null;

	    try
	    {
	        // This query must be on the same table name (e.g., DATAINFO vs.
	        // dataInfo) specified at creation time. Otherwise, the method will
	        // return false result.
	        Class.forName(driver);
	        con = DriverManager.getConnection(url, user, password);
	        meta = con.getMetaData();
	        if (meta.storesLowerCaseIdentifiers())
	            name = name.toLowerCase();
	        rs = meta.getTables(null, null, name, types);

	        /*
	         * This is done because different databases behave differently with
	         * regards to table names in the results - some will store it as
	         * it was stored at creation time, others convert to upper case, etc.
	         */
	        while (rs.next())
	        {
	            exists = true;
	            name = rs.getString("TABLE_NAME");
	        }

	        if (exists == true)
	        {
	            // make sure it is a valid table that exists. find out that
	            // by looking at the columns and column types in the table
	            // if not matched then raise an Exception

	            List requiredColumns = new ArrayList(
	            	DBPersistenceHelper.TOTAL_NUMBER_OF_COLUMNS_SESSION_TABLE);
	            requiredColumns.add(DBPersistenceHelper.SESSION_KEY_COL_NAME);
	            requiredColumns.add(DBPersistenceHelper.SESSION_BEAN_COL_NAME);
	            requiredColumns.add(DBPersistenceHelper.SESSION_TIME_OUT_COL_NAME);

	            // Applies the same column check as the cluster table, against the three session
	            // columns.
	            rs = meta.getColumns(null, null, name, "%%");

	            Map columnTypes = new HashMap();
	            boolean last = true;

	            while (rs.next())
	            {
	                String column_name = rs.getString("COLUMN_NAME");
	                short column_type = rs.getShort("DATA_TYPE");

	                last = requiredColumns.contains(column_name.toUpperCase());
	                if (last == false)
	                {
	                    break;
	                }

	                columnTypes.put(column_name, new Integer(column_type));
	            }

	            // Example: SESSION_KEY, SESSION_BEAN and SESSION_TIME_OUT give size 3 and pass;
	            // any other column throws a plain Exception, which leaves this method uncaught.
	            if ((columnTypes.size() != DBPersistenceHelper.TOTAL_NUMBER_OF_COLUMNS_SESSION_TABLE)
	                    || (last != true))
	            {
	                throw new Exception(
	                    "This table already exists in the database and it can not be used to store session info !!!! ");
	            }
	        }

	        return exists;
	    }
	    catch (java.lang.ClassNotFoundException ex)
	    {
	        ex.printStackTrace();
	    }
	    catch (java.sql.SQLException ex)
	    {
	        ex.printStackTrace();
	    }
	    finally
	    {
	        try
	        {
	            if (con != null){
	                con.close();
	            }
	        }
	        catch (Exception e)
	        {
	        }

	    }

	    // Reached only after a ClassNotFoundException or SQLException has been printed. exists
	    // then holds whatever value it had reached, which is false if the failure came before any
	    // table row was read.
	    return exists;

	}

	/**
	 * Picks the DDL by a case-insensitive substring of the database product name, testing SQL
	 * Server, then Oracle, then MySQL, and otherwise asks SQLUtil for the types. Example: the
	 * product name Microsoft SQL Server lower-cases to a string containing sql server, so it gets
	 * the varchar, IMAGE and float form.
	 */
	public String getSessionPersistenceTableQuery(String tableName,Connection con)
	    throws Exception
	{

	    String query = null;
	    String dbProductName = (con.getMetaData()).getDatabaseProductName();
	    String name = tableName.toUpperCase();
	    if (dbProductName.toLowerCase().indexOf("sql server") != -1)
	    {
	        /*
	         * hard-coding the create syntax per database to make sure we use
	         * the dbms's idiosyncracies on which data type to create when hitting
	         * java.lang.Object can create problems for the dbms otherwise
	         */

	        query = "CREATE TABLE " + name + " (" + SESSION_KEY_COL_NAME +
	                " varchar(255) NOT NULL, " + SESSION_BEAN_COL_NAME +
	                " IMAGE, " + SESSION_TIME_OUT_COL_NAME + "  float )";
	        return query;
	    }
	    else if (dbProductName.toLowerCase().indexOf("oracle") != -1)
	    {
	        query = "CREATE TABLE " + name + " (" + SESSION_KEY_COL_NAME +
	                " varchar2(255) NOT NULL, " + SESSION_BEAN_COL_NAME +
	                " LONG RAW,  " + SESSION_TIME_OUT_COL_NAME + " NUMBER )";

	        return query;
	    }
	    else if (dbProductName.toLowerCase().indexOf("mysql") != -1)
	    {
	        /*
	         * hard-coding the create syntax per database to make sure we use
	         * the dbms's idiosyncracies on which data type to create when hitting
	         * java.lang.Object can create problems for the dbms otherwise
	         */
	        query = "CREATE TABLE " + name + " (" + SESSION_KEY_COL_NAME +
	                " varchar(255) NOT NULL, " + SESSION_BEAN_COL_NAME +
	                " blob,  " + SESSION_TIME_OUT_COL_NAME + " float )";

	        return query;

	    }

	    /*
	     * for any other database supporting JDBC it will create the table using
	     * the given tablename
	     */

	    SQLUtil sqlUtil = null;
	    try
	    {
	        // A failure to build SQLUtil is reported with a new Exception that drops the original
	        // cause.
	        sqlUtil = new SQLUtil(con);
	    }
	    catch (Exception e)
	    {
	        throw new Exception("Error creating SQLUtil");
	    }

	    ArrayList columnClassNames = new ArrayList();
	    columnClassNames.add("java.lang.String");
	    columnClassNames.add("java.lang.Object");
	    columnClassNames.add("long");

	    // The types come back by position in the order String, Object, long, matching the session
	    // key, bean and timeout columns.
	    ArrayList columns = sqlUtil.getDBTypes(columnClassNames);

	    String sessionKeyCol = (String) columns.get(0);
	    String sessionBeanCol = (String) columns.get(1);
	    String sessionTimeOutCol = (String) columns.get(2);
	    // Only the session key column is declared NOT NULL, as in the hard-coded forms above.
	    query = "CREATE TABLE " + name.toUpperCase() + " (  " +
	            SESSION_KEY_COL_NAME + " " + sessionKeyCol + " NOT NULL,  " +
	            SESSION_BEAN_COL_NAME + " " + sessionBeanCol + ",  " +
	            SESSION_TIME_OUT_COL_NAME + " " + sessionTimeOutCol + " )";

	    return query;
	}
}
