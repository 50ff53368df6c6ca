/*
 * Gives access to the JDBC, URL, mail, connector and JMS adapter management MBeans, each as an
 * object and as a JMX ObjectName.
 */
package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.framework.ManageableService;

import javax.management.ObjectName;

/**
 * Has the same accessors as ResourceRootMBean and differs only by also extending
 * ManageableService.
 */
public interface ResourceServiceMBean extends J2EEResource,
		ManageableService {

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
