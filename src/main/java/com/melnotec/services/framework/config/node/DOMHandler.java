/*
 * Holds an XmlDocument that can be set, updated from a property map, read as properties for a list
 * of node names, and saved to a file; constants name two handler kinds.
 */
package com.melnotec.services.framework.config.node;

import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface DOMHandler {

	public static String SERVER_CONFIG_DOM_HANDLER = "server-config-handler"; 
	public static String CLUSTER_CONFIG_DOM_HANDLER ="cluster-config-handler";
	
	public XmlDocument updateDomWithProps(Map nodeInfoProp);
	
	public Map getProperties(List nodeName);
	
	public void setXmlDocument(XmlDocument document);
	
	public XmlDocument getXmlDocument();
	public void save(File file);
	
	
}
