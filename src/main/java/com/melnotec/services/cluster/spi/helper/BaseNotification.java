package com.melnotec.services.cluster.spi.helper;

import com.melnotec.services.cluster.spi.Notification;

/**
 * This class is a simple implementation of Notification interface
 *    
 */
public class BaseNotification implements Notification {

  /**
   * Notification extends Serializable, so userData must also be serializable or serializing this
   * notification fails.
   */
  private String type;

  /**
   * The only mutable field; source and type are fixed at construction.
   */
  private Object userData;

  private String source;

  /**
   * Starts false and cannot be cleared again, since setRollBack takes no argument.
   */
  private boolean rollback = false;

  /**
   * Constructor
   * 
   * @param source
   *          notification src.
   * @param type
   *          notification type
   * @param userData
   *          User data to be propogated with notification
   */

  public BaseNotification(String source, String type, Object userData) {
    this.source = source;
    this.type = type;
    this.userData = userData;
  }

  /**
   * @see com.melnotec.services.cluster.spi.Notification#getSource()
   */
  public String getSource() {
    return source;
  }

  /**
   * @see com.melnotec.services.cluster.spi.Notification#getType()
   */
  public String getType() {
    return type;
  }

  /**
   * @see com.melnotec.services.cluster.spi.Notification#getUserData()
   */
  public Object getUserData() {
    return userData;
  }

  /**
   * @see com.melnotec.services.cluster.spi.Notification#setUserData(Object)
   */
  public void setUserData(Object userData) {
    this.userData = userData;
  }

  public boolean getRollBack() {
    return rollback;
  }

  public void setRollBack() {
    rollback = true;
  }
}
