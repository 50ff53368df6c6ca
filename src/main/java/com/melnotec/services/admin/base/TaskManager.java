/*
 * Schedules Task objects on the server's JMX timer and runs them when the timer fires.
 * addTimerTask adds a timer notification, stores the task under the returned notification id and
 * under its name, and subscribes this listener with a filter that matches only that id;
 * handleNotification then looks the id up and calls execute. The two maps are shared state, filled
 * by addTimerTask and read by handleNotification and getTask. A shared instance is built on first
 * request from the default kernel.
 */
package com.melnotec.services.admin.base;

import com.melnotec.services.admin.TimerNotification;
import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.admin.spi.Task;
import com.melnotec.services.framework.ServerKernel;
import com.melnotec.services.framework.kernel.ServerKernelImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.timer.TimerMBean;

public class TaskManager implements NotificationListener {

	
	public static final String TIMER_TASK_TYPE = "Timer-Task-Type";
	
	public static final String NOTIFICATION_TASK_TYPE = "Notification-Task-Type";
	
	// id is key and task is value
	public Map idToTaskMap = new HashMap();
	
	// task name is key and task is value
	public Map nameToTaskMap = new HashMap();
	
	/**
	 * Stays null when the constructor's lookup fails.
	 */
	private TimerMBean timer;
	
	private static TaskManager defaultTaskManager;

	private ServerKernel kernel;

	private MBeanServer mbeanServer;

	private MBeanServerAgent agent;
	
	/**
	 * A failed timer lookup is only printed and leaves timer null; addTimerTask then returns false.
	 */
	public TaskManager(ServerKernel kernel) {
		this.kernel = kernel;
		agent = this.kernel.getMBeanServerAgent();
		// The server and the timer proxy both come from the kernel's agent, so the kernel passed
		// in must be non-null and must already have one.
		this.mbeanServer = agent.getMBeanServer();
		try {
			this.timer = (TimerMBean) agent.getProxy("TIMER");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstanceNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 
	 * @param task
	 * 		the object to do task.
	 * @param startTime
	 * 		the time to start.
	 * @param delay
	 * 		repeat interval in milli seconds, 0 for a single run. 
	 * @param period
	 * 		number of occurrences, used only if greater than 0. 
	 * @return
	 * 		true if task was added, false otherwise.
	 */
	public boolean addTimerTask(Task task, Date startTime, long delay,long period) {
		
		 MyNotificationFilter filter = new MyNotificationFilter();
		 
		if (timer == null) {
			return false;
		}
		 
		// Cases: a delay of 0 fires once at startTime, and a negative delay is refused. When
		// period is 0 or less, the task repeats every delay ms without end. Otherwise it fires
		// period times; for example, delay 60000 with period 5 gives five runs, one minute apart.
		if (delay == 0) {
			
			// The returned id is the key handleNotification uses; a later task with the same name
			// replaces this one in nameToTaskMap, but both stay in idToTaskMap.
			Integer notificationID = timer.addNotification(task.getType(), task.getDescription(), null, startTime);
			idToTaskMap.put(notificationID, task);
			nameToTaskMap.put(task.getName(), task);
			
            // Each scheduled task gets its own filter and listener registration, so a timer
            // notification reaches this listener only through the registration whose id it
            // carries.
            filter.setID(notificationID);
           
            ((NotificationBroadcaster)timer).addNotificationListener(this, filter, null);
            
            return true;
		}else if ( delay < 0) {
			return false;
		}else if (period <=0 ) {
			Integer notificationID = timer.addNotification(task.getType(), task.getDescription(), null, startTime,delay);
			nameToTaskMap.put(task.getName(), task);
    		idToTaskMap.put(notificationID, task);
    		  filter.setID(notificationID);
              ((NotificationBroadcaster)timer).addNotificationListener(this, filter, null);
            return true;	
		}else {
			Integer notificationID = timer.addNotification(task.getType(), task.getDescription(), null, startTime,delay,period);
			idToTaskMap.put(notificationID, task);
			nameToTaskMap.put(task.getName(), task);
            filter.setID(notificationID);
             ((NotificationBroadcaster)timer).addNotificationListener(this, filter, null);
            return true;
		}
	}

	public boolean addNotificationTask(Task task, String propertyName, String stateString) {
		return true;
	}
	
	public boolean addNotificationTask(Task task, ObjectName objectName, String eventType) {
		return true;
	}
	
	/*
	 * @see javax.management.NotificationListener#handleNotification(javax.management.Notification, java.lang.Object)
	 */
	public void handleNotification(Notification notification, Object handback) {
		
		Task[] tasks = null;
		
		// Only this package's TimerNotification carries an id; any other notification leaves tasks
		// null, and nothing runs.
		if (notification instanceof TimerNotification) {
			
			Integer notificationID = ((TimerNotification)notification).getNotificationID();
			Task task = (Task)idToTaskMap.get(notificationID);
			tasks = new Task[]{task};
			
		}else {
			
			notification.getType();
			
		} 
		
		if (tasks != null) {
			for ( int i = 0; i < tasks.length; i++) {
				// Tasks run synchronously inside the listener call, in array order.
				tasks[i].execute();
			}
			return;
		}
	}

	public Task getTask(String taskName) {
		return (Task)nameToTaskMap.get(taskName);
	}
	
	public static TaskManager getDefaultTaskManager() {
    	// Built once from the default kernel and then reused, so a kernel set up later is never
    	// picked up here.
    	if (null == defaultTaskManager) {
    		defaultTaskManager = new TaskManager( ServerKernelImpl.getDefaultKernel());
    	}
    	return defaultTaskManager;
    }
	
	 /**
	  * Inner (non-static) class, so each filter holds its TaskManager; it passes a notification
	  * only when the ids are equal, and a filter whose id was never set matches nothing.
	  */
	 public class MyNotificationFilter implements NotificationFilter {
		 
		 private Integer id;
		 
		 public void setID(Integer id) {
			this.id = id;
		}
	        public boolean isNotificationEnabled(Notification notification) {
	            return ((TimerNotification)notification).getNotificationID().equals(id);
	        }
	    }
}
