/*
 * Builds and runs CREATE TABLE and DROP TABLE statements, and picks column types that the
 * connected database actually offers. initialize reads the driver's type metadata into dbMapping
 * (JDBC type code to the vendor's type name) and sets a vendor code from the product name.
 * getDBType and getPrefferedSqlType then translate Java type names or type codes through javaDBMap
 * and typeIntMap, and fall back along fixed preference lists when the database lacks the exact
 * type. createSQL assembles DDL text from parallel lists of column names and type strings, primary
 * keys and optional foreign keys, and stores it in sqlDDL, which createTable then executes. Type
 * lookups give vendor names only after initialize has run, which both constructors do.
 */
package com.melnotec.util.jdbc;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Each instance carries the type mapping of one database, filled by initialize, while the static
 * tables are shared by all instances.
 */
public class SQLUtil implements Serializable {
  
	private static Tracer tracer = Tracer.getLogger(SQLUtil.class.getName());

  /**
   * Each preference list holds fallback type names in the order they are tried when the database
   * lacks the exact JDBC type. A name is turned into a code through typeIntMap and is accepted
   * once dbMapping holds a vendor name for that code.
   */
  private static final String[] bitChoice = new String[] { "BIT", "TINYINT",
                                                                                                                  "SMALLINT", "INTEGER", "BIGINT",
                                                                                                                  "NUMERIC", "FLOAT", "REAL",
                                                                                                                  "DECIMAL", "DOUBLE" };
  private static final String[] bigNumChoice = new String[] { "NUMERIC",
                                                                                                                    "DOUBLE", "FLOAT", "REAL",
                                                                                                                    "DECIMAL", "BIGINT",
                                                                                                                    "INTEGER", "SMALLINT",
                                                                                                                    "TINYINT" };
  private static final String[] byteArrayChoice = new String[] { "VARBINARY",
                                                                                                                        "BINARY",
                                                                                                                        "LONGVARBINARY" };
  
  private static final String[] doubleChoice = new String[] { "DOUBLE", "FLOAT",
                                                                                                                    "REAL", "DECIMAL", "NUMERIC",
                                                                                                                    "BIGINT", "INTEGER",
                                                                                                                    "SMALLINT", "TINYINT" };
  
  private static final String[] intChoice = new String[] { "INTEGER", "BIGINT",
                                                                                                                "NUMERIC", "FLOAT", "REAL",
                                                                                                                "DECIMAL", "DOUBLE",
                                                                                                                "SMALLINT", "TINYINT" };
  
  private static final String[] longChoice = new String[] { "BIGINT",
                                                                                                                "NUMERIC", "DOUBLE", "FLOAT",
                                                                                                                "REAL", "DECIMAL", "INTEGER",
                                                                                                                "SMALLINT", "TINYINT" };
  
  private static final String[] floatChoice = new String[] { "REAL", "FLOAT",
                                                                                                                  "DOUBLE", "DECIMAL",
                                                                                                                  "NUMERIC", "BIGINT",
                                                                                                                  "INTEGER", "SMALLINT",
                                                                                                                  "TINYINT" };
  
  private static final String[] stringChoice = new String[] { "VARCHAR",
                                                                                                                    "CHAR", "LONGVARCHAR" };
  
  private static final String[] dateChoice = new String[] { "DATE", "TIMESTAMP",
                                                                                                                "CHAR", "VARCHAR" };
  
  private static final String[] timeChoice = new String[] { "TIME", "TIMESTAMP",
                                                                                                                "CHAR", "VARCHAR" };
  
  private static final String[] timestampChoice = new String[] { "TIMESTAMP",
                                                                                                                      "DATE", "CHAR", "VARCHAR" };
  
  /**
   * Serves as the list for BLOB and CLOB codes and as the default list in getDBType; SERIALIZE
   * resolves to Types.OTHER in typeIntMap.
   */
  private static final String[] objectChoice = new String[] { "LONGVARBINARY",
                                                                                                                    "LONGVARCHAR", "CLOB", "BLOB", "BINARY",
                                                                                                                    "SERIALIZE" };
  
  /**
   * These length suffixes already carry their parentheses and are appended straight to a type
   * name, so CHAR plus DEFAULT_STR_LN gives CHAR(30). getDBType uses the DEFAULT values, and
   * prefferanceList uses both the DEFAULT and the MAX values.
   */
  private static final String DEFAULT_STR_LN = "(30)";
  private static final String MAX_STR_LN = "(250)";
  private static final String DEFAULT_DT_LN = "(15)";
  private static final String MAX_DT_LN = "(30)";
  private static final String DEFAULT_TIMESTAMP_LN = "(30)";
  private static final String MAX_TIMESTAMP_LN = "(60)";
  private static final String DEFAULT_BINARY_LN = "(30)";
  private static final String MAX_BINARY_LN = "(250)";
  private static final String DEFAULT_VARBINARY_LN = "(30)";
  private static final String MAX_VARBINARY_LN = "(250)";
  /**
   * Set only by the DataSource constructor; createTable draws a connection from it when connection
   * is null.
   */
  private DataSource dataSrc;
  /**
   * Set by initialize. When it is non-null, createTable uses it instead of drawing from dataSrc,
   * and dropTable always uses it directly.
   */
  private Connection connection;
  
  /**
   * Holds the DDL text from the latest createSQL call. Because this is instance state, building
   * the text and executing it in createTable have to happen as one step for each instance.
   */
  private String sqlDDL;
  private String sqlDML;
  
  /**
   * Maps the type names used in the choice arrays to java.sql.Types codes; it is filled once in
   * the static block and shared by every instance.
   */
  private static HashMap typeIntMap = new HashMap() ;
  /**
   * Maps Java type names, primitive or fully qualified, to the JDBC type code that a field of that
   * type should get.
   */
  private static HashMap javaDBMap = new HashMap();
  /**
   * Per-instance map from a JDBC type code (Integer) to the type name the connected database
   * reports for it; it stays empty until initialize runs.
   */
  private HashMap dbMapping = new HashMap() ;
  /**
   * Holds one of the DB_ constants, or 0 when the product name matched none of them.
   */
  private int db;

  /**
   * These are the possible values of db. initialize sets only MSSQL, ORACLE, MYSQL and CLOUDSCAPE,
   * and only the first three change what getDBType returns.
   */
  public static final int DB_ORACLE = 1;
  public static final int DB_CLOUDSCAPE = 2;
  public static final int DB_MSSQL = 3;
  public static final int DB_MYSQL = 4;
  public static final int DB_INFORMIX = 5;
  public static final int DB_IBMDB2 = 6;
  
  static {
        // The keys are the strings that getDBType and getPreferredDBType receive; byte arrays use
        // the "byte[]" spelling rather than a class name.
        javaDBMap.put("boolean", new Integer(Types.BIT) );
        javaDBMap.put("byte",new Integer(Types.TINYINT)) ;
        javaDBMap.put("byte[]",new Integer(Types.BINARY)) ;
        javaDBMap.put("char", new Integer(Types.CHAR));
        javaDBMap.put("double", new Integer(Types.DOUBLE));
        javaDBMap.put("float",new Integer(Types.REAL)) ;
        javaDBMap.put("int",new Integer(Types.INTEGER)) ;
        javaDBMap.put("long", new Integer(Types.BIGINT));
        javaDBMap.put("short",new Integer(Types.SMALLINT)) ;
        javaDBMap.put("java.lang.Boolean", new Integer(Types.BIT) );
        javaDBMap.put("java.lang.Byte", new Integer(Types.TINYINT));
        javaDBMap.put("java.math.BigDecimal", new Integer(Types.NUMERIC));
        javaDBMap.put("java.math.BigInteger", new Integer(Types.BIGINT));
        javaDBMap.put("java.lang.Character",new Integer(Types.CHAR)) ;
        javaDBMap.put("java.lang.Double",new Integer(Types.DOUBLE)) ;
        javaDBMap.put("java.lang.Float",new Integer(Types.REAL)) ;
        javaDBMap.put("java.lang.Integer",new Integer(Types.INTEGER)) ;
        javaDBMap.put("java.lang.Long",new Integer(Types.BIGINT)) ;
        javaDBMap.put("java.lang.Short",new Integer(Types.SMALLINT)) ;
        javaDBMap.put("java.lang.String",new Integer(Types.VARCHAR)) ;
        javaDBMap.put("java.sql.Date",new Integer(Types.DATE)) ;
        javaDBMap.put("java.sql.Time", new Integer(Types.TIME));
        javaDBMap.put("java.sql.Timestamp",new Integer(Types.TIMESTAMP)) ;
        javaDBMap.put("java.lang.Object",new Integer(Types.BLOB)) ;
        // This second put for java.lang.Object replaces the first one, so the map holds Types.CLOB
        // for that key.
        javaDBMap.put("java.lang.Object",new Integer(Types.CLOB)) ;
        
        // Every name used in the choice arrays has an entry here, so typeIntMap.get on a choice
        // entry returns a code rather than null.
        typeIntMap.put("BIT", new Integer(Types.BIT) );
        typeIntMap.put("TINYINT",new Integer(Types.TINYINT)) ;
        typeIntMap.put("BIGINT",new Integer(Types.BIGINT)) ;
        typeIntMap.put("LONGVARBINARY",new Integer(Types.LONGVARBINARY)) ;
        typeIntMap.put("VARBINARY",new Integer(Types.VARBINARY)) ;
        typeIntMap.put("BINARY",new Integer(Types.BINARY)) ;
        typeIntMap.put("LONGVARCHAR", new Integer(Types.LONGVARCHAR));
        typeIntMap.put("NULL",new Integer(Types.NULL)) ;
        typeIntMap.put("CHAR",new Integer(Types.CHAR)) ;
        typeIntMap.put("NUMERIC",new Integer(Types.NUMERIC)) ;
        typeIntMap.put("DECIMAL",new Integer(Types.DECIMAL)) ;
        typeIntMap.put("INTEGER", new Integer(Types.INTEGER));
        typeIntMap.put("SMALLINT",new Integer(Types.SMALLINT)) ;
        typeIntMap.put("FLOAT", new Integer(Types.FLOAT));
        typeIntMap.put("REAL", new Integer(Types.REAL));
        typeIntMap.put("DOUBLE", new Integer(Types.DOUBLE));
        typeIntMap.put("VARCHAR", new Integer(Types.VARCHAR)) ;
        typeIntMap.put("DATE",new Integer(Types.DATE)) ;
        typeIntMap.put("TIME", new Integer(Types.TIME));
        typeIntMap.put("TIMESTAMP", new Integer(Types.TIMESTAMP));
        typeIntMap.put("OTHER",new Integer(Types.OTHER)) ;
        typeIntMap.put("JAVA_OBJECT",new Integer(Types.JAVA_OBJECT)) ;
        typeIntMap.put("DISTINCT",new Integer(Types.DISTINCT)) ;
        typeIntMap.put("STRUCT",new Integer(Types.STRUCT)) ;
         typeIntMap.put("ARRAY",new Integer(Types.ARRAY)) ;
        typeIntMap.put("BLOB",new Integer(Types.BLOB)) ;
        // SERIALIZE shares Types.OTHER with the OTHER entry, so containsValue and dbMapping
        // lookups cannot tell the two apart.
        typeIntMap.put("SERIALIZE",new Integer(Types.OTHER)) ; 
        typeIntMap.put("CLOB",new Integer(Types.CLOB)) ;
        typeIntMap.put("REF",new Integer(Types.REF)) ;
  }
  
  /**
   * Constructor for SQLUtil.
   * @param dataSrc
   */
  public SQLUtil(DataSource dataSrc) throws Exception
  {
    super();
    this.dataSrc = dataSrc;
    ResultSet rs = null;
    Connection con = null;
    try {
      // Opens a connection only to read the type metadata, and the finally block closes it again
      // whether or not initialize throws.
      con = dataSrc.getConnection();
      initialize(con);
    }
    finally {
      if(rs !=null)
        rs.close();
      if(con !=null)
        con.close();
    }
  }
  
  public SQLUtil(Connection con) throws Exception
  {
    super();
    // initialize keeps the caller's connection for later use by createTable and dropTable, and
    // this constructor does not close it.
    initialize(con);
  }

  /**
   * Matching on the product name is a case-insensitive substring test, tried in the order below. A
   * name matching none leaves db as it was, 0 on a fresh instance, so no vendor overrides in
   * getDBType apply. Entries already in dbMapping stay.
   */
  public void initialize(Connection connection) throws Exception
  {
    // The connection is stored before any metadata call, so the field is set even if reading the
    // metadata throws.
    this.connection = connection;
    ResultSet rs = null;
    try {
      DatabaseMetaData dbmd = connection.getMetaData();
      String databaseName = dbmd.getDatabaseProductName();
      if(databaseName.toLowerCase().indexOf("sql server") > -1 )
        db = DB_MSSQL;
      else if (databaseName.toLowerCase().indexOf("oracle") > -1 )
        db = DB_ORACLE;
      else if (databaseName.toLowerCase().indexOf("mysql") > -1 )
        db = DB_MYSQL;
      else if (databaseName.toLowerCase().indexOf("cloudscape") > -1 )
        db = DB_CLOUDSCAPE;
      
      // The standard JDBC getTypeInfo result has one row per type the database supports, including
      // its TYPE_NAME and DATA_TYPE columns.
      rs = dbmd.getTypeInfo();
      
      String dbTypeName = null;
      Integer sqlType = null;
      
      // The log level is tested once before the loop rather than once for each row.
      boolean debug = false;
      if(tracer.isLoggable(Level.FINER))
      {
        debug = true;
        tracer.log(Level.FINER,"SQL TYPE VS NAME");
      }

      //loop through the ResultSet and record the type name for each data_type
      while (rs.next())
      {
        dbTypeName = rs.getString("TYPE_NAME");
        // DATA_TYPE holds a java.sql.Types code, and boxing it as an Integer lets it match the
        // Integer codes held in typeIntMap and javaDBMap in later lookups.
        sqlType = new Integer(rs.getShort("DATA_TYPE"));

        if(debug)
          tracer.log(Level.FINER,sqlType+" : "+dbTypeName);
        // A vendor may report several names for one type code; the rows come closest match
        // first, so the first one wins.
        if (!dbMapping.containsKey(sqlType))
          dbMapping.put(sqlType,dbTypeName);
      }
    }
    finally {
      // Only the ResultSet is closed here, because the connection belongs to the caller.
      if(rs !=null)
        rs.close();
    }
  }
  
  /**
   * Method getDBTypes.
   * @param fldClassTypes
   * @return ArrayList
   */
  public ArrayList getDBTypes (List fldClassTypes)
  {
    ArrayList ret = new ArrayList();
    Iterator it = fldClassTypes.iterator();
    while(it.hasNext())
    {
      // The result matches the input list one to one and in order. Each element must be a String
      // type name, or the cast throws ClassCastException.
      ret.add(getDBType( (String) it.next()));
    }
    return ret;
  }
  
  /**
   *
   * @param tblName 
   * @param fieldNames
   * @param fldDBTypes
   * @param primaryKeys 
   * @throws SQLException
   */
  public void createTable(String tblName, List fieldNames, List fldDBTypes, List primaryKeys) throws SQLException
  {
    Connection con = null;
    Statement stmt = null;
    try {
      // Uses the stored connection when there is one; otherwise it draws one from dataSrc, which
      // the finally block closes again.
      if(connection==null)
        con = dataSrc.getConnection();
      else
        con = connection;
      
      stmt = con.createStatement();
      // createSQL leaves the statement in sqlDDL, so it has to run before the execute below.
      createSQL(tblName, fieldNames, fldDBTypes, primaryKeys);
      
      if(tracer.isLoggable(Level.INFO))
	tracer.info("The SQL String generated :"+sqlDDL);
      
      stmt.execute(sqlDDL);
    } finally {
      if(stmt!=null)
        stmt.close();
      // Only a connection drawn from dataSrc is closed; a stored connection stays open for later
      // calls.
      if(connection==null && con!=null)
        con.close();
    }
  }
  
  /**
   * Method getPrefferedSqlType.
   * @param xmlConstraint
   * @return int
   */
  public int getPrefferedSqlType(int xmlConstraint)
  {
    // dt starts as the input, so a code the database already supports, or a code not listed in
    // typeIntMap, is returned unchanged.
    int dt = xmlConstraint;
    Integer sqlType = null;
    Integer key = null;
    String[] choice = null;
    Integer sqlKey = new Integer(xmlConstraint);
    if (dbMapping.containsKey(sqlKey))
    {
      dt = xmlConstraint;
    }
    else
    {
    //still xmlConstraint is a sqlType but dbMapping does not have it
    if (typeIntMap.containsValue(sqlKey))
    {
      // A known code that the database lacks gets a fallback list. DECIMAL and NUMERIC share the
      // BIGINT list, so an unsupported NUMERIC can come back as BIGINT.
      switch (xmlConstraint)
      {
        case Types.BIT :
          choice = bitChoice;
          break;
        case Types.DECIMAL :
        case Types.NUMERIC :
          choice = longChoice;
          break;
        case Types.TINYINT :
        case Types.SMALLINT :
        case Types.INTEGER :
          choice = intChoice;
          break;
        case Types.BIGINT :
          choice = longChoice;
          break;
        case Types.REAL :
        case Types.FLOAT :
          choice = floatChoice;
          break;
        case Types.DOUBLE :
          choice = doubleChoice;
          break;
        case Types.LONGVARCHAR :
        case Types.VARCHAR :
          choice = stringChoice;
          break;
        case Types.DATE :
          choice = dateChoice;
          break;
        case Types.TIME :
          choice = timeChoice;
          break;
        case Types.TIMESTAMP :
          choice = timestampChoice;
          break;
        case Types.BINARY :
        case Types.VARBINARY :
        case Types.LONGVARBINARY :
          choice = byteArrayChoice;
          break;
        case Types.BLOB :
        case Types.CLOB :
          choice = objectChoice;
          break;
        default :
          // Known codes that have no list here, such as ARRAY or REF, are returned as given.
          return xmlConstraint;
      }
      // Walks the list until dbMapping has a name for the code. For example, TINYINT on a database
      // that reports INTEGER but not TINYINT takes intChoice, finds INTEGER first and returns
      // Types.INTEGER. If no entry matches, sqlType holds the code of the last entry when the loop
      // ends.
      for (int i = 0, n = choice.length; i<n; i++)
      {
        key = (Integer) typeIntMap.get(choice[i]);
        sqlType = key;
        
         if((String) dbMapping.get(key) != null)
        {
          break;
        }
      }
      dt = sqlType.intValue();
    }      }
    return dt;
  }

  public int getDB() {
    // A value of 0 means the product name matched none of the names initialize tests for.
    return db;
    }  
  
  /**
   * Method getDBType.
   * @param fieldTypeName
   * @return String
   */
  public String getDBType(String fieldTypeName )
  {
    if(tracer.isLoggable(Level.FINER))
      tracer.log(Level.FINER,"GetDBType for : "+fieldTypeName);
    
    Integer key =null;
    // Both branches below replace this value, so it is never the one returned.
    String preffer = "CHAR" + DEFAULT_STR_LN;
    String[] choice = null;
    // A String, under either name, gets varchar(255) on every database; this path skips the type
    // metadata and all the length adjustments further down.
    if ("java.lang.String".equals(fieldTypeName)
    || "String".equals(fieldTypeName))
    {
    //Whenever java.lang.String type is met create table with varchar(255)
      preffer = "varchar(255)";
    }
    else
    {
      //database specific type names
      if (db == DB_MSSQL)
      {
        // For DB_MSSQL, long and int types return fixed names before any metadata lookup, and
        // other types fall through to the general path.
        if(fieldTypeName.equals("long") || fieldTypeName.equals("java.lang.Long"))
         return "numeric";
        else if (fieldTypeName.equals("int") || fieldTypeName.equals("java.lang.Integer"))
         return "int";
      }
      else if (db == DB_ORACLE)
      {
        // For DB_ORACLE and DB_MYSQL, only java.lang.Object gets a fixed name, and every other
        // type continues below.
        if (fieldTypeName.equals("java.lang.Object"))
        {
         return "long raw";
        } 
      }
      else if (db == DB_MYSQL && fieldTypeName.equals("java.lang.Object"))
      {
          return "blob";
      }
      // A Java type name missing from javaDBMap gets Types.OTHER, which has no case of its own in
      // the switch and so uses objectChoice.
      Integer sqlType = (Integer)(javaDBMap.get(fieldTypeName)); 
      if (sqlType == null) sqlType = new Integer(Types.OTHER);
      
      // The database's own name for the exact code comes first, and the fallback lists run only
      // when the database reports no such type. For example, java.lang.Long maps to BIGINT; if
      // BIGINT is missing, longChoice tries NUMERIC next and returns the vendor's name for it.
      preffer = (String) dbMapping.get(sqlType);
      if (preffer == null)
      {
        switch (sqlType.intValue())
        {
          case Types.BIT :
            choice = bitChoice;
            break;
          case Types.DECIMAL :
          case Types.NUMERIC :
            choice = longChoice;
            break;
          case Types.TINYINT :
          case Types.SMALLINT :
          case Types.INTEGER :
            choice = intChoice;
            break;
          case Types.BIGINT :
            choice = longChoice;
            break;
          case Types.REAL :
          case Types.FLOAT :
            choice = floatChoice;
            break;
          case Types.DOUBLE :
            choice = doubleChoice;
            break;
          case Types.LONGVARCHAR :
          case Types.VARCHAR :
            choice = stringChoice;
            break;
          case Types.DATE :
            choice = dateChoice;
            break;
          case Types.TIME :
            choice = timeChoice;
            break;
          case Types.TIMESTAMP :
            choice = timestampChoice;
            break;
          case Types.BINARY :
          case Types.VARBINARY :
          case Types.LONGVARBINARY :
            choice = byteArrayChoice;
            break;
          case Types.BLOB :
          case Types.CLOB :
            choice = objectChoice;
            break;
          default :
            choice = objectChoice;
        }
        // Stops at the first list entry for which dbMapping holds a vendor name.
        for (int i = 0, n = choice.length; i < n; i++)
        {
          key = (Integer) typeIntMap.get(choice[i]);
          sqlType = key;
          preffer = (String) dbMapping.get(key);
          if(preffer != null) {
            break;
          }
        }
      }
      // The suffixes below apply only when the chosen name is exactly CHAR, RAW, BINARY, COUNTER
      // or SERIALIZE, case included. For example, java.sql.Date resolved to CHAR becomes CHAR(15),
      // and java.sql.Timestamp resolved to CHAR becomes CHAR(30).
      if((fieldTypeName.equals("java.sql.Date") 
       || fieldTypeName.equals("java.sql.Time"))
       && preffer.equals("CHAR") )
      {
          preffer =preffer+ DEFAULT_DT_LN;
      } 
      else if (fieldTypeName.equals("java.sql.Timestamp") && preffer.equals("CHAR"))
      {
        preffer =preffer+ DEFAULT_TIMESTAMP_LN;
      } else if (preffer.equals("RAW") || preffer.equals("BINARY"))
      {
        preffer = preffer + DEFAULT_BINARY_LN;
      }
      else if (preffer.equals("COUNTER"))
      {
        // COUNTER is replaced by the plain name INTEGER.
        preffer = "INTEGER";
      }
      else if (preffer.equals("SERIALIZE"))
      {
        preffer = "SERIALIZE(java.io.Serializable)";
      }
    }
    return preffer;
  }

  /**
   * Returns the SQL type code mapped to the given Java type name, or Types.OTHER if there is none.
   * @param fieldTypeName  
   * @return the SQL type code
   */
  public static int getPreferredDBType(String fieldTypeName )
  {
    // Static and free of metadata, this consults only javaDBMap, so the answer is the same for
    // every database. For example, "int" gives Types.INTEGER and an unmapped name gives
    // Types.OTHER.
    Integer sqlType = (Integer)(javaDBMap.get(fieldTypeName)); 
    if (sqlType == null) sqlType = new Integer(Types.OTHER);
    return sqlType.intValue();
  }
  
  /**
   * Drops the given table name
   * @param tblName
   */
  public void dropTable(String tblName)
  {
    Statement stmt=null;
    String dropCommand = "drop table "+tblName+" cascade";
    
    try {
        // Uses the stored connection, so the instance needs one from initialize before this call.
        stmt=connection.createStatement();
        stmt.execute(dropCommand); 
    }catch(Exception e){
        try{
        // A failed first form is retried on the same statement with " constraints" appended to the
        // command.
        stmt.execute(dropCommand + " constraints");
        }catch (Exception ee){
        // If both forms fail, only the first exception's message is logged at INFO and nothing is
        // thrown, so the caller gets no signal either way.
        if (tracer.isLoggable(Level.INFO))
            tracer.log(Level.INFO,tblName+" Couldn't drop "+e.getMessage());   
      }//catch  
   }//catch
   
   finally {
     // Errors from closing the statement are ignored.
     if(stmt!=null)
       try{
         stmt.close();
       }catch(SQLException se){
       }
   }
  }//dropTable
  
  /**
   * Collects, in list order and without duplicates, every vendor type name reachable through
   * choice, and adds sized variants for character, date and binary types.
   */
  private void prefferanceList(String fieldTypeName, List preffers, String[] choice)
  {
    Object key = null;
    String preffer = null;
    Object sqlType = null;
    for (int i = 0, n = choice.length; i< n; i++)
    {
      sqlType = typeIntMap.get(choice[i]);
      key = sqlType;
      preffer = (String) dbMapping.get(key);
      // This test uses the bare name, while character types are stored with a length suffix, so
      // repeats of those are caught by the inner contains checks instead.
      if (!preffers.contains(preffer))
      {
        if(preffer != null) {
          if(fieldTypeName.equals("java.lang.String")
            && (preffer.equals("CHAR") || preffer.equals("VARCHAR2")
                  || preffer.equals("VARCHAR")))
          {   
            // For example, java.lang.String with VARCHAR adds VARCHAR(30) here and then
            // VARCHAR(250) further down.
            String newPref = preffer + DEFAULT_STR_LN;
            if(!preffers.contains(newPref)) {
              preffers.add(newPref);
            } 
            preffer = preffer + MAX_STR_LN;
          } 
          else if((fieldTypeName.equals("java.sql.Date") 
            || fieldTypeName.equals("java.sql.Time"))
            && (preffer.equals("CHAR") || preffer.equals("VARCHAR2")
                  || preffer.equals("VARCHAR")))
          { 
            // Date and time types use (15) and (30) here, and timestamps use (30) and (60) in the
            // next branch.
            String newPref =preffer + DEFAULT_DT_LN;
            if(!preffers.contains(newPref))
              preffers.add(newPref);
            preffer = preffer + MAX_DT_LN;
          } 
          else if(fieldTypeName.equals("java.sql.Timestamp") 
              && (preffer.equals("CHAR") || preffer.equals("VARCHAR2")
                    || preffer.equals("VARCHAR")))
          { 
              String newPref =preffer + DEFAULT_TIMESTAMP_LN;
              if(!preffers.contains(newPref))
                preffers.add(newPref);
              preffer = preffer + MAX_TIMESTAMP_LN;
          }
          else if (fieldTypeName.equals("java.lang.Object"))
          {
              // For java.lang.Object the bare name is added here, and the final contains check
              // keeps it from being added a second time.
              preffers.add(preffer);
          }
          else if (preffer.equals("RAW") || preffer.equals("BINARY"))
          {
              // RAW and BINARY get only the larger (250) length.
              preffer = preffer + MAX_BINARY_LN;
          }
          if (!preffers.contains(preffer))
          {
            preffers.add(preffer);
          }
        }
      }
    }
  }
  
  /**
   * Handles the connection exactly as the four-argument form does; the only difference is that it
   * builds DDL that also includes foreign keys.
   */
  public void createTable(String tblName, List fieldNames, List fldDBTypes, List primaryKeys, Map foreignKeys) throws SQLException
  {
    Connection con = null;
    Statement stmt = null;
    try {
      if(connection==null)
        con = dataSrc.getConnection();
      else
        con = connection;
      
      stmt = con.createStatement();
      createSQL(tblName, fieldNames, fldDBTypes, primaryKeys, foreignKeys);
      
      if(tracer.isLoggable(Level.INFO))
        tracer.info("The SQL String generated :"+sqlDDL);
      
      stmt.execute(sqlDDL);
    } finally {
      if(stmt!=null)
        stmt.close();
      if(connection==null && con!=null)
        con.close();
    }
  }  //createTable()
  
  
  public String createSQL(String tblName,
                     List fieldnames,
                     List fldDBTypes,
                     List primaryKeys,
                     Map foreignKeys)
  {
    if(tracer.isLoggable(Level.FINER)) {
      tracer.log(Level.FINER,"CREATE SQL");
      tracer.log(Level.FINER,"Table Name : "+tblName);
      tracer.log(Level.FINER,"Field Names : "+fieldnames);
      tracer.log(Level.FINER,"DB Types : "+fldDBTypes);
      tracer.log(Level.FINER,"PRIMARY KEYS : "+primaryKeys);
      tracer.log(Level.FINER,"FOREIGN KEYS : "+foreignKeys);
      }
    //The table statement is as follows
    //CREATE TABLE <TABLE_NAME>
    //      (
    //         <FIELD_1_NAME> <DATATYPE> ,
    //         <FIELD_1_NAME> <DATATYPE> ,
    //          <PRIMARY KEY STATEMENT>
    //          <FOREIGN KEY STATEMENT>   
    //      )
    //PRIMARY KEY STATEMENT
    //  PRIMARY KEY (<Key1>,<Key2>)
    //
    //FOREIGN TABLE NAME : foreign key points to primary key in this foreign table
    //TARGET COL NAME : SQL NAME
    //TARGET COL DB TYPE : database type
    //FOREIGN KEY MELNOTEC : related column name
    //FOREIGN KEY STATEMENT
    //  FOREIGN KEY(<FOREIGN KEY MELNOTEC>) REFERENCES <FOREIGN TABLE NAME>(<TARGET COL NAME>)
    String fldName ="";
    String fldDBType = "";
    // foreignKeys must be non-null, since its key set is read before anything else; an empty map
    // adds no foreign-key text.
    Set fKSet = foreignKeys.keySet();
    int fKSize = fKSet.size();
    int i = 0;
    Iterator fldNamesIt  =null;
    Iterator fldTypesIt  =null;
    Iterator primaryKeysIt  =null;
    StringBuffer sqlBuf = new StringBuffer();
    // Unlike in the four-argument builder, primaryKeys may be null here.
    if (primaryKeys!=null) {
        primaryKeysIt = primaryKeys.iterator();
    }
    // When fieldnames is non-empty, fldDBTypes must be non-empty too, because its iterator is used
    // on that path without a check. Names and types pair up until either list runs out.
    if(!fieldnames.isEmpty())fldNamesIt = fieldnames.iterator();
    if(!fldDBTypes.isEmpty()) fldTypesIt = fldDBTypes.iterator();
 
    //iterator for adding the foreign key columns
    Iterator foreignKeysIt = fKSet.iterator();
    
    //iterator for building pointerTable
    Iterator foreignKeysIt3  = fKSet.iterator();
    
    //pointerTable maps the (comma separated) foreign key columns to "<foreign table>.<target columns>"
    Map pointerTable  = new HashMap();

     sqlBuf.append("CREATE TABLE " + tblName + "\n\t(\t");
     String colName = "";
     String tabName = "";
     String tabNamePlus ="";
     String colType ="";
     // With no field names the first column text is only " \t", and the foreign-key columns below
     // then open the list without a leading comma.
     if(!fieldnames.isEmpty())colName= (String)fldNamesIt.next();
     tabName= colName+" \t"; 

     if(!fieldnames.isEmpty())colType= (String)fldTypesIt.next();
     tabNamePlus = tabName + colType;
     sqlBuf.append(tabName + colType);
     //Enter the column name and column type from the Lists
    if(!fieldnames.isEmpty()){
        while (fldNamesIt.hasNext() && fldTypesIt.hasNext())
        {
          colName= (String)fldNamesIt.next() ;
          tabName= colName+" \t"; 
          colType= (String)fldTypesIt.next();
          tabNamePlus = tabName + colType;
          sqlBuf.append(",\n\t\t"+tabNamePlus);
        }
    
    }
    //adds the foreign key columns
    
     String myForeignKey ="";
     String myTargetName = "";
     String myTargetDBType = "";
     String aBC ="";
     DBColumnInfo value = null;
     
	// Each foreign key also becomes a column, typed with the database type of its target column.
	while (foreignKeysIt.hasNext())  
			{ i = i+1;
      //getting the key and value
				myForeignKey =  (String)foreignKeysIt.next();
        // Every map value must be a DBColumnInfo. Its targetColDBType types the column here, and
        // its targetColName and targetTableName feed the references below.
        value = (DBColumnInfo) foreignKeys.get(myForeignKey);
				myTargetName=  value.targetColName;
			  myTargetDBType =  value.targetColDBType;
        aBC = myForeignKey +" \t"+ myTargetDBType   ;
				// After regular columns, every key is written with a leading comma. Without them,
				// the counter i puts a comma after each key but the last; for example, two keys
				// and no fields give "A \tINTEGER," and then "B \tINTEGER".
				if(!fieldnames.isEmpty()){
          sqlBuf.append(",\n\t\t"+aBC );
				}else{
                   if(i<fKSize){
							aBC ="\t\t"+aBC+",";
                           sqlBuf.append(aBC);
                         } else{
                              aBC ="\t\t"+aBC ;
                          sqlBuf.append(aBC);
                         }
					}
              }
 //creates the pointerTable which is the Foreign key reference object
    labelOut:
      while(foreignKeysIt3.hasNext())
      {
			// This loop body runs at most once, since both paths end in break and the inner loop
			// drains the same iterator. Consecutive keys with the same group name become one
			// composite key. For example, ORD_MELNOTEC1 and ORD_MELNOTEC2 targeting CUST columns ID
			// and NAME give "ORD_MELNOTEC1,ORD_MELNOTEC2" -> "CUST.ID,NAME". Only keys adjacent in
			// the map's iteration order are merged, and a group takes its table name from its
			// first key.
			String key = (String)foreignKeysIt3.next();
      // Every foreign-key map key must contain "_MELNOTEC". The text before its last occurrence is
      // the group name, and a key without it makes substring(0, -1) throw
      // StringIndexOutOfBoundsException.
      String keyValue = key.substring(0,key.lastIndexOf("_MELNOTEC"));
       DBColumnInfo value1 = (DBColumnInfo) foreignKeys.get(key);
			String value2 = value1.targetColName;
			String foreignTableName = value1.targetTableName;
			String haspatch = value2;
       // A single key becomes its own one-column reference without entering the grouping loop.
       if(fKSize == 1)
      {
        pointerTable.put(key,(foreignTableName+"."+haspatch));
        break labelOut;
      }
       while(foreignKeysIt3.hasNext() )
           {
				String key1 = (String)foreignKeysIt3.next();
				String DBString1 =key1.substring(0,(key1.lastIndexOf("_MELNOTEC")));
				DBColumnInfo dbstringValuePair1 = (DBColumnInfo) foreignKeys.get(key1);
				String fromcolumn1 = dbstringValuePair1.targetColName;
				String fromtabeName1 = dbstringValuePair1.targetTableName;
        // When the group name is the same, the key and its target column are appended to the
        // current composite reference.
        if (keyValue.equals(DBString1))
				{                        
					key += ","+key1;
					haspatch += ","+fromcolumn1;
					continue;
				}
				after:
        //if we get to a different one
				{
					// When the group name changes, the finished group is stored and the current
					// one restarts from this key.
					pointerTable.put(key,(foreignTableName+"."+haspatch));
					
					keyValue = DBString1 ;
					haspatch =fromcolumn1;
					key=key1;
					foreignTableName=fromtabeName1;
				}
			}
		// Stores the last group, which the inner loop leaves unwritten.
		pointerTable.put(key,(foreignTableName+"."+haspatch));
		break labelOut ; 
			
			}
     //primary key reference
     if(primaryKeys!=null){
      // Primary key columns are listed in the given order inside one PRIMARY KEY clause, and an
      // empty list adds nothing.
      if (primaryKeysIt.hasNext())
      {
        sqlBuf.append( ",\n\t\tPRIMARY KEY ("+primaryKeysIt.next() );
        while (primaryKeysIt.hasNext())
        {
          sqlBuf.append(","+primaryKeysIt.next() );
        }
        sqlBuf.append(")");
      }
    }
		// pointerTable is a HashMap, so the FOREIGN KEY clauses come out in hash order rather than
		// in the order of foreignKeys.
		Iterator VectorIt = pointerTable.keySet().iterator();
		String ViewKey ="";
		String refColName = "";
		String refTabName = "";
    //while we have more tables and columns to add
        while(VectorIt.hasNext())
		{ 
				ViewKey = (String)VectorIt.next();
				String spliceDBString = (String)pointerTable.get(ViewKey);
				// The value is split at its last dot into the table and its columns; for example,
				// "CUST.ID,NAME" gives REFERENCES CUST(ID,NAME).
				int dbStringLast = spliceDBString.lastIndexOf(".");
                refTabName = spliceDBString.substring(0,dbStringLast);
				refColName =spliceDBString.substring(dbStringLast+1);
        aBC= "FOREIGN KEY ("+ViewKey +")"+ 
				" REFERENCES "+refTabName+"("+refColName+")";
        sqlBuf.append( ",\n\t\t"+aBC);
            }

    sqlBuf.append(" \t)");
    // The text is both stored for createTable and returned to the caller.
    sqlDDL = sqlBuf.toString();
    return sqlDDL;

  }  //createSQL()
 
  /**
   * In this four-argument builder, fieldnames and fldDBTypes must each hold at least one element
   * and primaryKeys must be non-null, because the first next() calls and the iterator() calls are
   * unguarded.
   */
  private void createSQL(String tblName, List fieldnames, List fldDBTypes, List primaryKeys)
  {
    if(tracer.isLoggable(Level.FINER)) {
        tracer.log(Level.FINER,"CREATE SQL");
        tracer.log(Level.FINER,"Table Name : "+tblName);
        tracer.log(Level.FINER,"Field Names : "+fieldnames);
        tracer.log(Level.FINER,"DB Types : "+fldDBTypes);
        tracer.log(Level.FINER,"PRIMARY KEYS : "+primaryKeys);
    }
    //The table statement is as follows
    //CREATE TABLE <TABLE_NAME>
    //      (
    //         <FIELD_1_NAME> <DATATYPE> ,
    //         <FIELD_1_NAME> <DATATYPE> ,
    //          <PRIMARY KEY STATEMENT>
    //      )
    //PRIMARY KEY STATEMENT
    //  PRIMARY KEY (<Key1>,<Key2>)

    StringBuffer sqlBuf = new StringBuffer();
    Iterator fldNamesIt  = fieldnames.iterator();
    Iterator fldTypesIt  = fldDBTypes.iterator();
    Iterator primaryKeysIt  = primaryKeys.iterator();

    //Enter the column name and column type from the Lists
    sqlBuf.append("CREATE TABLE " + tblName + "\n\t(\t");
    // For example, table EMP with names [ID, NAME], types [INTEGER, VARCHAR(30)] and keys [ID]
    // gives CREATE TABLE EMP followed by ID \tINTEGER, NAME \tVARCHAR(30) and PRIMARY KEY (ID),
    // separated by ",\n\t\t" and closed by " \t)".
    String colName = (String)fldNamesIt.next() ;
    String tabName = colName+" \t";
    String colType= (String)fldTypesIt.next();
    String tabNamePlus = tabName + colType;
    sqlBuf.append(tabName + colType);
    tabNamePlus = tabName + colType;
    // Any names or types beyond the end of the shorter list are ignored.
    while (fldNamesIt.hasNext() && fldTypesIt.hasNext())
    {
      colName= (String)fldNamesIt.next() ;
      tabName= colName+" \t";
      colType= (String)fldTypesIt.next();
      tabNamePlus = tabName + colType;
      sqlBuf.append(",\n\t\t"+tabNamePlus);
    }
    if (primaryKeysIt.hasNext())
    {
      sqlBuf.append( ",\n\t\tPRIMARY KEY ("+(String)primaryKeysIt.next() );
      while (primaryKeysIt.hasNext())
      {
        sqlBuf.append(","+(String)primaryKeysIt.next() );
      }
      sqlBuf.append(")");
    }
    sqlBuf.append(" \t)");
    // Unlike the public builder, this one only stores its result in sqlDDL, where createTable
    // executes it.
    sqlDDL = sqlBuf.toString();
  }  //createSQL()

}
