package com.melnotec.util.jdbc;

import java.io.Serializable;

/**
 * This class represents a Table in a Database with a schema (possibly NULL)
 * This is used in place of java.lang.String because a Table name is only
 * qualified by its schema.
 */
public class Table implements Serializable, Comparable {

	// schema name may be null
	private String schema = null;
	private String table = "";

	/**
	 * Create a table object with the specified schema and table name
	 */
	public Table(String schema, String table) {
		this.schema = schema;
		this.table = table;
	}

	public String getSchema() {
		// A blank or all-whitespace schema counts as no schema for qualified names, equals and
		// hashCode.
		if (this.schema == null || "".equals(schema.trim())) return null;
		return this.schema;
	}

	public String getTableName() {
		return this.table;
	}

	public String getQualifiedTableName() {
		String qualifiedTableName = null;
		if (getSchema() == null) {
			qualifiedTableName = getTableName();
		} else {
			qualifiedTableName = getSchema()+"."+getTableName();
		}
		return qualifiedTableName;
	}

	
	public String toString() {
		StringBuffer sb = new StringBuffer(table);

		if (schema != null)
			sb.append("   ( ").append(schema).append(" )");
		
		return sb.toString();
	}

	public boolean equals(Object obj) {
		if (obj instanceof Table) {
			Table table ;
			String objTable, objSchema;
			
			table = (Table) obj;
			if ( table == null) return false;
			if ( (objTable = table.getTableName()) == null) return false;
			// If only one side has a schema the tables differ, and control reaches the final
			// return false.
			if ( ((objSchema = table .getSchema()) == null) 
								&&
			     (getSchema() == null)) {
				if ( objTable.equals( getTableName()) ) return true;
				else return false;
			}
		
			if ( (objSchema != null) &&
			     (getSchema() != null) ) {
				if ( (objTable.equals( getTableName() ) &&
				     (objSchema.equals( getSchema() ) ))) return true;
				return false;
			}
		

			
		} else {
			return false;
		}
		return false;
	}

	public int hashCode() {
		// Uses getSchema so it agrees with equals: Table(null, "EMP") and Table(" ", "EMP") both
		// hash "null.EMP".
		String hashCode_Key = getSchema()+"."+getTableName();

		return hashCode_Key.hashCode();
	}

	// Required by Interface: Comparable
	public int compareTo(Object arg) {
		try {
			Table table = (Table)arg;			
			// Orders by the toString form, ignoring case. A non-Table argument becomes
			// IllegalArgumentException.
			return this.toString().compareToIgnoreCase(table.toString());
		} catch (ClassCastException e ) {
			throw new IllegalArgumentException(e.getMessage());
		}
		
	}
	
}
