package com.melnotec.util.jdbc;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.rmi.ProtonRemoteObject;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Represents cache of a database.
 */
public class DatabaseCache implements DatabaseConnector  {

	/**
	 * Returned by the getTableInfo methods when no connection or metadata is available, so the
	 * delegating getters always have an object to call. The same instance serves every failure and
	 * is never stored in tableInfoMap, so a later call tries the database again.
	 */
	public TableInfo EMPTY_TABLEINFO = new TableInfo(new Table(null, "") , new HashMap(), new LinkedList(), new HashMap(),  new Properties());
	
	/**
	 * Maps dsName to DataSource. It is filled by addDataSource and by JNDI lookups in
	 * getDataSource.
	 */
	private Map serverDataSources = Collections.synchronizedMap(new HashMap());
	
	/*
	 * The key is dsName (or dsName + schemaPattern + tablePattern), the value is a List of tables.
	 */
	private Map dataSourceTablesMap = Collections.synchronizedMap(new HashMap());

	/*
	 * The key is dsName:schema:tableName, the value is TableInfo object.
	 */
	private Map tableInfoMap = Collections.synchronizedMap(new HashMap());
	
	private Properties schemas = new Properties();

	/**
	 * Maps dsName to the Set of schema names read from metadata.
	 */
	private Map dataSourceSchemaMap = Collections.synchronizedMap(new HashMap());
	
	private Context ic = null;
	
	private static DatabaseCache cache = null;
	
	//Column names used in database metadata result sets
    private static final String TABLE_NAME = "TABLE_NAME";
    private static final String TABLE_SCHEM = "TABLE_SCHEM";
    private static final String PKTABLE_NAME = "PKTABLE_NAME";
    private static final String PKTABLE_SCHEM = "PKTABLE_SCHEM";
    private static final String PKCOLUMN_NAME = "PKCOLUMN_NAME";
    private static final String FKTABLE_NAME = "FKTABLE_NAME";
    private static final String FKTABLE_SCHEM = "FKTABLE_SCHEM";
    private static final String FKCOLUMN_NAME = "FKCOLUMN_NAME";
    private static final String COLUMN_NAME = "COLUMN_NAME";
    private static final String TYPE_NAME = "TYPE_NAME";

    private static String thisClassName = DatabaseCache.class.getName();
    private static Tracer tracer = Tracer.getLogger(thisClassName);
    
	/**
	 * It removes all the values from HashMaps and restore them to an initial stage.
	 */
	public void refresh() {
		// Each map is synchronized on its own; refresh as a whole is not atomic. The
		// naming context ic is kept across a refresh.
		if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "refreshing DatabaseCache...");
		serverDataSources.clear();
		dataSourceTablesMap.clear();
		tableInfoMap.clear();
		schemas.clear();
		dataSourceSchemaMap.clear();
		if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "refreshed DatabaseCache.");
	}


	/**
	 * Creates and returns the object of DatabaseCache. This method should be used to get
	 * the instance of DatabaseCache.
	 * @return instance of DatabaseCache. 
	 */
	public static DatabaseCache getDatabaseCache() {
		return getDatabaseCache(false);
	}

	/**
	 * Creates an object of DatabaseCache and registers to acess by remote system.
	 * It is marked as synchronized to allow only one object by a VM.
	 * @param refresh whether an already existing instance should be refreshed.
	 * @return instance of DatabaseCache.
	 */
	public static synchronized DatabaseCache getDatabaseCache(boolean refresh) {
		// Lazy creation happens under the class lock. If exporting in the constructor fails, the
		// error is logged, null is returned and the next call tries again. refresh is applied only
		// to an existing instance, since a new one starts empty.
		if(cache == null) {
			try{
				cache = new DatabaseCache();
			} catch (Exception e) {
				tracer.log(Level.SEVERE, thisClassName, "getDatabaseCache", "Failed to instantiate DatabaseCache ", e);
			}
		}
		else if(refresh) {
			cache.refresh();
		}
		return cache;
	}

	/**
	 * private default constructor to instantiate the object of DatabaseCache.
	 * It registers the object to remote access by using ProtonRemoteObject.
	 * @throws RemoteException
	 */
	private DatabaseCache() throws RemoteException{
		//export the object so that other VM processes can connect to this VM.
		ProtonRemoteObject.exportObject(this);
	}

	/**
	 * Adds the DataSource by passing the dsName and the DataSource object.
	 * @param dsName dataSource Name
	 * @param source DataSource Object.
	 */
	public void addDataSource(String dsName, DataSource source) {
		if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "adding DataSource ["+dsName+"] in private HashMap...");
		serverDataSources.put(dsName, source);
	}
	
	/**
	 * Add all DataSources to  private HashMap
	 * @param map map of key(dataSourceName) , value(Data Source)
	 */
	public void addDataSource(Map map) {
		//key is dataSourceName, value is DataSource Object
		List dataSourceList = Arrays.asList(((String[]) map.keySet().toArray(new String[0])));
		// Map keys must be Strings because of the String[] conversion, and values must be
		// DataSources, or the casts fail. An entry with the same name replaces the existing one.
		for(int i=0; i< dataSourceList.size(); i++) {
			addDataSource((String) dataSourceList.get(i), (DataSource) map.get(dataSourceList.get(i)));
		}
	}
	
	/**
	 * Remove the DataSource and everything cached for it by passing the dsName.
	 * @param dsName dataSource Name
	 */
	public void removeDataSource(String dsName) {
		if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "removing DataSource ["+dsName+"]");
		if(serverDataSources.isEmpty()) {
			return;
		}
		if(tracer.isLoggable(Level.FINER)) tracer.log(Level.FINER, "removing DataSource object ["+dsName+"] from " +
				"serverDataSources Map");
		serverDataSources.remove(dsName);
		
		if(tracer.isLoggable(Level.FINER)) tracer.log(Level.FINER, "removing list of table for DataSource ["+dsName+"] " +
				"from dataSourceTablesMap");
		List tablesKeyList = Arrays.asList(((String[]) dataSourceTablesMap.keySet().toArray(new String[0])));
		for(int i=0; i< tablesKeyList.size(); i++) {
			if(((String) tablesKeyList.get(i)).startsWith(String.valueOf(dsName))) {
				dataSourceTablesMap.remove(tablesKeyList.get(i));
			}
		}
		
		if(tracer.isLoggable(Level.FINER)) tracer.log(Level.FINER, "removing tableInfo objects for DataSource ["+dsName+"] " +
					"from dataSourceTablesMap");
		// Keys are copied into an array first because entries are removed inside the loop;
		// removing while iterating the live key set would throw ConcurrentModificationException.
		List tableInfoList = Arrays.asList(((String[]) tableInfoMap.keySet().toArray(new String[0])));
		for(int i=0; i< tableInfoList.size(); i++) {
			// The ":" after dsName keeps the prefix test exact, so removing "ds1" leaves keys of
			// "ds10", such as "ds10:APP:ORDERS", alone.
			if(((String) tableInfoList.get(i)).startsWith(dsName+":")) {
				if(tracer.isLoggable(Level.FINER)) tracer.log(Level.FINER, "removing tableInfo object ["+dsName+"] key=["+tableInfoList.get(i)+"] " +
					"from tableInfoMap");
				tableInfoMap.remove(tableInfoList.get(i));
			}
		}
		schemas.remove(dsName);
		dataSourceSchemaMap.remove(dsName);
	}
	
	/**
	 * Gets the Foreign Key that references the passed Primary Key.
	 * Eg If Table1 has all columns as PKs and Table2 has columns 
	 * pk1 and fk1 is the FK for pk1, this method will return fk1.
	 * @param dsName Data source name.
	 * @param table whose columns are PKs.
	 * @param pkField Primary Key field.
	 * @param fkTable Table which has FK field that references to above table.
	 * @return Foreign Key field.
	 */
	public String getFKForPK(String dsName, Table table, String pkField, Table fkTable) {
		return getTableInfo(dsName, table).getFkForPk(pkField, fkTable);
	}
	
	public List getFkListForPk(String dsName, Table pkTable, String pkField, Table fkTable){
		return getTableInfo(dsName, pkTable).getFkListForPk(pkField, fkTable);
	}

	/**
	 * Returns the list of Primary Keys of the table.
	 * @param dsName dataSourceName.
	 * @param table for which primary keys is required.
	 * @return list of fields that are PK in table.
	 */
	public Properties getPrimaryKeys(String dsName, Table table) {
		return getTableInfo(dsName, table).getPrimaryKeys();
	}

	/**
	 * Returns the list of Foreign Keys of the table.
	 * @param dsName dataSourceName.
	 * @param table for which Foreign keys is required.
	 * @return list of fields that are FK in table.
	 */

	public Properties getForeignKeys(String dsName, Table table){
		return getTableInfo(dsName, table).getForeignKeys();
	}

	/**
	 * Gets the Foreign Keys of table1, that referenced to table2's primary key.
	 * @param dsName DataSourceName.
	 * @param table1 table whose Foreign keys are required.
	 * @param table2 Other table that is referenced by table1 in some of the Foreign keys.
	 * @return Foreign Key fields of table1 referencing table2, with their database types.
	 */
	public Properties getForeignKeys(String dsName, Table table1, Table table2) {
		
		if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "getting Foreign Keys of table ["+table1+"] referencing table ["+table2+"]...");
		TableInfo tableInfo = getTableInfo(dsName, table1);
		// The foreign key map's keys must be Strings for the String[] conversion.
		List keyList = Arrays.asList(tableInfo.getForeignKeys().keySet().toArray(new String[0]));
		Properties propList = new Properties();
		for(int i=0; i< keyList.size(); i++) {
			Table fkTable = tableInfo.getPkTableForFk((String) keyList.get(i)); //the table whose PK this field references.
			if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "field "+keyList.get(i)+" of table ["+table1+"] referencing table ["+fkTable+"]");
			if(fkTable.equals(table2)) {
				// Only fields whose referenced table equals table2 are kept, each mapped to its
				// database type.
				propList.setProperty((String) keyList.get(i), tableInfo.getDbType((String) keyList.get(i)));
			}
		}
		if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "Foreign Keys of table ["+table1+"] referencing table ["+table2+"] : "+propList);
		
		return propList;
		
	}
	
	/**
	 * Tells whether table1 has Foreign Key that refereces the primary key of table2
	 * @param dsName DataSourceName.
	 * @param table1 table whose Foreign keys are checked.
	 * @param table2 table that may be referenced by table1.
	 * @return true if table1 references table2.
	 */
	public boolean tableReferencesTable(String dsName, Table table1, Table table2) {
		return !getForeignKeys(dsName, table1, table2).isEmpty();
	}
	

	/**
	 * Returns the list of tables on which this table is related to.
	 * @param dsName DataSourceName.
	 * @param table table whose related tables are required.
	 * @return related tables.
	 */
	public Set getRelatedTables(String dsName, Table table) {
		TableInfo tableInfo = getTableInfo(dsName, table);
		return tableInfo.getRelatedTables();
	}
	
	/**
	 * For example consider three tables
	 *  pktable1 and pktable2 are primary tables
	 *  Table to have both field_table1 and field_table2
	 * This method gives back name of collector table.
	 * In this case gives back "table" only.
	 * Which is collector table
	 *  
	 * @param dsName DataSourceName.
	 * @param pktable1 first primary table.
	 * @param pktable2 second primary table.
	 * @return CollectionTable Name
	 */
	public String getJoinTable(String dsName, Table pktable1, Table pktable2) {
		if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "getting JoinTable for ds ["+dsName+"], table1 ["+pktable1+"], table2 ["+pktable2+"]...");
		List joinTableList = new LinkedList();
		// The related-table sets are converted with toArray(new String[0]), so they must hold
		// Strings; any other element type throws ArrayStoreException.
		List table1RelatedTables = Arrays.asList((String[]) getTableInfo(dsName, pktable1).getRelatedTables().toArray(new String[0]));
		List table2RelatedTables = Arrays.asList((String[]) getTableInfo(dsName, pktable2).getRelatedTables().toArray(new String[0]));
		for(int i=0; i< table1RelatedTables.size(); i++) {
			// A join table is one that appears among the related tables of both pktable1 and
			// pktable2.
			if(table2RelatedTables.contains(table1RelatedTables.get(i))) {
				joinTableList.add(table1RelatedTables.get(i));
			}
		}
		if(joinTableList.isEmpty()) {
			if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "No joinTable found for table1 ["+pktable1+"] and table2 ["+pktable2+"]");
			return null;
		}
		// With several candidates, the first in the iteration order of pktable1's related tables
		// is returned.
		String joinTable = (String) joinTableList.get(0);
		if(tracer.isLoggable(Level.WARNING)) {
			if(joinTableList.size() > 1) {
				tracer.log(Level.WARNING, "Multiple join tables found for table1 ["+pktable1+"] and table2 ["+pktable2+"] :"+joinTableList+" Returning "+joinTable);
			} else {
				tracer.log(Level.INFO, "JoinTable found for table1 ["+pktable1+"] and table2 ["+pktable2+"] : "+joinTable);
			}
		}
		return joinTable;
	}
	
	/**
	 * Returns hashmap containing fields as key and types as values for the table.
	 * @param dsName name of the data source.
	 * @param table name
	 * @return hashmap containing fields and dataTypes.
	 */
	public Properties getMapOfFieldVsType(String dsName, Table table){
		return getTableInfo(dsName, table).getAllFields();
	}
	
	public Properties getNonFkPkFields(String dsName, Table table) {
		return getTableInfo(dsName, table).getNonFkPkFields();
	}
	

	public String getDbType(String dsName, Table table, String field){
		return getTableInfo(dsName, table).getDbType(field);
	}

	//*************************** backend methods ***********************************************************

	private DataSource getDataSource(String dsName) {
		if(serverDataSources == null) {
			serverDataSources = new HashMap();
		}
		
		// A DataSource registered through addDataSource is returned as is. Only unknown names go
		// to JNDI, and a successful lookup is cached here.
		DataSource ds = (DataSource)serverDataSources.get(dsName);
		if(ds == null) {
			try{
				if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "looking up for DataSource ["+dsName+"]...");
				Hashtable env = new Properties();
				env.put("java.naming.factory.initial", "com.melnotec.naming.MelnotecLocalContextFactory");
				env.put("com.melnotec.force.standalone.ctx", "true");
				// The InitialContext is created once and kept in ic. env only applies to that
				// first creation, and later lookups reuse the same context.
				if(ic == null) {
					ic = new InitialContext(env);
				}
				ds = (DataSource) ic.lookup(dsName);
				serverDataSources.put(dsName, ds);
				if(tracer.isLoggable(Level.INFO)) tracer.log(Level.INFO, "looked up DataSource ["+dsName+"] successfully.");
			} catch (NameNotFoundException e) {
				tracer.log(Level.SEVERE, thisClassName, "getDataSource", 
						"Resource ["+dsName+"] is not currently available.", e);
				throw new RuntimeException("Resource ["+dsName+"] is not currently available.");
			} catch (NamingException e) {
				tracer.log(Level.SEVERE, thisClassName, "getDataSource", "Resource ["+dsName+"] is not currently available.", 
						e);
				throw new RuntimeException("Unexpected Error. Resource ["+dsName+"] is not currently available.");
			}
		}
		return ds;
	}
	
	public TableInfo getTableInfo(String dsName, Table table) {
		// table must not be null; its name and schema form part of the cache key.
		return getTableInfo(dsName, table.getTableName(), table.getSchema());
	}
	
	public TableInfo getTableInfo(String dsName, String tableName, String schemaName) {
		Connection connection  = null;
		try{
			String key = dsName+":"+schemaName+":"+tableName;
			TableInfo tableInfo = (TableInfo) tableInfoMap.get(key);
			// A cache hit returns without opening a connection. The key is built the same way as
			// in the four-argument overload.
			if(tableInfo != null) return tableInfo;
			
			connection = DatabaseUtility.getConnection(dsName);
			tableInfo = getTableInfo(dsName, tableName,schemaName, connection);
			return tableInfo;
		} catch (SQLException e) {
			tracer.warning("Failed to get connection for Data Source.");
		} finally {
			try{
				if(connection != null) 	connection.close();
			} catch(Exception ex) {}
		}
		// Reached only after a SQLException from getConnection; the failure is not cached.
		return EMPTY_TABLEINFO;
	}
	
	public void createTables(String dsName, List targetTables, boolean dropTablesIfExists) {
		TableCreator tCreator = null;
		Connection connection = null;;
		try{
			tCreator = new TableCreator(targetTables);
			connection = DatabaseUtility.getConnection(dsName);
			tCreator.createTables(connection, dropTablesIfExists);
		} catch(Exception ex) {
			tracer.log(Level.SEVERE, thisClassName, "createTables", "Failed to create tables for resource "+dsName, ex);
			throw new RuntimeException("Failed to create tables for resource ["+dsName+"]");
		} finally {
			try{
				if(connection != null)
					connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getDBType(String dataSourceName, String sqlDataType) {
		Connection connection = null;
		String dbType = null;
		try{
			connection = DatabaseUtility.getConnection(dataSourceName);
			dbType = new SQLUtil(connection).getDBType(sqlDataType);
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			try{
				if(connection != null)
					connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// dbType stays null if getting the connection or the type lookup fails.
		return dbType;
	}
	
	public TableInfo getTableInfo(String dsName, String tableName,String schemaName, Connection connection) {
			
		// The cache key is dsName:schema:tableName, e.g. "ds1:APP:ORDERS". A null schema is
		// concatenated as the text "null", giving "ds1:null:ORDERS". removeDataSource depends on
		// the dsName+":" prefix.
		String key = dsName+":"+schemaName+":"+tableName;
		TableInfo tableInfo = (TableInfo)tableInfoMap.get(key);
		if(tableInfo != null) return tableInfo;
		
		if(connection == null) {
			tracer.info("Connection passed in getTableInfo is NULL. returning EMPTY list. ");
			return EMPTY_TABLEINFO;
		}		
		try {
			tableInfo = DatabaseUtility.getTableInfo(connection,schemaName, tableName);
			tableInfoMap.put(key, tableInfo);
		}catch(Throwable e){
			return EMPTY_TABLEINFO;
		}
		return tableInfo;
	}
	

	public static Collection getTables(String tableName, String schemaPattern, 
		String tablePattern, String catalog, String[] types) throws SQLException{
		return DatabaseUtility.getTables(tableName,schemaPattern,tablePattern,catalog,types);
	}	

	/**
	 * Returns list of table tableNames for this data source.
	 * @param dsName Data source name
	 * @return list of tableNames for this dataSource in a List 
	 */
	public List getAllTables(String dsName, boolean postCreatingTable) {
		// The cast selects the (String, String, boolean) overload over (String, Connection,
		// boolean), because a bare null would be ambiguous.
		return getAllTables(dsName, (String) null, postCreatingTable);
	}
	
	/**
	 * Returns list of table tableNames for this data source.
	 * @param dsName Data source name
	 * @return list of tableNames for this dataSource in a List 
	 */
	public List getAllTables(String dsName) {
		return getAllTables(dsName, (String) null, false);
	}
	
	public Set getAllSchemaNames(String dsName) throws java.rmi.RemoteException {
		return getAllSchemaNames(dsName, false);
	}
	
	
	public Set getAllSchemaNames(String dsName, boolean postCreatingTable) throws java.rmi.RemoteException {
		
		// refresh clears the cached data for every data source, not just dsName.
		if(postCreatingTable) {
			refresh();
		}
		
		Set list = (Set) dataSourceSchemaMap.get(dsName);
		// An empty cached set counts as a miss, the same as a missing one.
		if(list!=null && !list.isEmpty())  return list;
		
		Connection connection = null;
		try{
			connection = DatabaseUtility.getConnection(dsName);
			DatabaseMetaData metaData = connection.getMetaData();
			ResultSet resultSet = metaData.getSchemas();
			list = new HashSet();
			String schemaName;
			try {
				while(resultSet.next()) {
					// the first column contains the schema name 
					schemaName = resultSet.getString(1);
					list.add(schemaName);
				}
			} finally {
				resultSet.close();
			}
			dataSourceSchemaMap.put(dsName, list);
		} catch (SQLException e) {
			tracer.log(Level.SEVERE, thisClassName, "getAllSchemaNames", "Failed to get list of schemas "+
					"for resource "+dsName, e);
		}finally{
			try{
				// If getConnection failed, connection is null, and the NullPointerException from
				// close is swallowed by the empty catch.
				connection.close();
			} catch(Exception e) {}
		}
		// On failure an empty set is returned and nothing is cached, so the next call queries
		// again.
		if(list == null) {
			list = new HashSet();
		}
		return list;
	}
	
	/**
	 * Returns list of table tableNames for this data source.
	 * @param dsName Data source name
	 * @return list of tableNames for this dataSource in a List 
	 */
	public List getAllTables(String dsName, String schemaPattern) {
		return getAllTables(dsName,schemaPattern, false);
	}

	/**
	 * Returns list of table tableNames for this data source.
	 * @param dsName Data source name
	 * @return list of tableNames for this dataSource in a List 
	 */
	public List getAllTables(String dsName, String schemaPattern, boolean postCreatingTable) {
		
		if(postCreatingTable) {
			refresh();
		}
		
		List list = (List) dataSourceTablesMap.get(dsName);
		if(list == null || list.isEmpty()) {
			Connection connection  = null;
			try{
				connection = DatabaseUtility.getConnection(dsName);
				list = getAllTables(dsName, schemaPattern, connection, false);
			} catch (SQLException e) {
				tracer.log(Level.SEVERE, thisClassName, "getAllTables", "Failed to get list of tables "+
						"for resource "+dsName, e);
			} finally{
				try{
					connection.close();
				} catch(Exception e) {}

			}
		}
		if(list == null) {
			list = new LinkedList();
		}
		return list;
	}
	
	/**
		 * Returns list of tables for this data source.
		 * @param dsName Data source name
		 * @return list of tableNames for this dataSource in a List 
		 */
		public List getAllTables(String dsName, Connection connection, boolean postCreate) {
			return getAllTables(dsName,(String) null, connection, postCreate);
		}

	/**
	 * Returns list of tables for this data source.
	 * @param dsName Data source name
	 * @return list of tableNames for this dataSource in a List 
	 */
	public List getAllTables(String dsName, String schemaPattern, Connection connection, boolean postCreateTable) {
		// "%" is the SQL LIKE wildcard, so all tables matching schemaPattern are requested.
		return getAllTables(dsName,schemaPattern, "%", connection, postCreateTable);
	}
		
	/**
	 * Returns list of tables for this data source.
	 * @param dsName Data source name
	 * @return list of tableNames for this dataSource in a List 
	 */
	public List getAllTables(String dsName, String schemaPattern, String tablePattern, Connection connection, boolean postCreateTable) {
		
		if(postCreateTable) {
			refresh();
		}
		
		// The parts have no separator and nulls become "null": dsName "ds1", schemaPattern null
		// and tablePattern "%" give the key "ds1null%".
		String key = dsName + schemaPattern + tablePattern;

		List list = (List) dataSourceTablesMap.get(key);
		// An empty cached list counts as a miss, so a data source with no matching tables is
		// queried again on each call.
		if(list!=null && !list.isEmpty())  return list;
		
		// A cached but empty list is reused, and the fetched tables are appended to it.
		if (list == null) {
			list = new LinkedList();
		}
		
		if(connection == null) {
			tracer.info("Connection passed in getAll Tables is NULL. returning EMPTY list. ");
			return list;
		}
		Collection tempList = null;
		String[] types = null;
		try{
				tracer.info("getting table_types for ["+dsName+"]");
				Collection tempTypes = DatabaseUtility.getTableTypes(connection);
				Iterator itr = tempTypes.iterator();
				List typeList = new ArrayList();
				while(itr.hasNext()){
					String tmpTypeStr = (String)itr.next();
					if(tmpTypeStr == null) continue;
					// Null entries are skipped, and so is any type whose name contains "SYSTEM",
					// such as "SYSTEM TABLE".
					if(tmpTypeStr.trim().indexOf("SYSTEM")>=0) continue;
					//remove synonym tables from oracle db
					if((connection.getMetaData().getDatabaseProductName().toLowerCase().indexOf("oracle") >=0 )
							&& (tmpTypeStr.equalsIgnoreCase("synonym"))) continue;
					typeList.add(tmpTypeStr.trim());
				}
				// When every reported type is filtered out, types stays null and is passed on as
				// null.
				if(typeList.size()>0){
					types = new String[typeList.size()];
					for(int i=0;i<typeList.size();i++){
						tracer.log(Level.FINER," adding table_type ["+typeList.get(i)+"]");
						types[i]= (String)typeList.get(i); 
					};
				};
				tracer.info("getting tables for ["+dsName+"]");
				// Tables are read from the connection's current catalog.
				tempList = DatabaseUtility.getTables(connection,connection.getCatalog(), schemaPattern,tablePattern, types);
				// When the given schema pattern yields no tables, the query is repeated with a
				// null schema under the same catalog and table pattern.
				if(!tempList.iterator().hasNext()) {
					tracer.warning("Failed to get list of tables for data-source " +
							"["+dsName+"] for catalog [" + connection.getCatalog() +
							"] schemaPattern ["+
							schemaPattern+"]. Retrying with a [null] schema");
					tempList = DatabaseUtility.getTables(connection,connection.getCatalog(), null,tablePattern, types);
				}
				Iterator iter = tempList.iterator();
				while(iter.hasNext()){
					list.add((Table) iter.next());
				}
				dataSourceTablesMap.put(key,list);
				
				tracer.info("returning tables from the cache for data-source "+
						"["+dsName+"]"+"\n" + list);				
		} catch (SQLException e) {
			tracer.log(Level.SEVERE,"Failed to get list of tables for data-source " +
					"["+dsName+"]",e);
		}
		return list;
	}
	
	public int isColumnNullable(String dataSourceName, Table table, String column){
		return getTableInfo(dataSourceName, table).getNullable(column);
	}
	
	private String getQuotedString(String inputString){
		String outputString = inputString;
		// Quotes are added only where missing: abc gives "abc", and a value that already starts
		// with a quote only gets the closing one. A null input throws NullPointerException.
		if(!inputString.startsWith("\"")){
			outputString = "\"" + inputString;
		}
		if(!outputString.endsWith("\"")){
			outputString = outputString + "\"";
		}
	    return outputString;
	}
	
	public String getColumnName(String dataSourceName,Table table,String fieldName){
		return getTableInfo(dataSourceName, table).getColumnName(fieldName);
	}
	
	public short getDataType(String dataSourceName,Table table ,String fieldName){
		return getTableInfo(dataSourceName, table).getDataType(fieldName);
	}

	public String getTypeName(String dataSourceName,Table table ,String fieldName){
		return getTableInfo(dataSourceName, table).getTypeName(fieldName);
	}

	public int getColumnSize(String dataSourceName,Table table, String fieldName){
		return getTableInfo(dataSourceName, table).getColumnSize(fieldName);
	}
	
	public int getDecimalDigits (String dataSourceName,Table table, String fieldName){
		return getTableInfo(dataSourceName, table).getDecimalDigits(fieldName);
	}
	
	public int getRadix (String dataSourceName,Table table ,String fieldName){
		return getTableInfo(dataSourceName, table).getRadix(fieldName);
	}

	public int getNullable (String dataSourceName,Table table, String fieldName){
		return getTableInfo(dataSourceName, table).getNullable(fieldName);
	}

	public String getRemarks (String dataSourceName,Table table, String fieldName){
		return getTableInfo(dataSourceName, table).getRemarks(fieldName);
	}
	
	public String getDefaultValue (String dataSourceName,Table table, String fieldName){
		return getTableInfo(dataSourceName, table).getDefaultValue(fieldName);
	}

	public int getSQLDataType(String dataSourceName,Table table, String fieldName){
		return getTableInfo(dataSourceName, table).getSQLDataType(fieldName);
	}

	public int getSQLDateTimeSub(String dataSourceName,Table table, String fieldName){
		return getTableInfo(dataSourceName, table).getSQLDateTimeSub(fieldName);
	}
	
	public int getCharOctetLength (String dataSourceName,Table table, String fieldName){
		return getTableInfo(dataSourceName, table).getCharOctetLength(fieldName);
	}
	
	public int getOrdinalPosition  (String datasourceName,Table table, String fieldName){
		return getTableInfo(datasourceName, table).getOrdinalPosition(fieldName);
	}

	public String isNullable (String datasourceName,Table table, String fieldName){
		return getTableInfo(datasourceName, table).isNullable(fieldName);
	}
	
	public boolean isSearchable (String datasourceName,Table table, String fieldName){
		return getTableInfo(datasourceName, table).isSearchable(fieldName);
	}
	
}
