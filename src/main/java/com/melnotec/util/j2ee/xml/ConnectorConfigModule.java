/*
 * Reads, edits and writes a connector configuration XML document: a server root element holding
 * one or more connector-module elements, each with jca-connection-factory entries keyed by
 * jndi-name. An instance works on one in-memory document. It first anchors connectorRootElement to
 * a connector-module through one of four constructors, then changes or queries factories under
 * that element, and finally writes the whole document with saveConfig. The static methods each
 * read one connector-config.xml file from disk, change it, and write it back to the same path.
 * Password values pass through encode on the way in and decode on the way out, with a mask flag
 * recording which form is stored.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.messages.PLogger;
import com.melnotec.util.misc.Encryptor;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Instance state is the three fields below; every instance method assumes a constructor has set
 * connectorRootElement, and all new nodes are created through factory so they belong to the same
 * document.
 */
public class ConnectorConfigModule {
	static PLogger logger = PLogger.getLogger(ConnectorConfigModule.class.getName());
	/**
	 * File name appended after the adapter directory when the static methods and writeConfigToFile
	 * build a path.
	 */
	public static final String CONNECTOR_CONFIG_FILE = "connector-config.xml";
	public static final String CONNECTOR_MODULE = "connector-module";
	public static final String NAME = "name";
	public static final String JCA_CONNECTION_FACTORY = "jca-connection-factory"; 
	public static final String JNDI_NAME = "jndi-name";
	public static final String SIGN_ON = "sign-on";
	public static final String TYPE = "type";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String MASK = "mask";
	public static final String MAX_POOL_SIZE = "max-pool-size";
	public static final String CONFIG_PROPERTY = "config-property"; 
	public static final String CONFIG_NAME = "config-name";
	public static final String CONFIG_TYPE = "config-type";
	public static final String CONFIG_VALUE = "config-value"; 
	public static final String CONTAINER = "container"; 
	public static final String COMPONENT = "component"; 
	public static final String CONNECTION_TEST_PARAMETERS = "connection-test-parameters";
	public static final String TEST = "test";
	public static final String TEST_METHOD = "test-method";
	public static final String ACCEPTS_CONNECTION_SPEC = "accepts-connection-spec";
	public static final String CONNECTION_SPEC_CLASS = "connection-spec-class"; 
	public static final String PARAMETER = "parameter"; 
	public static final String CONNECTION_CLOSE_METHOD = "connection-close-method";
	public static final String VALUE = "value";
		
	/**
	 * Creates nodes for, and writes out, the document that rootElement and connectorRootElement
	 * belong to; it is rebuilt whenever a constructor replaces the document.
	 */
	private XMLUtil   factory ;
	/**
	 * Document element of the parsed or built document, or the element passed to the Element
	 * constructor.
	 */
	private Element rootElement;
	/**
	 * The connector-module element that every instance query and edit searches under.
	 */
	private Element connectorRootElement;

/**
 * Parses the stream without validation and takes the first connector-module under the root,
 * appending an empty one if none exists. Any exception is only logged, so fields not yet assigned
 * when it was thrown stay null.
 */
public ConnectorConfigModule(InputStream is) {
		try{
			XmlDocument document = J2eeXMLDocumentGenerator.getXMLDocument(is,false);
			rootElement = document.getDocumentElement();
			factory = new XMLUtil(document);			
			connectorRootElement = XMLUtil.getFirstNodeUnder(rootElement,CONNECTOR_MODULE);
			if (connectorRootElement==null)
						rootElement.appendChild(connectorRootElement = factory.createNode(CONNECTOR_MODULE));
		
		 }catch(Exception e){
		 	logger.debug("Could not create Connector ConfigModule",e);
		 }
	}

	/**
	 * Same anchoring as the stream constructor, but on a document that has already been parsed,
	 * and without catching exceptions.
	 */
	public ConnectorConfigModule(XmlDocument document) {
				rootElement = document.getDocumentElement();
				factory = new XMLUtil(document);
				connectorRootElement = XMLUtil.getFirstNodeUnder(rootElement,CONNECTOR_MODULE);
				if (connectorRootElement==null)
						rootElement.appendChild(connectorRootElement = factory.createNode(CONNECTOR_MODULE));
		} 	  
		
	/**
	 * Picks the connector-module under element whose name child equals adapterName. The loop has
	 * no break, so when several match, the last one wins. Modules with no name text are skipped.
	 */
	public ConnectorConfigModule(Element element,String adapterName) {
				this.rootElement = element;
				factory = new XMLUtil((XmlDocument)rootElement.getOwnerDocument());
				Vector list = XMLUtil.getVectorOfNodesUnder(rootElement,CONNECTOR_MODULE);				
				Iterator iterator = list.iterator();
				while(iterator.hasNext()){					
					Element element1 = (Element)iterator.next();
					String name = XMLUtil.getTextFor(element1,NAME);
					if(name==null||!name.equals(adapterName)){}else{
						connectorRootElement=element1;
					}
		         }
				// No match, so a new connector-module with a name child for adapterName is
				// appended; later edits then land in this new module.
				if(connectorRootElement==null){
		           connectorRootElement = factory.createNode(CONNECTOR_MODULE);
				   Element name = factory.createTextNode(NAME,adapterName);
				   connectorRootElement.appendChild(name);
				   rootElement.appendChild(connectorRootElement);
		       }
				
		}

	/**
	 * Builds a fresh document for one adapter: a root with default description, vhost-name,
	 * auto-start TRUE and an empty realm-name, followed by a named connector-module.
	 */
	public ConnectorConfigModule(String adapterName) {
		XmlDocument document = new XmlDocument();	
		document.setDoctype(
				"-//Melnotec Technologies //DTD Melnotec J2ee Server 3.5//EN",
				"http://dtd.example/dtd/j2ee-server_3_5.dtd",
				null);
		factory = new XMLUtil(document);			
		rootElement = factory.createNode("melnotec-j2ee-server");
		document.appendChild(rootElement);
		
		//write the document out and parse it again through the generator
		try {
			// The skeleton is written to memory and parsed again by J2eeXMLDocumentGenerator. If
			// that fails, the exception is logged and the in-memory document is kept, because
			// document is only reassigned on success.
			ByteArrayOutputStream out1 = new ByteArrayOutputStream();
			XMLUtil.writeDocumentToFile(document,out1);
			document = J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(out1.toByteArray()),false);
		} catch (IOException e) {
			logger.debug("error in creating XML document in connector config module",e);
			e.printStackTrace();
		} catch (SAXException e) {
			logger.debug("error in creating XML document in connector config module",e);
			e.printStackTrace();
		}
		
		// factory and rootElement must be rebound here because the reparse produced a new
		// document, and nodes from the old one cannot be appended to it.
		factory = new XMLUtil(document);
		rootElement = document.getDocumentElement();
		rootElement.setAttribute("version","3.5");
		Element descriptionNode = factory.createTextNode("description","No Description");
		rootElement.appendChild(descriptionNode);
		Element vhostNameNode = factory.createTextNode("vhost-name","default");
		rootElement.appendChild(vhostNameNode);
		Element autoStartNode = factory.createTextNode("auto-start","TRUE");
		rootElement.appendChild(autoStartNode);
		Element realmNameNode = factory.createNode("realm-name");
		rootElement.appendChild(realmNameNode);
		connectorRootElement = factory.createNode(CONNECTOR_MODULE);
		Element name = factory.createTextNode(NAME,adapterName);
		connectorRootElement.appendChild(name);			 	
		rootElement.appendChild(connectorRootElement);
  }	

	/**
	 * Appends a new jca-connection-factory in the order jndi-name, sign-on, max-pool-size, then
	 * one config-property per list entry. It does not check for an existing factory with the same
	 * jndiName, so calling it twice gives two entries. configProperties must hold
	 * ConnectorConfigProperty objects.
	 */
	public void addConfigProperty(String jndiName, List configProperties, ConnectorSecurityData securityData, String poolSize) {
		Node jcaConnectionFactory = factory.createNode(JCA_CONNECTION_FACTORY);
		jcaConnectionFactory.appendChild(
				factory.createTextNode(JNDI_NAME, jndiName));
		
		// Container sign-on stores type, user, password and mask. Otherwise sign-on carries only
		// type, so the user and password getters return nothing for this factory.
		if(securityData.isContainerSignOn()){
			Element signOn = factory.createNode(SIGN_ON);
			signOn.setAttribute(TYPE,securityData.getSignOnType());
			signOn.setAttribute(USER, securityData.getUserName());
				
			// With mask set, the password is stored encoded and mask="true"; getPassword uses that
			// flag to decide whether to decode.
			if(securityData.isMask()){
				signOn.setAttribute(PASSWORD, encode(securityData.getPassword()));
				signOn.setAttribute(MASK, "true");
			}
			else{
				signOn.setAttribute(PASSWORD, securityData.getPassword());
				signOn.setAttribute(MASK, "false");
			}
			jcaConnectionFactory.appendChild(signOn);
		}else{
			Element signOn = factory.createNode(SIGN_ON);
			signOn.setAttribute(TYPE,securityData.getSignOnType());
			jcaConnectionFactory.appendChild(signOn);
		}
	
				
		jcaConnectionFactory.appendChild(factory.createTextNode(MAX_POOL_SIZE, poolSize));
		
		// The config-property node is attached before its children are added. This is harmless
		// because the children are appended to the same node reference within the iteration.
		Iterator it = configProperties.iterator();
		while(it.hasNext()){
			Node configPropNode = factory.createNode(CONFIG_PROPERTY);
			jcaConnectionFactory.appendChild(configPropNode);
			ConnectorConfigProperty prop = (ConnectorConfigProperty)it.next();
			Element name = factory.createTextNode(CONFIG_NAME, prop.getConfigName());			
			Element type = factory.createTextNode(CONFIG_TYPE, prop.getConfigType());
			Element value = null;
			// Only a property named password, compared case-insensitively, is stored encoded.
			// getConfigProperty applies the same test by name to decode it.
			if(isMaskable(prop.getConfigName())){
				value = factory.createTextNode(CONFIG_VALUE, encode(prop.getConfigValue()));
			}else{
				value = factory.createTextNode(CONFIG_VALUE, prop.getConfigValue());
			}
			configPropNode.appendChild(name);
			configPropNode.appendChild(type);
			configPropNode.appendChild(value);			
		}	
		
		connectorRootElement.appendChild(jcaConnectionFactory);
	}
	

	/**
	 * Matches PASSWORD ignoring case, so "Password" and "PASSWORD" both return true. configName
	 * must not be null.
	 */
	public static boolean isMaskable(String configName){
			if(configName.equalsIgnoreCase(PASSWORD))
				return true;
			else 
				return false;
	}
	
	/**
	 * Replaces the connection-test-parameters of the factory with this jndiName. A null argument
	 * or an unknown jndiName only logs and changes nothing. The test attribute is always written;
	 * each child element is written only when its name is non-null.
	 */
	public void setConnectionTestParameters(String jndiName, JCAConnectionTestData connectionTestData){
		if(connectionTestData == null){
			logger.debug("Attempt to add null JCA connection test data");
			return;			
		}
		
		Node jcaConnectionFactory = XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName);
		if(jcaConnectionFactory == null){
			logger.debug("JCA connection factory node with jndi name [{0}] does not exist", jndiName);
			return;
		}
		
		// Any old block is removed first, so a factory never holds two blocks and
		// getConnectionTestData reads the current one.
		Element connectionTestParameters = XMLUtil.getFirstNodeUnder((Element)jcaConnectionFactory, CONNECTION_TEST_PARAMETERS);
		if(connectionTestParameters != null)
			XMLUtil.removeChild(connectionTestParameters);
			
		connectionTestParameters = factory.createNode(CONNECTION_TEST_PARAMETERS);
		connectionTestParameters.setAttribute(TEST, String.valueOf(connectionTestData.isTest()));
				
		if(connectionTestData.getTestMethodName() != null){
			Element testMethod = factory.createNode(TEST_METHOD);
			testMethod.setAttribute(NAME, connectionTestData.getTestMethodName());
			testMethod.setAttribute(ACCEPTS_CONNECTION_SPEC, String.valueOf(connectionTestData.isAcceptsConnectionSpec()));
			connectionTestParameters.appendChild(testMethod);
		}
		
		if(connectionTestData.getConnectionSpecClassName() != null){
			Element connectionSpecClass = factory.createNode(CONNECTION_SPEC_CLASS);
			connectionSpecClass.setAttribute(NAME, connectionTestData.getConnectionSpecClassName());
			
			
			// Each map entry becomes a parameter element with name and value attributes, in the
			// key set's iteration order. Keys and values must be Strings or the casts fail.
			Map connectionSpecParameters = connectionTestData.getConnectionSpecParameterMap();		
			Element connectionSpecParameter = null;
			if((connectionSpecParameters != null) && !connectionSpecParameters.isEmpty()){
				Set keys = connectionSpecParameters.keySet();
				for(Iterator i = keys.iterator(); i.hasNext(); ){
					String key = (String)i.next();
					connectionSpecParameter = factory.createNode(PARAMETER);
					connectionSpecParameter.setAttribute(NAME, key);
					connectionSpecParameter.setAttribute(VALUE, (String)connectionSpecParameters.get(key));
					connectionSpecClass.appendChild(connectionSpecParameter);
				}
				
				
			}
			
			connectionTestParameters.appendChild(connectionSpecClass);
		}
		
		if(connectionTestData.getConnectionCloseMethodName() != null){
			Element connectionCloseMethod = factory.createNode(CONNECTION_CLOSE_METHOD);
			connectionCloseMethod.setAttribute(NAME, connectionTestData.getConnectionCloseMethodName());	
			connectionTestParameters.appendChild(connectionCloseMethod);			
		}			
			// The rebuilt block is appended last, after any config-property elements.
			jcaConnectionFactory.appendChild(connectionTestParameters);		
	}
	
	/**
	 * Rebuilds test data from the first matching factory's connection-test-parameters. It returns
	 * null when the factory or the block is missing.
	 */
	public JCAConnectionTestData getConnectionTestData(String jndiName){
		JCAConnectionTestData connectionTestData = null;
		
		Element jcaConnectionFactory = XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName);
		if(jcaConnectionFactory == null){
			return connectionTestData;
		}
		Element connectionTestParameters = XMLUtil.getFirstNodeUnder(jcaConnectionFactory, CONNECTION_TEST_PARAMETERS);		
		if(connectionTestParameters == null){
			return connectionTestData;
		}
			connectionTestData = new JCAConnectionTestData(); 
			// Boolean(String) yields true only for "true" ignoring case, so a missing or other
			// test attribute reads as false.
			connectionTestData.setTest(new Boolean(connectionTestParameters.getAttribute(TEST)).booleanValue());
			// A block with no child nodes carries only the test flag, so the method stops early
			// with the names left unset.
			if(!connectionTestParameters.hasChildNodes()){
				return connectionTestData;
			}
			Element testMethod = XMLUtil.getFirstNodeUnder(connectionTestParameters, TEST_METHOD);
			if(testMethod != null){
				connectionTestData.setTestMethodName(testMethod.getAttribute(NAME));
				connectionTestData.setAcceptsConnectionSpec(new Boolean(testMethod.getAttribute(ACCEPTS_CONNECTION_SPEC)).booleanValue());
			}
			
			Element connectionSpecClass = XMLUtil.getFirstNodeUnder(connectionTestParameters, CONNECTION_SPEC_CLASS);
			if(connectionSpecClass != null){
				connectionTestData.setConnectionSpecClassName(connectionSpecClass.getAttribute(NAME));
				// The parameter map is replaced only when connection-spec-class has children;
				// otherwise the object keeps whatever map JCAConnectionTestData starts with.
				if(connectionSpecClass.hasChildNodes())
					connectionTestData.setConnectionSpecParameterMap(
							XMLUtil.getAttributesForAllNodesUnder(connectionSpecClass, PARAMETER, NAME, VALUE));
			}
			
			Element connectionCloseMethod = XMLUtil.getFirstNodeUnder(connectionTestParameters, CONNECTION_CLOSE_METHOD);
			if(connectionCloseMethod != null)
				connectionTestData.setConnectionCloseMethodName(connectionCloseMethod.getAttribute(NAME));
			
		return connectionTestData;
	}	
	
	/**
	 * Removes only the first factory whose jndi-name matches, together with its test parameters.
	 */
	public void removeConfigProperty(String jndiName) {
		XMLUtil.removeChild(XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName));
	}

	/**
	 * Implemented as remove and then add. The factory therefore moves to the end of the module,
	 * and any connection-test-parameters it had are dropped, because addConfigProperty does not
	 * write them.
	 */
	public void modifyConfigPropertySet(String oldJndiName, String jndiName, List configProps, ConnectorSecurityData securityData,
			String poolSize) {
		removeConfigProperty(oldJndiName);
		addConfigProperty(jndiName,configProps,securityData,poolSize);
	}
	
	/**
	 * Replaces the max-pool-size text of the first factory with this jndiName.
	 */
	public void setPoolSize(String jndiName, String newPoolSize){
		Element jcaConnectionFactory = XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName);
		XMLUtil.setTextFor(jcaConnectionFactory, MAX_POOL_SIZE, newPoolSize);
	}
	
	/**
	 * The sign-on setters below edit the first sign-on of the first matching factory; they expect
	 * both elements to exist.
	 */
	public void setSignOnType(String jndiName, String signOnType){
		Element jcaConnectionFactory = XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName);
		Element signOn = XMLUtil.getFirstNodeUnder(jcaConnectionFactory, SIGN_ON);
		signOn.setAttribute(TYPE, signOnType);
	}
	
	public void setUserName(String jndiName, String userName){
		Element jcaConnectionFactory = XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName);
		Element signOn = XMLUtil.getFirstNodeUnder(jcaConnectionFactory, SIGN_ON);
		signOn.setAttribute(USER, userName);
	}
	
	/**
	 * Stores the password as given and sets mask to false, so getPassword returns it without
	 * decoding.
	 */
	public void setPassword(String jndiName, String password){
		Element jcaConnectionFactory = XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName);
		Element signOn = XMLUtil.getFirstNodeUnder(jcaConnectionFactory, SIGN_ON);
		signOn.setAttribute(PASSWORD, password);
		signOn.setAttribute(MASK,"false");
	}
	
	/**
	 * Like the two-argument form, but encodes when mask is true, using the same rule as
	 * addConfigProperty.
	 */
	public void setPassword(String jndiName, String password, boolean mask){
		Element jcaConnectionFactory = XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName);
		Element signOn = XMLUtil.getFirstNodeUnder(jcaConnectionFactory, SIGN_ON);
		if(mask){
			signOn.setAttribute(PASSWORD, encode(password));
			signOn.setAttribute(MASK,"true");
		}else{
			signOn.setAttribute(PASSWORD, password);
			signOn.setAttribute(MASK,"false");
		}
		
	}

	/**
	 * Writes the whole document, not only the connector-module, to filename.
	 */
	public void saveConfig(String filename) throws IOException{
			factory.writeDocumentToFile(filename);
	}
	
	/**
	 * A moduleName of "standalone" selects getConnectorDir; anything else selects
	 * getArchivesDir(moduleName). The adapter name is the directory under either. Both helpers
	 * throw a RuntimeException, so this method ends in that exception before saving.
	 */
	public void writeConfigToFile(String adapterName,String moduleName) throws IOException {
		String filename = null;		 
		if (moduleName.equals("standalone")){
			filename = getConnectorDir()+File.separator+adapterName+File.separator+CONNECTOR_CONFIG_FILE;
		}else{
			filename = getArchivesDir(moduleName)+File.separator+adapterName+File.separator+CONNECTOR_CONFIG_FILE;
		}		
		saveConfig(filename);
	}
	
	/**
	 * Always goes through getConnectorDir, so it throws the same RuntimeException before writing.
	 */
	public void writeConfigToFile(String  adapterName)throws IOException{
		String filename = getConnectorDir()+File.separator+adapterName+File.separator+CONNECTOR_CONFIG_FILE;   
		saveConfig(filename);
	}

	public XMLUtil getFactory() {
		return factory;
	}

	public String getAdapterName() {
		return XMLUtil.getTextFor(connectorRootElement,"name");
	}

	/**
	 * Maps each factory's jndi-name to its decoded list of config properties. With duplicate JNDI
	 * names the map key collapses, and getConfigProperty reads the first such factory.
	 */
	public Map getAllConfigProperties() {
		Map configProperties = new HashMap();
		Vector connectionFactories = XMLUtil.getVectorOfNodesUnder(connectorRootElement, JCA_CONNECTION_FACTORY);
		Iterator it = connectionFactories.iterator();
		while(it.hasNext()){
			Element e = (Element)it.next();
			String jndiName = XMLUtil.getTextFor(e, JNDI_NAME);
			configProperties.put(jndiName, getConfigProperty(jndiName));
		}
		return configProperties;
	}

	/**
	 * Reads every config-property of the first factory matching jndiName into
	 * ConnectorConfigProperty objects, decoding values whose name isMaskable accepts.
	 */
	public List getConfigProperty(String jndiName) {
		AbstractList configPropNodes = XMLUtil.getVectorOfNodesUnder(
				XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName), CONFIG_PROPERTY);
		List configProperties = new ArrayList();
		Iterator it = configPropNodes.iterator();
		while(it.hasNext()){
			Element e = (Element)it.next();
			String name = null;								
			String type = null;							
			String value = null;	
			
			name = XMLUtil.getTextFor(e, CONFIG_NAME);
			type = XMLUtil.getTextFor(e, CONFIG_TYPE);
			if(isMaskable(name)){
				value = decode(XMLUtil.getTextFor(e, CONFIG_VALUE));
			}else{
				value = XMLUtil.getTextFor(e, CONFIG_VALUE);
			}
			configProperties.add(new ConnectorConfigProperty(name,type,value));					
		}	
		return configProperties;
	}

	/**
	 * Collects the jndi-name text of each factory under this module, in document order.
	 */
	public List getJNDINames(){
		return XMLUtil.getVectorOfTextFor(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME);
	}

	/**
	 * Scans every factory without stopping, so when a JNDI name repeats, the pool size of the last
	 * one is used. The default is 10 when no factory matches or it has no max-pool-size.
	 * Non-numeric text makes parseInt throw NumberFormatException.
	 */
	public int getPoolSize(String jndiName) {
		String poolSize = null;
		Vector connFactoryNodes = XMLUtil.getVectorOfNodesUnder(connectorRootElement, JCA_CONNECTION_FACTORY);
		for(int i=0;i<connFactoryNodes.size();i++){
			Element jcaConnectionFactory = (Element)connFactoryNodes.get(i);
			String jndi = XMLUtil.getTextFor(jcaConnectionFactory, JNDI_NAME);
			if(jndi.equals(jndiName)){
			   poolSize = XMLUtil.getTextFor(jcaConnectionFactory,MAX_POOL_SIZE);
			}
		}
		if(poolSize == null){
			return 10;
		}
		return Integer.parseInt(poolSize);
	}
	

	/**
	 * Returns the type attribute of the first matching factory's sign-on, or null when no factory
	 * has this jndiName.
	 */
	public String getSignOnType(String jndiName) {
		Vector connFactoryNodes = XMLUtil.getVectorOfNodesUnder(connectorRootElement, JCA_CONNECTION_FACTORY);
		for(int i=0;i<connFactoryNodes.size();i++){
			Element jcaConnectionFactory = (Element)connFactoryNodes.get(i);
			String jndi = XMLUtil.getTextFor(jcaConnectionFactory, JNDI_NAME);
			if(jndi.equals(jndiName)){
				Element signOn = XMLUtil.getFirstNodeUnder(jcaConnectionFactory,SIGN_ON);
				Properties props = XMLUtil.getAttributesForNode(signOn);
				return props.getProperty(TYPE);
			}
		}
		return null;
	}

	/**
	 * Returns the user attribute of the first matching factory's sign-on. Component sign-on
	 * written by addConfigProperty has no user attribute, which gives null.
	 */
	public String getUserName(String jndiName) {
		Vector connFactoryNodes = XMLUtil.getVectorOfNodesUnder(connectorRootElement, JCA_CONNECTION_FACTORY);
		for(int i=0;i<connFactoryNodes.size();i++){
			Element jcaConnectionFactory = (Element)connFactoryNodes.get(i);
			String jndi = XMLUtil.getTextFor(jcaConnectionFactory, JNDI_NAME);
			if(jndi.equals(jndiName)){
				Element signon = XMLUtil.getFirstNodeUnder(jcaConnectionFactory,SIGN_ON);
				Properties p = XMLUtil.getAttributesForNode(signon);
				return p.getProperty(USER);
			}
		}
		return null;
	}

	/**
	 * Reads the sign-on attributes of the first matching factory. The stored value is decoded only
	 * when mask equals "true" ignoring case; a password set with mask false comes back as stored.
	 */
	public String getPassword(String jndiName) {
		Vector connFactoryNodes = XMLUtil.getVectorOfNodesUnder(connectorRootElement, JCA_CONNECTION_FACTORY);
		for(int i=0;i<connFactoryNodes.size();i++){
			Element jcaConnectionFactory = (Element)connFactoryNodes.get(i);
			String jndi = XMLUtil.getTextFor(jcaConnectionFactory, JNDI_NAME);
			if(jndi.equals(jndiName)){
				Properties	p = XMLUtil.getAttributesForNode(jcaConnectionFactory,SIGN_ON);
				if(p.getProperty(MASK)!=null&&p.getProperty(MASK).equalsIgnoreCase("true"))
					return decode(p.getProperty(PASSWORD));
				else	
				    return p.getProperty(PASSWORD);
			}
	}
	return null;
}

	/**
	 * Writes a new skeleton file with auto-start FALSE and a connector-module holding one
	 * jca-connection-factory whose text is name. defaultPoolSize is not written. The catch only
	 * rethrows, so an IOException reaches the caller unchanged.
	 */
	public static void writeBaseXml(String fileName, String name,String defaultPoolSize)throws IOException{
		XmlDocument document =null;
			try {
				document = new XmlDocument();
				document.setDoctype(				
						"-//Melnotec Technologies //DTD Melnotec J2ee Server 3.5//EN",
						"http://dtd.example/dtd/j2ee-server_3_5.dtd",
						null);
				XMLUtil factory = new XMLUtil(document);		
				Element rootElement = factory.createNode("melnotec-j2ee-server");
				document.appendChild(rootElement);
				rootElement.setAttribute("version","3.5");
				Element descriptionNode = factory.createTextNode("description","No Description");
				rootElement.appendChild(descriptionNode);
				Element vhostNameNode = factory.createTextNode("vhost-name","default");
				rootElement.appendChild(vhostNameNode);
				Element autoStartNode = factory.createTextNode("auto-start","FALSE");
				rootElement.appendChild(autoStartNode);
				Element realmNameNode = factory.createNode("realm-name");
				rootElement.appendChild(realmNameNode);
				Node connector = factory.createNode(CONNECTOR_MODULE);
				rootElement.appendChild(connector);
				Element jndiNode = factory.createTextNode(JCA_CONNECTION_FACTORY,name);
				connector.appendChild(jndiNode);
				factory.writeDocumentToFile(fileName);	
				
			} catch (IOException e) {
				throw e;	
			}
}

	/**
	 * Appends one factory to the connector-config.xml of an adapter on disk. It first loads the
	 * adapter's RAR module so that each property can be checked against its declared config
	 * properties, then rewrites the file in place.
	 */
	public static void addConfigPropertySet(String adaptername, String jndiName, List configProperties, ConnectorSecurityData securityData, String poolSize,String moduleName) throws ConnectorConfigException {
			
		RARModule rarm;
		FileInputStream fis = null;
		
		XMLUtil factory = null;
		String filepath = null;
		try {
			rarm = RARModule.getRARModule(adaptername,moduleName);
		} catch (IOException e1) {			
			logger.debug("Could not find the descriptor file for "+adaptername+" cannot continue configuration",e1);
			throw new ConnectorConfigException(e1.toString());
		}
		// Path rule matches writeConfigToFile: "standalone" uses the connector directory, and any
		// other module name uses that module's archive directory.
		if (moduleName.equals("standalone"))
			filepath = getConnectorDir()+File.separator+adaptername+File.separator+CONNECTOR_CONFIG_FILE;  
		else 
			filepath = getArchivesDir(moduleName)+File.separator+adaptername+File.separator+CONNECTOR_CONFIG_FILE;  
		
		try {
			
			fis = new FileInputStream(new File(filepath));
			XmlDocument document = J2eeXMLDocumentGenerator.getXMLDocument(fis,false);					
					
			factory = new XMLUtil(document);
			Element rootElement =  document.getDocumentElement();
			// The new factory goes directly under the document element, not under a
			// connector-module child, so instance methods that search connectorRootElement will
			// not see it.
			Node connectorModule = rootElement;
			Node jcaConnectionFactory = factory.createNode(JCA_CONNECTION_FACTORY);
			Element jndierelement = factory.createTextNode(JNDI_NAME, jndiName);
			Element poolsizeElement = factory.createTextNode(MAX_POOL_SIZE, poolSize);
			jcaConnectionFactory.appendChild(jndierelement);
			Element signOn = null;
			// Container sign-on stores user, password and mask but no type attribute. The other
			// branch stores type="component".
			if(securityData.isContainerSignOn()){
				signOn = factory.createNode(SIGN_ON);
				signOn.setAttribute(USER, securityData.getUserName());
	            
				if(securityData.isMask()){
				    signOn.setAttribute(PASSWORD, encode(securityData.getPassword()));
				    signOn.setAttribute(MASK, "true");
				}
				else{
					signOn.setAttribute(PASSWORD, securityData.getPassword());
					signOn.setAttribute(MASK, "false");
				}
			}else{
				signOn = factory.createNode(SIGN_ON);
				signOn.setAttribute(TYPE,COMPONENT);
			}
			jcaConnectionFactory.appendChild(signOn);
			jcaConnectionFactory.appendChild(poolsizeElement);
			
			Iterator it = configProperties.iterator();
			while(it.hasNext()){
				Node configPropertyNode = factory.createNode(CONFIG_PROPERTY);
				jcaConnectionFactory.appendChild(configPropertyNode);
				ConnectorConfigProperty prop = (ConnectorConfigProperty)it.next();
				// The stored config-type comes from the RAR descriptor, not from the caller's
				// property, and an unknown name aborts. The file is written only after the loop,
				// so an abort leaves it unchanged.
				String prop_type = isValidConfigProperty(rarm,prop);
				if(prop_type==null)
					throw new ConnectorConfigException("Invalid Config Property could not find matching property in ra.xml"+configProperties);
				Element configName = factory.createTextNode(CONFIG_NAME, prop.getConfigName());
				Element configType = factory.createTextNode(CONFIG_TYPE, prop_type);
				
				Element configValue = null;
				if(isMaskable(prop.getConfigName())){
					configValue = factory.createTextNode(CONFIG_VALUE, encode(prop.getConfigValue()));
				}else{
					configValue = factory.createTextNode(CONFIG_VALUE, prop.getConfigValue());
				}
				configPropertyNode.appendChild(configName);
				configPropertyNode.appendChild(configType);
				configPropertyNode.appendChild(configValue);			
			}
			
			connectorModule.appendChild(jcaConnectionFactory);
			factory.writeDocumentToFile(filepath);
		} catch (IOException e) {
			throw new ConnectorConfigException("Could not add configuration "+e.toString());
		} catch (SAXException e) {
			throw new ConnectorConfigException("Could not add configuration "+e.toString());
		}finally{
			try{
				if(fis!=null)
					fis.close();
			}catch(Exception e){}
		}
		
	}

/**
 * Returns the descriptor type of the first resource-adapter property with exactly the same name
 * (case-sensitive), or null when none matches. For example, a property named "Password" does not
 * match a descriptor entry named "password".
 */
private static String isValidConfigProperty(RARModule rarm, ConnectorConfigProperty prop) {
		boolean propertyOk = false;
		ConnectorConfigProperty prop2 = null;
		 
		Iterator it2 = rarm.getResourceAdapterData().getConfigPropertyData().iterator();
		while(it2.hasNext()){
			  prop2 = (ConnectorConfigProperty) it2.next();
			  if(prop2.getConfigName().equals(prop.getConfigName())){
				  propertyOk = true;				  
				  break;
			  }
		}
		if(propertyOk==false)
			return null;
		else
			return prop2.getConfigType();
	}

    /**
     * moduleName names the adapter directory and appName picks the base directory. The first
     * factory matching jndiName is removed and the file is rewritten in place. IO and parse errors
     * are logged and rethrown as ConnectorConfigException.
     */
    public static void removeConfigProperty(String moduleName,String jndiName,String appName )throws ConnectorConfigException {
		XMLUtil factory = null;		
		FileInputStream fis = null;
		String filepath = null;
		if (appName.equals("standalone"))
			filepath = getConnectorDir()+File.separator+moduleName+File.separator+CONNECTOR_CONFIG_FILE;  
		else 
			filepath = getArchivesDir(appName)+File.separator+moduleName+File.separator+CONNECTOR_CONFIG_FILE;  
		try {
			fis = new FileInputStream(new File(filepath));
			XmlDocument document = J2eeXMLDocumentGenerator.getXMLDocument(fis,false);
			factory = new XMLUtil(document);
			Element rootElement =  document.getDocumentElement();						
			Element node = XMLUtil.getFirstContainerNode(rootElement, JCA_CONNECTION_FACTORY,JNDI_NAME, jndiName);
			XMLUtil.removeChild(node);
			factory.writeDocumentToFile(filepath);
		} catch (IOException e) {
			logger.debug("IOException while removing config property ",e);
		   throw new ConnectorConfigException(e.toString());
		} catch (SAXException e) {
			logger.debug("Exception during XML document creation",e);
		   throw new ConnectorConfigException(e.toString());
		}finally{
			try{
				if(fis!=null)
					fis.close();
			}catch(IOException e){}
		}
	}

    /**
     * appName is the JNDI name matched here, and moduleName picks the base directory. The first
     * matching factory gets newValue as its max-pool-size before the file is rewritten.
     */
    public static void modifyPoolSize(String adaptername,String appName,String newValue,String moduleName)throws ConnectorConfigException{
		XMLUtil factory = null;
		FileInputStream fis = null;
		String filepath = null;
		if (moduleName.equals("standalone"))
			filepath = getConnectorDir()+File.separator+adaptername+File.separator+CONNECTOR_CONFIG_FILE;  
		else 
			filepath = getArchivesDir(moduleName)+File.separator+adaptername+File.separator+CONNECTOR_CONFIG_FILE;  
		try {
			fis = new FileInputStream(new File(filepath));
			XmlDocument document = J2eeXMLDocumentGenerator.getXMLDocument(fis,false);
			factory = new XMLUtil(document);
			Element rootElement =  document.getDocumentElement();						
			Element node = XMLUtil.getFirstContainerNode(rootElement, JCA_CONNECTION_FACTORY,JNDI_NAME, appName);
			XMLUtil.setTextFor(node, MAX_POOL_SIZE, newValue);
			factory.writeDocumentToFile(filepath);
		} catch (IOException e) {
			logger.debug("IOException while modifying pool size ",e);
		   throw new ConnectorConfigException(e.toString());
		} catch (SAXException e) {
			logger.debug("Exception during XML document creation",e);
		   throw new ConnectorConfigException(e.toString());
		}finally{
			try{
				if(fis!=null)
					fis.close();
			}catch(IOException e){}
		}
	} 

    /**
     * Finds the factory, then the first config-property whose config-name equals configName, and
     * rewrites its value, encoding it when the name isMaskable.
     */
    public void modifyConfigPropertyValue(String jndiName,String configName,String configValue){    	
		Element jcaConnectionFactory = XMLUtil.getFirstContainerNode(connectorRootElement, JCA_CONNECTION_FACTORY, JNDI_NAME, jndiName);
		Element configPropertyNode = XMLUtil.getFirstContainerNode(jcaConnectionFactory, CONFIG_PROPERTY, CONFIG_NAME, configName);
		XMLUtil.setTextFor(configPropertyNode, CONFIG_VALUE, isMaskable(configName) ? encode(configValue) : configValue);
	}
    
    /**
     * appName is passed as the JNDI name to both calls: the factory is removed and a new one is
     * added from the given data. If the add fails, the removal has already been written to disk.
     */
    public static void modifyConfigProperty(String adaptername,String appName,List configProperties,ConnectorSecurityData securityData,String poolSize,String moduleName) throws IOException,ConnectorConfigException{
		removeConfigProperty(adaptername,appName,moduleName);
		addConfigPropertySet(adaptername,appName,configProperties,securityData,poolSize,moduleName);
	} 
	
    /**
     * Exposes the live connector-module element; changes made through it affect this instance's
     * document.
     */
    public Element getConnectorRootElement() {
	    	return connectorRootElement;
	    }
	 /**
	  * Resolves the adapter's connector-config.xml with the same standalone rule and parses it
	  * through the stream constructor. The stream is closed in finally after the constructor has
	  * read it. A parse failure does not reach the caller, because that constructor only logs it.
	  */
	 static public ConnectorConfigModule getConfigModule(String adaptername,String moduleName) throws IOException{
			FileInputStream fis = null;
			String filepath = null;
			if (moduleName.equals("standalone"))
				filepath = getConnectorDir()+File.separator+adaptername+File.separator+CONNECTOR_CONFIG_FILE;  
			else 
				filepath = getArchivesDir(moduleName)+File.separator+adaptername+File.separator+CONNECTOR_CONFIG_FILE;  
			try {
				fis = new FileInputStream(new File(filepath));
			 return new ConnectorConfigModule(fis);
			} catch (IOException e) {
				throw e;
			}finally{
				try{
					if (fis!=null)
						fis.close();
				}catch(IOException e){
					throw e;
				}
			}
	 }

	/**
	 * Always throws a RuntimeException, and so does getArchivesDir below. Every path-building
	 * method above therefore throws before touching any file.
	 */
	public static String getConnectorDir(){
		throw new RuntimeException("This method not to be used any more ");
	}	
	public static String getArchivesDir(String appName){
		throw new RuntimeException("This method not to be used any more ");
	}

	/**
	 * Delegates to Encryptor with the "base64" scheme name; decode below uses the same name, so
	 * values written by one are read back by the other.
	 */
	private static String encode(String password) {
		return Encryptor.encode("base64",password);		
	}
	
	private static String decode(String password) {
		return Encryptor.decode("base64",password);
	}
	
	/**
	 * Lists the tag-name constants, not any instance data, so every instance prints the same text.
	 */
	public String toString() {
		return "com.melnotec.util.j2ee.xml.ConnectorConfigModule{"
				+ "NAME='"+ NAME + '\''
				+ ", JNDI_NAME='"+ JNDI_NAME + '\''
				+ ", SIGN_ON='"+ SIGN_ON + '\''
				+ ", TYPE='"+ TYPE + '\''
				+ ", USER='"+ USER + '\''
				+ ", PASSWORD='"+ PASSWORD + '\''
				+ ", MASK='"+ MASK + '\''
				+ "}";		
	}
}
