package com.melnotec.util.jdbc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.HashMap;

/**
 * Turns the database type name of a column (the TYPE_NAME the driver reports, as returned by
 * TableInfo.getDbType) into its java.sql.Types code.
 */
public class DbStrTypes {

	/**
	 * Upper-case type name to java.sql.Types code: every constant of java.sql.Types under its own
	 * name, and the vendor names that differ from them.
	 */
	private static HashMap types = new HashMap();

	static {
		Field[] fields = Types.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == int.class) {
				try {
					types.put(fields[i].getName(), new Integer(fields[i].getInt(null)));
				} catch (IllegalAccessException e) {
					// public constants of java.sql.Types are always readable
				}
			}
		}
		types.put("VARCHAR2", new Integer(Types.VARCHAR));
		types.put("NVARCHAR2", new Integer(Types.VARCHAR));
		types.put("TEXT", new Integer(Types.LONGVARCHAR));
		types.put("NUMBER", new Integer(Types.NUMERIC));
		types.put("INT", new Integer(Types.INTEGER));
		types.put("INT2", new Integer(Types.SMALLINT));
		types.put("INT4", new Integer(Types.INTEGER));
		types.put("INT8", new Integer(Types.BIGINT));
		types.put("FLOAT4", new Integer(Types.REAL));
		types.put("FLOAT8", new Integer(Types.DOUBLE));
		types.put("BOOL", new Integer(Types.BIT));
		types.put("BYTEA", new Integer(Types.LONGVARBINARY));
		types.put("DATETIME", new Integer(Types.TIMESTAMP));
		types.put("RAW", new Integer(Types.VARBINARY));
		types.put("LONG RAW", new Integer(Types.LONGVARBINARY));
		types.put("IMAGE", new Integer(Types.LONGVARBINARY));
	}

	/**
	 * Returns the java.sql.Types code of a database type name. Case and a trailing size such as
	 * "(20)" are ignored; a name not known here gives Types.OTHER.
	 */
	public static int getDbType(String dbType) {
		if (dbType == null) {
			return Types.OTHER;
		}
		String name = dbType.trim().toUpperCase();
		int paren = name.indexOf('(');
		if (paren >= 0) {
			name = name.substring(0, paren).trim();
		}
		Integer type = (Integer) types.get(name);
		return type == null ? Types.OTHER : type.intValue();
	}
}
