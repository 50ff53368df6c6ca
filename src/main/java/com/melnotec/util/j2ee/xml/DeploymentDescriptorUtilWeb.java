/*
 * Builds web.xml fragments as DOM elements for the document wrapped by an XMLUtil. Simple builders
 * fill an OrderedMap with child names and text values and pass it to the inherited createNode, and
 * default builders feed placeholder values into the builders that take arguments. Composite
 * builders such as getFormLoginConfig and getDefaultSecurityConstraint create a parent element and
 * append children made by other builders in this class. Two static counters, shared by all
 * callers, number the default servlets and filters.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Web Base Deployment Descriptor Utilities.  Most of the methods in this
 * class return a DOM Element for a web.xml fragment.
 * Methods which take no values create default elements; the others
 * create the element from the method arguments. The contents of a node
 * are collected in an OrderedMap and passed to the generic createNode()
 * method of the parent class.
 * 
 */

public class DeploymentDescriptorUtilWeb extends DeploymentDescriptorUtil {

public DeploymentDescriptorUtilWeb(){
}
/**
 * Read for servlet-name and then post-incremented for display-name in the same call, so both names
 * carry the same number. The first default servlet gets "servlet1" twice, and then the counter
 * moves to 2.
 */
static int counter=1;
/**
 * Works like counter but for filters, and its names contain a space, e.g. "filter 1".
 */
static int defaultFilterCounter =1;
/**
 * isServlet writes a servlet-class child; otherwise a jsp-file child is written, so each default
 * servlet gets exactly one of the two.
 */
public static Element getDefaultServlet(XMLUtil doc,boolean isServlet){
OrderedMap letters = new OrderedMap (6);
	letters.put("servlet-name","servlet"+counter);
	letters.put("display-name","servlet"+counter++);
	letters.put("description","No Description");
	if (isServlet){
		letters.put("servlet-class","ServletClassName");
	}else {
		letters.put("jsp-file","jspFile");
	}
	return DeploymentDescriptorUtil.createNode(doc,"servlet",letters);
}

public static Element getDefaultFilter(XMLUtil doc){
OrderedMap letters = new OrderedMap (6);
	letters.put("filter-name", "filter "+defaultFilterCounter);
	letters.put("display-name","filter "+defaultFilterCounter++);
	letters.put("description","No Description");
	letters.put("filter-class", "FilterClassName");
	return DeploymentDescriptorUtil.createNode(doc,"filter",letters);

}

/**
 * type becomes the element name, so this one builder serves any name/value/description element;
 * passing "init-param" yields an init-param element.
 */
public static Element getParam(XMLUtil doc,String type, String name, String value, String desc){
OrderedMap letters = new OrderedMap (3);
	letters.put ("param-name", name);
	letters.put ("param-value", value);
	letters.put ("description", desc);
	return DeploymentDescriptorUtil.createNode(doc, type, letters);
}

public static Element getMimeMapping(XMLUtil doc){
	return getMimeMapping(doc,"","");
}
public static Element getMimeMapping(XMLUtil doc, String extension, String type){
	OrderedMap letters = new OrderedMap (2);
	letters.put("extension",extension);
	letters.put("mime-type",type);
	return DeploymentDescriptorUtil.createNode(doc,"mime-mapping",letters);
}

public static Element getDefaultServletMapping(XMLUtil doc) {
	return getServletMapping(doc, "", "No Description");
}
public static Element getServletMapping(XMLUtil doc,String url,String servlet_name){
	OrderedMap letters = new OrderedMap (2);
	letters.put ("servlet-name", servlet_name);
	letters.put ("url-pattern", url);
	return DeploymentDescriptorUtil.createNode(doc, "servlet-mapping", letters);
}

/**
 * The single name argument goes under url-pattern when isUrlPattern is true and under servlet-name
 * otherwise.
 */
public static Element getFilterMapping(XMLUtil doc, String urlPattern, String filterName, boolean isUrlPattern) {
	OrderedMap letters = new OrderedMap (2);
	letters.put ("filter-name", filterName);
	if (isUrlPattern) 
		letters.put ("url-pattern", urlPattern);
	else 
		letters.put ("servlet-name", urlPattern);
	return DeploymentDescriptorUtil.createNode(doc, "filter-mapping", letters);
}

public static Element getDefaultLoginConfig(XMLUtil doc){
// Builds a bare login-config with no map entries; getFormLoginConfig uses it as the container it
// fills.
return doc.createNode("login-config");
}
public static Element getBasicLoginConfig(XMLUtil doc,String name){
	OrderedMap letters = new OrderedMap (2);
	letters.put ("auth-method", "BASIC");
	letters.put ("realm-name", name);
	return DeploymentDescriptorUtil.createNode(doc,"login-config",letters);
}
/**
 * Returns the outer login-config, not the form-login-config built first. The auth-method FORM node
 * is appended before the form-login-config, so the two are added in that order.
 */
public static Element getFormLoginConfig(XMLUtil doc,String loginPage, String errorPage){
	OrderedMap letters = new OrderedMap (2);
	letters.put("form-login-page",loginPage);
	letters.put ("form-error-page",errorPage);
	Element toReturn = DeploymentDescriptorUtil.createNode(doc,"form-login-config",letters);
	Element loginConfigNode = getDefaultLoginConfig(doc);
	Node authMethodNode = doc.createTextNode("auth-method","FORM");
	loginConfigNode.appendChild(authMethodNode);
	loginConfigNode.appendChild(toReturn);
	return loginConfigNode;
}

public static Element getDefaultSessionConfig(XMLUtil doc){
	// The timeout is passed as the string "-1"; only session-timeout is put in the map for
	// session-config.
	return getSessionConfig(doc,"-1","No Description");
} 

public static Element getSessionConfig(XMLUtil doc,String timeout,String desc){
	OrderedMap letters = new OrderedMap (2);
	letters.put("session-timeout",timeout);
	return DeploymentDescriptorUtil.createNode(doc, "session-config", letters);
}

/**
 * Appends a default auth-constraint first and then a default user-data-constraint whose
 * transport-guarantee is "NONE".
 */
public static Element getDefaultSecurityConstraint(XMLUtil doc){
	Element toReturn = doc.createNode("security-constraint");
	Element auth_const = getDefaultAuthorizationConstraint(doc);
	Element user_data = getDefaultUserDataConstraint(doc);
	toReturn.appendChild(auth_const);
	toReturn.appendChild(user_data);
	return toReturn;
}

public static Element getDefaultWebResourceCollection(XMLUtil doc){
	return getWebResourceCollection(doc,"","No Description");
}

public static Element getWebResourceCollection(XMLUtil doc,String resource_name,String desc){
	OrderedMap letters = new OrderedMap (2);
	letters.put("web-resource-name",resource_name);
	letters.put("description",desc);
	return DeploymentDescriptorUtil.createNode(doc, "web-resource-collection", letters);
}

public static Element getDefaultAuthorizationConstraint(XMLUtil doc){
	return getAuthorizationConstraint(doc,"No Description");
}

public static Element getAuthorizationConstraint(XMLUtil doc,String desc){
	OrderedMap letters = new OrderedMap (1);
	letters.put("description",desc);
	return DeploymentDescriptorUtil.createNode(doc, "auth-constraint", letters);
}


public static Element getDefaultUserDataConstraint(XMLUtil doc){
	return getUserDataConstraint(doc,"NONE","No Description");
}

public static Element getUserDataConstraint(XMLUtil doc,String gurantee,String desc){
	OrderedMap letters = new OrderedMap (2);
	letters.put("description",desc);
	letters.put("transport-guarantee",gurantee);
	return DeploymentDescriptorUtil.createNode(doc,"user-data-constraint",letters);
}

public static Element getDefaultEnvironmentProperty(XMLUtil doc){
	return getEnvironmentProperty(doc,"","","","No Description");
}

public static Element getEnvironmentProperty(XMLUtil doc,String name,String type,String value,String desc){
	OrderedMap letters = new OrderedMap (4);
	letters.put("description",desc);
	letters.put("env-entry-name",name);
	letters.put("env-entry-value", value);
	letters.put("env-entry-type", type);
	return DeploymentDescriptorUtil.createNode(doc,"env-entry",letters);
}

/**
 * error_code goes under error-code when isErrorCode is true and under exception-type otherwise,
 * followed by location.
 */
public static Element getErrorPage(XMLUtil doc,String error_code, String location, boolean isErrorCode){
	OrderedMap letters = new OrderedMap (2);
	if (isErrorCode)
		letters.put("error-code",error_code);
	else
		letters.put("exception-type", error_code);
	letters.put("location", location);
	return DeploymentDescriptorUtil.createNode(doc,"error-page",letters);
}


public static XmlDocument documentConverter(XmlDocument temp1){
	XmlDocument temp2 = new XmlDocument();
	temp1.getDoctype();
	return temp2;

}



public static void main(String args[]) {
	}

	/**
	 * @return the newly created taglib element in a Document
	 */
	public static Element getDefaultTaglib(XMLUtil xmlUtil) {
		return getTaglib (xmlUtil, "", "");
	}

	/**
	 * @return the newly created taglib element in a Document
	 */
	public static Element getTaglib(XMLUtil xmlUtil, String uri, String location) {
		// Puts taglib-uri and then taglib-location into the map handed to createNode; the default
		// builder passes empty strings for both.
		OrderedMap letters = new OrderedMap (2);
		letters.put ("taglib-uri", uri);
		letters.put ("taglib-location", location);
		return DeploymentDescriptorUtil.createNode (xmlUtil, "taglib", letters);
	}
}
