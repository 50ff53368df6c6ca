package com.melnotec.util.jdbc;

import java.io.PrintStream;
import java.sql.ResultSetMetaData;

/**
 * This class stores all the meta-data information about columns of a database
 * table. This class is used whenever there is a need to get the meta-data
 * information about a column of a database table.  
 *
 */

public class DbColumnDefinition {
    /**
     * This is the name of the column.
     */    
	public String name = null ;
    /**
     * This is the Label of the column.
     */    
	public String displayName = null;
    /**
     * This is the size of the column.
     */    
	public int size = 0 ;
    /**
     * This is the sql type of the column.
     */    
	public int sqlType = -1 ;
	/**
     * This is the name of the type of the column.
     */    
	public String typeName = null ;
	/**
     * This is the precision of the column.
     */    
	public int precision = 0 ;
	/**
     * This is the scale of the column. This value is Zero if not applicable.
     */    
	public int scale = 0  ;
	/**
     * This value indicates whether this column is an auto-increment type or not.
     */    
	public boolean autoIncrement = false  ;
	/**
     * This value indicates whether this column is definitely writable or not.
     */    
	public boolean writable = false  ;
	/**
     * This value indicates whether this column is read-only or not.
     */    
	public boolean readOnly = false  ;
	/**
     * This value indicates whether this column is searchable or not.
     */    
	public boolean searchable = false  ;
	/**
     * This value indicates whether this column is nullable or not.
     */    
	public boolean nullable = false  ;
	/**
     * This is the JAVA Data Type to which the sql type of the column is mapped.
     */    
	public String javaTypeName = "Object"  ;
	
	public DbColumnDefinition(ResultSetMetaData meta, int colno) {
		try {
			name = meta.getColumnName(colno);
		} catch (Exception ign) {
		}
		try {
			displayName = meta.getColumnLabel(colno);
		} catch (Exception ign) {
		}
		
		try {
			size = meta.getColumnDisplaySize(colno);
		} catch (Exception ign) {
		}
		
		try {
			sqlType = meta.getColumnType(colno);
		} catch (Exception ign) {
		}
		
		try {
			typeName = meta.getColumnTypeName(colno);
		} catch (Exception ign) {
		}
		
		try {
			precision = meta.getPrecision(colno);
		} catch (Exception ign) {
		}
		
		try {
			scale = meta.getScale(colno);
		} catch (Exception ign) {
		}
		
		try {
			autoIncrement = meta.isAutoIncrement(colno);
		} catch (Exception ign) {
		}
		
		try {
			writable = meta.isDefinitelyWritable(colno);
		} catch (Exception ign) {
		}
		
		try {
			readOnly = meta.isReadOnly(colno);
		} catch (Exception ign) {
		}
		
		try {
			searchable = meta.isSearchable(colno);
		} catch (Exception ign) {
		}
		
		try {
			nullable = (meta.isNullable(colno) == ResultSetMetaData.columnNullable);
		} catch (Exception ign) {
		}

		javaTypeName = DbUtil.sqlToJavaType(sqlType);
	}
	
	public void setSqlType(int type) {
		sqlType = type;
	}
	
	public void print() {
		PrintStream out = System.out;
		out.println("Name         : "+name);
		out.println("DisplayName  : "+displayName);
		out.println("Size         : "+size);
		out.println("SqlType      : "+sqlType);
		out.println("TypeName     : "+typeName);
		out.println("Precision    : "+precision);
		out.println("Scale        : "+scale);
		out.println("JavaTypeName : "+javaTypeName);
	}
}
