package com.melnotec.util.jdbc;

import java.io.Serializable;

/**
 * Property Class holds the DB Specific field column name, Type and 
 * table name of a target column.
 * 
 */
public class DBColumnInfo implements Serializable 
{

	/**
	 * Public mutable fields with no checks. All three are null after the no-argument constructor.
	 */
	public String targetColDBType;
	public String targetTableName;
	public String targetColName;
	
	public DBColumnInfo() {
		
	}

	public DBColumnInfo(String targetColDBType, String targetTableName, String targetColumnName) {
		super();
		this.targetColDBType = targetColDBType;
		this.targetTableName = targetTableName;
		this.targetColName = targetColumnName;
	}
	
	/**
	 * Prints only the column name and DB type; the table name is left out.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(" ColName : " ).append(targetColName)
			.append(" ColDBType :").append(targetColDBType);
		return buf.toString();
	}
}
