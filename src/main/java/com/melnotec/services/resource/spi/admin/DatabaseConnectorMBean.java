/*
 * Joins the managed-object contract and LocalDatabaseConnector into one MBean type without adding
 * members.
 */
package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.util.jdbc.LocalDatabaseConnector;

public interface DatabaseConnectorMBean extends J2EEManagedObject,LocalDatabaseConnector
{

}
