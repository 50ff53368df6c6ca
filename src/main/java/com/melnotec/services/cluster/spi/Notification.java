package com.melnotec.services.cluster.spi;

import java.io.Serializable;

/**
 * Notification interface for the cluster messages
 */
public interface Notification extends Serializable {

  /**
   * returns the type of notification
   * 
   * @return notification type String
   */
  public String getType();

  /**
   * Returns the source of the notification
   * 
   * @return notification source String
   */
  public String getSource();

  /**
   * Returns the user data object sent with notification
   * 
   * @return object instance, userData sent with the notification object
   */
  public Object getUserData();

  /**
   * Sets the user data object in notification to be propogated to cluster
   * 
   * @param userData to be propogated to cluster nodes
   */
  public void setUserData(Object userData);

  /**
   * Returns whether the operation was rolled back on some nodes
   * 
   * @return true, if the operation on the node was rolled back.
   */
  public boolean getRollBack();

  /**
   * Rolls back the operation on the node
   */
  void setRollBack();
}
