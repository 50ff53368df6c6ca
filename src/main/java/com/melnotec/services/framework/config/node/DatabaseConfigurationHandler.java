package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.config.xml.DBPersistenceHelper;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.common.Debug;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Writes cluster service configuration files into a table, one row per service for this cluster.
 */
public class DatabaseConfigurationHandler {
	public static final String CLUSTER_NAME_COL_NAME = "CLUSTER_NAME";
	public static final String SERVICE_KEY_COL_NAME	 = "SERVICE_KEY";
	public static final String CONFIGURATION_COL_NAME = "CONFIGURATION";
	public static final String LAST_UPDATE_TIME_COL_NAME = "LAST_UPDATE_TIME";

	//constants required to connect to database
	private String url = null;
	private String driver = null;
	private String userName = null;
	private String password = null;
	//cluster name
	private String clusterName = null;
	//the table into which this cluster data will be inserted
	private String tableName = null;
	//source directory from where the files will be read from
	private String sourceDir = null;
	//indicates whether this is valid data
	private boolean isValidConfiguration = true;	
	//the key is the logical name of the service like jndi-service,
	//dataSource etc.. and the value is the file name which contains the data
	private Map serviceFileMap = null;
	//whether the files are validated while parsing, false by default
	private boolean validateConfigFile = false;
	
	private Properties props;
	
	public DatabaseConfigurationHandler(Properties props,Map serviceFileMap){
		this.props = props;
		url = (String)props.get("url");
		driver = (String)props.get("driver");
		userName =(String)props.get("user");
		password = (String)props.get("password");
		clusterName = (String)props.get("cluster-name");
		tableName = (String)props.get("tablename");
		sourceDir = (String)props.get("source-dir");
		this.serviceFileMap = serviceFileMap;
		// Boolean parsing gives true only for "true" in any letter case; any other value means no
		// validation.
		if(props.getProperty("validate")!= null)
			validateConfigFile = new Boolean(props.getProperty("validate")).booleanValue();
		
		
		// If any connection, cluster, table or source setting is missing, the configuration is
		// marked invalid.
		if(url == null ||
		   driver == null ||
	       userName == null ||
		   password == null || 
		   clusterName == null || 
		   tableName == null || sourceDir == null)
		   this.isValidConfiguration = false;
		
	}
	
	/**
	 * Stores each configured service file of the cluster in the table,
	 * followed by empty rows for the certificate key stores.
	 * @throws ConfigException
	 */
	public void persist() throws ConfigException {		
		Set keys = this.serviceFileMap.keySet();
		Debug.debug("service file map is "+serviceFileMap);
		Iterator itr = keys.iterator();
		Connection conn = null;
		try{
			conn = DBPersistenceHelper.getConnection(this.props);
			//table names are used in upper case
			tableName = tableName.toUpperCase();
			DBPersistenceHelper.ensureTableExists(conn, this.tableName);
			while(itr.hasNext()){
				String key = (String)itr.next();
				String fileName = (String)this.serviceFileMap.get(key);
				InputStream stream = null;
				
				try{
					// The file path is sourceDir plus the separator plus the mapped file name.
					stream = new FileInputStream (new File(this.sourceDir +File.separator +fileName));
					XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(stream,this.validateConfigFile);
					Debug.debug("persisting file name ["+fileName+"] in table ["+this.tableName+"] cluster-name["+this.clusterName+"]");
					insertClusterNameIntoTable(doc,key,conn);
				}catch(Throwable t){
					// The first file that fails aborts the whole run, and rows inserted before it
					// are not removed here. This exception is wrapped again by the outer catch.
					throw new ConfigException("ANY","Unable to persist the data",t);
				}finally{
					try{
						if(stream != null)
							stream.close();
					}catch (Exception e) {						
					}
				}				
			}
			// The two key store rows are added only after every service file has been stored.
			addRowsForCerts(conn);
		}catch(Exception e){
			throw new ConfigException("ANY","Unable to get the Connection",e);
		}finally{
			if(conn != null){
				try{
					conn.close();
				}catch (SQLException e) {}
			}
		}		
	}
	
	
	/**
	 * Inserts empty placeholder rows for the server and trusted key stores.
	 */
	private void addRowsForCerts(Connection conn) throws SQLException{
		Date lastUpdateTime = new Date (System.currentTimeMillis());
		byte [] arr = new byte[0];
		DBPersistenceHelper.insertData(
				conn,
				this.tableName,
				this.clusterName,
				"SERVER_CERT_KEY_STORE",
				arr,
				lastUpdateTime);
		DBPersistenceHelper.insertData(
				conn,
				this.tableName,
				this.clusterName,
				"TRUSTED_CERT_KEY_STORE",
				arr,
				lastUpdateTime);
	}
	
	
	
	private void insertClusterNameIntoTable(XmlDocument doc,String logicalServiceName,Connection conn)throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		// The document is stored as serialized XML bytes, each row with its own timestamp.
		doc.write(stream);
		byte[] byteArr = stream.toByteArray();
		Date lastUpdateDate = new Date(System.currentTimeMillis());
		DBPersistenceHelper.insertData(
				conn,
				this.tableName,
				this.clusterName,
				logicalServiceName,
				byteArr,
				lastUpdateDate);
		
	}
}
