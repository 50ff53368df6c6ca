/*
 * Declares the management interface of a whole server. It hands out the management beans of its
 * subsystems, exposes memory, port, JVM, OS and network facts, and offers operations to prepare,
 * deploy, remove and undeploy applications and connectors. It also covers stopping and restarting
 * the server, system properties and licensing. Most subsystems and lists are offered twice: once
 * as the bean object and once as its JMX ObjectName.
 */
package com.melnotec.services.j2ee.spi.admin;

import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.JVMMBean;
import com.melnotec.services.admin.base.OSMBean;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.base.ProgressListenerMBean;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.spi.admin.LogManagerMBean;
import com.melnotec.services.admin.spi.admin.TraceAdminMBean;
import com.melnotec.services.cluster.spi.admin.ClusterNodeMBean;
import com.melnotec.services.ejb.spi.admin.EJBContainerMBean;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.services.j2ee.J2eeDeploymentException;
import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.naming.spi.admin.NamingServiceMBean;
import com.melnotec.services.resource.spi.admin.ConnectorResourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterManagerMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.resource.spi.admin.ResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.URLResourceMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.services.transaction.spi.admin.TransactionManagerMBean;
import com.melnotec.services.web.spi.admin.WebContainerMBean;
import com.melnotec.util.validator.AbstractResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * Besides the two base management contracts, it extends the standard JMX NotificationBroadcaster,
 * which adds methods to register and remove notification listeners.
 */
public interface J2EEServerMBean extends J2EEManagedObject, StateManageable,
        NotificationBroadcaster {
    
    // Application properties from WebApp
    public static final String VIRTUAL_HOST = "virtual-host";
    
    /**
     * These property keys repeat the same strings declared in DeployServiceMBean, so properties
     * built with either interface's constants use identical keys.
     */
    public static final String CONTEXT_ROOT = "context-root";
    
    public static final String AUTO_START = "auto-start";
    
    public static final String APPLICATION_NAME = "application-name";
    
    /**
     * Returns the base-package application bean type, not the J2EEApplicationMBean subtype
     * declared in this package.
     */
    public com.melnotec.services.admin.base.J2EEApplicationMBean[] getApplications();
    
    /**
     * Parallel to getApplications, but returns JMX ObjectNames, which a client resolves through an
     * MBean server instead of holding bean references.
     */
    public ObjectName[] getApplicationsObjectNames();
    
    public ResourceAdapterModuleMBean[] getDeployedRARModules();
    
    public ObjectName[] getDeployedRARModuleObjectNames();
    
    /**
     * Typed only as J2EEResource; the named accessors that follow return individual services with
     * their specific bean types.
     */
    public J2EEResource[] getServiceManagers();
    
    public ObjectName[] getServiceManagersObjectNames();
    
    /**
     * KernelMBean is declared in this package and offers starting, stopping, adding and removing
     * services by name.
     */
    public KernelMBean getKernel();
    
    public ObjectName getKernelObjectName();
    
    public EJBContainerMBean getEJBContainer();
    
    public ObjectName getEJBContainerObjectName();
    
    public WebContainerMBean getWebContainer();
    
    public ObjectName getWebContainerObjectName();

    public NamingServiceMBean getNamingService();
    
    public ObjectName getNamingServiceObjectName();
    
    /**
     * The returned deployment bean declares many of the same prepare, deploy and undeploy
     * signatures that appear further down in this interface.
     */
    public DeployServiceMBean getDeployService();
    
    public ObjectName getDeployServiceObjectName();
    
    public ClusterNodeMBean getClusterService();
    
    public ObjectName getClusterServiceObjectName();
    
    public ResourceServiceMBean getResourceService();
    
    public ObjectName getResourceServiceObjectName();
    
    public JDBCResourceMBean getJDBCResourceService();
    
    public ObjectName getJDBCResourceServiceObjectName();
    
    /**
     * Despite the name, this returns the JMS server adapter manager bean, while getJMSServerMBean
     * returns the JMS server bean itself.
     */
    public JMSServerAdapterManagerMBean getJMSResourceService();
    
    public ObjectName getJMSResourceServiceObjectName();
    
    public ConnectorResourceMBean getConnectorResourceService();
    
    public ObjectName getConnectorResourceServiceObjectName();
    
    public MailResourceServiceMBean getMailResourceService();
    
    public ObjectName getMailResourceServiceObjectName();
    
    public URLResourceMBean getURLResourceService();
    
    public ObjectName getURLResourceServiceObjectName();
    
    public TransactionManagerMBean getTransactionService();
    
    public ObjectName getTransactionServiceObjectName();
    
    public SecurityServiceMBean getSecurityService();
    
    public ObjectName getSecurityServiceObjectName();
    
    public LogManagerMBean getLogManager();
    
    public ObjectName getLogManagerObjectName();
    
    public TraceAdminMBean getTraceAdmin();
    
    public ObjectName getTraceAdminObjectName();
    
    /**
     * Starts the JMS server adapter.
     */
    public boolean startJMSServer() throws IllegalArgumentException;
    
    /**
     * Stops the JMS server adapter.
     */
    public void stopJMSServer() throws IllegalArgumentException;
    
    /**
     * @return Returns the MBean associated with the JMSServerAdapter.
     */
    public JMSServerMBean getJMSServerMBean();
    
    /**
     * @return Returns the JMS naming port.
     */
    public int getJMSNamingPort();
    
    /**
     * The vendor is a plain string, while version details come back as a Properties set.
     */
    public String getServerVendor();
    
    public Properties getServerVersionProperties();
    
    /**
     * KernelMBean.getServicesInfo returns the same ServicesInfo type.
     */
    public ServicesInfo getServicesInfo();
    
    /**
     * Memory figures are raw longs, and this interface does not fix their unit.
     */
    public long getFreeMemory();
    
    public long getMaxMemory();
    
    /**
     * The ports come as bean objects here and as ObjectNames from getPortsObjectNames.
     */
    public PortMBean[] getPorts();
    
    public ObjectName[] getPortsObjectNames();
    
    public JVMMBean getJVM();
    
    public ObjectName getJVMObjectName();
    
    public OSMBean getOSMBean();
    
    public ObjectName getOSMBeanObjectName();
    
    public String getHardwareType();
    
    public String getOsType();
    
    /**
     * Returns an array, so more than one address can be reported.
     */
    public String[] getIpAddresses();
    
    /**
     * This asynchronous form declares no checked exception and returns a progress listener bean
     * instead, so a failed preparation cannot surface here as J2eePrepareException.
     */
    public ProgressListenerMBean prepareApplicationAsynch(final String appName,
            final byte[] archiveData, final Properties prepareProps);

    /**
     * Takes the same inputs as prepareApplicationAsynch, but returns the ObjectName of the
     * progress bean for clients that work through an MBean server.
     */
    public ObjectName prepareApplicationReturnObjectName(final String appName,
            final byte[] archiveData, final Properties prepareProps);

    /**
     * Unlike the asynchronous forms, this one returns nothing and declares J2eePrepareException.
     */
    public void prepareApplicationSync(final String appName,
            final byte[] appData, final Properties props)
            throws J2eePrepareException;

    /**
     * A string-location variant; DeployServiceMBean declares the same pair of
     * prepareApplicationSync signatures.
     */
    public void prepareApplicationSync(String appUrl, Properties prepareProps)
            throws J2eePrepareException;

    /**
     * Removal accepts either the bean or its ObjectName and reports its result as a boolean.
     */
    public boolean removeApplication(com.melnotec.services.admin.base.J2EEApplicationMBean appMBean);

    public boolean removeApplication(final ObjectName appMBeanObjectName);

    /**
     * Returns void here, whereas DeployServiceMBean.makePreparedArchive returns the archive bytes;
     * this one-argument form passes no properties.
     */
    public void makePreparedArchive(String appURL) throws J2eePrepareException;

    public void makePreparedArchive(final String appURL, final Properties props)
            throws J2eePrepareException;

    /**
     * Declares IOException, while DeployServiceMBean.distributeApplication declares
     * J2eeDeploymentException.
     */
    public void distributeApplication(String appName, byte[] appData)
            throws IOException;

    /**
     * Mirrors prepareApplicationAsynch for deployment, returning a progress listener bean and
     * declaring no checked exception.
     */
    public ProgressListenerMBean deployApplicationAsynch(final String appName,
            final byte[] archiveData, final Properties deployProps);

    /**
     * Same inputs as deployApplicationAsynch, but returns the progress bean's ObjectName.
     */
    public ObjectName deployApplicationAsynchReturnObjectName(
            final String appName, final byte[] archiveData,
            final Properties deployProps);

    public void deployApplicationSync(String archiveName, Properties props)
            throws J2eeDeploymentException;
    
    /**
     * Adds a map of connector properties to the two-argument form, matching the four-argument
     * J2eeService.deployApplication.
     */
    public void deployApplicationSync(String archiveName, Properties props, Map connectorProperties)
	   	 	throws J2eeDeploymentException;

    public void deployApplicationSync(final String appName,
            final byte[] archiveData, final Properties props)
            throws J2eeDeploymentException;

    /**
     * Takes the EAR location as a string rather than as archive bytes.
     */
    public void deployExplodedApplication(final String earUrl,
            final Properties props) throws J2eeDeploymentException;

    /**
     * The three connector operations have the same signatures as those in J2eeService and
     * DeployServiceMBean.
     */
    public void deployConnector(String connectorArchivePath) throws J2eeDeploymentException;

    public void deployConnector(String connectorArchivePath, byte[] connectorArchiveContent) throws J2eeDeploymentException;

    public boolean undeployConnector(String connectorArchivePath);
    
    
    /**
     * Undeployment accepts either the bean or its ObjectName and reports its result as a boolean.
     */
    public boolean undeployApplication(com.melnotec.services.admin.base.J2EEApplicationMBean appMBean);

    public boolean undeployApplication(final ObjectName appMBeanObjectName);

    /**
     * Looks up a single application by its id, either as the bean or as its ObjectName.
     */
    public com.melnotec.services.admin.base.J2EEApplicationMBean getApplicationMBean(final String appId);

    public ObjectName getApplicationMBeanObjectName(final String appId);

    public String getServerName();

    public String getNodeType();

    /**
     * A second node-type accessor alongside getNodeType; J2eeService also declares getNodeType.
     */
    public String getServerConfigNodeType();

    /**
     * Unlike DeployServiceMBean.validateAppStart, this declares no ValidationException, so the
     * result travels only in the returned response.
     */
    public AbstractResponse validateAppStart(final String appId,
            final Properties props);

    /**
     * @param propNames -
     *            What kinds of properties are required
     * @return the server details
     */
    public String getServerDetails(final Properties propNames);

    /**
     * Takes an exit code and declares no checked exception, while restart and stopCluster declare
     * CouldNotStopException.
     */
    public void stop(int exitCode);

    /**
     * Restarts the server.
     * 
     * @throws CouldNotStopException
     */
    public void restart() throws CouldNotStopException;

    public void stopCluster() throws CouldNotStopException;

    /**
     * System properties can be set or read one key at a time or fetched in full; among these four,
     * only saveCurrentSystemProperties declares IOException.
     */
    public void setSystemProperty(String key, String value);

    public String getSystemProperty(String key);

    public Properties getSystemProperties();

    public void saveCurrentSystemProperties() throws IOException;

    /**
     * Reports the outcome of the request as a boolean rather than throwing.
     */
    public boolean enableHttpTunneling(boolean enable);

    public String getLicenseDetails();

    /**
     * Takes the license file path as a string and reports the outcome as a boolean.
     */
    public boolean upgradeLicense(String filePath);

}
