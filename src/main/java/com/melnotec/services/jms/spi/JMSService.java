package com.melnotec.services.jms.spi;

import com.melnotec.services.cluster.spi.NodeData;
import com.melnotec.services.framework.ConfigurableService;
import com.melnotec.services.framework.ManageableService;
import com.melnotec.services.framework.RestartableService;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.jms.MelnotecJMSException;

import java.util.List;
import java.util.Map;

import javax.jms.Destination;

/**
 * This is MelnotecJMS's SPI Interface. All other MelnotecJMS 
 * components can acquire an handle to this interface and make calls. 
 *
 */

public interface JMSService extends ConfigurableService, ManageableService, RestartableService
{
	/**
	 * The state constants that follow are plain ints from 0 to 4. getState returns one of them and
	 * setState takes one.
	 */
	public static final String JMS_SERVICE = "__jms_service";
	
	/** This signifies the the server has crashed and has not be started yet. */
    public static final int DEAD = 0;
    
    /** This signifies that, though the server is started, 
     * its not yet been included in the cluster yet. */
    public static final int INACTIVE = 1;
    
    /** This signifies that the server is started, but still yet to 
     * get information about the destinations and their consumers in the cluster. */
    public static final int WARMING_UP = 2;
    
    /** This signifies that the server is up and running, 
     * ready to receive the messages from producers and deliver to consumers. */
    public static final int ACTIVE = 3;
    
    /** During fail over a server which picks the responsibility of the 
     * downed server will be in this state. */
    
    public static final int READY_FOR_FAILOVER = 4;
	
	/**
	 * Callback object that will be invoked from the cluster service 
	 * when any server calls clusterSynchup.
	 */
	public Object handleClusterSynchup(String nodeID,Object[] object) throws MelnotecJMSException;
	
	/**
	 * 
	 * @return int returns the state of the service, all the possible values are in the interface itself.
	 */
	public int getState();
	
	/** Started state that will be called after construction, when the server initialization is complete. 
	 * @throws ServiceStartException
	 */
	public void start() throws ServiceStartException;
	
	/**
	 * Activates the service.
	 * @throws ServiceStartException
	 */
	public void activate() throws ServiceStartException;
	
	/**
	 * This will return all the info to be synch with other servers in the initial startup.
	 * 
	 * @return Object
	 * @throws MelnotecJMSException
	 */
	public Object getJMSSynchInfo() throws MelnotecJMSException;
	
	
	/**
	 * This will synchup this server with other servers wrt to information that is stored at JMSSLS.
	 * @param optimisedSLS this will have all the info that are needed for the current server to work fine.
	 * @throws MelnotecJMSException 
	 */
	public void setJMSSynchInfo(Object optimisedSLS) throws MelnotecJMSException;
	
	/**
	 * Returns the server on which this destination is active.
	 * This will give the info of the server from JMSSLS.
	 * 
	 * @param destination destination for which the owwner has to be looked for 
	 * @return NodeData owner of the destination, if the owner is unknown, node data with
	 * null id will be sent.
	 */
	public NodeData getOwnerNodeForDestination(Destination destination);
	
	/**
	 * 
	 * @return active nodes in the cluster
	 */
	public NodeData[] getActiveJMSNodes();
	
	/**
	 * @return NodeData of all the working nodes, ie.., nodes which are 
	 * active and does not include the one whos DM state is halfopen or closed.
	 */
	public NodeData[] getWorkingNodes(Destination dest);
	
	/**
	 * Returns the owner of the destination from the JMSSLS.
	 *   
	 * @param dest
	 * @param defaultNode
	 * @return the owner node for the dest,
	 *  if not found,then defaultNode is returned.
	 */
	public NodeData getOwnerNodeFromJMSSLS(Destination dest, NodeData defaultNode);
	
	
	/**
	 * Takes an int, so a value outside DEAD to READY_FOR_FAILOVER still compiles.
	 */
	public void setState(int state);
	
	/**
	 * nodes is a raw List, so its element type is not checked at compile time.
	 */
	public void handleFailover(String nodeID, List nodes) ;

	/**
	 * Raw Map from destination to owner node as held in JMSSLS. Key and value types are not
	 * declared, so callers must cast.
	 */
	public Map getDestVsOwnerNodesFromJMSSLS();

	/**
	 * Same nodeID and Object[] shape as handleClusterSynchup. The meaning of each argument is not
	 * checked by the type.
	 */
	public Object handleClusterDelivery(String nodeID, Object[] arguments) throws MelnotecJMSException;
	
}
