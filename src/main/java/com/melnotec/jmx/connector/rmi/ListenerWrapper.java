package com.melnotec.jmx.connector.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Exported RMI wrapper around a client notification listener. Notifications are forwarded
 * to the wrapped listener with the original handback object unwrapped.
 */
class ListenerWrapper implements NotificationListener, RMINotificationListener
{
	private NotificationListener myNotificationListener;
	/* MBean name to the wrappers of the handbacks this listener was added to it with */
	private Hashtable myHandbacks = new Hashtable();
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

	/**
	 * Notes that this listener was added to the MBean with the handback, so
	 * the handback is kept until the listener is removed from it again
	 */
	void addedWith(ObjectName name, Object handback, Object wrapper)
	{
		synchronized(myMapToHandbacks)
		{
			Vector wrappers=(Vector)myHandbacks.get(name);
			if(wrappers==null)
			{
				myHandbacks.put(name,wrappers=new Vector());
			}
			wrappers.add(wrapper);
			if(((WrapperObject)wrapper).uses++==0)
			{
				// a removal may have dropped it since getHandbackObject
				myMapToHandbacks.putIfAbsent(handback,wrapper);
				((WrapperObject)wrapper).hold(handback);
			}
		}
	}

	/**
	 * Notes that this listener was removed from the MBean with the handback's
	 * wrapper, or with all when null, and drops a handback no listener
	 * registration uses any more
	 */
	void removedWith(ObjectName name, Object wrapper)
	{
		synchronized(myMapToHandbacks)
		{
			Vector wrappers=(Vector)myHandbacks.get(name);
			if(wrappers==null || (wrapper!=null && !wrappers.remove(wrapper)))
			{
				return;
			}
			List removed=(wrapper==null) ? new ArrayList(wrappers) : Collections.singletonList(wrapper);
			if(wrapper==null || wrappers.isEmpty())
			{
				myHandbacks.remove(name);
			}
			for(Iterator i=removed.iterator();i.hasNext();)
			{
				WrapperObject w=(WrapperObject)i.next();
				if(--w.uses==0)
				{
					myMapToHandbacks.remove(w.getWrappedObject(),w);
					w.release();
				}
			}
		}
	}
}
