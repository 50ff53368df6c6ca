package com.melnotec.util.j2ee.xml;

import com.melnotec.util.io.JAR;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Wraps the web-app element of a Servlet 2.3 deployment descriptor. It can be built as a fresh
 * default descriptor, around an already parsed document, or from the web.xml inside a WAR. The
 * application name, module name, WAR path and class loader are plain fields and never appear in
 * the XML.
 */
public class WebModule {

	/**
	 * Used only for the DOCTYPE of documents built by the no-arg constructor.
	 */
	public static String PUBLIC_DTD_ID = "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN";

	public static String SYSTEM_ID = "http://java.sun.com/dtd/web-app_2_3.dtd";

	/**
	 * Shared by all instances. Each no-arg constructor takes the next value for its display-name,
	 * so the first gives "web-app1", the second "web-app2".
	 */
	static int counter = 1;

	protected String appName = null;

	protected String moduleName = null;

	protected String warFilePath = null;

	protected ClassLoader loader = null;

	static final String FS = File.separator;

	/* root points to the web-app element */
	Element root = null;

	/**
	 * Must belong to the same document as root; every element this class creates comes from it.
	 */
	XMLUtil factory = null;

	public WebModule() {
		XmlDocument doc = new XmlDocument();
		factory = new XMLUtil(doc);
		doc.setDoctype(PUBLIC_DTD_ID, SYSTEM_ID, null);
		root = factory.createNode("web-app");
		root.appendChild(DeploymentDescriptorUtil.getDefaultIcon(factory));
		root.appendChild(factory.createTextNode("display-name", "web-app"
				+ counter++));
		root.appendChild(factory.createTextNode("description",
				"No Description"));
		root.appendChild(DeploymentDescriptorUtilWeb
				.getDefaultSessionConfig(factory));
		doc.appendChild(root);

		// the document is written out and parsed again so that root is
		// always the document element of the parsed document
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLUtil.writeDocumentToFile(doc, out);
			doc = J2eeXMLDocumentGenerator.getXMLDocument(
					new ByteArrayInputStream(out.toByteArray()), false);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		// If writing or parsing failed, doc is still the document built above, so root is again
		// its web-app element and the module stays usable.
		root = doc.getDocumentElement();
		// The helper is rebuilt on the parsed document because DOM only lets a node be appended
		// inside the document that created it. Nodes made by the old helper would not be accepted
		// under the new root.
		factory = new XMLUtil(doc);
	}

	public WebModule(XmlDocument doc) {
		factory = new XMLUtil(doc);
		root = doc.getDocumentElement();
	}

	/**
	 * If web.xml is missing or cannot be parsed, root and factory stay null. Callers should check
	 * getRoot() before using the other methods on a module built this way.
	 */
	public WebModule(String warFileLocation) {

		try {

			// The entry name is fixed and case-sensitive. A relative path is resolved against the
			// current working directory before the archive is opened.
			ByteArrayInputStream in = JAR.extractEntry("WEB-INF/web.xml",
					new File(warFileLocation).getAbsolutePath());

			if (in == null) {
				System.err
						.println("This is not a valid WEB JAR file. web.xml not found");
				return;
			}

			XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(in, false);

			factory = new XMLUtil(doc);
			root = doc.getDocumentElement();

		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Exception creating WebModule:" + e);
		}

	}

	public void setApplicationName(String name) {
		this.appName = name;
	}

	public void setModuleName(String name) {
		this.moduleName = name;
	}

	public void setWarFilePath(String path) {
		this.warFilePath = path;
	}

	public void setClassLoader(ClassLoader loader) {
		this.loader = loader;
	}

	public String getApplicationName() {
		return this.appName;
	}

	public String getModuleName() {
		return this.moduleName;
	}

	public String getWarFilePath() {
		return this.warFilePath;
	}

	public ClassLoader getClassLoader() {
		return this.loader;
	}

	public XMLUtil getFactory() {
		return factory;
	}

	public Element getRoot() {
		return root;
	}

	/**
	 * set the class file for the servlet whose name is servletName
	 */
	public void setClassFileForServlet(String servletName, String classFile) {
		Element servletNode = getServletNode(servletName);
		setClassFileForServlet(servletNode, classFile);
	}

	/**
	 * set the class file for "servletNode" where "servletNode" is a servlet
	 * element
	 * 
	 */
	public void setClassFileForServlet(Element servletNode, String classFile) {
		// the node may have a jsp file tag; if so remove it and insert
		// servlet-class tag in its place

		Element jspFileNode = XMLUtil.getFirstNodeUnder(servletNode, "jsp-file");
		// replaceChild keeps the new servlet-class in the position jsp-file held, since a servlet
		// names either a class or a JSP, not both. DOM requires jsp-file to be a direct child of
		// servletNode here.
		if (jspFileNode != null) {

			Element servletClassNode = factory.createTextNode("servlet-class",
					classFile);
			Node parent = servletNode;
			parent.replaceChild(servletClassNode, jspFileNode);
		} else {
			XMLUtil.setTextFor(servletNode, "servlet-class", classFile);
		}

	}

	/**
	 * set the class file for a filter <b>filterNode</b> where <b>filterNode</b>
	 * is a filter element
	 * 
	 */
	public void setClassFileForFilter(Element filterNode, String classFile) {
		XMLUtil.setTextFor(filterNode, "filter-class", classFile);
	}
	
	/**
	 * set the jsp file for a servlet "servletName"
	 */
	public void setJSPFileForServlet(String servletName, String jspFile) {
		Element servletNode = getServletNode(servletName);
		setJSPFileForServlet(servletNode, jspFile);
	}

	/**
	 * set the jsp file for a servlet "servletNode" where "servletNode" is a
	 * servlet element
	 * 
	 */
	public void setJSPFileForServlet(Element servletNode, String jspFile) {
		// the node may have a servlet-class tag; if so remove it and insert
		// jsp-file tag in its place
		Element servletClassNode = XMLUtil.getFirstNodeUnder(servletNode,
				"servlet-class");
		// Mirror of setClassFileForServlet. The servlet-class element is swapped in place for
		// jsp-file.
		if (servletClassNode != null) {

			Element jspFileNode = factory.createTextNode("jsp-file", jspFile);
			Node parent = servletNode;
			parent.replaceChild(jspFileNode, servletClassNode);
		} else {
			XMLUtil.setTextFor(servletNode, "jsp-file", jspFile);
		}
	}

	/**
	 * inserts or changes the text value of a node inside a node with name
	 * named "tagName"; the child is identified by its name "childName" and the
	 * text values is "value"
	 */
	public void updateNode(String tagName, String childName, String childValue) {
		XMLUtil.updateElement(root, tagName, childName, childValue);
	}

	/** All the servlets in this module */
	public Vector getAllServlets() {
		return XMLUtil.getVectorOfNodesUnder(root, "servlet");
	}

	/** All the filters in this module */
	public Vector getAllFilters() {
		return XMLUtil.getVectorOfNodesUnder(root, "filter");
	}

	/** All the servlet names in this module */
	public Vector getAllServletNames() {
		Vector servlets = XMLUtil.getVectorOfNodesUnder(root, "servlet");
		Vector servletNames = new Vector();
		// One name per servlet, in the order getVectorOfNodesUnder returns them, so index i
		// matches getAllServlets().
		for (int i = 0; i < servlets.size(); i++) {
			servletNames
					.addElement(XMLUtil.getTextFor((Element) servlets.elementAt(i),
							"servlet-name"));
		}
		return servletNames;
	}

	/** Get the role names of all the roles in this module */
	public Vector getAllSecurityRoleNames() {
		Vector roles = XMLUtil.getVectorOfNodesUnder(root, "security-role");
		Vector rolesNames = new Vector();
		for (int i = 0; i < roles.size(); i++) {
			rolesNames.addElement(XMLUtil.getTextFor((Element) roles
					.elementAt(i), "role-name"));
		}
		return rolesNames;
	}

	/** Get all the role references */
	public Vector getSecurityRoleRefs(Element servlet) {
		return XMLUtil.getVectorOfNodesUnder(servlet,
				"security-role-ref");
	}

	/** Get all the names of role references */
	public Vector getSecurityRoleRefNames(Element servlet) {
		Vector roles = XMLUtil.getVectorOfNodesUnder(servlet,
				"security-role-ref");
		Vector rolesNames = new Vector();
		for (int i = 0; i < roles.size(); i++) {
			rolesNames.addElement(XMLUtil.getTextFor((Element) roles
					.elementAt(i), "role-name"));
		}
		return rolesNames;
	}

	/** Get names of all the patterns in this module */
	public Vector getAllPatterns() {
		Vector serlvetMappings = XMLUtil.getVectorOfNodesUnder(root,
				"servlet-mapping");
		Vector patterns = new Vector();
		for (int i = 0; i < serlvetMappings.size(); i++) {
			patterns.addElement(XMLUtil.getTextFor((Element) serlvetMappings
					.elementAt(i), "url-pattern"));
		}
		return patterns;
	}

	/** Mappings of pattern , servletName */
	public Map getAllServletMappings() {
		// Keyed by url-pattern. If two mappings share a pattern, the one read later wins, and
		// HashMap keeps no document order.
		Map mappings = new HashMap();
		Vector serlvetMappings = XMLUtil.getVectorOfNodesUnder(root,
				"servlet-mapping");
		for (int i = 0; i < serlvetMappings.size(); i++) {
			Element servletMapping = (Element) serlvetMappings.elementAt(i);
			mappings.put(XMLUtil.getTextFor(servletMapping, "url-pattern"),
					XMLUtil.getTextFor(servletMapping, "servlet-name"));
		}
		return mappings;
	}

	
	/** Mappings of taglib , taglib location */
	public Map getAllTagLibMappings() {
		Vector taglibs = getAllTaglibs();
		// Keyed by taglib-uri with the same later-wins rule; the map is presized to the number of
		// taglib elements.
		Map mappings = new HashMap(taglibs.size());
		for (int i = 0; i < taglibs.size(); i++) {
			Element servletMapping = (Element) taglibs.get(i);
			mappings.put(XMLUtil.getTextFor(servletMapping, "taglib-uri"),
					XMLUtil.getTextFor(servletMapping, "taglib-location"));
		}
		return mappings;
	}

	
	/**
	 * Get all the url-pattern elements under a web resource collection
	 */
	public Vector getPatternsInWebResource(Element webResourceCollection) {
		return XMLUtil.getVectorOfNodesUnder(webResourceCollection,
				"url-pattern");
	}

	public Vector getMethodsInWebResource(Element webResourceCollection) {
		return XMLUtil.getVectorOfNodesUnder(webResourceCollection,
				"http-method");
	}
	
	public Vector getMethodsNameInWebResource(Element webResourceCollection) {
		Vector methods = getMethodsInWebResource(webResourceCollection);
		Vector methodNames = new Vector();
		for (int i = 0; i < methods.size(); i++) {
			methodNames.addElement(XMLUtil.getTextFor((Element) methods
					.elementAt(i), "http-method"));
		}
		return methodNames;
	}

	public Vector getPatternNamesInWebResource(Element webResourceCollection) {
		Vector patterns = getPatternsInWebResource(webResourceCollection);
		Vector patternNames = new Vector();
		for (int i = 0; i < patterns.size(); i++) {
			patternNames
					.addElement(XMLUtil.getTextFor((Element) patterns
							.elementAt(i), "url-pattern"));
		}
		return patternNames;
	}

	/** Get all the security constraints */
	public Vector getAllSecurityConstraints() {
		return XMLUtil.getVectorOfNodesUnder(root,
				"security-constraint");
	}

	/**
	 * Get names of all the web resources for a security constraint
	 * securityConstraint
	 */
	public Vector getAllWebResourceNames(Element securityConstraint) {
		Vector resources = getAllWebResources(securityConstraint);
		Vector resourceNames = new Vector();
		for (int i = 0; i < resources.size(); i++) {
			resourceNames.addElement(XMLUtil.getTextFor((Element) resources
					.elementAt(i), "web-resource-name"));
		}
		return resourceNames;
	}

	/** Get the names of the roles in the auth-constraint of the security constraint */
	public Vector getAllAuthConstraintRoles(Element securityConstraint) {
		Vector roles = XMLUtil.getVectorOfNodesUnder(XMLUtil.getFirstNodeUnder(
				securityConstraint, "auth-constraint"), "role-name");
		Vector roleNames = new Vector();
		for (int i = 0; i < roles.size(); i++) {
			roleNames.addElement(XMLUtil.getTextFor((Element) roles
					.elementAt(i), "role-name"));
		}
		return roleNames;
	}

	/**
	 * Get the resource collection for a web resource "name" under the security
	 * constraint "securityConstraint"
	 */
	public Element getWebResourceCollection(Element securityConstraint,
			String name) {
		return XMLUtil.getFirstContainerNode(securityConstraint,
				"web-resource-collection", "web-resource-name", name);
	}

	/**
	 * Removes the web-resource-collection with the given web resource name
	 * 
	 */
	public void removeWebResourceCollection(Element securityConstraint,
			String name) {
		Element webResourceCollection = XMLUtil.getFirstContainerNode(
				securityConstraint, "web-resource-collection",
				"web-resource-name", name);
		if (webResourceCollection != null)
			securityConstraint.removeChild(webResourceCollection);
	}

	/** Get all the web-resource-name elements under this security constraint */
	public Vector getAllWebResources(Element securityConstraint) {
		return XMLUtil.getVectorOfNodesUnder(securityConstraint,
				"web-resource-name");
	}

	public Element getWebResource(Element securityConstraint, String name) {
		return XMLUtil.getFirstContainerNode(securityConstraint,
				"web-resource-collection", "web-resource-name", name);
	}

	public Element getServletNode(String servletName) {
		return XMLUtil.getFirstContainerNode(root, "servlet", "servlet-name",
				servletName);
	}

	public void removeServletNode(String servletName) {
		removeServletNode(getServletNode(servletName));
	}

	public void removeServletNode(Element servletNode) {
		root.removeChild(servletNode);
	}

	/** Set whether the application is Distributable or not */
	public void setDistributable(boolean isDist) {
		Element distElem = XMLUtil.getFirstNodeUnder(root, "distributable");
		// A change happens only when the requested state differs from what the document holds, so
		// repeated calls with the same flag do nothing.
		boolean addTag = isDist && (distElem == null) ? true : false;
		boolean removeTag = !isDist && (distElem != null) ? true : false;
		// If it is distributable and the element doesnot exist, add the
		// element.
		if (addTag) {
			Element dist = factory.createNode("distributable");
			// The new element is appended after all existing children of web-app.
			root.appendChild(dist);
		} else if (removeTag) {
			// if it is not distributable and the element exists, remove it.
			root.removeChild(distElem);
		}
	}

	/** Check whether the application is distributable */
	public boolean isDisrtibutable() {
		if (XMLUtil.getFirstNodeUnder(root, "distributable") != null)
			return true;
		else
			return false;
	}

	/** Add an application level parameter */
	public Element addContextParameter(String name, String value,
			String description) {
		// Creating the context tag and adding to the node.
		Element param = DeploymentDescriptorUtilWeb.getParam(factory,
				"context-param", name, value, description);
		return addContextParameter(param);
	}

	/** Adds a context-param element */
	public Element addContextParameter(Element param) {
		return (Element) root.appendChild(param);
	}

	public void addServletNode(Element servlet) {
		root.appendChild(servlet);
	}

	public void addFilterNode(Element filter) {
		root.appendChild(filter);
	}

	/**
	 * Create and add a servlet mapping from a servlet to a url-pattern
	 * 
	 */
	public Element addServletMapping(String servletName, String urlPattern) {
		Element servletMapping = DeploymentDescriptorUtilWeb.getServletMapping(
				factory, servletName, urlPattern);
		return addServletMapping(servletMapping);
	}

	/**
	 * Add a servlet mapping from a servlet to a url-pattern; the servletMapping
	 * element should already exist, otherwise use the other method.
	 * 
	 */
	public Element addServletMapping(Element servletMapping) {
		return (Element) root.appendChild(servletMapping);
	}

	/**
	 * Create and add a filter mapping to a filter
	 */
	public Element addFilterMapping(String filterName, String urlPattern,
			boolean isRequest) {
		Element filterMapping = DeploymentDescriptorUtilWeb.getFilterMapping(
				factory, filterName, urlPattern, isRequest);
		return addFilterMapping(filterMapping);
	}

	public Element addFilterMapping(Element filterMapping) {
		// DOM appendChild returns the node it was given, so returning the argument is the same
		// element.
		root.appendChild(filterMapping);
		return filterMapping;
	}

	/**
	 * Set the session timeout of the application; param timeout is in mins
	 */
	public void setSessionTimeout(String timeout) {
		// The text is stored as given, in minutes, with no parsing or range check.
		XMLUtil.setTextFor(XMLUtil.getFirstNodeUnder(root, "session-timeout"),
				"session-timeout", timeout);
	}

	/**
	 * Add a mime based mapping of extension to ContentType
	 */
	public Element addMimeMapping(String extension, String contentType) {
		Element mimeMapping = DeploymentDescriptorUtilWeb.getMimeMapping(
				factory, extension, contentType);
		return addMimeMapping(mimeMapping);
	}

	/**
	 * Add a mime based mapping using a mime mapping element i.e. mapping (which
	 * is an extension) ---> content type
	 */
	public Element addMimeMapping(Element mimeMapping) {
		return (Element) root.appendChild(mimeMapping);
	}

	/**
	 * Get all welcome file names
	 */
	public Vector getAllWelcomeFiles() {
		Element welcomeFileList = XMLUtil.getFirstNodeUnder(root,
				"welcome-file-list");
		// Yields an empty vector, never null, when there is no welcome-file-list.
		if (welcomeFileList == null) {
			return new Vector();
		} else {
			return XMLUtil.getVectorOfNodesUnder(welcomeFileList,
					"welcome-file");
		}
	}

	/**
	 * Add a file name to the list of welcome files
	 */
	public Element addWelcomeFile(String fileName) {
		Node welcomeFileList = XMLUtil.getFirstNodeUnder(root,
				"welcome-file-list");
		// The list is created on the first add; later files go into the first existing list.
		if (welcomeFileList == null) {
			welcomeFileList = factory.createNode("welcome-file-list");
			root.appendChild(welcomeFileList);
		}

		return (Element) welcomeFileList
				.appendChild(factory.createTextNode("welcome-file", fileName));
	}

	/**
	 * Remove a welcome file from the list
	 */
	public void removeWelcomeFile(String fileName) {
		Element welcomeFileList = XMLUtil.getFirstNodeUnder(root,
				"welcome-file-list");
		if (welcomeFileList != null) {
			Element welcomeFileElement = XMLUtil.getFirstContainerNode(
					welcomeFileList, "welcome-file", fileName);
			if (welcomeFileElement != null) {
				welcomeFileList.removeChild(welcomeFileElement);
				// Once the last welcome-file is gone, the empty list element is dropped as well.
				// addWelcomeFile creates it again when needed.
				if (!XMLUtil.hasImmediateElementChildFor(welcomeFileList,
						"welcome-file")) {
					XMLUtil.removeChild(welcomeFileList);
				}
			}
		}
	}

	/**
	 * Add a listener to the web application
	 */
	public Element addListener(String listenerClass) {
		// The listener is attached to root before its class element is added. The returned element
		// is the listener-class child, not the listener itself.
		Node listener = factory.createNode("listener");
		Element listenerClassElem = factory.createTextNode("listener-class",
				listenerClass);
		root.appendChild(listener);
		return (Element) listener
				.appendChild(listenerClassElem);
	}

	/**
	 * Removes a listener from the application deployment descriptor.
	 */
	public void removeListener(String listenerClass) {
		List list = XMLUtil.getVectorOfImmediateChildNodes(root, "listener");
		if(list == null){return;}
		// Every listener whose listener-class matches is removed, not just the first.
		for (Iterator i = list.iterator(); i.hasNext();) {
			Element listener = (Element) i.next();
			if( listener != null ){
                Element listenerClassElement = XMLUtil.getFirstContainerNode(
						listener, "listener-class", listenerClass);
				if (listenerClassElement != null)
					XMLUtil.removeChild(listener);
			}
		}
	}

	/**
	 * Get all error pages
	 */
	public Vector getAllErrorPages() {
		return XMLUtil.getVectorOfNodesUnder(root,
				"error-page");
	}

	/**
	 * Add an error-page to this web application
	 */
	public Element addErrorPage(String errorCode, String location,
			boolean isSystem) {
		Element errorPageElement = DeploymentDescriptorUtilWeb.getErrorPage(
				factory, errorCode, location, isSystem);
		return addErrorPage(errorPageElement);
	}

	/**
	 * Add an error-page to this web application
	 */
	public Element addErrorPage(Element errorPage) {
		return (Element) root.appendChild(errorPage);
	}

	
	/**
	 * Add a resource-ref to this web application
	 */
	public Element addResourceReference(String description, 
	                                    String authType ,String resAuth ,String resSharingScope) {
		Element ResourceRefElement = DeploymentDescriptorUtil.getResourceReference(
				factory, description, authType ,resAuth ,resSharingScope);
		return addResourceReference(ResourceRefElement);
	}

	/**
	 * Add a resource-ref to this web application
	 */
	public Element addResourceReference(Element resourceRef) {
		return (Element) root.appendChild(resourceRef);
	}
	
	/**
	 * Add a resource-env to this web application
	 */
	public Element addResourceEnvReference(String description, String resType, String name) {
		Element ResourceEnvRefElement = DeploymentDescriptorUtil.getResourceEnvReference(
				factory, description, resType, name);
		return addResourceReference(ResourceEnvRefElement);
	}

	/**
	 * Add a resource-env to this web application
	 */
	public Element addResourceEnvReference(Element resourceEnv) {
		root.appendChild(resourceEnv);
		return resourceEnv;
	}
	
	/**
	 * Add a default security constraint to this application.
	 */
	public Element addDefaultSecurityConstraint() {
		Element securityConstraint = DeploymentDescriptorUtilWeb
				.getDefaultSecurityConstraint(factory);
		return (Element) root.appendChild(securityConstraint);
	}

	/** Adds a new authorization constraint */
	public void addAuthorizatuionConstraint(Element securityConstraint,
			String role) {
		Node authConstraintNode = XMLUtil.getFirstNodeUnder(
				securityConstraint, "auth-constraint");
		Element roleName = factory.createTextNode("role-name", role);
		authConstraintNode.appendChild(roleName);
	}

	/** Removes an authorization constraint */
	public void removeAuthorizatuionConstraint(Element securityConstraint,
			String role) {
		Element authConstraintNode = XMLUtil.getFirstNodeUnder(
				securityConstraint, "auth-constraint");
		Node roleNameNode = XMLUtil.getFirstContainerNode(authConstraintNode,
				"role-name", role);
		if (roleNameNode != null)
			authConstraintNode.removeChild(roleNameNode);
	}

	/** removes a user data constraint */
	public void removeUserDataConstraint() {
		Element userDataConstraint = XMLUtil.getFirstNodeUnder(root,
				"user-data-constraint");
		if (userDataConstraint != null)
			XMLUtil.removeChild(userDataConstraint);
	}

	/** Adds a user data constraint */
	public void addUserDataConstraint(String dataConstraint,
			String connectionType) {
		Element userDataConstraint = DeploymentDescriptorUtilWeb
				.getUserDataConstraint(factory, dataConstraint, connectionType);
		XMLUtil.getFirstNodeUnder(root, "security-constraint").appendChild(
				userDataConstraint);
	}

	/** Add a web-resource-collection to this security constraint. */
	public Element addWebResourceCollection(Element securityConstraint,
			String resourceCollectionName, String resourceUrl) {
		Element webResourceCollection = DeploymentDescriptorUtilWeb
				.getWebResourceCollection(factory, resourceCollectionName,
						resourceUrl);
		// With no auth-constraint the reference node is null, and insertBefore then appends at the
		// end. Otherwise the new collection goes just ahead of the auth-constraint.
		securityConstraint.insertBefore(webResourceCollection, XMLUtil
				.getFirstNodeUnder(securityConstraint, "auth-constraint"));
		return webResourceCollection;
	}

	/** Remove any login config */
	public void removeLoginConfig() {
		Element loginConfig = XMLUtil.getFirstNodeUnder(root, "login-config");
		if (loginConfig != null)
			root.removeChild(loginConfig);
	}

	/**
	 * Add a basic login configuration, this will remove any existing login
	 * config
	 */
	public Element addBasicLoginConfig(String realmName) {
		// Clears the first existing login-config first, so repeated calls keep a single
		// login-config.
		removeLoginConfig();
		Element basicAuth = DeploymentDescriptorUtilWeb.getBasicLoginConfig(
				factory, realmName);
		return (Element) root.appendChild(basicAuth);
	}

	/**
	 * Add a FORM login configuration, this will remove any existing login
	 * configuration
	 */
	public Element addFormLoginConfig(String loginPage, String errorPageName) {
		// Same replacement rule as addBasicLoginConfig.
		removeLoginConfig();
		Element formLoginConfig = DeploymentDescriptorUtilWeb
				.getFormLoginConfig(factory, loginPage, errorPageName);
		return (Element) root.appendChild(formLoginConfig);
	}

	/** Set the realm name */
	public void setRealm(String realmName) {
		// Without a login-config the realm is not stored anywhere.
		Element loginConfig = XMLUtil.getFirstNodeUnder(root, "login-config");
		if (loginConfig == null)
			return;

		Element realm = XMLUtil.getFirstNodeUnder(loginConfig, "realm-name");

		if (realm != null)
			loginConfig.removeChild(realm);

		// realm-name is removed and re-added, so it always ends up as the last child of
		// login-config.
		XMLUtil.addTextNode(loginConfig, "realm-name", realmName);
	}

	/** Get login page name */
	public String getFormLoginPage() {
		// Returns "" rather than null when login is not FORM, or when the form config or page is
		// absent.
		if (!isFormLogin())
			return "";
		Element config = XMLUtil.getFirstNodeUnder(root, "form-login-config");
		if (config == null)
			return "";
		String page = XMLUtil.getTextFor(config, "form-login-page");
		if (page == null)
			return "";
		return page;
	}

	/** Get login error page name */
	public String getFormErrorPage() {
		// Same empty-string rule as getFormLoginPage.
		if (!isFormLogin())
			return "";
		Element config = XMLUtil.getFirstNodeUnder(root, "form-login-config");
		if (config == null)
			return "";
		String page = XMLUtil.getTextFor(config, "form-error-page");
		if (page == null)
			return "";
		return page;
	}

	/** Check whether this application is form based login type */
	public boolean isFormLogin() {
		Element lConfig = XMLUtil.getFirstNodeUnder(root, "login-config");
		if (lConfig == null)
			return false;
		// The match is case-sensitive; only the exact text FORM counts.
		if ("FORM".equals(XMLUtil.getTextFor(lConfig, "auth-method"))) {
			return true;
		}
		return false;
	}

	/** Get all security-role tags */
	public Vector getSecurityRoles() {
		return (XMLUtil.getVectorOfNodesUnder(root, "security-role"));
	}

	/** Add a new security role */
	public Element addSecurityRole(String roleName, String description) {
		Element securityRole = DeploymentDescriptorUtil.getSecurityRole(
				factory, roleName, description);
		return addSecurityRole(securityRole);
	}

	/** Add a new security role */
	public Element addSecurityRole(Element securityRole) {
		return (Element) root.appendChild(securityRole);
	}

	/**
	 * Removes all the occurances of this role name from all the
	 * security-contraints and also the security-role-refs elements. At last it
	 * also removes the security-role itself
	 */
	public void removeSecurityRole(String roleName) {
		// Order: the role is first dropped from each auth-constraint, then every security-role-ref
		// linking to it is removed, and finally the security-role itself goes.
		List list = XMLUtil.getContainerNodes(root, "auth-constraint",
				"role-name", roleName);

		// The size is read once; the loop only edits the constraints, not the list.
		for (int i = 0, size = list.size(); i < size; i++) {
			Element authConstraint = (Element) list.get(i);
			XMLUtil.removeChild(XMLUtil.getFirstContainerNode(authConstraint,
					"role-name", roleName));
		}

		list = XMLUtil.getContainerNodes(root, "security-role-ref", "role-link",
				roleName);
		for (int i = 0, size = list.size(); i < size; i++) {
			XMLUtil.removeChild((Element) list.get(i));
		}

		Element child = XMLUtil.getFirstContainerNode(root, "security-role",
				"role-name", roleName);
		if (child != null)
			root.removeChild(child);
	}

	public void setEnvironmentProperty(String name, String value) {
		XMLUtil.setTextFor(XMLUtil.getFirstContainerNode(root, "env-entry",
				"env-entry-name", name), "env-entry-value", value);
	}

	public Element addEnvironmentProperty(String name, String type,
			String value, String description) {
		return addEnvironmentProperty(DeploymentDescriptorUtilWeb
				.getEnvironmentProperty(factory, name, type, value, description));
	}

	public Element addEnvironmentProperty(Element envEntry) {
		return (Element) root.appendChild(envEntry);
	}

	public Vector getAllEnvironmentProperties() {
		return XMLUtil.getVectorOfNodesUnder(root, "env-entry");
	}

	/**
	 * Set the taglib-location of the taglib with the given taglib-uri
	 */
	public void setTaglibLocation(String taglibUri, String taglibLocation) {
		XMLUtil.setTextFor(XMLUtil.getFirstContainerNode(root, "taglib",
				"taglib-uri", taglibUri), "taglib-location", taglibLocation);
	}

	/**
	 * Add a new taglib to the application
	 */
	public Element addTaglib(String taglibUri, String taglibLocation) {
		return addTaglib(DeploymentDescriptorUtilWeb.getTaglib(factory,
				taglibUri, taglibLocation));
	}

	public Element addTaglib(Element taglib) {
		return (Element) root.appendChild(taglib);
	}

	/** Get all the taglib elements */
	public Vector getAllTaglibs() {
		return XMLUtil.getVectorOfNodesUnder(root, "taglib");
	}

	/**
	 * Get the taglib location. If the taglib uri is not found then it will
	 * return taglibUri
	 */
	public String getTaglibLocation(String taglibUri) {
		Element taglib = XMLUtil.getFirstContainerNode(root, "taglib",
				"taglib-uri", taglibUri);
		// An unknown uri is returned unchanged, so the caller gets the uri itself as its location.
		if (taglib == null)
			return taglibUri;
		return XMLUtil.getTextFor(taglib, "taglib-location");
	}

	/**
	 * Get the description of this module
	 */
	public String getDescription() {
		// This default survives only when getTextFor throws IllegalArgumentException. Whatever it
		// returns otherwise, including null, is passed back.
		String description = "No Description";
		try {
			description = XMLUtil.getTextFor(root, "description");
		} catch (IllegalArgumentException e) {
		}
		return description;
	}

	/** Get vector of ejb Elements */
	public Vector getAllEjbReferences() {
		return XMLUtil.getVectorOfNodesUnder(root, "ejb-ref");
	}

	/** Get vector of ejb-local-ref Elements */
	public Vector getAllEjbLocalReferences() {
		return XMLUtil.getVectorOfNodesUnder(root, "ejb-local-ref");
	}

	/** Get vector of resource Elements */
	public Vector getAllResourceReferences() {
		return XMLUtil.getVectorOfNodesUnder(root, "resource-ref");
	}

	public Element addEjbReference(String name, String type, String home,
			String remote, String link, String description) {
		Element ejbRef = DeploymentDescriptorUtil.getEjbReference(factory,
				name, type, home, remote, link, description);
		return addEjbReference(ejbRef);
	}

	public Element addEjbReference(Element ejbRefElement) {
		return (Element) root.appendChild(ejbRefElement);
	}

	public Element addEjbLocalReference(String name, String type, String home,
			String local, String link, String description) {
		Element ejbLocalRef = DeploymentDescriptorUtil.getEjbLocalReference(
				factory, name, type, home, local, link, description);
		return addEjbLocalReference(ejbLocalRef);
	}

	public Element addEjbLocalReference(Element ejbLocalRef) {
		return (Element) root.appendChild(ejbLocalRef);
	}

	public Element addInitParameter(Element servletNode, String name,
			String value, String description) {
		return addInitParameter(servletNode, DeploymentDescriptorUtilWeb
				.getParam(factory, "init-param", name, value, description));
	}

	public Element addInitParameter(Element servletNode, Element initParamNode) {
		return (Element) servletNode.appendChild(initParamNode);
	}

	public void setLoadOnStartUp(Element servletNode, String loadOnStartUp) {
		Element node = XMLUtil.getFirstNodeUnder(servletNode, "load-on-startup");
		// The element is added only when absent and otherwise updated in place, so a servlet keeps
		// at most one load-on-startup.
		if (node == null)
			servletNode.appendChild(factory.createTextNode("load-on-startup",
					loadOnStartUp));
		else
			XMLUtil.setTextFor(node, "load-on-startup", loadOnStartUp);
	}

	public void removeLoadOnStartUp(Element servletNode) {
		Node node = XMLUtil.getFirstNodeUnder(servletNode, "load-on-startup");
		if (node != null)
			servletNode.removeChild(node);
	}

	public String getLoadOnStartUp(Element servletNode) {
		Element node = XMLUtil.getFirstNodeUnder(servletNode, "load-on-startup");
		// null means the servlet has no load-on-startup element; isLoadOnStartUp tests only that
		// presence.
		if (node == null)
			return null;
		return XMLUtil.getTextFor(node, "load-on-startup");
	}

	public boolean isLoadOnStartUp(Element servletNode) {
		Node node = XMLUtil.getFirstNodeUnder(servletNode, "load-on-startup");
		return node != null;
	}

	public Element addSecurityRolReference(Element servletNode, String name,
			String link, String description) {
		Element securityRolReference = DeploymentDescriptorUtil
				.getSecurityRolReference(factory, name, link, description);
		return addSecurityRolReference(servletNode, securityRolReference);
	}

	public Element addSecurityRolReference(Element servletNode,
			Element securityRolRefNode) {
		return (Element) servletNode.appendChild(securityRolRefNode);
	}

	public Vector getAllResourceEnvReferences() {
		return XMLUtil.getVectorOfNodesUnder(root, "resource-env-ref");
	}

	public static void main(String[] args) throws Exception {
	}

}
