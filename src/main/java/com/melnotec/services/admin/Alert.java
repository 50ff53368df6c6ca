package com.melnotec.services.admin;

import javax.management.Notification;
import javax.management.ObjectName;

/**
 * A management notification that carries a severity level and the originating MBean. When
 * refreshed, it also carries the alert it replaces.
 */
public class Alert extends Notification {

	private String level; // severity or level for these too? or define set of constant objects
	private int id;
	private ObjectName origin;
	private String originDesc;
	private Alert myOldAlert = null;


	/**
	 * Refresh constructor. It copies level and origin from the old alert and reuses its source;
	 * the new counter becomes both the sequence number and the id.
	 */
	public Alert(Alert oldAlert, String alertType, int refreshedCounter, String desc) {
		super(alertType, oldAlert.getSource(), refreshedCounter, desc);
		this.level = oldAlert.level;
		this.id = refreshedCounter;
		this.origin = oldAlert.origin;
		this.originDesc = oldAlert.originDesc;
		myOldAlert = oldAlert;
	}
	
	
	
	public Alert(Notification n, String alertType, Object source, String level, int alertcounter, String originDesc) {
		super(alertType, source, alertcounter, originDesc);
		this.level = level;
		id = alertcounter;
		// The source of n must be an ObjectName, or this cast throws ClassCastException.
		origin = (ObjectName) n.getSource();
		this.originDesc = originDesc;
	}
	
	public Alert(String alertType, Object source, int alertCounter, String msg, 
			String alertlevel, ObjectName originMbean, String originDesc) {
		
		super(alertType, source, alertCounter, msg);
		level = alertlevel;
		id = alertCounter;
		origin = originMbean;
		this.originDesc = originDesc;
	}

	public int getId() {
		return id;
	}
	
	public ObjectName getOriginMBean() {
		return origin;
	}
	
	
	public String getOriginDesc() {
		return originDesc;
	}
	
	
	/**
	 * this method messes up the normal convention for notifications where
	 * getType() returns "NOTIFICATION" or "TIMER" depending on the type of
	 * the notification. For Alerts, we should return the AlertType instead
	 */
	public String getAlertType() {
		return this.getType();
	}
	
	
	public Alert getOldAlert() {
		return myOldAlert;
	}

	
	public String getLevel() {
		return level;
	}
	
	/**
	 * Equality is Notification's alone; level, id, origin and the old alert are not compared.
	 */
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		} else {
			return true;
		}
	}
	
}
