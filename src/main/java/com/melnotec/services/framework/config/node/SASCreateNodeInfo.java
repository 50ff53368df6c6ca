/*
 * Carries what is needed to create a node: its SASNodeData, its configuration bytes and two lists
 * of application names, with getters only.
 */
package com.melnotec.services.framework.config.node;

/**
 * Data class used to keep all the details of node to be created.
 */
public class SASCreateNodeInfo implements CreateNodeInfo {
    protected SASNodeData nodeData;
    protected byte[] configuration;
    protected String[] autoStartApps;
    protected String[] explodedApps;

    /**
     * The arrays are stored and handed back by the getters without copying, so a caller's later
     * changes to them show through.
     */
    public SASCreateNodeInfo(SASNodeData nodeData, byte[] configuration, String[] autoStartApps, String[] explodedApps) {
        this.nodeData = nodeData;
        this.configuration = configuration;
        this.autoStartApps = autoStartApps;
        this.explodedApps = explodedApps;
    }

    public SASNodeData getNodeDetails() {
        return nodeData;
    }

    public byte[] getConfiguration() {
        return configuration;
    }

    public String[] getAutoStartApps() {
        return autoStartApps;
    }

    public String[] getExplodedApps() {
        return explodedApps;
    }
}
