package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.Configuration;

import java.util.Properties;

/**
 *
 * Object the holds details about persistence
 * for a particular service.
 */
public class PersistDetails {
	/**
	 * These are the values for persistType. The two-argument constructor uses PERSIST_FILE.
	 */
	public static final String PERSIST_FILE   = "persist-file";
	public static final String PERSIST_DB     = "persist-db";
	/**
	 * These are keys looked up in props; getFileLocation reads FILE_LOCATION.
	 */
	public static final String FILE_LOCATION  = "file-location";
	public static final String DB_URL         = "db-url";
	public static final String DRIVER         = "driver";
	public static final String USER           = "user";
	public static final String PASSWORD       = "password";
	public static final String SCHEMA         = "schema";
	public static final String TABLE_NAME     = "table-name";
 	public static final String COLUMN_NAME    = "column-name";
	
	protected String persistType;
	protected String serviceKey;
	protected XMLConfiguration configuration;
	protected Properties props = new Properties();
	
	public PersistDetails() {
	}

  
	/**
	 * Persistence defaults to file when no type is given.
	 */
	public PersistDetails(String name, XMLConfiguration configuration) {
		serviceKey = name;
		this.configuration = configuration;
		persistType = PERSIST_FILE;
	}


	public PersistDetails(String name, XMLConfiguration configuration, String type) {
		serviceKey = name;
		this.configuration = configuration;
		persistType = type;
	}
	
	/**
	 * Method to get Persist Type
	 * @return String
	 */	
	public String getPersistType() {
    	return persistType;
    }

	/**
	 * Method to get Service Key
	 * @return String
	 */	
	public String getServiceKey() {
		return serviceKey;
	}
	
	/**
	 * Method to get XML Configuration
	 * @return Configuration
	 */	
	public Configuration getXMLConfiguration() {
		return configuration;
	}

	/**
	 * Method to get File Location
	 * @return String
	 */	
	public String getFileLocation() {
		return props.getProperty(FILE_LOCATION);
	}
	
	/**
	 * Method to get Properties
	 * @return Properties
	 */	
	public Properties getProperties() {
		// This returns the live Properties, so callers fill it in place and getFileLocation sees
		// those entries.
		return props;
	}

	/**
	 * Method to get the hash code of the service key
	 * @return int
	 */	
	public int hashCode() {
		// toString returns the service key, so the hash follows the same key that equals compares.
		return (serviceKey == null) ? 0 : toString().hashCode();
	}

	/**
	 * Details are equal when their service keys are equal.
	 * @return boolean
	 */	
	public boolean equals(Object obj) {
		PersistDetails details = (PersistDetails)obj;
		// Equal only when both keys are non-null and match.
		if ((serviceKey == null) || (details.getServiceKey() == null) )
			return false;
		else
			return serviceKey.equals(details.getServiceKey());
	}

	/**
	 * Method to get service key 
	 * @return String
	 */	
	public String toString() {
		return serviceKey;
	}
}
