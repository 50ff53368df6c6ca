/*
 * Builds ejb-jar deployment descriptor fragments as DOM elements for the document wrapped by an
 * XMLUtil. Most builders fill an OrderedMap with child element names and text values and pass it
 * to the inherited createNode. The method builders then append a method-params element holding one
 * method-param per parameter type. Default builders feed placeholder values into the builders that
 * take arguments, and getDefaultEjb draws names from two static counters shared by all callers.
 * getMethodNodeSignature reads a built method element back into a name-and-parameters string.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.reflect.ClassReflector;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Ejb Base Deployment Descriptor Utilities.
 * Most of the methods in this class return fully formed DOM Elements
 * appropriate for the purpose.  This class largely of static methods.
 * 
 */

public class DeploymentDescriptorUtilEjb extends DeploymentDescriptorUtil {

/**
 * Post-incremented in getDefaultEjb, so the first default bean is "Ejb-Name1", the next
 * "Ejb-Name2", and so on for the life of the class.
 */
static int ejbCounter=1;
/**
 * Bumped once per getDefaultEjb call alongside ejbCounter, giving "Display-Name1", "Display-Name2"
 * and so on.
 */
static int displayCounter=1;

public DeploymentDescriptorUtilEjb(){
}

/**
 * Both kinds share the first six entries. A session adds session-type and transaction-type under a
 * session element; otherwise persistence-type, prim-key-class and reentrant go under an entity
 * element. Each call uses up one value from each counter.
 */
public static Element getDefaultEjb(XMLUtil doc,boolean isSession)
{
	OrderedMap letters = new OrderedMap (12);
	letters.put("description", "No Description");
	letters.put("display-name","Display-Name" +displayCounter++);
	letters.put("ejb-name", "Ejb-Name" +ejbCounter++);
	letters.put("home", "java.lang.Comparable");
	letters.put("remote", "java.lang.Runnable");
	letters.put("ejb-class", "java.lang.String");
	if(isSession)
	{
		letters.put("session-type", "Stateless");
		letters.put("transaction-type", "Container");
		return DeploymentDescriptorUtil.createNode(doc, "session", letters);
	}
	else
	{
		letters.put("persistence-type", "Container");
		letters.put("prim-key-class", "java.lang.Object");
		letters.put("reentrant","False");
		return DeploymentDescriptorUtil.createNode(doc, "entity", letters);
	}
}
public static Element getDefaultContainerManagedField(XMLUtil doc)
{
	return getContainerManagedField(doc, "","No Description");
}
public static Element getContainerManagedField(XMLUtil doc, String fieldName,String desc)
{
	OrderedMap letters = new OrderedMap (2);
	letters.put("description",desc);
	letters.put("field-name",fieldName);
	return DeploymentDescriptorUtil.createNode(doc, "cmp-field", letters);
}

public static Element getDefaultContainerTransaction(XMLUtil doc)
{
	return getContainerTransaction(doc, "","No Description");
}
public static Element getContainerTransaction(XMLUtil doc, String transAttribute,String desc)
{
	OrderedMap letters = new OrderedMap (2);
	letters.put("description",desc);
	letters.put("trans-attribute",transAttribute);
	return DeploymentDescriptorUtil.createNode(doc, "container-transaction", letters);
}

public static Element getDefaultMethodPermission(XMLUtil doc)
{
	OrderedMap letters = new OrderedMap (1);
	letters.put("description","No Decription");
	return DeploymentDescriptorUtil.createNode(doc, "method-permission", letters);
}
public static Element getDefaultMethod(XMLUtil doc)
{
	return getMethod(doc, "","","","No Description");
}
public static Element getMethod(XMLUtil doc, String ejbName,String methodIntf,String methodName,String desc)
{
	OrderedMap letters = new OrderedMap (4);
	letters.put("description",desc);
	letters.put("ejb-name",ejbName);
	letters.put("method-intf",methodIntf);
	letters.put("method-name",methodName);
	return DeploymentDescriptorUtil.createNode(doc, "method", letters);
}

/**
 * Takes the method name and parameter type names from the reflected Method through ClassReflector
 * and writes methodIntf as given. method-params is appended after whatever createNode put under
 * the element, and it stays empty for a method with no arguments.
 */
public static Element getMethod(XMLUtil doc, Method method,String ejb_name,String methodIntf){
	OrderedMap letters = new OrderedMap (10);
	letters.put("description","No Description");
	letters.put("ejb-name",ejb_name);
    letters.put("method-intf",methodIntf);
    letters.put("method-name",method.getName());
	Element methodEl = DeploymentDescriptorUtil.createNode(doc,"method",letters);
	Node methodParamEl = doc.createNode("method-params");
	methodEl.appendChild(methodParamEl);
	String[] paramTypeNames = ClassReflector.getParameterTypeNames(method);
    for (int i = 0; i < paramTypeNames.length; i++) {
    	methodParamEl.appendChild (doc.createTextNode("method-param", paramTypeNames[i]));
    }
    return methodEl;
}

/**
 * Gives the same output as the Method overload, but the caller supplies the name and type strings.
 * Here the ejb name comes before the method name, the reverse of the boolean overloads below.
 */
public static Element getMethod(XMLUtil doc, String ejb_name,String method_name,String[] paramTypes,String methodIntf){
	OrderedMap letters = new OrderedMap (10);
	letters.put("description","No Description");
	letters.put("ejb-name",ejb_name);
    letters.put("method-intf",methodIntf);
    letters.put("method-name",method_name);
	Element methodEl = DeploymentDescriptorUtil.createNode(doc,"method",letters);
	Node methodParamEl = doc.createNode("method-params");
	methodEl.appendChild(methodParamEl);
	for (int i = 0; i < paramTypes.length; i++) {
    	methodParamEl.appendChild (doc.createTextNode("method-param", paramTypes[i]));
    }
    return methodEl;
}

/**
 * Starts a three-step chain: the Method becomes a String array, the array becomes a List, and the
 * List overload builds the element. isHome picks "Home" over "Remote" for method-intf.
 */
public static Element getMethod(XMLUtil doc, Method m, String ejbName, boolean isHome) {
	// Get Method Params
	String[] types = ClassReflector.getParameterTypeNames (m);
	
	// Delegate to the other method
	return getMethod (doc, m.getName(), ejbName, types, isHome);
}

public static Element getMethod(XMLUtil doc, String methodName, String ejbName, String[] paramTypes, boolean isHome) {
	List typeList = new ArrayList (paramTypes.length);
	for (int i = 0; i < paramTypes.length; i++)
		typeList.add (paramTypes[i]);

	// Delegate to the other method
	return getMethod (doc, methodName, ejbName, typeList, isHome);
}

public static Element getMethod(XMLUtil doc, String methodName, String ejbName, List paramTypes, boolean isHome) {
	OrderedMap letters = new OrderedMap(10);
	letters.put ("description", "No Description");
	letters.put ("ejb-name", ejbName);
	if (isHome) 
		letters.put ("method-intf", "Home");
	else
		letters.put ("method-intf", "Remote");
	letters.put ("method-name", methodName);
	Element methodEl = DeploymentDescriptorUtil.createNode (doc, "method", letters);

	Node methodParamEl = doc.createNode ("method-params");
	methodEl.appendChild (methodParamEl);
	// Each list entry is cast to String, so an entry of any other type throws ClassCastException
	// here.
	for (int i = 0; i < paramTypes.size(); i++)
		methodParamEl.appendChild (doc.createTextNode ("method-param", (String)paramTypes.get(i)));
	return methodEl;
}


/**
 * Example: a method element with method-name "findByKey" and params "int" and "java.lang.String"
 * gives "findByKey(int ,java.lang.String)". With no method-param nodes it gives "findByKey()".
 */
public static String getMethodNodeSignature (Element methodNode) {
	StringBuffer signature = new StringBuffer (XMLUtil.getTextFor (methodNode, "method-name"));

	signature.append ('(');
	Iterator iter = XMLUtil.getVectorOfNodesUnder (methodNode, "method-param").iterator();
	// The separator is empty before the first parameter and " ," afterwards, so it appears only
	// between parameters.
	String separator = "";
	while (iter.hasNext()) {
		signature.append (separator);
		signature.append (XMLUtil.getTextFor ((Element)iter.next(), "method-param"));
		separator = " ,";
	}
	signature.append (')');
	return signature.toString();
}

public static XmlDocument documentConverter(XmlDocument temp1){
	XmlDocument temp2 = new XmlDocument();
	temp1.getDoctype();
	return temp2;

}

public static void main(String args[]) {
}

}
