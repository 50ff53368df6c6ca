package com.melnotec.services.cluster.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.cluster.spi.NodeData;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * ClusterNodeMBean defines management interface for domain's J2EE objects
 */
public interface ClusterNodeMBean
  extends J2EEResource, StateManageable, StatisticsProvider, NotificationBroadcaster {

  //for cluster
  /**
   * @return NodeData for all configured nodes of the cluster
   */
  public NodeData[] getAllConfiguredNodes();

  /**
   * @return NodeData for all running nodes of the cluster
   */
  public NodeData[] getAllRunningNodes();

  /**
   * @return ObjectName of load balancer
   */
  public javax.management.ObjectName getLoadBalancerMBean();

  /**
   * @return ObjectNames of ClusterNodeMBeans for all running nodes of the cluster <em>Note do
   *         not change the signature of this method because it is a common
   *         method across domain and cluster and it should be same in both</em>.
   */
  public ObjectName[] getAllRunningNodeMBeansObjectNames();

  /**
   * @return ClusterNodeMBeans for all running nodes of the deployment. <em>Note do not change the
   *         signature of this method because it is a common method across domain and cluster and it
   *         should be same in both</em>.
   */
  public ClusterNodeMBean[] getAllRunningNodeMBeans();

  /**
   * Management view of one running node: its socket port, cluster name, uptime, status and node
   * data.
   */
  public PortMBean getServerSocketPort();

  public String getClusterName();

  public long getUpTime();

  public String getStatus();

  public NodeData getInfo();

  public boolean isSLS();

  /**
   * The SLS node is exposed both by ObjectName and as a direct MBean reference, matching the pair
   * of methods for running nodes above.
   */
  public ObjectName getSLSNodeMBeanObjectName();

  public ClusterNodeMBean getSLSNodeMBean();

  /**
   * The recovery attempt count is a short, so values above 32767 cannot be set.
   */
  public short getNumOfRecoveryAttempts();

  public void setNumOfRecoveryAttempts(short attempts);

  public long getRecoveryThreadSleepTime();

  public void setRecoveryThreadSleepTime(long sleepTime);
}
