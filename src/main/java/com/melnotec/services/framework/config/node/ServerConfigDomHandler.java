/*
 * Applies a map of settings to a server configuration DOM and reads values back from it. A caller
 * first supplies the document with setXmlDocument. updateDomWithProps then moves the reserved keys
 * out of the map into fields and treats the remaining entries as per-service Properties. It edits
 * the document in place in a fixed order: login info, service enabled flags, server-node and
 * service properties, then persistence settings. getProperties looks up property elements by name
 * and, when Cluster-Info is requested, derives values from the server-node element, while save
 * writes the document to a file.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.config.xml.XMLNodeInfo;
import com.melnotec.services.framework.config.xml.XMLServicesInfo;
import com.melnotec.util.common.Debug;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Class contains the routines to manipulate the Dom tree.
 */

public class ServerConfigDomHandler implements DOMHandler {

    /**
     * The DOM that every method reads and edits in place; it stays null until setXmlDocument is
     * called, so that call must come first.
     */
    private XmlDocument document = null;

    /**
     * Values taken out of the map by updateDomWithProps; they are replaced on each call and then
     * read by the update helpers that call runs.
     */
    private String nodeName = null;
    private String nodeType = null;
    /**
     * Names of the services to enable; null leaves every service's enabled flag as it is.
     */
    private List serviceNames = null;
    /**
     * The caller's map after the reserved keys are removed; each remaining key is a service name,
     * and each value must be a Properties because updateConfigFileWithProps casts it.
     */
    private Map serviceProps = null;
    //persistence related
    private String persistenceType = null;
    /**
     * Cluster name written into belongs-to-cluster; null leaves that element untouched.
     */
    private String belongsToCluster = null;
    private Properties persistenceProperty = null;

    /**
     * Used when the map gives no server-node or type, or gives an empty string for it.
     */
    private static final String DEFAULT_NODE_NAME = "default";
    private static final String DEFAULT_NODE_TYPE = "J2EE";

    /**
   * Returns the Xml document.
   * @return XmlDocument
   */
    public XmlDocument getXmlDocument() {
        return document;
    }

    /**
   * Updates the dom tree with the properties.
   *
   * @param props The properties with which the dom tree has to be updated.
   * @return The updated dom tree.
   */
    public XmlDocument updateDomWithProps(Map props) {
        // Each reserved key is removed from the caller's map, so that only per-service entries
        // remain when the map is kept as serviceProps below; the caller's map is therefore
        // changed.
        nodeName = (String) props.get("server-node");
        props.remove("server-node");
        if ((nodeName == null) || (nodeName.equals(""))) {
            nodeName = DEFAULT_NODE_NAME;
        }

        nodeType = (String) props.get("type");
        if ((nodeType == null) || (nodeType.equals(""))) {
            nodeType = DEFAULT_NODE_TYPE;
        }
        props.remove("type");

        // A missing services key leaves serviceNames null, which makes updateAllServices do
        // nothing.
        serviceNames = (List) props.get("services");
        props.remove("services");

        persistenceType = (String) props.get("persistence-type");
        props.remove("persistence-type");

        persistenceProperty = (Properties) props.get("persistence-prop");
        props.remove("persistence-prop");

        belongsToCluster = (String) props.get("cluster-name");
        props.remove("cluster-name");

        // serviceProps is the same map object, not a copy, so removing login-info on the next line
        // also keeps it out of the per-service loop.
        serviceProps = props;

        // Login info is updated first.
        updateLoginInfo((Properties) props.remove("login-info"));
        // Enabled flags are set first, then node, cluster and service property values, then
        // persistence settings; each helper reads the fields set above.
        updateAllServices();
        updateConfigFileWithProps();
        updatePersistenceProps();

        // The same document object that was passed to setXmlDocument, now edited.
        return document;
    }

    /**
	 * Updating Login Info
	 */
    private void updateLoginInfo(Properties prop) {
        Debug.debug("updating login info ****");
        // Nothing is written when the login Properties is null or empty, or when it has no
        // password; a missing user defaults to root.
        if ((prop != null) && (!prop.isEmpty())) {
            String userName = prop.getProperty("user");
            String password = prop.getProperty("password");
            Debug.debug("user name is " + userName);
            if (password == null) {
                return;
            }
            if (userName == null) {
                userName = "root";
            }
            // Both values are set on the first default-login-info element under the root.
            Element loginElement = XMLUtil.getFirstNodeUnder(document.getDocumentElement(), "default-login-info");
            XMLUtil.setValueOf(loginElement, "default-login-info", "username", userName);
            XMLUtil.setValueOf(loginElement, "default-login-info", "password", password);
        }
    }
    /**
   * Sets the Xml document.
   *
   * @param doc The document to set.
   */
    public void setXmlDocument(XmlDocument doc) {
        document = doc;
    }

    /**
   * Returns the values of the named properties. Names without a matching
   * property are collected; if cluster info is among them, it is derived
   * from the server node.
   *
   * @param serviceKeys The names of the properties to look up.
   * @return The found names mapped to their values.
   */
    public Map getProperties(List serviceKeys) {
        Element elt = null;
        Element servicesElt = null;
        String value = null;

        Element rootNode = document.getDocumentElement();
        String vendor = null;
        Map properties = new HashMap();
        List propTobeSet = new LinkedList();

        // The outer loop repeats the full name scan once per entry in serviceKeys; within a scan
        // each name is compared case-insensitively with the name attribute of the property
        // elements, and the value of the first match is kept.
        for (int i = 0; i < serviceKeys.size(); i++) {
            elt = rootNode;
            List namesToLook = serviceKeys;
            for (int index = 0; index < namesToLook.size(); index++) {
                String service = (String) namesToLook.get(index);
                Vector propertyNodes = XMLUtil.getVectorOfNodesUnder(elt, "property");
                for (int j = 0; j < propertyNodes.size(); j++) {
                    // A property element for which reading an attribute throws
                    // IllegalArgumentException is skipped rather than ending the search.
                    try {
                        if (XMLUtil
                            .getAttributeValueFor(
                                (Element) propertyNodes.get(j),
                                "name")
                            .equalsIgnoreCase(service)) {

                            value = XMLUtil.getAttributeValueFor(
                                (Element) propertyNodes.get(j),
                                "value");
                            break;
                        }
                    } catch (IllegalArgumentException a) {
                        //do nothing
                    }

                }

                // value is reset after each hit, so a later name without a match does not inherit
                // the previous value; unmatched names are queued in propTobeSet.
                if (value != null) {
                    properties.put(service, value);
                    value = null;
                } else {
                    propTobeSet.add(service);
                }
            }
        }

        // The server node is read only when some name had no matching property; the queued names
        // matter only through the Cluster-Info check below.
        if (propTobeSet.size() > 0) {
            Element svrNode =
                XMLUtil.getFirstNodeUnder(rootNode, "server-node");
            NodeInfo nodeInfo =
                new XMLNodeInfo(
                    svrNode,
                    new XMLServicesInfo(rootNode));

            // Cluster-Info itself is not put in the result; name, cluster-name and type are added
            // instead. type is BOTH when the node is both EJB and web, WEB or EJB when it is only
            // one of them, and absent when it is neither.
            if (propTobeSet.contains("Cluster-Info")) {
                properties.put("name", nodeInfo.getNodeName());
                properties.put("cluster-name", nodeInfo.getClusterName());
                if (nodeInfo.isEjb() && nodeInfo.isWeb()) {
                    properties.put("type", "BOTH");
                } else {
                    if (nodeInfo.isWeb()
                        && (!nodeInfo.isEjb())) {
                        properties.put("type", "WEB");
                    } else if (
                        nodeInfo.isEjb()
                            && (!nodeInfo.isWeb())) {
                        properties.put("type", "EJB");
                    }
                }
            }
        }
        return properties;
    }
    /**
     * Returns the use attribute of the first configuration-persistence element; under DOM rules
     * getAttribute gives an empty string when the attribute is absent.
     */
    String getPersistenceType() {

        Element rootNode = document.getDocumentElement();
        Element elem =
            XMLUtil.getFirstNodeUnder(rootNode, "configuration-persistence");
        return elem.getAttribute("use");
    }

    /**
   *
   * Helper method to update all the services based on the services specified .
   */
    private void updateAllServices() {
        // Without a services list the enabled flags are left as they are; an empty list, by
        // contrast, disables every service.
        if (serviceNames == null) {
            return;
        }
        Element svcRoot = document.getDocumentElement();
        Vector allServices = XMLUtil.getVectorOfNodesUnder(
            svcRoot,
            "service");
        for (int j = 0; j < allServices.size(); j++) {
            String svcName = XMLUtil.getValueOf(
                (Element) allServices.get(j),
                "service",
                "name");
            Element service = (Element) allServices.get(j);
            // Example: with serviceNames [A] and service elements named A and B, A gets enabled
            // true and B gets false; List.contains compares names case-sensitively.
            if (serviceNames.contains(svcName)) {
                XMLUtil.setValueOf(
                    service,
                    "service",
                    "enabled",
                    "true");
            } else {
                XMLUtil.setValueOf(
                    service,
                    "service",
                    "enabled",
                    "false");
            }
        }
    }

    /**
   * Helper method to update the persistent properties specified instead of
   * the whole dom.
   */
    private void updateConfigFileWithProps() {

        Element rootNode = document.getDocumentElement();
        Element myNode =
            XMLUtil.getFirstNodeUnder(rootNode, "server-node");
        // The first server-node element always gets name and type, holding either the caller's
        // values or the defaults.
        XMLUtil.setValueOf(
            myNode,
            "server-node",
            "name",
            nodeName);
        XMLUtil.setValueOf(
            myNode,
            "server-node",
            "type",
            nodeType);
        // The belongs-to-cluster child is added as a text node when absent, and its text is
        // replaced when present.
        if (belongsToCluster != null) {
            if (XMLUtil.getFirstNodeUnder(
                myNode,
                "belongs-to-cluster")
                == null) {
                XMLUtil.addTextNode(
                    myNode,
                    "belongs-to-cluster",
                    belongsToCluster);
            } else {
                XMLUtil.setTextFor(
                    myNode,
                    "belongs-to-cluster",
                    belongsToCluster);
            }
        }

        Set serviceKeys = serviceProps.keySet();
        Iterator skIt = serviceKeys.iterator();

        while (skIt.hasNext()) {
            String currentKey = (String) skIt.next();

            // The cast requires each remaining map value to be a Properties; any other type raises
            // ClassCastException.
            Properties oneServiceProps =
                (Properties) serviceProps.get(currentKey);
            // Service elements are selected by a name equal to the map key; only a key that
            // matches exactly one service is applied.
            Vector serviceNodes =
                XMLUtil.getVectorOfNodesUnder(
                    rootNode,
                    "service",
                    "name",
                    currentKey);

            // This skips only the current service, so the remaining services and properties are
            // still applied.
            if ((serviceNodes.size() == 0) || (serviceNodes.size() > 1)) {
                continue;
            }
            Element mySvcElt = (Element) serviceNodes.get(0);

            Iterator it = oneServiceProps.keySet().iterator();
            while (it.hasNext()) {
				String currentPropertyKey = (String) it.next();
				String newPropertyValue =
				oneServiceProps.getProperty(currentPropertyKey);

				//updating the persistent props one by one
				Vector propertyNodes =
					XMLUtil.getVectorOfNodesUnder(
						mySvcElt,
						"property",
						"name",
						currentPropertyKey);
				// This skips only the current property, not the rest of this service or others.
				if ((propertyNodes.size() == 0) || (propertyNodes.size() > 1)) {
					continue;
				}
				// Only a property name that matches exactly one property element under this
				// service has its value replaced; no property elements are added.
				XMLUtil.setValueOf(
					(Element) propertyNodes.get(0),
					"property",
					"value",
					newPropertyValue);
            }
        }
    }

    /**
   * Helper method to update the persistent properties speified instead of
   * the whole dom
   */
    private void updatePersistenceProps() {

        // Both the persistence type and its Properties must be given; if either is missing,
        // configuration-persistence is not touched.
        if ((persistenceType == null) || (persistenceProperty == null)) {
            return;
        }

        Element rootNode = document.getDocumentElement();
        Element myNode =
            XMLUtil.getFirstNodeUnder(
                rootNode,
                "configuration-persistence");

        // The use value is set before the individual properties.
        XMLUtil.setValueOf(
            myNode,
            "configuration-persistence",
            "use",
            persistenceType);

        Iterator perIt = persistenceProperty.keySet().iterator();
        while (perIt.hasNext()) {
            String currentPropertyKey = (String) perIt.next();
            String newPropertyValue =
                persistenceProperty.getProperty(currentPropertyKey);
            //updating the persistent props one by one
            Vector persVector =
                XMLUtil.getVectorOfNodesUnder(
                    myNode,
                    "property",
                    "name",
                    currentPropertyKey);
            // As with service properties, a name must match exactly one property element; other
            // names are skipped.
            if ((persVector.size() == 0) || (persVector.size() > 1)) {
                continue;
            }

            XMLUtil.setValueOf(
                (Element) persVector.get(0),
                "property",
                "value",
                newPropertyValue);

        }
    }

    /**
     * The document is written as it stands. An IOException reaches the caller as an unchecked
     * exception.
     */
    public void save(File configFile) {
		try {
			new XMLUtil(document).writeDocumentToFile(configFile);
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
    }

}
