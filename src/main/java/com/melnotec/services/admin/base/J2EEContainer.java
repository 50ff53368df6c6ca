package com.melnotec.services.admin.base;

/**
 * A J2EE Container can implement this marker interface to indicate that
 * it represents a logical grouping of runtime services.
 *
 */
public interface J2EEContainer extends J2EEManagedObject
{

}
