/*
 * Carries what is needed to create the nodes of a cluster. This covers the cluster name, per-node
 * data, a configuration byte array, application lists, and the persistence type and settings for
 * configuration, EJB and web sessions. The constructor stores every argument by reference, and
 * setters replace single fields afterwards. A separate map, supplied through setSourceTargetMap,
 * lets getClusterNodeDetails look up node data for a source and target pair.
 */
package com.melnotec.services.framework.config.node;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ClusterCreateNodeInfo implements CreateNodeInfo {

    protected ClusteredNodeData[] clusterNodeDetails;

    protected String clusterName;

    protected byte[] configuration;

    protected String[] autoStartApps;

    protected String configPersistenceType;

    protected Properties configPersistenceProps;

    /**
     * The "in-memory" initializers are always overwritten, because the constructor assigns both
     * types unconditionally. The getters give the same default when null was passed.
     */
    protected String ejbPersistenceType = "in-memory";

    protected Properties ejbPersistenceProps;

    protected String webPersistenceType = "in-memory";

    protected Properties webPersistenceProps;

    protected String uploadConfigNode;

    /**
     * Starts empty, so getClusterNodeDetails(String, String) throws until setSourceTargetMap
     * installs a filled map. setSourceTargetMap keeps the caller's map object, so later changes to
     * that map are seen here.
     */
    private Map sourceToTargetMap = new HashMap();

    private String[] explodedApps;

    public ClusterCreateNodeInfo(String clusterName,
            ClusteredNodeData[] clusterNodeDetails, byte[] configuration,
            String[] autoStartApps, String[] explodedAppsToStart,
            String configPersistenceType, Properties configPersistenceProps,
            String ejbPersistenceType, Properties ejbPersistenceProps,
            String webPersistenceType, Properties webPersistenceProps,
            String uploadConfigNode) {

        this.clusterNodeDetails = clusterNodeDetails;

        this.configuration = configuration;

        this.autoStartApps = autoStartApps;

        // explodedApps has a getter but no setter, so this assignment is the only way to set it.
        this.explodedApps = explodedAppsToStart;

        this.configPersistenceType = configPersistenceType;

        this.configPersistenceProps = configPersistenceProps;

        this.ejbPersistenceType = ejbPersistenceType;

        this.ejbPersistenceProps = ejbPersistenceProps;

        this.webPersistenceType = webPersistenceType;

        this.webPersistenceProps = webPersistenceProps;

        this.uploadConfigNode = uploadConfigNode;
        this.clusterName = clusterName;
    }

    public ClusteredNodeData[] getClusterNodeDetails() {
        return clusterNodeDetails;
    }

    public ClusteredNodeData getClusterNodeDetails(String source, String target) {
        // The key is the plain concatenation of the two strings with no separator, and the
        // supplied map must use the same form. Example: source "nodeA" and target "nodeB" look up
        // "nodeAB". A missing key, or one mapped to null, throws a RuntimeException with an empty
        // message.
        String sourceTarget = source + target;
        Object ret = sourceToTargetMap.get(sourceTarget);
        if (ret == null) {
            throw new RuntimeException("");
        }
        return (ClusteredNodeData) ret;
    }

    public void setClusterNodeDetails(ClusteredNodeData[] clusterNodeDetails) {
        this.clusterNodeDetails = clusterNodeDetails;
    }

    public String getClusterName() {
        return this.clusterName;
    }

    public void setClusterName(String name) {
        this.clusterName = name;
    }

    public byte[] getConfiguration() {
        return configuration;
    }

    public void setConfiguration(byte[] configuration) {
        this.configuration = configuration;
    }

    public String[] getAutoStartApps() {
        return autoStartApps;
    }

    public void setAutoStartApps(String[] autoStartApps) {
        this.autoStartApps = autoStartApps;
    }

    public String getConfigPersistenceType() {
        return configPersistenceType;
    }

    public void setConfigPersistenceType(String configPersistenceType) {
        this.configPersistenceType = configPersistenceType;
    }

    public Properties getConfigPersistenceProps() {
        return configPersistenceProps;
    }

    public void setConfigPersistenceProps(Properties configPersistenceProps) {
        this.configPersistenceProps = configPersistenceProps;
    }

    public String getEjbPersistenceType() {
        // Falls back to "in-memory" when null was stored, so callers always get a type.
        if (ejbPersistenceType == null)
            return "in-memory";
        return ejbPersistenceType;
    }

    public void setEjbPersistenceType(String ejbPersistenceType) {
        this.ejbPersistenceType = ejbPersistenceType;
    }

    public Properties getEjbPersistenceProps() {
        return ejbPersistenceProps;
    }

    public void setEjbPersistenceProps(Properties ejbPersistenceProps) {
        this.ejbPersistenceProps = ejbPersistenceProps;
    }

    public String getWebPersistenceType() {
        // Same fallback as the EJB type: a stored null reads back as "in-memory".
        if (webPersistenceType == null)
            return "in-memory";
        return webPersistenceType;
    }

    public void setWebPersistenceType(String webPersistenceType) {
        this.webPersistenceType = webPersistenceType;
    }

    public Properties getWebPersistenceProps() {
        return webPersistenceProps;
    }

    public void setWebPersistenceProps(Properties webPersistenceProps) {
        this.webPersistenceProps = webPersistenceProps;
    }

    public String getUploadConfigNode() {
        return uploadConfigNode;
    }

    public void setUploadConfigNode(String uploadConfigNode) {
        this.uploadConfigNode = uploadConfigNode;
    }

    public void setSourceTargetMap(Map sourceToTargetMap) {
        this.sourceToTargetMap = sourceToTargetMap;
    }

    public String[] getExplodedApps() {
        return explodedApps;
    }

}
