/*
 * Finds, for a requested table name and a column list, the names that actually exist behind a JDBC
 * Connection: an exact match first, then a match ignoring case, then, when several tables differ
 * only in case, a choice made by a TableResolverListener. Table names are read once into
 * tableList, and getLowerCaseTableMap splits them into unique and case-colliding groups, filling
 * lowerCaseTableMap and multipleTablesMap together. Columns are matched by getColumnMap in the
 * same order, exact first, then ignoring case. Anything that cannot be matched ends in a
 * TableNotMappedException carrying a reason code.
 */
package com.melnotec.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This file consists of HeuristicTableMap and its nested classes HeuristicMapping
 * and TableNotMappedException.
 * 
 * A caller can build an instance of HeuristicTableMap using a Connection object. 
 * The caller should use heuristicallyMapTables to find a mapping between 
 * the old table name and new table name with respect to that Connection object. The
 * returned HeuristicMapping object can be queried for new table name. Also,
 * for every old column name, the new column name can be known using the HeuristicMapping
 * object. 
 *
 */

public class HeuristicTableMap {

	/**
	 * Reason code read back through TableNotMappedException.getReason; this one and
	 * MORE_THAN_ONE_TABLE_FOUND are the only two thrown.
	 */
	public static final int NO_TABLE_FOUND = 1;

	public static final int MORE_THAN_ONE_TABLE_FOUND = 2;

	private Connection connection;

	/**
	 * Exact table names as the database returns them, filled on the first getTableList call and
	 * never reloaded afterwards.
	 */
	private List tableList;

	/**
	 * Lower-case name to the single table spelled that way; a name leaves this map as soon as a
	 * second spelling appears.
	 */
	private Map lowerCaseTableMap;

	/**
	 * Lower-case name to every spelling found; it stays null until getLowerCaseTableMap has run,
	 * which heuristicallyMapTables always does before reading it.
	 */
	private Map multipleTablesMap;

	/**
	 * Set only by the Properties constructor; when the object is built straight from a Connection
	 * it stays null and is passed on as is.
	 */
	private String schemaName;
	
	private List tables;
	
	private TableResolverListener resolverListener;

	public HeuristicTableMap(Properties props) throws SQLException, ClassNotFoundException {
		this(DatabaseUtility.getConnection(props));
		// A missing schema property becomes the pattern "%", which matches any schema name.
		schemaName = props.getProperty("schema");
		if (schemaName == null) {
			schemaName = "%";
			System.out.println("\n\nNo SCHEMA specified\n" + "Using '%' as the schemna pattern\n");
		}
		Class.forName(props.getProperty("driver"));

		System.out.println("Got the connection");
	}

	public HeuristicTableMap(Connection connection) {
		this.connection = connection;
	}
	
	/**
	 * when multiple tables with the same name are retrieved
	 * the resovler listener is send the propert tables 
	 * for everycase sensitivity combination to solve the problem
	 * present at the database level where one can have 
	 * multiple table with same name eg 
	 * CASE table and case table inside the same schema.
	 * @param resolverListener
	 */
	public void setResolverListener(TableResolverListener resolverListener){
		this.resolverListener = resolverListener;
	}

	public HeuristicMapping heuristicallyMapTables(String tableName, List fieldNames) throws TableNotMappedException,
			SQLException {
		if (getTableList().contains(tableName)) {
			Map oldColumnNewColumnMap = getColumnMap(tableName, fieldNames, schemaName);
			return new HeuristicMapping(tableName, oldColumnNewColumnMap);
		}

		// Example: asking for ACCOUNT when only Account exists looks up account here and maps to
		// Account.
		String newTableName = (String) getLowerCaseTableMap().get(tableName.toLowerCase());
		if (newTableName != null) {
			Map oldColumnNewColumnMap = getColumnMap(newTableName, fieldNames, schemaName);
			return new HeuristicMapping(newTableName, oldColumnNewColumnMap);
		}

		// Reached when the lower-case name is shared by several tables, such as CASE and case,
		// since those spellings were moved out of lowerCaseTableMap.
		if (multipleTablesMap.containsKey(tableName.toLowerCase())) {
			if (resolverListener == null)
				throw new TableNotMappedException(MORE_THAN_ONE_TABLE_FOUND, tableName, (List) multipleTablesMap
						.get(tableName.toLowerCase()));
			
			//case when multiple tables have been found 
			List newTableNames = (List) multipleTablesMap.get(tableName.toLowerCase());
			List suggestedTables = new ArrayList();
			List reterivedTableNames = new ArrayList(); //store the tables that have been reterived
			for (int i=0;i<newTableNames.size();i++){
				String tempTableName = newTableNames.get(i).toString();		
				//duplicates are ignored	
				if(reterivedTableNames.contains(tempTableName))
					continue;
				//table name is case sensitive	
				Collection retrievedTable = DatabaseUtility.getTables(
						connection, null, null, tempTableName, new String[] {"TABLE"});
				 
				if(retrievedTable != null)
					suggestedTables.addAll(retrievedTable);
				reterivedTableNames.add(tempTableName);	
			}
			 // If none of the spellings yields a table, the request is treated as not found rather
			 // than ambiguous.
			 if(suggestedTables.size()==0)
			 	throw new TableNotMappedException(NO_TABLE_FOUND, tableName);
			 else{
			 	Table[] tables = (Table[])suggestedTables.toArray(new Table[0]);	
			 	// The listener picks one table or returns null; null ends in
			 	// MORE_THAN_ONE_TABLE_FOUND with the candidate spellings.
			 	Table table = resolverListener.resolve(tables,tableName);
			 	if(table != null){
			 		
					// Columns are read from the chosen table's own schema, and only this path
					// records a schema on the mapping; the other paths leave it null.
					Map oldColumnNewColumnMap = getColumnMap(table.getTableName(), fieldNames,table.getSchema());
					HeuristicMapping hm =  new HeuristicMapping(table.getTableName(),
													oldColumnNewColumnMap);
					hm.setSchemaName(table.getSchema());
					return hm;
			 	}else
			 		throw new TableNotMappedException(MORE_THAN_ONE_TABLE_FOUND, tableName, (List) multipleTablesMap
							.get(tableName.toLowerCase()));
			 }
		}
		throw new TableNotMappedException(NO_TABLE_FOUND, tableName);
	}

	/**
	 * Builds a map from old column name to real column name, leaving out any name that cannot be
	 * matched, so HeuristicMapping.getNewColumnName returns null for it.
	 */
	private Map getColumnMap(String tableName, List columnNames, String schemaName) {
		Map oldColumnNewColumnMap = new HashMap();
		List actualColumnNames = new LinkedList();
		Map lowerCaseColumnMap = new HashMap();

		Collection columnInfo = null;
		try {
			columnInfo = DatabaseUtility.getColumns(connection, null, schemaName, tableName, "%");
			System.out.println("ColumnInfos obtained for Table " + tableName);
		}
		catch (SQLException e) {
			// A metadata failure is printed and yields an empty map, so every column then maps to
			// null instead of the call failing.
			e.printStackTrace();
			return oldColumnNewColumnMap;
		}

		// collect column names for the table
		for (Iterator cit = columnInfo.iterator(); cit.hasNext();) {
			ColumnInfo currentColumnInfo = (ColumnInfo) cit.next();
			String nextColumnName = currentColumnInfo.getColumnName();

			actualColumnNames.add(nextColumnName);

			String lowerCaseColumnName = nextColumnName.toLowerCase();
			// find and mark as ambiguous if there are columns that only differ in case
			if (lowerCaseColumnMap.containsKey(lowerCaseColumnName)) {
				// A null value marks a lower-case spelling shared by several columns, e.g. Name
				// and NAME; a request for name then stays unmapped, while an exact Name still
				// matches in the loop below.
				lowerCaseColumnMap.put(lowerCaseColumnName, null);
			}
			else {
				lowerCaseColumnMap.put(lowerCaseColumnName, nextColumnName);
			}
		}

		for (Iterator it = columnNames.iterator(); it.hasNext();) {
			String oldColumnName = (String) it.next();
			if (actualColumnNames.contains(oldColumnName)) {
				oldColumnNewColumnMap.put(oldColumnName, oldColumnName);
				continue;
			}
			Object newColumnNameSomeCase = lowerCaseColumnMap.get(oldColumnName.toLowerCase());
			if (newColumnNameSomeCase != null) {
				oldColumnNewColumnMap.put(oldColumnName, newColumnNameSomeCase);
			}
		}

		return oldColumnNewColumnMap;
	}

	private List getTableList() throws SQLException {
		if (tableList == null) {
			tableList = new ArrayList();
			System.out.println("Catalogue Names: " + connection.getCatalog());
			// Lists every table of type TABLE in the connection's current catalog under the
			// configured schema pattern.
			Collection tables = DatabaseUtility.getTables(connection, connection.getCatalog(), schemaName, "%",
					new String[] {"TABLE"});
			System.out.println("Retrieved : " + tables.size() + " tables");
			for (Iterator it = tables.iterator(); it.hasNext();) {
				Table table = (Table) it.next();
				tableList.add(table.getTableName());
				System.out.println("\t" + table.getTableName());
			}
		}
		return tableList;
	}

	private Map getLowerCaseTableMap() throws SQLException {
		if (lowerCaseTableMap == null) {
			lowerCaseTableMap = new HashMap();
			multipleTablesMap = new HashMap();
			for (Iterator it = getTableList().iterator(); it.hasNext();) {
				String tableName = (String) it.next();
				String lowerCasetableName = tableName.toLowerCase();

				// A third or later spelling is appended to the list; the second one moves the
				// first out of lowerCaseTableMap. Example: Case, CASE, case give multipleTablesMap
				// case -> [Case, CASE, case] and no lowerCaseTableMap entry.
				if (multipleTablesMap.containsKey(lowerCasetableName)) {
					((List) multipleTablesMap.get(lowerCasetableName)).add(tableName);
				}
				else if (lowerCaseTableMap.containsKey(lowerCasetableName)) {
					String oldTableName = (String) lowerCaseTableMap.remove(lowerCasetableName);
					List tableNameList = new ArrayList();
					tableNameList.add(oldTableName);
					tableNameList.add(tableName);
					multipleTablesMap.put(lowerCasetableName, tableNameList);
					System.out.println("Multiple entries found for " + tableName + "\t" + tableNameList);
				}
				else {
					lowerCaseTableMap.put(lowerCasetableName, tableName);
				}
			}
		}
		return lowerCaseTableMap;
	}

	/**
	 * Carries the reason code, the requested table name as its message and, only from the
	 * three-argument constructor, the candidate spellings; getSuggestedNames is null otherwise.
	 */
	public static class TableNotMappedException extends Exception {

		private int reason;

		private List suggestedNames;

		TableNotMappedException(int reason, String oldTableName, List suggestedNames) {
			this(reason, oldTableName);
			this.suggestedNames = suggestedNames;
		}

		TableNotMappedException(int reason, String oldTableName) {
			super(oldTableName);
			this.reason = reason;
		}

		public List getSuggestedNames() {
			return suggestedNames;
		}

		public int getReason() {
			return reason;
		}
	}

	/**
	 * Result of a successful lookup: the table name to use, its column translations, and a schema
	 * name that is set only when a resolver chose the table.
	 */
	public static class HeuristicMapping {

		private Map oldColumnNewColumnMap;

		private String newTableName;
		
		private String schemaName;

		HeuristicMapping(String newTableName, Map oldColumnNewColumnMap) {
			this.newTableName = newTableName;
			this.oldColumnNewColumnMap = oldColumnNewColumnMap;
		}

		public String getNewtableName() {
			return newTableName;
		}

		public String getNewColumnName(String oldColumnName) {
			return (String) oldColumnNewColumnMap.get(oldColumnName);
		}
		public void setSchemaName(String schemaName){
			this.schemaName = schemaName;
		}
		public String getSchemaName(){
			return schemaName;
		}
		
	}

	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		props.put("driver", "oracle.jdbc.driver.OracleDriver");
		props.put("url", "jdbc:oracle:thin:@db1.example:1521:db1");
		props.put("user", args[0]);
		props.put("password", args[1]);
		List l = Arrays.asList(new String[] {"balance", "name", "id"});
		String tName = "protonaccount";

		HeuristicTableMap mapNames = new HeuristicTableMap(props);
		HeuristicMapping mapping = mapNames.heuristicallyMapTables(tName, l);
		mapNames.heuristicallyMapTables("bands", l);
		System.out.println("New Table: " + mapping.getNewtableName());
		for (Iterator it = l.iterator(); it.hasNext();) {
			String oldCol = (String) it.next();
			System.out.println("Old Col: " + oldCol + "\tNew Col: " + mapping.getNewColumnName(oldCol));
		}
		mapNames.connection.close();
	}
}
