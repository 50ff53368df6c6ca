/*
 * Merges resource settings into an XML configuration document held in memory. setXmlDocument must
 * come first: it stores the document and caches its resources element and the
 * connection-factories, datasources, jms-adapters and default-resources elements under it, which
 * the later steps edit. updateDomWithProps takes one map of inputs. From property sets it creates
 * or updates a connection factory, that factory's login parameters and a datasource. When the map
 * holds a configuration element of the ResourceService, it also copies that element's datasources,
 * connection factories, JMS adapters and default resources into the document, replacing same-named
 * entries, and returns the same document object, which save can write out.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ResourceConfigDomHandler implements DOMHandler {
	/**
	 * Set only by setXmlDocument; every update edits this document in place, and
	 * updateDomWithProps returns it.
	 */
	private XmlDocument document = null;
	/**
	 * The next four hold the property sets of the current updateDomWithProps call; they are
	 * overwritten on each call and are null when the map lacks the key.
	 */
	private Properties connection_Factory_Info = null;
	private Properties login_Parameter_Info = null;
	private Properties cfProperties = null;
	private Properties dbProperties = null;
	/**
	 * The next five are looked up by setXmlDocument: resources directly under the document
	 * element, the other four under resources.
	 */
	private Element resourcesNode = null;
	private Element cfNodes = null;
	private Element dsNodes = null;
	private Element jmsAdapterNodes = null;
	private Element defResourcesNode = null;
	/**
	 * The connection factory chosen by updateCFInfo in the current call, which updateLoginInfo
	 * writes into; null when no factory was chosen.
	 */
	private Element jmsCFNode = null;
	/**
	 * The element under the map's configuration key; its children are copied into the document.
	 */
	private Element configElement = null;

	/**
	 * These three values only select which section removeExistingResource searches.
	 */
	private static final int JMS_ADAPTER = 1;
	private static final int DATA_SOURCE = 2;
	private static final int JDBC_CF = 3;

	/**
	 * Reads the keys configuration, cf-info, login-info, connection-property and
	 * database-property; a missing key skips its step.
	 */
	public XmlDocument updateDomWithProps(Map props) {
		configElement = (Element) props.get("configuration");
		connection_Factory_Info = (Properties) props.get("cf-info");
		login_Parameter_Info = (Properties) props.get("login-info");
		cfProperties = (Properties) props.get("connection-property");
		dbProperties = (Properties) props.get("database-property");
		// Reset so login info can only attach to a factory chosen in this call, never to one left
		// from an earlier call.
		jmsCFNode = null;

		// The factory must be handled before the login info, which needs the jmsCFNode this step
		// sets.
		if (connection_Factory_Info != null)
			updateCFInfo();
		if (login_Parameter_Info != null)
			updateLoginInfo();
		if (cfProperties != null)
			updateCFProps();
		if (dbProperties != null)
			updateDBProps();

		if(configElement != null) {
			// Copying happens only when the element's service-name attribute is exactly
			// ResourceService; any other configuration element is ignored here.
			if(isResourceServiceConfig()) {
				// Datasources, then connection factories, then JMS adapters are copied, each
				// appended after the existing entries of its section.
				updateCustomDataSources();
				updateCustomJDBCCFs();
				updateCustomJMSAdapters();
				// Default resources are skipped when the document has no default-resources
				// element.
				if(defResourcesNode != null)
					updateDefaultResources();
			}
		}

		return document;
	}

	/**
	 * Handles six default tags. For each one found under the configuration element, it drops the
	 * element of that tag from default-resources and appends a deep copy of the new one. Tags
	 * absent from the configuration leave the document's entry alone. Replaced entries move to the
	 * end of default-resources, in the order checked here.
	 */
	private void updateDefaultResources() {
		Element defResource=null ,temp; 
	

		defResource = XMLUtil.getFirstNodeUnder(configElement,ResourceConfigTagNames.DEFAULT_CONNECTION_FACTORY);
		if ( defResource != null ) { 
			if(XMLUtil.getFirstNodeUnder(defResourcesNode, ResourceConfigTagNames.DEFAULT_CONNECTION_FACTORY) != null){
				XMLUtil.removeChild(defResourcesNode,ResourceConfigTagNames.DEFAULT_CONNECTION_FACTORY);
			}
			// The deep copy is adopted into this document by changeNodeOwner before appendChild,
			// so that a node owned by another document can be appended.
			temp = (Element)defResource.cloneNode(true);
			document.changeNodeOwner(temp);
			defResourcesNode.appendChild(temp);
		}
 
		defResource = XMLUtil.getFirstNodeUnder(configElement,ResourceConfigTagNames.DEFAULT_DATASOURCE);
		if ( defResource != null ) { 
		
			if(XMLUtil.getFirstNodeUnder(defResourcesNode, ResourceConfigTagNames.DEFAULT_DATASOURCE) != null){
				XMLUtil.removeChild(defResourcesNode,ResourceConfigTagNames.DEFAULT_DATASOURCE);	
			}
			temp = (Element)defResource.cloneNode(true);
			document.changeNodeOwner(temp);
			defResourcesNode.appendChild(temp);
		}
	
		defResource = XMLUtil.getFirstNodeUnder(configElement,ResourceConfigTagNames.DEFAULT_DATASOURCE_CLUSTER);
		if ( defResource != null ) { 
		
			if(XMLUtil.getFirstNodeUnder(defResourcesNode, ResourceConfigTagNames.DEFAULT_DATASOURCE_CLUSTER) != null){
				XMLUtil.removeChild(defResourcesNode,ResourceConfigTagNames.DEFAULT_DATASOURCE_CLUSTER);	
			}
			temp = (Element)defResource.cloneNode(true);
			document.changeNodeOwner(temp);
			defResourcesNode.appendChild(temp);
		}
	
		defResource = XMLUtil.getFirstNodeUnder(configElement,ResourceConfigTagNames.DEFAULT_MAIL_RESOURCE);
		if ( defResource != null ) { 
		
			if(XMLUtil.getFirstNodeUnder(defResourcesNode, ResourceConfigTagNames.DEFAULT_MAIL_RESOURCE) != null){
				XMLUtil.removeChild(defResourcesNode,ResourceConfigTagNames.DEFAULT_MAIL_RESOURCE);	
			}
			temp = (Element)defResource.cloneNode(true);
			document.changeNodeOwner(temp);
			defResourcesNode.appendChild(temp);
		}
		
		defResource = XMLUtil.getFirstNodeUnder(configElement,ResourceConfigTagNames.DEFAULT_URL_RESOURCE);
		if ( defResource != null ) { 
		
			if(XMLUtil.getFirstNodeUnder(defResourcesNode, ResourceConfigTagNames.DEFAULT_URL_RESOURCE) != null){
				XMLUtil.removeChild(defResourcesNode,ResourceConfigTagNames.DEFAULT_URL_RESOURCE);	
			}
			temp = (Element)defResource.cloneNode(true);
			document.changeNodeOwner(temp);
			defResourcesNode.appendChild(temp);		
		}

		defResource = XMLUtil.getFirstNodeUnder(configElement,ResourceConfigTagNames.DEFAULT_JMS_ADAPTER);
		if ( defResource != null ) { 
			
			if(XMLUtil.getFirstNodeUnder(defResourcesNode, ResourceConfigTagNames.DEFAULT_JMS_ADAPTER) != null){
				XMLUtil.removeChild(defResourcesNode,ResourceConfigTagNames.DEFAULT_JMS_ADAPTER);
			}
			temp = (Element)defResource.cloneNode(true);
			document.changeNodeOwner(temp);
			defResourcesNode.appendChild(temp);
		}
	}

	/* 
	 * @see DOMHandler#getProperties(List)
	 */
	public Map getProperties(List updatNodes) {
		// Always returns null, whatever list is passed.
		return null;
	}

	/* 
	 * @see DOMHandler#setXmlDocument(XmlDocument)
	 */
	public void setXmlDocument(XmlDocument doc) {
		document = doc;
		// Each lookup takes the first match only.
		resourcesNode = XMLUtil.getFirstNodeUnder(document.getDocumentElement(), ResourceConfigTagNames.RESOURCES);
		cfNodes = XMLUtil.getFirstNodeUnder(resourcesNode, ResourceConfigTagNames.CONNECTION_FACTORIES);
		dsNodes = XMLUtil.getFirstNodeUnder(resourcesNode, ResourceConfigTagNames.DATASOURCES);
		jmsAdapterNodes = XMLUtil.getFirstNodeUnder(resourcesNode, ResourceConfigTagNames.JMS_ADAPTERS);
		defResourcesNode = XMLUtil.getFirstNodeUnder(resourcesNode, ResourceConfigTagNames.DEFAULT_RESOURCES);
	}

	/* 
	 * @see DOMHandler#getXmlDocument()
	 */
	public XmlDocument getXmlDocument() {
		return document;	
	}
	
	/* 
	 * @see DOMHandler#save(File)
	 */
	public void save(File file) {
		// IOException is rethrown unchecked, so callers of save need no checked handling.
		try {
			new XMLUtil(document).writeDocumentToFile(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}	
	}

	/**
	 * Creates or updates the connection factory named in cf-info and keeps it in jmsCFNode.
	 * Without a name nothing happens. The description defaults to nodesc, classpath to an empty
	 * string and authorized-by to Container, while classname and url are written as read.
	 */
	private void updateCFInfo() {
		String name = connection_Factory_Info.getProperty(ResourceConfigTagNames.NAME);
		if(name == null)	return;
		String desc = connection_Factory_Info.getProperty(ResourceConfigTagNames.DESCRIPTION);
		if(desc == null)	desc = "nodesc";
		String className = connection_Factory_Info.getProperty(ResourceConfigTagNames.CLASSNAME);
		String classPath = connection_Factory_Info.getProperty(ResourceConfigTagNames.CLASSPATH);

		if(classPath == null) classPath = "";

		String url = connection_Factory_Info.getProperty(ResourceConfigTagNames.URL);
		String authorBy = connection_Factory_Info.getProperty(ResourceConfigTagNames.AUTHORIZED_BY);
		if(authorBy == null) authorBy = "Container";

		List nodes = XMLUtil.getVectorOfNodesUnder(cfNodes, ResourceConfigTagNames.CONNECTION_FACTORY, ResourceConfigTagNames.NAME, name);
		// When more than one factory has this name, the name is ambiguous. Nothing is changed and
		// jmsCFNode stays null.
		if(nodes.size() > 1)	return;

		// No match means a new connection-factory element is created and added under
		// connection-factories; one match means that element is reused and its values overwritten.
		if (nodes.size() == 0) {
			jmsCFNode = XMLUtil.createNode(cfNodes, ResourceConfigTagNames.CONNECTION_FACTORY);
			XMLUtil.addNode(cfNodes, jmsCFNode, null);
		} else {
			jmsCFNode = (Element) nodes.get(0);
		}

		XMLUtil.setValueOf(jmsCFNode, ResourceConfigTagNames.CONNECTION_FACTORY,ResourceConfigTagNames.NAME,name);
		XMLUtil.setValueOf(jmsCFNode, ResourceConfigTagNames.CONNECTION_FACTORY,ResourceConfigTagNames.DESCRIPTION,desc);
		XMLUtil.setValueOf(jmsCFNode, ResourceConfigTagNames.CONNECTION_FACTORY,ResourceConfigTagNames.CLASSNAME,className);
		XMLUtil.setValueOf(jmsCFNode, ResourceConfigTagNames.CONNECTION_FACTORY,ResourceConfigTagNames.CLASSPATH,classPath);
		XMLUtil.setValueOf(jmsCFNode, ResourceConfigTagNames.CONNECTION_FACTORY,ResourceConfigTagNames.URL,url);
		XMLUtil.setValueOf(jmsCFNode, ResourceConfigTagNames.CONNECTION_FACTORY,ResourceConfigTagNames.AUTHORIZED_BY,authorBy);
	}

	/**
	 * Writes user, password and mask-password under the login-parameters of the factory chosen by
	 * updateCFInfo, creating that element when absent. mask-password defaults to "false". Nothing
	 * is written when this call chose no factory.
	 */
	private void updateLoginInfo() {
		// Without a factory from updateCFInfo in this call, for example when cf-info is missing,
		// has no name or its name matches several factories, the login info is dropped.
		if(jmsCFNode == null)	return;
		String user = login_Parameter_Info.getProperty(ResourceConfigTagNames.USER);
		String passWD = login_Parameter_Info.getProperty(ResourceConfigTagNames.PASSWORD);
		String mask = login_Parameter_Info.getProperty(ResourceConfigTagNames.MASK_PASSWORD);
		if(mask == null) mask = "false";

		// Looked up by the literal login-parameters, the same text as LOGIN_PARAMETERS used in the
		// writes below.
		Element loginNode = XMLUtil.getFirstNodeUnder(jmsCFNode, "login-parameters");
		if (loginNode == null) {
			loginNode = XMLUtil.createNode(jmsCFNode, "login-parameters");
			XMLUtil.addNode(jmsCFNode, loginNode, null);
		}
		
		XMLUtil.setValueOf(loginNode, ResourceConfigTagNames.LOGIN_PARAMETERS, ResourceConfigTagNames.USER, user);
		XMLUtil.setValueOf(loginNode, ResourceConfigTagNames.LOGIN_PARAMETERS, ResourceConfigTagNames.PASSWORD, passWD);
		XMLUtil.setValueOf(loginNode, ResourceConfigTagNames.LOGIN_PARAMETERS, ResourceConfigTagNames.MASK_PASSWORD, mask);
	} 

	private void updateCFProps() {

	}

	/**
	 * Creates or updates the datasource named in database-property by the same name rules as
	 * updateCFInfo: no name or more than one match does nothing, and no match creates one.
	 * Defaults are description nodesc, transaction-participation false and an empty
	 * transaction-isolation; connection-factory is written as read.
	 */
	private void updateDBProps() {
		String name = dbProperties.getProperty(ResourceConfigTagNames.NAME);
		Element node = null;
		if(name == null)	return;
		String connectionFactory = dbProperties.getProperty(ResourceConfigTagNames.CONNECTION_FACTORY);
		String description = dbProperties.getProperty(ResourceConfigTagNames.DESCRIPTION);
		if(description == null) description = "nodesc";
		String transactionParticipation = dbProperties.getProperty(ResourceConfigTagNames.TX_PARTICIPATION);
		if(transactionParticipation == null) transactionParticipation = "false";
		// The literal key is the same text as TX_ISOLATION.
		String transactionIsolation = dbProperties.getProperty("transaction-isolation");
		if(transactionIsolation == null) transactionIsolation = "";

		List nodes = XMLUtil.getVectorOfNodesUnder(dsNodes,ResourceConfigTagNames.DATASOURCE,ResourceConfigTagNames.NAME,name);
		if(nodes.size() > 1)	return;

		if (nodes.size() == 0) {
			node = XMLUtil.createNode(dsNodes, ResourceConfigTagNames.DATASOURCE);
			XMLUtil.addNode(dsNodes, node, null);
		} else {
			node = (Element) nodes.get(0);
		}

		XMLUtil.setValueOf(node,ResourceConfigTagNames.DATASOURCE,ResourceConfigTagNames.NAME,name);
		XMLUtil.setValueOf(node, ResourceConfigTagNames.DATASOURCE,ResourceConfigTagNames.CONNECTION_FACTORY,connectionFactory);
		XMLUtil.setValueOf(node,ResourceConfigTagNames.DATASOURCE,ResourceConfigTagNames.DESCRIPTION,description);
		XMLUtil.setValueOf(node,ResourceConfigTagNames.DATASOURCE,ResourceConfigTagNames.TX_PARTICIPATION,transactionParticipation);
		XMLUtil.setValueOf(node,ResourceConfigTagNames.DATASOURCE,ResourceConfigTagNames.TX_ISOLATION,transactionIsolation);
	}

	private boolean isResourceServiceConfig() {
		String serviceName = XMLUtil.getAttributeValueFor(configElement, "service-name");
		// The comparison is case-sensitive, and a missing attribute gives false.
		return (serviceName != null && serviceName.equals("ResourceService"));
	}

	/**
	 * Deep-copies each jms-adapter under the configuration element, removes any adapter in the
	 * document with the same name attribute, and adopts and appends the copy to jms-adapters.
	 * Removal comes before each append, so when two adapters in the configuration share a name the
	 * second replaces the first: the first is appended, then found and removed when the second is
	 * handled.
	 */
	private void updateCustomJMSAdapters() {
		List adapters = XMLUtil.getVectorOfNodesUnder(configElement, ResourceConfigTagNames.JMS_ADAPTER);

		// A missing or empty list leaves the section untouched.
		if(adapters == null || adapters.isEmpty())
			return;

		Element jmsAdapterClone = null;
		for(Iterator anItr = adapters.iterator(); anItr.hasNext(); ) {
			jmsAdapterClone = (Element) ((Element)anItr.next()).cloneNode(true);
			ResourceConfigDomHandler.this.removeExistingResource(jmsAdapterClone, JMS_ADAPTER);
			ResourceConfigDomHandler.this.document.changeNodeOwner((Node) jmsAdapterClone);
			ResourceConfigDomHandler.this.jmsAdapterNodes.appendChild((Node)jmsAdapterClone);
		}
	}

	/**
	 * Same steps as updateCustomJMSAdapters, for connection-factory elements copied into
	 * connection-factories.
	 */
	private void updateCustomJDBCCFs() {
		List adapters = XMLUtil.getVectorOfNodesUnder(configElement, ResourceConfigTagNames.CONNECTION_FACTORY);

		if(adapters == null || adapters.isEmpty())
			return;

		Element jmsAdapterClone = null;
		for(Iterator anItr = adapters.iterator(); anItr.hasNext(); ) {
			jmsAdapterClone = (Element) ((Element)anItr.next()).cloneNode(true);
			ResourceConfigDomHandler.this.removeExistingResource(jmsAdapterClone, JDBC_CF);
			ResourceConfigDomHandler.this.document.changeNodeOwner((Node) jmsAdapterClone);
			ResourceConfigDomHandler.this.cfNodes.appendChild((Node)jmsAdapterClone);
		}
	}

	/**
	 * Same steps as updateCustomJMSAdapters, for datasource elements copied into datasources.
	 */
	private void updateCustomDataSources() {
		List adapters = XMLUtil.getVectorOfNodesUnder(configElement, ResourceConfigTagNames.DATASOURCE);

		if(adapters == null || adapters.isEmpty())
			return;

		Element jmsAdapterClone = null;
		for(Iterator anItr = adapters.iterator(); anItr.hasNext(); ) {
			jmsAdapterClone = (Element) ((Element)anItr.next()).cloneNode(true);
			ResourceConfigDomHandler.this.removeExistingResource(jmsAdapterClone, DATA_SOURCE);
			ResourceConfigDomHandler.this.document.changeNodeOwner((Node) jmsAdapterClone);
			ResourceConfigDomHandler.this.dsNodes.appendChild((Node)jmsAdapterClone);
		}
	}

	/**
	 * Removes the first element in the section picked by type whose name matches the name
	 * attribute of the given element; any other type value removes nothing.
	 */
	private void removeExistingResource(Element resourcePropsElement, int type) {
		final String name = XMLUtil.getAttributeValueFor(resourcePropsElement, ResourceConfigTagNames.NAME);
		Element existing = null ;

		switch (type) {
			case JMS_ADAPTER :
				existing = XMLUtil.getFirstNode(jmsAdapterNodes, ResourceConfigTagNames.JMS_ADAPTER, ResourceConfigTagNames.NAME, name);
				if (existing != null)
					XMLUtil.removeChild(existing);
				return;

			case DATA_SOURCE :
				 existing =  XMLUtil.getFirstNode(dsNodes, ResourceConfigTagNames.DATASOURCE,ResourceConfigTagNames.NAME, name);
				if (existing != null)
					XMLUtil.removeChild(existing);
				return;
			case JDBC_CF :
				 existing =  XMLUtil.getFirstNode(cfNodes, ResourceConfigTagNames.CONNECTION_FACTORY,ResourceConfigTagNames.NAME, name);
				if (existing != null)
					 XMLUtil.removeChild(existing);
				return;
		}
	}
}
