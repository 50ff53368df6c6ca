/*
 * Describes one equality join between a field of a left table and a field of a right table, each
 * optionally qualified by a schema. A null or blank schema counts as absent: the schema getters
 * return null, the setters store null and toString drops the prefix. The plain constructor stores
 * schemas as given, so this normalising happens on read.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.jdbc.Table;

public class JoinCondition {

	private String 	lhsTable;
	private String	lhsSchema;
	private String	lhsField;

	private String	rhsTable;
	private String	rhsSchema;
	private String	rhsField;

	public JoinCondition(String lhsTable, String lhsSchema, String lhsField, String rhsTable, String rhsSchema, String rhsField) {
		this.lhsTable = lhsTable;
		this.lhsSchema = lhsSchema;
		this.lhsField = lhsField;
		this.rhsTable = rhsTable;
		this.rhsSchema = rhsSchema;
		this.rhsField = rhsField;
	}
	
	/**
	 * @param lhsTable Table which is LHS of the Join Condition
	 * @param lhsTableField String Field name of the LHS Table
	 * @param rhsTable Table which is RHS of the Join Condition
	 * @param rhsTableField String Field name of the RHS Table
	 */	
	public JoinCondition(Table lhsTable, String lhsTableField, Table rhsTable , String rhsTableField){
		// Copies the name and schema out of each Table, so the condition holds plain strings
		// rather than the Table objects.
		this.lhsTable = lhsTable.getTableName();
			this.lhsSchema = lhsTable.getSchema();
			this.lhsField = lhsTableField;
			this.rhsTable = rhsTable.getTableName();
			this.rhsSchema = rhsTable.getSchema();
			this.rhsField = rhsTableField;	
	}
	/**
	 * For example, left HR, EMP, DEPT_ID and right DEPT, ID with a blank right schema gives
	 * HR.EMP.DEPT_ID=DEPT.ID.
	 */
	public String toString() {
		String rhsValue;
		if ( rhsSchema == null || rhsSchema.trim().equals("") ) {
			rhsValue = rhsTable + "." + rhsField;
		}
		else {
			rhsValue = rhsSchema + "." + rhsTable + "." + rhsField;
		}
		String lhsValue = "";
		if ( lhsSchema == null || lhsSchema.trim().equals("") ) {
			lhsValue = lhsTable + "." + lhsField;
		}
		else {
			lhsValue = lhsSchema + "." + lhsTable + "." + lhsField;
		}

		return lhsValue + "=" + rhsValue;
	}

	public String getLhsSchema() {
		if ( lhsSchema == null || lhsSchema.trim().equals("") ) {
			return null;
		}
		return lhsSchema;
	}

	public String getLhsTableName() {
		return lhsTable;
	}

	/**
	 * Builds a new Table on each call from the normalised schema, so a blank stored schema reaches
	 * Table as null.
	 */
	public Table getLhsTable() {
		return new Table(this.getLhsSchema(), this.getLhsTableName());
	}
	
	public String getLhsField() {
		return lhsField;
	}

	public String getRhsSchema() {
		if ( rhsSchema == null || rhsSchema.trim().equals("") ) {
			return null;
		}
		return rhsSchema;
	}

	public String getRhsTableName() {
		return rhsTable;
	}

	public Table getRhsTable() {
		return new Table(this.getRhsSchema(), this.getRhsTableName());
	}

	public String getRhsField() {
		return rhsField;
	}

	public void setLhsSchema(String schema) {
		lhsSchema = (schema == null || "".equals(schema.trim()))?null:schema;
	}

	public void setLhsTable(String lhsTable) {
		this.lhsTable = lhsTable;
	}

	public void setLhsField(String lhsField) {
		this.lhsField = lhsField;
	}

	public void setRhsSchema(String schema) {
		rhsSchema = (schema == null || "".equals(schema.trim()))?null:schema;
	}

	public void setRhsTable(String rhsTable) {
		this.rhsTable = rhsTable;
	}

	public void setRhsField(String rhsField) {
		this.rhsField = rhsField;
	}
}
