/*
 * Statistics-providing managed object for one named activity, reporting a count of waiting
 * threads.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

public interface ThreadFunnelActivityMBean extends StatisticsProvider, J2EEManagedObject {

	public int getWaitingThreads();
	
	public String getName();
	
}
