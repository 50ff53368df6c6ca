package com.melnotec.services.admin.base;

/**
 * A J2EE Resource can implement this marker interface to indicate that
 * it represents a simple object that the application functionality depends upon.
 * For example JDBC, JavaMail and Connector resources can extend this.
 */
public interface J2EEResource extends J2EEManagedObject
{
	

}
