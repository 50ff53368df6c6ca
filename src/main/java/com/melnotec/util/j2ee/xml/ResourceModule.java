/*
 * Keeps the resource configuration in resources.xml as a DOM tree, with read, add, modify and
 * remove operations for data sources, XA data sources and mail sources under one root.
 * getResourceModule loads the file or builds a default root, and each constructor writes the tree
 * straight back to resources.xml. After that, the add, modify and remove methods change only the
 * in-memory tree, so saveDoc must be called to persist them. Entries are found by the text of
 * their name child through XMLUtil. Passwords go through encode on write and decode on read, both
 * using the algorithm named by the root's encoding-algo child.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.misc.Encryptor;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import static com.melnotec.util.j2ee.xml.ResourceTagNames.*;
import static com.melnotec.util.xml.XMLUtil.getTextFor;
import static com.melnotec.util.xml.XMLUtil.getVectorOfNodesUnder;

public class ResourceModule
{
	/**
	 * Element whose children are the resource entries; every lookup, add and remove in this class
	 * starts from it.
	 */
	Element root = null;
	/**
	 * Wraps the document so that new elements are created for it and so that saveDoc can write it
	 * out.
	 */
	XMLUtil factory  = null;
	static int counter = 1;
	
	/**
	 * Static, so it is shared by all instances. Only getResourceModule assigns it, and only when
	 * it loads an existing file. getXmlDocument returns it, so it stays null for modules built
	 * straight from a constructor unless a file was loaded before.
	 */
	static XmlDocument xmlDocument = null;
	
	/**
	 * Relative path, resolved against the process working directory both for the existence check
	 * and for saving.
	 */
	static final String XML_FILENAME = "resources.xml";
	
	
	/**
	 * Written into the encoding-algo child of a default root by getDefaultRootNode. It is not
	 * final, so changing it before a new file is created changes the algorithm that file records.
	 */
	public static String DEFAULT_ENCODING_ALGO = Encryptor.DEFAULT_ENCODING_ALGO;

	
	/**
	 * Creates a ResourceModule with an empty 'resources' root node and
	 * saves it to resources.xml.
	 */
	public ResourceModule()
	{
		// This local variable hides the static xmlDocument field, so this constructor leaves that
		// field as it was.
		XmlDocument xmlDocument = new XmlDocument();
		this.factory = new XMLUtil(xmlDocument);
		this.root = xmlDocument.getDocumentElement();
		xmlDocument.setDoctype(null, null, null);
		this.root = factory.createNode(RESOURCE_MODULE);
		xmlDocument.appendChild(root);
		// Writes the empty tree to resources.xml at once, replacing any existing file. This root
		// gets no encoding-algo child, so encode and decode fall back to the name none for it.
		saveDoc();
	}
	
	public ResourceModule(XmlDocument doc)
	{
		this.factory = new XMLUtil(doc);
		this.root = doc.getDocumentElement();
		// Saving here means that loading an existing file also rewrites it through XMLUtil.
		saveDoc();
	}
	
	public static ResourceModule getResourceModule() throws SAXException, IOException, MalformedURLException
	{
		// When the file is missing, a default tree is built and the constructor's save creates the
		// file; otherwise the file is parsed and the static field is set.
		if(!((new File(XML_FILENAME)).exists()))
		{
			XmlDocument xmlDocument = new XmlDocument();
			XMLUtil factory = new XMLUtil(xmlDocument);
			xmlDocument.setDoctype(null, null, null);
			xmlDocument.appendChild(getDefaultRootNode(factory));
			return new ResourceModule(xmlDocument);
		}
		else
		{
			xmlDocument = J2eeXMLDocumentGenerator.getXMLDocument(XML_FILENAME);
			return new ResourceModule(xmlDocument);
		}
	}
	/**
	 * Builds the resources element with one encoding-algo child holding DEFAULT_ENCODING_ALGO, so
	 * passwords added later are encoded with that algorithm.
	 */
	public static Element getDefaultRootNode(XMLUtil factory)
	{
		Element rootNode = factory.createNode(RESOURCE_MODULE);
		rootNode.appendChild(factory.createTextNode(ENCODING_ALGO, DEFAULT_ENCODING_ALGO));
		return rootNode;
	}
	
	
	public XMLUtil getFactory() {
		return factory;
	}

	/**
	 * @return Returns the xmlDocument.
	 */
	public XmlDocument getXmlDocument() {
		return xmlDocument;
	}

	/**
	 * @return a vector of data-source nodes
	 */
	public List getDataSources()
	{
		return getVectorOfNodesUnder(this.root, DATA_SOURCE); 
	}
	
	/**
	 * Collects the name text of each data-source element in list order; the add and modify methods
	 * use it to test whether a name already exists.
	 */
	public Vector getDataSourceNames()
	{
		Vector namesVector = new Vector();
		List list = getVectorOfNodesUnder(this.root, DATA_SOURCE);		
		Iterator iter = list.iterator();

		while(iter.hasNext())
		{
			namesVector.add(getTextFor((Element)iter.next(), NAME));
		}
		return namesVector;
	}
	
	/**
	 * Reads the type child of each element with the given tag, giving one entry per element.
	 */
	public Vector getType(String tag)
	{
		Vector nodes = XMLUtil.getVectorOfNodesUnder(root, tag);
		Vector types = new Vector();		
		for(int i = 0; i < nodes.size(); i++)
		{
			types.add(XMLUtil.getTextFor((Element)nodes.elementAt(i), TYPE));
		}		
		return types;
	}
	
	public Vector getDrivers()
	{
		Vector nodes = XMLUtil.getVectorOfNodesUnder(root, DRIVER);
		Vector drivers = new Vector();		
		for(int i = 0; i < nodes.size(); i++)
		{
			drivers.add(XMLUtil.getTextFor((Element)nodes.elementAt(i), DRIVER));
		}		
		return drivers;		
	}
	
	public Vector getURLs()
	{
		Vector nodes = XMLUtil.getVectorOfNodesUnder(root, URL);		
		Vector urls = new Vector();		
		for(int i = 0; i < nodes.size(); i++)
		{
			urls.add(XMLUtil.getTextFor((Element)nodes.elementAt(i), URL));
		}		
		return urls;
	}
	/**
	 * get the properties associated with the data source 
	 * @param dataSourceName
	 * @return properties of the data source
	 */
	public Properties getDataSourceProps(String dataSourceName)
	{			
		// An unknown name gives null instead of an exception; the full name list is built by a
		// scan before the lookup itself.
		if(!getDataSourceNames().contains(dataSourceName))
			return null;

		Element node = XMLUtil.getFirstContainerNode(root, DATA_SOURCE, NAME, dataSourceName);
				
		Properties dsProperties = new Properties();
		dsProperties.put(NAME, getTextFor(node, NAME));
		dsProperties.put(TYPE, getTextFor(node, TYPE));
		dsProperties.put(URL, getTextFor(node, URL));
		dsProperties.put(DRIVER, getTextFor(node, DRIVER));
		
		String author = getTextFor(node, AUTHOR);
		// A missing or empty author is reported as Container, the same value the shorter
		// addDataSource overload stores.
		if (author == null || author.equals(""))
			author = "Container";
		
		dsProperties.put(AUTHOR, author);
		
		dsProperties.put(USER, getTextFor(node, USER));
		dsProperties.put(POOL_SIZE, getTextFor(node, POOL_SIZE));
		String password = getTextFor(node, PASSWORD);
		// The stored text is encoded, so it is decoded with the document's algorithm before it is
		// handed out.
		password = decode(password);
		dsProperties.put(PASSWORD, password);
		
		
		return dsProperties;
		
	}
	
	public void addDataSource(String name, String type, String url, String driver, String user, String pass, String poolSize, String description)
	{
		addDataSource(name, type, url, driver, "Container", user, pass, poolSize, description);
	}
	
	/**
	 * Builds the new data-source element first, then drops any entry with the same name and
	 * appends the new one to the end of root. Re-adding a name therefore replaces it and moves it
	 * to the last position. The password is encoded before storing, and a null or empty
	 * description becomes No Description. Nothing is written to disk here.
	 */
	public void addDataSource(String name, String type, String url, String driver, String author, String user, String pass, String poolSize, String description)
	{
		OrderedMap attMap = new OrderedMap(8);
		
		attMap.put(NAME, name);
		attMap.put(TYPE, type);
		attMap.put(URL, url);
		attMap.put(DRIVER, driver);
		attMap.put(AUTHOR, author);
		attMap.put(USER, user);
		attMap.put(PASSWORD, encode(pass));
		attMap.put(POOL_SIZE, poolSize);
		if(description == null || description.length() == 0)
			description = "No Description";
		attMap.put(DESCRIPTION, description);
				
		Element newDataSourceNode = DeploymentDescriptorUtil.createNode(factory, DATA_SOURCE, attMap);
	
		if (getDataSourceNames().contains(name))
		{
			removeDataSource(name);
		}
		root.appendChild(newDataSourceNode);
	}
	
	
	/**
	 * Modifies the data source with "Container" as its author.
	 */
	public void modifyDataSource(String name, String type, String url, String driver, String user, String pass, String poolSize, String description)
	{
		modifyDataSource(name, type, url, driver, "Container", user, pass, poolSize, description);
	}
	
	/**
	 * Removes any entry of that name before adding, and addDataSource checks the same thing
	 * itself. A changed entry is rebuilt whole and appended at the end rather than edited in
	 * place.
	 */
	public void modifyDataSource(String name, String type, String url, String driver, String author, String user, String pass, String poolSize, String description)
	{
		if (getDataSourceNames().contains(name))
		{
			removeDataSource(name);
		}
		addDataSource(name, type, url, driver, author, user, pass, poolSize, description);
	}
	
	/**
	 * An unknown name throws IllegalArgumentException here, while removeMailSource(String) and
	 * removeXADataSource return without change.
	 */
	public void removeDataSource(String name)
	{
		Element node = XMLUtil.getFirstContainerNode(root, DATA_SOURCE, NAME, name);
		if(node == null)
		{
			throw new IllegalArgumentException("Resource " + name + " undefined.");
		}
		root.removeChild(node);
	}
	
	public List getMailSourceNodes()
	{
		return XMLUtil.getVectorOfNodesUnder(root, MAIL_SOURCE);
	}
	
	public int getNumOfMailSourceNodes()
	{
		List list = XMLUtil.getVectorOfNodesUnder(root, MAIL_SOURCE);
		return list.size();
	}
		
	public List getMailSourceNames()
	{
		List names = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(root, MAIL_SOURCE);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element node = (Element)iter.next();
			names.add(getTextFor(node, NAME));
		}
		return names;
	}
	
	/**
	 * Returns the first mail-source element whose name child matches; removeMailSource(String)
	 * treats a null result from the same lookup as not found.
	 */
	public Element getMailSource(String name)
	{		
		return XMLUtil.getFirstContainerNode(root, MAIL_SOURCE, NAME, name);
	}
	
	/**
	 * Host text of each mail-source, in the same order as getMailSourceNames, so the two lists can
	 * be read side by side.
	 */
	public List getHosts()
	{
		List hosts = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(root, MAIL_SOURCE);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element d = (Element)iter.next();
			hosts.add(getTextFor(d, HOST));
		}
		return hosts;
	}
	
	public List getUserNames()
	{
		List userNames = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(root, MAIL_SOURCE);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element d = (Element)iter.next();
			userNames.add(getTextFor(d, USER));
		}
		return userNames;
	}
	
	public List getFromIDs()
	{
		List froms = new Vector();
		
		List list = XMLUtil.getVectorOfNodesUnder(root, MAIL_SOURCE);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			froms.add(getTextFor((Element)iter.next(), FROM));
		}
		return froms;
	}
	
	/**
	 * Each password is decoded before it is added, so the list holds the decoded values in
	 * mail-source order.
	 */
	public List getPasswords()
	{
		List pwds = new Vector();
		
		List list = XMLUtil.getVectorOfNodesUnder(root, MAIL_SOURCE);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			String pwd = getTextFor((Element)iter.next(), PASSWORD);			
			pwd = decode(pwd);
			pwds.add(pwd);
		}
		return pwds;
	}
	
	public Properties getMailSessionProperties(String name)
	{
		Properties mailProps = new Properties();
		
		Element mailSourceNode = getMailSource(name);
		// addToProps sets a key only when the element has that child, so settings that are absent
		// are left out instead of being set to empty.
		addToProps(mailProps, "mail.store.protocol", mailSourceNode, DEFAULT_STORE);
		addToProps(mailProps, "mail.transport.protocol", mailSourceNode, DEFAULT_TRANSPORT);
		// Overwrites any value read on the line above, so the properties always carry smtp as the
		// transport protocol.
		mailProps.put("mail.transport.protocol", "smtp");
		addToProps(mailProps, "mail.host", mailSourceNode, HOST);
		addToProps(mailProps, "mail.user", mailSourceNode, USER);
		addToProps(mailProps, "mail.from", mailSourceNode, FROM);
		addToProps(mailProps, "mail.debug", mailSourceNode, DEBUG);
		
		// Each defaults child adds per-protocol keys. For example, a defaults element with
		// protocol imap and host h1 yields mail.imap.host=h1, plus mail.imap.user if it has a user
		// child.
		List list = XMLUtil.getVectorOfNodesUnder(mailSourceNode, DEFAULTS);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element node = (Element)iter.next();
			String protocol = getTextFor(node, PROTOCOL);
			addToProps(mailProps, "mail." + protocol + ".user", node, USER);
			addToProps(mailProps, "mail." + protocol + ".host", node, HOST);				
		}
		
		return mailProps;
	}
	
	/**
	 * Returns null when the mail source has no password child; otherwise it returns the decoded
	 * value.
	 */
	public String getMailSessionPassword(String name)
	{
		Element mailSourceNode = getMailSource(name);
		String password = null;
		
		if (XMLUtil.hasNodesUnder(mailSourceNode, PASSWORD))
		{
			password = XMLUtil.getTextFor(mailSourceNode, PASSWORD);
			if (password != null)
			{
				password = decode(password);
			}	
		}
		return password;
	}
	
	/**
	 * Stores imap and smtp as the default store and transport and encodes the password. As with
	 * data sources, an existing entry of the same name is replaced by the new one, which goes at
	 * the end of root.
	 */
	public void addMailSource(String name, String host, String user, String pass, String from, String description)
	{
		OrderedMap attMap = new OrderedMap(8);
		
		attMap.put(NAME, name);
		attMap.put(HOST, host);
		attMap.put(USER, user);
		attMap.put(PASSWORD, encode(pass));
		attMap.put(DEFAULT_STORE, "imap");
		attMap.put(DEFAULT_TRANSPORT, "smtp"); 
		attMap.put(FROM, from);			
		if(description == null || description.length() == 0)
			description = "No Description";
		attMap.put(DESCRIPTION, description);		
		Element newMailSourceNode = DeploymentDescriptorUtil.createNode(factory, MAIL_SOURCE, attMap);
		if (getMailSourceNames().contains(name))
		{
			removeMailSource(name);
		}
		root.appendChild(newMailSourceNode);
	}
	
	/**
	 * update the mailSourceNode 
	 * @param mailSourceNode is the node to be manipulated (not a new updated node)
	 * - the node will be root node of the mail source
	 * @param name
	 * @param host
	 * @param user
	 * @param pass
	 * @param from
	 * @param description
	 */
	public void modifyMailSource(Element mailSourceNode, String name, String host, String user, String pass, String from, String description)
	{
		// to allow the name, host to change
		XMLUtil.updateElement(mailSourceNode, NAME, XMLUtil.getTextFor(mailSourceNode, NAME), name);		
		// Each child is changed from its current text to the new value in place, so the element
		// keeps its position under root; the password is encoded before it replaces the stored
		// one.
		XMLUtil.updateElement(mailSourceNode, HOST, XMLUtil.getTextFor(mailSourceNode, HOST), host);				
		XMLUtil.updateElement(mailSourceNode, USER, XMLUtil.getTextFor(mailSourceNode, USER), user);				
		XMLUtil.updateElement(mailSourceNode, PASSWORD, XMLUtil.getTextFor(mailSourceNode, PASSWORD), encode(pass));
		XMLUtil.updateElement(mailSourceNode, FROM, XMLUtil.getTextFor(mailSourceNode, FROM), from);
		XMLUtil.updateElement(mailSourceNode, DESCRIPTION, XMLUtil.getTextFor(mailSourceNode, DESCRIPTION), description);
	}
	public void modifyMailSource(String name, String host, String user, String pass, String from, String description)
	{
		// Looks the node up by name and passes the same name on, so this overload cannot rename an
		// entry; the Element overload can.
		Element mailSourceNode = XMLUtil.getFirstContainerNode(root, MAIL_SOURCE, NAME, name);
				
		if(mailSourceNode == null)
		{
			throw new IllegalArgumentException("Null node passed for removing.");
		}
		modifyMailSource(mailSourceNode, name, host, user, pass, from, description);
	}
	public void removeMailSource(Element mailSourceNode)
	{
		if(mailSourceNode == null)
		{
			throw new IllegalArgumentException("Null node passed for removing.");
		}
		root.removeChild(mailSourceNode);
	}
	
	
	/**
	 * Returns without change when no entry has this name.
	 */
	public void removeMailSource(String name)
	{
		Element node = XMLUtil.getFirstContainerNode(root, MAIL_SOURCE, NAME, name);
		if(node == null)
		{
			return;
		}
		root.removeChild(node);
	}	
	public List getXADataSources()
	{
		return getVectorOfNodesUnder(this.root, XA_DATA_SOURCE);		
	}	
	/**
	 * Collects the class child text of each xa-data-source element, one item per entry.
	 */
	public List getXADataSource()
	{
		List names = new Vector();
		
		List list = XMLUtil.getVectorOfNodesUnder(root, XA_DATA_SOURCE);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element node = (Element)iter.next();
			names.add(getTextFor(node, CLASS));
		}
		return names;
	}	
	/**
	 * Works for any entry tag passed in, such as data-source or xa-data-source, and returns each
	 * author text as stored, without the Container default used elsewhere.
	 */
	public List getAuthor(String XAOrData)
	{
		List authors = new Vector();
		
		List list = XMLUtil.getVectorOfNodesUnder(root, XAOrData);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element node = (Element)iter.next();
			authors.add(getTextFor(node, AUTHOR));
		}
		return authors;		
	}
	public String getXADataSource(String name, String xadataSource)
	{		
		Element node = XMLUtil.getFirstContainerNode(root, xadataSource, NAME, name);
		return getTextFor(node, CLASS);
	}	
	/**
	 * Each element of properties must itself be a Vector whose first three items are the property
	 * name, value and type strings; any other shape fails with ClassCastException or
	 * ArrayIndexOutOfBoundsException. No existing entry of the same name is removed here;
	 * modifyXADataSource does that first.
	 */
	public void addXADataSource(String name, String className, String author, String poolSize, Vector properties, String description)
	{		
		Element newXADataSourceNode;
		OrderedMap attMap = new OrderedMap(5);		
		attMap.put(NAME, name);
		attMap.put(CLASS, className);
		attMap.put(AUTHOR, author);
		attMap.put(POOL_SIZE, poolSize);
		if(description == null || description.length() == 0)
			description = "No Description";
		attMap.put(DESCRIPTION, description);
				
		newXADataSourceNode = DeploymentDescriptorUtil.createNode(factory, XA_DATA_SOURCE, attMap);		
		
		OrderedMap attMap1;
		for(int i = 0; i < properties.size(); i++)
		{
			attMap1 = new OrderedMap(3);
								
			String name1 = (String)((Vector)properties.elementAt(i)).elementAt(0);
			String value = (String)((Vector)properties.elementAt(i)).elementAt(1);
			String type = (String)((Vector)properties.elementAt(i)).elementAt(2);
			
			attMap1.put(PROPERTY_NAME, name1); 
			attMap1.put(PROPERTY_VALUE, value);	
			attMap1.put(PROPERTY_TYPE, type);
							
			Element newPropNode = DeploymentDescriptorUtil.createNode(factory, PROPERTY, attMap1);
			
			newXADataSourceNode.appendChild(newPropNode);
		}
		
		root.appendChild(newXADataSourceNode);

	}	
	public void modifyXADataSource(String name, String className, String author, String poolSize, Vector properties, String description)
	{
		if (getResourceNames(XA_DATA_SOURCE).contains(name))
		{
			removeXADataSource(name);
		}
		addXADataSource(name, className, author, poolSize, properties, description);
	}	
	public void removeXADataSource(String name)
	{
		Element node = XMLUtil.getFirstContainerNode(root, XA_DATA_SOURCE, NAME, name);
		if(node == null)
		{
			return;
		}
		root.removeChild(node);
	}	
	public boolean isResourceNameTaken(String name, String XAMail)
	{
		Vector names = null;
		
		if(DATA_SOURCE.equals(XAMail))
			names = (Vector)getResourceNames(MAIL_SOURCE);
		else if(MAIL_SOURCE.equals(XAMail))
			names = (Vector)getResourceNames(DATA_SOURCE);
		else if(XA_DATA_SOURCE.equals(XAMail))
			names = (Vector)getResourceNames(XA_DATA_SOURCE);
		
		if(names.indexOf(name) >= 0)
			return true;
		else
			return false;		
	}
	/**
	 * Empty text and the IllegalArgumentException case both map to No Description, which keeps one
	 * item per element and in the same order.
	 */
	public List getDescriptions(String XAOrData)
	{
		List descriptions = new Vector();
		
		List list = XMLUtil.getVectorOfNodesUnder(root, XAOrData);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			String desc = null;
			Element node = (Element)iter.next();
			try
			{
				desc = getTextFor(node, DESCRIPTION);
				if(desc == null || desc.length() == 0)
					desc = "No Description";
			}
			//if description doesn't exist in the resource file
			catch(IllegalArgumentException iae)
			{
				desc = "No Description";
			}
			descriptions.add(desc);
		}
		return descriptions;		
	}
	/**
	 * Parses each pool-size and turns it back into text, which normalises it: 08 becomes 8. Text
	 * that is not an int throws NumberFormatException.
	 */
	public Vector getPoolSizes(String XAOrData)
	{
		Vector nodes = XMLUtil.getVectorOfNodesUnder(root, XAOrData);
		Vector poolSizes = new Vector();		
		for(int i = 0; i < nodes.size(); i++)
		{
			int pool = Integer.parseInt(XMLUtil.getTextFor((Element)nodes.elementAt(i), POOL_SIZE));
			poolSizes.add((new Integer(pool)).toString());
		}		
		return poolSizes;
	}
	public List getResourceNames()
	{	
		List names = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(root, NAME);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			names.add(getTextFor((Element)iter.next(), NAME));
		}
		return names;
	}
	public List getResourceNames(String tag)
	{		
		List names = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(root, tag);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			names.add(getTextFor((Element)iter.next(), NAME));
		}
		return names;	
	}
	/**
	 * The matching element's parent tag, such as data-source, is the resource kind that
	 * getAttributeForResource and modifyNodeValue then search under. If the lookup returns null,
	 * getParentNode throws.
	 */
	public String getResourceType(String name)
	{		
		Element node = XMLUtil.getFirstContainerNode(root, NAME, name);
		
		Element parent = (Element)node.getParentNode();
		return parent.getTagName();
	}	
	/**
	 * Same as getUserNames() but for any entry tag, such as data-source.
	 */
	public List getUserNames(String tag)
	{
		List userNames = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(root, tag);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element d = (Element)iter.next();
			userNames.add(getTextFor(d, USER));
		}
		return userNames;
	}
	public List getFromIDs(String tag)
	{
		List froms = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(root, tag);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			froms.add(getTextFor((Element)iter.next(), FROM));
		}
		return froms;
	}
	public List getPasswords(String tag)
	{
		List pwds = new Vector();
		
		List list = XMLUtil.getVectorOfNodesUnder(root, tag);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			String pwd = getTextFor((Element)iter.next(), PASSWORD);			
			pwd = decode(pwd);			
			pwds.add(pwd);
		}
		return pwds;
	}
	/**
	 * Returns one inner list per entry, in the same order as getResourceNames(tag). Each inner
	 * list holds name, value and type triples in the shape addXADataSource accepts.
	 */
	public List getProperties(String XADataSource)
	{
		List props = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(root, XADataSource);
		Iterator iter = list.iterator();
		
		while(iter.hasNext())
		{
			Vector temp = new Vector();
			Element d = (Element)iter.next();
			List list2 = XMLUtil.getVectorOfNodesUnder(d, PROPERTY);
			Iterator iter2 = list2.iterator(); 
			
			while(iter2.hasNext())
			{
				Vector valuesVector = new Vector();
				Element e = (Element)iter2.next();
				valuesVector.add(getTextFor(e, PROPERTY_NAME));
				valuesVector.add(getTextFor(e, PROPERTY_VALUE));
				valuesVector.add(getTextFor(e, PROPERTY_TYPE));
				temp.add(valuesVector);
			}
			
			props.add(temp);
		}
		
		return props;		
	}
	/**
	 * The Container default applies only to data-source lookups; an XA data source with no author
	 * gives its raw text.
	 */
	public String getAuthor(String name, String xadataSourceOrDataSource)
	{		
		Element node = XMLUtil.getFirstContainerNode(root, xadataSourceOrDataSource, NAME, name);
		String author = getTextFor(node, AUTHOR);			
		if ((author == null || author.length() == 0)&&(xadataSourceOrDataSource.equals(DATA_SOURCE)))
			author = "Container";
		return author;	
	}
	
	public String getDescription(String name, String xadataSourceOrDataSource)
	{
		Element node = XMLUtil.getFirstContainerNode(root, xadataSourceOrDataSource, NAME, name);
		String desc = null;
		try
		{
			desc = getTextFor(node, DESCRIPTION);
			if(desc == null || desc.length() == 0)
				desc = "No Description";
		}
		catch(IllegalArgumentException iae)
		{
			desc = "No Description";
		}
		
		return desc;
	}

	public String getPoolSize(String name, String xadataSourceOrData)
	{				
		Element node = XMLUtil.getFirstContainerNode(root, xadataSourceOrData, NAME, name);
		return getTextFor(node, POOL_SIZE);
	}
	
	/**
	 * Returns the property triples of the first entry with this name under the given tag, in the
	 * shape addXADataSource takes, so a caller can read them, edit them and pass them to
	 * modifyXADataSource.
	 */
	public Vector getProperties(String name, String xadataSourceOrData)
	{		
		Element xaDataSourceNode = XMLUtil.getFirstContainerNode(root, xadataSourceOrData, NAME, name);
		Vector props = new Vector();
		List list = XMLUtil.getVectorOfNodesUnder(xaDataSourceNode, PROPERTY);
		Iterator iter = list.iterator();
		
		while(iter.hasNext())
		{
			Vector temp = new Vector();
			Element d = (Element)iter.next();
			
			temp.add(getTextFor(d, PROPERTY_NAME));
			temp.add(getTextFor(d, PROPERTY_VALUE));
			temp.add(getTextFor(d, PROPERTY_TYPE));
			props.add(temp);
		}
		return props;
	}
	
	/**
	 * getAttributeForResource
	 * 
	 * @param resourceName
	 * @param attribute Tag name such as url, type etc etc
	 * @return value of the attribute or null if it is null or not found. An empty or missing
	 * author gives "Container" and an empty or missing description gives "No Description".
	 */
	public String getAttributeForResource(String resourceName, String attribute)
	{
		String toReturn = null;
		String resourceType = getResourceType(resourceName);
		Element xaOrData = XMLUtil.getFirstContainerNode(root, resourceType, NAME, resourceName);
		try
		{
			// A missing attribute child counts as null through the exception, before the defaults
			// below are applied; a password is decoded only when text was found.
			toReturn = getTextFor(xaOrData, attribute);
		}
		catch (IllegalArgumentException iae)
		{
			toReturn = null;
		}
		if (attribute.equals(AUTHOR) && (toReturn == null || toReturn.length() == 0))
		{
			toReturn = "Container";
		}
		if (attribute.equals(PASSWORD) && toReturn != null)
		{
			toReturn = decode(toReturn);
		}
		if (attribute.equals(DESCRIPTION) && (toReturn == null || toReturn.length() == 0))
		{
			toReturn = "No Description";
		}
		return toReturn;
	}
	
	/**
	 * Replaces the attribute node of the named resource with a new node holding the value.
	 * 
	 * @param resourceName
	 * @param attribute Tag name such as url, type etc etc
	 * @param value
	 * @return false if the resource doesn't have exactly one such attribute node
	 */
	public boolean modifyNodeValue(String resourceName, String attribute, String value)
	{
		Element xaOrDs = null;
		String resourceType = getResourceType(resourceName);
		Node node = XMLUtil.getFirstContainerNode(root, resourceType, NAME, resourceName);
		Vector list = XMLUtil.getVectorOfNodesUnder(node, attribute);
		// Zero matching children, or more than one, leave the tree unchanged and return false.
		if (list.size() != 1)
		{
			return false;
		}
		node.removeChild((Element)list.elementAt(0) );
		// The replacement goes at the end of the entry, so the child order changes after an edit.
		node.appendChild(factory.createTextNode(attribute, value) );		
		return true;
	}

	/**
	 * attributeType is the entry tag, such as mail-source; returns false instead of throwing when
	 * no entry matches.
	 */
	public boolean removeResource(String attributeType, String resourceName)
	{
		Element node = XMLUtil.getFirstContainerNode(root, attributeType, NAME, resourceName);
		if(node == null)
			return false;
		root.removeChild(node);
		return true;
	}
	
	/**
	 * Copies one child's text into props under key, using an empty string when the text is null.
	 */
	private void addToProps(Properties props, String key, Element node, String tag)
	{
		if (XMLUtil.hasNodesUnder(node, tag))
		{
			String value = XMLUtil.getTextFor(node, tag);
			if (value == null)
			{
				value = "";
			}
			if (key.equals(PASSWORD))
			{
				value = decode(value);
			}
			props.put(key, value);
		}
	}
	public void saveDoc()
	{
		saveDoc(XML_FILENAME);
	}
	/**
	 * An IOException is printed and not rethrown, so callers get no sign that the write failed.
	 */
	public void saveDoc(String fileName)
	{
		try
		{
			this.factory.writeDocumentToFile(fileName);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the algorithm name from the root's encoding-algo child on each call and falls back to
	 * none when that child is absent, so changing that child changes how later passwords are
	 * stored.
	 */
	private String encode(String text)
	{
		String encodingAlgo = "";
		if (XMLUtil.getFirstNodeUnder(root, ENCODING_ALGO) == null)
		{
			encodingAlgo = "none";
		}
		else
		{
			encodingAlgo = XMLUtil.getTextFor(root, ENCODING_ALGO);
		}
		text = Encryptor.encode(encodingAlgo, text);
		return text;
	}

	/**
	 * Uses the same algorithm lookup as encode, so stored values can be read back only while the
	 * same encoding-algo is in place.
	 */
	private String decode(String text)
	{
		String encodingAlgo = "";
		if (XMLUtil.getFirstNodeUnder(root, ENCODING_ALGO) == null)
		{
			encodingAlgo = "none";
		}
		else
		{
			encodingAlgo = XMLUtil.getTextFor(root, ENCODING_ALGO);
		}
		text = Encryptor.decode(encodingAlgo, text);
		return text;
	}
	
	
	/**
	 * Loads or creates resources.xml, prints the data-source drivers, URLs, names and decoded
	 * passwords, then writes the tree back.
	 */
	public static void main(String[] args) throws Exception
	{
		ResourceModule module = ResourceModule.getResourceModule();
		System.out.println("Drivers: " + module.getDrivers());
		System.out.println("URLs   : " + module.getURLs());
		System.out.println("DataSourceNames : " + module.getDataSourceNames());
		System.out.println("passwordd : " + module.getPasswords(DATA_SOURCE));
		module.saveDoc();
	}
}
