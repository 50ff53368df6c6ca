/*
 * Reads database metadata (catalogs, schemas and non-system tables) through JDBC, and translates
 * between java.sql.Types codes and Java type names, Class objects and PreparedStatement or
 * ResultSet accessor names. An instance works either over a Connection from the caller, which it
 * reuses and leaves open, or over Properties holding url, user and password. In the second case
 * each metadata call opens a connection and closes it in its finally block through
 * closeOwnConnection. The metadata methods catch and print every exception and return what was
 * collected so far, which may be an empty array. The static lookup tables are filled once in the
 * static initializer, and the shown code only reads them afterwards.
 */
package com.melnotec.util.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/** This is a Database utility class to provide database metadata information 
 *  like tables and schemas, and mappings between SQL and Java types
 */
public class DbUtil
{
	/**
	 * Primitive type names that serve as keys in the primitive, objectTypes and javaTypes lookups;
	 * sqlToJavaType also returns some of them.
	 */
	private static final String JAVA_INT			= "int";
	private static final String JAVA_CHAR			= "char";
	private static final String JAVA_BOOLEAN		= "boolean";
	private static final String JAVA_SHORT			= "short";
	private static final String JAVA_BYTE			= "byte";
	private static final String JAVA_LONG			= "long";
	private static final String JAVA_DOUBLE		    = "double";
	private static final String JAVA_FLOAT			= "float";

	/**
	 * Array, wrapper and class names; sqlToJavaType returns the java.sql date and time names, not
	 * java.util.Date, for DATE, TIME and TIMESTAMP.
	 */
	private static final String JAVA_BYTE_ARRAY		= "byte[]";
	private static final String JAVA_CHAR_ARRAY		= "char[]";
	private static final String JAVA_OBJECT			= "java.lang.Object";
	private static final String JAVA_LONG_OBJECT	= "java.lang.Long";
	private static final String JAVA_DOUBLE_OBJECT	= "java.lang.Double";
	private static final String JAVA_FLOAT_OBJECT	= "java.lang.Float";
	private static final String JAVA_INTEGER_OBJECT	= "java.lang.Integer";
	private static final String JAVA_BOOLEAN_OBJECT	= "java.lang.Boolean";
	private static final String JAVA_SHORT_OBJECT	= "java.lang.Short";
	private static final String JAVA_CHAR_OBJECT	= "java.lang.Character";
	private static final String JAVA_BYTE_OBJECT	= "java.lang.Byte";
	private static final String JAVA_STRING			= "java.lang.String";
	private static final String JAVA_DATE			= "java.sql.Date";
	private static final String JAVA_TIME			= "java.sql.Time";
	private static final String JAVA_TIMESTAMP		= "java.sql.Timestamp";
	private static final String JAVA_UTIL_DATE      = "java.util.Date";

	private static final String JAVA_BIG_DECIMAL    = "java.math.BigDecimal";
	private static final String JAVA_BIG_INTEGER    = "java.math.BigInteger";
	private static final String JAVA_INPUT_STREAM   = "java.io.InputStream";
	/**
	 * The literal text "null", mapped to J_NULL and returned by sqlToJavaType for Types.NULL.
	 */
	private static final String JAVA_NULL		    = "null";

	/**
	 * Codes that getJavaType returns. The values are not contiguous (J_OBJECT is 9, then gaps up
	 * to 12, 20, 28 and 40), so compare them only against these constants. getJavaType also
	 * returns -1 for a name missing from javaTypes, so "null" and an unknown name give the same
	 * result.
	 */
	public static final int J_NULL				= -1;
	public static final int J_INT				= 0;
	public static final int J_CHAR				= 1;
	public static final int J_BOOLEAN			= 2;
	public static final int J_BYTE				= 3;
	public static final int J_SHORT				= 4;
	public static final int J_FLOAT			    = 5;	
	public static final int J_LONG			    = 6;
	public static final int J_DOUBLE			= 7;
	public static final int J_STRING			= 8;
	public static final int J_BYTE_ARRAY		= 12;
	public static final int J_CHAR_ARRAY		= 13;
	public static final int J_DATE				= 20;
	public static final int J_TIME				= 21;
	public static final int J_TIMESTAMP		    = 22;	
	public static final int J_IPS				= 23;
	public static final int J_UTIL_DATE		    = 24;
	public static final int J_BIG_DECIMAL		= 25;
	public static final int J_BIG_INTEGER		= 28;
	public static final int LONG_OBJECT			= 40;
	public static final int DOUBLE_OBJECT		= 41;
	public static final int FLOAT_OBJECT		= 42;
	public static final int INTEGER_OBJECT	    = 43;	
	public static final int BOOLEAN_OBJECT	    =44;	
	public static final int SHORT_OBJECT		= 45;
	public static final int CHAR_OBJECT		    =46;	
	public static final int BYTE_OBJECT		    =47;	
	public static final int J_OBJECT			= 9;

	/**
	 * A non-null props means this instance opens its own connections, and closeOwnConnection tests
	 * this field to decide whether it may close con.
	 */
	Properties props = null;
	/**
	 * Overwritten by each metadata call and not read between calls.
	 */
	private DatabaseMetaData dbmd = null;

	/**
	 * Holds the eight primitive names for isPrimitive; the Hashtables below are keyed by type-name
	 * strings.
	 */
	static Vector primitive = new Vector();
	/**
	 * Keyed by the decimal text of a java.sql.Types value, so getSqlType must be given "12", not
	 * the int 12, to get "java.sql.Types.VARCHAR".
	 */
	static Hashtable sqlTypes = new Hashtable();
	/**
	 * Maps a Java type name to its code stored as a String, for example "int" to "0"; getJavaType
	 * parses it back to an int.
	 */
	static Hashtable javaTypes = new Hashtable();
	/**
	 * Maps each primitive name to its wrapper class name, for getObjectType.
	 */
	static Hashtable objectTypes = new Hashtable();
	/**
	 * Either the caller's connection or one opened from props; one opened from props is reset to
	 * null after every call.
	 */
	private Connection con = null;

	static 
	{
		primitive.addElement("boolean");
		primitive.addElement("byte");
		primitive.addElement("char");
		primitive.addElement("short");
		primitive.addElement("int");
		primitive.addElement("long");
		primitive.addElement("float");
		primitive.addElement("double");

		objectTypes.put(JAVA_INT,"java.lang.Integer");
		objectTypes.put(JAVA_CHAR,"java.lang.Character");
		objectTypes.put(JAVA_BOOLEAN,"java.lang.Boolean");
		objectTypes.put(JAVA_BYTE,"java.lang.Byte");
		objectTypes.put(JAVA_SHORT,"java.lang.Short");
		objectTypes.put(JAVA_FLOAT,"java.lang.Float");
		objectTypes.put(JAVA_LONG,"java.lang.Long");
		objectTypes.put(JAVA_DOUBLE,"java.lang.Double");

		// Codes are stored as text through the +"" concatenation, so J_NULL is stored as "-1".
		javaTypes.put(JAVA_NULL,J_NULL+"");
		javaTypes.put(JAVA_INT, J_INT+"");
		javaTypes.put(JAVA_CHAR,J_CHAR+"");
		javaTypes.put(JAVA_BOOLEAN,J_BOOLEAN+"");

		javaTypes.put(JAVA_BYTE,J_BYTE+"");
		javaTypes.put(JAVA_SHORT,J_SHORT+"");
		javaTypes.put(JAVA_FLOAT,J_FLOAT+"");
		javaTypes.put(JAVA_LONG,J_LONG+"");
		javaTypes.put(JAVA_DOUBLE,J_DOUBLE+"");
		javaTypes.put(JAVA_STRING,J_STRING+"");

		javaTypes.put(JAVA_BYTE_ARRAY, J_BYTE_ARRAY+"");
		javaTypes.put(JAVA_CHAR_ARRAY, J_CHAR_ARRAY+"");
		javaTypes.put(JAVA_DATE,J_DATE+"");
		javaTypes.put(JAVA_TIME,J_TIME+"");
		javaTypes.put(JAVA_TIMESTAMP,J_TIMESTAMP+"");   

		javaTypes.put(JAVA_UTIL_DATE,J_UTIL_DATE+"");
		javaTypes.put(JAVA_BIG_DECIMAL,J_BIG_DECIMAL+"");
		javaTypes.put(JAVA_BIG_INTEGER,J_BIG_INTEGER+"");

		javaTypes.put(JAVA_LONG_OBJECT,LONG_OBJECT+"");
		javaTypes.put(JAVA_DOUBLE_OBJECT, DOUBLE_OBJECT+"");
		javaTypes.put(JAVA_FLOAT_OBJECT,FLOAT_OBJECT+"");
		javaTypes.put(JAVA_INTEGER_OBJECT,INTEGER_OBJECT+"");
		javaTypes.put(JAVA_BOOLEAN_OBJECT,BOOLEAN_OBJECT+"");
		javaTypes.put(JAVA_SHORT_OBJECT,SHORT_OBJECT+"");
		javaTypes.put(JAVA_CHAR_OBJECT,CHAR_OBJECT+"");
		javaTypes.put(JAVA_BYTE_OBJECT,BYTE_OBJECT+"");
		javaTypes.put(JAVA_INPUT_STREAM,J_IPS+"");
		javaTypes.put(JAVA_OBJECT,J_OBJECT+"");

		// The keys are the numeric values of the matching java.sql.Types constants, written as
		// strings.
		sqlTypes.put("-5","java.sql.Types.BIGINT");
		sqlTypes.put("-2","java.sql.Types.BINARY");
		sqlTypes.put("-7","java.sql.Types.BIT");
		sqlTypes.put("1","java.sql.Types.CHAR");
		sqlTypes.put("91","java.sql.Types.DATE");
		sqlTypes.put("3","java.sql.Types.DECIMAL");
		sqlTypes.put("8","java.sql.Types.DOUBLE");
		sqlTypes.put("6","java.sql.Types.FLOAT");
		sqlTypes.put("4","java.sql.Types.INTEGER");
		sqlTypes.put("-4","java.sql.Types.LONGVARBINARY");
		sqlTypes.put("-1","java.sql.Types.LONGVARCHAR");
		sqlTypes.put("0","java.sql.Types.NULL");
		sqlTypes.put("2","java.sql.Types.NUMERIC");
		sqlTypes.put("1111","java.sql.Types.OTHER");
		sqlTypes.put("7","java.sql.Types.REAL");
		sqlTypes.put("5","java.sql.Types.SMALLINT");
		sqlTypes.put("92","java.sql.Types.TIME");
		sqlTypes.put("93","java.sql.Types.TIMESTAMP");
		sqlTypes.put("-6","java.sql.Types.TINYINT");
		sqlTypes.put("-3","java.sql.Types.VARBINARY");
		sqlTypes.put("12","java.sql.Types.VARCHAR");
		sqlTypes.put("2004","java.sql.Types.BLOB");
		sqlTypes.put("2005","java.sql.Types.CLOB");
	}

	/** Constructor receives the connection properties (url, user, password);
	 * a connection is opened and closed on each call
	 */
	public DbUtil(Properties props)
	{	
		// con stays null here, so every metadata call opens a fresh connection from these
		// properties.
		this.props = props;
	}
	/** Constructor receives a connection object for later use */
	public DbUtil(Connection con)
	{
		// props stays null here, so closeOwnConnection never closes this connection.
		this.con = con;
	}	
	/** Returns an array of catalogs, may be 0 length */
	public String[] getCatalogNames()
	{
		Vector v = new Vector();
		ResultSet rs = null;
		try
		{
			// A connection opened here is closed and forgotten in the finally block.
			if(this.con == null)
				con=DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
			dbmd = con.getMetaData();
			rs = dbmd.getCatalogs();
			while(rs.next())
			{
				// TABLE_CAT is the catalog-name column of getCatalogs.
				v.addElement(rs.getString("TABLE_CAT"));
			}
		} catch (Exception e) {e.printStackTrace();}
		finally {
			// The result set is closed before the connection it came from.
			closeResultSet(rs);
			closeOwnConnection();
		}
		// Never null: if an exception occurs, the result holds only the names read before it,
		// possibly none.
		return vectorToStringArray(v);
	}
	/** Returns the non-system tables of the current user's schema, or of all
	 * schemas if the user's schema has none */
	public Table[] getTables()
	{
		return getTables(null,null,null,null);
	}
	/** "%" or "*" as catalog means any catalog; a null or "*" table pattern
	 * matches all tables. The schema pattern and table types are not used: tables
	 * of the driver's non-system types are looked up in the current user's schema
	 * first, then in all schemas. */
	public Table[] getTables(String catalog, String schemapattern, String tablepattern
		, String [] tabletypes)
	{
		// A null catalog tells JDBC getTables not to narrow the search by catalog.
		if(catalog!=null)
			catalog = ((catalog.equals("%")||catalog.equals("*")?null:catalog));
		if(schemapattern!=null)
			schemapattern=((schemapattern.equals("%")||schemapattern.equals("*")?null:schemapattern));
		// "*" is not a JDBC pattern character, so it becomes "%"; any other pattern, such as
		// "EMP%", is passed on unchanged.
		if(tablepattern==null || tablepattern.equals("*"))
			tablepattern = "%";
		Vector v = new Vector();
		ResultSet rs = null;
		String [] tableTypes = null;
		ResultSet trs = null;
		List ttypes = new ArrayList();
		try
		{
			if(this.con == null)
			{
				// Unlike the other methods, this trims the properties. A missing url, user or
				// password makes trim throw a NullPointerException, which the catch prints, and
				// the method returns an empty array.
				con=DriverManager.getConnection(props.getProperty("url").trim(),
				props.getProperty("user").trim(), props.getProperty("password").trim());
			}
			// A connection given to the constructor belongs to the caller and is never closed by
			// this class.
			dbmd = con.getMetaData();
			
			// Drops every driver table type whose name contains "SYSTEM", such as "SYSTEM TABLE".
			// The test is case-sensitive, so a type written in lowercase is kept.
			trs = dbmd.getTableTypes();
			while(trs.next()) {
				String tt = trs.getString(1);					
				if(tt.trim().indexOf("SYSTEM") >= 0)
					continue;
				else
					ttypes.add(tt);
				
			}
			// Closed here once the types are read; the second close in the finally block is a
			// no-op under JDBC.
			trs.close();
			// If the driver reports only system types or none at all, tableTypes stays null,
			// which JDBC getTables treats as every table type.
			if(ttypes.size() > 0) {
				tableTypes = new String[ttypes.size()];
				for(int j=0;j<ttypes.size(); j++)
					tableTypes[j] = (String) ttypes.get(j);
			}
			// The user name serves as the schema pattern, so the first lookup covers only the
			// schema named after the connected user.
			String un = dbmd.getUserName();
			rs = dbmd.getTables(catalog,un,tablepattern, tableTypes);					
			while(rs.next())
			{
				String schemaName = rs.getString("TABLE_SCHEM");// 2
				String tName = rs.getString("TABLE_NAME");// 3
				v.add(new Table(schemaName, tName));
			}
			// Falls back to a null schema, meaning all schemas, only when the user's schema
			// yielded no table at all.
			if(v.isEmpty()) {
				// The first result set is closed before rs is reassigned, because the finally
				// block closes only the second one.
				rs.close();
				rs = dbmd.getTables(catalog,null,tablepattern, tableTypes);					
				while(rs.next())
				{
					String schemaName = rs.getString("TABLE_SCHEM");// 2
					String tName = rs.getString("TABLE_NAME");// 3
					v.add(new Table(schemaName, tName));
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		finally {
			// Runs after success or after a caught exception, so the driver resources are released
			// in both cases.
			closeResultSet(rs);
			closeResultSet(trs);
			closeOwnConnection();
		}
		return (Table[])v.toArray(new Table[v.size()]);
	}
	
	/**
	 * Reads schema names from column 1 of getSchemas, with the same connection handling and
	 * empty-array-on-failure result as getCatalogNames.
	 */
	public String[] getSchemaNames()
	{
		Vector v = new Vector();
		ResultSet rs = null;
		try
		{
			if(this.con == null)
				con=DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
			dbmd = con.getMetaData();
			rs = dbmd.getSchemas();
			while(rs.next())
			{
				v.addElement(rs.getString(1));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		finally {
			closeResultSet(rs);
			closeOwnConnection();
		}
		return vectorToStringArray(v);
	}
	/** Returns the non-system tables in the given catalog
	 * @see #getTables(String, String, String, String[]) */
	public Table[] getTables(String catalog)
	{
		return getTables(catalog, null,null, null);
	}
	/** @see #getTables(String, String, String, String[]) */
	public Table[] getTables(String catalog,String schema)
	{
		return getTables(catalog,schema,null, null);
	}
	/**
	 * Returns a type name, not a Class. FLOAT and DOUBLE both give "double", REAL gives "float",
	 * CLOB gives "java.lang.String", and BLOB gives "byte[]". A code with no case, such as ARRAY,
	 * returns the plain text "Object".
	 */
	public static String sqlToJavaType(int sqlType)
	{
		switch(sqlType)
		{
			case Types.BLOB:
				return JAVA_BYTE_ARRAY;
			case Types.BIT:
				return JAVA_BOOLEAN;
			case Types.BIGINT:
				return JAVA_LONG;
			case Types.CHAR:
			case Types.VARCHAR:
				return JAVA_STRING;
			case Types.DATE:
				return JAVA_DATE;
			case Types.DECIMAL:
				return JAVA_BIG_DECIMAL;
			case Types.DOUBLE:
				return JAVA_DOUBLE;
			case Types.FLOAT:
				return JAVA_DOUBLE;
			case Types.INTEGER:
				return JAVA_INT;
			case Types.LONGVARCHAR:
				return JAVA_STRING;
			case Types.LONGVARBINARY:
				return JAVA_BYTE_ARRAY;
			case Types.SMALLINT:
				return JAVA_SHORT;
			case Types.TIME:
				return JAVA_TIME;
			case Types.TIMESTAMP:
				return JAVA_TIMESTAMP;
			case Types.BINARY:
			case Types.VARBINARY:
				return JAVA_BYTE_ARRAY;
			case Types.REAL:
				return JAVA_FLOAT;
			case Types.OTHER:
				return JAVA_OBJECT;
			case Types.CLOB:
				return JAVA_STRING;
			case Types.NULL:
				return JAVA_NULL;
			case Types.NUMERIC:
				return JAVA_BIG_DECIMAL;
			case Types.TINYINT:
				return JAVA_BYTE;
			default:
				return "Object";
		}
	}
	/**
	 * Numeric and BIT codes give primitive Class objects such as Integer.TYPE, not the wrapper
	 * classes. OTHER, NULL and any code without a case, including BLOB and CLOB, give null.
	 * ClassNotFoundException is declared because of the Class.forName lookups.
	 */
	public static Class sqlTypeToClass(int sqlType) throws ClassNotFoundException
	{
		switch(sqlType)
		{
			case Types.BIT:
				Boolean b = new Boolean(true);
				return Boolean.TYPE;
			case Types.BIGINT:
				Long lng = new Long(0);
				return Long.TYPE;
			case Types.CHAR:
			case Types.VARCHAR:
				return Class.forName("java.lang.String");
			case Types.DATE:
				return Class.forName("java.sql.Date");
			case Types.DECIMAL:
				return Class.forName("java.math.BigDecimal");
			case Types.DOUBLE:
				Double d = new Double(0);
				return Double.TYPE;
			case Types.FLOAT:
				Double dbl = new Double(0);
				return Double.TYPE;
			case Types.REAL:
				Float fl = new Float(0);
				return Float.TYPE;
			case Types.INTEGER:
				Integer in = new Integer(0);
				return Integer.TYPE;
			case Types.LONGVARCHAR:
				return Class.forName("java.lang.String");
			case Types.LONGVARBINARY:
				// The Class of an empty byte array is byte[].class.
				return (new byte[0]).getClass();
			case Types.SMALLINT:
				Short sh = new Short("0");
				return Short.TYPE;
			case Types.TIME:
				return Class.forName("java.sql.Time");
			case Types.TIMESTAMP:
				return Class.forName("java.sql.Timestamp");
			case Types.BINARY:
			case Types.VARBINARY:
				return (new byte[0]).getClass();
			case Types.OTHER:
				return null;
			case Types.NUMERIC:
				return Class.forName("java.math.BigDecimal");
			case Types.TINYINT:
				Byte bt = new Byte("0");
				return Byte.TYPE;
			case Types.NULL:
			default:
				return null;
		}
	}
	/**
	 * Returns the name of a PreparedStatement setter as text; for example, Types.INTEGER (4) gives
	 * "setInt". Codes without a case fall back to "setObject".
	 */
	public static String getSetMethod(int sqlType)
	{
		switch(sqlType)
		{
			case Types.BIT:
				return "setBoolean";
			case Types.BIGINT:
				return "setLong";
			case Types.CHAR:
			case Types.VARCHAR:
				return "setString";
			case Types.DATE:
				return "setDate";
			case Types.DECIMAL:
				return "setBigDecimal";
			case Types.DOUBLE:
				return "setDouble";
			case Types.FLOAT:
				return "setDouble";
			case Types.REAL:
				return "setFloat";
			case Types.INTEGER:
				return "setInt";
			case Types.LONGVARCHAR:
				return "setString";
			case Types.LONGVARBINARY:
				return "setBytes";
			case Types.SMALLINT:
				return "setShort";
			case Types.TIME:
				return "setTime";
			case Types.TIMESTAMP:
				return "setTimestamp";
			case Types.BINARY:
			case Types.VARBINARY:
				return "setBytes";
			case Types.OTHER:
				return "setObject";
			case Types.NUMERIC:
				return "setBigDecimal";
			case Types.TINYINT:
				return "setByte";
			case Types.NULL:
				return "setObject";
			default:
				return "setObject";
		}
	}
	/**
	 * Returns the name of a ResultSet getter as text. LONGVARCHAR and LONGVARBINARY use
	 * "getObject" here, while getSetMethod gives "setString" and "setBytes" for them.
	 */
	public static String getGetMethod(int sqlType)
	{
		switch(sqlType)
		{
			case Types.BIT:
				return "getBoolean"; 
			case Types.BIGINT:
				return "getLong";
			case Types.CHAR:
			case Types.VARCHAR:
				return "getString";
			case Types.DATE:
				return "getDate";
			case Types.DECIMAL:
				return "getBigDecimal";
			case Types.DOUBLE:
				return "getDouble";
			case Types.FLOAT:
				return "getDouble";
			case Types.REAL:
				return "getFloat";
			case Types.INTEGER:
				return "getInt";
			case Types.LONGVARCHAR:
				return "getObject";
			case Types.LONGVARBINARY:
				return "getObject";
			case Types.SMALLINT:
				return "getShort";
			case Types.TIME:
				return "getTime";
			case Types.TIMESTAMP:
				return "getTimestamp";
			case Types.BINARY:
			case Types.VARBINARY:
				return "getBytes";
			case Types.OTHER:
				return "getObject";
			case Types.NUMERIC:
				return "getBigDecimal";
			case Types.TINYINT:
				return "getByte";
			case Types.NULL:
				return "getObject";
			default:
				return "getObject";
		}
	}
	/**
	 * For example, getSqlType("4") returns "java.sql.Types.INTEGER"; a key that is not listed
	 * returns null.
	 */
	public static String getSqlType(String sqlType)
	{
		return (String)sqlTypes.get(sqlType);
	}
	/**
	 * For example, "java.lang.Long" finds "40" and returns 40. An unknown name keeps the default
	 * -1, and a null argument makes Hashtable.get throw a NullPointerException.
	 */
	public static int getJavaType(String javaType)
	{
		String sType = (String)javaTypes.get(javaType);
		int type = -1;
		if(sType!=null)
			type = Integer.parseInt(sType);
		return type;
	}
	/**
	 * "int" gives "java.lang.Integer"; any name that is not primitive, such as "java.lang.String",
	 * comes back unchanged.
	 */
	public static String getObjectType(String p)
	{
		if(objectTypes.containsKey(p))
			return (String)objectTypes.get(p);
		else
			return p;
	}
	/** Returns true if p is primitive */
	public static boolean isPrimitive(String p)
	{
		// Exact, case-sensitive match: "Int" and " int" both return false.
		return primitive.contains(p);
	}
	/** Returns true if javaType is defined */
	public static boolean isDefinedJavaType(String javaType)
	{
		// Hashtable.containsKey throws a NullPointerException for a null name.
		return javaTypes.containsKey(javaType);
	}
	/** Returns true if typename is boolean */
	public static boolean isBoolean(String p)
	{
		// The value is trimmed first, so " boolean " is true; "Boolean" is false, and null throws
		// a NullPointerException.
		return (p.trim().equals("boolean"));
	}
	/** Closes rs if it is not null; a failure to close is printed */
	private static void closeResultSet(ResultSet rs)
	{
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/** Closes and forgets a connection that this instance opened from props; resetting con
	 * makes the next call open a fresh connection from props instead of reusing the closed one */
	private void closeOwnConnection()
	{
		// Checking props leaves a connection from the constructor open; con is cleared even when
		// close throws.
		if (props != null && con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			con = null;
		}
	}
	private static String [] vectorToStringArray(Vector v)
	{
		// Each element is cast to String; a null element, such as a null name from the driver, is
		// copied as null.
		int i = v.size();
		String sa [] = new String[i];
		for(int j=0;j<i;j++)
			sa[j] = (String) v.elementAt(j);
		return sa;
	}
}
