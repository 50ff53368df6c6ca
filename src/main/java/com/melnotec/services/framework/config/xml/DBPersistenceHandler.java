/*
 * Loads and stores a service's XML configuration in a database table keyed by cluster name and
 * service key, on top of the file handling it inherits. buildConfiguration picks one of three
 * paths from the persistence properties: upload the local file to the table, overwrite the table
 * row with the local file, or read both the local file and the row and return both documents. Each
 * operation gets its connection from DBPersistenceHelper and closes it afterwards. main is a
 * command-line entry that runs insert, update or configuration for a given properties file,
 * document and service key.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XmlDocumentGenerator;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * This class is responsible for retrieving and persisting configuration
 * files in/from a database.
 */
public class DBPersistenceHandler extends FilePersistenceHandler {

	public static final String CLUSTER_NAME_COL_NAME = "CLUSTER_NAME";
	public static final String SERVICE_KEY_COL_NAME = "SERVICE_KEY";
	public static final String CONFIGURATION_COL_NAME = "CONFIGURATION";
	public static final String LAST_UPDATE_TIME_COL_NAME = "LAST_UPDATE_TIME";
	public static final String IDENTIFIER_COL_NAME = "IDENTIFIER";
	public static final String SERVICES_COL_NAME = "SERVICES";
	public static final String SESSION_KEY_COL_NAME = "SESSION_KEY";
	public static final String SESSION_BEAN_COL_NAME = "SESSION_BEAN";
	public static final String SESSION_TIME_OUT_COL_NAME = "SESSION_TIME_OUT";

	//types of service XML that can be stored in db
	public static final int CLUSTER_IDENTIFIER = 0;
	public static final int KEYSTORE_IDENTIFIER = 1;
	public static final int TRUSTSTORE_IDENTIFIER = 2;

	// Logger
	private PLogger log = PLogger.getLogger(this.getClass().getName());

	protected String nodeName = "";
	protected String serviceKey = "";

	/**
	 * Set from the updatelocalconfig and uploadconfig properties; both default to false.
	 */
	private boolean updateConfig;
	private boolean uploadConfig;

	public DBPersistenceHandler(
		String nodeName,
		Properties persistenceProps,
		String serviceKey) {
		super(persistenceProps);
		this.nodeName = nodeName;
		this.serviceKey = serviceKey;
		// new Boolean(String) is true only for the text true, ignoring case, so any other value
		// means false.
		updateConfig =
			new Boolean(persistenceProps.getProperty("updatelocalconfig", "false")).booleanValue();
        uploadConfig =
            new Boolean(persistenceProps.getProperty("uploadconfig", "false")).booleanValue();
		log.debug("Persistence Props " + persistenceProps);
		log.debug("Config File " + configFile);
		log.debug("Service Key " + serviceKey);
	}

	/**
 * @throws ConfigException 
 * 
 */
	public Configuration buildConfiguration() throws ConfigException {
        // uploadconfig is checked first, so it wins when both flags are set; on either of these
        // paths the same document is both the working and the common document, and the table is
        // not read.
        if(uploadConfig){
            log.debug("Uploading configuration ");
            XmlDocument doc = uploadConfig();
            CommonXMLConfiguration config = new CommonXMLConfiguration();
            config.setXmlDocument(doc);
            config.setCommonXmlDocument(doc);
            return config;
        } else if (updateConfig) {
			log.debug("updating config for " + serviceKey);
			XmlDocument doc = updateConfig();
			CommonXMLConfiguration config = new CommonXMLConfiguration();
			config.setXmlDocument(doc);
			config.setCommonXmlDocument(doc);
			return config;
		}
		InputStream is = null;
		Connection conn = null;
		// When neither flag is set, the local configuration is read through the parent class
		// first; a null result is allowed and handled below.
		XMLConfiguration configuration = (XMLConfiguration) super.buildConfiguration();
		//acquire the cluster name 
		String clusterName = (String) persistenceProps.get("belongs-to-cluster");
		if ((clusterName == null || clusterName.equals(""))) { //error not name presented 
			log.logMessage("J2EE9999V", "Cluster name cannot be null/empty for DB configuration");
			throw new ConfigException(
				"J2EE9999V",
				"Cluster name cannot be null/empty for DB configuration,Please check the <belongs-to-cluster> tag");
		}
		log.debug("Cluster name " + clusterName);
		// Only null is rejected for the table name, whereas the cluster name above must also be
		// non-empty.
		String tableName = (String) persistenceProps.get("tablename");
		log.debug("Table name " + tableName);
		if (tableName == null) {
			log.logMessage("J2EE9999V", "Table name cannot be null for DB configuration");
			throw new ConfigException(
				"J2EE9999V",
				"Table name cannot be null/empty for DB configuration");
		}
		//create the connection 
		CommonXMLConfiguration clusterConfiguration = new CommonXMLConfiguration();
		try {
			conn = DBPersistenceHelper.getConnection(persistenceProps);
			// The row for this cluster and service key is read as bytes and parsed, with
			// validation when the inherited setting asks for it.
			byte[] configData =
				DBPersistenceHelper.getConfigurationData(
					conn,
					tableName,
					clusterName,
					serviceKey);

			is = new ByteArrayInputStream(configData);
			XmlDocument common = XmlDocumentGenerator.getXMLDocument(is, validateConfigFile);
			log.debug(" DOC FROM Database read  " + common.getDocumentElement());
			clusterConfiguration.setCommonXmlDocument(common);
			// The local document stays the working copy when present; the database document is
			// kept as the common copy.
			if (configuration != null) {
				clusterConfiguration.setXmlDocument(configuration.getXmlDocument());
			} else {
				clusterConfiguration.setXmlDocument(common);
			}
		} catch (SQLException sqle) {
			//	 throw exception 
			throw new ConfigException("J2EE0224", sqle);
		} catch (SAXException sae) {
			// Parse failures become J2EE0225 and I/O failures J2EE0226, just as SQL failures
			// become J2EE0224.
			throw new ConfigException("J2EE0225", sae);
		} catch (IOException ioe) {
			throw new ConfigException("J2EE0226", ioe);
		} finally {

			// If the connection or the read failed early, is or conn may still be null; the
			// exception from close is caught and only logged, so the ConfigException thrown above
			// still reaches the caller.
			try {
				is.close();
			} catch (Throwable t) {
				log.debug(t);
			}
			try {
				conn.close();
			} catch (Throwable t) {
				log.debug(t);
			}

		}
		return clusterConfiguration;
	}

	/**
	 * Writes the given document as the table row for the configured cluster and service key,
	 * calling ensureTableExists first; the table name is upper-cased before use.
	 */
	private void insertClusterNameIntoTable(XmlDocument serviceDoc) throws ConfigException{
		//acquire the cluster name 
		String clusterName = (String) persistenceProps.get("belongs-to-cluster");
		if ((clusterName == null || clusterName.equals(""))) { //error not name presented 
			log.logMessage("J2EE9999V", "Cluster name cannot be null/empty for DB configuration");
			throw new ConfigException(
				"J2EE9999V",
				"Cluster name cannot be null/empty for DB configuration,Please check the <belongs-to-cluster> tag");
		}
		String tableName = (String) persistenceProps.get("tablename");
		// tablename must be set in the persistence properties.
		tableName = tableName.toUpperCase();
		String serviceKey = this.serviceKey;
		Connection conn = null;
		try {			
			conn = DBPersistenceHelper.getConnection(persistenceProps);
		} catch (SQLException sqle) {
			// A connection failure is reported as J2EE0227.
			throw new ConfigException("J2EE0227", sqle);
		}
		try {			
			DBPersistenceHelper.ensureTableExists(conn, tableName);
			//extract the config data 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			serviceDoc.write(baos);
			byte[] configuration = baos.toByteArray();
			// The row is stamped with the current time as a java.sql.Date.
			Date date = new Date(System.currentTimeMillis());
			DBPersistenceHelper.addOrUpdateData(
				conn,
				tableName,
				clusterName,
				serviceKey,
				configuration,
				date);
		} catch (Exception e) {
			// Any failure while ensuring the table, serializing or writing is reported as
			// J2EE9999V.
			throw new ConfigException("J2EE9999V","Error inserting cluster name into ");
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Throwable t) {
					log.debug(t);
				}
			}
		}
	}

	/**
	 * The parent class saves first, then the same document is written to the table; serviceConfig
	 * must be an XMLConfiguration for the cast.
	 */
	public boolean saveConfiguration(Configuration serviceConfig)
		throws ConfigException {
		super.saveConfiguration(serviceConfig);
		return saveConfiguration(
			((XMLConfiguration) serviceConfig).getXmlDocument());
	}

	/**
	 * Serializes the document and adds or updates the table row for the cluster and service key;
	 * serialization and SQL failures both become J2EE0229, and true is returned otherwise. The
	 * cluster and table names are used without the checks that buildConfiguration makes.
	 */
	public boolean saveConfiguration(XmlDocument serviceDoc)
		throws ConfigException {
		//acquire the cluster name 
		String clusterName =
			(String) persistenceProps.get("belongs-to-cluster");
		String tableName =
			(String) persistenceProps.get("tablename");
		String serviceKey = this.serviceKey;
		Connection conn = null;
		//extract the config data 
		byte[] configuration = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			serviceDoc.write(baos);
			configuration = baos.toByteArray();
		} catch (IOException ioe) {
			throw new ConfigException("J2EE0229", ioe);
		}
		Date date = new Date(System.currentTimeMillis());
		try {			
			conn = DBPersistenceHelper.getConnection(persistenceProps);
			DBPersistenceHelper.addOrUpdateData(
				conn,
				tableName,
				clusterName,
				serviceKey,
				configuration,
				date);
		} catch (SQLException sqle) {		
			throw new ConfigException("J2EE0229", sqle);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Throwable t) {
					log.debug(t);
				}
			}
		}
		return true;
	}

	public void removeConfiguration() throws ConfigException {
	}

	/**
	 * Arguments are, in order, the properties file, the service document, the action and the
	 * service key; the node name is fixed to node1. A file that fails to load is only reported,
	 * leaving empty properties or a null document.
	 */
	public static void main(String[] s) {
		// read in the properties file, the document, the action to take and the service key
		String configFile = s[0];
		String serviceDocumentName = s[1];
		String action = s[2];
		String nodeName = "node1";
		String serviceKey = s[3];
		// create the properties
		Properties props = new Properties();
			// read properties from file
		File propFile = new File(configFile);
		int p = 0;
		XmlDocument serviceDoc = null;
		try (InputStream propIn = new FileInputStream(propFile)) {
			props.load(propIn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try (InputStream docIn = new FileInputStream(new File(serviceDocumentName))) {
			serviceDoc =
				XmlDocumentGenerator.getXMLDocument(
					docIn,
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DBPersistenceHandler persistenceHandler = new DBPersistenceHandler(nodeName,props,serviceKey);		
		// The actions insert, update and configuration are matched ignoring case; any other action
		// does nothing, and each failure is printed rather than thrown.
		if (action.equalsIgnoreCase("insert")) {
			try {
			persistenceHandler.insertClusterNameIntoTable(serviceDoc);
			}catch(Exception e){
				System.out.println("Some problem in getting the XML document");
				e.printStackTrace();
			}
		}
		if (action.equalsIgnoreCase("update")) {
			try {
			persistenceHandler.saveConfiguration(serviceDoc);
			} catch(Throwable e){
				e.printStackTrace();
			}
		}
		if (action.equalsIgnoreCase("configuration")) {
			try {
				persistenceHandler.buildConfiguration();
			} catch (ConfigException e) {
				e.printStackTrace();
			}
		}
		
	}
	
    /**
     * Reads the local configuration through the parent class and stores it via
     * insertClusterNameIntoTable, which also checks the cluster name and calls ensureTableExists.
     */
    public XmlDocument uploadConfig() throws ConfigException {
        XmlDocument doc = ((XMLConfiguration)super.buildConfiguration()).getXmlDocument();
        insertClusterNameIntoTable(doc);
        return doc;
    }
	
	/**
	 * Performs the same read, but writes the document with saveConfiguration, which does neither
	 * of those.
	 */
	public XmlDocument updateConfig() throws ConfigException {
		XmlDocument doc = ((XMLConfiguration)super.buildConfiguration()).getXmlDocument();
		saveConfiguration(doc);
		return doc;
	}

}
