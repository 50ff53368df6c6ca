package com.melnotec.services.cluster;

import com.melnotec.services.framework.exception.ConfigException;

import java.util.Map;
import java.util.Properties;

/**
 * The load balancer entries of cluster-config.xml (lb-init-options/lb-entry name and value, a
 * node's weight under its name) and the class of the load balancer; changed entries are written
 * back through the cluster service.
 */
public class LoadBalancerDataImpl implements LoadBalancerData {

    private ClusterServiceImpl service;

    private String className;

    private Properties props = new Properties();

    public LoadBalancerDataImpl(ClusterServiceImpl service, Map entries) {
        this.service = service;
        props.putAll(entries);
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Properties getProperties() {
        return props;
    }

    public void setProperties(Properties props) {
        this.props = props;
    }

    /**
     * Gives a new node its weight and keeps it in cluster-config.xml.
     */
    public void addNewNode(String nodeName, String weight) {
        props.setProperty(nodeName, weight);
        try {
            service.saveLoadBalancingData(props);
        } catch (ConfigException e) {
            throw new IllegalStateException("Could not save the weight of node [" + nodeName + "] : " + e.getMessage());
        }
    }

    public void setLoadBalancingDetails(String className, Properties props) throws ConfigException {
        this.className = className;
        this.props = props;
        service.saveLoadBalancingData(props);
    }
}
