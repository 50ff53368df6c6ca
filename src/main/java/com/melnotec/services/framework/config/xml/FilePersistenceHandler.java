/*
 * Loads and saves the whole server configuration as one XML file on disk. The constructor takes
 * the file path from the "config-file" property and a validation flag from the "validate"
 * property. buildConfiguration parses the file with that flag, wraps the document in an
 * XMLConfiguration and keeps it as the current one. saveConfiguration writes a given
 * configuration's document back to the same path. Both methods log failures and rethrow them as
 * ConfigException. removeConfiguration does nothing.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ConfigurationHandler;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.xml.sax.SAXParseException;

/**
 * @see ConfigurationHandler
 */
public class FilePersistenceHandler implements ConfigurationHandler {
	/**
	 * Property key whose value is the path of the configuration file.
	 */
	public static final String CONFIGURATION_FILE = "config-file";
	
	public static final String CLUSTER_NAME_COL_NAME = "CLUSTER_NAME";

	public static final String SERVICE_KEY_COL_NAME = "SERVICE_KEY";

	public static final String CONFIGURATION_COL_NAME = "CONFIGURATION";

	public static final String LAST_UPDATE_TIME_COL_NAME = "LAST_UPDATE_TIME";
			
	protected Properties persistenceProps;
	
	/**
	 * Last configuration built from or successfully saved to the file.
	 */
	protected XMLConfiguration xmlConfiguration;
	
	protected String configFile;

	protected boolean validateConfigFile;

	private PLogger log =
		 PLogger.getLogger(this.getClass().getName());
	

	public  FilePersistenceHandler(Properties props) {
		persistenceProps = props;
		configFile = persistenceProps.getProperty(CONFIGURATION_FILE);
		// True only when the validate property is "true" in any letter case. A missing property
		// gives false.
		validateConfigFile = new Boolean(persistenceProps.getProperty(ServerConfigTagNames.VALIDATE)).booleanValue();
		log.debug("Persistence Props " + persistenceProps);
		log.debug("Config File " + configFile);
		log.debug("Validation Flag " + validateConfigFile);
	}
	
	/**
	* @see ConfigurationHandler#buildConfiguration()
	*/	
	public Configuration buildConfiguration() throws ConfigException {
		
		// With no path configured, null is returned instead of an exception, so callers must
		// handle null.
		if (configFile == null)
			return null;
			
		InputStream stream = null;
		try {
			stream = new FileInputStream(new File(configFile));
			XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(
								  stream,
								  validateConfigFile);
			
			xmlConfiguration = new XMLConfiguration();
			xmlConfiguration.setXmlDocument(doc);
			log.debug("Set XML Doc for " + configFile);						
			return xmlConfiguration;
		} catch (IOException ioe) {
			log.logMessage("J2EE9999V", "Error reading configuration file [" + configFile + "]");
			throw new ConfigException("J2EE9999V",
									  "Could not read configuration from [" + configFile + "]", ioe );
		} catch(SAXParseException pe) {
			StringBuffer exceptionMsg = new StringBuffer();
			exceptionMsg.append(" Error parsing XML file [" + configFile + "]");
			exceptionMsg.append("at Column :" + pe.getColumnNumber());
			exceptionMsg.append("at Line :" + pe.getLineNumber());
			exceptionMsg.append("Error :" + pe.getMessage());
			log.logMessage("J2EE9999V",exceptionMsg.toString());
			throw new ConfigException("J2EE0026",
									   exceptionMsg.toString(),
									   pe);
		} catch(Throwable e) {
			log.logMessage("J2EE9999V", "Error reading configuration file [" + configFile + "]");	
			throw new ConfigException("J2EE9999V",
									  "Could not read configuration from [" + configFile + "]", e );			
		} finally {
			// Runs on every path. Failures from close are ignored so they do not replace the
			// exception already being thrown.
			try {
		    	stream.close();
			}catch(Exception x) {}
		} 
    }

	/**
	* @see ConfigurationHandler#saveConfiguration(Configuration)
	*/
	public boolean saveConfiguration(Configuration config) throws ConfigException {
	 	// The cast sits outside the try, so a non-XML configuration raises ClassCastException
	 	// unwrapped rather than a ConfigException.
	 	XMLConfiguration xmlConfig = (XMLConfiguration)config;
		XmlDocument document = xmlConfig.getXmlDocument();
		try{
		    XMLUtil.writeDocumentToFile(document, new File(configFile));
			// Set only after the write has succeeded, so the kept configuration matches what is on
			// disk.
			this.xmlConfiguration = xmlConfig;
			log.debug("Saved XML Doc for " + configFile);	
		    return true;
		} catch(IOException ioe) {
			log.logMessage("J2EE0028", configFile, ioe);
			throw new ConfigException("J2EE0028", configFile, ioe);
		} catch(Throwable t) {
			log.logMessage("J2EE0028", configFile, t);
			throw new ConfigException("J2EE0028", configFile,t);
		}
	}
	
	/**
	* @see ConfigurationHandler#removeConfiguration()
	*/
	public void removeConfiguration() throws ConfigException {
	}

	
	
}
