/*
 * Lazily builds DbTableDefinition objects keyed by Table and keeps them in a Hashtable, so each
 * table's metadata query runs once per cache. With a supplied Connection it reuses that
 * connection; with Properties it opens one from the url, user and password keys on each miss and
 * closes it again before returning.
 */
package com.melnotec.util.jdbc;

import com.melnotec.util.logging.Tracer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class is a wrapper for this class <code>DbTableDefinition </code>. 
 * It manages a hashtable object into which it stores the <code>DbTableDefinition</code> 
 * objects created for future use.
 */

public class DbTableDefCache {
    Hashtable cache = new Hashtable();
    Properties props = null ;
    Connection con = null ;
    public static Tracer tracer = Tracer.getLogger(DbTableDefCache.class.getName());    
    private boolean didICreateTheConnection = false ;
	
	public DbTableDefCache(Properties props) {
		this.props = props ;
	}

	public DbTableDefCache(Connection con) {
		this.con = con ;
	}
	/**
	 * A hit returns the stored definition without touching the database. Lookups rely on Table's
	 * equals and hashCode, and a null key makes Hashtable throw NullPointerException.
	 */
	public DbTableDefinition getTableDefinition(Table mydto) throws Exception {
		DbTableDefinition def = (DbTableDefinition) cache.get(mydto);
		if (def == null) {
			try {
				if (con == null) {
					con = DriverManager.getConnection(props.getProperty("url"),
														props.getProperty("user"),
														props.getProperty("password"));
					// Set only after getConnection succeeds, so a connection supplied through the
					// constructor is never closed here.
					didICreateTheConnection = true ;
				}   			
				def = new DbTableDefinition(con, mydto);
				// Only successful builds are stored; a failure leaves no entry, so the next call
				// retries.
				cache.put(mydto, def);
			} catch (SQLException sqle) {
				tracer.severe("SQL Exception occured") ;
				throw sqle ;
			} catch (Exception e) {
				throw e ;
			} finally {
				if (didICreateTheConnection) {
					con.close();
					// A closed connection must not be reused for the next lookup
					con = null ;
					didICreateTheConnection = false ;
				}
			}
		}
		return def;
	}
	
	public DbColumnDefinition getColumnDefinition(FieldObject pdto) throws Exception {
		return getTableDefinition(pdto.getTableObject()).getColumnDefinition(pdto);
	}
	
	public static Table getTableObject(FieldObject pdto) {
		return pdto.getTableObject();
	}
	
	public static String getFieldName(FieldObject pdto) {
		return pdto.getFieldName();
	}
	
	/**
	 * Closes whatever connection is held, swallowing errors; this is the only place a
	 * constructor-supplied connection gets closed.
	 */
	public void closeConnection() {
		if (con != null) {
			try {
				con.close();
			} catch (Exception ign) {}
		}
	}
}
