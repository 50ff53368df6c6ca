/*
 * Management view of a JVM: version, vendor, classpath and statistics.
 */
package com.melnotec.services.admin.base;

public interface JVMMBean extends J2EEManagedObject, StatisticsProvider {

	public String getJavaVersion();
	
	public String getJavaVendor();
	
	public String getClasspath();
	
}
