package com.melnotec.util.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class stores table definition of a database table.
 * This class is used whenever there is a need to get the table definition  
 * of a database table.  
 *
 */

public class DbTableDefinition implements Enumeration {
      
    /**
     * This is the table object of the table. 
     */ 
    Table tableObject = null ;
    /**
     * This is the column count of the table. 
     */ 
	int columnCount = 0 ;
    /**
     * This holds the information about all the columns in the table. 
     */ 
	Hashtable colDefTab = new Hashtable();
    /**
     * This holds the names of all the columns in the table. 
     */ 
	String[] colNames = null;
	private int _colIndex = 0;	
	private Enumeration _enu = null;
		
	public DbTableDefinition(Connection con, Table myTable) 
		throws Exception {
			
		this.tableObject = myTable ;
		ResultSet resultSet = null;
		Statement statement = null;
		try { 
			String sql = "Select * from "+myTable.getQualifiedTableName();
			statement = con.createStatement();			
			resultSet = statement.executeQuery(sql);
			ResultSetMetaData meta = resultSet.getMetaData();
			int colno = meta.getColumnCount();
			colNames = new String[colno];
			columnCount = colno;
			TableInfo tablInfo = DatabaseCache.getDatabaseCache().getTableInfo("", myTable.getTableName(), myTable.getSchema(), con);
			for (int i = 1; i <= colno; i++) {
				DbColumnDefinition def = new DbColumnDefinition(meta, i);
				colDefTab.put(new FieldObject(myTable,def.name), def);
				def.setSqlType(DbStrTypes.getDbType(tablInfo.getDbType(def.name)));
				colNames[i-1] = def.name;
			}
		} 
		finally { 
			try { 	
				if (resultSet != null) {
			 		resultSet.close();
				}
				if (statement != null) {
					statement.close();	
				} 
			} catch (Exception e) {
				throw e;
			} 
		}
	}

	public Table getTableObject() {
		return tableObject;
	}
	
	public DbColumnDefinition getColumnDefinition(FieldObject pdto) {
		return (DbColumnDefinition) colDefTab.get(pdto);
	}
	
	public int getSqlType(FieldObject pdto) {
		DbColumnDefinition def = getColumnDefinition(pdto);
		return (def == null) ? -1 : def.sqlType;
	}
	
	public String[] getColumnNames() {
		return colNames;
	}
	
	public boolean isPresent(FieldObject pdto) {
		return (colDefTab.get(pdto) != null);
	}
	public void columnNames() {
		_colIndex = 0;	
	}
	
	public boolean hasMoreColumnNames() {
		return (_colIndex < columnCount);
	} 
	
	public String nextColumnName() {
		return colNames[_colIndex++];
	}
		
	public Enumeration columnDefinitions() {
		_enu = colDefTab.elements();
		return (Enumeration) this;
	}
	
    public boolean hasMoreElements() {
		return (_enu != null) ? _enu.hasMoreElements() : false;
    }
    public Object nextElement() {
		return (_enu != null) ? _enu.nextElement() : null;
    }
	
}
