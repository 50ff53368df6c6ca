package com.melnotec.services.cluster.spi;

/**
 * This interface allows other objects to listen for modifications to the
 * cluster of Nodes.  When nodes join and leave the cluster as they are turned
 * on and off, this interface allows the node to be notified.  It is up to the
 * implementor to determine whether or not this information is relevant.
 *
 */
public interface ClusterModifiedListener {
    
    /**
     * In LoadBalancer, nodeUp keeps only types 1 and 3, plus 8 when a JMS balancer is configured.
     */
    public void nodeUp(NodeData node);
    
    public void nodeDown(NodeData node);
}
