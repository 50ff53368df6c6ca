/*
 * Applies configuration changes to a cluster node XML document held in memory, and reads node and
 * load-balancing data back out of it. setXmlDocument must be called first, because it stores the
 * document and derives rootElement, which every update and read starts from. updateDomWithProps
 * takes up to four groups of changes out of a map by fixed keys and keeps them in fields. It then
 * runs the update step for each group that is present, in the order nodes, EJB persistence, web
 * persistence and load balancing. It edits the document in place and returns it, and save writes
 * that document to a file.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ClusterConfigDomHandler implements DOMHandler {

    private XmlDocument document = null;

    /**
     * These four change groups are reassigned on every updateDomWithProps call, and are null when
     * their key was missing. The private update methods read them from here instead of taking
     * parameters.
     */
    private Properties ejbPersistenceProperties = null;

    private Properties webPersistenceProperties = null;

    private ClusteredNodeData[] nodeProperties = null;

    private Properties lbProperties = null;

    /**
     * Set only in setXmlDocument and null until then, so every XMLUtil lookup in this class starts
     * from null if that call was skipped.
     */
    Element rootElement = null;

    /**
     * The values under "EJB-Persistence-Props", "WEB-Persistence-Props" and "lb-property" must be
     * Properties, and the value under "node-property" must be a ClusteredNodeData array, or the
     * casts throw ClassCastException. A missing key skips its group: a map holding only
     * "lb-property" changes just the lb-init-options part.
     */
    public XmlDocument updateDomWithProps(Map updateDetails) {
        ejbPersistenceProperties = (Properties) updateDetails
                .get("EJB-Persistence-Props");
        webPersistenceProperties = (Properties) updateDetails
                .get("WEB-Persistence-Props");
        nodeProperties = (ClusteredNodeData[]) updateDetails
                .get("node-property");
        lbProperties = (Properties) updateDetails.get("lb-property");

        if (nodeProperties != null)
            updateNodeProperties();
        if (ejbPersistenceProperties != null)
            updateEjbPersistenceProperties();
        if (webPersistenceProperties != null)
            updateWebPersistenceProperties();
        if (lbProperties != null)
            updateLoadBalancingProperty();
        return document;
    }

    /**
     * This method set the node properties for all the nodes marked for updation
     * in the node configuration file. If the node to be updated is not present
     * in the configuration file, then a new node is added to the file.
     */
    private void updateNodeProperties() {
        // The nodes container is looked up once. If it is absent, the first iteration creates it,
        // and later iterations use it. Example: with two nodes and no <nodes> tag, the first is
        // created along with <nodes>, and the second is searched for by name, not found and
        // appended.
        Element nodeContainer = XMLUtil.getFirstNodeUnder(rootElement, "nodes");
        for (int i = 0; i < nodeProperties.length; i++) {
            Element node = null;
            if (nodeContainer == null) {
                nodeContainer = XMLUtil.addNode(rootElement, "nodes");
                createNodeEntry(nodeContainer, nodeProperties[i]);
            } else {
                // The existing node is found through its "name" child tag. A match is updated in
                // place, and no match appends a new entry, so repeating a call does not duplicate
                // nodes.
                node = XMLUtil.getFirstContainerNode(nodeContainer, "node",
                        "name", nodeProperties[i].getName());
                if (node == null) {
                    createNodeEntry(nodeContainer, nodeProperties[i]);
                } else {
                    updateNodeEntry(node, nodeProperties[i]);
                }
            }
        }
    }

    /**
     * 
     * The method creates a new <node> entry under the <nodes> tag
     * 
     * @param container,
     *            the <nodes> tag Element.
     * @param clusteredNodeData,
     *            the clusteredNodeData containing the information of the node
     */
    private void createNodeEntry(Element container,
            ClusteredNodeData clusteredNodeData) {
        // Each key of the node property map becomes a child tag with its value as text, so every
        // value must be a String. Tags are written in the map's iteration order.
        Element node = XMLUtil.addNode(container, "node");
        Map nodeProperty = clusteredNodeData.getNodeProperty();
        for (Iterator iter = nodeProperty.keySet().iterator(); iter.hasNext();) {
            String nodeTagName = (String) iter.next();
            XMLUtil.addTextNode(node, nodeTagName,
                    (String) nodeProperty.get(nodeTagName));
        }
        String[] backUpNodes = clusteredNodeData.getBackUpNodes();
        // The backup-nodes container is added even when the backup list is null, so a later
        // updateBackUpNodes on this node has a container to work in.
        Element backUpNodesTag = XMLUtil.addNode(node, "backup-nodes");
        if (backUpNodes == null)
            return;
        for (int i = 0; i < backUpNodes.length; i++) {
            XMLUtil.addTextNode(backUpNodesTag, "backup-node", backUpNodes[i]);
        }
    }

    /**
     * The method updates a <node> entry, whose properties are to be updated
     * 
     * @param node,
     *            the <node> tag Element
     * @param clusteredNodeData,
     *            the clusteredNodeData containing the information of the node
     */
    private void updateNodeEntry(Element node,
            ClusteredNodeData clusteredNodeData) {
        // Only the tags named in the map are rewritten. Other child tags of the node keep their
        // text.
        Map nodeProperty = clusteredNodeData.getNodeProperty();
        for (Iterator iter = nodeProperty.keySet().iterator(); iter.hasNext();) {
            String nodeTagName = (String) iter.next();
            XMLUtil.setTextFor(node, nodeTagName,
                    (String) nodeProperty.get(nodeTagName));
        }

        updateBackUpNodes(node, clusteredNodeData.getBackUpNodes(),
                clusteredNodeData.isRemoveBackUpNode());

        // The parent (the nodes container) is passed, so backup-node entries under every node are
        // searched, this node's own included.
        if (clusteredNodeData.isRemoveThisNodeFromBackUp()) {
            removeThisNodeFromBackUp(node.getParentNode(), clusteredNodeData
                    .getName());
        }
    }

    /**
     * The method removes the specified node name from the <backup-node> list of
     * other nodes, that specified it as their backup node.
     * 
     * @param nodes,
     *            the parent node under which all the nodes are
     * @param nodeNameToBeRemoved,
     *            the name of the node that has to be removed from the backup
     *            node list
     */
    private void removeThisNodeFromBackUp(Node nodes, String nodeNameToBeRemoved) {
        // Collects the backup-node elements under the given container and removes each one whose
        // text equals the name. A name listed as a backup under three nodes is dropped from all
        // three.
        Vector allNodes = XMLUtil.getVectorOfNodesUnder(nodes, "backup-node");
        for (Iterator iter = allNodes.iterator(); iter.hasNext();) {
            Element backUpNode = (Element) iter.next();
            String backUpNodeName = XMLUtil.getTextFor(backUpNode,
                    "backup-node");
            if (nodeNameToBeRemoved.equals(backUpNodeName)) {
                XMLUtil.removeChild(backUpNode);
            }
        }

    }

    /**
     * This methid updates the list of the specified node names into the
     * backup-nodes of the container node. The backup nodes are either to be
     * added to the backup node list or to be removed from the list.
     * 
     * @param nodeTag,
     *            the parent node of the backup nodes to be added.
     * @param backUpNodes,
     *            the array containing the names of the backup nodes
     * @param removeBackupNode,
     *            a boolean value specifying whether to add or delete the
     *            backupNodes from the list of the backup nodes.
     */
    private void updateBackUpNodes(Element nodeTag, String[] backUpNodes,
            boolean removeBackupNode) {
        // There are three cases. A null list with the remove flag clears every backup-node. A null
        // list without the flag changes nothing. A non-null list removes or adds each named entry.
        // Example: with the list {"n2","n3"}, the flag false and n2 already present, n2's text is
        // rewritten and n3 is appended.
        Element backupNodesTag = XMLUtil.getFirstNodeUnder(nodeTag,
                "backup-nodes");
        if (backUpNodes == null && removeBackupNode) {
            Vector nodeList = XMLUtil.getVectorOfNodesUnder(backupNodesTag,
                    "backup-node");
            for (Iterator iter = nodeList.iterator(); iter.hasNext();) {
                XMLUtil.removeChild((Element) iter.next());
            }
            return;
        }
        if (backUpNodes == null)
            return;

        for (int i = 0; i < backUpNodes.length; i++) {
            if (removeBackupNode) {
                XMLUtil.removeChild(XMLUtil.getFirstContainerNode(
                        backupNodesTag, "backup-node", backUpNodes[i]));
            } else {
                Element node = XMLUtil.getFirstContainerNode(backupNodesTag,
                        "backup-node", backUpNodes[i]);
                // Adding rewrites an entry that is already present instead of appending it again,
                // so no name is listed twice.
                if (node == null) {
                    XMLUtil.addTextNode(backupNodesTag, "backup-node",
                            backUpNodes[i]);
                } else {
                    XMLUtil
                            .setTextFor(node, "backup-node", backUpNodes[i]);
                }
            }
        }

    }

    /**
     * Updates EJB persistence properties
     */
    private void updateEjbPersistenceProperties() {
        // The session persistence value is taken out of the caller's Properties object and written
        // directly under the root. Every key that remains goes under persist-info. Example:
        // {ejb-session-persistence=database, url=x} sets the root's ejb-session-persistence to
        // "database" and persist-info/url to "x".
        String sessionPersistence = ejbPersistenceProperties
                .getProperty(ClusterConfigTagNames.EJB_SESSION_PERSISTENCE);
        ejbPersistenceProperties
                .remove(ClusterConfigTagNames.EJB_SESSION_PERSISTENCE);
        if (sessionPersistence != null) {
            XMLUtil.setTextFor(rootElement,
                    ClusterConfigTagNames.EJB_SESSION_PERSISTENCE,
                    sessionPersistence);
            ejbPersistenceProperties
                    .remove(ClusterConfigTagNames.EJB_SESSION_PERSISTENCE);
        }

        // At this point the Properties object holds only the keys meant as children of
        // persist-info.
        Element persistInfo = XMLUtil.getFirstNodeUnder(rootElement,
                ClusterConfigTagNames.PERSIST_INFO);
        for (Iterator iter = ejbPersistenceProperties.keySet().iterator(); iter
                .hasNext();) {
            String key = (String) iter.next();
            XMLUtil.setTextFor(persistInfo, key, (String) ejbPersistenceProperties.get(key));
        }

    }
    
    /**
     * Updates the web-session persistence properties
     */
    private void updateWebPersistenceProperties() {
        // The enable, web-session-persistence and replication-on-all-nodes values are written
        // under web-cluster. By the time the loop runs, each of these keys has been removed from
        // the caller's Properties object, so the loop writes only the remaining keys, under
        // web-cluster-persist-info.
        Element web_cluster = XMLUtil.getFirstNodeUnder(rootElement, ClusterConfigTagNames.WEB_CLUSTER);
        
        String enable = webPersistenceProperties.getProperty(ClusterConfigTagNames.ENABLE);
        webPersistenceProperties.remove(ClusterConfigTagNames.WEB_CLUSTER);
        
        String sessionPersistence = webPersistenceProperties.getProperty(ClusterConfigTagNames.WEB_SESSION_PERSISTENCE);
        webPersistenceProperties.remove(ClusterConfigTagNames.WEB_SESSION_PERSISTENCE);
  
        String replicationOnAllNodes = webPersistenceProperties.getProperty(ClusterConfigTagNames.REPLICATION_ON_ALL_NODES);
        webPersistenceProperties.remove(ClusterConfigTagNames.REPLICATION_ON_ALL_NODES);
        
        if (enable != null) {
            XMLUtil.setTextFor(web_cluster, ClusterConfigTagNames.ENABLE,
                    enable);
            webPersistenceProperties.remove(ClusterConfigTagNames.ENABLE);
        }
        
        if (sessionPersistence != null) {
            XMLUtil.setTextFor(web_cluster, ClusterConfigTagNames.WEB_SESSION_PERSISTENCE,
                    sessionPersistence);
            webPersistenceProperties.remove(ClusterConfigTagNames.WEB_SESSION_PERSISTENCE);
        }

        if (replicationOnAllNodes != null) {
            XMLUtil.setTextFor(web_cluster, ClusterConfigTagNames.REPLICATION_ON_ALL_NODES,
            		replicationOnAllNodes);
        }
        
        // Every remaining key is written as a child tag of web-cluster-persist-info.
        Element persistInfo = XMLUtil.getFirstNodeUnder(rootElement,
        			ClusterConfigTagNames.WEB_CLUSTER_PERSIST_INFO);
        for (Iterator iter = webPersistenceProperties.keySet().iterator(); iter
                .hasNext();) {
            String key = (String) iter.next();
            XMLUtil.setTextFor(persistInfo, key, (String) webPersistenceProperties.get(key));
        }
	}

    /**
     * Updates load balancing properties
     */
    private void updateLoadBalancingProperty() {
        // Each property becomes an lb-entry with name and value children under lb-init-options. An
        // entry whose name matches is updated, and otherwise one is appended. Example:
        // {timeout=30} with no such entry adds
        // <lb-entry><name>timeout</name><value>30</value></lb-entry>.
        Element entriesTag = XMLUtil.getFirstNodeUnder(rootElement,
                ClusterConfigTagNames.LB_INIT_OPTIONS);
        // Unlike the keySet loops above, propertyNames also lists keys that come from the
        // Properties object's defaults, so those are written too.
        Enumeration names = lbProperties.propertyNames();
        while (names.hasMoreElements()) {
            String propName = (String) names.nextElement();
            System.out.println("property name is " + propName);
            String propValue = lbProperties.getProperty(propName);
            Element node = XMLUtil.getFirstContainerNode(entriesTag,
                    ClusterConfigTagNames.LB_ENTRY, ClusterConfigTagNames.NAME,
                    propName);
            if (node == null) {
                Element entryTag = XMLUtil.addNode(entriesTag,
                        ClusterConfigTagNames.LB_ENTRY);
                XMLUtil.addTextNode(entryTag, ClusterConfigTagNames.NAME,
                        propName);
                XMLUtil.addTextNode(entryTag, ClusterConfigTagNames.VALUE,
                        propValue);
            } else {
                XMLUtil.setTextFor(node, ClusterConfigTagNames.NAME, propName);
                XMLUtil
                        .setTextFor(node, ClusterConfigTagNames.VALUE,
                                propValue);
            }
        }
    }

    /**
     * Must run before any update or read, since it caches the document's root element for them.
     */
    public void setXmlDocument(XmlDocument document) {
        this.document = document;
        rootElement = document.getDocumentElement();
    }

    public XmlDocument getXmlDocument() {
        return this.document;
    }

    /**
     * Builds a name-to-value map with one pair per lb-entry. Because HashMap.put replaces the
     * value, when a name repeats, the last entry's value is kept.
     */
    public Map getLoadBalancingData() {
        Element nodeEntriesNode = XMLUtil.getFirstNodeUnder(rootElement,
                ClusterConfigTagNames.LB_INIT_OPTIONS);
        Vector allEntriesVector = XMLUtil.getVectorOfNodesUnder(nodeEntriesNode,
                ClusterConfigTagNames.LB_ENTRY);
        Iterator iterator = allEntriesVector.iterator();
        Map toReturnMap = new HashMap();
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
            toReturnMap.put(XMLUtil.getTextFor(element,
                    ClusterConfigTagNames.NAME), XMLUtil.getTextFor(element,
                    ClusterConfigTagNames.VALUE));
        }
        return toReturnMap;
    }

    /**
     * Returns node properties from configuration file.
     */
    public Map getProperties(List listOfProperties) {
        // Each list item selects nodes. A String[] selects only the nodes with those names. The
        // string "node-property" selects every node. Items of any other kind are ignored. All
        // results are added to one list, so a node selected both ways appears twice.
        Iterator iterator = listOfProperties.iterator();
        List nodeList = new ArrayList();
        Map toReturnMap = new HashMap();
        while (iterator.hasNext()) {
            Object property = iterator.next();
            if (property instanceof String[]) {
                // if string[] this means that only data for the nodes has been
                // requested.
                String[] nodeNames = (String[]) property;
                Element nodesTag = XMLUtil.getFirstNodeUnder(rootElement,
                        ClusterConfigTagNames.NODES);
                // break leaves the whole while loop, so later list items are not processed. The
                // map is still returned with whatever was collected.
                if (nodesTag == null)
                    break;
                for (int i = 0; i < nodeNames.length; i++) {
                    Element node = XMLUtil.getFirstContainerNode(nodesTag,
                            ClusterConfigTagNames.NODE,
                            ClusterConfigTagNames.NAME, nodeNames[i]);
                    if (node != null) {
                        String computerName = XMLUtil.getTextFor(node,
                                ClusterConfigTagNames.COMPUTER_NAME);
                        String namingPort = XMLUtil.getTextFor(node,
                                ClusterConfigTagNames.NAMING_PORT);
                        String nodeType = XMLUtil.getTextFor(node,
                                ClusterConfigTagNames.NODE_TYPE);
                        // Only the name, computer-name, naming-port and node-type tags are read.
                        // The other two constructor arguments are passed as null.
                        nodeList.add(new ClusteredNodeData(nodeNames[i],
                                computerName, namingPort, null, nodeType, null));
                    }
                }

            }
            if (property instanceof String
                    && property.equals("node-property")) {
                Element nodesTag = XMLUtil.getFirstNodeUnder(rootElement,
                        ClusterConfigTagNames.NODES);
                if (nodesTag == null)
                    break;
                Vector nodes = XMLUtil.getVectorOfNodesUnder(nodesTag,
                        ClusterConfigTagNames.NODE);
                for (Iterator iter = nodes.iterator(); iter.hasNext();) {
                    Element node = (Element) iter.next();
                    String name = XMLUtil.getTextFor(node,
                            ClusterConfigTagNames.NAME);
                    String computerName = XMLUtil.getTextFor(node,
                            ClusterConfigTagNames.COMPUTER_NAME);
                    String namingPort = XMLUtil.getTextFor(node,
                            ClusterConfigTagNames.NAMING_PORT);
                    String nodeType = XMLUtil.getTextFor(node, ClusterConfigTagNames.NODE_TYPE);
                    nodeList.add(new ClusteredNodeData(name, computerName,
                            namingPort, null, nodeType, null));
                }
            }
        }
        // The "node-property" key is always present. When nothing matched, its value is an empty
        // array.
        toReturnMap.put("node-property", nodeList
                .toArray(new ClusteredNodeData[0]));
        return toReturnMap;
    }

    /**
     * The IOException is wrapped in a RuntimeException, so callers need no throws clause but still
     * see the failure.
     */
    public void save(File destinationFile) {
        try {
            new XMLUtil(document).writeDocumentToFile(destinationFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
