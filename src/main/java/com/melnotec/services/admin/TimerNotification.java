package com.melnotec.services.admin;

import javax.management.Notification;

public class TimerNotification extends Notification {

	private Integer notificationID;
	
	/**
	 * timeStamp is passed in rather than taken at construction. notificationID is what
	 * TaskManager's filter matches.
	 */
	public TimerNotification(String type, Object source, long sequenceNumber, 
							 Object userData, long timeStamp, String msg, Integer notificationID) {
		super(type, source, sequenceNumber, timeStamp, msg);
		super.setUserData(userData);
		this.notificationID = notificationID;
	}
	
	/**
	 * Timer Notification has an ID associated with it.
	 * @return the notification ID
	 */
	public Integer getNotificationID() {
		return notificationID;
	}
	
}
