/*
 * Builds, loads and edits an enterprise application descriptor as a DOM tree, holding its root
 * element and an XMLUtil bound to the document. Instances come from a fresh document with a
 * default icon, display name and description, from a parsed document, or from
 * getAppliciationModule reading META-INF/application.xml out of an archive. Module lookups walk
 * module elements and read connector, ejb, java or web children by the ApplicationTagNames
 * constants. Add methods check for duplicates first and insert new module elements before the
 * first security-role, so modules stay ahead of roles, which are appended at the end.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ApplicationModule {

	public static String PUBLIC_DTD_ID =
		"-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN";
	public static String APPLICATION_XML = "META-INF/application.xml";
	public static String SYSTEM_ID =
		"http://java.sun.com/j2ee/dtds/application_1_2.dtd";

	private final int lengthEjb = 2;
	private String[] serachFieldsEjb = { "module", "security-role", "ejb-ref" };

	String applicationModuleName = null;

	Element root = null;

	XMLUtil factory = null;

	/**
	 * Shared by all instances, so the no-argument constructor yields display names
	 * enterprise-app1, enterprise-app2 and so on, in creation order.
	 */
	static int counter = 1;

	public ApplicationModule() {
		this("enterprise-app" + counter++);
	}

	public ApplicationModule(String displayName) {
		XmlDocument document = new XmlDocument();
		factory = new XMLUtil(document);
		document.setDoctype(PUBLIC_DTD_ID, SYSTEM_ID, null);
		root = factory.createNode("application");
		root.appendChild(DeploymentDescriptorUtil.getDefaultIcon(factory));
		root.appendChild(factory.createTextNode("display-name", displayName));
		root.appendChild(factory.createTextNode("description", "No Description"));
		document.appendChild(root);
	}

	public ApplicationModule(XmlDocument document) {
		factory = new XMLUtil(document);
		root = document.getDocumentElement();
	}

	public XMLUtil getFactory() {
		return factory;
	}

	public Element getRoot() {
		return root;
	}

	/**
	 * Returns the archive names held in connector elements, in document order; addRARModule uses
	 * it to detect duplicates.
	 */
	public List getRARModules() {
		Iterator it =
			XMLUtil.getVectorOfNodesUnder(root, ApplicationTagNames.CONNECTOR).iterator();
		List list = new ArrayList();
		while (it.hasNext()) {
			list.add(
				XMLUtil.getTextFor((Element) it.next(), ApplicationTagNames.CONNECTOR));
		}
		return list;
	}

	public List getEjbModules() {
		Iterator it =
			XMLUtil.getVectorOfNodesUnder(root, ApplicationTagNames.EJB).iterator();
		List list = new ArrayList();
		while (it.hasNext()) {
			list.add(XMLUtil.getTextFor((Element) it.next(), ApplicationTagNames.EJB));
		}
		return list;
	}

	// Maps context root to web URI
	public Map getWebModules() {
		Iterator it =
			XMLUtil.getVectorOfNodesUnder(root, ApplicationTagNames.WEB).iterator();
		// Keys are context roots, so web modules sharing a root leave one entry: for /a with x.war
		// and then /a with y.war, the map holds /a mapped to y.war.
		Map webMods = new HashMap();

		while (it.hasNext()) {
			Element nd = (Element) it.next();
			webMods.put(
				XMLUtil.getTextFor(nd, ApplicationTagNames.CONTEXT_ROOT),
				XMLUtil.getTextFor(nd, ApplicationTagNames.WEB_URI));
		}
		return webMods;
	}

	public List getApplicationClientModules() {
		Iterator it =
			XMLUtil.getVectorOfNodesUnder(root, ApplicationTagNames.APPLICATION_CLIENT).iterator();
		List list = new ArrayList();
		while (it.hasNext()) {
			list.add(
				XMLUtil.getTextFor((Element) it.next(), ApplicationTagNames.APPLICATION_CLIENT));
		}
		return list;
	}

	public List getWebContextRoots() {
		Iterator it =
			XMLUtil.getVectorOfNodesUnder(root, ApplicationTagNames.WEB).iterator();
		List list = new ArrayList();
		while (it.hasNext()) {
			list.add(
				XMLUtil.getTextFor((Element) it.next(), ApplicationTagNames.CONTEXT_ROOT));
		}
		return list;
	}

	/**
	 * moduleType EJB, CLIENT or CONNECTOR selects the ejb, java or connector child, and any other
	 * value reads the web child. The alt-dd text of the first module whose name equals jarName is
	 * returned, or null when none matches.
	 */
	public String getAltDD(String jarName, String moduleType) {
		String altDD = null;
		Iterator it;
		String jar;
		List result = new ArrayList();
		result = XMLUtil.getVectorOfNodesUnder(root, ApplicationTagNames.MODULE);
		it = result.iterator();

		while (it.hasNext()) {
			Element nd = (Element) it.next();
			jar = null;
			if (moduleType.equals("EJB"))
				jar = XMLUtil.getTextFor(nd, ApplicationTagNames.EJB);
			else if (moduleType.equals("CLIENT"))
				jar = XMLUtil.getTextFor(nd, ApplicationTagNames.APPLICATION_CLIENT);
			else if (moduleType.equals("CONNECTOR"))
				jar = XMLUtil.getTextFor(nd, ApplicationTagNames.CONNECTOR);
			else
				jar = XMLUtil.getTextFor(nd, ApplicationTagNames.WEB);

			if (jarName.equals(jar)) {
				altDD = XMLUtil.getTextFor(nd, ApplicationTagNames.ALTERNATIVE_DD);
				break;
			}
		}
		return altDD;
	}

	/**
	 * Returns the context-root of the first web module whose web-uri equals webUri, or null when
	 * no module matches.
	 */
	public String getWebContextRoot(String webUri) {
		Iterator it =
			XMLUtil.getVectorOfNodesUnder(root, ApplicationTagNames.WEB).iterator();
		while (it.hasNext()) {
			Element nd = (Element) it.next();
			String name = XMLUtil.getTextFor(nd, ApplicationTagNames.WEB_URI);
			if (name.equals(webUri))
				return XMLUtil.getTextFor(nd, ApplicationTagNames.CONTEXT_ROOT);
		}
		return null;
	}

	/**
	 * Only the first matching web module is updated; with no match nothing changes.
	 */
	public void setWebContextRoot(String webUri, String contextRoot) {
		Iterator it =
			XMLUtil.getVectorOfNodesUnder(root, ApplicationTagNames.WEB).iterator();
		while (it.hasNext()) {
			Element nd = (Element) it.next();
			String name = XMLUtil.getTextFor(nd, ApplicationTagNames.WEB_URI);
			if (name.equals(webUri)) {
				XMLUtil.setTextFor(nd, ApplicationTagNames.CONTEXT_ROOT, contextRoot);
				return;
			}
		}
	}

	public String getModuleName() {
		return applicationModuleName;
	}

	public void setModuleName(String moduleName) {
		this.applicationModuleName = moduleName;
	}

	public void addRARModule(String name) {
		if (getRARModules().contains(name))
			return;
		// When no security-role exists, siblingNode is null and insertBefore appends at the end,
		// as DOM defines.
		Element siblingNode =
			XMLUtil.getFirstNodeUnder(root, "security-role");
		Element child = factory.createTextNode(ApplicationTagNames.CONNECTOR, name);
		root.insertBefore(getModule(child), siblingNode);
	}

	public void addEjbModule(String name) {
		if (getEjbModules().contains(name))
			return;
		Element siblingNode =
			XMLUtil.getFirstNodeUnder(root, "security-role");
		Element child = factory.createTextNode(ApplicationTagNames.EJB, name);
		root.insertBefore(getModule(child), siblingNode);
	}

	/**
	 * Returns unchanged when jarName is not listed; otherwise removes the first module whose ejb
	 * text matches.
	 */
	public void removeEjbModule(String jarName) {
		if (!getEjbModules().contains(jarName))
			return;
		Element m =
			XMLUtil.getFirstContainerNode(root, ApplicationTagNames.MODULE, ApplicationTagNames.EJB, jarName);
		root.removeChild(m);
	}

	/**
	 * Three cases: the jar already maps to contextRoot, so nothing changes; the jar is listed
	 * under another root, so that module's context-root is rewritten; otherwise a new module with
	 * web-uri and context-root children goes before the first security-role.
	 */
	public void addWebModule(String jarName, String contextRoot) {
		Map webModules = getWebModules();
		if (jarName.equals(webModules.get(contextRoot)))
			return;
		if ((webModules.containsValue(jarName))) {
			Element m =
				XMLUtil.getFirstContainerNode(root, ApplicationTagNames.MODULE, ApplicationTagNames.WEB_URI, jarName);
			XMLUtil.setTextFor(m, ApplicationTagNames.CONTEXT_ROOT, contextRoot);
		} else {
			Element siblingNode =
				XMLUtil.getFirstNodeUnder(root, "security-role");
			Element child = factory.createNode(ApplicationTagNames.WEB);
			child.appendChild(
				factory.createTextNode(ApplicationTagNames.WEB_URI, jarName));
			child.appendChild(
				factory.createTextNode(ApplicationTagNames.CONTEXT_ROOT, contextRoot));
			root.insertBefore(getModule(child), siblingNode);
		}
	}

	public void removeWebModule(String jarName) {
		if (!getWebModules().containsValue(jarName))
			return;
		Element m =
			XMLUtil.getFirstContainerNode(root, ApplicationTagNames.MODULE, ApplicationTagNames.WEB_URI, jarName);
		root.removeChild(m);
	}

	private Element getModule(Element child) {
		Element childNode = factory.createNode(ApplicationTagNames.MODULE);
		childNode.appendChild(child);
		return childNode;
	}

	public void removeAllSecurityRoles() {
		Vector vect =
			XMLUtil.getVectorOfNodesUnder(
				root,
				"security-role");
		Iterator itor = vect.iterator();
		while (itor.hasNext()) {
			XMLUtil.removeChild((Element) itor.next());
		}
	}

	/**
	 * Takes role names. A List argument binds to this overload rather than the Collection one, and
	 * addSecurityRole skips any name already present.
	 */
	public void addSecurityRoles(List list) {
		Iterator itor = list.iterator();
		while (itor.hasNext()) {
			String key = (String) itor.next();
			addSecurityRole(key);
		}
	}

	public void addSecurityRole(String roleName) {
		if (getAllSecurityRoleNames().contains(roleName))
			return;
		addSecurityRole(roleName, "No Description");
	}

	public Vector getAllSecurityRoleNames() {
		Vector nodes =
			XMLUtil.getVectorOfNodesUnder(
				root,
				"security-role");
		Vector nodeText = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			Element e = (Element) nodes.elementAt(i);
			nodeText.addElement(XMLUtil.getTextFor(e, "role-name"));
		}
		return nodeText;
	}

	private Element addSecurityRole(String roleName, String description) {
		Element secRole =
			DeploymentDescriptorUtil.getSecurityRole(
				factory,
				roleName,
				description);
		root.appendChild(secRole);
		return secRole;
	}

	/**
	 * Takes security-role Elements, not names. Any that equal nodes already under the root are
	 * removed from the caller's collection before the rest are appended.
	 */
	public void addSecurityRoles(Collection roles) {
		roles.removeAll(
			XMLUtil.getVectorOfNodesUnder(
				root,
				"security-role"));
		Iterator itor = roles.iterator();
		while (itor.hasNext()) {
			Element e = (Element) itor.next();
			root.appendChild(e);
		}
	}

	public String getDescription() {
		String def = new String();
		try {
			// Falls back to No Description when getTextFor throws IllegalArgumentException.
			def = XMLUtil.getTextFor(root, "description");
		} catch (IllegalArgumentException e) {
			def = "No Description";
		}
		return def;
	}

	/**
	 * Throws IOException when the archive has no META-INF/application.xml. Otherwise it parses
	 * that entry into a new ApplicationModule, and the finally block closes the stream and the jar
	 * on every path.
	 */
	public static ApplicationModule getAppliciationModule(File file)
		throws IOException, SAXException {
		JarFile jarFile = null;
		InputStream iStream = null;
		try {
			jarFile = new JarFile(file);
			ZipEntry zipEntry = jarFile.getEntry(APPLICATION_XML);
			if (zipEntry == null) {
				throw new IOException(
					"Could not find META-INF/application.xml in \n"
						+ file.getAbsolutePath());
			}

			iStream = new BufferedInputStream(jarFile.getInputStream(zipEntry));
			return new ApplicationModule(
				J2eeXMLDocumentGenerator.getXMLDocument(iStream, false));
		} finally {
			if (iStream != null)
				iStream.close();
			if (jarFile != null)
				jarFile.close();
		}
	}

	public static void main(String args[]) throws Exception {
	}
}
