/*
 * Answers key, column type and table relationship questions for tables of named data sources,
 * fetching a TableInfo per table through a LocalDatabaseConnector and keeping it in cache until
 * refreshTables clears it. Table lists per data source are kept separately in dataSourceTablesMap.
 * Most query methods go through getTableInfo and then ask the returned TableInfo.
 */
package com.melnotec.util.jdbc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class LocalDatabaseCache {

	/**
	 * The key is the data source, table name and schema joined by colons; a null schema appears as
	 * the text null, e.g. main:ACCOUNT:null.
	 */
	private Map cache = null;

	private Map dataSourceTablesMap = new HashMap();

	/**
	 * Returned by getTableInfo when the connector returns null; it is never cached, so the next
	 * call asks the connector again, and every such caller gets this same instance.
	 */
	private TableInfo EMPTY_TABLEINFO = new TableInfo(new Table(null, ""), new HashMap(), new LinkedList(),
			new HashMap(), new Properties());

	private LocalDatabaseConnector dataBaseConnector;

	public LocalDatabaseCache(LocalDatabaseConnector dataBaseConnector) {
		this.dataBaseConnector = dataBaseConnector;
		cache = new HashMap();
	}

	public String getFKForPK(String datasourceName, Table fromTable, String pkName, Table pkTable) {
		TableInfo tableInfo = getTableInfo(datasourceName, fromTable);

		return tableInfo.getFkForPk(pkName, pkTable);
	}

	public Properties getPrimaryKeys(String datasourceName, Table table) {
		TableInfo tableInfo = getTableInfo(datasourceName, table);
		return tableInfo.getPrimaryKeys();
	}

	public Properties getForeignKeys(String datasourceName, Table table) {
		TableInfo tableInfo = getTableInfo(datasourceName, table);
		return tableInfo.getForeignKeys();
	}

	public Properties getForeignKeys(String datasourceName, Table fromTable, Table pkTable) {
		TableInfo tableInfo = getTableInfo(datasourceName, fromTable);
		// Collection.toArray fills the one-slot array and sets the slot after the last element to
		// null, so an empty key set comes back as a single null, which the next check turns into
		// an empty list.
		List fks = Arrays.asList(tableInfo.getForeignKeys().keySet().toArray(new String[1]));
		if (fks.size() == 1 && fks.get(0) == null) {
			fks = new LinkedList();
		}

		Properties fkProperties = new Properties();

		for (int i = 0; i < fks.size(); i++) {
			// Keeps only foreign keys whose referenced table equals pkTable, mapping each one to
			// its database type.
			if (tableInfo.getPkTableForFk((String) fks.get(i)).equals(pkTable)) {
				fkProperties.setProperty((String) fks.get(i), tableInfo.getDbType((String) fks.get(i)));
			}
		}

		return fkProperties;
	}

	public boolean tableReferencesTable(String datasourceName, Table fromTable, Table pkTable) {

		Properties fks = getForeignKeys(datasourceName, fromTable, pkTable);
		if (!fks.isEmpty()) { return true; }
		return false;
	}

	public Set getRelatedTables(String datasourceName, Table table) {
		TableInfo tableInfo = getTableInfo(datasourceName, table);
		return tableInfo.getRelatedTables();
	}

	public Table getJoinTable(String datasourceName, Table table1, Table table2) {

		List joinTables = new LinkedList();
		List tables1Related = Arrays.asList(getTableInfo(datasourceName, table1).getRelatedTables()
				.toArray(new Table[1]));

		if (tables1Related.size() == 1 && tables1Related.get(0) == null) {
			tables1Related = new LinkedList();
		}
		List tables2Related = Arrays.asList(getTableInfo(datasourceName, table2).getRelatedTables()
				.toArray(new Table[1]));

		if (tables2Related.size() == 1 && tables2Related.get(0) == null) {
			tables2Related = new LinkedList();
		}

		int size1 = tables1Related.size();

		//to retrieve a single table even if there's more than one intersection
		for (int i = 0; i < size1; i++) {
			if (tables2Related.contains(tables1Related.get(i))) {
				joinTables.add(tables1Related.get(i));
			}
		}

		if (joinTables.isEmpty()) { return new Table(null, ""); }

		return (Table) joinTables.get(0);
	}

	public Properties getMapOfFieldVsType(String datasourceName, Table table) {
		TableInfo tableInfo = getTableInfo(datasourceName, table);
		return tableInfo.getAllFields();
	}

	public Properties getNonFkPkFields(String dataSourceName, Table table) {
		TableInfo tableInfo = getTableInfo(dataSourceName, table);
		return tableInfo.getNonFkPkFields();
	}

	public String getDbType(String dataSourceName, Table table, String field) {
		TableInfo tableInfo = getTableInfo(dataSourceName, table);
		return tableInfo.getDbType(field);
	}

	private void refreshTables() {
		dataSourceTablesMap = new HashMap();
		cache = new HashMap();
	}

	public List getAllTables(String dataSourceName, boolean refresh) {
		if (dataBaseConnector == null) return new ArrayList();
		//refresh
		if (refresh) refreshTables();
		List tables = (List) dataSourceTablesMap.get(dataSourceName);

		// An empty cached list counts as a miss, so empty results are fetched again on every call;
		// a null from the connector is stored but returned to the caller as an empty list.
		if (tables == null || tables.isEmpty()) {
			tables = dataBaseConnector.getAllTables(dataSourceName, refresh);
			dataSourceTablesMap.put(dataSourceName, tables);
		}

		if (tables == null) tables = new ArrayList();
		return tables;
	}

	public List getAllTables(String dataSourceName) {
		if (dataBaseConnector == null) return new ArrayList();
		List tables = (List) dataSourceTablesMap.get(dataSourceName);

		if (tables == null || tables.isEmpty()) {
			// Unlike the two-argument form, a miss always asks the connector to refresh, while the
			// local caches are left in place.
			tables = dataBaseConnector.getAllTables(dataSourceName, true);
			dataSourceTablesMap.put(dataSourceName, tables);
		}

		if (tables == null) tables = new ArrayList();

		return tables;

	}

	public TableInfo getTableInfo(String dataSourceName, Table table) {
		String cacheKey = dataSourceName + ":" + table.getTableName() + ":" + table.getSchema();
		TableInfo tableInfo = (TableInfo) cache.get(cacheKey);
		if (tableInfo == null) {
			// A missing connector is an error here, whereas both getAllTables forms return an
			// empty list in that case.
			if (dataBaseConnector == null) throw new RuntimeException("Unexpected Error: DatabaseConnector is null");
			tableInfo = dataBaseConnector.getTableInfo(dataSourceName, table.getTableName(), table.getSchema());
			if (tableInfo == null) return EMPTY_TABLEINFO;
			else cache.put(cacheKey, tableInfo);
		}
		return tableInfo;
	}
}
