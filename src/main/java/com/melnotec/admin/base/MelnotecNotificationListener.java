package com.melnotec.admin.base;

import com.melnotec.util.logging.Tracer;
import com.melnotec.util.thread.ThreadPool;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * The listener registered by a java program(a concrete listener) in the process
 * of registering itself, is encapsulated in this class and given to
 * the AdminFacility(this registeres it with an mbeanNotificationListener)
 * But while registering this MelnotecNotificaionListener, we should give mbean
 * the information about object-name which it registers. This class, itself 
 * will hold the nescesary infor like <ObjectName,ClientListener> and then forward 
 * the given notification to then the concrete client listner registered by the java program
 * encapsulated in this
 */
 class MelnotecNotificationListener implements NotificationListener{
    private static Tracer tracer = Tracer.getLogger(MelnotecNotificationListener.class.getName());
    /**
     * One pool is shared by every wrapper; clients are called on pool threads, never on the
     * notifying thread.
     */
    static ThreadPool asynchThreadPool = new ThreadPool(0,4);
    
    ObjectName mbean;
    NotificationListener listener;
    MelnotecNotificationListener(ObjectName mbean,
            NotificationListener listener) {
        this.mbean = mbean;
        this.listener = listener;
    }
    
    public void handleNotification(final Notification notification, final Object handback) {
        // The notification instance itself is changed, so the client sees the ObjectName it
        // registered for as the source.
        notification.setSource(mbean);
        asynchThreadPool.submitJob( 
                new Runnable() {
                    public void run() {
                        listener.handleNotification(notification,handback);
                    }
               });
            
        
    }

    
    
    /**
     * Built from the string forms of both fields; neither may be null.
     */
    public int hashCode() {
        return new StringBuffer().append(mbean.toString()).append(listener.toString()).toString().hashCode();
    }
    
    /**
     * Two wrappers match only when the MBean name and the client listener are both equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MelnotecNotificationListener)) {
            return false;
        }
        return ((MelnotecNotificationListener)obj).mbean.equals(mbean) &&
        ((MelnotecNotificationListener)obj).listener.equals(listener);
    }
}
