/*
 * Declares a managed node group that exposes its name, its members as one string and as a string
 * array, and an emptying operation that can fail with ConfigException.
 */
package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.framework.exception.ConfigException;

/**
 * Interface for Node Groups.
 *
 */
public interface NodeGroupMBean extends J2EEManagedObject {

    public String getNodeGroupName();

    public String getMembers();

    public void emptyGroup() throws ConfigException;

    public String[] getNodeStrings();
}
