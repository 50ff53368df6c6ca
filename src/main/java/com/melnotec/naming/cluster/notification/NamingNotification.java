/*
 * Carries one naming notification: the source and type fixed at construction, a replaceable user
 * payload, and a rollback flag.
 */
package com.melnotec.naming.cluster.notification;

import com.melnotec.services.cluster.spi.Notification;

/**
 * NamingNotification is incapsulates the data that is send as a part of naming
 * notification.
 * 
 * 
 */

public class NamingNotification implements Notification {

  private String type;

  private Object userData;

  private String source;

  private boolean rollback = false;

  public NamingNotification(String source,String type, Object userData) {
    this.source=source;
    this.type = type;
    this.userData = userData;
  }

  public String getSource() {
	return source;
  }

  public String getType() {
    return this.type;
  }

  public Object getUserData() {
    return userData;
  }

  public void setUserData(Object userData) {
    this.userData = userData;
  }

  public boolean getRollBack() {
    return rollback;
  }

  /**
   * The flag starts false and has no way back; once set, getRollBack returns true for the life of
   * the object.
   */
  public void setRollBack() {
    rollback = true;
  }

}
