/*
 * Creates, converts, updates and deletes node directories under a working directory, building each
 * node's XML configuration files from templates and editing them through per-service DOM handlers.
 * The public createNode dispatches on its props: conversion requests go to convertNode, create
 * requests to the CreateNodeInfo path, and plain requests to the template-list path chosen by node
 * type. Both node-info paths end in updateConfig, which reads a node's config file, fills a props
 * map through putServiceDataInMap and saves the handler's edited document. Cluster-level methods
 * edit template copies or database-held configuration through DatabaseConfigurationHandler and
 * DBPersistenceHandler. Unless the two-directory constructor was used, start resolves workingDir
 * and templateDir and must run before the file-based methods; the handler map and the appCopied
 * flag are per-instance state shared across calls.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.NodeService;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.config.xml.CommonXMLConfiguration;
import com.melnotec.services.framework.config.xml.DBPersistenceHandler;
import com.melnotec.services.framework.config.xml.FilePersistenceHandler;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.config.xml.XMLNodeInfo;
import com.melnotec.services.framework.config.xml.XMLServicesInfo;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.util.common.Debug;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.io.JAR;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.misc.Encryptor;
import com.melnotec.util.xml.XMLUtil;
import com.melnotec.util.xml.XmlDocumentGenerator;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class NodeConfigurator implements NodeService {

    /**
     * Shared by all instances and filled once at class load: maps a service name, or a config file
     * name, to the file that holds that service's settings; getConfigFileName and
     * getServiceFileName both read it.
     */
    static Map serviceMap = new HashMap();

    static {
        serviceMap.put("ResourceService", "resource-config.xml");
        serviceMap.put("JMSService", "jms-config.xml");
        serviceMap.put("ClusterService", "cluster-config.xml");
        serviceMap.put("securityService", "security-config.xml");
        // The three entries below take their file names from NodeConstants.J2EE_CLUSTERABLE_CONFIG
        // by index, so reordering that list changes which file each of these services is read from
        // and written to.
        serviceMap.put("ManagementService", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(5));
        serviceMap.put("DeployService", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(6));
        serviceMap.put("WebContainer", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(3));

        // File names map to themselves so a file name can be passed where a service name is
        // expected: updateConfig("server-config.xml", ...) saves to server-config.xml, and
        // getConfigFile(node, "cluster-config.xml") opens cluster-config.xml.
        serviceMap.put("cluster-config.xml", "cluster-config.xml");
        serviceMap.put("server-config.xml", "server-config.xml");
    }

    /**
     * Root under which nodes/<name> and templates live; set by the two-directory constructor or
     * resolved in start.
     */
    private String workingDir = null;

    /**
     * Directory the template config files are copied from when a node is built; may stay null
     * until start runs.
     */
    private String templateDir = null;

    private boolean isConfigurationValid = true;

    private ServiceContext serviceContext = null;

    /**
     * Source of the "templates" and "install-dir" values read in start; null after the
     * two-directory constructor, which makes start skip it.
     */
    private Properties nodeProps = null;

    /**
     * Handlers keyed by service name or file name; the same handler object serves every call with
     * that key and updateConfig re-points it at a new document each time, so calls through it must
     * not overlap.
     */
    private Map domHandlersMap = new HashMap();

    /**
     * Set by the public convertNode after each converted source so later sources in the same call
     * skip the Auto-Start-Apps copy; reset to false when that loop ends.
     */
    private boolean appCopied = false;

    private static PLogger logger = PLogger.getLogger(NodeConfigurator.class.getName());

    /**
     * Instantiates a new node configurator.
     */
    public NodeConfigurator() {
        // An empty Properties yields null for both keys read in start, so the directories then
        // come from the service context.
        nodeProps = new Properties();
        addDomHandlers();
    }

    public NodeConfigurator(Properties props) {
        nodeProps = props;
        addDomHandlers();
    }

    /**
     * Instantiates a new node configurator.
     */
    public NodeConfigurator(String workingDir, String templateDir) {
        // nodeProps stays null here, so start keeps these directories and falls back to the
        // context only for one passed as null.
        this.templateDir = templateDir;
        this.workingDir = workingDir;
        addDomHandlers();
    }

    /**
     * Registers the DOM handlers that getDOMHandler looks up; every constructor calls it.
     */
    private void addDomHandlers() {
        // Each key must match the service argument given to updateConfig; a service with no entry
        // here, such as securityService, makes updateConfig return without writing anything.
        domHandlersMap.put("server-config.xml", new ServerConfigDomHandler());
        domHandlersMap.put("ClusterService", new ClusterConfigDomHandler());
        domHandlersMap.put("ResourceService", new ResourceConfigDomHandler());
        domHandlersMap.put("WebContainer", new WebConfigDomHandler());
        domHandlersMap.put("JMSService", new JMSConfigDomHandler());
    }

    /**
     * Creates or converts a node of the given type.
     */
    public void createNode(String nodeName, String nodeType, Map props) throws ConfigException {
        // Validation comes first, so an unknown type throws before any template is touched or
        // props is inspected.
        if (!NodeConstants.NODE_TYPES.contains(nodeType)) {
            throw new ConfigException("The node type " + nodeType + " is  not a valid node type");
        }
        Debug.debug("call coming here ************");
        // When present, Is-Convert must hold a Boolean and Convert-Info the matching info object:
        // true expects a ConvertNodeInfo, false a CreateNodeInfo. Both keys are removed from the
        // caller's map before delegating, so the delegate's props carry only node data.
        if (props.get("Is-Convert") != null) {
            if (((Boolean) props.get("Is-Convert")).booleanValue()) {
                Debug.debug("is convert ************");
                ConvertNodeInfo convertNodeInfo = (ConvertNodeInfo) props.get("Convert-Info");
                props.remove("Is-Convert");
                props.remove("Convert-Info");
                convertNode(nodeName, convertNodeInfo, props);
                return;
            } else {
                // convertNode refreshes the templates itself, so only this branch and the
                // type-based path below call it here.
                updateTemplatesIfRequired();
                Debug.debug("call for create *****************");
                CreateNodeInfo createNodeInfo = (CreateNodeInfo) props.get("Convert-Info");
                props.remove("Is-Convert");
                props.remove("Convert-Info");
                createNode(nodeName, createNodeInfo, props);
                return;
            }
        }
        updateTemplatesIfRequired();
        // Each NODE_TYPES index selects a directory kind, a list of template files and a list of
        // services; for example index 6 builds an "LB" node from LB_CONFIG_XMLS. A valid type at
        // any other index passes the check above but creates nothing.
        if (nodeType.equals(NodeConstants.NODE_TYPES.get(0))) {
            createNode(nodeName, "J2EE", NodeConstants.SAS_CONFIG_XMLS,
                    NodeConstants.SAS_SERVICES_LIST, props);
        } else if (nodeType.equals(NodeConstants.NODE_TYPES.get(1))) {
            createNode(nodeName, "J2EE", NodeConstants.J2EE_CLUSTER_CONFIG_XMLS,
                    NodeConstants.J2EE_CLUSTER_SERVICES_LIST, props);
        } else if (nodeType.equals(NodeConstants.NODE_TYPES.get(2))) {
            createNode(nodeName, "JMS", NodeConstants.JMS_CONFIG_XMLS,
                    NodeConstants.JMS_SERVICES_LIST, props);
        } else if (nodeType.equals(NodeConstants.NODE_TYPES.get(3))) {
            createNode(nodeName, "JMS", NodeConstants.JMS_CLUSTER_CONFIG_XMLS,
                    NodeConstants.JMS_CLUSTER_SERVICES_LIST, props);
        } else if (nodeType.equals(NodeConstants.NODE_TYPES.get(4))) {

            createNode(nodeName, "J2EE", NodeConstants.J2EE_CLUSTER_CONFIG_XMLS,
                    NodeConstants.WEB_CLUSTER_SERVICES_LIST, props);
        } else if (nodeType.equals(NodeConstants.NODE_TYPES.get(5))) {

            createNode(nodeName, "J2EE", NodeConstants.EJB_CLUSTER_CONFIG_XMLS,
                    NodeConstants.EJB_CLUSTER_SERVICES_LIST, props);
        } else if (nodeType.equals(NodeConstants.NODE_TYPES.get(6))) {
            createNode(nodeName, "LB", NodeConstants.LB_CONFIG_XMLS,
                    NodeConstants.LB_SERVICES_LIST, props);
        } else if (nodeType.equals(NodeConstants.NODE_TYPES.get(7))) {
            createNode(nodeName, "AdminService", NodeConstants.ADMINSERVICE_CONFIG_XMLS,
                    NodeConstants.ADMINSERVICE_SERVICES_LIST, props);
        }
    }

    /**
     * Builds nodes from a CreateNodeInfo for the host named by props "host", which is removed from
     * the map. A standalone info yields one node; a cluster info yields every listed node whose IP
     * equals that host. Existing node directories are kept and only their config is rewritten.
     */
    private void createNode(String nodeName, CreateNodeInfo createNodeInfo, Map props)
            throws ConfigException {

        try {
            String ipAddress = null;
            String node = null;
            AutoStartApps[] autoStartApps = (AutoStartApps[]) props.get("Auto-Start-Apps");
            ipAddress = (String) props.get("host");
            props.remove("host");
            if (createNodeInfo instanceof SASCreateNodeInfo) {
                node = ((SASCreateNodeInfo) createNodeInfo).getNodeDetails().getName();
                String nodeType = ((SASCreateNodeInfo) createNodeInfo).getNodeDetails().getNodeType();

                Debug.debug(new StringBuffer().append("creating stand alone node [").append(node)
                        .append("]").toString());

                // An existing directory skips template copying, but the server-config update below
                // still runs, so repeating a create rewrites settings without resetting the other
                // files.
                if (new File(getNodeDir(node)).exists()) {
                    Debug.debug(new StringBuffer().append("The node [").append(node).append(
                            "] already exists on host [").append(ipAddress).append("]").toString());
                } else {
                    createNewNode(node, nodeType, createNodeInfo, ipAddress, node);
                }
                Debug.debug("Updating config ***");
                updateConfig("server-config.xml", createNodeInfo, getConfigFile(node,
                        "server-config.xml"), ipAddress, node);
                copyAutoStartApps(getNodeDir(node), autoStartApps);

            } else if (createNodeInfo instanceof ClusterCreateNodeInfo) {

                ClusteredNodeData[] clusterNodeDetails = ((ClusterCreateNodeInfo) createNodeInfo)
                        .getClusterNodeDetails();

                String clusterNodeType = null;
                Debug.debug(new StringBuffer().append("cluster node detals ").append(
                        Arrays.asList(clusterNodeDetails)).toString());
                for (int i = 0; i < clusterNodeDetails.length; i++) {
                    ClusteredNodeData nodeData = clusterNodeDetails[i];

                    // Entries for other hosts are skipped; with several entries on this host, node
                    // ends as the last one, and the service loop after this loop writes only into
                    // that node.
                    if (!nodeData.getIpAddress().equals(ipAddress)) {
                        continue;
                    }
                    node = nodeData.getName();
                    clusterNodeType = nodeData.getClusterNodeType();

                    if (new File(getNodeDir(node)).exists()) {
                        Debug.debug(new StringBuffer().append("The node [").append(node).append(
                                "] already exists on host [").append(ipAddress).append("]")
                                .toString());
                    } else {
                        Debug.debug("craeting new node ***********");
                        createNewNode(node, clusterNodeType, createNodeInfo, ipAddress, node);
                    }

                    copyAutoStartApps(getNodeDir(node), autoStartApps);
                    updateConfig("server-config.xml", createNodeInfo, getConfigFile(node,
                            "server-config.xml"), ipAddress, node);
                    // ClusterService is the handler key while cluster-config.xml is the file read;
                    // updateConfig saves back through serviceMap, which maps ClusterService to
                    // that same file.
                    updateConfig("ClusterService", createNodeInfo, getConfigFile(node,
                            "cluster-config.xml"), ipAddress, node);
                }
            }

            // Service names come from the service-name attributes of the configuration elements in
            // the info's configuration bytes; a null configuration gives an empty array and no
            // further updates.
            String[] services = getServiceNames(createNodeInfo.getConfiguration());

            Debug.debug(new StringBuffer().append("service list [").append(Arrays.asList(services))
                    .append("]").toString());
            for (int i = 0; i < services.length; i++) {
                String service = services[i];
                // For example "ResourceService" reads resource-config.xml and is edited by the
                // ResourceConfigDomHandler, while "securityService" has no handler and is skipped
                // inside updateConfig.
                updateConfig(service, createNodeInfo, getConfigFile(node, service), ipAddress, node);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // Every failure, including runtime ones, surfaces as a ConfigException; an original
            // ConfigException keeps its message, any other carries only the cause's toString.
            if (e instanceof ConfigException) {
                throw (ConfigException) e;
            }
            throw new ConfigException(e.toString());
        }
    }

    /**
     * Creates the node directory structure and its configuration files, or updates the
     * configuration of a node that already exists.
     */
    public void createNode(String nodeName, String nodeType, List configFiles, List services,
            Map props) throws ConfigException {

        // Standard nodes live under workingDir/nodes/<name>, while an AdminService node sits
        // directly under workingDir; updateNodeConfiguration and listDetails use the same split.
        File nodeDir = new File(workingDir + File.separator + "nodes" + File.separator + nodeName);

        if (nodeType.equals("AdminService")) {
            nodeDir = new File(workingDir + File.separator + nodeName);
        }
        // An existing node only has its server-config rewritten; template files are not recopied
        // and no LB config is built on this path.
        if (nodeDir.exists()) {
            updateNodeConfiguration(nodeName, nodeType, services, props);
            return;
        } else {
            //create node structure
            boolean created = nodeDir.mkdirs();

            // Since the directory was just seen as missing, false here means it could not be
            // created.
            if (!created) {
                throw new ConfigException("node directory could not be made");
            }
            createNodeStructure(nodeDir.getAbsolutePath());
        }

        Properties configProps = new Properties();
        configProps.put("target-dir", new StringBuffer().append(nodeDir.getAbsolutePath()).append(
                File.separator).append("config").toString());
        configProps.put("source-dir", templateDir);

        // Copies the listed template files from templateDir into the new node's config directory
        // and loads them as one XML configuration whose document the handler below edits.
        FileConfigurationHandler handler = new FileConfigurationHandler(configProps, configFiles);
        Configuration configuration = handler.buildConfiguration();
        XmlDocument xmlDocument = ((XMLConfiguration) configuration).getXmlDocument();

        // These keys are written into the caller's map and stay there after return.
        props.put("server-node", nodeName);
        props.put("type", nodeType);
        props.put("services", services);
        DOMHandler domHandler = new ServerConfigDomHandler();

        domHandler.setXmlDocument(xmlDocument);
        // node-property is held back so the server-config handler does not see it, then put back
        // after saving so the caller's map ends with its original entry.
        Object temp = props.remove("node-property");

        xmlDocument = domHandler.updateDomWithProps(props);
        ((XMLConfiguration) configuration).setXmlDocument(xmlDocument);
        handler.saveConfiguration(configuration);
        props.put("node-property", temp);

        // Only newly built LB nodes get their web and load-balancer files rewritten from the same
        // props.
        if (nodeType.equals("LB")) {
            createLBConfig(nodeName, props);
        }
    }

    /**
     * Converts each source node described by convertNodeInfo into the target layout on this host.
     * Standalone sources are handled only when their IP matches props "host"; cluster sources are
     * always passed on because the cluster overload filters its node list by host itself.
     */
    public void convertNode(String nodeName, ConvertNodeInfo convertNodeInfo, Map props)
            throws ConfigException {

        updateTemplatesIfRequired();
        Debug.debug("converting the node***********");
        String currIPAddress = (String) props.get("host");
        CreateNodeInfo[] sourceNodeInfo = convertNodeInfo.getSourceNodeInfo();
        CreateNodeInfo targetNodeInfo = convertNodeInfo.getTargetNodeInfo();
        Debug.debug(new StringBuffer().append("source node info length is ").append(
                sourceNodeInfo.length).toString());
        for (int i = 0; i < sourceNodeInfo.length; i++) {

            if (sourceNodeInfo[i] instanceof SASCreateNodeInfo) {
                SASCreateNodeInfo sasNodeInfo = (SASCreateNodeInfo) sourceNodeInfo[i];

                if (sasNodeInfo.getNodeDetails().getIpAddress().equals(currIPAddress)) {
                    convertNode(currIPAddress, sasNodeInfo, targetNodeInfo, props);
                    // After the first conversion, later sources receive a null Auto-Start-Apps
                    // array, so those apps are copied once per call while exploded-apps are copied
                    // for every source.
                    appCopied = true;
                }

            } else if (sourceNodeInfo[i] instanceof ClusterCreateNodeInfo) {
                ClusterCreateNodeInfo clusterNodeInfo = (ClusterCreateNodeInfo) sourceNodeInfo[i];
                convertNode(currIPAddress, clusterNodeInfo, targetNodeInfo, props);
                appCopied = true;
            }
        }
        // Reset so the next call starts by copying the auto-start apps again.
        appCopied = false;

    }

    /**
     * Converts the nodes of one cluster source that run on currIPAddress. Each target node is
     * found by host and source node name; a renamed node gets the source config directory copied
     * into its node directory, while a same-named node is built from templates only if missing. A
     * standalone target makes this a no-op.
     */
    private void convertNode(String currIPAddress, ClusterCreateNodeInfo clusterNodeInfo,
            CreateNodeInfo targetNodeInfo, Map props) throws ConfigException {

        Debug.debug("source node info is instance of cluster create node info");
        String node = null, targetNode = null;
        AutoStartApps[] autoStartApps = (AutoStartApps[]) props.get("Auto-Start-Apps");
        AutoStartApps[] explodedApps = (AutoStartApps[]) props.get("exploded-apps");

        if (appCopied) {
            autoStartApps = null;
        }

        if (targetNodeInfo instanceof SASCreateNodeInfo) {
            return;
        } else if (targetNodeInfo instanceof ClusterCreateNodeInfo) {

            ClusterCreateNodeInfo targetClusterNodeInfo = (ClusterCreateNodeInfo) targetNodeInfo;
            ClusteredNodeData[] nodeData = clusterNodeInfo.getClusterNodeDetails();
            ClusteredNodeData clusterNode = null;
            for (int i = 0; i < nodeData.length; i++) {

                clusterNode = nodeData[i];

                //create new node directories and copy old contents into them if they are in same host
                if (clusterNode.getIpAddress().equals(currIPAddress)) {
                    node = clusterNode.getName();
                    // The target info must contain an entry for this host and source name, since
                    // getClusterNodeDetails is dereferenced directly.
                    targetNode = targetClusterNodeInfo.getClusterNodeDetails(currIPAddress, node)
                            .getName();
                    if (!targetNode.equals(node)) {
                        try {
                            // A failed copy is only logged; the steps below still run on whatever
                            // was copied.
                            FileUtility.copyDir(getConfigDir(node), getNodeDir(targetNode));
                        } catch (IOException e) {
                            Debug.logException("", e);
                        }
                        createNodeStructure(getNodeDir(targetNode));
                    } else {
                        if (!new File(getNodeDir(targetNode)).exists()) {
                            String nodeType = targetClusterNodeInfo.getClusterNodeDetails(
                                    currIPAddress, node).getNodeType();
                            createNewNode(targetNode, nodeType, targetNodeInfo, currIPAddress, node);
                        }

                    }
                    copyAutoStartApps(getNodeDir(targetNode), autoStartApps);
                    copyAutoStartApps(getNodeDir(targetNode), explodedApps);
                    // update the target-cluster config xmls
                    updateConfig("server-config.xml", targetNodeInfo, getConfigFile(targetNode,
                            "server-config.xml"), currIPAddress, node);
                    // As for server-config.xml just before, node rather than targetNode is passed
                    // as the source name, so updateConfig looks up the target entry by host and
                    // old name.
                    updateConfig("ClusterService", targetNodeInfo, getConfigFile(targetNode,
                            "cluster-config.xml"), currIPAddress, node);

                    //update the other service configxmls
                    String[] services = getServiceNames(targetClusterNodeInfo.getConfiguration());

                    for (int j = 0; j < services.length; j++) {
                        String service = services[j];
                        updateConfig(service, targetNodeInfo, getConfigFile(targetNode, service),
                                currIPAddress, node);
                    }

                }
            }

        }

    }

    /**
     * Converts a standalone source node into a standalone or cluster target on this host. A rename
     * copies the source config directory into the target node directory after ensuring the target
     * config directory exists; an unchanged name builds the node from templates only if it is
     * missing.
     */
    private void convertNode(String currIPAddress, SASCreateNodeInfo sasNodeInfo,
            CreateNodeInfo targetNodeInfo, Map props) throws ConfigException {

        //source node is standalone 
        Debug.debug("converting stand alone node to cluster");

        AutoStartApps[] autoStartApps = (AutoStartApps[]) props.get("Auto-Start-Apps");
        AutoStartApps[] explodedApps = (AutoStartApps[]) props.get("exploded-apps");

        if (appCopied) {
            autoStartApps = null;
        }

        String node = sasNodeInfo.getNodeDetails().getName();
        String targetNode = null;

        if (targetNodeInfo instanceof SASCreateNodeInfo) {

            SASCreateNodeInfo targetSASNodeInfo = (SASCreateNodeInfo) targetNodeInfo;
            targetNode = targetSASNodeInfo.getNodeDetails().getName();
            if (!targetNode.equals(node)) {
                try {
                    // Making the target config directory also creates the target node directory
                    // that copyDir writes into.
                    if (!new File(getConfigDir(targetNode)).exists()) {
                        new File(getConfigDir(targetNode)).mkdirs();

                    }
                    FileUtility.copyDir(getConfigDir(node), getNodeDir(targetNode));
                } catch (IOException e) {
                    Debug.logException("", e);
                }
                createNodeStructure(getNodeDir(targetNode));
            } else {

                if (!new File(getNodeDir(targetNode)).exists()) {
                    String nodeType = targetSASNodeInfo.getNodeDetails().getNodeType();
                    createNewNode(targetNode, nodeType, targetNodeInfo, currIPAddress, node);

                }

            }
            copyAutoStartApps(getNodeDir(targetNode), autoStartApps);
            copyAutoStartApps(getNodeDir(targetNode), explodedApps);
            // A standalone target gets only server-config.xml updated; no cluster or per-service
            // file is touched.
            updateConfig("server-config.xml", targetNodeInfo, getConfigFile(targetNode,
                    "server-config.xml"), currIPAddress, node);

        } else if (targetNodeInfo instanceof ClusterCreateNodeInfo) {

            Debug.debug("target is a cluster ************");
            ClusterCreateNodeInfo targetClusterNodeInfo = (ClusterCreateNodeInfo) targetNodeInfo;

            // Target entries are looked up by this host and the standalone node's name, so the
            // cluster info must list that pair.
            targetNode = targetClusterNodeInfo.getClusterNodeDetails(currIPAddress, node).getName();

            Debug.debug(new StringBuffer().append("target node name is ").append(targetNode)
                    .append(" source node name is ").append(node).toString());

            if (!targetNode.equals(node)) {
                try {
                    Debug.debug("FROm COPY DIR ##### " + getConfigDir(node));
                    Debug.debug("TO COPY DIR ##### " + getConfigDir(targetNode));
                    if (!new File(getConfigDir(targetNode)).exists()) {
                        new File(getConfigDir(targetNode)).mkdirs();

                    }
                    FileUtility.copyDir(getConfigDir(node), getNodeDir(targetNode));
                    Debug.debug("AFTER successful COPY  ##### " + getConfigDir(targetNode));
                } catch (IOException e) {
                    Debug.logException("Could not copy directories for cluster node conversion", e);

                }
                createNodeStructure(getNodeDir(targetNode));
            } else {
                if (!new File(getNodeDir(targetNode)).exists()) {
                    String nodeType = targetClusterNodeInfo
                            .getClusterNodeDetails(currIPAddress, node).getNodeType();
                    createNewNode(targetNode, nodeType, targetNodeInfo, currIPAddress, node);
                }
            }

            Debug.debug("creating new extra files **************");
            String nodeType = targetClusterNodeInfo.getClusterNodeDetails(currIPAddress, node)
                    .getNodeType();
            // Runs for every cluster target after the branch above, building and saving the
            // template files for the target's node type into the target node; the config updates
            // that follow are applied on top of these files.
            createNewNode(targetNode, nodeType, targetNodeInfo, currIPAddress, node);
            copyAutoStartApps(getNodeDir(targetNode), autoStartApps);
            copyAutoStartApps(getNodeDir(targetNode), explodedApps);

            //update configs
            Debug.debug("updating the config ************");
            updateConfig("server-config.xml", targetNodeInfo, getConfigFile(targetNode,
                    "server-config.xml"), currIPAddress, node);
            updateConfig("ClusterService", targetNodeInfo, getConfigFile(targetNode,
                    "cluster-config.xml"), currIPAddress, node);

            String[] services = getServiceNames(targetClusterNodeInfo.getConfiguration());

            for (int i = 0; i < services.length; i++) {
                String service = services[i];
                updateConfig(service, targetNodeInfo, getConfigFile(targetNode, service),
                        currIPAddress, node);
            }

        }

    }

    /**
     * Rewrites only server-config.xml of an existing node: loads it without validation, records
     * server-node, type and services in props and lets a fresh ServerConfigDomHandler apply them.
     * node-property is removed from the caller's map and, unlike the create path, not put back.
     */
    public void updateNodeConfiguration(String nodeName, String nodeType, List services, Map props)
            throws ConfigException {
        Properties configProps = new Properties();
        configProps.put("config-file", new StringBuffer().append(workingDir).append(File.separator)
                .append("AdminService".equals(nodeType) ? "" : "nodes" + File.separator)
                .append(nodeName).append(File.separator)
                .append("config").append(File.separator).append("server-config.xml").toString());
        configProps.put("validate", "false");
        FilePersistenceHandler handler = new FilePersistenceHandler(configProps);

        try {
            props.remove("node-property");
            Configuration configuration = handler.buildConfiguration();
            XmlDocument xmlDocument = ((XMLConfiguration) configuration).getXmlDocument();

            props.put("server-node", nodeName);
            props.put("type", nodeType);
            props.put("services", services);

            DOMHandler domHandler = new ServerConfigDomHandler();

            domHandler.setXmlDocument(xmlDocument);
            xmlDocument = domHandler.updateDomWithProps(props);
            ((XMLConfiguration) configuration).setXmlDocument(xmlDocument);
            handler.saveConfiguration(configuration);

        } catch (ConfigException ce) {
            ce.printStackTrace();
            throw ce;
        }

    }

    /**
     * Pushes a node's config files to the configuration database. The set of files follows the
     * services enabled in the node's server-config.xml, read from workingDir/nodes/<node>/config.
     */
    public void uploadConfig(String clusterName, String node, String ipAddress, Map props)
            throws ConfigException {

        String configPath = getConfigDir(node);
        XmlDocument serverConfigDoc = getConfigFile(node, null);
        XMLServicesInfo xmlServiceInfo = new XMLServicesInfo(serverConfigDoc.getDocumentElement());
        Set services = xmlServiceInfo.getEnabledServiceNames();
        Map servicesToBeUploaded = new HashMap();

        String configXmlFileName = null;
        for (Iterator iter = services.iterator(); iter.hasNext();) {
            String service = (String) iter.next();

            configXmlFileName = getConfigFileName(service);
            // Services with no file in serviceMap are left out and server-config.xml itself is
            // never uploaded; for example an enabled ResourceService adds resource-config.xml.
            if (configXmlFileName == null || configXmlFileName.equals("server-config.xml")) {
                continue;
            }
            Debug.debug(new StringBuffer().append("uploading config for [").append(service).append(
                    "] file name[").append(configXmlFileName).toString());
            servicesToBeUploaded.put(service, configXmlFileName);
        }

        // securityService is uploaded whether or not it is listed as enabled.
        servicesToBeUploaded.put("securityService", "security-config.xml");

        if (xmlServiceInfo.getEnabledServiceNames().contains("WebContainer")) {
            servicesToBeUploaded.put("WebCache", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(4));
        }

        props.put("cluster-name", clusterName);
        props.put("source-dir", configPath);

        Properties configProps = new Properties();

        // The handler gets its own Properties holding these entries, while cluster-name and
        // source-dir also remain in the caller's props.
        configProps.putAll(props);

        new DatabaseConfigurationHandler(configProps, servicesToBeUploaded).persist();

        // new Boolean(String) is true only for "true" in any letter case; a missing value counts
        // as false and triggers the separate cluster upload.
        Boolean belongsToCluster = new Boolean((String) props.get("belongs-to-cluster"));
        if (!belongsToCluster.booleanValue()) {
            //clusterService config shud be uploaded explicitly
            Debug.debug(" Config to UPLOAD is not a part of the CLUSTER ");
            String appropriateNode = (String) props.get("appropriate-node");
            Debug
                    .debug(new StringBuffer()
                            .append(" Chosen Appropriate node on localhost and part of cluster ###")
                            .append(appropriateNode).toString());

            //try using the source dir for this appropriate node as one belonging to cluster
            String sourceDirForClusterService = getConfigDir(appropriateNode);
            // Without an existing config directory for the chosen node the cluster file is skipped
            // with a log message and the method returns normally.
            if (!new File(sourceDirForClusterService).exists()) {//if source-dir does not alreadt exists
                Debug
                        .log("Cannot upload cluster configuration ,please use a cluster node\n in the upload config option");
                return;
            }
            props.put("source-dir", sourceDirForClusterService);
            Properties configProperties = new Properties();
            Map serviceNameVsConfigMap = new HashMap();
            serviceNameVsConfigMap.put("ClusterService", "cluster-config.xml");
            configProperties.putAll(props);
            new DatabaseConfigurationHandler(configProperties, serviceNameVsConfigMap).persist();
        }

    }

    /**
     * Updates the cluster template and, for a J2EE cluster with database persistence, persists
     * the clusterable configurations.
     */
    public void createClusterConfiguration(String clusterName, String clusterType, Map props)
            throws ConfigException {

        // The template is read but not overwritten: the updated cluster document is saved to
        // cluster-config-bkup.xml beside it, and that copy is deleted before this method ends.
        String clusterTempl = new StringBuffer().append(templateDir).append(File.separator).append(
                "cluster-config.xml").toString();
        String backupclusterTempl = new StringBuffer().append(templateDir).append(File.separator)
                .append("cluster-config-bkup.xml").toString();

        File bkupFile = updateDOM(new ClusterConfigDomHandler(), props, clusterTempl,
                backupclusterTempl);
        // persistence-type and persistence-prop must both be present, since equals is called on
        // the first and put on the second.
        String persistenceType = (String) props.get("persistence-type");

        Map serviceNameVsfileObject = new HashMap();
        Properties dbprop = (Properties) props.get("persistence-prop");
        // dbprop is the caller's own object, so it keeps source-dir afterwards.
        dbprop.put("source-dir", templateDir);

        Debug.debug(new StringBuffer().append("cluster type is ").append(clusterType).append(
                "cluster name is ").append(clusterName).toString());
        // Only the cluster type at NODE_TYPES index 1 with db persistence writes to the database;
        // any other combination only produces and then deletes the backup.
        if (persistenceType.equals("db") && clusterType.equals(NodeConstants.NODE_TYPES.get(1))) {

            Debug.debug("trying to persist**********8");

            serviceNameVsfileObject.put("ClusterService", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(0));
            serviceNameVsfileObject.put("securityService", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(1));
            serviceNameVsfileObject.put("ResourceService", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(2));
            serviceNameVsfileObject.put("WebContainer", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(3));
            serviceNameVsfileObject.put("WebCache", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(4));
            serviceNameVsfileObject.put("ManagementService", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(5));
            serviceNameVsfileObject.put("DeployService", NodeConstants.J2EE_CLUSTERABLE_CONFIG.get(6));

            DatabaseConfigurationHandler handler = new DatabaseConfigurationHandler(dbprop,
                    serviceNameVsfileObject);

            try {
                handler.persist();
            } catch (ConfigException ce) {
                ce.printStackTrace();
                // The backup is removed on failure too before the exception is rethrown.
                deleteFile(bkupFile);
                throw ce;
            }
        }

        deleteFile(bkupFile);
    }

    public void createJMSClusterConfiguration(String clusterName, String clusterType, Map props)
            throws ConfigException {

        ResourceConfigDomHandler resHandler = new ResourceConfigDomHandler();
        Map serviceNameVsfileObject = new HashMap();

        // The resource and JMS templates are edited into -bkup copies, and those copies, not the
        // originals, are what gets persisted for ResourceService and JMSService below.
        File bkupresFile = updateDOM(resHandler, props, new StringBuffer().append(templateDir)
                .append(File.separator).append("resource-config.xml").toString(), new StringBuffer()
                .append(templateDir).append(File.separator).append("resource-config-bkup.xml")
                .toString());
        File bkupjmsFile = updateDOM(new JMSConfigDomHandler(), props, new StringBuffer().append(
                templateDir).append(File.separator).append("jms-config.xml").toString(),
                new StringBuffer().append(templateDir).append(File.separator).append(
                        "jms-config-bkup.xml").toString());

        String clusterTemplatePath = new StringBuffer().append(templateDir).append(File.separator)
                .append("cluster-config.xml").toString();
        String backupClusterTemplatePath = new StringBuffer().append(templateDir).append(
                File.separator).append("cluster-config-bkup.xml").toString();

        File newFiletodelte = updateDOM(new ClusterConfigDomHandler(), props, clusterTemplatePath,
                backupClusterTemplatePath);

        Properties dbprop = (Properties) props.get("persistence-prop");
        String persistenceType = (String) props.get("persistence-type");
        // Unlike createClusterConfiguration, a missing or empty persistence type defaults to db
        // here.
        if (persistenceType == null || persistenceType.equals("")) {
            persistenceType = "db";
        }
        dbprop.put("source-dir", templateDir);
        Debug.debug(new StringBuffer().append("persistence type is ").append(persistenceType)
                .toString());
        // Only the type at NODE_TYPES index 3 is persisted; three entries take their file names
        // from JMS_CLUSTERABLE_CONFIG by index.
        if (clusterType.equals(NodeConstants.NODE_TYPES.get(3))
                && persistenceType.equals("db")) {

            serviceNameVsfileObject.put("ClusterService", NodeConstants.JMS_CLUSTERABLE_CONFIG.get(0));
            serviceNameVsfileObject.put("securityService", NodeConstants.JMS_CLUSTERABLE_CONFIG.get(1));
            serviceNameVsfileObject.put("ResourceService", "resource-config-bkup.xml");
            serviceNameVsfileObject.put("JMSService", "jms-config-bkup.xml");
            serviceNameVsfileObject.put("ManagementService", NodeConstants.JMS_CLUSTERABLE_CONFIG.get(4));

            DatabaseConfigurationHandler handler = new DatabaseConfigurationHandler(dbprop,
                    serviceNameVsfileObject);

            try {
                handler.persist();
            } catch (ConfigException e) {
                e.printStackTrace();
                deleteFile(bkupresFile);
                deleteFile(bkupjmsFile);
                deleteFile(newFiletodelte);
                throw e;
            }

        }

        // All three copies are removed on success; the catch above removes them before rethrowing.
        deleteFile(bkupresFile);
        deleteFile(bkupjmsFile);
        deleteFile(newFiletodelte);
    }

    /**
     * Loads the ClusterService configuration from the database described by persistence-prop,
     * applies props through a ClusterConfigDomHandler and saves the handler's document back.
     * ConfigException propagates; any other failure is printed and swallowed, so the caller sees a
     * normal return.
     */
    public void updateClusterConfiguration(String clusterName, Map props) throws ConfigException {

        ClusterConfigDomHandler clusterHandler = new ClusterConfigDomHandler();

        try {

            Configuration configuration = null;
            Properties dbprop = (Properties) props.get("persistence-prop");

            DBPersistenceHandler handler = new DBPersistenceHandler("dummy", dbprop,
                    "ClusterService");

            configuration = handler.buildConfiguration();
            clusterHandler.setXmlDocument(((CommonXMLConfiguration) configuration)
                    .getCommonXmlDocument());

            XmlDocument xmlDocument = clusterHandler.updateDomWithProps(props);

            ((CommonXMLConfiguration) configuration).setCommonXmlDocument(xmlDocument);
            handler.saveConfiguration(clusterHandler.getXmlDocument());
        } catch (ConfigException ce) {
            throw ce;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists node directory names under workingDir/nodes whose server-config gives the requested
     * type through getNodeType, for example "J2EECluster"; cluster nodes whose persistence type is
     * "file" are left out.
     */
    public List listAllConfiguredNodes(String clusterType) {
        File dir = new File(new StringBuffer().append(workingDir).append(File.separator).append(
                "nodes").toString());
        // A missing nodes directory gives an empty list rather than null.
        if (!dir.exists())
            return new ArrayList();
        String[] array = dir.list();
        List nodeNames = new LinkedList();
        XmlDocument serverConfigDoc = null;

        for (int i = 0; i < array.length; i++) {
            try {
                // Entries without a readable server-config.xml, including plain files, make
                // getConfigFile return null and are skipped.
                serverConfigDoc = getConfigFile(array[i], null);
                ServerConfigDomHandler serverhandler = new ServerConfigDomHandler();
                serverhandler.setXmlDocument(serverConfigDoc);

                if (serverConfigDoc != null) {
                    Element nodeRootElement = serverConfigDoc.getDocumentElement();

                    Element serverNode = XMLUtil
                            .getFirstNodeUnder(nodeRootElement, "server-node");

                    XMLServicesInfo xmlServiceInfo = new XMLServicesInfo(nodeRootElement);
                    NodeInfo nodeInfo = new XMLNodeInfo(serverNode, xmlServiceInfo);

                    String nodeType = getNodeType(nodeInfo);
                    String persistenceType = serverhandler.getPersistenceType();
                    boolean isFileBased = false;
                    if (persistenceType != null && persistenceType.equals("file")
                            && nodeInfo.isCluster()) {
                        isFileBased = true;

                    }
                    if (clusterType.equals(nodeType) && !isFileBased) {
                        nodeNames.add(array[i]);
                    }
                }
            } catch (Exception e) {
                // A failure for one entry is printed and only that entry is dropped.
                e.printStackTrace();
            }
        }
        return nodeNames;
    }

    /**
     * Reads the listed properties from a node's server-config.xml, using the AdminService layout
     * when type is "AdminService". Read or parse errors are printed and the result still comes
     * from the handler as it stands.
     */
    public Map listDetails(String type, String nodeName, List propertiesList) {

        DOMHandler handler = null;
        File serverconfigFile = null;
        if (type != null && type.equals("AdminService")) {
            serverconfigFile = new File(workingDir + File.separator + nodeName + File.separator
                    + "config" + File.separator + "server-config.xml");
        } else {
            serverconfigFile = new File(workingDir + File.separator + "nodes" + File.separator
                    + nodeName + File.separator + "config" + File.separator + "server-config.xml");
        }

        handler = new ServerConfigDomHandler();
        InputStream stream = null;
        try {
            stream = new FileInputStream(serverconfigFile);

            handler.setXmlDocument(J2eeXMLDocumentGenerator.getXMLDocument(stream, false));
            handler.getProperties(propertiesList);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {

                }
            }
        }

        return handler.getProperties(propertiesList);

    }

    /**
     * Deletes workingDir/nodes/<nodeName> with everything under it. Every exception is caught
     * inside, so callers see no error even when parsing or deletion fails.
     */
    public void deleteConfigured(String clusterType, String nodeName) throws ConfigException {
        try {
            File nodesDir = new File(workingDir + File.separator + "nodes" + File.separator
                    + nodeName);
            try {
                XmlDocument serverconfigFile = getConfigFile(nodeName, null);
                if (serverconfigFile != null) {
                    Element nodeRootElement = serverconfigFile.getDocumentElement();

                    Element serverNode = XMLUtil
                            .getFirstNodeUnder(nodeRootElement, "server-node");
                    XMLServicesInfo xmlServiceInfo = new XMLServicesInfo(nodeRootElement);
                    NodeInfo nodeInfo = new XMLNodeInfo(serverNode, xmlServiceInfo);
                    String nodeType_tmp = getNodeType(nodeInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the nodes layout is reached here; an AdminService node directly under
            // workingDir is not deleted by this path.
            if (nodesDir.exists() && nodesDir.isDirectory()) {
                deleteDir(nodesDir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the shared handler registered for a key, or null when none is; start registers two
     * more keys.
     */
    public DOMHandler getDOMHandler(String service) {
        return (DOMHandler) domHandlersMap.get(service);
    }

    /**
     * Reads load-balancing data from the ClusterService configuration in the database given by
     * clusterProps. If loading fails the error is printed and the handler is queried without a
     * loaded document.
     */
    public Map getLoadBalancingData(Properties clusterProps) {
        ClusterConfigDomHandler handler = new ClusterConfigDomHandler();
        try {
            CommonXMLConfiguration xmlconfig = (CommonXMLConfiguration) new DBPersistenceHandler(
                    "dummy", clusterProps, "ClusterService").buildConfiguration();
            handler.setXmlDocument(xmlconfig.getCommonXmlDocument());
        } catch (ConfigException ce) {
            ce.printStackTrace();
        }

        return handler.getLoadBalancingData();

    }

    /**
     * Applies a pending login.props under workingDir/templates to the template security and server
     * configs, then deletes it. The lock on NodeService.class makes calls from all instances take
     * turns, so two callers cannot edit and delete the same files at once.
     */
    private void updateTemplatesIfRequired() {

        synchronized (NodeService.class) {
            // This local hides the templateDir field: login processing always uses
            // workingDir/templates, even when the field points elsewhere.
            String templateDir = workingDir + File.separator + "templates";

            File mFile = new File(templateDir, "login.props");
            File secFile = new File(templateDir + File.separator + "system-security.xml");
            File configFile = new File(templateDir + File.separator + "server-config.xml");
            InputStream configIs = null;
            InputStream secIs = null;
            boolean updated = false;
            try {
                Map props = new HashMap();
                if (mFile.exists()) {
                    // Both template files must exist once login.props does; a missing one raises
                    // an exception caught below, which leaves login.props in place.
                    configIs = new FileInputStream(configFile);
                    secIs = new FileInputStream(secFile);

                    Properties prop = loadLoginProperties(mFile);
                    String password = prop.getProperty("password");
                    // With no password the templates are left alone, but login.props is still
                    // deleted because updated becomes true.
                    if (password != null && !password.equals("")) {
                        // Called before the map entry is made so bss-security.props receives the
                        // encoded form; which password value prop holds afterwards depends on
                        // whether that file exists.
                        updateBSSProperties(prop);
                        props.put("login-info", prop);
                        DOMHandler handler = new SecurityConfigDOMHandler();
                        handler.setXmlDocument(J2eeXMLDocumentGenerator.getXMLDocument(secIs, false));
                        handler.updateDomWithProps(props);

                        DOMHandler configHandler = new ServerConfigDomHandler();
                        configHandler.setXmlDocument(J2eeXMLDocumentGenerator.getXMLDocument(configIs,
                                false));

                        // only the keys: the login info carries the password
                        Debug.debug(new StringBuffer().append("Props map is ").append(props.keySet())
                                .toString());
                        configHandler.updateDomWithProps(props);
                        Debug.debug("Updated both dom with [props ");
                        // Saving starts only after both in-memory updates succeeded, so an
                        // exception from either update leaves both template files unchanged.
                        handler.save(secFile);
                        configHandler.save(configFile);

                        Debug.debug("update server config and security config ");

                    }
                }
                updated = true;
            } catch (IOException e) {
                Debug.debug(e);
            } catch (SAXException e) {
                Debug.debug(e);
            } catch (Throwable e) {
                Debug.debug(e);
            } finally {
                try {
                    if (configIs != null)
                        configIs.close();
                    if (secIs != null)
                        secIs.close();
                } catch (IOException ignore) {
                } finally {
                    // login.props is deleted only when the try block completed, so an error keeps
                    // it for the next call to retry.
                    if (updated) {
                        mFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Loads the file into Properties and forces username to "root". On a read error whatever was
     * loaded so far is returned, with username also set by the finally block.
     */
    private Properties loadLoginProperties(File file) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
            properties.setProperty("username", "root");
            return properties;

        } catch (IOException e) {
        } finally {

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable t) {
            }
            properties.setProperty("username", "root");
        }
        return properties;
    }

    /**
     * Writes props to templates/bss-security.props with the password encoded through Encryptor's
     * "base64" mode, but only when that file already exists. Then the finally block puts the plain
     * password back; when the file is missing the encoded value stays in props and reaches the DOM
     * handlers.
     */
    private void updateBSSProperties(Properties props) {

        String password = props.getProperty("password");
        props.setProperty("password", Encryptor.encode("base64", password));

        String fileName = workingDir + File.separator + "templates" + File.separator
                + "bss-security.props";
        File bssFile = new File(fileName);

        FileOutputStream fos = null;
        if (bssFile.exists()) {
            try {
                fos = new FileOutputStream(bssFile);
                props.store(fos, null);
            } catch (IOException io) {

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable t) {
                    }
                }
                props.setProperty("password", password);
            }
        }
    }

    /**
     * Makes the node's directory tree, then copies the template config files for its type, chosen
     * by getServiceList with onlyConfig true, from templateDir into its config directory.
     * ipAddress and sourceNodeName pick the cluster entry whose type decides the files.
     */
    private void createNewNode(String node, String nodeType, CreateNodeInfo createNodeInfo,
            String ipAddress, String sourceNodeName) throws ConfigException {
        createNodeStructure(getNodeDir(node));

        Properties configProps = new Properties();
        configProps.put("target-dir", getConfigDir(node));
        configProps.put("source-dir", templateDir);
        configProps.setProperty("Do-Not-Override", "false");

        FileConfigurationHandler handler = new FileConfigurationHandler(configProps, getServiceList(
                createNodeInfo, ipAddress, sourceNodeName, true));

        Configuration serverConfig = handler.buildConfiguration();
        handler.saveConfiguration(serverConfig);

    }

    /**
     * Writes each app's bytes into nodeLocation/archives/autodeploy, either as one file or, for
     * exploded apps, as a directory extracted from the bytes as a JAR. A null or empty array does
     * nothing.
     */
    private void copyAutoStartApps(String nodeLocation, AutoStartApps[] autoStartApps) {

        if (autoStartApps == null || autoStartApps.length == 0) {
            return;
        }

        String destDir = new StringBuffer().append(nodeLocation).append(File.separator).append(
                "archives").append(File.separator).append("autodeploy").toString();

        for (int i = 0; i < autoStartApps.length; i++) {
            AutoStartApps autoStart = autoStartApps[i];

            String filePath = new StringBuffer().append(destDir).append(File.separator).append(
                    autoStart.getFileName()).toString();

            try {
                // Names that resolve outside autodeploy, such as "../x.ear", are logged and
                // skipped before anything is written.
                if (!isInsideDir(new File(destDir), new File(filePath))) {
                    Debug.log(new StringBuffer().append(
                            "Application file name is outside the autodeploy directory [").append(
                            autoStart.getFileName()).append("]").toString());
                    continue;
                }
                if (autoStart.isExploded()) {
                    new File(filePath).mkdir();
                    JAR.extractJar(new ByteArrayInputStream(autoStart.getFileInBytes()),
                            new HashSet(1), filePath);
                } else {
                    // The file is created before the stream opens, so with null bytes it stays
                    // empty and only a message is logged.
                    FileUtility.createFile(filePath);
                    FileOutputStream fos = new FileOutputStream(filePath);
                    try {
                        if (autoStart.getFileInBytes() != null) {
                            FileUtility.copyFile(
                                    new ByteArrayInputStream(autoStart.getFileInBytes()), fos);
                        } else {
                            Debug.log(new StringBuffer().append(
                                    "Could not find application to copy [").append(
                                    new File(filePath).getName()).append("]").toString());

                        }
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                // A failure for one app is logged and the loop moves on to the next.
                Debug.debug(new StringBuffer().append("Could not copy application ").append(
                        filePath).append(": ").append(e.getMessage()).toString());
            }
        }

    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The base gets a
     * trailing separator so a sibling such as /n/archives/autodeploy2/a.ear does not pass as
     * inside /n/archives/autodeploy, and a name resolving to the directory itself, such as ".",
     * fails too.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void updateConfig(String service, CreateNodeInfo createNodeInfo, XmlDocument xmlDoc,
            String ipAddress, String sourceNodeName) {
        HashMap props = new HashMap();
        String nodeName = null;
        Debug.debug(new StringBuffer().append("updating config for ").append(service).toString());
        if (createNodeInfo instanceof SASCreateNodeInfo) {
            nodeName = ((SASCreateNodeInfo) createNodeInfo).getNodeDetails().getName();
        } else if (createNodeInfo instanceof ClusterCreateNodeInfo) {
            nodeName = ((ClusterCreateNodeInfo) createNodeInfo).getClusterNodeDetails(ipAddress,
                    sourceNodeName).getName();
        }

        XmlDocument xmlDocument = null;

        DOMHandler domHandler = getDOMHandler(service);
        if (domHandler == null) {
            Debug.debug(new StringBuffer().append("No DOM Handler registered for service :")
                    .append(service).toString());
            return;
        }

        putServiceDataInMap(service, props, createNodeInfo, ipAddress, sourceNodeName);

        domHandler.setXmlDocument(xmlDoc);
        xmlDocument = domHandler.updateDomWithProps(props);

        // The save path follows the info's node name, so the edited document lands in the node the
        // info names even when xmlDoc was read from somewhere else.
        File file = new File(getConfigDir(nodeName) + File.separator
                + getConfigFileName(service));
        domHandler.save(file);
    }

    /**
     * Fills props for one service from the create info. For standalone info, ClusterService gets
     * nothing, server-config.xml gets the node's properties and service list, and any other
     * service its configuration element. For cluster info, ClusterService gets every node's
     * details plus the EJB and web persistence props, and server-config.xml also gets cluster name
     * and persistence settings.
     */
    private void putServiceDataInMap(String service, Map props, CreateNodeInfo createNodeInfo,
            String ipaddress, String sourceNodeName) {
        if (createNodeInfo instanceof SASCreateNodeInfo) {

            SASCreateNodeInfo nodeInfo = (SASCreateNodeInfo) createNodeInfo;
            if (service.equals("ClusterService")) {
                return;
            } else if (service.equals("server-config.xml")) {
                props.putAll(nodeInfo.getNodeDetails().getSASNodeProperty());
                Debug.debug(new StringBuffer().append("props map is ").append(props).append(
                        " service key is [").append(service).append("]").toString());
                props.put("services", getServiceList(createNodeInfo, ipaddress, sourceNodeName,
                        false));
            } else {

                Element ele = getXMLSnippetForService(nodeInfo.getConfiguration(), service);

                // With no matching configuration element props stays without the key, and the
                // handler receives an empty map for this service.
                if (ele != null) {
                    Debug.debug(new StringBuffer().append("service Element [").append(ele).append(
                            "]").toString());
                    props.put("configuration", ele);
                }

            }
        } else if (createNodeInfo instanceof ClusterCreateNodeInfo) {
            ClusterCreateNodeInfo nodeInfo = (ClusterCreateNodeInfo) createNodeInfo;
            if (service.equals("ClusterService")) {
                props.put("node-property", nodeInfo.getClusterNodeDetails());
                props.put("EJB-Persistence-Props", nodeInfo.getEjbPersistenceProps());
                props.put("WEB-Persistence-Props", nodeInfo.getWebPersistenceProps());

            } else if (service.equals("server-config.xml")) {
                props.putAll(nodeInfo.getClusterNodeDetails(ipaddress, sourceNodeName)
                        .getSASNodeProperty());
                props.put("cluster-name", nodeInfo.getClusterName());
                props.put("persistence-type", nodeInfo.getConfigPersistenceType());
                props.put("persistence-prop", nodeInfo.getConfigPersistenceProps());
                props.put("services", getServiceList(createNodeInfo, ipaddress, sourceNodeName,
                        false));
            } else {
                Element ele = getXMLSnippetForService(nodeInfo.getConfiguration(), service);
                if (ele != null) {
                    Debug.debug(new StringBuffer().append("service Element [").append(ele).append(
                            "]").toString());
                    props.put("configuration", ele);
                }
            }
        }
    }

    /**
     * Picks a list from NodeConstants by node type: onlyConfig true gives template file names,
     * false gives service names. Standalone types match case-sensitively, cluster types ignoring
     * case; any other type returns null.
     */
    private List getServiceList(CreateNodeInfo createNodeInfo, String ipAddress,
            String sourceNodeName, boolean onlyConfig) {
        List services = null;
        if (createNodeInfo instanceof SASCreateNodeInfo) {
            String nodeType = ((SASCreateNodeInfo) createNodeInfo).getNodeDetails().getNodeType();

            if (nodeType.equals("J2EE")) {
                services = onlyConfig ? NodeConstants.SAS_CONFIG_XMLS
                        : NodeConstants.SAS_SERVICES_LIST;
            } else if (nodeType.equals("JMS")) {
                services = onlyConfig ? NodeConstants.JMS_CONFIG_XMLS
                        : NodeConstants.JMS_SERVICES_LIST;
            } else if (nodeType.equals("LB")) {
                services = onlyConfig ? NodeConstants.LB_CONFIG_XMLS : NodeConstants.LB_SERVICES_LIST;
            }

        } else if (createNodeInfo instanceof ClusterCreateNodeInfo) {

            ClusterCreateNodeInfo nodeInfo = (ClusterCreateNodeInfo) createNodeInfo;
            String clusterNodeType = nodeInfo.getClusterNodeDetails(ipAddress, sourceNodeName)
                    .getClusterNodeType();

            if (clusterNodeType.equalsIgnoreCase("ejb")) {
                services = onlyConfig ? NodeConstants.EJB_CLUSTER_CONFIG_XMLS
                        : NodeConstants.EJB_CLUSTER_SERVICES_LIST;
            } else if (clusterNodeType.equalsIgnoreCase("web")) {
                // Web cluster nodes use the J2EE cluster file list but WEB_CLUSTER_SERVICES_LIST
                // for services.
                services = onlyConfig ? NodeConstants.J2EE_CLUSTER_CONFIG_XMLS
                        : NodeConstants.WEB_CLUSTER_SERVICES_LIST;
            } else if (clusterNodeType.equalsIgnoreCase("both")) {

                services = onlyConfig ? NodeConstants.J2EE_CLUSTER_CONFIG_XMLS
                        : NodeConstants.J2EE_CLUSTER_SERVICES_LIST;
            } else if (clusterNodeType.equalsIgnoreCase("jms-cluster")) {
                services = onlyConfig ? NodeConstants.JMS_CLUSTER_CONFIG_XMLS
                        : NodeConstants.JMS_CLUSTER_SERVICES_LIST;
            }
        }
        return services;
    }

    /**
     * Parses the configuration bytes and returns the first configuration element whose
     * service-name attribute equals serviceKey; null input, no match or a parse error gives null.
     */
    private Element getXMLSnippetForService(byte[] configuration, String serviceKey) {
        if (configuration == null) {
            return null;
        }

        Element toReturnElement = null;

        try {
            XmlDocument xmlDoc = XmlDocumentGenerator.getXMLDocument(new ByteArrayInputStream(
                    configuration), false);
            Element mainEle = xmlDoc.getDocumentElement();
            toReturnElement = XMLUtil.getFirstNode(mainEle, "configuration", "service-name",
                    serviceKey);

        } catch (SAXException e) {
            Debug.logException("", e);
        } catch (IOException e) {
            Debug.logException("", e);
        }

        return toReturnElement;
    }

    /**
     * Returns the service-name attribute of each configuration element under the root, in document
     * order; null input or a parse error gives an empty array.
     */
    private String[] getServiceNames(byte[] configuration) {
        String[] services = new String[0];

        if (configuration == null) {
            return services;
        }

        try {
            XmlDocument xmlDoc = XmlDocumentGenerator.getXMLDocument(new ByteArrayInputStream(
                    configuration), false);
            Element mainEle = xmlDoc.getDocumentElement();
            List configs = XMLUtil.getVectorOfNodesUnder(mainEle, "configuration");
            services = new String[configs.size()];
            for (int i = 0; i < configs.size(); i++) {
                services[i] = XMLUtil.getAttributeValueFor((Element) configs.get(i),
                        "service-name");
            }
        } catch (SAXException e) {
            Debug.logException("", e);
        } catch (IOException e) {
            Debug.logException("", e);
        }

        return services;
    }

    /**
     * Same lookup as getServiceFileName; null for any key absent from serviceMap.
     */
    private String getConfigFileName(String service) {
        return (String) serviceMap.get(service);
    }

    /**
     * Parses a node's config file from workingDir/nodes/<node>/config; a null name means
     * server-config.xml, any other key is mapped through serviceMap. Returns null when the
     * directory or file is missing or cannot be parsed, so callers must handle null.
     */
    private XmlDocument getConfigFile(String node, String configFileName) {
        File configFile = null;
        File configDir = new File(new StringBuffer().append(workingDir).append(File.separator)
                .append("nodes").append(File.separator).append(node).append(File.separator).append(
                        "config").toString());
        Debug.debug(new StringBuffer().append("config dir is ").append(configDir).toString());
        Debug.debug(new StringBuffer().append("config file name is ").append(configFileName)
                .toString());
        if (!configDir.exists()) {
            Debug.debug("config directory does not exist");
            return null;
        }

        if (configFileName == null) {
            configFile = new File(configDir, "server-config.xml");
        } else {
            configFile = new File(configDir, getServiceFileName(configFileName));
        }
        if (!configFile.exists()) {
            return null;
        }
        InputStream stream = null;
        try {
            stream = new FileInputStream(configFile);
            return J2eeXMLDocumentGenerator.getXMLDocument(stream, false);
        } catch (IOException e) {
            Debug.logException("", e);
        } catch (SAXException e) {
            Debug.logException("", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ie) {

                }
            }
        }

        return null;
    }

    /**
     * Tests run in order and the first match wins, so a JMS node flagged as a JMS cluster is
     * reported as "jms-cluster". Returns null when nothing matches.
     */
    private String getNodeType(NodeInfo nodeInfo) {
        if (nodeInfo.isJMSCluster() && nodeInfo.getType().equals("JMS")) {
            return "jms-cluster";
        } else if (nodeInfo.isCluster() && nodeInfo.getType().equals("J2EE")) {
            return "J2EECluster";
        } else if (nodeInfo.isStandAlone() && nodeInfo.getType().equals("J2EE")) {
            return "StandAloneServer";
        } else if (nodeInfo.isJMS() && nodeInfo.getType().equals("JMS")) {
            return "JMSServer";
        } else if (nodeInfo.getType().equals("LB"))
            return "LB";
        return null;
    }

    /**
     * Creates each subdirectory listed in NodeConstants.NODE_STRUCTURE under nodeDir, skipping
     * existing ones; a failure on one entry is printed and the rest still run.
     */
    private void createNodeStructure(String nodeDir) {
        for (Iterator iter = NodeConstants.NODE_STRUCTURE.iterator(); iter.hasNext();) {
            String structure = (String) iter.next();
            try {
                File structureFile = new File(new StringBuffer().append(nodeDir).append(
                        File.separator).append(structure).toString());
                if (!structureFile.exists()) {
                    structureFile.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes files, then subdirectories recursively, then dir itself; errors are swallowed, and
     * dir remains if any child could not be removed.
     */
    private static void deleteDir(File dir) {
        Debug.debug("deleting directory " + dir.getAbsolutePath());
        try {
            File[] list = dir.listFiles();

            for (int i = 0; i < list.length; i++) {
                if (list[i].isFile()) {
                    Debug.debug("file is " + list[i].getAbsolutePath() + " delete="
                            + list[i].delete());
                } else if (list[i].isDirectory()) {
                    deleteDir(list[i]);
                }
            }

            dir.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Parses templatePath, applies props with the handler and saves the result to bkupFileName,
     * creating it if needed, then returns that file. Errors from the update are printed and the
     * partly updated document is still saved. A read or parse error before the file object is made
     * returns null.
     */
    private File updateDOM(DOMHandler handler, Map props, String templatePath, String bkupFileName) {
        InputStream stream = null;
        File bckupFile = null;
        try {
            File file = new File(templatePath);
            stream = new FileInputStream(file);

            handler.setXmlDocument(J2eeXMLDocumentGenerator.getXMLDocument(stream, false));

            try {
                handler.updateDomWithProps(props);
            } catch (Exception ce) {
                ce.printStackTrace();
            }
            bckupFile = new File(bkupFileName);
            if (!bckupFile.exists()) {
                bckupFile.createNewFile();
            }
            handler.save(bckupFile);
            return bckupFile;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {

            if (stream != null) {
                try {
                    stream.close();

                } catch (IOException ie) {

                }
            }
        }
        return bckupFile;
    }

    /**
     * The path helpers below all assume the nodes layout; AdminService nodes are not covered by
     * them.
     */
    private String getNodeDir(String nodeName) {
        return new StringBuffer().append(workingDir).append(File.separator).append("nodes").append(
                File.separator).append(nodeName).toString();
    }

    private String getConfigDir(String nodeName) {
        return new StringBuffer().append(workingDir).append(File.separator).append("nodes").append(
                File.separator).append(nodeName).append(File.separator).append("config").toString();
    }

    private String getArchivesDir(String nodeName) {
        return new StringBuffer().append(workingDir).append(File.separator).append("nodes").append(
                File.separator).append(nodeName).append(File.separator).append("archives")
                .toString();
    }

    public String getServiceFileName(String service) {
        return (String) serviceMap.get(service);
    }

    /**
     * Treats a null or already missing file as deleted and returns true.
     */
    private boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Rewrites the LB node's web-config.xml with an empty props map and web-lbconfig.xml with the
     * caller's props, each in place because the source and backup paths are the same.
     */
    private void createLBConfig(String node, Map props) {
        String webConfigPath = new StringBuffer().append(workingDir).append(File.separator).append(
                "nodes").append(File.separator).append(node).append(File.separator).append(
                "config").append(File.separator).append("web-config.xml").toString();

        DOMHandler webConfHandler = new WebConfigDomHandler();
        updateDOM(webConfHandler, new HashMap(), webConfigPath, webConfigPath);

        DOMHandler lhandler = new LBConfigDomHandler();
        String lbConfigPath = new StringBuffer().append(workingDir).append(File.separator).append(
                "nodes").append(File.separator).append(node).append(File.separator).append(
                "config").append(File.separator).append("web-lbconfig.xml").toString();

        updateDOM(lhandler, props, lbConfigPath, lbConfigPath);

    }

    public void initialize(ServiceData serviceData) throws ServiceInitializationException {
    }

    public void setContext(ServiceContext context) {
        serviceContext = context;
    }

    public boolean refreshProperties(Properties props) {
        return false;
    }

    /**
     * Resolves directories in order: nodeProps values when the constructor left templateDir null,
     * then the kernel template directory and the context install directory. setContext must come
     * before start whenever a directory is still null at that point.
     */
    public void start() throws ServiceStartException {
        if (nodeProps != null && templateDir == null) {
            templateDir = nodeProps.getProperty("templates");
            workingDir = nodeProps.getProperty("install-dir");
        }

        if (templateDir == null) {
            templateDir = serviceContext.getKernel().getTemplateDir();
        }

        if (workingDir == null) {
            workingDir = serviceContext.getInstallDir();
        }
        // These two keys are not in serviceMap, so updateConfig never reaches them; only
        // getDOMHandler returns them.
        domHandlersMap.put("server-config-handler", new ServerConfigDomHandler());
        domHandlersMap.put("cluster-config-handler", new ClusterConfigDomHandler());

    }

    public void stop() throws ServiceStopException {
    }

    public boolean destroy() {
        return false;
    }

    public String getName() {
        return "NodeService";
    }

}
