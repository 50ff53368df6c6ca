/*
 * Loads the default server configuration file into a DOM when constructed. From that DOM it builds
 * the services and node descriptions and picks a persistence type from the
 * configuration-persistence element. Per-service configurations come from a ConfigurationHandler
 * chosen for that type, and each is cached with its handler in two maps keyed by service name.
 * Service entries are edited in the in-memory document and then written back to the same file by
 * saveDefaultConfiguration.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ConfigurationHandler;
import com.melnotec.services.framework.ConfigurationListener;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.PersistenceConfig;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLConfigManager implements ConfigManager {

	private PLogger logger = PLogger.getLogger(XMLConfigManager.class.getName());

	public static final String SECURITY_CONFIG_FILE = "security-config.xml";

	/**
	 * saveServiceProperties, addServiceConfiguration and removeServiceConfiguration change this
	 * DOM and then call saveDefaultConfiguration to rewrite defaultconfigFile from it.
	 */
	private XmlDocument defaultConfigXmlDocument;

	private XMLServicesInfo servicesInfo;

	private NodeInfo nodeInfo;

	private String nodeName;

	private String configDir;
	
    private String defaultconfigFile;

	/**
	 * Lower-cased persistence type, or "file" when the document names none; set in
	 * initConfigPersistence.
	 */
	private String defaultPersistType;

	/**
	 * getConfigurationHandler writes per-service keys into this one object on every call and then
	 * hands that same object to the new handler.
	 */
	private Properties defaultPersistenceProps;

	private Properties kernelProps;

	private PersistenceConfig persistenceConfig;
	
	/**
	 * addConfiguration and registerConfiguration fill both maps together, so a name in this map
	 * also has a handler in the next one.
	 */
	private Map serviceNameVsConfig  = Collections.synchronizedMap(new HashMap());

	private Map serviceNameVsConfigHandler = Collections.synchronizedMap(new HashMap());

	public void addConfigListener(ConfigurationListener listener, String serviceName, int waitTime) throws ConfigException {
		// Always fails with an unchecked RuntimeException, not the declared ConfigException.
		throw new RuntimeException("Config Listener not supported ");
	}
	
	public XMLConfigManager(String configDir,String defaultconfigFile, Properties kernelProps) throws ConfigException {
		this.configDir = configDir;
		this.defaultconfigFile =  defaultconfigFile;
		this.kernelProps = kernelProps;
		InputStream is = null;
		try {
			is = new FileInputStream(new File(defaultconfigFile));
			this.defaultConfigXmlDocument = J2eeXMLDocumentGenerator.getXMLDocument(is, false);
		    
		} catch (IOException ioe) {
			throw new ConfigException("J2EE0025", ioe);
		} catch (SAXParseException spe) {
			StringBuffer sb = new StringBuffer();
		    sb.append(" Error parsing XML file [server-config.xml] ");	
			sb.append("at Column :" + spe.getColumnNumber());		
			sb.append("at Line :" + spe.getLineNumber());
            sb.append("Error :" + spe.getMessage());
		    logger.logMessage("J2EE9999V",sb.toString());			
		    throw new ConfigException("J2EE0026",sb.toString(),spe);	
			
		} catch (SAXException e) {
			throw new ConfigException("J2EE0026", e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		// servicesInfo must exist before XMLNodeInfo is built, since it is passed in; node, user,
		// password and realm come from kernelProps.
		this.servicesInfo = new XMLServicesInfo(defaultConfigXmlDocument.getDocumentElement());

		Element nodeElem = XMLUtil.getFirstNodeUnder(defaultConfigXmlDocument.getDocumentElement(), "server-node");
		this.nodeInfo = new XMLNodeInfo(nodeElem, servicesInfo, kernelProps.getProperty("node"), kernelProps
				.getProperty("user"), kernelProps.getProperty("password"), kernelProps.getProperty("realm"));
		// nodeName is read from nodeInfo after persistence setup; getConfigurationHandler later
		// passes it to the db handlers.
		initConfigPersistence();
		this.nodeName = this.nodeInfo.getNodeName();
	}

	private void initConfigPersistence() {
		Element nodeElem = XMLUtil.getFirstNodeUnder(this.defaultConfigXmlDocument.getDocumentElement(),
				"configuration-persistence");
		this.persistenceConfig = new XMLPersistenceConfig(nodeElem);
		this.defaultPersistType = persistenceConfig.getDefaultPersistenceType();
		// A null type falls back to "file"; any other value is lower-cased so "DB" matches "db",
		// and an unknown type makes addConfiguration throw J2EE0030.
		if (this.defaultPersistType == null) {
			this.defaultPersistType = "file";
		} else {
			this.defaultPersistType = this.defaultPersistType.toLowerCase();
		}
		defaultPersistenceProps = persistenceConfig.getPersistenceProps(defaultPersistType);

	}

	public PersistenceConfig getPersistenceConfig() {
		return this.persistenceConfig;
	}
	
	public ServicesInfo getServicesInfo() {
		return this.servicesInfo;
	}

	public NodeInfo getNodeInfo() {
		return this.nodeInfo;
	}

	public Configuration getConfiguration(String serviceName) throws ConfigException {
		// Only names added through addConfiguration or registerConfiguration are found; any other
		// name throws J2EE0027.
		Configuration config = (Configuration) serviceNameVsConfig.get(serviceName);
		if (config == null) {
			throw new ConfigException("J2EE0027", serviceName);
		}
		return config;
	}

	public void saveServiceProperties(String serviceName, Properties props) throws ConfigException {
		XMLUtil xmlUtil = new XMLUtil(defaultConfigXmlDocument);
		Node service = XMLUtil.getFirstNode(defaultConfigXmlDocument.getDocumentElement(), "service", "name",
				serviceName);
		if (service == null) {
			throw new ConfigException("J2EE9999", "Service [" + serviceName
					+ "] not defined in configuration file");
		}
		// A property element whose name is in props gets the new value, and that name is removed
		// from props, which changes the caller's object; names left over are appended as new
		// elements. Example: the file has a=1 and props has a=2, b=3, so a becomes 2 and a new b=3
		// element is added.
		Vector vec = XMLUtil.getVectorOfNodesUnder(service, "property");
		for (Iterator it = vec.iterator(); it.hasNext();) {

			Element n = (Element) it.next();
			if (props.getProperty(n.getAttribute("name")) != null) {
				n.setAttribute("value", props.getProperty(n.getAttribute("name")));
				props.remove(n.getAttribute("name"));
			}
		}
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String val = props.getProperty(key);
			Element n = xmlUtil.createNode("property");
			n.setAttribute("name", key);
			n.setAttribute("value", val);
			service.appendChild(n);
		}
		saveDefaultConfiguration();
	}

	public Configuration addConfiguration(String serviceName, ServiceData sd)
			throws ConfigException {
		ConfigurationHandler handler = null;
		Configuration baseConfig = null;
		String configFile = null;
		boolean validate = false;
		// securityService always reads security-config.xml from configDir without validation;
		// other services take their file name and validate flag from ServiceData.
		if (serviceName.equals("securityService")) {
			configFile = this.configDir + File.separator + SECURITY_CONFIG_FILE;
		} else {
			configFile = this.configDir + File.separator + sd.getConfigFile();
			validate = sd.validateConfigFile();

		}
		// A null handler means the persistence type is neither "file" nor "db".
		handler = getConfigurationHandler(configFile, serviceName, validate);
		if (handler != null) {
			baseConfig = handler.buildConfiguration();
		}else{
			throw new ConfigException("J2EE0030",this.defaultPersistType);
		}
		serviceNameVsConfig.put(serviceName, baseConfig);
		serviceNameVsConfigHandler.put(serviceName, handler);
		return baseConfig;
	}

	private ConfigurationHandler getConfigurationHandler(String configFile, String serviceName, boolean validate) {
		// Each call overwrites config-file and validate, and for db also the cluster and the two
		// update flags, in the shared defaultPersistenceProps.
		if (defaultPersistType.equals("file")) {
			defaultPersistenceProps.put("config-file", configFile);
			defaultPersistenceProps.put("validate", String.valueOf(validate));
			return new FilePersistenceHandler(defaultPersistenceProps);
		} else if (defaultPersistType.equals("db")) {
			defaultPersistenceProps.put("config-file", configFile);
			defaultPersistenceProps.put("validate", String.valueOf(validate));
			defaultPersistenceProps.put("belongs-to-cluster", this.nodeInfo.getClusterName());
			defaultPersistenceProps.put("updatelocalconfig", String.valueOf(updateConfigForService(serviceName)));
			defaultPersistenceProps.put("uploadconfig", String.valueOf(uploadConfig()));
			// Under db, securityService gets its own handler, which also receives configDir.
			if (serviceName.equals("securityService")) {
				return new SecurityPersistenceHandler(this.nodeName, defaultPersistenceProps, serviceName, this.configDir);
			}
			return new DBPersistenceHandler(this.nodeName, defaultPersistenceProps, serviceName);
		}
		return null;
	}

	
	
	public void saveConfiguration(String serviceName, Configuration config)
			throws ConfigException {
		if (!serviceNameVsConfig.keySet().contains(serviceName)) {
			throw new ConfigException("J2EE0027", serviceName);
		}
		((ConfigurationHandler) serviceNameVsConfigHandler.get(serviceName)).saveConfiguration(config);
	}

	public void saveDefaultConfiguration() throws ConfigException {
		try {
		    // Rewrites defaultconfigFile from the current in-memory document; an IOException
		    // becomes J2EE0028.
		    XMLUtil.writeDocumentToFile(defaultConfigXmlDocument, new File(this.defaultconfigFile));
		    	
		} catch (IOException ioe) {
			throw new ConfigException("J2EE0028", this.defaultconfigFile, ioe);
		}
	}

	/**
	 * A service with the same name, enabled or not, is removed first, so the file keeps one element
	 * for it. The file is saved before servicesInfo is updated.
	 */
	public void addServiceConfiguration(ServiceData serviceData) throws ConfigException {
		if (XMLUtil.getFirstNode(defaultConfigXmlDocument.getDocumentElement(), "service", "name",
				serviceData.getServiceName()) != null) {
			removeServiceConfiguration(serviceData.getServiceName());
		}
		Element sd = transform(serviceData);
		Element services = XMLUtil.getFirstNodeUnder(defaultConfigXmlDocument.getDocumentElement(), "services");
		services.appendChild(sd);
		saveDefaultConfiguration();
		servicesInfo.addService(serviceData);
	}

	public void removeServiceConfiguration(String serviceName) throws ConfigException {
		Node sNode = XMLUtil.getFirstNode(defaultConfigXmlDocument.getDocumentElement(), "service", "name", serviceName);
		Element services = XMLUtil.getFirstNodeUnder(defaultConfigXmlDocument.getDocumentElement(), "services");
		services.removeChild(sNode);
		// The file is written before servicesInfo changes, so if saving throws, the document has
		// lost the service while servicesInfo still lists it.
		saveDefaultConfiguration();
		servicesInfo.removeService(serviceName);
	}

	public Configuration registerConfiguration(String serviceName, ConfigurationHandler handler) throws ConfigException {
		// Uses the caller's handler instead of one chosen by persistence type, and replaces any
		// earlier entry for the name in both maps.
		Configuration configuration = handler.buildConfiguration();
	    serviceNameVsConfig.put(serviceName, configuration);	
	    serviceNameVsConfigHandler.put(serviceName, handler);
	    return configuration;
	}

	// True when local config updates are on for all services or the service is listed in "updatelocalconfigfor"
	private boolean updateConfigForService(String serviceName) {
		if ("true".equals(kernelProps.getProperty("updatelocalconfig", "false"))) {
			return true;
		}
		String serviceNames = kernelProps.getProperty("updatelocalconfigfor");
		if (serviceNames == null) {
			return false;
		}
		// Tokens are split on commas without trimming: with "a,b" the name b matches, but with "a,
		// b" the token is " b" and does not.
		StringTokenizer tok = new StringTokenizer(serviceNames, ",");
		while (tok.hasMoreTokens()) {
			String str = tok.nextToken();
			if (serviceName.equals(str)) {
				return true;
			}
		}
		return false;
	}

	private boolean uploadConfig() {
		// Only the exact string "true" enables upload; "TRUE" or a missing property gives false.
		if ("true".equals(kernelProps.getProperty("uploadconfig", "false"))) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a service element with name, enabled and class-name attributes, config-file and
	 * service-class-url children only when non-empty, a requires element, and one property element
	 * per service property; the caller appends it.
	 */
	private Element transform(ServiceData serviceData) {
		XMLUtil xmlUtil = new XMLUtil(defaultConfigXmlDocument);
		Element elem = xmlUtil.createNode("service");
		elem.setAttribute("name", serviceData.getServiceName());
		elem.setAttribute("enabled", String.valueOf(serviceData.isEnabled()));
		elem.setAttribute("class-name", serviceData.getServiceClassName());
		String configFile = serviceData.getConfigFile();
		if (configFile != null && !configFile.equals("")) {
			elem.appendChild(xmlUtil.createTextNode("config-file", configFile));

		}
		String serviceBinaryURL = serviceData.getServiceBinaryURL();
		if (serviceBinaryURL != null && !serviceBinaryURL.equals("")) {
			elem.appendChild(xmlUtil.createTextNode("service-class-url", serviceBinaryURL));
		}
		Element req = xmlUtil.createNode("requires");
        String alwaysreq = "";
		// Each name is added with a trailing comma, and the last comma is cut after the final
		// name: x and y give "x," then "x,y," then "x,y"; no dependencies give "".
		for (Iterator it = serviceData.getDependencies().iterator();it.hasNext();) {
			String name = (String) it.next();
			alwaysreq = alwaysreq + name+ ",";
			if (!it.hasNext()) {
				int index = alwaysreq.lastIndexOf(",");
				alwaysreq = alwaysreq.substring(0,index);	
			}
		}
		// Optional dependencies are joined the same way into the if-enabled attribute.
		Iterator it = serviceData.getOptionalDependencies().iterator();
		String ifEnabled = "";
		while(it.hasNext()) {
			String name = (String) it.next();
			ifEnabled = ifEnabled + name + ",";
			if(!it.hasNext()){
			int index = ifEnabled.lastIndexOf(",");
			ifEnabled = ifEnabled.substring(0,index);
			}
		}
		req.setAttribute("always", alwaysreq);
		req.setAttribute("if-enabled",ifEnabled);
		elem.appendChild(req);
		for (Iterator propIt = serviceData.getServiceProperties().keySet().iterator(); propIt.hasNext();) {
			String name = (String) propIt.next();
			String value = serviceData.getServiceProperties().getProperty(name);
			Element property = xmlUtil.createNode("property");
			property.setAttribute("name", name);
			property.setAttribute("value", value);
			elem.appendChild(property);
		}
		return elem;
	}
}
