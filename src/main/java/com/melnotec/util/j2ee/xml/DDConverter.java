/*
 * Rewrites the ejb-jar.xml inside an EJB JAR into a normalized EJB 1.1 form and stores it back in
 * the JAR. convert(String) picks a class loader, extracts the descriptor and hands it to
 * convert(InputStream). That method parses the descriptor into the static util and root and loads
 * each bean's home and remote interfaces into EjbInfo records. It then merges
 * container-transaction elements, rebuilds method-permission elements one per security role, and
 * expands method elements into one element per matching interface method. convertMethod and both
 * methodToString overloads meet on a shared signature string and read util and root, so they work
 * only after convert(InputStream) has set them.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.io.JAR;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.reflect.ClassReflector;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DDConverter {

	static XmlDocument doc;
	/**
	 * Wraps the document parsed by the latest convert(InputStream) call; convert(String),
	 * convertMethod and methodToString(Element) create and serialize nodes through it.
	 */
	static XMLUtil util;
	/**
	 * Root element of that same document; getMethodsForRole searches from it and the last
	 * conversion step stamps it with versionNo.
	 */
	static Element root;
	
	/**
	 * Holds {@link EjbInfo} objects for each EJB.
	 */
	static List beans = null;
	
	/**
	 * Written after every parameter type by both methodToString overloads, so a signature keeps a
	 * trailing ", " before the closing parenthesis, e.g. find(A, B, ); both overloads must use the
	 * same text or map lookups miss.
	 */
	private static final String DELIM = ", ";
	/**
	 * Stored in the root id attribute after conversion; a descriptor already carrying it is not
	 * converted again on a later run.
	 */
	private static final String versionNo = "melnotec_1.0";
	/**
	 * Loads the home and remote interfaces; only convert(String) sets it, so convert(InputStream)
	 * needs that call to have run first.
	 */
	private static ClassLoader loader = null;
		
	/**
	 * Contains the restricted methods
	 */
	private static final Map restrictedMts = new HashMap();
	static {
		// Used as a set, only the keys matter: methods with these names are kept out of the home
		// and remote maps, so they never produce method elements.
		restrictedMts.put("getEJBHome", null);
		restrictedMts.put("getHandle", null);
		restrictedMts.put("getPrimaryKey", null);
		restrictedMts.put("isIdentical", null);
		restrictedMts.put("getEJBMetaData", null);
		restrictedMts.put("getHomeHandle", null);
	}

	/**
	 * Takes the file path of an EJB JAR and replaces its META-INF/ejb-jar.xml with the converted
	 * document; the thread's context class loader is preferred and a ProtonURLClassLoader over the
	 * JAR is built only when there is none.
	 */
	public static void convert(String path) throws IOException, IllegalArgumentException, SAXException, ClassNotFoundException, MalformedURLException {
		Object doc = null;
		
		loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
		    loader = new ProtonURLClassLoader(path);
		}
		
		InputStream inputStream = JAR.extractEntry("META-INF/ejb-jar.xml", path);
		try {
			convert(inputStream);
		} finally {
			// Closing in finally releases the extracted stream even when parsing or class loading
			// fails.
			inputStream.close();
		}
		// util is the one set by the nested call; even an already-converted descriptor is written
		// back, carrying the doctype and tag rename applied before the version check.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		util.writeDocumentToFile(outputStream);
		JAR.addEntry(outputStream.toByteArray(), path, "META-INF/ejb-jar.xml");
	}
	
	
	/**
	 *
	 * Converts an XML document represented by an input stream to an internal representation.
	 * The document is represented by an XmlDocument DOM object. Through this object, methods can be called
	 * to access or change any element or value within the document.
	 *
	 * A list of EjbInfo objects are created. One for each EJB in the XML file.
	*/
		 

	static void convert(InputStream ejbJarInputStream) throws SAXException, IOException, MalformedURLException, ClassNotFoundException {
		
		// Reset on every call so beans holds only the EJBs of this descriptor.
		beans = new ArrayList();
		XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(
				ejbJarInputStream, false);
		// The doctype and the primkey-class rename happen before the version check, so they apply
		// to already-converted descriptors too.
		doc.setDoctype("-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN",
								 "http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd",
								 null);
		util=new XMLUtil(doc);

		root = doc.getDocumentElement();
				
		util.changeTagName(root, "primkey-class", "prim-key-class");
		
		
		String version = XMLUtil.getValueOf(root,"ejb-jar", "id");
		
		// A descriptor already stamped with versionNo stops here; continuing would merge and
		// expand its method elements a second time.
		if(version != null && version.equals(versionNo)){			
			return;
		}		
	
		Node enterpriseBeans = XMLUtil.getFirstNodeUnder(root, "enterprise-beans");
				
		Node assemblyDescriptor = XMLUtil.getFirstNodeUnder(root, "assembly-descriptor");
		
		// A missing assembly-descriptor is created under the root.
		if (assemblyDescriptor == null){
			assemblyDescriptor = util.createNode("assembly-descriptor");
			root.appendChild(assemblyDescriptor);
		}
				
		// Entities come first, then sessions; isEntity below is true for every entity element,
		// whatever its persistence type.
		Vector entityVector = XMLUtil.getVectorOfNodesUnder(enterpriseBeans, "entity");
		Vector sessionVector = XMLUtil.getVectorOfNodesUnder(enterpriseBeans, "session");
		entityVector.addAll(sessionVector);
		
		Enumeration allBeans = entityVector.elements();
		
		while(allBeans.hasMoreElements()) {
			Element ejbNode = (Element)allBeans.nextElement();
			boolean isCMP = false;
			if (ejbNode.getTagName().equals("entity")) {
				isCMP = true;
			}
			
			String beanName = XMLUtil.getTextFor(ejbNode, "ejb-name");
			
			EjbInfo ejbInfo = new EjbInfo();	
			ejbInfo.homeClassName = XMLUtil.getTextFor(ejbNode, "home");
			ejbInfo.remoteClassName = XMLUtil.getTextFor(ejbNode, "remote");						
			// Both interfaces must load, or ClassNotFoundException aborts the whole conversion.
			Class homeClass = loader.loadClass(ejbInfo.homeClassName);				
			Class remoteClass = loader.loadClass(ejbInfo.remoteClassName);
			
			Method[] homeMINs = homeClass.getMethods();			
			int method_count = homeMINs.length;
			Map homeMINsMap = new HashMap(method_count);
			Method eachMIN = null;
			String minName = null;

			for(int cnt = 0; cnt < method_count; cnt++) {				
				eachMIN = homeMINs[cnt];
				minName = eachMIN.getName();
				//omitting the restricted methods
				if (restrictedMts.containsKey(minName)) {
					continue;
				} else {
					// Keys use the methodToString(Method) format, e.g. a no-argument create maps
					// under create(), so overloads get separate keys and can be matched against
					// strings built from descriptor method elements.
					homeMINsMap.put(methodToString(eachMIN), eachMIN);
				}			
			}
							
			ejbInfo.homeMethods = homeMINsMap;
			
			Method[] remoteMINs = remoteClass.getMethods();
			
			method_count = remoteMINs.length;
			Map remoteMINsMap = new HashMap(method_count);			
			for(int cnt = 0; cnt < method_count; cnt++) {			 

				eachMIN = remoteMINs[cnt];
				minName = eachMIN.getName();
				//omitting the restricted methods
				if(restrictedMts.containsKey(minName)) {
					continue;
				} else {					
					remoteMINsMap.put(methodToString(eachMIN), eachMIN);
				}			
			}
					
			ejbInfo.remoteMethods = remoteMINsMap;
			
			ejbInfo.ejbName = beanName;
			ejbInfo.isEntity = isCMP;
			
			beans.add(ejbInfo);
			
		}
		
		
		// For each transaction attribute, all container-transaction elements carrying it are
		// folded into the first one.
		String[] tags = { "NotSupported", "Supports", "Required", "RequiresNew", "Mandatory", "Never" };		
		
		for (int i = 0; i < tags.length; i++)	{
			Element first = null;				
			List containerNodes = XMLUtil.getContainerNodes(assemblyDescriptor, "container-transaction", "trans-attribute", tags[i]);
			
			// The inner loop drains the iterator, so the outer body runs at most once per
			// attribute: method elements of each later container are inserted before the first
			// one's trans-attribute and the later container is removed, e.g. three Required
			// containers end as one.
			for(Iterator itr = containerNodes.iterator();itr.hasNext();) {
				first = (Element)itr.next();
				for(;itr.hasNext();) {				
					Element toAdd = (Element)itr.next();					
					Vector toAddNodes = XMLUtil.getVectorOfNodesUnder(toAdd, "method");
					Element toAddItemNode = XMLUtil.getFirstNodeUnder(first, "trans-attribute");								
					XMLUtil.addAllNodes(first, toAddNodes, toAddItemNode);
					assemblyDescriptor.removeChild(toAdd);
				}	
			}
		}

		
		// Role names are collected in document order; one new method-permission is built per role.
		List roles = XMLUtil.getVectorOfNodesUnder(assemblyDescriptor, "security-role");		
		List roleNames = new ArrayList();
		int num_sec_roles = roles.size();
		for (int i = 0; i < num_sec_roles; i++) {
			Element role = (Element)roles.get(i);
			roleNames.add(XMLUtil.getTextFor(role,"role-name"));
		}

		// The old permissions stay in the document until every role is rebuilt, because
		// getMethodsForRole copies method elements out of them.
		Vector oldMPerms = XMLUtil.getVectorOfNodesUnder(assemblyDescriptor, "method-permission");
					
		for(int cnt = 0; cnt < num_sec_roles; cnt++){
			// Each new permission holds the role name plus copies of that role's method elements
			// for every bean, and is attached only if it got at least one method.
			Element mpermB = DeploymentDescriptorUtilEjb.getDefaultMethodPermission(util);
			String roleName = (String)roleNames.get(cnt);
			mpermB.appendChild(util.createTextNode("role-name", roleName));
			
			for(Iterator iter = beans.iterator(); iter.hasNext();){
				EjbInfo ej = (EjbInfo)iter.next();
				XMLUtil.addAllNodes(mpermB, getMethodsForRole(roleName,ej.ejbName),null);
			}
			
			if (XMLUtil.hasNodesUnder(mpermB, "method")) {				
				assemblyDescriptor.appendChild(mpermB);	
			}
		}

		// Removed only after all roles were processed, so the rebuilt permissions take their
		// place.
		XMLUtil.removeChildren(oldMPerms);
		
		Element oldMethodElement = null;
		// Each bean's method elements, in transactions and rebuilt permissions alike, are replaced
		// by the list convertMethod builds for them.
		for(Iterator iter = beans.iterator(); iter.hasNext();){
			EjbInfo eJInfo = (EjbInfo)iter.next();
			List methodNodes = XMLUtil.getContainerNodes(assemblyDescriptor,
					"method", "ejb-name", eJInfo.ejbName);
	
			for(Iterator strIter = methodNodes.iterator(); strIter.hasNext();){
				oldMethodElement = (Element)strIter.next();
				List newMethodElements = convertMethod(oldMethodElement, eJInfo);
				XMLUtil.replaceChild(oldMethodElement,newMethodElements);
			}
		}
		
		// Marks the document so a later run returns early at the version check.
		root.setAttribute("id", versionNo);
	}
	
	
	/**
	 * Expands a DD "method" node into the method nodes of the matching home and remote interface methods.
	 */		
	private static List convertMethod(Element methodNode, EjbInfo ejbInfo) throws ClassNotFoundException {
		
		// Inside a method-permission a wildcard keeps every interface method; elsewhere the
		// filters below apply.
		boolean isPerms = false;
		if(((Element)methodNode.getParentNode()).getTagName().equals("method-permission"))
			isPerms = true;
		
		ArrayList list = new ArrayList(1);
		String methNode = XMLUtil.getTextFor(methodNode, "method-name");
		
		Map map = ejbInfo.homeMethods;
		Map rmap = ejbInfo.remoteMethods; 
		
		boolean matchFound = false;
		boolean isHome = false;
		boolean isRemote = false;
		
		//chk for method-intf	
		if (XMLUtil.hasNodesUnder(methodNode, "method-intf")) {
			String intf = XMLUtil.getTextFor(methodNode, "method-intf");
			if (intf.equalsIgnoreCase("Home")) {
				isHome = true;
			} else if (intf.equalsIgnoreCase("Remote")) {
				isRemote = true;
			} else {
				throw new IllegalArgumentException("Invalid METHOD_INTF " + intf);
			}
			matchFound = true;
		}
		
		// Wildcard: without a method-intf both interfaces are expanded.
		if(methNode.equals("*")) {
			
			if(!matchFound) {
				isHome = true;
				isRemote = true;
			}
			
			if(isHome) {
				//if is CMP or in method permission element									
				for (Iterator itr = map.values().iterator(); itr.hasNext();) {
					Method meth = (Method) itr.next();
					// Home methods are added only for permissions or entity beans, so a session
					// bean's wildcard in a container-transaction yields no home methods.
					if(isPerms || ejbInfo.isEntity){
						list.add(DeploymentDescriptorUtilEjb.getMethod(util, meth,ejbInfo.ejbName, true));
					} else {
						continue;
					}					
				}
			}
			if(isRemote) {
				for (Iterator itr = rmap.values().iterator(); itr.hasNext();) {
					Method meth = (Method) itr.next();
					// For a session bean outside a permission, remote methods declared by
					// javax.ejb.EJBObject are left out; all others are kept.
					if((isPerms) || ( (ejbInfo.isEntity) || (!meth.getDeclaringClass().getName().equals("javax.ejb.EJBObject")))){							
						list.add(DeploymentDescriptorUtilEjb.getMethod(util,meth,ejbInfo.ejbName,false));
					} else {
						continue;
					}
				}
			}
			
			return list;
		}
		
		
		// May add method-params to the node and capitalize its method-intf; a node with no
		// parameters and no lowercase method-intf yields the bare name without parentheses.
		String methodDesc = methodToString(methodNode);
	
		//might not have resolved to an exact match
		if (methodDesc.indexOf("(") == -1) {
			// Name-only form: every method with that name, all overloads included, is matched
			// through ClassReflector.getMethodsLike.
			String[] methodNames = new String[] { methodDesc };

			// With no method-intf, a name-only node stands for the methods of that name on both
			// interfaces. With an explicit method-intf, an empty match returns the empty list.
			if(isRemote || !matchFound) {
				//In remote?
				List results = ClassReflector.getMethodsLike(methodNames, rmap.values(), false);
				if(results.size() > 0) {
					for (Iterator itr = results.iterator(); itr.hasNext();) {							
						Method meth = (Method) itr.next();
						list.add(DeploymentDescriptorUtilEjb.getMethod(util,meth,ejbInfo.ejbName,false));									
					}
					isRemote = true;
				}
			}
			if(isHome || !matchFound) {
				//In home?
				List results = ClassReflector.getMethodsLike(methodNames, map.values(), false);
				if(results.size() > 0) {
					isHome = true;
					for (Iterator itr = results.iterator(); itr.hasNext();) {
						Method meth = (Method) itr.next();
						list.add(DeploymentDescriptorUtilEjb.getMethod(util,meth,ejbInfo.ejbName,true));									
					}
				}
			}

			// With no method-intf and no match on either interface, execution falls through; the
			// bare name cannot equal a map key, since every key contains a parenthesis, so an
			// empty list results.
			if(isHome || isRemote) {
				return list;
			}
		}
		
		boolean isInhome = false;
		boolean isInRemote = false;

		// Exact signature: a method on both interfaces yields two elements, home first; a
		// signature on neither yields an empty list.
		if (map.containsKey(methodDesc)){
			isInhome = true;
		} 
		if (rmap.containsKey(methodDesc)){
			isInRemote = true;
		}
		
		if(isInhome) {
			Method method = (Method)map.get(methodDesc);
			list.add(DeploymentDescriptorUtilEjb.getMethod(util,method,ejbInfo.ejbName,true));			
		}
		
		if(isInRemote) {
			Method method = (Method)rmap.get(methodDesc);
			list.add(DeploymentDescriptorUtilEjb.getMethod(util,method,ejbInfo.ejbName,false));
		}
		return list;
	}
	

/**
	Formats a <CODE>Method</CODE> object into the #methodToString</CODE>() representation.
	@param	method	The method to format as a string.
	@return		A string representation of the method.
*/		
	
	private static String methodToString(Method method) {
		// Type names come from ClassReflector; methodToString(Element) must produce identical text
		// for a descriptor entry to match.
		String[] params = ClassReflector.getParameterTypeNames(method);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(method.getName());
		buffer.append("(");

		// E.g. find with parameter types A and B gives find(A, B, ), and no parameters give
		// find().
		for(int i = 0; i < params.length; i++) {
			buffer.append(params[i]).append(DELIM);
		}		
		buffer.append(")");
		return buffer.toString();
	}	

	
/**
	Formats a <CODE>methodNode</CODE> object into the #methodToString</CODE>() representation.
	If no parameters are present METHOD_PARAM tags are added.
	If "home" "remote" are present METHOD_INTF is added and capitalized. 
	@param	methodNode	The method to format as a string.
	@return				A string representation of the method.
*/		
	
	
	private static String methodToString(Element methodNode) {
		StringBuffer buff = new StringBuffer();
		// The bare name is what gets returned when the node has no parameters and no lowercase
		// method-intf.
		buff.append(XMLUtil.getTextFor(methodNode,"method-name"));
		
		// Wrapped parameters: each parameter's text is followed by DELIM, the same layout as
		// methodToString(Method).
		if (XMLUtil.hasNodesUnder(methodNode,"method-params")) {
			buff.append("(");
			
			Vector list = XMLUtil.getVectorOfNodesUnder(methodNode,"method-param");
			for(int i = 0; i < list.size(); i++) {
				buff.append(XMLUtil.getTextFor((Element)list.elementAt(i),"method-param")).append(DELIM);				
			}
			
			buff.append(")");
			
		} else if(XMLUtil.hasImmediateElementChildFor(methodNode, "method-param")) {
			// Bare method-param children are moved into a new method-params wrapper (appendChild
			// moves a node rather than copying it), so the recursive call below takes the first
			// branch.
			Node methParams = util.createNode("method-params");
			
			Vector list = XMLUtil.getVectorOfNodesUnder(methodNode,"method-param");
			for(int i = 0; i < list.size(); i++) {				
				methParams.appendChild((Element)list.elementAt(i));				
			}			
			methodNode.appendChild(methParams);
			
			// Here method-intf must be exactly home or remote and is rewritten as Home or Remote;
			// any other value throws.
			String minIntf = XMLUtil.getTextFor(methodNode,"method-intf");
			
			if(minIntf.equals("home")) {
				XMLUtil.setTextFor(methodNode,"method-intf","Home");
			} else if(minIntf.equals("remote")) {
				XMLUtil.setTextFor(methodNode,"method-intf","Remote");	
			} else {
				throw new IllegalArgumentException("Not a valid methodNode..METHOD_PARAM without METHOD_PARAM !!! ..Not ours too....");
			}			
			buff = new StringBuffer(methodToString(methodNode));
			
		} else if(XMLUtil.hasNodesUnder(methodNode,"method-intf")) {
			String minIntf = XMLUtil.getTextFor(methodNode,"method-intf");
			if(minIntf.equals("home") || minIntf.equals("remote")) {
				
				// An empty method-params makes the recursive call return name(), an exact
				// no-argument signature; a capitalized Home or Remote skips this and leaves the
				// bare name.
				Node methParams = util.createNode("method-params");
				methodNode.appendChild(methParams);				
				buff = new StringBuffer(methodToString(methodNode));
			} 

		
		}
		
		return buff.toString();
	}	
	
	
/**
	Finds the method nodes of the bean <code>beanName</code> that are granted to the role <code>roleName</code>. 
	@param	roleName	The name of the role.
	@param	beanName	The name of the EJB.
	@return	A list of copies of the <method> nodes of the bean that are available for the role <code>roleName</code>.
*/		
	
	private static List getMethodsForRole(String roleName, String beanName) {
				
		// Searches the live document from the static root, so it sees both the old permissions and
		// those appended earlier in the same run.
		Node assemblyDescriptor = XMLUtil.getFirstNodeUnder(root, "assembly-descriptor");
		List containerNodes = XMLUtil.getContainerNodes(assemblyDescriptor, "method-permission", "role-name", roleName);
		
		List methodNodes = new ArrayList();
		Element method = null;

		for(Iterator it=containerNodes.iterator();it.hasNext();) {
			Element first = (Element)it.next();
			List toAddNodes = XMLUtil.getContainerNodes(first, "method", "ejb-name", beanName);			
			for(Iterator itr = toAddNodes.iterator();itr.hasNext();) {
				method = (Element)itr.next();
				// Deep copies are returned because appending the originals to a new permission
				// would move them out of the old one.
				methodNodes.add(method.cloneNode(true));
			}			
		}		
		
		return methodNodes;		
	}
	
	private static List copyToVector(Object[] array) {
		List v = new ArrayList(array.length);
		for (int i = 0; i < array.length; i++) {
			v.add(array[i]);
		}
		return v;
	}

	public static void main(String[] args) throws Exception{
		// Expects the JAR file path as the first argument.
		convert(args[0]);	
	}

	/**
	 * Serializes the given util's document into the JAR entry; failures are printed to standard
	 * error and not rethrown.
	 */
	public static void saveXmlAndJar(String jarFile, XMLUtil util) {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			util.writeDocumentToFile(output);
			try {
				JAR.addEntry(output.toByteArray(), jarFile, "META-INF/ejb-jar.xml");
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println(" Exception adding to JAR file " + jarFile );
			}
		} catch (IOException e) {
			System.err.println(" Exception writing ejb-jar.xml " + e);
			e.printStackTrace();
		}
	}
}
