package com.melnotec.jmx.connector.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Exported RMI wrapper around a client notification listener. Notifications are forwarded
 * to the wrapped listener with the original handback object unwrapped.
 */
class ListenerWrapper implements NotificationListener, RMINotificationListener
{
	private NotificationListener myNotificationListener;
	private static Tracer tracer;
	private static Hashtable myMapToHandbacks; /* relate
												 * handbackobject to a melnotec server internal wrapper object*/

	static
	{
		tracer = Tracer.getLogger(ListenerWrapper.class.getName());
		myMapToHandbacks = new Hashtable();
	}

	public ListenerWrapper(NotificationListener notificationListener) throws RemoteException
	{
		myNotificationListener = notificationListener;
		tracer.info("Exporting the listener from ListenerWrapper");
		UnicastRemoteObject.exportObject(this, 0);
	}

	/**
	 * Forwards the notification to the original listener after unwrapping
	 * its handback object
	 */
	public void handleNotification(Notification notification, Object localHandBack)
	{
			Object actualHandback=null;
			if(localHandBack instanceof WrapperObject)
			{
				actualHandback=((WrapperObject)localHandBack).getWrappedObject();
				
				if(actualHandback == null)
				{
					tracer.log(Level.SEVERE,"ListenerWrapper","handleNotification","" +
						"hand back object obtained thru RMINotificationListener"+
						" is null. Not expected");
					throw new RuntimeException("Incomprehensible melnotec server" +
							" exception-actual handBack object shouldn't be null");
				}
			}
			else
			{
				actualHandback=localHandBack;
			}
			
			myNotificationListener.handleNotification(notification,actualHandback);
	}

	/**
	 * Returns the wrapper for the given handback object, reusing the same
	 * wrapper for the same handback
	 */
	public static Object getHandbackObject(Object wrappedObj)
	{
		WrapperObject wrapper=null;
		if((wrapper=(WrapperObject)myMapToHandbacks
				.get(wrappedObj))==null)
		{
			wrapper=new WrapperObject(wrappedObj);
			myMapToHandbacks.put(wrappedObj,wrapper);
		}
		return wrapper;
	}
}
