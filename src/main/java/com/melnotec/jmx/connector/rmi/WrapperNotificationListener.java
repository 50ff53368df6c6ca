package com.melnotec.jmx.connector.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * A Wrapper Class For managing Notification Listener for remote AP' and passes the notification to the 
 * remote listeners.
 *
 */


class WrapperNotificationListener implements NotificationListener {

	/**
	 * One map shared by every connector, keyed by remote listener through its equals and hashCode.
	 * It keeps a single wrapper per remote listener, so a later removal hands the MBean server the
	 * same NotificationListener it was given on add.
	 */
	private static Hashtable myRMIToWrapMap = new Hashtable();
	private RMINotificationListener myRemoteListener ;
	private static Tracer tracer = Tracer.getLogger(WrapperNotificationListener.class.getName());
	
	private WrapperNotificationListener(RMINotificationListener remoteListener) {
		myRemoteListener = remoteListener;
	}

	/**
	 * Runs on the server's notification delivery path. A RemoteException is logged and swallowed,
	 * so an unreachable client does not propagate an error back into the broadcaster. Other
	 * runtime exceptions are not caught.
	 */
	public void handleNotification (Notification notification, Object handback) {
		
		try {
			 myRemoteListener.handleNotification(notification,handback);
		}
		catch (RemoteException remoteException)	{
			if (tracer.isLoggable(Level.WARNING)) {
			tracer.log(Level.WARNING,"WrapperNotificationListener" , "handleNotification","Unable to send Notification to remote Listener",remoteException);
			}
		}
	}
  /**
   * Creates a Wrapper Notification listener around the Remote Notification listener if not present. 
   * @param listener
   * @return NotificationLitener which wraps RMI Notification.
   */
    public static synchronized NotificationListener createOrGetWrapNotificationListener(RMINotificationListener listener) {
    	     
    	      Object wrapNotificationListener = null;
    	      // An existing wrapper is reused, so repeated adds for one remote listener always map
    	      // to the same NotificationListener.
    	      if ( (wrapNotificationListener =getWrapNotificationListener(listener)) == null) {
                   wrapNotificationListener = new WrapperNotificationListener(listener);
                   myRMIToWrapMap.put(listener,wrapNotificationListener);
             }
    	             	  
    	      return  (NotificationListener) wrapNotificationListener; 
    }
    /**
     * Return a wrapper Notification listener for the listener
     * @param listener
     * @return the wrapper, or null if none was created
     */
    public static  NotificationListener getWrapNotificationListener(RMINotificationListener listener) {
  	     
  	      return (NotificationListener) myRMIToWrapMap.get(listener);          
    }
    /**
     * Remove the Wrapper Notification listener from the map
     * @param listener
     */
    public static  void removeRMItoWrap(RMINotificationListener listener) {
    	 // Until this is called, the static map keeps the remote listener and its wrapper
    	 // reachable.
    	 myRMIToWrapMap.remove(listener);      
    }
}
