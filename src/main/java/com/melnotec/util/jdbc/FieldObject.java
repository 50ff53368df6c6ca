/*
 * Wraps a Table and a field name and builds dotted names from the table's own name accessors;
 * equality compares the table objects and the field names, while hashing uses the qualified field
 * name string.
 */
package com.melnotec.util.jdbc;

public class FieldObject {

	private Table tableObject;

	private String fieldName;

	public FieldObject(Table tableObject, String fieldName) {
		this.tableObject = tableObject;
		this.fieldName = fieldName;
	}

	public Table getTableObject() {
		return tableObject;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Uses the table's qualified name, whereas getFullFieldName uses the plain table name; both
	 * join the parts with a dot.
	 */
	public String getQualifiedFieldName() {
		return getQualifiedTableName() + "." + getFieldName();
	}

	public String getTableName() {
		return tableObject.getTableName();
	}

	public String getFullFieldName() {
		return getTableName() + "." + getFieldName();
	}

	public String getQualifiedTableName() {
		return tableObject.getQualifiedTableName();
	}

	public String getSchema() {
		return tableObject.getSchema();
	}

	public String toString() {
		return getQualifiedFieldName();
	}

	public boolean equals(Object o) {
		if (!(o instanceof FieldObject)) return false;
		if (o == null) return false;
		// A null table on either side, or a null field name on this side, makes the two objects
		// unequal.
		if (getTableObject() == null || ((FieldObject) o).getTableObject() == null) {
			return false;
		}
		if (!getTableObject().equals(((FieldObject) o).getTableObject())
				|| getFieldName() == null
				|| !getFieldName().equals(((FieldObject) o).getFieldName())) return false;
		return true;
	}

	public int hashCode() {
		return getQualifiedFieldName().hashCode();
	}
}
