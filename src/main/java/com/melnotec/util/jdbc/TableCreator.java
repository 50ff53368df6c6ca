package com.melnotec.util.jdbc;

import com.melnotec.util.messages.PLogger;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to create dependent tables for a given
 * corresponding table info. whenever new library entity type wants to create
 * table in DB we need to implement following API <li>getTableName </li> <li>
 * getCmpFieldMap </li> <li>getPKCmpFields </li> <li>getCmrVsFKRefsMap </li>
 * <p>
 * 
 */

public class TableCreator implements Serializable {

	private PLogger logger = PLogger.getLogger(this.getClass().getName());

	protected List allTableInfoList = new ArrayList(); // TableInfo of the
														// tables to create

	protected List createdTables = new LinkedList(); // names of tables created so far

	/**
	 * Empty constructor
	 */
	public TableCreator() {
	}

	/**
	 * Creates a TableCreator for the specified tables
	 * 
	 * @param allTableInfoList
	 *            List of TableInfo
	 */
	public TableCreator(List allTableInfoList) {
		this.allTableInfoList = allTableInfoList;
	}

	/**
	 * TableInfo is an inner class, so it needs an enclosing TableCreator. This is how outside code
	 * obtains one.
	 */
	public TableInfo getTableInfoObject() {
		return new TableInfo();
	}

	public void setAllTableInfoList(List allTableInfoList) {
		this.allTableInfoList = allTableInfoList;
	}

	/**
	 * Creates tables specified in allTableInfoList. <p>
	 * A table is created only after all the tables it refers to are created.
	 * 
	 * @param con
	 *            The connection to utilise to create the tables
	 * @param cleanExistingVersion
	 *            if this is true, drop the table first if it exists
	 * @throws Exception
	 */
	public void createTables(Connection con, boolean cleanExistingVersion)
			throws Exception {
		SQLUtil sqlUtil = new SQLUtil(con);
		TableInfo tableInfo = null;
		boolean createdOneTable = false;

		try {
			// while we are yet to crete all tables !
			while (true) {

				// Each pass creates every table whose foreign key targets are already in
				// createdTables. A table created earlier in the same pass already counts. Passes
				// repeat until the list is empty.
				if (allTableInfoList.isEmpty())
					break;

				createdOneTable = false;

				Iterator iterator = allTableInfoList.iterator();

				// while there is a table to create
				while (iterator.hasNext()) {
					tableInfo = (TableInfo) iterator.next();

					/**
					 * create the current table iff all its dependent tables are
					 * created (this will be in any interation later one might
					 * not be able to find any table to create, which is a BAD
					 * thing and we will throw an error)
					 */
					if (tableInfo.allDependentTablesCreated(createdTables)) {

						if (cleanExistingVersion) {
							sqlUtil.dropTable(tableInfo.tableName);
						}

						sqlUtil.createTable(tableInfo.tableName, tableInfo
								.getDBFieldList(), tableInfo
								.getDBFieldTypeList(), tableInfo
								.getpkDBFields(), tableInfo.cmrVsFKRefsMap);

						// Created tables are removed from allTableInfoList. The caller's list is
						// emptied on success and left holding only the uncreated tables on
						// failure.
						iterator.remove();
						logger.logMessage("DEPLOY1001", tableInfo.tableName);
						// createdTables outlives this call, so tables created by an earlier call
						// satisfy later dependencies.
						createdTables.add(tableInfo.tableName);
						createdOneTable = true;
					}
				}

				/**
				 * While going through the iterator, if we can not create ANY
				 * table, we have a BAD situation.
				 */
				if (createdOneTable == false) {
					// A pass that creates nothing means a cycle, a table referring to itself, or a
					// target that is not in the list and was never created before. Another pass
					// would loop forever.
					logger.debug(" Table Info List : " + allTableInfoList);
					throw new RuntimeException(
							" Unexpected Error : Could not create dependent tables ");
				}
			}
		} catch (Exception e) {
			// Tables already created stay in the database. When no table could be created,
			// tableInfo is just the last one examined.
			logger.debug("Tables created so far :" + createdTables);
			logger.debug("TableCreation failed for :" + tableInfo);

			for (Iterator itr = allTableInfoList.iterator(); itr.hasNext();) {
				TableInfo info = (TableInfo) itr.next();
				logger.debug(" SQL -> "
						+ sqlUtil.createSQL(info.tableName,
								info.getDBFieldList(), info
										.getDBFieldTypeList(), info
										.getpkDBFields(), info.cmrVsFKRefsMap));
			}

			throw e;
		}
	}

	/**
	 * This inner class holds the table name, the column types, the primary
	 * key fields and the foreign key references of a table
	 */

	public class TableInfo implements Serializable {
		/* table name in DB */
		public String tableName = null;

		/* this will hold the cmp fields vs Their Data Types map */
		public Map cmpFieldsMap = new HashMap();

		/* list of primary key */
		public List pkCmpFields = new ArrayList();

		/* unidirectional cmr field name vs FK references Map */
		public Map cmrVsFKRefsMap = new HashMap();

		/**
		 * This method is used to set info in TableInfo object
		 */
		public void setInfoInTableInfo(String tableName, Map cmpFieldsMap,
				List pkCmpFields, Map cmrVsFKRefsMap) {

			this.tableName = tableName;

			if (cmpFieldsMap != null) {
				this.cmpFieldsMap.putAll(cmpFieldsMap);
			}

			// Removing first keeps each PK field once: [A,B] merged with [B,C] gives [A,B,C].
			if (pkCmpFields != null) {

				// avoid entering the same PK fields repeatedly
				this.pkCmpFields.removeAll(pkCmpFields);
				this.pkCmpFields.addAll(pkCmpFields);
			}

			if (cmrVsFKRefsMap != null) {
				this.cmrVsFKRefsMap.putAll(cmrVsFKRefsMap);
			}

		}

		/**
		 * This method is used to get list of DBFields
		 */
		public List getDBFieldList() {
			// The names here and the types from getDBFieldTypeList come from the same keySet
			// order. They line up by index only while cmpFieldsMap is unchanged between the two
			// calls.
			Set dbFields = cmpFieldsMap.keySet();
			List dbFieldNames = new ArrayList();

			if (cmpFieldsMap != null) {
				for (Iterator iterator = dbFields.iterator(); iterator
						.hasNext();) {
					String fieldName = (String) iterator.next();
					dbFieldNames.add(fieldName);
				}
				return dbFieldNames;
			}
			return dbFieldNames;
		}

		/**
		 * This methods returns list of DB Column fields which are primary keys
		 */
		public List getpkDBFields() {
			List pkDBCmpFields = new LinkedList();
			String repFieldName = null;

			for (Iterator ite = pkCmpFields.iterator(); ite.hasNext();) {

				repFieldName = (String) ite.next();
				// Primary key columns are upper-cased with a trailing underscore, so "id" becomes
				// "ID_".
				pkDBCmpFields.add(repFieldName.toUpperCase() + "_");

			}
			return pkDBCmpFields;
		}

		/**
		 * This method is used to get list of DB Field tsypes
		 */
		public List getDBFieldTypeList() {
			List dbFieldTypes = new LinkedList();

			if (cmpFieldsMap == null)
				return dbFieldTypes;

			Set dbFields = cmpFieldsMap.keySet();

			for (Iterator iterator = dbFields.iterator(); iterator.hasNext();) {
				dbFieldTypes.add(cmpFieldsMap.get(iterator.next()));
			}

			return dbFieldTypes;
		}

		/**
		 * This method is used to get the table name of object
		 */
		public String getTableName() {
			return tableName;
		}

		/**
		 * This method is used to get the cmp fields map of object
		 */
		public Map getCmpFieldsmap() {
			return cmpFieldsMap;
		}

		/**
		 * This method is used to get the primary cmp fields list of object
		 */
		public List getPKCmpFieldsList() {
			return pkCmpFields;
		}

		public Map getcmrVsFKRefsMap() {
			return cmrVsFKRefsMap;
		}

		private boolean isIndependent() {
			return cmrVsFKRefsMap.isEmpty();
		}

		/**
		 * This method is used to find whether all the tables on which this
		 * table depends are created ?
		 * 
		 */
		boolean allDependentTablesCreated(List createdTables) {
			if (cmrVsFKRefsMap.isEmpty())
				return true; // independent table

			// For every FK
			for (Iterator it = cmrVsFKRefsMap.values().iterator(); it.hasNext();) {
				// Every value must be a DBColumnInfo. targetTableName is matched to created names
				// with equals, so case must agree.
				DBColumnInfo pair = (DBColumnInfo) it.next();
				if (!createdTables.contains(pair.targetTableName))
					return false;
			}
			return true;
		}

		public String toString() {
			StringBuffer buff = new StringBuffer();
			buff.append(" tableName : ").append(tableName).append(
					" cmpFieldsMap : ").append(cmpFieldsMap).append(
					" pkCmpFields : ").append(pkCmpFields);
			return buff.toString();
		}

	}

}
