package com.melnotec.services.cluster.spi.helper;

import com.melnotec.services.cluster.ServiceException;
import com.melnotec.services.cluster.spi.ClusterNotificationListener;
import com.melnotec.services.cluster.spi.ClusterService;
import com.melnotec.services.cluster.spi.Notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a ClusterNotification listner, that listens to cluster
 * notification for the special identity used in ClusterableMBean. One
 * instance is kept per ClusterService.
 * 
 * 
 *  
 */
public class GenericClusterNotificationListener
  implements ClusterNotificationListener
{
  /**
   * One listener per ClusterService. Entries are never removed, so a service keeps its listener
   * for as long as this class is loaded.
   */
  private static Map myInstances = new HashMap();
  
  /**
   * Maps each MBean id, the ObjectName used by ClusterableMBean, to its ClusterableMBean on this
   * node.
   */
  private Map myListenerMap;
  
  private static final String MY_NOTIFICATION_SOURCE = "com.melnotec.services.spi.cluster.CLUSTERABLE_MBEAN";
  
  private ClusterService myClusterService;
  
  /**
   * Private constructor
   */
  private GenericClusterNotificationListener(ClusterService aClusterService)
  {
    super();
    // One listener receives every notification of the service and filters them by source.
    aClusterService.addNotificationListener(this);
    this.myClusterService = aClusterService;
    myListenerMap = new HashMap();
  }
  
  /**
   * @see com.melnotec.services.cluster.spi.ClusterNotificationListener#handleNotification(com.melnotec.services.cluster.spi.Notification)
   */
  public void handleNotification(Notification aNotification) throws Exception
  {
    // Ignore notifications from other sources.
    if (!aNotification.getSource().equals(MY_NOTIFICATION_SOURCE))
      return;
    
    // Notifications with this source carry a ClusterInvocationWrapper, as built in
    // invokeOnCluster.
    ClusterInvocationWrapper clusterInvocationWrapper = (ClusterInvocationWrapper) aNotification
        .getUserData();
    
    ClusterableMBean anMBean = (ClusterableMBean) myListenerMap
        .get(clusterInvocationWrapper.getId());
    
    // Ids not registered on this node are ignored, so nodes without the MBean skip the call.
    if (anMBean != null)
      anMBean.notifyClusterCall(clusterInvocationWrapper);
  }
  
  /**
   * When any method that needs a clustered call is invoked, this method is
   * invoked. This will use clustering to call each node. The id passed normally
   * is the oName of the MBean.
   * 
   * If the id is not registered on this node this does nothing at all.
   */
  public void invokeOnCluster(java.io.Serializable id, String aMethodName,
      Object[] aParams, String[] aStringArray) throws ServiceException
  {
    // An MBean that has not yet been registered here, for example one invoked before postRegister,
    // does not propagate.
    if (!myListenerMap.containsKey(id))
      return;
    
    ClusterInvocationWrapper clusterInvocationWrapper = new ClusterInvocationWrapper(
        id, aMethodName, aParams, aStringArray);
    
    // The type carries the id as text only. The receiving side matches on the id inside the
    // wrapper.
    BaseNotification notification = new BaseNotification(
        MY_NOTIFICATION_SOURCE, id.toString(), clusterInvocationWrapper);
    
    myClusterService.propogateNotification(notification);
  }
  
  /**
   * Register/Unregister MBeans for notification.
   * 
   * @param id
   * @param mbean
   */
  void registerMBean(java.io.Serializable id, ClusterableMBean mbean)
  {
    if (id != null)
      myListenerMap.put(id, mbean);
  }
  
  void unregisterMBean(java.io.Serializable id)
  {
    if (id != null)
      myListenerMap.remove(id);
  }
  
  /**
   * Creates the listener on first request for a service and reuses it afterwards.
   */
  static GenericClusterNotificationListener getGenericClusterNotificationListener(
      ClusterService clusterService)
  {
    GenericClusterNotificationListener obj = (GenericClusterNotificationListener) myInstances
        .get(clusterService);
    if(obj == null)
    {
      obj = new GenericClusterNotificationListener(clusterService);
      myInstances.put(clusterService, obj);
    }
    return obj;
  }
}
