/*
 * Serializable pair of a node name and its weight. Both are kept as the strings given, and the
 * weight is never parsed here.
 */
package com.melnotec.services.cluster;

import java.io.Serializable;

public class NodeWeightInfo implements Serializable {
    private String nodeName;
    private String weight;
    
    public NodeWeightInfo(String nodeName, String weight) {
        this.nodeName = nodeName;
        this.weight = weight;
    }
    
    public String getNodeName() {
        return nodeName;
    }
    
    public String getWeight() {
        return weight;
    }
}
