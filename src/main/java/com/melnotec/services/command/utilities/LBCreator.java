/*
 * Creates a load-balancer node. The constructor binds a NodeConfigurator to the working and
 * template directories. createLBNode reads cluster member data from a topology file, bundles it
 * with the naming and HTTP ports into a map, and hands that map to the node service under type
 * "LB". Failures are logged rather than thrown, so a caller cannot tell from the return whether
 * the node was made.
 */
package com.melnotec.services.command.utilities;

import com.melnotec.services.framework.NodeService;
import com.melnotec.services.framework.config.node.ClusteredNodeData;
import com.melnotec.services.framework.config.node.NodeConfigurator;
import com.melnotec.util.common.Debug;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

public class LBCreator {

    private String templateDir;
    private String workingDir;
    private NodeService nodeService;

    public LBCreator(String templateDir, String workingDir) {
        this.templateDir = templateDir;
        this.workingDir = workingDir;
        this.nodeService = new NodeConfigurator(this.workingDir, this.templateDir);
    }

    public void createLBNode(String nodeName, String namingPort, String httpPort, String topologyFile) {

        try {
            Map map = new HashMap();
            Properties p1 = new Properties();
            Properties p2 = new Properties();
            p1.setProperty(CommandLineConstants.NAMINGPORT, namingPort);
            p2.setProperty("http-port", httpPort);
            map.put("NamingService", p1);
            map.put("WebContainer", p2);
            XMLLauncherUtil xmlLU = new XMLLauncherUtil(topologyFile);
            // This stays null when the topology file holds a standalone element rather than a
            // cluster, and node-property then maps to null.
            ClusteredNodeData[] clusteredNodeData = xmlLU.getClusterData();
            map.put("node-property", clusteredNodeData);
            nodeService.createNode(nodeName, "LB", map);
        } catch (IOException e) {
            Debug.logException("Error while reading topology file", e);
        } catch (SAXException e) {
            Debug.logException("Error while reading topology file", e);
        } catch (Exception e) {
            Debug.logException("Error while confiuring load balancer", e);
        }
    }
}
