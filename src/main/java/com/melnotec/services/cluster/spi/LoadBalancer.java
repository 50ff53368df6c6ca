/*
 * Picks and caches one process-wide load balancer, and gives each balancer a node list that
 * follows cluster membership. getLoadBalancer builds the singleton from the ClusterService's
 * LoadBalancerData. It falls back to a weighted round-robin class when no class is named or
 * loading fails. Instances receive nodeUp and nodeDown, keep the eligible nodes in ejbNodeList,
 * and raise a flag that subclasses read through clusterConfigurationModified.
 */
package com.melnotec.services.cluster.spi;

import com.melnotec.services.cluster.LoadBalancerData;
import com.melnotec.services.cluster.ServiceException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public abstract class LoadBalancer implements ClusterModifiedListener {
    
    public final static String LOAD_BALANCER = "load-balancer";
    private static Tracer tracer = Tracer.getLogger(LoadBalancer.class.getName());
    /**
     * Stays null if even the default class cannot be instantiated, so the next getLoadBalancer
     * call tries again.
     */
    private static LoadBalancer loadBalancer;
    private static LoadBalancerData lbdo;
    private static LoadBalancerData jmsLbdo;
    private List ejbNodeList = new LinkedList();
    private boolean configurationChanged = false;
    public static final String JMS_ROUND_ROBIN = "jms-round-robin";
    /**
     * Makes the JMS lookup happen once. After a null result, getJMSLoadBalancer answers false
     * without asking ClusterService again.
     */
    private static boolean alreadyChecked = false;

    /**
     * Class-level locking ensures that concurrent first callers build one instance. A null class
     * name goes straight to the default. A name that cannot be found, is not a LoadBalancer
     * (ClassCastException), or lacks a usable no-arg constructor ends in the Exception branch.
     */
    public final synchronized static LoadBalancer getLoadBalancer() {
        if (loadBalancer == null) {
            lbdo = ((ClusterService) ServerKernelImpl.getDefaultKernel().getServiceBus().getService("ClusterService")).getLoadBalancerData();
            String lbClass = lbdo.getClassName();
            System.out.println("\tAdding " + lbClass);
            if (lbClass == null) {
                setDefaultLoadBalancer();
            } else {
                try {
                    loadBalancer = (LoadBalancer) Class.forName(lbClass).newInstance();
                    loadBalancer.init(lbdo.getProperties());
                } catch (ServiceException se) {
                    tracer.log(Level.SEVERE , LoadBalancer.class.getName() , "getLoadBalancer" , "Failed to initialize " + lbClass + ". Using default load balancer." , se);
                    setDefaultLoadBalancer();
                } catch (Exception e) {
                    tracer.log(Level.SEVERE , LoadBalancer.class.getName() , "getLoadBalancer" , "Unable to load " + lbClass + ". Using default load balancer." , e);
                    setDefaultLoadBalancer();
                }
            }
        }
        return loadBalancer;
    }
    
    /**
     * Returns true only once JMS load balancer data has been found. Only the first call queries
     * ClusterService.
     */
    public final synchronized static boolean getJMSLoadBalancer() {
        if (jmsLbdo == null) {
            if (!alreadyChecked) {
            jmsLbdo = ((ClusterService) ServerKernelImpl.getDefaultKernel().getServiceBus().getService("ClusterService")).getJMSLoadBalancerData();
            alreadyChecked = true;
            if (jmsLbdo != null)
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Re-reads the LoadBalancerData and hands its properties to the default balancer. Failures are
     * only logged, so getLoadBalancer may still return null.
     */
    private static void setDefaultLoadBalancer() {
        try {
            loadBalancer = (LoadBalancer) Class.forName("com.melnotec.naming.cluster.loadbalancer.WeightedRoundRobinBalancer").newInstance();
            lbdo = ((ClusterService) ServerKernelImpl.getDefaultKernel().getServiceBus().getService("ClusterService")).getLoadBalancerData();
            loadBalancer.init(lbdo.getProperties());
        } catch (ServiceException se) {
            tracer.log(Level.SEVERE ,LoadBalancer.class.getName() , "getLoadBalancer" , "Failed to initialize WeightedRoundRobinLoadBalanacer." , se);
        } catch (Exception e) {
            tracer.log(Level.SEVERE ,LoadBalancer.class.getName(), "getLoadBalancer" , "Unable to load WeightedRoundRobinLoadBalanacer." , e);
        }
    }

    public abstract void init(Properties props) throws ServiceException;

    public abstract NodeData getNextServer() throws ServiceException;

    public abstract NodeData getNextServer(String name) throws ServiceException;

    /**
     * Returns the list itself, not a copy, so holders of it see later changes made by nodeUp and
     * nodeDown.
     */
    protected synchronized final List getEJBNodes() {
        return ejbNodeList;
    }
    
    /**
     * Test-and-clear: after one nodeUp, the first call returns true and the next returns false
     * until membership changes again.
     */
    protected synchronized final boolean clusterConfigurationModified() {
        if (configurationChanged) {
            configurationChanged = false;
            return true;
        }
        return false;
    }

    /**
     * A node already present by NodeData.equals is not added twice. The flag is set even for node
     * types that are not listed, such as web (2).
     */
    public synchronized final void nodeUp(NodeData data) {
        boolean jmsLBSet = false;
        if (getJMSLoadBalancer())
            jmsLBSet = true;
        // ejb (1) and both (3) nodes are balanced; jms (8) nodes only when a JMS load balancer is configured
        if (data.getType() == 1 || data.getType() == 3 
        		|| (jmsLBSet && data.getType() == 8)) {
            synchronized (ejbNodeList) {
                if (!ejbNodeList.contains(data)) {
                    ejbNodeList.add(data);
                }
            }
        }
        configurationChanged = true;
    }

    /**
     * The list lock guards the list and the instance lock guards the flag, never both at once.
     * contains and remove use NodeData.equals, which also
     * compares state and type, so a NodeData whose state differs from the one added is not
     * removed.
     */
    public void nodeDown(NodeData data) {
        synchronized (ejbNodeList) {
            if (ejbNodeList.contains(data)) {
                ejbNodeList.remove(data);
            }
        }
        synchronized (this) {
            configurationChanged = true;
        }
    }

   
}
