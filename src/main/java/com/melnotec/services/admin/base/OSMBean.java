/*
 * Management view of an operating system: name, classpath and statistics.
 */
package com.melnotec.services.admin.base;

public interface OSMBean extends J2EEManagedObject, StatisticsProvider {
	
	public String getClasspath();
	
	public String getOSName();
	
	public String getObjName();
}
