package com.melnotec.util.jdbc;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Column metadata for one table, with its primary keys, foreign keys and the colon-joined maps
 * that relate them to other tables; the list-based getters are filled lazily and cached.
 */
public class TableInfo implements Serializable {
  
  private static String thisClassName;
  private static Tracer tracer;
  
  private Table table = null;
  private Map columns = null;
  private Properties allFields = null;
  private Properties fields = new Properties();
  private Properties pkFields = new Properties();
  private Properties fkFields = new Properties();
  Set relatedTables = new HashSet();
  
  private Properties fkFieldForPkMap = null;
  private Properties fkFieldsInTable = null;
  private Map fkFieldListForPkMap = null;
     
  /*
   Properties allFields - table column names and their corresponding types
   List keys - all primary keys of current table
   Properties fkFieldForPkMap - name of FK corresponding to a PK (unique)
   Map fkFieldListForPkMap - list of FKs corresponding a PK
   Properties fkFieldsInTable - [key = FK, value = PK]
   */
  public TableInfo(Table table, Properties allFields, List keys,
      Properties fkFieldForPkMap, Map fkFieldListForPkMap,
      Properties fkFieldsInTable) {
    
    this.table = table;
    this.allFields = allFields;
    this.fkFieldForPkMap = fkFieldForPkMap;
    this.fkFieldsInTable = fkFieldsInTable;
    this.fkFieldListForPkMap = fkFieldListForPkMap;

    int size = keys.size();
    for(int i = 0; i < size; i++) {
      String key = (String) keys.get(i);
      // A key missing from allFields gives a null type, which Properties (a Hashtable) rejects
      // with a NullPointerException.
      pkFields.setProperty(key, allFields.getProperty(key));
    }
  }

  
  public TableInfo(Table table, Map allColumns, List keys,
      Map fkFieldListForPkMap, Properties fkFieldsInTable) {
    
    this.table = table;
    this.columns = allColumns;
    this.fkFieldsInTable = fkFieldsInTable;
    this.fkFieldListForPkMap = fkFieldListForPkMap;
    
    int size = keys.size();
    for(int i = 0; i < size; i++) {
      String key = (String) keys.get(i);
      // getColumnInfo throws a RuntimeException if a key is not in allColumns.
      pkFields.setProperty(key, this.getColumnInfo(key).getTypeName());
    }
    
    // allFields is rebuilt from the column types so getAllFields and toString behave the same for
    // both constructors.
    Iterator iter = allColumns.keySet().iterator();
    this.allFields = new Properties();
    while(iter.hasNext()) {
      String field = (String)iter.next();
      this.allFields.setProperty(field, this.getColumnInfo(field).getTypeName());
    }
  }

  
  /**
   * Returns the set of tables related to this table, derived from the
   * keys of the FK list map ("...:schema:table").
   *
   * @return Set containing the related {@link Table} objects.
   */
  public Set getRelatedTables() {
    // The cache is filled only while empty, so with an empty fkFieldListForPkMap it is rebuilt on
    // every call.
    if(relatedTables.isEmpty()) {
      String[]  temp = (String[]) fkFieldListForPkMap.keySet().toArray (new String[0]);
      int index = -1;
      String schemaAndTable = null, tableName = null, schemaName = null;
      
      for ( int i = 0; i < temp.length; i++ ) {
        schemaAndTable  = temp[i];
        // Keys look like "pkSchema:pkTable:pkField:fkSchema:fkTable"; the last two segments name
        // the related table, e.g. "S1:T1:ID:S2:T2" gives schema "S2" and table "T2".
        index = schemaAndTable.lastIndexOf(":");
        tableName = schemaAndTable.substring(index + 1);
        // With only one colon, lastIndexOf returns -1, so the schema becomes everything before
        // that colon.
        schemaName =
            schemaAndTable.substring(schemaAndTable.lastIndexOf(":", index - 1) + 1, index);
        if (tracer.isLoggable(Level.INFO)) {
          tracer.log( Level.INFO,
              "getting related Tables [" + tableName + "]");
        }
        if (tracer.isLoggable(Level.INFO)) {
          tracer.log( Level.INFO,
              "getting related table schema ["+ schemaName + "]");
        }
        
        relatedTables.add(new Table(schemaName, tableName));
      }
    }

    // The cached set itself is returned, so caller changes show up in later calls.
    return relatedTables;
  }





  /*
   Get the Primary Key Column Names in the current table.
   */
  public Properties getPrimaryKeys() {
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log(Level.INFO, "getting Primary Keys of table "+
          "[" + table + "]");
    }
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log(Level.INFO, "got Primary Keys of table "+
          "[" + table + "]" + " : " + this.pkFields);
    }

    // The internal Properties is returned, so caller changes persist.
    return this.pkFields;
  }






  /*
   Get the Foreign Key Column Names in the current table.
   */
  public Properties getForeignKeys() {
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log(Level.INFO, "getting Foreign Keys of table "+
          "[" + table + "]");
    }
    // Filled once from the FK column names and their types in allFields, which both constructors
    // fill; an FK column missing from allFields gives a null type, which Properties rejects with a
    // NullPointerException.
    if (this.fkFields.isEmpty()) {
      String key   = null;
      for(Enumeration keys_enum = fkFieldsInTable.keys();
      keys_enum.hasMoreElements();) {
        key   = (String) keys_enum.nextElement();
        fkFields.setProperty(key, allFields.getProperty(key));
      }
    }
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log(Level.INFO, "got Foreign Keys of table " +
          "[" + this.table + "]" + " : " + fkFields);
    }

    return this.fkFields;
  }









  /*
   Given a PK field and a table string, return the FK field name
   in the table specified.

   Schema information included.
   */
  public String getFkForPk(String pkField, Table table) {
    String fkField = null;
    if (tracer.isLoggable( Level.INFO)) {
      tracer.log(Level.INFO ,"getting Foreign Key for " +
          "[" + this.table + "." + pkField + "] in table " + "[" + table + "]" + "...");
    }

    // This table is the PK side and the argument table is the FK side, joined in the same order as
    // the map keys.
    List foreignKeysList =
        (List) fkFieldListForPkMap.get(this.table.getSchema() + ":" + this.table.getTableName()
            + ":" + pkField + ":" + table.getSchema() + ":" + table.getTableName());
    if(foreignKeysList == null || foreignKeysList.isEmpty()) {
      tracer.log( Level.WARNING, "failed to get Foreign Key in table " + "["
          + table + "] for Primary Key " + "[" + pkField + "] of table "
          + "[" + this.table + "]");
      return null;
    } else {
      if (tracer.isLoggable( Level.INFO)) {
        tracer.log( Level.INFO, "got List of ForeignKeys"
            + foreignKeysList + "... returning Foreign Key " + "[" + table + "."
            + (String)foreignKeysList.get(0) + "]."
          );
      }
      // Only the first FK is returned; getFkListForPk gives all of them when several columns refer
      // to the same PK.
      fkField = (String)foreignKeysList.get(0);
    }
    return fkField;
  }







  /*
   Given a PK field and a table string, return the list of FK field names
   in the table specified.  There may be more than one FK field in the
   given table referring to the same PK.
   
   Schema information included.
   */
  public List getFkListForPk(String pkField, Table table) {
    List foreignKeysList = null;
    if (tracer.isLoggable( Level.INFO)) {
      tracer.log( Level.INFO,
          "getting Foreign Keys for " + "[" + this.table + "."
          + pkField + "] in table " + "[" + table + "]");
    }

    String ref = this.table.getSchema() + ":" + this.table.getTableName()
        + ":" + pkField + ":" + table.getSchema() + ":" + table.getTableName();
    // May return null or an empty list; both are only logged, so callers must check.
    foreignKeysList = (List) fkFieldListForPkMap.get(ref);
    if(foreignKeysList == null || foreignKeysList.isEmpty()) {
      tracer.log( Level.WARNING,
              "failed to get list of Foreign Keys for " + "[" + this.table + "."
              + pkField + "] in table " + "[" + table + "]" + "."
            );
    } else if (tracer.isLoggable( Level.INFO)) {
      tracer.log( Level.INFO, "got Foreign Keys for " +
          "[" + this.table + "." + pkField + "] in table "
          + "[" + table + "]" + " : " + foreignKeysList);
    }

    return foreignKeysList;
  }









  /*
   Given a FK field find the name of PK field of the table to which
   the given FK field refers.
   Schema information included.
   */
  public String getPkFieldForFk(String fkField) {
    // The value has the form "schema:table:pkColumn"; it is null when fkField is not a foreign
    // key.
    return this.fkFieldsInTable.getProperty(fkField);
  }








  /**
   * Returns the primary table referred to by the given FK column.
   *
   * @return Table The primary table associated with the column.
   */
  public Table getPkTableForFk(String fkField) {
    String ref    = getPkFieldForFk(fkField);
  
    // The value needs at least two colons, e.g. "S:T:ID" gives table "T" and schema "S"; with
    // fewer colons substring throws.
    String table  = ref.substring(ref.indexOf(":") + 1,
        ref.lastIndexOf(":"));
    String schema = ref.substring(0, ref.indexOf(":"));
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log ( Level.INFO, "getting pkTable for fkField " +
          "[" + table + "]" + "...");
    }
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log( Level.INFO, "getting pkTable schema for fkField "
          +"[" + schema + "]" + "...");
    }
    return new Table(schema, table);
  }







  /*
   Get the column names of the table.
   */
  public Properties getAllFields() {
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log( Level.INFO,
          "getting all columns for table " + "[" + this.table + "]" + "...");
    }
    // An empty or null result is only logged and is still returned.
    if(allFields == null || allFields.size() == 0) {
      tracer.log( Level.WARNING,
              "failed to get columns for table " + "[" + this.table + "]"
              + "."
            );
    } else if (tracer.isLoggable (Level.INFO)) {
      tracer.log( Level.INFO, "got columns for table " +
          "[" + this.table + "]" + ": " + allFields);
    }

    return allFields;
  }











  /*
   Get the non-foreign,non-pk keys field names and their types, in the current table.
   */
  public Properties getNonFkPkFields() {

    if (tracer.isLoggable (Level.INFO)) {
      tracer.log( Level.INFO,
          "getting NonFkPkFields for table " + "[" + table + "]");
    }

    // If every column is a PK or FK, the cache stays empty and is recomputed on each call.
    if (fields.isEmpty()) {
      List fkKeys = Arrays.asList (getForeignKeys()
          .keySet()
          .toArray (new String[0]));

      List pkKeys = Arrays.asList (getPrimaryKeys()
          .keySet()
          .toArray (new String[0]));

      // This local list shadows the field, so the field is written through this.fields.
      List fields = Arrays.asList (getAllFields()
          .keySet()
          .toArray (new String[0]));

      for(int i = 0; i < fields.size(); i++) {
        String key = (String) fields.get(i);
        if ( fkKeys.contains(key) || pkKeys.contains(key) ) {
          continue;
        }

        this.fields.put (key, getAllFields().get(key));
      }
    }

    if (tracer.isLoggable (Level.INFO)) {
      tracer.log( Level.INFO, "NonFkPkFields" + " for table " +
          "[" + table + "]" + ": " + fields);
    }
    return this.fields;
  }









  /**
   * Returns the database type name of the column.
   *
   * @return  String The type name of the column represented by column name.
   * @throws  java.lang.RuntimeException if the column name is not
   *          found in the table.
   */
  public String getDbType(String columnName) {
    String   columnType   = null;
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log( Level.INFO,
          "getting dbType for column " + "[" + columnName + "]" +
          " of table " + "[" + this.table + "]");
    }
    // Same as getTypeName with logging; an unknown column throws a RuntimeException.
    columnType  = getTypeName(columnName);
    if (tracer.isLoggable (Level.INFO)) {
      tracer.log(Level.INFO, "dbType for column " +
          "[" + columnName + "]" + " of table " +
          "[" + this.table + "]" + " = " + columnType);
    }
    return columnType;
  }

  public String getColumnName(String columnName) {
    return getColumnInfo(columnName).getColumnName();
  }

  public short getDataType(String columnName) {
    return getColumnInfo(columnName).getDataType();
  }

  public String getTypeName(String columnName) {
    return getColumnInfo(columnName).getTypeName();
  }

  public int getColumnSize(String columnName) {
    return getColumnInfo(columnName).getColumnSize();
  }

  public int getDecimalDigits(String columnName) {
    return getColumnInfo(columnName).getDecimalDigits();
  }

  public int getRadix(String columnName) {
    return getColumnInfo(columnName).getRadix();
  }

  public int getNullable(String columnName) {
    return getColumnInfo(columnName).getNullable();
  }

  public String getRemarks(String columnName) {
    return getColumnInfo(columnName).getRemarks();
  }

  public String getDefaultValue(String columnName) {
    return getColumnInfo(columnName).getDefaultValue();
  }

  public int getSQLDataType(String columnName) {
    return getColumnInfo(columnName).getSQLDataType();
  }

  public int getSQLDateTimeSub(String columnName) {
    return getColumnInfo(columnName).getSQLDateTimeSub();
  }

  public int getCharOctetLength(String columnName) {
    return getColumnInfo(columnName).getCharOctetLength();
  }

  public int getOrdinalPosition(String columnName) {
    return getColumnInfo(columnName).getOrdinalPosition();
  }

  public String isNullable(String columnName) {
    return getColumnInfo(columnName).isNullable();
  }

  public boolean isSearchable(String columnName) {
    return getColumnInfo(columnName).isSearchable();
  }
  
  /**
   * Utility method for internal use
   */
  private ColumnInfo getColumnInfo(String columnName) {
    // Every per-column getter goes through here; columns is assigned only by the Map constructor.
    ColumnInfo ci = (ColumnInfo)columns.get(columnName);
    if (ci != null) {
      return ci;
    } else {
      tracer.log ( Level.WARNING, "Column [" + columnName + "]" +
          " not found in table " + "[" + table + "]");
      throw new RuntimeException ("Column [" + columnName + "]" +
          " not found in table " + "[" + table + "]");
    }
  }
  

  /**
   * Generates and returns table definition as String.
   */
  public String toString() {
    StringBuffer output = new StringBuffer("");
    int colSize;
    String typeName;
    String colName;
    
    output.append ("[" + table + "]\n");
    output.append("-----------------------------------------\n");
    
    // Columns come out in Properties hash order, not by ordinal position.
    for(Enumeration attrs = allFields.keys();
    attrs.hasMoreElements();) {
      colName = (String)attrs.nextElement();
      typeName = getTypeName(colName);
      colSize = getColumnSize(colName);
      output.append (colName + "\t\t" + typeName)
      .append(" (" + colSize + ")");
      if(pkFields.getProperty(colName) != null) {
        output.append("\tPRIMARY KEY");
      }
      if(fkFieldsInTable.getProperty(colName) != null) {
        // A stored "S:T:ID" is shown as "S.T.ID".
        output.append("\tREFERENCES " + (fkFieldsInTable.getProperty(colName))
            .replace(':', '.'));
      }
      // Compares with the JDBC IS_NULLABLE value "NO"; "YES" and an empty value both count as
      // nullable.
      if( isNullable(colName).equalsIgnoreCase("NO")) {
        output.append(" NOT NULL");
      }
      if( getDefaultValue(colName) != null) {
        output.append(" " + "DEFAULT " + getDefaultValue(colName));
      }
      
      output.append(" " + "\n");
    }

    return output.toString();
  }
  
  static {
    // thisClassName must be set before the tracer is created from it.
    thisClassName = TableInfo.class.getName ();
    tracer = Tracer.getLogger (thisClassName);
  }

  private static final long serialVersionUID = 1646218066052180280L;
}
