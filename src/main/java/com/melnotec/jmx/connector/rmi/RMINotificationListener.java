/*
 * Remote callback that delivers a notification and its handback to a listener exported by the
 * client.
 */
package com.melnotec.jmx.connector.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.management.Notification;

public interface RMINotificationListener extends Remote {
	public void handleNotification(Notification notification, Object handback) throws RemoteException ;
}
