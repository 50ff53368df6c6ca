package com.melnotec.services.cluster.spi;

import com.melnotec.services.cluster.ServiceException;
import com.melnotec.util.cluster.SessionArchive;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Every method is a remote call, so each one declares RemoteException for communication failures.
 * Arguments and results cross the wire and must be serializable.
 */
public interface ClusterRemoteInterface extends Remote {

  public Long getBootTime() throws RemoteException;

  public List getDeployedApps() throws RemoteException;

  public List getRunningApps() throws RemoteException;

  public void handleNotification(Notification notification) throws ServiceException, RemoteException;

  public List getAliveNodesOfType(int nodeType, boolean onlyServicePort) throws ServiceException, RemoteException;

  public Integer getNumberOfTimesNodeWentDown() throws RemoteException;

  /**
   * This method is invoked by http session when particular node get changed
   * @param id if object
   * @param value new object would be null if remove session call is made
   * @param timeInSeconds controll the age of http session
   * @return written to database successfully or not
   */
  public boolean handleHttpSessionStateChange(String contextId, String id, int action, Object value, boolean isNew, long timeInSeconds, boolean trackHttpVersion) throws RemoteException;

  public Object getHttpSessionSyncInfo() throws RemoteException;

  public SessionArchive getSessionBeanSyncInfo() throws RemoteException;

  /**
   * The key object arrives already serialized as bytes, so this interface does not depend on its
   * class. lastAccessTime is a long, while lastRequestHandledTime is an int.
   */
  public void handleSessionBeanStateChange(String keyForMap, byte[] serializedKeyObject, long lastAccessTime, int lastRequestHandledTime) throws RemoteException;

  //  JMS REMOTE API'S
  public Object handleJMSSynchup(String destination, Object[] args) throws ServiceException, RemoteException;
  
  /**
   * The JMS calls take an untyped Object array. Argument order and types are agreed by convention
   * with the caller, not checked by the compiler.
   */
  public Object handleJMSDelivery(String destination, Object[] args) throws ServiceException, RemoteException;
  
  public Object getJMSSynchInfo() throws ServiceException, RemoteException;
  
  public List getAppSyncInfo() throws RemoteException;

  /*
   * API to propagate changes to the Timer 
   */
  public void handleTimerStateChange(String serializedTimerInfo, Object [] arguments) throws RemoteException;

}
