/*
 * Declares the source that LocalDatabaseCache queries for per-table metadata and per-data-source
 * table lists; the overloads add a refresh flag or a schema name, and what refreshing or schema
 * filtering does is left to each implementation.
 */
package com.melnotec.util.jdbc;

import java.util.List;
import java.util.Set;

public interface LocalDatabaseConnector{

	public TableInfo getTableInfo(String dataSourceName, String tableName, String schemaName);
					
	public TableInfo getTableInfo(String dataSourceName, Table table);	

	public List getAllTables(String dataSourceName);
	
	public List getAllTables(String dataSourceName, boolean forceRefresh);
	
	public Set getAllSchemaNames(String dbkey);
	
	public Set getAllSchemaNames(String dbkey, boolean forceRefresh);
	
	public List getAllTables(String dbkey, String schemaName, boolean refresh);
	
	public List getAllTables(String dbkey, String schemaName); 

	public void createTables(String dbKey, List tables, boolean refresh);	
	
	public String getDBType(String dataSourceName, String pk);
	
}
