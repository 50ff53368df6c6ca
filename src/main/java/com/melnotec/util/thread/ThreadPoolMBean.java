package com.melnotec.util.thread;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * Management interface of a thread pool.
 *
 */
public interface ThreadPoolMBean extends NotificationBroadcaster {

	
	/**
	 * Returns the minimum pool size of the Thread Pool.
	 * 
	 * @return short
	 */
	short getMinPoolSize();

	/**
	 * Sets the minimum pool size of the Thread Pool.
	 * 
	 * @param min
	 *                  The miniimum pool size of the thread pool.
	 */
	void setMinPoolSize(short min);

	/**
	 * Returns the maximum pool size of the Thread Pool.
	 * 
	 * @return short
	 */
	short getMaxPoolSize();

	/**
	 * Sets the maximum pool size of the Thread Pool.
	 * 
	 * @param max
	 *                  The maximum pool size of the thread pool.
	 */
	void setMaxPoolSize(short max);

	/**
	 * Returns the current pool size of the Thread Pool.
	 * 
	 * @return Current pool size of the Thread Pool.
	 */
	short getCurrentPoolSize();

	/**
	 * Returns the idle thread count.
	 * 
	 * @return Idle thread count in the thread pool.
	 */
	short getIdleThreadCount();

	/**
	 * Returns the Inuse thread count.
	 * 
	 * @return Inuse thread count in the thread pool.
	 */
	short getInUseThreadCount();

	/**
	 * Returns the current job queue size.
	 * 
	 * @return Current Job Queue Size in the thread pool.
	 */
	int getCurrentJobQueueSize();

	/**
	 * The time to wait before killing the idle threads in the thread pool.
	 * 
	 * @return the time, in milliseconds, to wait for killing idle threads.
	 */
	long getWaitTimeBeforeKillingThreads();

	/**
	 * The time to wait before killing the idle threads in the thread pool.
	 * 
	 * @param millis
	 *                  The time, in milliseconds to wait for killing idle threads.
	 */
	void setWaitTimeBeforeKillingThreads(long millis);

	/**
	 * Under standard MBean naming this getter without a setter is a read-only attribute called
	 * ObjectName. The pool sizes and counts above are short, so values above 32767 cannot be
	 * returned through this interface.
	 */
	ObjectName getObjectName();

}
