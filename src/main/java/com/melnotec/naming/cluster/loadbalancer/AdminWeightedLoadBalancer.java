/*
 * Exposes the node weights of one WeightedRoundRobinBalancer as a management bean. The read
 * methods turn the balancer's weight Properties into NodeWeightInfo entries or a single int.
 * setNodeWeight edits that table, stores it in the cluster service's load balancer data, and then
 * calls init on the balancer so the weights are reduced again.
 */
package com.melnotec.naming.cluster.loadbalancer;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.cluster.LoadBalancerData;
import com.melnotec.services.cluster.NodeWeightInfo;
import com.melnotec.services.cluster.ServiceException;
import com.melnotec.services.cluster.spi.ClusterService;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.PLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.management.ObjectName;

public class AdminWeightedLoadBalancer extends J2EEManagedObjectImpl implements
		AdminWeightedLoadBalancerMBean {
	
	private WeightedRoundRobinBalancer weightedLoadBalancer = null;
	
	private ObjectName myObjName = null;
	
	private static PLogger logger = PLogger.getLogger(AdminWeightedLoadBalancer.class.getName());    
	
	public AdminWeightedLoadBalancer(WeightedRoundRobinBalancer weightedLoadBalancer) {
		this.weightedLoadBalancer = weightedLoadBalancer;
	}
	
	public void setObjectName(ObjectName objName) {
		myObjName = objName;
	}
	
	/**
	 * Builds one NodeWeightInfo per key in the order propertyNames enumerates them, with the
	 * weight kept as its string. A null table gives an empty array.
	 */
	public NodeWeightInfo[] getNodeWeightInfo() {
		List nodeWeightsList = new ArrayList();
		
		Properties nodeWeightsProp = weightedLoadBalancer.getNodeWeightInfo();
		if (nodeWeightsProp == null) nodeWeightsProp = new Properties();
		Enumeration keyList = nodeWeightsProp.propertyNames();
		while(keyList.hasMoreElements()) {
			String key = (String) keyList.nextElement();
			String weight = nodeWeightsProp.getProperty(key);
			nodeWeightsList.add(new NodeWeightInfo(key, weight));
		}
		
		NodeWeightInfo[] nodeWeightInfo = new NodeWeightInfo[nodeWeightsList.size()];
		for(int i=0; i < nodeWeightsList.size(); i++) {
			nodeWeightInfo[i] = (NodeWeightInfo) nodeWeightsList.get(i);
		}
		
		return nodeWeightInfo;
	}
	
	/**
	 * A node with no entry makes getProperty return null, so parseInt throws
	 * NumberFormatException. A null table throws NullPointerException.
	 */
	public int getNodeWeight(String nodeIP) {
		return Integer.parseInt(weightedLoadBalancer.getNodeWeightInfo().getProperty(nodeIP));
	}
	
	public void setNodeWeight(String nodeIP, String weight) {
		logger.debug("trying to set weight [{0}] on node [{1}]",weight,nodeIP);
		/**
		 * Modify the property in the weighted load balancer's weights,
		 * store it through the cluster service's loadBalancerData and
		 * call init() on the weighted round robin balancer.
		 */
		Properties nodeWeightsProp = weightedLoadBalancer.getNodeWeightInfo();
		
		// With no table on the balancer, the new one stays detached until init below installs it.
		// If storing fails first, the balancer never sees it.
		if (nodeWeightsProp == null) nodeWeightsProp = new Properties();
		// Normally this is the balancer's live table, so the change takes effect even if storing it below
		// fails.
		nodeWeightsProp.put(nodeIP, weight);
		
		/**
		 * Set the property on the cluster service's load balancer data.
		 */
		try {
			ClusterService clusterService = (ClusterService) ServerKernelImpl.getDefaultKernel().getServiceBus().getService("ClusterService");
			LoadBalancerData lbData = clusterService.getLoadBalancerData();
			lbData.setLoadBalancingDetails(lbData.getClassName(), nodeWeightsProp);
			// Runs only after storing succeeds. init divides every weight by their highest common
			// factor, so setting 4 on one node when the other has 2 leaves 2 and 1. The weight
			// must be a decimal integer string, because init parses every value.
			weightedLoadBalancer.init(nodeWeightsProp);
		} catch (ServiceUnavailableException sue) {
			// Each failure is only logged, and the caller is not told.
			logger.logMessage("NAS30001", weight, nodeIP, sue);
		} catch (ConfigException ce) {
			logger.logMessage("NAS30001", weight, nodeIP, ce);
		} catch (ServiceException se) {
			logger.logMessage("NAS30001", weight, nodeIP, se);
		}
	}

}
