package com.melnotec.services.framework.config.node;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Merges clustered node data into the load balancer config document.
 */
public class LBConfigDomHandler implements DOMHandler {

    private XmlDocument document = null;

    private Element rootElement = null;

    private ClusteredNodeData[] nodeProperties = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.melnotec.services.framework.config.node.DOMHandler#updateDomWithProps(java
     *      .util.Map)
     */
    public XmlDocument updateDomWithProps(Map propsMap) {
        // The "node-property" entry must be a ClusteredNodeData array. When it is absent, the
        // document is returned unchanged.
        nodeProperties = (ClusteredNodeData[])propsMap.get("node-property");
        if (nodeProperties != null)
            updateNodeProperties();

        return document;

    }

    /**
     * Nodes are matched by their name attribute: an existing entry is updated, otherwise a new one
     * is created. Once nodes is created in the first branch it is non-null, so every later entry
     * takes the lookup branch.
     */
    private void updateNodeProperties() {
        Element nodes = XMLUtil.getFirstNodeUnder(rootElement, LBConfigTagNames.NODES);
        Element failoverNodeChosers = XMLUtil.getFirstNodeUnder(rootElement, "failover-node-chosers");
        Element nodeEntry = null;
        for (int i = 0; i < nodeProperties.length; i++) {

            nodeEntry = null;
            if (nodes == null) {

                nodes = XMLUtil.addNode(rootElement, LBConfigTagNames.NODES);
                createNodeEntry(nodes, nodeProperties[i]);

            } else {
                //Check whether an entry is already there.
                nodeEntry = XMLUtil.getFirstNode(nodes, LBConfigTagNames.NODE, LBConfigTagNames.NAME,
                        nodeProperties[i].getName());
                if (nodeEntry == null) {
                    createNodeEntry(nodes, nodeProperties[i]);
                } else { //need to update the existing entry with the values 
                    updateNodeEntry(nodeEntry, nodeProperties[i]);
                }
            }
            if (failoverNodeChosers != null)
                updateFailoverInfo(failoverNodeChosers, nodeProperties[i]);
        }
    }

    /**
     * Adds a node entry with its attributes, naming port and a default socket pool.
     * @param nodes the parent nodes element
     * @param clusteredNodeData the node's data
     */
    private void createNodeEntry(Element nodes, ClusteredNodeData clusteredNodeData) {
        // Every map entry becomes an attribute, and each value must be a String. The new socket
        // pool gets defaults: enabled, min 20, max 50, pool idle 1000 seconds, socket idle 0 ms.
        Map nodeProperties = null;
        Element childNode = XMLUtil.addNode(nodes, LBConfigTagNames.NODE);
        nodeProperties = clusteredNodeData.getLBNodeProperty();
        for (String key : (Set<String >)nodeProperties.keySet()) {
            childNode.setAttribute(key, (String)nodeProperties.get(key));
        }
        XMLUtil.addTextNode(childNode, LBConfigTagNames.NAMING_PORT, clusteredNodeData.getNamingPort());
        //Add socket pool
        Element socketPool = XMLUtil.addNode(childNode, LBConfigTagNames.SOCKET_POOL);
        socketPool.setAttribute(LBConfigTagNames.ENABLED, LBConfigTagNames.TRUE);
        socketPool.setAttribute(LBConfigTagNames.MIN_POOL_SIZE, LBConfigTagNames.DEFAULT_MIN_POOL_SIZE);
        socketPool.setAttribute(LBConfigTagNames.MAX_POOL_SIZE, LBConfigTagNames.DEFAULT_MAX_POOL_SIZE);
        socketPool.setAttribute(LBConfigTagNames.POOL_IDLE_TIMEOUT_SECONDS,
                LBConfigTagNames.DEFAULT_POOL_IDLE_TIMEOUT_SECONDS);
        socketPool.setAttribute(LBConfigTagNames.SOCKET_IDLE_TIMEOUT_MILLIS,
                LBConfigTagNames.DEFAULT_SOCKET_IDLE_TIMEOUT_MILLIS);
    }

    /**
     * Only attributes present in the map are overwritten; any others on the entry keep their old
     * values.
     */
    private void updateNodeEntry(Element nodeEntry, ClusteredNodeData clusteredNodeData) {
        Map nodeProperties = null;
        nodeProperties = clusteredNodeData.getLBNodeProperty();

        for (String key : (Set<String>)nodeProperties.keySet()) {
            nodeEntry.setAttribute(key, (String)nodeProperties.get(key));
        }

        Element oldNamingPort = XMLUtil.getFirstNodeUnder(nodeEntry, LBConfigTagNames.NAMING_PORT);
        if (oldNamingPort != null)
            nodeEntry.removeChild(oldNamingPort);
        XMLUtil.addTextNode(nodeEntry, LBConfigTagNames.NAMING_PORT, clusteredNodeData.getNamingPort());

    }

    /**
     * Backup names are joined with commas, e.g. {"n2","n3"} gives "n2,n3" and an empty array gives
     * "". The list is written as standby-node-ref on the failover element whose failed-node-ref
     * equals this node's name. Nothing is written when the node has no backup list or the
     * document has no failover node choser.
     */
    private void updateFailoverInfo(Element failoverNodeChosers, ClusteredNodeData clusteredNodeData) {
        Element element = null;
        String[] backUpNodes = clusteredNodeData.getBackUpNodes();
        Element nodeChoser = XMLUtil.getFirstNodeUnder(failoverNodeChosers, LBConfigTagNames.FAILOVER_NODECHOSER);
        if (backUpNodes == null || nodeChoser == null)
            return;
        String names = "";
        for (int i = 0; i < backUpNodes.length; i++) {
            names = names + ((i != (backUpNodes.length - 1)) ? backUpNodes[i] + "," : backUpNodes[i]);
        }
        Iterator iter = XMLUtil.getVectorOfNodesUnder(nodeChoser, LBConfigTagNames.FAILOVER_TAG).iterator();
        while (iter.hasNext()) {
            element = (Element)iter.next();
            if (element.getAttribute(LBConfigTagNames.FAILED_NODE).equals(clusteredNodeData.getName())) {
                element.setAttribute(LBConfigTagNames.STANDBY_NODE, names);
                break;
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melnotec.services.framework.config.node.DOMHandler#getProperties(java.util.List)
     */
    public Map getProperties(List persistentPropList) {

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melnotec.services.framework.config.node.DOMHandler#setXmlDocument(com
     *      .sun.xml.tree.XmlDocument)
     */
    public void setXmlDocument(XmlDocument doc) {
        this.document = doc;
        rootElement = document.getDocumentElement();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melnotec.services.framework.config.node.DOMHandler#getXmlDocument()
     */
    public XmlDocument getXmlDocument() {
        return document;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melnotec.services.framework.config.node.DOMHandler#save(java.io.File)
     */
    public void save(File saveFile) {
        try {
            // A write failure is raised to the caller as an unchecked exception.
            new XMLUtil(document).writeDocumentToFile(saveFile);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

}
