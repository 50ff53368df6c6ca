/*
 * Hands out EJB nodes in turn, giving each node as many consecutive picks as its weight. init
 * installs the weight table and divides all weights by their highest common factor. getNextServer
 * rotates the list from getEJBNodes by taking its head and appending it to the tail, and it counts
 * uses of the current node. With no weights, or after a pass found only zero weights and the
 * cluster configuration is unchanged, it falls back to plain round robin. The constructor
 * registers an AdminWeightedLoadBalancer bean so weights can be changed at run time.
 */
package com.melnotec.naming.cluster.loadbalancer;

import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.cluster.ServiceException;
import com.melnotec.services.cluster.spi.LoadBalancer;
import com.melnotec.services.cluster.spi.NodeData;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.PLogger;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class WeightedRoundRobinBalancer extends LoadBalancer {

	/**
	 * Weight per node name, as decimal strings. A node missing from the table counts as weight 0.
	 */
	Properties nodeWeights;

	/**
	 * Null means the next selection must move on to another node.
	 */
	NodeData currentNode;

	private int currentUsed;

	private int currentNodeMaxUsage;

	/**
	 * Set when a full pass found no nonzero weight. It keeps plain round robin in use until the
	 * cluster configuration changes.
	 */
	private boolean onlyZeroWeights = false;
	
	private AdminWeightedLoadBalancer adminWeightedLoadBalancer = null;
	
	private static PLogger logger = PLogger.getLogger(WeightedRoundRobinBalancer.class.getName());

	public WeightedRoundRobinBalancer() {
		adminWeightedLoadBalancer = new AdminWeightedLoadBalancer(this);
		
		MBeanServerAgent mBeanServerAgent = ServerKernelImpl.getDefaultKernel().getMBeanServerAgent();
		MBeanServer mBeanServer = mBeanServerAgent.getMBeanServer();
		ObjectName serviceObjectName = mBeanServerAgent.generateObjectName(
				ServerKernelImpl.getDefaultKernel().getRootMBeanObjectName(),
				adminWeightedLoadBalancer
		);
		
		try {
			mBeanServer.registerMBean(adminWeightedLoadBalancer, serviceObjectName);
		} catch (Exception e) {
			// A failed registration is only logged, and the object name is still set below.
			logger.logMessage("NAS30002",e);
		}
		
		adminWeightedLoadBalancer.setObjectName(serviceObjectName);
	}
	
	public synchronized void init(Properties data) throws ServiceException {
		// Holds this monitor like getNextServer, so no selection runs while the weights are
		// replaced and reduced.
		this.nodeWeights = data;
		logger.debug("Loadbalancing properties are : [{0}]",nodeWeights);

		// A null or empty table is kept as it is, which makes getNextServer use plain round robin.
		if (nodeWeights != null && !nodeWeights.isEmpty()) {
			reduceWeightsToLowestValues();
		}

		logger.debug("Loadbalancing reduced properties are : [{0}]",nodeWeights);
	}
	
	public Properties getNodeWeightInfo() {
		return nodeWeights;
	}

	/**
	 * Example with weights A=2 and B=1 and nodes [A, B]: the calls return A, A, B, A, A, B.
	 */
	public synchronized NodeData getNextServer() throws ServiceException {

		if (nodeWeights == null
				|| (nodeWeights != null && nodeWeights.isEmpty())
				|| (onlyZeroWeights == true && !clusterConfigurationModified()) ) {
			logger.debug("Default RoundRobin Balancing.");
			List ejbNodes = getEJBNodes();
			try{
			currentNode = (NodeData) ejbNodes.remove(0);
			}catch(IndexOutOfBoundsException e){
				logger.debug("getNextServer:no ejb node present in cluster",e);
				throw new ServiceException("No EJB Node present in cluster.");
			}
			ejbNodes.add(currentNode);

			return currentNode;
		}

		logger.debug("Weighted RoundRobin Balancing.");
		int i = 0;
		onlyZeroWeights = false;
		int size = getEJBNodes().size();

		// A changed cluster configuration drops the current node, so selection restarts from the
		// head of the list.
		if (clusterConfigurationModified()) {
			currentNode = null;
		}

		if (currentNode == null) {
			// Visits at most size+1 nodes looking for a nonzero weight. Two nodes both weighted 0
			// give three visits and then the loop stops.
			do {
				moveToNextNode();
				i++;
			} while (i <= size && currentNodeMaxUsage == 0);

			// No nonzero weight was found, so the last visited node is returned anyway and
			// onlyZeroWeights turns on.
			if (currentNodeMaxUsage == 0) {
				if (i > 0) {
					onlyZeroWeights = true;
					return currentNode;
				} else {
					logger.debug("getNextServer: No EJB Node in cluster");
					throw new ServiceException("No EJB Node in cluster.");
				}
			}
		}

		currentUsed++;
		NodeData returnNode = currentNode;

		// Once the node has served its weight in picks, the next call moves on.
		if (currentUsed >= currentNodeMaxUsage) {
			currentNode = null;
		}

		return returnNode;
	}
	
	/**
	 * The session node IP is ignored; selection is the same as getNextServer().
	 */
	public NodeData getNextServer(String sessionEJBNodeIP) throws ServiceException {
		
			return getNextServer();
	}
	

	/**
	 * Rotates the list, resets the use count, and reads the node's weight by node name, defaulting
	 * to "0". A non-numeric weight throws NumberFormatException.
	 */
	private void moveToNextNode() throws ServiceException{
		List ejbNodes = getEJBNodes();
		try{
			currentNode = (NodeData) ejbNodes.remove(0);
		}catch(IndexOutOfBoundsException e){
			logger.debug("moveToNextNode:no ejb node in cluster");
			throw new ServiceException("No EJB Node present in cluster.");
		}
		ejbNodes.add(currentNode);
		currentUsed = 0;

		String nodeIP = currentNode.getNodeName();
		String weight = nodeWeights.getProperty(nodeIP, "0");
		currentNodeMaxUsage = new Integer(weight).intValue();
		logger.debug("Next node : [{0}]",nodeIP);
		logger.debug("Weight of node : [{0}]",weight);
	}

	/**
	 * Divides every weight in place by the highest common factor of the nonzero ones, so 4, 6 and
	 * 0 become 2, 3 and 0.
	 */
	private void reduceWeightsToLowestValues() {
		int[] allWeights = new int[nodeWeights.size()];

		int i = 0;
		for (Enumeration e = nodeWeights.elements(); e.hasMoreElements();) {
			String weight = (String) e.nextElement();
			int num = new Integer(weight).intValue();

			if (num == 0) {
				continue;
			}

			allWeights[i++] = num;
		}

		// all weights are zero: nothing to reduce
		if (i == 0) {
			return;
		}

		int hcf = allWeights[0];

		for (int j = 1; j < i; j++) {
			hcf = hcf(hcf, allWeights[j]);
		}

		for (Enumeration e = nodeWeights.keys(); e.hasMoreElements();) {
			String nodeIP = (String) e.nextElement();
			String weight = nodeWeights.getProperty(nodeIP);
			int num = new Integer(weight).intValue();
			num = num / hcf;

			nodeWeights.put(nodeIP, num + "");
		}
	}

	/**
	 * Euclid's algorithm. For 12 and 18: 18%12=6, then 12%6=0, so it returns 6. Callers pass only
	 * nonzero weights, so the first modulo never divides by zero.
	 */
	private int hcf(int a, int b) {
		int rem = 0, quo = 0;

		int upper, lower;

		if (a > b) {
			upper = a;
			lower = b;
		} else {
			upper = b;
			lower = a;
		}

		rem = upper % lower;
		upper = lower;
		lower = rem;

		while (lower != 0) {
			rem = upper % lower;
			upper = lower;
			lower = rem;
		}

		return upper;
	}
}
