/*
 * Cluster service contract: membership queries, listener registration, propagation of
 * notifications and of HTTP session, bean, JMS and timer state to other nodes, and access to
 * load-balancing and session-persistence settings. LoadBalancer finds it on the kernel's service
 * bus under the name "ClusterService" and reads its load balancer data from it.
 */
package com.melnotec.services.cluster.spi;

import com.melnotec.services.cluster.LoadBalancerData;
import com.melnotec.services.cluster.ServiceException;
import com.melnotec.services.cluster.SessionPersistenceDataObject;
import com.melnotec.services.framework.ConfigurableService;
import com.melnotec.services.framework.ManageableService;

import java.io.PrintWriter;
import java.util.Map;

public interface ClusterService extends ConfigurableService , ManageableService {

	public NodeData getNextSLS();

	/**
	 * Registered listeners are the ones sent nodeUp and nodeDown. LoadBalancer implements that
	 * listener type.
	 */
	public void addClusterModifiedListener(ClusterModifiedListener cml);

	public void removeClusterModifiedListener(ClusterModifiedListener cml);

	public void propogateNotification(Notification notification) throws ServiceException;

	public void addNotificationListener(ClusterNotificationListener nl);

	public void removeNotificationListener(ClusterNotificationListener nl);

	public String getClusterName();

	public NodeData getCurrentNode();

	public NodeData getJMSActiveNode();

	public NodeData[] getAliveNodes();

	/**
	 * Takes the same arguments as ClusterRemoteInterface.handleHttpSessionStateChange. The
	 * overload below adds an int version before timeInSeconds.
	 */
	public boolean handleHttpSessionStateChange(String contextId, String id,
			int action, Object value, boolean isNew, long timeInSeconds, boolean trackHttpVersion);

	/**
	 * API implemented to track http session versions.
	 */
	public boolean handleHttpSessionStateChange(String contextId, String id,
			int action, Object value, boolean isNew, int version, long timeInSeconds, boolean trackHttpVersion);
	
	public void propogateBeanStateChange(String keyForMap, byte[] serializedKeyObject, long lastAccessedTime, int lastRequestHandledTime);
	
	/**
	 * LoadBalancer.getLoadBalancer treats a null class name in this data as a request for the
	 * default weighted round-robin balancer.
	 */
	public LoadBalancerData getLoadBalancerData();
	
	// JMS API Access
	
	public Object propagateJMSStateChange(String eventType, Object[] arguments) throws ServiceException;
	
	public Object propagateJMSStateChange(String eventType, Object[] arguments, String nodeDesc) throws ServiceException;
	
	public void propagateTimerStateChange(String serializedTimerInfo, Object [] arguments) throws ServiceException;
	
	public boolean isReplicationOnAllNodesEnbaled();

	public boolean isSocketReplicationEnabled();

	public Map getNodesDetails();
	
	/**
	 * The returned object reads its XML element on each getter call, so values reflect the element
	 * at the time of the call.
	 */
	public SessionPersistenceDataObject getSessionPersistenceDataForEJBCluster();
	
	public String getEjbPersistenceType();
	
	public boolean isWebClusteringEnabled();
	
	public SessionPersistenceDataObject getSessionPersistenceDataForWebCluster();
	
	public String getWebPersistcanceType();

	/**
	 * When node gets down and comes back all the applications will get sync'ed up from
	 * other node.
	 * @throws Exception
	 */
	public void syncupApplications() throws Exception;

	public boolean isWebReplicationRequired();
	
	public void printStatus(PrintWriter pw);
	
	public boolean isCompressionEnabled();
	
	public long compressMinSize();

	public NodeData getJMSSLSNode();
    
    public NodeData[] getActiveJMSNodes();
    
    public NodeData[] getAllConfiguredNodes();
    
    /**
     * LoadBalancer.getJMSLoadBalancer treats a null return as meaning no JMS load balancer, which
     * keeps type 8 nodes out of its node list.
     */
    public LoadBalancerData getJMSLoadBalancerData();

}
