/*
 * Serves as the entry point to the resource subsystems, returning the JDBC, URL, mail, connector
 * and JMS adapter managers, each as an MBean and as its ObjectName.
 */
package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;

import javax.management.ObjectName;

/**
 * Declares the same getters as ResourceServiceMBean but not the ManageableService contract.
 */
public interface ResourceRootMBean extends J2EEResource {

	public JDBCResourceMBean getJDBCResourceMBean();

	public ObjectName getJDBCResourceObjectName();

	public URLResourceMBean getURLResourceMBean();

	public ObjectName getURLResourceObjectName();

	public MailResourceServiceMBean getMailResourceServiceMBean();

	public ObjectName getMailResourceServiceObjectName();

	public ConnectorResourceMBean getConnectorResourceMBean();

	public ObjectName getConnectorResourceObjectName();

	public JMSServerAdapterManagerMBean getJMSServerAdapterManagerMBean();

	public ObjectName getJMSServerAdapterManagerObjectName();

}
