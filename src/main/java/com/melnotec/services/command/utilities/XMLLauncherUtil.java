/*
 * Loads a topology XML file and extracts node definitions for either a cluster or a standalone
 * setup. The constructor parses the file and picks the root's immediate cluster child or, failing
 * that, its standalone child. It then fills either the cluster array or the single standalone
 * record, and the other stays null. Per-node command-line parameters are collected into a map
 * keyed by the node data object. All the work happens in the constructor, so the getters only
 * return what it stored.
 */
package com.melnotec.services.command.utilities;

import com.melnotec.services.framework.config.node.ClusteredNodeData;
import com.melnotec.services.framework.config.node.SASNodeData;
import com.melnotec.util.common.Debug;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLLauncherUtil implements CommandLineConstants, TagNames {

    /**
     * Set only when the root has an immediate cluster child; it decides which populate method
     * runs.
     */
    private boolean isCluster;

    private XmlDocument xmlDoc;
    private Element root;
    /**
     * The cluster or standalone element whose attributes and node children are read.
     */
    private Element opElement;
    private ClusteredNodeData[] clusterData;
    private SASNodeData sasData;
    /**
     * Nodes whose command-line parameters come back null get no entry.
     */
    private Map cmdLineParams = new HashMap();

    public XMLLauncherUtil(String file) throws IOException, SAXException {

        InputStream is = null;

        try {
            is = new FileInputStream(new File(file));
            xmlDoc = J2eeXMLDocumentGenerator.getXMLDocument(is, false);
            root = xmlDoc.getDocumentElement();

            Debug.debug(" DOC ELE ### " + xmlDoc.getDocumentElement());
            opElement = XMLUtil.getImmediateChild(root, CLUSTER);

            Debug.debug(" OP Elment ########  " + opElement);
            if (opElement == null) {
                // Operation to perform is on STANDALONE nodes.
                opElement = XMLUtil.getImmediateChild(root, STANDALONE);
            } else {
                // Operation to perform is on Cluster nodes.
                isCluster = true;
            }

            if (isCluster) {
                Debug.debug(" IS CLUSTER #### POPULATE ");
                populateClusterNodeInfo();
            } else {
                populateSASNodeInfo();
            }
        } catch (IOException ioExp) {
            // Callers receive the original IOException.
            throw ioExp;
        } catch (SAXParseException spe) {
            // SAXParseException is a SAXException, so this handler must come before the general
            // one. It logs the position and message, then rethrows the same exception.
            StringBuffer sb = new StringBuffer();
            sb.append(" Error parsing XML file ");
            sb.append("at Column :" + spe.getColumnNumber());
            sb.append("at Line :" + spe.getLineNumber());
            sb.append("Error :" + spe.getMessage());
            Debug.log("Error Parsing XML" + sb.toString());
            throw spe;
        } catch (SAXException sexp) {
            throw sexp;
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception exp) {
                }
            };
        }
    }

    private void populateSASNodeInfo() {
        String nodeType = null;

        Properties props = XMLUtil.getAttributesForNode(opElement);
        // A standalone element with no type attribute is treated as J2EE.
        nodeType = props.getProperty("type", "J2EE");
        Debug.debug("SAS Node TYPE " + nodeType);
        // Only the first node element under standalone is read; any further ones are ignored.
        Element nodeElem = XMLUtil.getFirstNodeUnder(opElement, NODE);
        sasData = XMLNodeUtil.getSASNodeData(nodeType, nodeElem);
        Properties propsCommandLine = XMLNodeUtil.getCommandLineParams(nodeElem);
        if (null != propsCommandLine)
            cmdLineParams.put(sasData, propsCommandLine);
        Debug.debug("SAS Node Data " + sasData);
    }

    private void populateClusterNodeInfo() {
        Properties props = XMLUtil.getAttributesForNode(opElement);
        // Here the name and type attributes are used only for debug output.
        String clusterName = props.getProperty("name");
        String clusterType = props.getProperty("type");
        Debug.debug("Cluster Name " + clusterName);
        Debug.debug("Cluster Node Type  " + clusterType);

        java.util.List nodes = new ArrayList();
        SASNodeData node;

        // Each node element yields one entry, in document order.
        Vector nodeElementst = XMLUtil.getVectorOfNodesUnder(opElement, NODE);

        for (java.util.Iterator it = nodeElementst.iterator(); it.hasNext();) {
            Element element = (Element) it.next();

            node = XMLNodeUtil.getClusteredNodeData(element);

            nodes.add(node);
            Debug.debug(" Put IN MAP " + node.getIpAddress() + " Name " + node.getName());
            // The array is rebuilt after each node, so it ends up holding all nodes; with no node
            // elements it stays null.
            clusterData = (ClusteredNodeData[]) nodes.toArray(new ClusteredNodeData[0]);

            Properties propsCommandLine = XMLNodeUtil.getCommandLineParams(element);
            Debug.debug("Read CommandLine Params for cluster node [" + propsCommandLine + "]");
            if (null != propsCommandLine)
                cmdLineParams.put(node, propsCommandLine);
        }
    }

    public boolean isCluster() {
        return isCluster;
    }

    public ClusteredNodeData[] getClusterData() {
        return clusterData;
    }

    public SASNodeData getSASData() {
        return sasData;
    }

    public Map getCommandLineOptions() {
        return cmdLineParams;
    }
}
